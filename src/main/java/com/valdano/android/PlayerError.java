/*
 * Describes one player error: an ErrorType code, a category, an optional description, status
 * report values, and a video id and URL, plus the device model, local IP address and player
 * version captured when the object is built. Every constructor sets its own fields and then calls
 * initDeviceInfo, so each new instance walks the network interfaces once. toString joins all
 * fields with '|' in a fixed order to form a single report line. Fields a constructor does not set
 * keep their defaults: "0x0000" for nexCode, -1 for both status values and null elsewhere, which
 * print as the text "null".
 */
package com.valdano.android;

import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PlayerError {

    /**
     * Log tag "CVP_CvpPlayer", used only when reading the network interfaces fails.
     */
    private static String TAG = PlayerConstants.TAG_PREFIX + "CvpPlayer";

    private ErrorType errorType;
    private String playerVersion;
    private String deviceModel;
    private String ipAddress;
    /**
     * Every constructor except the eight-argument one leaves this default in place; likewise, -1
     * in the two status fields below means no status report was given.
     */
    private String nexCode = "0x0000";
    private String errorCategory;
    private int statusReportMsgId = -1;
    private int statusReportMsgParam = -1;
    private String videoId;
    private String videoUrl;
    private String desc;
    
    /**
     * Category strings passed as the category argument; two of them contain spaces, which toString
     * carries unchanged into the report line.
     */
    public static String PLAYER_ERROR_CATEGORY_VIDEOXML_DOWNLOAD = "VIDEOXML_DOWNLOAD";
    public static String PLAYER_ERROR_CATEGORY_VIDEOTOKEN_DOWNLOAD = "VIDEOTOKEN_DOWNLOAD";
    public static String PLAYER_ERROR_CATEGORY_INITIALIZATION = "PLAYER_INITIALIZATION";
    public static String PLAYER_ERROR_CATEGORY_ANDROID_PLAYER = "ANDROID_PLAYER";
    public static String PLAYER_ERROR_CATEGORY_VIEW_PLAYER = "WEBVIEW_PLAYER";
    public static String PLAYER_ERROR_CATEGORY_CLOSED_CAPTION = "CLOSED CAPTION";
    public static String PLAYER_ERROR_CATEGORY_BLACKOUTSERVICE = "BLACKOUT SERVICE";
    


    public PlayerError(ErrorType errorType) {
        this.errorType = errorType;
        initDeviceInfo();
    }

    /**
     * The category is also stored as the description, so it appears twice in the toString output.
     */
    public PlayerError(ErrorType errorType, String category) {
        this.errorType = errorType;
        this.errorCategory = category;
        this.desc = category;
        initDeviceInfo();
    }
    
    public PlayerError(ErrorType errorType, String category, String desc) {
        this.errorType = errorType;
        this.errorCategory = category;
        this.desc = desc;
        initDeviceInfo();
    }
    
    /**
     * remoteAddress is stored as videoUrl, and nexCode replaces the "0x0000" default.
     */
    public PlayerError(ErrorType errorType, String nexCode, String errorCategory, int statusCode, int statusCodeParam,
            String videoId, String remoteAddress, String desc) {
        this.errorType = errorType;
        this.nexCode = nexCode;
        this.errorCategory = errorCategory;
        this.statusReportMsgId = statusCode;
        this.statusReportMsgParam = statusCodeParam;
        this.videoId = videoId;
        this.videoUrl = remoteAddress;
        this.desc = desc;
        initDeviceInfo();
    }
    
    public PlayerError(ErrorType errorType, String errorCategory,
            String videoId, String remoteAddress, String desc) {
        this.errorType = errorType;
        this.errorCategory = errorCategory;
        this.videoId = videoId;
        this.videoUrl = remoteAddress;
        this.desc = desc;
        initDeviceInfo();
    }
    
    private void initDeviceInfo(){
        deviceModel = Build.MODEL;
        ipAddress = findLocalIpAddress();
        playerVersion = PlayerConstants.PLAYER_VERSION;    
    }    
    
    @Override
    public String toString(){
        StringBuffer buff = new StringBuffer();
        buff.append(getType()).append("|");
        buff.append(playerVersion).append("|");
        buff.append(deviceModel).append("|");
        buff.append(ipAddress).append("|");
        buff.append(nexCode).append("|");
        buff.append(errorCategory).append("|");
        buff.append(statusReportMsgId).append("|");
        buff.append(statusReportMsgParam).append("|");
        buff.append(videoId).append("|");
        buff.append(videoUrl).append("|");
        buff.append(desc);
        
        return buff.toString();
        
    }
    
    /**
     * Returns the code held by the ErrorType, so errorType must be non-null; otherwise this method
     * and toString throw NullPointerException.
     */
    public String getType(){
        return errorType.getType();
    }
    
    public String getNexCode(){
        return nexCode;
    }
    
    public int getStatusReportMsgId(){
        return statusReportMsgId;
    }
    
    public int getStatusReportMsgParam(){
        return statusReportMsgParam;
    }
    
    public String getVideoId(){
        return videoId;
    }
    
    public String getVideoUrl(){
        return videoUrl;
    }
    
    public String getDesc(){
        return desc;
    }
    
    public String getPlayerVersion(){
        return playerVersion;
    }
    
    public String getErrorCategory(){
        return errorCategory;
    }
    
    public String getDeviceModel(){
        return deviceModel;
    }
    
    /**
     * Each constant carries a code string that getType returns; codes are not unique, since the
     * three config-missing types share PLPChi0004 and PLAYER_LOAD_AMR_ERROR extends PLPChi1001.
     */
    public enum ErrorType {
        
        PLAYER_APP_CONFIG_XML_ERROR ("PLPChi0003"),
        PLAYER_APP_CONFIG_URL_MISSING_ERROR ("PLPChi0004"),
        PLAYER_APP_CONFIG_PROFILE_MISSING_ERROR ("PLPChi0004"),
        PLAYER_APP_CONFIG_SITE_MISSING_ERROR ("PLPChi0004"),
        PLAYER_LOAD_ERROR ("PLPChi1001"),
        PLAYER_LOAD_AMR_ERROR ("PLPChi1001-AMRC2343"),
        CONTENT_ENTRY_LOAD_ERROR ("CTVAmd2024"),
        AD_NO_SERVER_CONFIGURED_ERROR ("ADRThi4002 "),
        AD_SERVER_LOAD_ERROR ("ADLDhi4001"),
        AD_FW_MSG_ERROR ("ADRThi4012"),
        CC_IN_XML_NOT_IN_STREAM_CC_ON_ERROR ("CTCChi3000"),
        CC_IN_XML_NOT_IN_STREAM_CC_OFF_ERROR ("CTCCmd3000"),
        CC_IN_STREAM_NOT_IN_XML_ERROR ("CTCCmd3001"),
        CC_TRACK_NOT_IN_STREAM ("CTCChi3002"),   
        CC_SIDECAR_LOAD_ERROR_CC_ON ("CTCChi3005"),
        CC_SIDECAR_LOAD_ERROR_CC_OFF ("CTCCmd3005"),
        TOKEN_SERVICE_ERROR ("ASTShi0001"),
        BLACKOUT_SERVICE_ERROR ("ASBOhi0001");
        
        
        private String type;
        
        ErrorType(String type) {
            this.type = type;
        }
        
        public String getType(){
            return type;
        }
    }
    
    /**
     * Walks the interfaces and their addresses in the order the platform reports them and returns
     * the first non-loopback address, IPv4 or IPv6. Returns null when there is none, or when a
     * SocketException is raised, which is logged.
     */
    private String findLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // getHostAddress gives the textual form of both IPv4 and IPv6
                        // addresses.
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

}
