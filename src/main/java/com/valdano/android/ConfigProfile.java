/*
 * Loads and holds one player configuration profile. load fetches XML through NetworkClient. For a
 * mapping profile it first fetches the mapping and picks a profile URL by site and context, then
 * fetches that. read flattens the root's child elements into the values map, which every getter
 * goes through. Values are trimmed text, stored as "name" and "name.attribute". Empty values read
 * as null. The getters return nothing useful until the callback's onLoaded has run.
 */
package com.valdano.android;

import com.valdano.android.analytics.AnalyticContext;
import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One player configuration profile: the XML at a profile URL, or, for a mapping profile, the profile that the
 * brand's mapping XML names for the site and player context. The XML's elements and their attributes are read
 * as "element" and "element.attribute" values; conviva's meta and tag children are name/value pairs.
 */
public class ConfigProfile {

	/**
	 * Only one of the two methods is called for each load.
	 */
	public interface LoadCallback {
		void onLoaded();

		void onLoadFailed(Exception e);
	}

	private final String configProfile;
	private final boolean isMapping;
	private final String site;
	/**
	 * Keyed by element name or "element.attribute"; read only adds and overwrites, so a second
	 * load merges into the first.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	/**
	 * Insertion order is kept, so the meta pairs come back in document order.
	 */
	private final Map<String, String> convivaMeta = new LinkedHashMap<String, String>();
	private final Map<String, String> convivaTag = new LinkedHashMap<String, String>();
	private AnalyticContext analyticContext;
	/**
	 * Each profile has its own client for one or two fetches.
	 */
	private final NetworkClient networkClient = new NetworkClient();

	public ConfigProfile(String configProfile, boolean isMapping, String site) {
		this.configProfile = configProfile;
		this.isMapping = isMapping;
		this.site = site;
	}

	public String getConfigProfile() {
		return configProfile;
	}

	public String getSite() {
		return site;
	}

	/**
	 * Fetches the profile (through the mapping when this is a mapping profile) and reads it. profileName picks the
	 * mapping entry of that player context.
	 */
	public void load(final LoadCallback callback, final String profileName) {
		networkClient.get(configProfile, new NetworkClientCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					Element root = parse(response);
					// A direct profile is read as it is; only a mapping needs the second fetch
					// below.
					if (!isMapping) {
						read(root);
						callback.onLoaded();
						return;
					}
					String url = mappedUrl(root, profileName);
					// No matching entry and no fallback; the failure message names both the site
					// and the context that were looked up.
					if (url == null) {
						callback.onLoadFailed(new IllegalArgumentException("No profile for site " + site + " and context " + profileName));
						return;
					}
					networkClient.get(url, new NetworkClientCallback() {
						@Override
						public void onSuccess(String profile) {
							try {
								// Parse and read errors of the second document are reported
								// through the same callback, like those of the first.
								read(parse(profile));
								callback.onLoaded();
							} catch (Exception e) {
								callback.onLoadFailed(e);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							callback.onLoadFailed(new Exception(content, error));
						}
					});
				} catch (Exception e) {
					// Covers parse errors in the mapping XML as well as exceptions from read on a
					// direct profile.
					callback.onLoadFailed(e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The response content becomes the message and the network error the cause.
				callback.onLoadFailed(new Exception(content, error));
			}
		});
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references are left unexpanded, as reference nodes in the tree.
		factory.setExpandEntityReferences(false);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return doc.getDocumentElement();
	}

	/** The url of the mapping's profile element whose site and context match, or of one with no context. */
	private String mappedUrl(Element mapping, String profileName) {
		// Holds the URL of the last matching-site profile without a context; it is used only when
		// no exact context matches.
		String fallback = null;
		NodeList profiles = mapping.getElementsByTagName("profile");
		for (int i = 0; i < profiles.getLength(); i++) {
			Element profile = (Element) profiles.item(i);
			// getAttribute returns "" for a missing site, and equalsIgnoreCase(null) is false, so
			// a null site matches nothing and the method returns null.
			if (!profile.getAttribute("site").equalsIgnoreCase(site)) continue;
			// Example: with entries (site A, context "") and (site A, context "live"), profileName
			// "LIVE" returns the second URL, and null returns the first.
			if (profileName != null && profile.getAttribute("context").equalsIgnoreCase(profileName)) return profile.getAttribute("url");
			if (profile.getAttribute("context").isEmpty()) fallback = profile.getAttribute("url");
		}
		return fallback;
	}

