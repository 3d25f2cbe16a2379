/*
 * Downloads a dark-phase config, possibly wrapped as JSONP, and marks each provider whose MVPD id
 * matches one of its keys as being in the dark phase, with a message built from text lines and
 * meta placeholders. parseDarkPhaseConfig posts an Aspen attempt event and fetches the URL through
 * a shared NetworkClient. On success it runs processJsonResponse, which calls getAllObjects for
 * each MVPD to collect the lines and then substitute meta values into them. Each response that
 * reaches a callback posts a success or failure event and then calls the static listener, which
 * must be registered beforehand. The helper URL is only stored and returned.
 */
package com.valdano.android.adobe;

import android.util.Log;

import com.valdano.android.utils.network.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarkPhase {
    /**
     * Called directly by both network callbacks, so it must be set before parseDarkPhaseConfig
     * runs; all calls share it.
     */
    static OnParseDarkPhaseComplete mOnParseDarkPhaseCompleteListener;

    /**
     * TAG_MESSAGE, TAG_META, TAG_METATEXT and TAG_METAURL are the JSON keys the parser looks for;
     * mvpdHelperUrl is a mutable field declared in the same statement.
     */
    private static String TAG = "DarkPhase",
            TAG_MESSAGE = "lines",
            TAG_META = "meta",
            TAG_METATEXT = "text",
            TAG_METAURL = "url",
            mvpdHelperUrl;

    private static NetworkClient client = new NetworkClient();

    public interface OnParseDarkPhaseComplete {
        void onParseDarkPhaseComplete();
    }

    public static void setOnParseDarkPhaseCompleteListener(OnParseDarkPhaseComplete eventListener) {
        mOnParseDarkPhaseCompleteListener = eventListener;
    }

    public static void setMvpdHelperUrl(String url) {
        mvpdHelperUrl = url;
    }

    public static String getMvpdHelperUrl() {
        Log.d(TAG, "mvpdHelperUrl: " + mvpdHelperUrl);
        return mvpdHelperUrl;
    }

    public synchronized static void parseDarkPhaseConfig(final String url, final List<Provider> providers) {

        Map<String, Object> data = new HashMap<String, Object>();
        // Passed as the event's parameters, so config fields mapped to arguments.darkPhaseUrl
        // receive this URL.
        data.put("darkPhaseUrl", url);
        AuthAspenLogger.getInstance().postAspenEventItem(AuthAspenLogger.getInstance().ASPEN_DARKPHASE_LOAD_ATTEMPT, data);

        client.get(url, new NetworkClientCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
                Log.d(TAG, "Failure on parseDarkPhaseConfig");
                // Null parameters leave every argument-driven field at its config default.
                AuthAspenLogger.getInstance().postAspenEventItem(AuthAspenLogger.getInstance().ASPEN_DARKPHASE_ATTEMPT_FAILURE, null);
                mOnParseDarkPhaseCompleteListener.onParseDarkPhaseComplete();
            }

            @Override
            public void onSuccess(String responseBody) {
                // The response may be JSONP; if so, keep only the JSON between the outer parentheses
                int open = responseBody.indexOf("(");
                // Example: for cb({"a":1}); open is 2 and close is the last ')' just before ';',
                // so only {"a":1} remains. A body without a '(' before a later ')' is parsed as it
                // is.
                int close = responseBody.lastIndexOf(")");
                String jsonResponse = (open != -1 && close > open) ? responseBody.substring(open + 1, close) : responseBody;
                if (jsonResponse != null) {
                    try {
                        // Success is posted only if the top-level object parses; errors inside a
                        // single MVPD entry are caught in processJsonResponse and do not count as
                        // failure.
                        processJsonResponse(jsonResponse, providers);
                        AuthAspenLogger.getInstance().postAspenEventItem(AuthAspenLogger.getInstance().ASPEN_DARKPHASE_ATTEMPT_SUCCESS, null);
                    } catch (JSONException e) {
                        AuthAspenLogger.getInstance().postAspenEventItem(AuthAspenLogger.getInstance().ASPEN_DARKPHASE_ATTEMPT_FAILURE, null);
                        e.printStackTrace();
                    }
                } else {
                    AuthAspenLogger.getInstance().postAspenEventItem(AuthAspenLogger.getInstance().ASPEN_DARKPHASE_ATTEMPT_FAILURE, null);
                    Log.e(TAG, "Couldn't get any data from the url");
                }
                // Runs after both branches, so the listener is told even when parsing failed.
                mOnParseDarkPhaseCompleteListener.onParseDarkPhaseComplete();
            }
        });
    }

    private static void processJsonResponse(String jsonResponse, List<Provider> providers) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonResponse);
        // Each top-level key is an MVPD id pattern whose value describes that MVPD's message.
        Iterator<?> keys = jsonObj.keys();
        while (keys.hasNext()) {
            // A fresh builder for each MVPD keeps one provider's message out of the next.
            final StringBuilder message = new StringBuilder();
            String mvpdName = (String) keys.next();
            JSONObject mvpd = null;

            try {
                mvpd = jsonObj.getJSONObject(mvpdName);
                if (mvpd instanceof JSONObject) {
                    getAllObjects(message, mvpd);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } finally {
                // The finally always runs, so each MVPD key marks the first matching provider as
                // dark even when parsing failed, possibly with an empty message. The key is used
                // as a regex against getMvpd(), so the whole MVPD id must match it.
                for (int i = 0; i < providers.size(); i++) {
                    Provider updateProvider = providers.get(i);
                    if (updateProvider.getMvpd().matches(mvpdName)) {
                        updateProvider.setInDarkPhase(true);
                        updateProvider.setDarkPhaseMessage(message.toString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * The meta object is only remembered during the loop and applied afterwards, so placeholders
     * are replaced whether "meta" comes before or after "lines" in the JSON; unknown keys are
     * logged and ignored.
     */
    private static void getAllObjects(StringBuilder message, JSONObject mvpd) throws JSONException {
        JSONObject meta = null;

        Iterator<?> keys = mvpd.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.equalsIgnoreCase(TAG_MESSAGE)) {
                getMessageFromResponse(message, mvpd);
            } else if (key.equalsIgnoreCase(TAG_META)) {
                meta = mvpd.getJSONObject(TAG_META);
            } else {
                Log.d("TAG", "Parsing json failed with undefined tag: " + key);
            }
        }
        if (meta != null) {
            replaceMetaOnMessage(message, meta);
        }
    }

    private static void getMessageFromResponse(StringBuilder message, JSONObject mvpd) throws JSONException {
        String separator = System.getProperty("line.separator");
        JSONArray messageArray = mvpd.getJSONArray(TAG_MESSAGE);

        // Example: ["A","","B"] yields A, sep, sep, sep, B, sep. Each text line ends with one
        // separator and an empty entry adds two, which leaves blank lines between paragraphs.
        for (int j = 0; j < messageArray.length(); j++) {
            if (messageArray.getString(j).isEmpty()) {
                message.append(separator);
                message.append(separator);
                continue;
            } else {
                message.append(messageArray.getString(j));
                message.append(separator);
            }
        }
    }

    /**
     * Each meta entry maps a placeholder name to an object whose fields say what to insert: a
     * field whose value is "phone" takes a later "text" field, and one whose value is "url" takes
     * a later "url" field. Example: meta {"help":{"type":"phone","text":"Call us"}} replaces every
     * ${help} in the message with Call us.
     */
    private static void replaceMetaOnMessage(StringBuilder message, JSONObject meta) throws JSONException {
        Iterator<?> metaIter = meta.keys();
        while (metaIter.hasNext()) {
            String metaKey = (String) metaIter.next();
            JSONObject data = meta.getJSONObject(metaKey);

            if (data instanceof JSONObject) {
                Iterator<?> metaDataIter = data.keys();

                while (metaDataIter.hasNext()) {
                    String dataKey = (String) metaDataIter.next();
                    if (dataKey == null || dataKey.isEmpty()) {
                        continue;
                    }else {
                        String metaData = data.getString(dataKey);
                        String replacementString = null;

                        if (metaData.equalsIgnoreCase("phone")) {
                            String dataMetaTextKey = null;
                            Boolean hasTextKey = false;
                            // The search advances the same iterator, so fields passed over here
                            // are never checked as markers themselves, and only a text key that
                            // comes after the phone marker in iteration order is found.
                            while (!hasTextKey && metaDataIter.hasNext()) {
                                dataMetaTextKey = (String) metaDataIter.next();
                                if (dataMetaTextKey.equalsIgnoreCase(TAG_METATEXT)) {
                                    hasTextKey = true;
                                }
                            }

                            if (dataMetaTextKey != null && !dataMetaTextKey.isEmpty() && hasTextKey) {
                                replacementString = data.getString(dataMetaTextKey);
                            }
                        }

                        if (metaData.equalsIgnoreCase("url")) {
                            String dataMetaUrlKey = null;
                            Boolean hasUrlKey = false;
                            // Same forward search as for phone, looking for a url key after the
                            // marker.
                            while (!hasUrlKey && metaDataIter.hasNext()) {
                                dataMetaUrlKey = (String) metaDataIter.next();
                                if (dataMetaUrlKey.equalsIgnoreCase(TAG_METAURL)) {
                                    hasUrlKey = true;
                                }
                            }

                            if (dataMetaUrlKey != null && !dataMetaUrlKey.isEmpty() && hasUrlKey) {
                                replacementString = data.getString(dataMetaUrlKey);
                            }
                        }

                        // A field that is not a marker, or a marker without its value key, leaves
                        // the message unchanged.
                        if (replacementString == null || replacementString.isEmpty()) {
                            continue;
                        } else {
                            String findString = "${" + metaKey + "}"; // fullKey
                            int start = -1;
                            // Searching from the end and replacing each hit repeats until no
                            // ${name} is left, so every occurrence is substituted.
                            while ((start = message.lastIndexOf(findString)) != -1)
                                message.replace(start, start + findString.length(), replacementString);
                        }
                    }
                }
            }
        }
    }

}
