/*
 * Supplies one pager page per entry in StoreActivity.items. For each FACEBOOK_LIKE listing it
 * builds a LikePageFragment through ListingFragment.create and gives it the listing's Facebook
 * page and page id.
 */
package com.mobsandgeeks.ape;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ListingPagerAdapter extends FragmentPagerAdapter {

    final StoreActivity storeActivity;

    public ListingPagerAdapter(StoreActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        storeActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any listing type other than FACEBOOK_LIKE.
        LikePageFragment fragment = null;
        ListingFragment listingFragment;
        // position indexes storeActivity.items and must be below getCount().
        Listing listing = (Listing)storeActivity.items.get(position);
        ListingType type = listing.getType();

        switch (type) {
            case FACEBOOK_LIKE:
                listingFragment = ListingFragment.create(listing, LikePageFragment.class);
                fragment = (LikePageFragment)listingFragment;
                fragment.setFacebookPage(listing.getFacebookPage());
                fragment.setFacebookPageId(listing.getFacebookPageId());
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Read live, so the page count follows the current size of items.
        return storeActivity.items.size();
    }
}
