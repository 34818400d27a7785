/*
 * Keeps store listings in a SQLite table named listings in store.db. bought_on is 0 for an
 * unbought listing and the purchase time in milliseconds otherwise. The constructor opens the
 * database at once, so on first run onCreate builds the table and seeds two FACEBOOK_LIKE listings
 * through insertListing. Later calls go through the database field: getAllListings turns rows back
 * into Listing objects, getUnboughtListings filters them, isBought checks one row and markAsBought
 * stamps the time.
 */
package com.mobsandgeeks.ape;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class StoreDatabaseHelper extends SQLiteOpenHelper {

    /* Constants */
    static final String TAG = StoreDatabaseHelper.class.getSimpleName();

    /* Variables */
    private Context context;
    /**
     * Used by the query, update and close methods; insertListing and onCreate work on the database
     * passed to them instead.
     */
    private SQLiteDatabase database;

    public StoreDatabaseHelper(Context context) {
        // Schema version 1, paired with an empty onUpgrade.
        super(context, "store.db", null, 1);
        this.context = context;
        // Opening here runs onCreate on first use before this field is assigned, which is why
        // insertListing takes the database as a parameter.
        database = getWritableDatabase();
    }

    /**
     * Inserts one listing in its own transaction and reports whether a row was written.
     * executeInsert gives -1 on failure, and an exception leaves listingId at -1, so both give
     * false. A duplicate listing_id fails under UNIQUE, and a null name or type fails under NOT
     * NULL.
     */
    private boolean insertListing(SQLiteDatabase database, Listing listing) {
        boolean success = false;
        long listingId = -1;

        database.beginTransaction();

        try {
            SQLiteStatement statement = database.compileStatement(
                    "INSERT INTO listings(" +
                            "listing_id, " +
                            "name, " +
                            "description, " +
                            "type, " +
                            "bought_on, " +
                            "promo_id_name, " +
                            "additional_info" +
                    ") " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?)");

            statement.bindLong(1, listing.getListingId());

            // Binding the name of the listing
            String listingName = listing.getName();
            // Absent strings are bound as SQL NULL, so every placeholder gets a value.
            if (listingName != null) {
                statement.bindString(2, listingName);
            } else {
                statement.bindNull(2);
            }

            // Binding the description of the listing
            String listingDesc = listing.getDescription();
            if (listingDesc != null) {
                statement.bindString(3, listingDesc);
            } else {
                statement.bindNull(3);
            }

            // Binding the type of the listing
            ListingType type = listing.getType();
            // Stored as type.toString(); getAllListings parses it back with ListingType.valueOf,
            // so the two must match.
            String typeStr = (type != null) ? type.toString() : null;
            if (typeStr != null) {
                statement.bindString(4, typeStr);
            } else {
                statement.bindNull(4);
            }

            // Binding boughtOn
            statement.bindLong(5, listing.getBoughtOn());

            // Binding the promo image location
            String promoRawResIdName = listing.getPromoRawResIdName();
            if (promoRawResIdName != null) {
                statement.bindString(6, promoRawResIdName);
            } else {
                statement.bindNull(6);
            }

            // Binding additional info
            String additionalInfo = listing.getAdditionalInfo();
            if (additionalInfo != null) {
                statement.bindString(7, additionalInfo);
            } else {
                statement.bindNull(7);
            }

            // Inserting
            listingId = statement.executeInsert();

            // Without this call, endTransaction rolls the insert back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        success = (listingId != -1);
        return success;
    }

    /**
     * Sets bought_on to the current time in milliseconds for listingId; if no row matches, nothing
     * changes and no error is reported.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void markAsBought(int listingId) {

        // Marking the listing as bought
        database.beginTransaction();

        try {
            SQLiteStatement statement = database.compileStatement(
                    "UPDATE listings SET bought_on=? WHERE listing_id=?");
            statement.bindLong(1, System.currentTimeMillis());
            statement.bindLong(2, listingId);

            // Update (execute statement)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                statement.executeUpdateDelete();
            } else {
                statement.execute();
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public boolean isOpen() {
        return ((database != null) && database.isOpen());
    }

    public List getAllListings() {
        Listing listing;
        List listings = new ArrayList();
        String[] fields = new String[] {
                "_id", "listing_id", "name", "description",
                "type", "bought_on", "promo_id_name", "additional_info" };
        // No selection or ordering, so every row comes back in the order SQLite returns it.
        Cursor cursor = database.query("listings", fields, null, null, null, null, null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            int listingId = cursor.getInt(cursor.getColumnIndex("listing_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String strType = cursor.getString(cursor.getColumnIndex("type"));
            long boughtOn = cursor.getLong(cursor.getColumnIndex("bought_on"));
            String promoIdName = cursor.getString(cursor.getColumnIndex("promo_id_name"));
            String additionalInfo = cursor.getString(cursor.getColumnIndex("additional_info"));
            // valueOf throws IllegalArgumentException for a stored type name it does not know.
            ListingType type = ListingType.valueOf(strType);

            listing = new Listing(listingId, name, description, type);
            listing.setId(id);
            listing.setBoughtOn(boughtOn);
            listing.setPromoRawResIdName(promoIdName);
            listing.setAdditionalInfo(additionalInfo);

            listings.add(listing);
        }
        cursor.close();

        return listings;
    }

    /**
     * Returns true only when a row with this listing_id has a nonzero bought_on; an unknown id
     * gives false.
     */
    public boolean isBought(int listingId) {
        boolean bought = false;
        String[] fields = new String[] { "listing_id", "bought_on" };
        // The id is formatted into the selection, so 160 becomes "listing_id = 160"; the UNIQUE
        // constraint allows at most one match.
        Cursor cursor =
                database.query(
                        "listings",
                        fields,
                        String.format("%s = %d", "listing_id", listingId),
                        null, null, null, null);

        if (cursor.moveToFirst()) {
            bought = cursor.getLong(cursor.getColumnIndex("bought_on")) != 0;
        }
        cursor.close();

        return bought;
    }

    /**
     * Filters a fresh list from getAllListings in place, dropping every listing with a nonzero
     * bought_on.
     */
    public List getUnboughtListings() {
        List listings = getAllListings();

        for (int i = 0; i < listings.size(); i++) {
            Listing listing = (Listing)listings.get(i);
            long boughtOn = listing.getBoughtOn();

            if (boughtOn != 0) {
                listings.remove(i);
                // Stepping back re-examines the element that shifted into slot i. For [A bought, B
                // unbought], removing A at i=0 moves B to index 0, and i returns to 0 so B is
                // checked and kept.
                i--;
            }
        }

        return listings;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // bought_on defaults to 0, which isBought and getUnboughtListings read as not bought.
        database.execSQL(
                "CREATE TABLE listings (" +
                "_id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL UNIQUE," +
                "listing_id INTEGER NOT NULL UNIQUE," +
                "name NAME NOT NULL," +
                "description TEXT," +
                "type TEXT NOT NULL," +
                "bought_on INTEGER NOT NULL DEFAULT 0," +
                "promo_id_name TEXT," +
                "additional_info TEXT" +
                ")");

        // Adding APE facebook listing
        Listing listing = new Listing(
                160,
                context.getString(R.string.listing_name_fb_like_ape),
                context.getString(R.string.listing_desc_fb_like_ape),
                ListingType.FACEBOOK_LIKE);
        // The promo name, Facebook page URL and page id of each seeded listing all come from
        // string resources.
        listing.setPromoRawResIdName(context.getString(R.string.listing_promo_raw_id_fb_like_ape));
        listing.setAdditionalInfo(
                Listing.toFacebookJson(
                        context.getString(R.string.facebook_page_url_ape),
                        context.getString(R.string.facebook_page_id_ape)));
        // The insert result is ignored, so a failed seed leaves the table without that row.
        insertListing(database, listing);

        // Adding MAG facebook listing
        listing = new Listing(
                161,
                context.getString(R.string.listing_name_fb_like_mag),
                context.getString(R.string.listing_desc_fb_like_mag),
                ListingType.FACEBOOK_LIKE);
        listing.setPromoRawResIdName(context.getString(R.string.listing_promo_raw_id_fb_like_mag));
        listing.setAdditionalInfo(
                Listing.toFacebookJson(
                        context.getString(R.string.facebook_page_url_mag),
                        context.getString(R.string.facebook_page_id_mag)));
        insertListing(database, listing);
    }

    /**
     * Empty, so a version change would leave the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

    @Override
    public void close() {
        // Closes the field's database only when it exists and is still open.
        if ((database != null) && database.isOpen()) {
            database.close();
        }
    }
}
