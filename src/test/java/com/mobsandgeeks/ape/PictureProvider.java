package com.mobsandgeeks.ape;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * A gallery for the tests: a picture URI's MediaStore DATA row holds the path given in its "path"
 * query parameter; a URI without one has no row. Registered as "media" too, it plays the device's
 * media provider: the framework asks it to scan a camera intent's file, and it keeps the last
 * image inserted.
 */
public class PictureProvider extends ContentProvider {

    static final String AUTHORITY = "com.mobsandgeeks.ape.test.pictures";

    static Uri insertedUri;
    static ContentValues inserted;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getQueryParameter("path");
        if (path != null) {
            cursor.addRow(new Object[] {path});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromParts("content", "//media/scanned", arg));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        insertedUri = uri;
        inserted = values;
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
