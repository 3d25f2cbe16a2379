/*
 * Wraps the Adobe AccessEnabler provider sign-in library in one shared object that the app drives
 * and that reports results through an AuthenticationCallbackListener. setRequestor must run first:
 * it builds the provider config URL, creates AccessEnabler with the delegate below, starts the
 * config download and registers the requestor on the caller's looper. Delegate callbacks update
 * shared fields such as selectedMvpd, targetDomain and isRequestorComplete before forwarding to
 * the listener. The WebView clients use targetDomain to decide when the login page is shown or
 * hidden. getTokenizedUrl turns an authorization into a video URL, optionally fetching a second
 * token over HTTP, and in bypass mode the public checks answer on a new thread with fixed values.
 */
package com.valdano.android.adobe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.valdano.android.utils.StringUtils;
import com.valdano.android.utils.auth.ContentMetadata;
import com.valdano.android.utils.auth.FreePreview;
import com.valdano.android.utils.auth.MessageUtils;
import com.valdano.android.utils.network.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps all sign-in state for the process; fields are shared by the delegate callbacks, the
 * WebView clients, worker threads and the public methods.
 */
public class Authentication {

    public static final String VERSION = "3.5.2";

    private static final String TAG = Authentication.class.getSimpleName();
    public static final String CLEAR_WEB_VIEW = "about:blank";

    /**
     * Codes passed to setMvpdConfigStatus by updateMvpdConfig: UNAVAILABLE and AVAILABLE before
     * the first good download, UPDATE_FAILED and UPDATED after it.
     */
    public static final int STATUS_MVPD_CONFIG_UNAVAILABLE = 0;
    public static final int STATUS_MVPD_CONFIG_AVAILABLE = 1;
    public static final int STATUS_MVPD_CONFIG_UPDATED = 2;
    public static final int STATUS_MVPD_CONFIG_UPDATE_FAILED = 3;

    /**
     * Replaces any token failure message that is null or shorter than 20 characters.
     */
    public static final String DEFAULT_ERROR_DESCRIPTION = "You are not authorized to view this content. Please contact your TV provider for further assistance.";
    public static final String ACCESS_ENABLER_FAILED = "Adobe Access Enabler initialization failed";
    public static final String ACCESS_ENABLER_MISSING = "Adobe Access Enabler missing";

    private static Authentication instance;
    /**
     * Created in setRequestor and null until then, so the non-bypass paths of the public methods
     * need setRequestor to have run.
     */
    private AccessEnabler accessEnabler;

    private AuthenticationCallbackListener authenticationCallbackListener;
    /**
     * Set by the first successful config parse; chooses between the first-time and the update
     * status codes.
     */
    private boolean areProvidersAvailable;
    /**
     * Set when AccessEnabler reports requestor status 1; after that setRequestor only reports
     * completion again.
     */
    private boolean isRequestorComplete;
    /**
     * Compared against lowercased, scheme-stripped page URLs in onPageFinished and passed as the
     * single resource to AccessEnabler.setRequestor.
     */
    private String providerUrl;
    /**
     * Provider last chosen; its mvpd id goes into the getTurnerToken request, and an empty id is
     * sent when it is null.
     */
    private Provider selectedMvpd;
    private boolean shouldBypassAdobe;
    private boolean shouldBypassTurnerToken;
    private boolean shouldCheckLastProvider;
    private String mvpdConfigSystemId;
    private String mvpdConfigCountryCode;
    /**
     * Host of the SAML login URL, non-null while a web login is in progress; it gates progress and
     * show events and is cleared when the WebView reaches an adobepass URL.
     */
    private String targetDomain;
    private String mvpdConfigUrl;
    private String turnerTokenUrl;
    /**
     * Video URL from getTokenizedUrl; while set, tokens are turned into a tokenized URL instead of
     * being passed raw. No code in this class clears it, so it also applies to later authorization
     * checks.
     */
    private String urlToTokenize;

    /**
     * Providers parsed from the config, replaced as a whole on each successful download; when
     * empty, the picker shows every provider AccessEnabler returns.
     */
    private List<Provider> mvpdProviders = new ArrayList<>();
    /**
     * Stored upper-cased so checkAuthorization can compare upper-cased ids.
     */
    private List<String> ignoredResourceIds = new ArrayList<>();

