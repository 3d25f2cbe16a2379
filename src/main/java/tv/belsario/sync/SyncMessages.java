/*
 * Builds and reads the JSON envelopes used by the sync layer. Each envelope holds a header under
 * "h" with the sender id, transaction id and session, and a body under "b" with a version and a
 * cmd object carrying namespace, name, type and param. The create methods assemble these pieces
 * and return null if a put throws, so createHeader and createBodyWithCmd results feed
 * createMessage. isValid screens incoming envelopes, and the getters pull single fields back out,
 * turning parse failures into fallback values. Hello status is attached to and read from an
 * "hstatus" object on whatever object is passed in.
 */
package tv.belsario.sync;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

public class SyncMessages {

    /**
     * Holds the class's simple name and is the tag for every Logger call in this class.
     */
    public static final String LOG_TAG = SyncMessages.class.getSimpleName();

    // Commands

    public static final String CMD_EXIT = "exit";
    /**
     * Command strings travel in the cmd object's "name" field, because createBodyWithCmd stores
     * its cmd argument under NAME.
     */
    public static final String CMD_VOL_DOWN = "vol_down";
    public static final String CMD_VOL_UP = "vol_up";
    public static final String CMD_MUTE = "mute";
    public static final String CMD_UNMUTE = "unmute";
    public static final String CMD_CC_ENABLE = "enableTrack";
    public static final String CMD_CC_DISABLE = "disableTrack";
    public static final String CMD_PAUSE = "pause";
    public static final String CMD_PLAY = "play";
    public static final String CMD_SEEK = "seek";
    public static final String CMD_LAUNCH_APPLET = "launch_applet";
    public static final String CMD_START_VIDEO = "start_video";
    public static final String CMD_STATUS = "status";
    public static final String CMD_EVENT = "event";
    public static final String CMD_HELLO = "hello";
    public static final String CMD_STOP = "stop";
    public static final String CMD_OLLEH = "olleh";
    public static final String CMD_WHAT_VIDEO = "what_video";
    public static final String CMD_TEST_GET_VIDEO_INFO = "test_get_video_info";

    // Params
    public static final String PARAM_NONE = "NONE";

    // NameSpaces used and valid for a message header
    public static final String NS_VIDEO = "video";
    /**
     * These namespace values go in the cmd "ns" field, and SyncProcessor dispatches on them;
     * NS_CHANNEL is never routed to a registered processor there.
     */
    public static final String NS_CHANNEL = "channel";
    public static final String NS_APP = "app";

    //
    // Constants for parsing message body
    //

    // Message keys
    public static final String HEADER = "h";
    /**
     * Together with HEADER, these are the only two top-level keys that createMessage writes and
     * that isValid requires.
     */
    public static final String BODY = "b";

    // Header keys

    public static final String SENDER_NAME = "nm";
    /**
     * Several keys share one string ("id" is also VIDEO_ID, CARD_ID and HELLO_ID; "st" is also
     * VIDEO_PLAYBACK_STATUS), so they are told apart only by the object they are looked up in.
     */
    public static final String SENDER_ID = "id";
    public static final String SENDER_TYPE = "ty";
    public static final String SENDER_SUBTYPE = "st";
    public static final String SENDER_TX = "tx";
    public static final String SENDER_SESSION = "ss";
    public static final String SENDER_SESSION_INFO = "ssinfo";

    // Body keys
    public static final String VERS = "vers";
    public static final String CMD = "cmd";
    public static final String REQ = "req";
    public static final String RSP = "rsp";
    public static final String UPD = "upd";
    public static final String ERROR = "error";

    // Command keys
    public static final String TYPE = "type";
    /**
     * getCmdNS reads this key, and its value drives SyncProcessor's routing.
     */
    public static final String NAMESPACE = "ns";
    public static final String NAME = "name";
    public static final String PARAM = "param";

