/*
 * Serializable record of a listing: two ids, name, description, type, bought-on value, a raw
 * resource name and a free-form additionalInfo string. The page getters parse additionalInfo, on
 * every call, as the JSON object that toFacebookJson builds.
 */
package com.mobsandgeeks.ape;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Listing implements Serializable {

    /**
     * Set only by the constructor, while id is assigned later through setId.
     */
    private int listingId;

    private long id;

    private String name;
    private String description;
    private ListingType type;
    /**
     * Holds whatever long the caller sets; zero until then.
     */
    private long boughtOn;

    private String promoRawResIdName;

    private String additionalInfo;


    /**
     * Builds a two-key JSON string for setAdditionalInfo and returns null if building fails. A
     * null argument leaves its key out of the object, so the matching getter later returns null.
     */
    public static String toFacebookJson(String facebookPage, String facebookPageId) {
        String jsonStr = null;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("KEY_FACEBOOK_PAGE", facebookPage);
            jsonObj.put("KEY_FACEBOOK_PAGE_ID", facebookPageId);

            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public Listing(int listingId, String name, String description, ListingType type) {
        this.listingId = listingId;
        this.name = name;
        this.description = description;
        this.type = type;
    }

    /**
     * @return the listingId
     */
    public int getListingId() {
        return listingId;
    }


    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param promoRawResIdName the promoRawResIdName to set
     */
    public void setPromoRawResIdName(String promoRawResIdName) {
        this.promoRawResIdName = promoRawResIdName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param boughtOn the boughtOn to set
     */
    public void setBoughtOn(long boughtOn) {
        this.boughtOn = boughtOn;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the type
     */
    public ListingType getType() {
        return type;
    }

    /**
     * @return the boughtOn
     */
    public long getBoughtOn() {
        return boughtOn;
    }

    /**
     * @return the promoRawResIdName
     */
    public String getPromoRawResIdName() {
        return promoRawResIdName;
    }

    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public String getFacebookPage() {
        String facebookPage = null;

        try {
            // No additional info means no page; malformed JSON or a missing key is caught,
            // printed, and also yields null.
            if (additionalInfo != null) {
                JSONObject obj = new JSONObject(additionalInfo);
                facebookPage = obj.getString("KEY_FACEBOOK_PAGE");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return facebookPage;
    }

    public String getFacebookPageId() {
        String facebookPageId = null;

        try {
            if (additionalInfo != null) {
                JSONObject obj = new JSONObject(additionalInfo);
                // Same parse as getFacebookPage, reading the page id key instead.
                facebookPageId = obj.getString("KEY_FACEBOOK_PAGE_ID");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return facebookPageId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Includes every field, so additionalInfo's JSON appears in full.
        return "Listing [id=" + id + ", listingId="
                + listingId + ", name=" + name + ", description=" + description + ", type=" + type
                + ", boughtOn=" + boughtOn + ", promoRawResIdName=" + promoRawResIdName
                + ", additionalInfo=" + additionalInfo + "]";
    }

}
