/*
 * App-namespace request named event that adds an event name and JSON data to the command fields;
 * both stay null until their setters are called.
 */
package tv.belsario.sync.message;

import org.json.JSONObject;

/**
 * A custom event, sent or received, with its name and data.
 */
public class SyncMessageEvent extends SyncMessage {
    private String mEventName;
    /**
     * Held by reference, so later changes to the object passed to setEventData also show through
     * getEventData.
     */
    private JSONObject mEventData;

    public SyncMessageEvent() {
        mType = "req";
        mNamespace = "app";
        mName = "event";
    }

    public String getEventName() {
        return mEventName;
    }

    public JSONObject getEventData() {
        return mEventData;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public void setEventData(JSONObject eventData) {
        mEventData = eventData;
    }
}