    /**
     * Receives AccessEnabler callbacks; most only log and forward, while navigateToUrl,
     * selectedProvider, setRequestorComplete and setToken also change state or reroute.
     */
    private IAccessEnablerDelegate accessEnablerDelegate = new IAccessEnablerDelegate() {

        @Override
        public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
            Log.d(TAG, "displayProviderDialog|mvpds.size=" + mvpds.size());
            // The config filters and enriches the library's list before the app sees it.
            ArrayList<Provider> providers = getProviders(mvpds);
            authenticationCallbackListener.displayProviderDialog(providers);
        }

        @Override
        public void navigateToUrl(String url) {
            Log.d(TAG, "navigateToUrl|url=" + url);
            // Only URLs containing the SAML path after position 0 start a web login; remembering
            // their host arms the WebView callbacks.
            if (url.indexOf("/authenticate/saml") > 0) {
                try {
                    targetDomain = new URL(url).getHost();
                } catch (MalformedURLException e) {
                    Log.e(TAG, "bad url", e);
                }
            }
            // Non-HTTP URLs are not shown; a fresh authentication check is made instead.
            if (url.startsWith("http")) {
                authenticationCallbackListener.navigateToUrl(url);
            } else {
                checkAuthentication();
            }
        }

        @Override
        public void preauthorizedResources(ArrayList<String> resources) {
            Log.d(TAG, "preauthorizedResources");
            authenticationCallbackListener.preauthorizedResources(resources);
        }

        @Override
        public void selectedProvider(Mvpd mvpd) {
            Log.d(TAG, "selectedProvider|mvpd=" + mvpd.getId());
            // Falls back to a bare provider carrying only the id when no config entry matches.
            Provider provider = new Provider(mvpd.getId());
            for (int i = 0; i < mvpdProviders.size(); i++) {
                Provider candidate = mvpdProviders.get(i);
                // The config id acts as a regular expression over the library's id, so a plain id
                // matches only the whole string.
                if (mvpd.getId().matches(candidate.getMvpd())) {
                    // found the provider for this mvpd so update it with the Adobe meta data
                    Log.d(TAG, "found the provider for the mvpd");
                    provider = candidate.getUpdatedProvider(mvpd);
                    break;
                }
            }
            // A provider in dark phase is deselected through setSelectedProvider(null) and
            // last-provider checking is turned off, yet it is still stored and reported below as
            // the selection.
            if (provider.isInDarkPhase()) {
                Log.d(TAG, "Provider is in dark phase. Logging out.");
                shouldCheckLastProvider = false;
                setSelectedProvider(null);
            }
            selectedMvpd = provider;
            authenticationCallbackListener.selectedProvider(selectedMvpd);
        }

        @Override
        public void sendTrackingData(Event event, ArrayList<String> parameters) {
            Log.d(TAG, "sendTrackingData");
            authenticationCallbackListener.onSendTrackingData(event, parameters);
        }

        @Override
        public void setAuthenticationStatus(int status, String extra) {
            Log.d(TAG, "setAuthenticationStatus|status=" + status + "|errorCode=" + extra);
            authenticationCallbackListener.setAuthenticationStatus(status, extra);
        }

        @Override
        public void setMetadataStatus(MetadataKey key, MetadataStatus value) {
            Log.d(TAG, "setMetadataStatus");
            authenticationCallbackListener.setMetadataStatus(key, value);
        }

        @Override
        public void setRequestorComplete(int setRequestorStatus) {
            Log.d(TAG, "setRequestorComplete|status=" + setRequestorStatus);
            // Only status 1 counts as complete; other values are forwarded without touching the
            // flag.
            if (setRequestorStatus == 1) {
                isRequestorComplete = true;
            }
            authenticationCallbackListener.setRequestorComplete(setRequestorStatus);
        }

        @Override
        public void setToken(String token, String resourceId) {
            Log.d(TAG, "setToken|resourceId=" + resourceId);
            // No pending video URL forwards the raw token; a configured, non-bypassed token URL
            // fetches the second token; otherwise the pending video URL is returned unchanged as
            // the tokenized URL.
            if (urlToTokenize != null) {
                if (turnerTokenUrl != null && !shouldBypassTurnerToken) {
                    getTurnerToken(token, resourceId);
                } else {
                    authenticationCallbackListener.setTokenizedUrl(urlToTokenize, resourceId);
                }
            } else {
                authenticationCallbackListener.setToken(token, resourceId);
            }
        }