	private void read(Element root) {
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comment and other non-element nodes between elements are skipped.
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
			Element element = (Element) nodes.item(i);
			String name = element.getNodeName();
			// getTextContent includes the text of all descendants, so a parent element's value is
			// its children's text joined together.
			values.put(name, element.getTextContent().trim());
			NamedNodeMap attributes = element.getAttributes();
			for (int a = 0; a < attributes.getLength(); a++) {
				// Example: <freewheel section="s" api="a">x</freewheel> stores freewheel=x,
				// freewheel.section=s and freewheel.api=a.
				values.put(name + "." + attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
			}
			if (name.equals("conviva")) {
				// The "*" query returns every descendant element, not only direct children.
				NodeList pairs = element.getElementsByTagName("*");
				for (int p = 0; p < pairs.getLength(); p++) {
					Element pair = (Element) pairs.item(p);
					// Any descendant not named "meta" goes into the tag map; a repeated name keeps
					// the last value.
					Map<String, String> into = pair.getNodeName().equals("meta") ? convivaMeta : convivaTag;
					// getAttribute returns "" for a missing name or value, so such pairs are
					// stored under "" or with an empty value.
					into.put(pair.getAttribute("name"), pair.getAttribute("value"));
				}
			}
		}
		// An analytic context is built only when trackingPolicy has a non-empty src attribute; the
		// context and analytic attributes may be null.
		if (get("trackingPolicy.src") != null) {
			analyticContext = new AnalyticContext(get("trackingPolicy.src"), get("trackingPolicy.context"), get("trackingPolicy.analytic"));
		}
	}

	private String get(String key) {
		String value = values.get(key);
		// Empty and missing values are both null, so an empty element or attribute reads the same
		// as an absent one.
		return value == null || value.isEmpty() ? null : value;
	}

	private int getInt(String key) {
		try {
			// Integer.parseInt throws NumberFormatException on null as well, so a missing value
			// and a non-numeric one both give 0.
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean getFlag(String key) {
		String value = get(key);
		if (value == null) return false;
		value = value.toLowerCase(Locale.US);
		// Case-insensitive: "Yes", "TRUE" and "on" are true; "1", "no" and a missing value are
		// false.
		return value.equals("yes") || value.equals("true") || value.equals("on");
	}

	public AnalyticContext getAnalyticContext() { return analyticContext; }
	public String getTokenizerSrc() { return get("tokenizerSrc"); }
	public String getProfile() { return get("profile"); }
	public String getMediaSrc() { return get("mediaSrc"); }
	public String getMediaSrcPath() { return get("mediaSrcPath"); }
	public String getDataSrc() { return get("dataSrc"); }
	public String getServiceUrl() { return get("serviceUrl"); }
	public String getFileSelection() { return get("fileSelection"); }
	/**
	 * True only for "off" in any case; a missing logging value means logging is not off.
	 */
	public boolean isLoggingOff() { return "off".equalsIgnoreCase(get("logging")); }
	public String getFwAdApi() { return get("freewheel.api"); }
	public String getFwAdServerRootUrl() { return get("freewheel.serverRootUrl"); }
	public String getFwAdSection() { return get("freewheel.section"); }
	public int getFwAdNetworkId() { return getInt("freewheel.networkId"); }
	public int getFwAdVideoNetworkId() { return getInt("freewheel.videoNetworkId"); }
	public String getFwAdVideoAssetId() { return get("freewheel.videoAssetId"); }
	public String getFwRenderersUrl() { return get("freewheel.renderersUrl"); }
	public String getFwAdPlayerProfile() { return get("freewheel.playerProfile"); }
	public String getFwExternalSlots() { return get("freewheel.externalSlots"); }
	public int getFwSensitiveFallbackId() { return getInt("freewheel.sensitiveFallbackId"); }
	public String getFwEnableDeviceId() { return get("freewheel.enableDeviceId"); }
	public boolean isDisableFW() { return getFlag("freewheel.disabled"); }
	public String getAuditudeDomain() { return get("auditude.domain"); }
	public boolean getCreativeRepackagingEnabled() { return getFlag("auditude.creativeRepackaging"); }
	public boolean getFallbackOnInvalidCreativeEnabled() { return getFlag("auditude.fallbackOnInvalidCreative"); }
	public String getAuditudeZone() { return get("auditude.zone"); }
	public String getAuditudeMediaId() { return get("auditude.mediaId"); }
	public String getAuditudeTargetingParameters() { return get("auditude.targetingParameters"); }
	public boolean isEnableAuditude() { return getFlag("auditude.enabled"); }
	public String getCcPreviewCopy() { return get("ccPreviewCopy"); }
	public String getAppId() { return get("appId"); }
	public boolean isOcrOn() { return getFlag("ocr"); }
	public boolean isEnableConviva() { return getFlag("conviva.enabled"); }
	public boolean isEnableConvivaLive() { return getFlag("conviva.live"); }
	public boolean isEnableConvivaVod() { return getFlag("conviva.vod"); }
	/**
	 * Stores "true" or "false", which getFlag reads back, so this overrides what the XML set.
	 */
	public void setEnableConviva(boolean flag) { values.put("conviva.enabled", Boolean.toString(flag)); }
	public String getConvivaCustomerKey() { return get("conviva.customerKey"); }
	public void setConvivaCustomerKey(String value) { values.put("conviva.customerKey", value); }
	public String getConvivaServiceUrl() { return get("conviva.serviceUrl"); }
	public void setConvivaServiceUrl(String value) { values.put("conviva.serviceUrl", value); }
	public boolean isConvivaEnableLogging() { return getFlag("conviva.logging"); }
	/**
	 * The live map is returned, so caller changes show up here.
	 */
	public Map<String, String> getConvivaMeta() { return convivaMeta; }
	public Map<String, String> getConvivaTag() { return convivaTag; }
	public String getMaxBitrate() { return get("maxBitrate"); }
}
