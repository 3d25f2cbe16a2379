/*
 * Represents one queued analytics event: the URL path it is posted to, its event type, and a
 * JSONObject payload, together with the string constants used as keys and values when payloads and
 * their templates are built. PlayerUtils fills an instance from a config template and hands it to
 * AspenLogger.putEvent; the getters expose the three fields.
 */
package com.valdano.android.aspen;

import java.io.Serializable;

import org.json.JSONObject;

public class AspenEvent implements Serializable {

	/**
	 * Fixed serialization version id; changing it makes previously serialized events unreadable by
	 * Java deserialization.
	 */
	private static final long serialVersionUID = 3098710082987052565L;

	//Generic
	private String urlPath;
	/**
	 * Set from the template's eventType key; the shown builders also copy the same value into
	 * eventData.
	 */
	private String eventType;
	/**
	 * Holds eventType plus an eventData object of resolved template items, as built in
	 * PlayerUtils.
	 */
	private JSONObject eventData;

	/**
	 * Key names for payload and template entries; PlayerUtils matches template keys against
	 * eventType, urlPath and propertyName ignoring case.
	 */
	public static final String POST_PARAM_NAME_JOINTIME = "joinTime";
	public static final String POST_PARAM_NAME_TIMESTAMP = "timestamp";
	public static final String POST_PARAM_NAME_SESSION_ID = "sessionId";
	public static final String POST_PARAM_NAME_EVENT_TYPE = "eventType";
	public static final String POST_PARAM_NAME_PROTOCOL = "protocol";
	public static final String POST_PARAM_NAME_CONTENT_ID = "contentId";
	public static final String POST_PARAM_NAME_URL_PATH = "urlPath";
	public static final String POST_PARAM_NAME_PROPERTY_NAME = "propertyName";
	
	// device info
	public static final String VALUE_NOT_AVAILABLE = "N/A";
	/**
	 * Device and environment keys; networkType is also the name a system. selector must carry to
	 * be filled from the logger.
	 */
	public static final String POST_PARAM_NAME_OS_VERSION = "osVersion";
	public static final String POST_PARAM_NAME_OS_NAME = "osName";
	public static final String POST_PARAM_NAME_DEVICE_NAME = "deviceName";
	public static final String POST_PARAM_NAME_DEVICE_TYPE = "deviceType";
	public static final String POST_PARAM_NAME_DEVICE_VERSION = "deviceVersion";
	public static final String POST_PARAM_NAME_DEVICE_MODEL = "deviceModel";
	public static final String POST_PARAM_NAME_NETWORK_TYPE = "networkType";
	public static final String POST_PARAM_NAME_BANDWIDTH = "bandwidth";
	/**
	 * Possible values for the networkType entry.
	 */
	public static final String VALUE_NETWORK_TYPE_WIFI = "wifi";
	public static final String VALUE_NETWORK_TYPE_CELL= "cellular";
	public static final String POST_PARAM_NAME_PLATFORM_NAME = "platformName";
	public static final String POST_PARAM_NAME_PLATFORM_VERSION = "platformVersion";
	public static final String POST_PARAM_NAME_APPLICATION_NAME = "applicationName";
	public static final String POST_PARAM_NAME_APPLICATION_VERSION = "applicationVersion";
	public static final String POST_PARAM_NAME_CONTAINER_NAME = "containerName";
	public static final String POST_PARAM_NAME_CONTAINER_VERSION = "containerVersion";
	public static final String POST_PARAM_NAME_PLAYER_VERSION = "playerVersion";
	public static final String POST_PARAM_NAME_CONTAINER_CONFIG_URL = "containerConfigUrl";
	public static final String POST_PARAM_NAME_PLAYER_CONFIG_URL = "playerConfigUrl";

	// config Json keys
	public static final String POST_PARAM_NAME_AD_SERVER_ROOT_URL = "adServerRootUrl";
	public static final String POST_PARAM_NAME_AD_API = "adApi";
	public static final String POST_PARAM_NAME_AD_SECTION = "adSection";
	public static final String POST_PARAM_NAME_AD_PLAYER_PROFILE = "adPlayerProfile";
	public static final String POST_PARAM_NAME_AD_NETWOR_ID = "adNetworkId";
	public static final String POST_PARAM_NAME_AD_VIDEO_NETWOR_ID = "adVideoNetworkId";
	public static final String POST_PARAM_NAME_CVP_ELEMENT_ID = "cvpElementId";
	public static final String POST_PARAM_NAME_AD_SENSITIVE_FALLBACK_ID = "sensitiveFallbackId";

	
	public static final String POST_PARAM_NAME_CONTENT_TYPE = "contentType";
	public static final String POST_PARAM_NAME_VIDEO_CONTENT_COUNT = "videoContentCount";
	public static final String POST_PARAM_NAME_PLAYER_CONTEXT = "playerContext";
	public static final String POST_PARAM_NAME_CONTAINER_CONTEXT = "containerContext";
	public static final String POST_PARAM_NAME_ASPEN_UUID = "aspenUUIDToken";

	/**
	 * Plain accessors with no validation, so null is accepted for every field.
	 */
	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public JSONObject getEventData() {
		return eventData;
	}

	public void setEventData(JSONObject eventData) {
		this.eventData = eventData;
	}
}