    // cmd/param/video keys
    public static final String VIDEO_TITLE = "title";
    public static final String VIDEO_ID = "id";
    public static final String VIDEO_DESCRIPTION = "desc";
    public static final String VIDEO_CUE_POINTS = "cuepoints";
    public static final String VIDEO_CUSTOM_METADATA = "custommetadata";
    public static final String AD_QUARTILE = "qu";
    public static final String AD_COMPANION_IMAGE_URL = "ad_companion_image_url";
    public static final String AD_COMPANION_CLICK_URL = "ad_companion_click_url";
    public static final String VIDEO_SUBTITLE = "subtitle";
    public static final String VIDEO_URL = "url";
    public static final String VIDEO_IMAGE_URL = "imgurl";
    public static final String VIDEO_IS_LIVE = "islive";
    public static final String VIDEO_POSITION = "po";
    public static final String VIDEO_DURATION = "du";
    public static final String VIDEO_STATUS = "vstatus";
    public static final String VIDEO_CAPS = "caps";
    public static final String VIDEO_VOLUME = "vol";
    public static final String VIDEO_PLAYBACK_STATUS = "st";
    public static final String VIDEO_CLOSED_CAPTIONS = "tr";
    public static final String AD_STATUS = "adstatus";
    public static final String CARD_ID = "id";
    public static final String CARD_STATUS = "cstatus";
    public static final String VIDEO_INFO = "vinfo";
    public static final String VIDEO_INFO_EXTENSION = "vinfoext";
    public static final String VIDEO_CC_INFO = "ccinfo";
    public static final String VIDEO_CC_AVAILABLE = "ccavailable";
    public static final String VIDEO_CC_TYPE = "cctype";
    public static final String VIDEO_CC_URL = "ccurl";
    public static final String VIDEO_CC_ENABLED = "ccenabled";
    public static final String CUSTOM_STREAM_INFO = "customstreaminfo";
    public static final String PROTOCOL_TYPE = "protocoltype";
    public static final String DRM_TYPE = "drmtype";
    public static final String DRM_LICENSE_URL = "drmlicenseurl";
    public static final String DRM_CUSTOM_DATA = "drmcustomdata";

    // video/state info keys
    public static final String CC_AVAILABLE_TRACKS = "availableTextTracks";
    public static final String CC_CURRENT_TEXT_TRACK = "currentTextTrack";
    public static final String CC_SCREEN_TRACK_ID = "screenTrackId";
    public static final String CC_LANGUAGE_CODE = "languageCode";

    // event keys
    public static final String EVENT_TYPE = "type";
    public static final String EVENT_INFO = "einfo";
    public static final String EVENT_DATA = "data";

    // encoding/decoding hello messages
    public static final String HELLO_ID = "id";
    public static final String HELLO_TYPE = "type";
    /**
     * isValid checks for this key inside the body, not in the header.
     */
    public static final String HELLO_STATUS = "hstatus";
    public static final String HELLO_VIP = "vip";

    // param values
    public static final String INT = "int";

    /**
     * Messages
     */
    public static final int VERS1 = 1;

    /**
     * Wraps a header and a body into one envelope, for example {"h":{...},"b":{...}}, and returns
     * null if either put throws, so callers must null-check the result.
     */
    public static JSONObject createMessage(JSONObject header, JSONObject body)
    {
        JSONObject message = new JSONObject();

        try
        {
            message.put(HEADER, header);
            message.put(BODY, body);
        }
        catch(Exception e)
        {
            return null;
        }

        return message;
    }

    /**
     * The sender id comes from the ConfigManager singleton, so every header carries this device's
     * id. For example, createHeader(7, "abc") yields {"id":<device id>,"tx":7,"ss":"abc"}, which
     * is exactly the three fields isValid demands.
     */
    public static JSONObject createHeader(int txnID, String sessionID)
    {
        JSONObject header = new JSONObject();
        try
        {
            header.put(SENDER_ID, ConfigManager.getInstance().getDeviceID());
            header.put(SENDER_TX, txnID);
            header.put(SENDER_SESSION, sessionID);
        }
        catch(Exception e)
        {
            return null;
        }
        return header;
    }

