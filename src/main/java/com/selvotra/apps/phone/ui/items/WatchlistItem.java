/*
 * Parses one watchlist entry from a JSONObject into typed fields and keeps the original object for
 * getJsonForm. Each key listed in Constants is read only if present, so a missing string field
 * stays null and a missing number stays 0. All reads share one try block, so a JSONException, such
 * as a non-numeric value for an int key, stops parsing at that key. That field and every later one
 * keep their defaults.
 */
package com.selvotra.apps.phone.ui.items;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistItem {

    private String lastWatched;
    private String itemType;
    private int cvpId;
    private int itemId;
    private String rating;
    private String description;
    private String availableUntil;
    private String expiresFromUserList;
    private int stoppedAt;
    private int duration;
    /**
     * Holds the same object passed in, not a copy, so later changes to it show through
     * getJsonForm.
     */
    private JSONObject jsonForm;

    /**
     * Fields are read top to bottom, so a failure on cvpId, for example, leaves itemId, rating and
     * the rest unset.
     */
    public WatchlistItem(JSONObject object){
        jsonForm = object;
        try {
            if(object.has(Constants.LAST_WATCHED))
                lastWatched = object.getString(Constants.LAST_WATCHED);

            if(object.has(Constants.ITEM_TYPE))
                itemType = object.getString(Constants.ITEM_TYPE);

            if(object.has(Constants.CVP_ID))
                cvpId = object.getInt(Constants.CVP_ID);

            if(object.has(Constants.ITEM_ID))
                itemId = object.getInt(Constants.ITEM_ID);

            if(object.has(Constants.RATING))
                rating = object.getString(Constants.RATING);

            if(object.has(Constants.DESCRIPTION))
                description = object.getString(Constants.DESCRIPTION);

            if(object.has(Constants.AVAILABLE_UNTIL))
                availableUntil = object.getString(Constants.AVAILABLE_UNTIL);

            if(object.has(Constants.EXPIRED_FROM_USER_LIST))
                expiresFromUserList = object.getString(Constants.EXPIRED_FROM_USER_LIST);

            // getInt accepts numeric values and numeric strings and truncates fractions, so 12.9
            // becomes 12.
            if(object.has(Constants.DURATION))
                duration = object.getInt(Constants.DURATION);

            if(object.has(Constants.STOPPED_AT))
                stoppedAt = object.getInt(Constants.STOPPED_AT);


        } catch (JSONException e) {
        }



    }


    public int getStoppedAt(){
        return stoppedAt;
    }

    public String getLastWatched(){
        return lastWatched;
    }

    public String getItemType(){
        return itemType;
    }

    public int getCvpId(){
        return cvpId;
    }

    public int getItemId(){
        return itemId;
    }

    public String getRating(){
        return rating;
    }
    public String getDescription(){
        return description;
    }

    public String getAvailableUntil(){
        return availableUntil;
    }
    public String getExpiresFromUserList(){
        return expiresFromUserList;
    }

    public int getDuration(){
        return duration;
    }

    public JSONObject getJsonForm(){
        return jsonForm;
    }



    /**
     * JSON key names read by the constructor; EXPIRED_FROM_USER_LIST maps to the key
     * "expiresFromUserList".
     */
    public static class Constants {

        public static final String LAST_WATCHED = "lastWatched";
        public static final String ITEM_TYPE = "itemType";
        public static final String CVP_ID = "cvpId";
        public static final String ITEM_ID = "itemId";
        public static final String RATING = "rating";
        public static final String DESCRIPTION = "description";
        public static final String AVAILABLE_UNTIL = "availableUntil";
        public static final String EXPIRED_FROM_USER_LIST = "expiresFromUserList";
        public static final String DURATION = "duration";

        public static final String STOPPED_AT = "stoppedAt";

    }


}
