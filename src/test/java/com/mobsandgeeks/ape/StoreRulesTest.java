/*
 * Checks StoreDatabaseHelper on the Robolectric application's database, together with the
 * FilterRegistry lists that depend on it. Each test opens a fresh helper in setUp and closes it in
 * tearDown. The seeded data is two Facebook-like listings, 160 and 161. Buying a listing changes
 * the lists FilterRegistry.listFilters returns per category, and the last test measures that
 * against sizes taken before any purchase.
 */
package com.mobsandgeeks.ape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The store database and the filter lists that the bought listings extend.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    private StoreDatabaseHelper db;

    @Before
    public void setUp() {
        db = new StoreDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Reads the registry anew on each call, so sizes taken before and after a purchase can differ.
     */
    private static List listFilters(FilterCategory category) {
        return FilterRegistry.listFilters(RuntimeEnvironment.getApplication(), category);
    }

    @Test
    public void seedsTheTwoFacebookListings() {
        List listings = db.getAllListings();

        assertEquals(2, listings.size());
        Listing ape = (Listing) listings.get(0);
        assertEquals(160, ape.getListingId());
        assertEquals(ListingType.FACEBOOK_LIKE, ape.getType());
        assertEquals("promo_fb_like_ape", ape.getPromoRawResIdName());
        assertEquals("100000000000160", ape.getFacebookPageId());
        assertTrue(ape.getFacebookPage().startsWith("https://"));
        assertEquals(161, ((Listing) listings.get(1)).getListingId());
    }

    @Test
    public void marksListingsBought() {
        assertFalse(db.isBought(160));
        assertEquals(2, db.getUnboughtListings().size());

        db.markAsBought(160);
        // Marking 999, an id with no listing, leaves isBought false for it and does not change the
        // unbought list.
        db.markAsBought(999);

        assertTrue(db.isBought(160));
        assertFalse(db.isBought(161));
        assertFalse(db.isBought(999));
        List unbought = db.getUnboughtListings();
        assertEquals(1, unbought.size());
        assertEquals(161, ((Listing) unbought.get(0)).getListingId());
    }

    @Test
    public void boughtListingsAddTheirFilters() {
        // Baseline sizes before any purchase, so the checks below measure only what each purchase
        // adds.
        int classic = listFilters(FilterCategory.CLASSIC).size();
        int specialty = listFilters(FilterCategory.SPECIALTY).size();
        int correction = listFilters(FilterCategory.CORRECTION).size();
        int artistic = listFilters(FilterCategory.ARTISTIC).size();

        db.markAsBought(160);
        List classic160 = listFilters(FilterCategory.CLASSIC);
        // Listing 160 adds one classic filter, fr_glow, four specialty filters including fr_tile,
        // and nothing to correction.
        assertEquals(classic + 1, classic160.size());
        assertTrue(classic160.contains(R.string.fr_glow));
        // The last element is still null after the merge, so bought filters go before it rather
        // than after it.
        assertNull(classic160.get(classic160.size() - 1));
        assertEquals(specialty + 4, listFilters(FilterCategory.SPECIALTY).size());
        assertTrue(listFilters(FilterCategory.SPECIALTY).contains(R.string.fr_tile));
        assertEquals(correction, listFilters(FilterCategory.CORRECTION).size());

        db.markAsBought(161);
        List classicBoth = listFilters(FilterCategory.CLASSIC);
        assertEquals(classic + 2, classicBoth.size());
        assertTrue(classicBoth.contains(R.string.fr_posterize));
        // With both bought, specialty has seven more, so 161 adds three of its own, plus one
        // classic filter, fr_posterize, and fr_unsharp in correction.
        assertEquals(specialty + 7, listFilters(FilterCategory.SPECIALTY).size());
        assertTrue(listFilters(FilterCategory.CORRECTION).contains(R.string.fr_unsharp));
        assertEquals(artistic, listFilters(FilterCategory.ARTISTIC).size());
        // The merged list stays sorted by name, with the sentinel last.
        String previous = "";
        // The sublist drops the null sentinel before names are resolved. The empty starting string
        // sorts before any name, and case is ignored in the comparison.
        for (Object id : classicBoth.subList(0, classicBoth.size() - 1)) {
            String name = RuntimeEnvironment.getApplication().getString((Integer) id);
            assertTrue(name, previous.compareToIgnoreCase(name) <= 0);
            previous = name;
        }
    }
}
