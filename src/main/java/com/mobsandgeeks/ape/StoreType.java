/*
 * Enumerates the three store kinds the app distinguishes.
 */
package com.mobsandgeeks.ape;

public enum StoreType {
    GOOGLE_PLAY,
    SAMSUNG_APPS,
    AMAZON
}
