/*
 * The two kinds of listing a Listing can carry as its type.
 */
package com.mobsandgeeks.ape;

public enum ListingType {
    FACEBOOK_LIKE,
    FACEBOOK_POST;
}