        @Override
        public void status(AdvancedStatus advancedStatus) {
            String message = "status("
                    + advancedStatus.getId() + ", "
                    + advancedStatus.getLevel() + ", "
                    + advancedStatus.getMessage() + ", "
                    + advancedStatus.getResource() + ")";
            Log.d(TAG, message);
        }

        @Override
        public void tokenRequestFailed(String resourceId, String errCode, String errMsg) {
            Log.d(TAG, "tokenRequestFailed|resourceId=" + resourceId + "|errorCode=" + errCode + "|errorDescription=" + errMsg);
            // Example: a null or 12-character message becomes DEFAULT_ERROR_DESCRIPTION, while a
            // 20-character one passes through.
            if (errMsg == null || errMsg.length() < 20) {
                errMsg = DEFAULT_ERROR_DESCRIPTION;
            }
            authenticationCallbackListener.tokenRequestFailed(resourceId, errCode, errMsg);
        }

        // With a config, keeps only config providers that the library also lists, in config order,
        // matching ids ignoring case: config [B, A] and library [A, B, C] give [B, A]. Without a
        // config, wraps every library entry.
        private ArrayList<Provider> getProviders(ArrayList<Mvpd> mvpds) {
            ArrayList<Provider> filteredMvpds = new ArrayList<>();
            if (mvpdProviders.size() > 0) {
                //if the custom mvpdConfig provides info
                for (Provider m : mvpdProviders) {
                    for (int i = 0; i < mvpds.size(); i++) {
                        Mvpd providerAdobeInfo = mvpds.get(i);
                        if (providerAdobeInfo.getId().equalsIgnoreCase(m.getMvpd())) {
                            filteredMvpds.add(m.getUpdatedProvider(providerAdobeInfo));
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < mvpds.size(); i++) {
                    Mvpd m = mvpds.get(i);
                    filteredMvpds.add(new Provider(m.getId()).getUpdatedProvider(m));
                }
            }
            Log.d(TAG, "getProviders|filteredMvpds.size=" + filteredMvpds.size());
            return filteredMvpds;
        }

    };

    /**
     * Forwards load progress only during a web login and only for http(s) pages, so about:blank
     * and custom-scheme loads are not reported.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (targetDomain != null && view.getUrl() != null && view.getUrl().toLowerCase(Locale.US).startsWith("http")) {
                Log.d(TAG, "onProgressChanged|url=" + view.getUrl() + "|newProgress=" + newProgress);
                authenticationCallbackListener.onWebViewProgressChanged(newProgress);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (targetDomain != null && url != null && (providerUrl == null || !url.toLowerCase(Locale.US).replaceFirst("^https?://", "").startsWith(providerUrl))) {
                Log.d(TAG, "onPageFinished|url=" + url);
                authenticationCallbackListener.showWebView();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Both overloads funnel into the same string check.
            return shouldOverrideUrlLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return shouldOverrideUrlLoading(webResourceRequest.getUrl().toString());
        }

        private boolean shouldOverrideUrlLoading(String url) {
            try {
                // An adobepass-prefixed URL ends the web flow. If a login was in progress, the
                // token is fetched and targetDomain is cleared so this happens once; the listener
                // hides the WebView in either case.
                if (url.startsWith(URLDecoder.decode("adobepass", "UTF-8"))) {
                    if (targetDomain != null) {
                        accessEnabler.getAuthenticationToken();
                        targetDomain = null;
                    }
                    Log.d(TAG, "shouldOverrideUrlLoading|url=" + CLEAR_WEB_VIEW);
                    authenticationCallbackListener.hideWebView();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returning false lets the WebView load every URL itself, including the adobepass one.
            return false;
        }

    };

    /**
     * Creates the shared instance on first use; every later caller gets the same object and state.
     */
    static public Authentication getInstance() {
        if (instance == null) {
            instance = new Authentication();
        }
        return instance;
    }

    /**
     * In Adobe mode this clears the provider in AccessEnabler; in bypass mode setSelectedProvider
     * instead reports status 1 through getAuthenticationToken.
     */
    public void cancelLogin() {
        Log.d(TAG, "cancelLogin");
        setSelectedProvider(null);
    }

    public void checkAuthentication() {
        Log.d(TAG, "checkAuthentication");
        // Bypass answers on a new thread with status 1 and an empty code, and does nothing when no
        // listener is set.
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("checkAuthentication") {
                    @Override
                    public void run() {
                        authenticationCallbackListener.setAuthenticationStatus(1, "");
                    }
                }.start();
            }
        } else {
            accessEnabler.checkAuthentication();
        }
    }

    public void checkAuthorization(final String resourceId) {
        Log.d(TAG, "checkAuthorization");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("checkAuthorization") {
                    @Override
                    public void run() {
                        // Bypass returns the pending video URL unchanged when there is one,
                        // otherwise an empty token.
                        if (urlToTokenize != null) {
                            authenticationCallbackListener.setTokenizedUrl(urlToTokenize, resourceId);
                        } else {
                            authenticationCallbackListener.setToken("", resourceId);
                        }
                    }
                }.start();
            }
        } else if (urlToTokenize != null && turnerTokenUrl != null && !shouldBypassTurnerToken && ignoredResourceIds.contains(resourceId.toUpperCase())) {
            // Ids in ignoredResourceIds skip Adobe authorization when a video URL and a token URL
            // are set; the second token is requested with an empty Adobe token. The id is
            // upper-cased to match how setIgnoredResourceIds stores entries.
            getTurnerToken("", resourceId);
        } else {
            accessEnabler.checkAuthorization(resourceId);
        }
    }

    public void checkAuthorization(final String resourceId, final ContentMetadata metadata) {
        // The MRSS string, with the id set inside it, becomes the resource id for AccessEnabler
        // and for the ignored-id check.
        metadata.setResourceId(resourceId);
        checkAuthorization(metadata.toMRSSString());
    }

    public void checkPreauthorizedResources(final ArrayList<String> resources) {
        Log.d(TAG, "checkPreauthorizedResources");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("checkPreauthorizedResources") {
                    @Override
                    public void run() {
                        authenticationCallbackListener.preauthorizedResources(resources);
                    }
                }.start();
            }
        } else {
            accessEnabler.checkPreauthorizedResources(resources);
        }
    }

    /**
     * Placeholder for bypass mode: id adobeBypass, enabled, not visible, not primary, not in dark
     * phase, with empty strings in the other fields.
     */
    private Provider createDummyProvider() {
        Provider provider = new Provider("adobeBypass");
        provider.setClickThroughUrl("");
        provider.setCobrandingImageTemplate("");
        provider.setCountryCodes(new String[]{""});
        provider.setDarkPhaseMessage("");
        provider.setDisplayName("");
        provider.setEnabled(true);
        provider.setInDarkPhase(false);
        provider.setLoginMethod("");
        provider.setMvpd("");
        provider.setPickerImageTemplate("");
        provider.setPickerUserMessage("");
        provider.setPrimary(false);
        provider.setVisible(false);
        return provider;
    }

    public void getAuthentication() {
        Log.d(TAG, "getAuthentication");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("getAuthentication") {
                    @Override
                    public void run() {
                        authenticationCallbackListener.setAuthenticationStatus(1, "");
                    }
                }.start();
            }
        } else {
            accessEnabler.getAuthentication();
        }
    }

    public void getAuthenticationToken() {
        Log.d(TAG, "getAuthenticationToken");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("getAuthenticationToken") {
                    @Override
                    public void run() {
                        authenticationCallbackListener.setAuthenticationStatus(1, "");
                    }
                }.start();
            }
        } else {
            accessEnabler.getAuthenticationToken();
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the list affect the ignored-id check.
     */
    public List<String> getIgnoredResourceIds() {
        return ignoredResourceIds;
    }

    public void getMetadata(final MetadataKey key) {
        Log.d(TAG, "getMetadata");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("getMetadata") {
                    @Override
                    public void run() {
                        // Bypass reports a null status for the requested key.
                        authenticationCallbackListener.setMetadataStatus(key, null);
                    }
                }.start();
            }
        } else {
            accessEnabler.getMetadata(key);
        }
    }

    public String getMvpdConfigCountryCode() {
        return mvpdConfigCountryCode;
    }

    /**
     * Both image templates are required at the top level and copied to every provider; a missing
     * mvpd array yields an empty list. Any parse error is logged and rethrown so updateMvpdConfig
     * can report it.
     */
    private List<Provider> getMvpds(String text) throws Exception {
        List<Provider> providers = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            String cobraImgTemplate = json.getString("cobrandingImgTemplate");
            String primaryImgTemplate = json.getString("primaryImgTemplate");

            if (json.has("mvpd")) {
                JSONArray mvpdArray = json.getJSONArray("mvpd");
                for (int i = 0; i < mvpdArray.length(); i++) {
                    JSONObject obj = mvpdArray.getJSONObject(i);

                    //Check if null
                    if (obj != null) {
                        Provider providerObj = new Provider();
                        providerObj.setCobrandingImageTemplate(cobraImgTemplate);
                        providerObj.setPickerImageTemplate(primaryImgTemplate);

                        //If has specific platform settings
                        if (obj.has(mvpdConfigSystemId)) {
                            JSONObject platformObj = obj.getJSONObject(mvpdConfigSystemId);
                            if (platformObj.has("enabled")) {
                                providerObj.setEnabled(platformObj.getBoolean("enabled"));
                            }
                            if (platformObj.has("loginMethod")) {
                                providerObj.setLoginMethod(platformObj.getString("loginMethod"));
                            }
                            if (platformObj.has("callbackUrl")) {
                                providerObj.setClickThroughUrl(platformObj.getString("callbackUrl"));
                            }
                        }

                        // Entries that are not enabled after the platform block are dropped
                        // entirely.
                        if (providerObj.isEnabled()) {
                            if (obj.has("id")) {
                                providerObj.setMvpd(obj.getString("id"));
                            }
                            if (obj.has("country")) {
                                // One or more '|' separate the codes: "US|CA" and "US||CA" both
                                // give [US, CA].
                                providerObj.setCountryCodes(obj.getString("country").split("[|]+")); //{"US", "CA"} Split to array
                            }
                            if (obj.has("displayName")) {
                                providerObj.setDisplayName(obj.getString("displayName"));
                            }
                            if (obj.has("primaryOrder")) {
                                // The presence of primaryOrder alone makes the provider primary.
                                providerObj.setPrimaryOrder(obj.getInt("primaryOrder"));
                                providerObj.setPrimary(true);
                            }
                            if (obj.has("visible")) {
                                providerObj.setVisible(obj.getBoolean("visible"));
                            }
                            if (obj.has("darkphase")) {
                                providerObj.setDarkPhaseMessage(MessageUtils.createMessage(obj.getJSONObject("darkphase")));
                                // The presence of darkphase marks the provider as in dark phase,
                                // which makes the delegate's selectedProvider deselect it.
                                providerObj.setInDarkPhase(true);
                            }
                            if (obj.has("pickerUserMsg")) {
                                providerObj.setPickerUserMessage(MessageUtils.createMessage(obj.getJSONObject("pickerUserMsg")));
                            }
                            if (obj.has("providerData")) {
                                providerObj.setProviderData(obj.getJSONObject("providerData"));
                            }
                            providers.add(providerObj);
                        }
                    } else {
                        Log.d(TAG, "not getting providers");
                    }
                }
            } else {
                Log.d(TAG, "failed here");
            }
        } catch (Exception e) {
            Log.e(TAG, "config parse failed", e);
            throw e;
        }
        return providers;
    }

    private String getPathForToken(String urlToTokenize) {
        String path = "";
        if (urlToTokenize != null) {
            path = urlToTokenize.substring(0, urlToTokenize.lastIndexOf('/') + 1);
            if (path.toLowerCase(Locale.US).startsWith("http://") || path.toLowerCase(Locale.US).startsWith("https://")) {
                try {
                    // On a malformed URL the prefix keeps its scheme and host.
                    path = new URL(path).getPath();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            path += "*";
        }
        Log.d(TAG, "getPathForToken|path=" + path);
        return path;
    }

    public void getSelectedProvider() {
        Log.d(TAG, "getSelectedProvider");
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            if (authenticationCallbackListener != null) {
                new Thread("getSelectedProvider") {
                    @Override
                    public void run() {
                        // Bypass stores the placeholder as the selection before reporting it.
                        selectedMvpd = createDummyProvider();
                        authenticationCallbackListener.selectedProvider(selectedMvpd);
                    }
                }.start();
            }
        } else {
            accessEnabler.getSelectedProvider();
        }
    }

    public void getTokenizedUrl(String videoUrl, String resourceId) {
        Log.d(TAG, "getTokenizedUrl|videoUrl=" + videoUrl + "|resourceId=" + resourceId);
        // Stored before the check so setToken and the bypass branch return a tokenized URL instead
        // of a raw token.
        urlToTokenize = videoUrl;
        checkAuthorization(resourceId);
    }

    public void getTokenizedUrl(String videoUrl, String resourceId, ContentMetadata metadata) {
        Log.d(TAG, "getTokenizedUrl|videoUrl=" + videoUrl + "|resourceId=" + resourceId + "|metadata=" + metadata.toMRSSString());
        urlToTokenize = videoUrl;
        checkAuthorization(resourceId, metadata);
    }

    private void getTurnerToken(final String token, final String resourceId) {
        Log.d(TAG, "getTurnerToken|resourceId=" + resourceId);
        // Runs on its own thread: builds the request URL, reads the XML reply and reports through
        // either setTokenizedUrl or tokenRequestFailed.
        new Thread("getTurnerToken") {
            @Override
            public void run() {
                // clientTime stays 0 when the local time values lack the key or the lookup throws.
                int localTime = 0;
                String errorCode, errorMsg;
                String encodedToken = token;
                try {
                    // The Adobe token is URL-encoded before it goes into the query string.
                    encodedToken = URLEncoder.encode(encodedToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                XPath xPath = XPathFactory.newInstance().newXPath();
                try {
                    JSONObject appData = new JSONObject();
                    try {
                        Map<String, Integer> localValues = FreePreview.getInstance().getLocalTimeValues();
                        if (localValues.containsKey("localTime")) {
                            localTime = localValues.get("localTime");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "failed to report local values", e);
                    }
                    appData.put("clientTime", localTime);
                    String url = turnerTokenUrl;
                    String param = "?";
                    if (url.indexOf("?") > 0) {
                        param = "&";
                    }
                    String mvpd = "";
                    if (selectedMvpd != null) {
                        mvpd = selectedMvpd.getMvpd();
                    }
                    // The request carries the wildcard path from getPathForToken, the selected
                    // mvpd id and JSON appData holding clientTime; the Adobe token and its type
                    // are appended only after the isEmptyOrNull check on the encoded token.
                    url += param + "path=" + getPathForToken(urlToTokenize) + "&mvpd=" + mvpd + "&appData=" + URLEncoder.encode(appData.toString(), "utf-8");
                    if (!StringUtils.isEmptyOrNull(encodedToken)) {
                        url += "&accessToken=" + encodedToken + "&accessTokenType=adobe";
                    }
                    Log.d(TAG, "getTurnerToken|url=" + turnerTokenUrl);
                    // Reads the response stream directly and selects the auth elements; only the
                    // first one is used.
                    NodeList nodes = (NodeList) xPath.evaluate("auth", new InputSource(new URL(url).openStream()), XPathConstants.NODESET);
                    if (nodes != null) {
                        Element node = (Element) nodes.item(0);
                        if (node != null) {
                            String turnerToken = xPath.evaluate("token", node);
                            // A non-empty token goes into the video URL as hdnts; otherwise
                            // error/code and error/msg from the same element are reported.
                            if (!StringUtils.isEmptyOrNull(turnerToken)) {
                                Log.d(TAG, "setTokenizedUrl|resourceId=" + resourceId);
                                // The returned token is appended with "?", or with "&" when the
                                // video URL already carries a query string.
                                authenticationCallbackListener.setTokenizedUrl(urlToTokenize + (urlToTokenize.indexOf('?') >= 0 ? "&" : "?") + "hdnts=" + turnerToken, resourceId);
                            } else {
                                errorCode = xPath.evaluate("error/code", node);
                                errorMsg = xPath.evaluate("error/msg", node);
                                Log.e(TAG, "tokenRequestFailed|errCode=" + errorCode + "|errMsg=" + errorMsg);
                                authenticationCallbackListener.tokenRequestFailed(resourceId, errorCode, errorMsg);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network, URL and XML errors all report the fixed code TurnerTokenFailed with
                    // the exception text.
                    authenticationCallbackListener.tokenRequestFailed(resourceId, "TurnerTokenFailed", e.toString());
                }
            }
        }.start();
    }

    public boolean isRequestorComplete() {
        return isRequestorComplete;
    }

    public void logout() {
        Log.d(TAG, "logout");
        // The local selection is cleared first; AccessEnabler is null when setRequestor never
        // created it.
        selectedMvpd = null;
        if (accessEnabler != null) {
            accessEnabler.logout();
        }
    }

    public void setAuthenticationCallbackListener(AuthenticationCallbackListener listener) {
        Log.d(TAG, "setAuthenticationCallbackListener");
        authenticationCallbackListener = listener;
    }

    public void setBypassAdobe(boolean shouldBypassAdobe) {
        Log.d(TAG, "setBypassAdobe|shouldBypassAdobe=" + shouldBypassAdobe);
        this.shouldBypassAdobe = shouldBypassAdobe;
    }

    public void setBypassTurnerToken(boolean shouldBypassTurnerToken) {
        Log.d(TAG, "setBypassTurnerToken|shouldBypassTurnerToken=" + shouldBypassTurnerToken);
        this.shouldBypassTurnerToken = shouldBypassTurnerToken;
    }

    public void setCheckLastProvider(boolean shouldCheckLastProvider) {
        Log.d(TAG, "setCheckLastProvider|shouldCheckLastProvider=" + shouldCheckLastProvider);
        this.shouldCheckLastProvider = shouldCheckLastProvider;
    }

    public void setIgnoredResourceIds(List<String> resourceIds) {
        Log.d(TAG, "setIgnoredResourceIds|resourceIds=" + resourceIds);
        for (String resourceId : resourceIds) {
            // Appends upper-cased ids; earlier entries are kept and duplicates are not removed.
            ignoredResourceIds.add(resourceId.toUpperCase());
        }
    }

    public void setRequestor(Context context, String mvpdConfigUrl, String mvpdConfigCountryCode, String mvpdConfigSystemId,
                                 final String requestorId, final String providerUrl, String adobeClientId, String adobeClientSecret, String appVi)
            throws AccessEnablerMissingException, AuthenticationException {
        // Must run before the Adobe paths of other methods, on a thread with a Looper, because the
        // Handler below binds to the calling thread.
        Log.d(TAG, "setRequestor");
        // Once AccessEnabler reported completion, or in bypass mode, nothing is created again;
        // completion status 1 is reported on a new thread.
        if (isRequestorComplete || shouldBypassAdobe) {
            Log.d(TAG, "bypassing setRequestor");
            if (authenticationCallbackListener != null) {
                new Thread("setRequestorComplete") {
                    @Override
                    public void run() {
                        authenticationCallbackListener.setRequestorComplete(1);
                    }
                }.start();
            }
        } else {
            this.mvpdConfigCountryCode = mvpdConfigCountryCode;
            this.mvpdConfigSystemId = mvpdConfigSystemId.toLowerCase(Locale.US);
            this.providerUrl = providerUrl;

            // Adds platform and country only when the config URL lacks them, e.g.
            // "...json?platform=x" with country US becomes "...json?platform=x&country=US".
            Set<String> keys = Uri.parse(mvpdConfigUrl).getQueryParameterNames();
            Uri.Builder builder = Uri.parse(mvpdConfigUrl).buildUpon();
            if (!keys.contains("platform")) {
                builder.appendQueryParameter("platform", this.mvpdConfigSystemId);
            }
            if (!keys.contains("country")) {
                builder.appendQueryParameter("country", this.mvpdConfigCountryCode);
            }
            this.mvpdConfigUrl = builder.build().toString();

            try {
                accessEnabler = AccessEnabler.Factory.getInstance(context, adobeClientId, adobeClientSecret);
                AccessEnabler.setDelegate(accessEnablerDelegate);
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "AccessEnabler missing", e);
                throw new AccessEnablerMissingException(ACCESS_ENABLER_MISSING + " " + e);
            } catch (Exception e) {
                Log.e(TAG, "AccessEnabler creation failed", e);
                throw new AuthenticationException(ACCESS_ENABLER_FAILED + " " + e);
            }
            // The download runs asynchronously and reports through setMvpdConfigStatus.
            if (mvpdConfigUrl != null) {
                updateMvpdConfig();
            }
            if (appVi != null) {
                Map<String, String> options = new HashMap<>();
                // appVi is forwarded as the ap_vi option.
                options.put("ap_vi", appVi);
                accessEnabler.setOptions(options);
            }
            // The worker thread only posts back to this Handler, so AccessEnabler.setRequestor
            // runs on the calling thread's looper after this method returns.
            final Handler handler = new Handler();
            new Thread("setRequestor") {
                @Override
                public void run() {
                    handler.post(() -> {
                        // A non-empty providerUrl is passed as the single resource; otherwise the
                        // requestor is set without resources.
                        if (!StringUtils.isEmptyOrNull(providerUrl)) {
                            ArrayList<String> resources = new ArrayList<>();
                            resources.add(providerUrl);
                            accessEnabler.setRequestor(requestorId, resources);
                        } else {
                            accessEnabler.setRequestor(requestorId);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * In bypass mode the id is ignored and status 1 is reported; otherwise the matching config
     * provider is recorded before AccessEnabler is told, and null passes through as a deselection.
     */
    public void setSelectedProvider(String mvpdId) {
        Log.d(TAG, "setSelectedProvider|mvpdId=" + mvpdId);
        if (shouldBypassAdobe) {
            Log.d(TAG, "bypassing Adobe");
            getAuthenticationToken();
        } else {
            if (mvpdId != null) {
                for (Provider provider : mvpdProviders) {
                    // Here mvpdId is the regular expression, the reverse of the match in the
                    // delegate's selectedProvider.
                    if (provider.getMvpd().matches(mvpdId)) {
                        selectedMvpd = provider;
                        break;
                    }
                }
            }
            accessEnabler.setSelectedProvider(mvpdId);
        }
    }

    public void setTurnerTokenUrl(String turnerTokenUrl) {
        Log.d(TAG, "setTurnerTokenUrl|turnerTokenUrl=" + turnerTokenUrl);
        this.turnerTokenUrl = turnerTokenUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView webView) {
        Log.d(TAG, "setWebView");

        /*
         * Force the web view to take focus when the user touches it.
         */
        webView.setOnTouchListener((view, event) -> {
            int eventAction = event.getAction();
            if ((eventAction == MotionEvent.ACTION_DOWN) || (eventAction == MotionEvent.ACTION_UP)) {
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
            }
            // Returning false leaves the touch to the WebView's own handling after focus is taken.
            return false;
        });

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
    }

    public boolean shouldBypassAdobe() {
        return shouldBypassAdobe;
    }

    public boolean shouldBypassTurnerToken() {
        return shouldBypassTurnerToken;
    }

    public boolean shouldCheckLastProvider() {
        return shouldCheckLastProvider;
    }

    /**
     * Downloads from the stored mvpdConfigUrl and reports one of the four status codes; both
     * callbacks call the listener directly, so one must be set by then.
     */
    public void updateMvpdConfig() {
        Log.d(TAG, "updateMvpdConfig|mvpdConfigUrl=" + mvpdConfigUrl);
        new NetworkClient().get(mvpdConfigUrl, new NetworkClientCallback() {

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                Log.e(TAG, mvpdConfigUrl + " download failed", e);
                if (!areProvidersAvailable) {
                    authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_UNAVAILABLE);
                } else {
                    authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_UPDATE_FAILED);
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    List<Provider> providers = getMvpds(content);
                    Log.d(TAG, mvpdConfigUrl + " download success|providers.size=" + providers.size());
                    // The whole list is swapped, so providers missing from the new config drop out
                    // of the picker.
                    mvpdProviders = providers;
                    if (!areProvidersAvailable) {
                        authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_AVAILABLE);
                        // The flag flips after the first AVAILABLE, so later successes report
                        // UPDATED.
                        areProvidersAvailable = true;
                    } else {
                        authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_UPDATED);
                    }
                } catch (Exception e) {
                    Log.e(TAG, mvpdConfigUrl + " parsing failed", e);
                    if (!areProvidersAvailable) {
                        authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_UNAVAILABLE);
                    } else {
                        authenticationCallbackListener.setMvpdConfigStatus(STATUS_MVPD_CONFIG_UPDATE_FAILED);
                    }
                }
            }

        });
    }

    public void updateMvpdConfig(String url) {
        // Uses the URL as given, without the platform and country parameters setRequestor adds,
        // and keeps it for later refreshes.
        mvpdConfigUrl = url;
        updateMvpdConfig();
    }

}
