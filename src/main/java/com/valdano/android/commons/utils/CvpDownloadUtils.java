/*
 * Fetches and parses video XML and token responses. downloadContentXml and downloadAkamaiToken
 * build URLs and send GETs through one shared NetworkClient, created on first use, and hand the
 * results to the caller's callback. parseVideoXml turns a video XML string into a VideoXmlBean,
 * and parseResponse turns a token response into a MsgResult. The static turnerAuth flag, set by
 * downloadAkamaiToken, decides which tracking event parseResponse posts, so the token request has
 * to come before its response is parsed. Both parsers install an entity resolver that feeds empty
 * input for every external entity.
 */
package com.valdano.android.commons.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.valdano.android.ConfigLoader;
import com.valdano.android.aspen.AspenLogger;
import com.valdano.android.commons.beans.Action;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.commons.beans.CustomTimingEvent;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.AspenEventPoster;
import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CvpDownloadUtils {

    /**
     * Created on the first download by either method and reused afterwards.
     */
    private static NetworkClient networkClient = null;
    /**
     * Set by each downloadAkamaiToken call from accessTokenType; read by parseResponse to choose
     * between the turner and the plain result events.
     */
    private static boolean turnerAuth = false;
    /**
     * Replaced with a new poster on every tracking call.
     */
    protected static AspenEventPoster authTracker;

    // Resolves every external entity to empty content so remote XML cannot pull in outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    public static void downloadContentXml(String path, String videoId, NetworkClientCallback callback) {

        // A null path falls back to the configured data source. If that is also null, the callback
        // gets a failure and no request is sent.
        if (path == null) {
            path = ConfigLoader.getDataSrc();
        }

        if (path == null) {
            callback.onFailure(null, "Cvp isn't configured");
        } else {
            // Every "${videoId}" placeholder is replaced; a template without the placeholder is
            // requested as given.
            path = path.replace("${videoId}", videoId);

            Log.v("CvpPlayer", "---------downloadContentXml|url=" + path);

            if (networkClient == null) {
                Log.v("CVP_CvpDownloadUtils", "downloadContentXml|NetworkClient.socketTimeout=" + NetworkClient.getSocketTimeout());
                networkClient = new NetworkClient();
            }
            networkClient.get(path, callback);
        }
    }

    public static VideoXmlBean parseVideoXml(String data, String bitratePreference) {

        // A null preference falls back to the configured file selection. If that is also null, the
        // method returns null before any parsing.
        if (bitratePreference == null) {
            bitratePreference = ConfigLoader.getFileSelection();
        }

        if (bitratePreference == null) {
            return null;
        }

        VideoXmlBean XmlBean = null;

        try {

            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(data));

            Document doc = db.parse(is);
            Element eleRoot = doc.getDocumentElement();

            // Root attributes go in first. Child elements handled by the fallback branch can
            // overwrite an attribute of the same name, and the finished map replaces the bean's
            // map at the end.
            final Map<String, String> dataMap = new HashMap<String, String>();
            NamedNodeMap attrs = eleRoot.getAttributes();

            if (attrs != null) {
                for (int i1 = 0; i1 < attrs.getLength(); i1++) {
                    Node eleAttr = attrs.item(i1);
                    if (eleAttr != null && eleAttr.getNodeName() != null) {
                        dataMap.put(eleAttr.getNodeName(), eleAttr.getNodeValue());
                    }
                }
            }

            XmlBean = new VideoXmlBean();
            NodeList nodes = eleRoot.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {

                // Text, whitespace and comment nodes between elements are skipped here and in
                // every loop below.
                if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                Element eleNode = (Element) nodes.item(i);
                String nodeName = eleNode.getNodeName();

                // Holds the concatenated text of all descendants; only the fallback branch stores
                // it.
                String nodeValue = eleNode.getTextContent();

                if (nodeName.equalsIgnoreCase("actions")) {
                    NodeList childNodes = eleNode.getChildNodes();
                    for (int i1 = 0; i1 < childNodes.getLength(); i1++) {
                        if (childNodes.item(i1).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element eleAction = (Element) childNodes.item(i1);
                        if (eleAction.getNodeName().equalsIgnoreCase("action")) {
                            Action action = new Action();

                            action.setType(eleAction.getAttribute("type"));
                            // Each action overwrites actionType, so the type of the last action
                            // decides C3 or C4 handling for the whole video.
                            dataMap.put("actionType", action.getType());

                            NodeList grandChildList = eleAction.getChildNodes();
                            for (int i2 = 0; i2 < grandChildList.getLength(); i2++) {

                                if (grandChildList.item(i2).getNodeType() != Node.ELEMENT_NODE) {
                                    continue;
                                }
                                Element eleTime = (Element) grandChildList.item(i2);
                                if (eleTime.getNodeName().equalsIgnoreCase("start")) {
                                    // DOM getAttribute returns an empty string for a missing
                                    // attribute, and parseTimeToSeconds turns that into 0.
                                    action.setStartTime(parseTimeToSeconds(eleTime.getAttribute("time")));

                                } else if (eleTime.getNodeName().equalsIgnoreCase("end")) {
                                    action.setEndTime(parseTimeToSeconds(eleTime.getAttribute("time")));
                                }

                            }
                            // The action is added even when it has no start or end child, so those
                            // times keep their Action defaults.
                            XmlBean.addAction(action);
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("files")) {

                    NodeList grandChildList = eleNode.getChildNodes();
                    for (int i1 = 0; i1 < grandChildList.getLength(); i1++) {
                        if (grandChildList.item(i1).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element eleAction = (Element) grandChildList.item(i1);
                        if (eleAction.getNodeName().equalsIgnoreCase("file")) {
                            String bitrate = eleAction.getAttribute("bitrate");
                            // The bitrate must match the preference ignoring case. A later
                            // matching file overwrites an earlier one, so the last match wins.
                            if (bitrate != null && bitrate.equalsIgnoreCase(bitratePreference)) {
                                XmlBean.setVideoSrc(eleAction.getTextContent());
                            }
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("akamai")) {

                    NodeList grandChildList = eleNode.getChildNodes();
                    if (grandChildList == null) {
                        continue;
                    }
                    for (int i1 = 0; i1 < grandChildList.getLength(); i1++) {
                        if (grandChildList.item(i1) == null || grandChildList.item(i1).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element eleAction = (Element) grandChildList.item(i1);
                        String akamaiName = eleAction.getNodeName();
                        String akamaiValue = eleAction.getTextContent();
                        // Only the first authTokenType child is stored; the break skips any later
                        // ones.
                        if (akamaiName != null && akamaiName.equalsIgnoreCase("authTokenType")) {
                            Log.v("CVP_CvpDownloadUtils", "akamaiName=" + akamaiName + "|akamaiValue=" + akamaiValue);
                            dataMap.put("authTokenType", akamaiValue);
                            break;
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("closedCaptions")) {

                    String enabled = eleNode.getAttribute("enabled");
                    // A missing enabled attribute reads as an empty string, so captions are parsed
                    // unless the value is "off" in any case.
                    if (enabled == null || !enabled.equalsIgnoreCase("off")) {
                        //Get child nodes of 'closedCaptions' node.
                        NodeList grandChildList = eleNode.getChildNodes();
                        if (grandChildList == null) {
                            continue;
                        }
                        // WebVTT tracks are preferred; the 608 search runs only when no WebVTT
                        // source yields tracks.
                        List<ClosedCaptionTrack> closedCaptionTracks = parseCaptionTracks(grandChildList, "webvtt");
                        if (closedCaptionTracks.isEmpty()) {
                            Log.d("CVP_CvpDownloadUtils", "setClosedCaptionTracks CAPTION_FORMAT_608");
                            closedCaptionTracks = parseCaptionTracks(grandChildList, "608");
                        }
                        Log.d("CVP_CvpDownloadUtils", "setClosedCaptionTracks called " + closedCaptionTracks.size());
                        XmlBean.setClosedCaptionTracks(closedCaptionTracks);
                    }
                } else if (nodeName.equalsIgnoreCase("validation")) {
                    NodeList grandChildList = eleNode.getChildNodes();
                    for (int i1 = 0; i1 < grandChildList.getLength(); i1++) {
                        if (grandChildList.item(i1) == null || grandChildList.item(i1).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element eleAction = (Element) grandChildList.item(i1);
                        String name = eleAction.getNodeName();
                        if (name != null && name.equalsIgnoreCase("validator")) {
                            // Each validator child overwrites validatorType, so the last one wins.
                            dataMap.put("validatorType", eleAction.getAttribute("type"));
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("SqueezeCredit")) {
                    //parse custom eventing time around squeeze promotion                    
                    CustomTimingEvent customTimingEvent = new CustomTimingEvent();
                    customTimingEvent.setTriggerType(CustomTimingEvent.EVENT_TYPE.PLAYHEAD);
                    customTimingEvent.setFrequency(CustomTimingEvent.FREQUENCY.MULTIPLE);
                    customTimingEvent.setBehavior(CustomTimingEvent.BEHAVIOR.COUNTDOWN_WITH_EXIT);
                    customTimingEvent.getCustomTimingEventResponse().setDescription("SqueezeCredit");
                    
                    // Times go through parseTimeToSeconds. An End that is missing or parses to 0
                    // makes the event end at its start time.
                    customTimingEvent.setOriginalStartTime(parseTimeToSeconds(eleNode.getAttribute("Start")));
                    
                    //check for end time is zero, indicating that end time will be same as start time
                    if(parseTimeToSeconds(eleNode.getAttribute("End")) == 0){
                        customTimingEvent.setOriginalEndTime(parseTimeToSeconds(eleNode.getAttribute("Start")));                        
                    } else {
                        customTimingEvent.setOriginalEndTime(parseTimeToSeconds(eleNode.getAttribute("End")));
                    }
                    // Stored under PLAYHEAD, the same trigger type the event was given above.
                    XmlBean.addCustomTimingEvent(CustomTimingEvent.EVENT_TYPE.PLAYHEAD, customTimingEvent);
                } else {
                    // Any other element is stored in the map under its element name, with its full
                    // text as the value.
                    dataMap.put(nodeName, nodeValue);
                }
            }

            if (XmlBean != null) {
                // The map must be set before setContentBreaks because isC3 and isC4 read
                // actionType from it. Content duration is not set here, so that step is left to
                // the caller.
                XmlBean.setDataMap(dataMap);
                XmlBean.setContentBreaks();
            }
        } catch (Exception e) {
            // Any parse or DOM failure is logged and turns into a null result rather than a partly
            // built bean.
            Log.e("CVP_CvpDownloadUtils", "fail to download videoXml", e);
            return null;
        }
        return XmlBean;
    }

    private static List<ClosedCaptionTrack> parseCaptionTracks(@NonNull NodeList grandChildList, String format) {
        // Track ids start at 1 for each call and count up in document order across the accepted
        // source.
        int trackId = 1;
        List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();
        for (int i = 0; i < grandChildList.getLength(); i++) {
            if (grandChildList.item(i) == null || grandChildList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element eleTrack = (Element) grandChildList.item(i);
            String name = eleTrack.getNodeName();
            // Only the first source element that is embedded, matches the format and names no
            // platform or names one containing "android" is used. The break after it stops the
            // scan even if that source holds no track elements.
            if (name != null && name.equalsIgnoreCase("source")) {

                String type = eleTrack.getAttribute("type");
                String ccFormat = eleTrack.getAttribute("format");
                String platformAttr = eleTrack.getAttribute("platform");
                Log.d("CVP_CvpDownloadUtils", " RAQ " + type + " " + ccFormat + " " + platformAttr);

                // Only logs; it does not filter anything.
                if (platformAttr == null) {
                    Log.d("CVP_CvpDownloadUtils", "platformAttr is null");
                } else if (platformAttr.isEmpty()) {
                    Log.d("CVP_CvpDownloadUtils", "platformAttr is empty");
                }

                // The platform is lowercased with Locale.ENGLISH, so the match does not depend on
                // the device locale.
                if (type != null && type.equalsIgnoreCase("embedded") && ccFormat != null && ccFormat.equalsIgnoreCase(format)
                    && (platformAttr.isEmpty() || platformAttr.toLowerCase(Locale.ENGLISH).contains("android"))) {

                    //Get child nodes of 'source' node.
                    NodeList grandChildList1 = eleTrack.getChildNodes();
                    if (grandChildList1 != null) {
                        for (int i1 = 0; i1 < grandChildList1.getLength(); i1++) {

                            if (grandChildList1.item(i1) == null || grandChildList1.item(i1).getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }

                            Element eleTrack1 = (Element) grandChildList1.item(i1);
                            if (eleTrack1.getNodeName().equalsIgnoreCase("track")) {
                                String channel = eleTrack1.getAttribute("channel");
                                String lang = eleTrack1.getAttribute("lang");
                                String label = eleTrack1.getAttribute("label");
                                Log.d("CVP_CvpDownloadUtils", "channel=" + channel + "|lang=" + lang + "|label=" + label);
                                // The stored format is the source's attribute as written, with its
                                // original case, not the format argument.
                                closedCaptionTracks.add(new ClosedCaptionTrack(trackId, channel, ccFormat, lang, label));
                                trackId++;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return closedCaptionTracks;
    }

    private static int parseTimeToSeconds(String timeStr) {

        // Fields are read as hours, minutes, seconds and frames at 30 per second. For example,
        // "01:02:03:15" gives 3600 + 120 + 3 + 0.5 = 3723.5, which is truncated to 3723. Fewer
        // fields count from hours, so "02:30" means 2 h 30 min. A non-numeric field adds nothing,
        // and fields after the fourth are ignored.
        String[] nums = timeStr.split(":");
        double totalSecond = 0;
        for (int i = 0; i < nums.length; i++) {
            try {
                int value = Integer.parseInt(nums[i]);
                if (i == 0) { // Hour
                    totalSecond += 3600 * value;
                } else if (i == 1) {// min
                    totalSecond += 60 * value;
                } else if (i == 2) {// second
                    totalSecond += 1 * value;
                } else if (i == 3) {// frame
                    totalSecond += value / 30.0;
                }
            } catch (NumberFormatException e) {

            }
        }
        return (int) totalSecond;
    }

    private static void sendTokenSuccess(String tokenServiceUrl, String serverPath, String videoId, String windowSeconds, String authToken,
        VideoXmlBean videoXmlBean, String mvpdId) {
        // Posts the request details together with the bean's whole data map, or no extra map when
        // the bean is null.
        authTracker = new AspenEventPoster();

        Map<String, Object> keyVal = new HashMap<String, Object>();
        keyVal.put("contentId", videoId);
        keyVal.put("tokenServiceUrl", tokenServiceUrl);
        keyVal.put("mediaPath", serverPath);
        keyVal.put("accessToken", authToken);
        keyVal.put("tokenWindow", windowSeconds);
        keyVal.put("mvpdId", mvpdId);

        Map<String, String> additionalMap = null;
        if (videoXmlBean != null) {
            additionalMap = videoXmlBean.getDataMap();
        }
        authTracker.trackTokenRequest(null, keyVal, additionalMap);
    }

    private static void sendTokenResult(boolean succeeded, String token, String errorCode, String errorMessage) {
        // Records the outcome of a token response. On success errorCode and errorMessage are
        // empty; on failure the token is empty.
        authTracker = new AspenEventPoster();
        Map<String, Object> keyVal = new HashMap<String, Object>();
        keyVal.put("succeeded", Boolean.toString(succeeded));
        keyVal.put("token", token);
        keyVal.put("errorCode", errorCode);
        keyVal.put("errorMessage", errorMessage);
        authTracker.trackTokenResult(null, keyVal);
    }

    private static void sendTurnerTokenSuccess(String tokenServiceUrl, String serverPath, String videoId, String windowSeconds, String authToken,
        VideoXmlBean videoXmlBean, String mvpdId) {
        // Same payload as sendTokenSuccess but posted through the turner request event.
        authTracker = new AspenEventPoster();

        Map<String, Object> keyVal = new HashMap<String, Object>();
        keyVal.put("contentId", videoId);
        keyVal.put("tokenServiceUrl", tokenServiceUrl);
        keyVal.put("mediaPath", serverPath);
        keyVal.put("accessToken", authToken);
        keyVal.put("tokenWindow", windowSeconds);
        keyVal.put("mvpdId", mvpdId);

        Map<String, String> additionalMap = null;
        if (videoXmlBean != null) {
            additionalMap = videoXmlBean.getDataMap();
        }
        authTracker.trackTurnerTokenRequest(null, keyVal, additionalMap);
    }

    private static void sendTurnerTokenResult(boolean succeeded, String token, String errorCode, String errorMessage) {
        // Same payload as sendTokenResult but posted through the turner result event.
        authTracker = new AspenEventPoster();
        Map<String, Object> keyVal = new HashMap<String, Object>();
        keyVal.put("succeeded", Boolean.toString(succeeded));
        keyVal.put("token", token);
        keyVal.put("errorCode", errorCode);
        keyVal.put("errorMessage", errorMessage);
        authTracker.trackTurnerTokenResult(null, keyVal);
    }

    public static void downloadAkamaiToken(String serverPath, String videoId, String windowSeconds, String authToken, Map<String, String> keyValMap,
        NetworkClientCallback callback, VideoXmlBean videoXmlBean, String mvpdId) {

        // Without a configured tokenizer the callback gets a failure and nothing is requested or
        // tracked.
        if (ConfigLoader.getTokenizerSrc() == null) {
            callback.onFailure(null, "Cvp isn't configured");

        } else {

            String tokenizer = ConfigLoader.getTokenizerSrc();
            String url = tokenizer;
            // A tokenizer URL that already has a query string gets its parameters joined with "&",
            // otherwise with "?".
            if (url.contains("?")) {
                url = url + "&" + "path=" + serverPath + "&" + "window=" + windowSeconds + "&" + "videoId=" + videoId + "&" + "throttled=" + AspenLogger
                    .getInstance().isThrottled("cvp");
            } else {
                url = url + "?" + "path=" + serverPath + "&" + "window=" + windowSeconds + "&" + "videoId=" + videoId + "&" + "throttled=" + AspenLogger
                    .getInstance().isThrottled("cvp");
            }
            // Session and mvpd parameters are always appended, even when mvpdId is null.
            url += "&sessionId=" + AspenLogger.getInstance().getSessionId("cvp") + "&mpvd=" + mvpdId;

            String encodedToken = authToken;

            if (authToken != null) {

                try {
                    // Only the access token is URL-encoded; path, videoId, mvpdId and the extra
                    // map entries are appended as they are. If encoding throws, the raw token is
                    // used.
                    encodedToken = URLEncoder.encode(authToken, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                url = url + "&" + "accessToken=" + encodedToken;
            }

            if (keyValMap != null) {
                Iterator<Entry<String, String>> it = keyValMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    String key = pairs.getKey();
                    String val = pairs.getValue();
                    Log.d("CVP_CvpDownloadUtils", "TokenParams key:" + key + " value:" + val);
                    // Each extra entry is appended as key=value in the map's iteration order.
                    url = url + "&" + key + "=" + val;
                }
            }

            if (ConfigLoader.getProfile() != null) {
                url = url + "&profile=" + ConfigLoader.getProfile();
            }

            if (networkClient == null) {
                Log.v("CVP_CvpDownloadUtils", "downloadAkamaiToken|NetworkClient.socketTimeout=" + NetworkClient.getSocketTimeout());
                networkClient = new NetworkClient();
            }

            // The request is sent first; turnerAuth is set and the request event posted only after
            // that call returns.
            networkClient.get(url, callback);

            //TURNER_AUTH
            if (keyValMap != null) {
                String accessTokenType = keyValMap.get("accessTokenType");
                // accessTokenType "turner", in any case, selects the turner tracking path. Any
                // other value or a null map selects the plain path. The tracked token is the
                // encoded form.
                if (accessTokenType != null && accessTokenType.equalsIgnoreCase("turner")) {
                    turnerAuth = true;
                    sendTurnerTokenSuccess(ConfigLoader.getTokenizerSrc(), serverPath, videoId, windowSeconds, encodedToken, videoXmlBean, mvpdId);
                } else {
                    sendTokenSuccess(ConfigLoader.getTokenizerSrc(), serverPath, videoId, windowSeconds, encodedToken, videoXmlBean, mvpdId);
                    turnerAuth = false;
                }
            } else {
                sendTokenSuccess(ConfigLoader.getTokenizerSrc(), serverPath, videoId, windowSeconds, encodedToken, videoXmlBean, mvpdId);
                turnerAuth = false;
            }
        }
    }

    /**
     * Filled by parseResponse; any field whose element is absent stays null.
     */
    public static class MsgResult {
        public String msgCode;
        public String msgResult;
        public String turnerToken;
        public String timestamp;
        public String ttl;
    }

    /**
     * Walks only the root's direct children. A token element sets VALID_TOKEN, while an error
     * element sets code and message, so a later element overwrites an earlier one. Any exception
     * leaves the result with whatever was filled before it.
     */
    public static MsgResult parseResponse(String xml) {
        MsgResult result = new MsgResult();
        try {
            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
            InputSource xmlSource = new InputSource();
            xmlSource.setCharacterStream(new StringReader(xml));

            Document doc = docBuilder.parse(xmlSource);
            NodeList nodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);

                // The tracking event is chosen by turnerAuth from the last downloadAkamaiToken
                // call, not from anything in this response.
                if (node.getNodeName().equalsIgnoreCase("token")) {
                    //TURNER_AUTH
                    if (turnerAuth) {
                        sendTurnerTokenResult(true, node.getTextContent(), "", "");
                    } else {
                        sendTokenResult(true, node.getTextContent(), "", "");
                    }

                    result.msgResult = node.getTextContent();
                    result.msgCode = "VALID_TOKEN";
                }

                //TURNER_AUTH
                if (node.getNodeName().equalsIgnoreCase("turner")) {
                    // Fills only turnerToken, ttl and timestamp; msgCode and msgResult are left as
                    // they are.
                    NodeList subNodes = node.getChildNodes();
                    if (subNodes != null) {
                        for (int j = 0; j < subNodes.getLength(); j++) {
                            Node subNode = subNodes.item(j);
                            if (subNode.getNodeName().equalsIgnoreCase("token")) {
                                result.turnerToken = subNode.getTextContent();
                                Log.d("CVP_CvpDownloadUtils", "turnerToken received");
                            }

                            else if (subNode.getNodeName().equalsIgnoreCase("ttl")) {
                                result.ttl = subNode.getTextContent();
                            } else if (subNode.getNodeName().equalsIgnoreCase("timestamp")) {
                                result.timestamp = subNode.getTextContent();
                            }

                        }
                    }
                } else if (node.getNodeName().equalsIgnoreCase("error")) {
                    NodeList subNodes = node.getChildNodes();
                    if (subNodes != null) {
                        for (int j = 0; j < subNodes.getLength(); j++) {
                            Node subNode = subNodes.item(j);
                            if (subNode.getNodeName().equalsIgnoreCase("code")) {
                                result.msgCode = subNode.getTextContent();
                                Log.v("CVP_CvpDownloadUtils", "errorCode=" + result.msgCode);
                            } else if (subNode.getNodeName().equalsIgnoreCase("msg")) {
                                result.msgResult = subNode.getTextContent();
                                Log.v("CVP_CvpDownloadUtils", "errorMsg=" + result.msgResult);
                            }
                        }
                    }
                    //TURNER_AUTH
                    if (turnerAuth) {
                        sendTurnerTokenResult(false, "", result.msgCode, result.msgResult);
                    } else {
                        sendTokenResult(false, "", result.msgCode, result.msgResult);
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
        return result;
    }
}