    /**
     * The arguments map to keys as follows: type goes to "ns", cmd to "name", name to "type" and
     * param to "param". For example, createBodyWithCmd(NS_VIDEO, CMD_PLAY, "x", PARAM_NONE) gives
     * {"vers":1,"cmd":{"ns":"video","name":"play","type":"x","param":"NONE"}}.
     */
    public static JSONObject createBodyWithCmd(String type, String cmd, String name, String param)
    {

        JSONObject body = new JSONObject();
        JSONObject cmdObj = new JSONObject();

        try
        {
            // The version is always VERS1, which is the only value isValid accepts.
            body.put(VERS, VERS1);
            body.put(CMD, cmdObj);
            cmdObj.put(NAMESPACE, type);
            cmdObj.put(NAME, cmd);
            cmdObj.put(TYPE, name);
            cmdObj.put(PARAM, param);
        }
        catch(Exception e)
        {
            return null;
        }
        return body;
    }

    /**
     * Checks run in a fixed order: header present, the three header fields, sender id prefix, body
     * present, vers and cmd, version equal to 1, then hello status. The first failure logs its
     * reason at info level and returns false. Only the presence of cmd is checked, not its
     * contents. For example, a body of {"vers":2,"cmd":{}} passes the presence checks but fails
     * the version check.
     */
    public static boolean isValid(JSONObject message)
    {
        boolean bRet=true;
        JSONObject header,body,cmdObj;
        try
        {
            if (!message.has(HEADER))
            {
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message is missing header"));
                return false;
            }

            header = message.getJSONObject(HEADER);

            // All three fields are required here, whereas getTXID and getSessionID would otherwise
            // quietly fall back to -1 and "DEFAULT".
            if (!header.has(SENDER_ID) || !header.has(SENDER_TX) || !header.has(SENDER_SESSION))
            {
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Missing sender id or tx or ss in header"));
                return false;
            }

            // Reject messages whose sender id marks a Fire TV device
            if(header.getString(SENDER_ID).toLowerCase().startsWith("firetv"))
            {
                // The sender id is lowercased before the prefix test, so ids such as "FireTV-1"
                // and "firetv_x" are both rejected.
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message from Fire TV: " + header.getString(SENDER_ID)));
                return false;
            }

            if (!message.has(BODY))
            {
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message is missing body"));
                return false;
            }

            body = message.getJSONObject(BODY);

            if (!body.has(VERS) || !body.has(CMD))
            {
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Missing vers or cmd in body"));
                return false;
            }

            int vers = body.getInt(VERS);
            if (vers != VERS1)
            {
                Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message vers must equal '1'"));
                return false;
            }

            // Reject hello messages sent by screen devices
            if (body.has(HELLO_STATUS))
            {
                // The body is passed here, so a hello status is expected inside the body;
                // getHelloStatus returns null only when reading the hstatus object throws.
                HelloStatus hstatus = SyncMessages.getHelloStatus(body);
                if (hstatus == null)
                {
                    Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Error parsing hello status properties"));
                    return false;
                }

                // A hello status with no type passes, and the comparison ignores case, so "Screen"
                // is rejected as well.
                if (hstatus.type != null && hstatus.type.equalsIgnoreCase("screen"))
                {
                    Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Hello message came from screen device"));
                    return false;
                }
            }

        }
        catch (JSONException e)
        {
            // A wrongly typed value, such as a non-object "h" or a non-numeric "vers", ends here
            // and yields false; only JSONException is caught, so a null message raises a
            // NullPointerException from the first has call.
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns null when the header or the "id" field is missing or unreadable.
     */
    public static String getSenderID(JSONObject message)
    {
        try{
            return message.getJSONObject(HEADER).getString(SENDER_ID);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Returns -1 as the marker for a missing or non-integer "tx".
     */
    public static int getTXID(JSONObject message)
    {
        try{
            return message.getJSONObject(HEADER).getInt(SENDER_TX);
        }catch(Exception e){
            return -1;
        }
    }

    /**
     * Falls back to "DEFAULT", so callers always get a non-null session string even for a
     * malformed header.
     */
    public static String getSessionID(JSONObject message)
    {
        try{
            return message.getJSONObject(HEADER).getString(SENDER_SESSION);
        }catch(Exception e){
            return "DEFAULT";
        }
    }


    /**
     * Returns the "b" object, or null when it is missing or not an object.
     */
    public static JSONObject getBody(JSONObject message)
    {
        JSONObject body = new JSONObject();
        try{
            body = message.getJSONObject(BODY);
            return body;
        }catch(Exception e){
            return null;
        }
    }


    /**
     * This expects the body (the object holding "cmd"), not the full
     * envelope. The same holds for getCmdName, getCmdParam and getCmdType. The whole cmd object is
     * logged on every call. Returns null when cmd or ns is missing.
     */
    public static String getCmdNS(JSONObject body)
    {
        try{
            JSONObject cmdObj = body.getJSONObject(CMD);
            Logger.i(LOG_TAG, cmdObj.toString());
            String ns = cmdObj.getString(NAMESPACE);
            if(ns==null)
                Logger.d(LOG_TAG, "NS is null!");
            return ns;
        }catch(Exception e){
            // Failures are logged at debug level and become null, and SyncProcessor then drops the
            // body.
            Logger.d(LOG_TAG, e.toString());
            return null;
        }

    }

    /**
     * Reads the cmd "name" field from a body, returning null when cmd or name is absent.
     */
    public static String getCmdName(JSONObject body)
    {
        try{
            return body.getJSONObject(CMD).getString(NAME);
        }catch(Exception e){
            return null;
        }

    }

    /**
     * Unlike its sibling getters, this uses opt lookups and returns "" instead of null. For
     * example, {"cmd":{"param":"NONE"}} gives "NONE", while {"cmd":{}} or a body with no cmd gives
     * "".
     */
    public static String getCmdParam(JSONObject body)
    {
        JSONObject cmdObj = body.optJSONObject(CMD);
        if (cmdObj != null)
        {
            return cmdObj.optString(PARAM);
        }
        return "";
    }

    /**
     * Reads "type", which createBodyWithCmd fills from its name argument.
     */
    public static String getCmdType(JSONObject body)
    {
        try{
            return body.getJSONObject(CMD).getString(TYPE);
        }catch(Exception e){
            return null;
        }

    }

    /**
     * A plain mutable holder where id and type stay null until set; vip is kept as a string, not a
     * boolean, and defaults to "false".
     */
    public static class HelloStatus
    {
        public String id;
        public String type;
        public String vip = "false";
    }

    /**
     * Builds {"id":..,"type":..,"vip":..}, stores it under "hstatus" on the given object and
     * returns that same object. It returns null if anything throws, including a null hstatus or a
     * null message.
     */
    public static JSONObject addHelloStatus(JSONObject message, HelloStatus hstatus)
    {

        JSONObject helloStatus = new JSONObject();
        try{
            helloStatus.put(HELLO_ID,hstatus.id);
            helloStatus.put(HELLO_TYPE,hstatus.type);
            helloStatus.put(HELLO_VIP, hstatus.vip);
            message.put(HELLO_STATUS, helloStatus);
        }catch(Exception e){
            return null;
        }
        return message;
    }

    /**
     * A missing hstatus object gives a default HelloStatus rather than null, and absent keys keep
     * their defaults. Null is returned only when a get throws, for example when "hstatus" is not
     * an object.
     */
    public static HelloStatus getHelloStatus(JSONObject message)
    {
        HelloStatus hstatus = new HelloStatus();

        try
        {
            if (message.has(HELLO_STATUS))
            {
                JSONObject helloStatus = message.getJSONObject(HELLO_STATUS);

                if (helloStatus.has(HELLO_ID))
                {
                    hstatus.id = helloStatus.getString(HELLO_ID);
                }

                if (helloStatus.has(HELLO_TYPE))
                {
                    hstatus.type = helloStatus.getString(HELLO_TYPE);
                }

                if (helloStatus.has(HELLO_VIP))
                {
                    hstatus.vip = helloStatus.getString(HELLO_VIP);
                }
            }
        }
        catch(Exception e)
        {
            return null;
        }

        return hstatus;
    }
}
