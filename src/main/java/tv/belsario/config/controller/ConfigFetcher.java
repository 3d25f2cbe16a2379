/*
 * Static entry points that build a request URL, run a fetch command with a timeout (and retries,
 * except for the IPv6 lookup), and pass the outcome to the caller's callback. The main config goes
 * through ConfigResponseParser, while the IP lookups store their address in ConfigDB themselves
 * before reporting. URLs read appId from ConfigDB and urlMode at call time, so both must be set
 * before a fetch, and a change affects only later fetches.
 */
package tv.belsario.config.controller;

import android.net.Uri;

import org.json.JSONException;

import tv.belsario.config.api.URLMode;
import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.applet.AppletResponseParser;
import tv.belsario.config.controller.commands.FetchAppletConfigCommand;
import tv.belsario.config.controller.commands.FetchConfigCommand;
import tv.belsario.config.controller.commands.FetchExternalIPAddressCommand;
import tv.belsario.config.controller.commands.FetchIPv6AddressCommand;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Fetches the cloud config of the app and stores it in the ConfigDB. The config service's address
 * comes from the system property belsario.config.url when it is set, else from the URL mode.
 */
public class ConfigFetcher {

    private static final String LOG_TAG = "ConfigFetcher";

    public static final String CONFIG_URL_PROPERTY = "belsario.config.url";

    private static final String PRODUCTION_URL = "https://config.service.example";
    private static final String STAGING_URL = "https://staging-config.service.example";

    /**
     * Retry count passed to every command except the IPv6 one, which sets only the timeout.
     */
    private static final int RETRIES = 3;
    private static final long TIMEOUT_MS = 30000;

    /**
     * Public and volatile so it can be switched from any thread; it is read on every URL build.
     */
    public static volatile URLMode urlMode = URLMode.PRODUCTION;

    static String getBaseUrl() {
        String url = System.getProperty(CONFIG_URL_PROPERTY);
        // A non-empty system property overrides the mode; otherwise both staging modes use the
        // staging base, and every other mode uses the production base.
        if (url != null && !url.isEmpty()) {
            return url;
        }
        return (urlMode == URLMode.STAGING || urlMode == URLMode.STAGING_TEST) ? STAGING_URL : PRODUCTION_URL;
    }

    static String getUrl(String path) {
        // appendEncodedPath adds the path as given, while query values are percent-encoded. Path
        // v1/config with appId a1 in STAGING_TEST mode gives the staging base plus
        // /v1/config?appId=a1&deviceType=…&test=true.
        Uri.Builder builder = Uri.parse(getBaseUrl()).buildUpon().appendEncodedPath(path)
                .appendQueryParameter("appId", new ConfigDB().getAppId())
                .appendQueryParameter("deviceType", IDUtils.getMyDeviceType());
        if (urlMode == URLMode.PRODUCTION_TEST || urlMode == URLMode.STAGING_TEST) {
            builder.appendQueryParameter("test", "true");
        }
        return builder.build().toString();
    }

    /** Fetches without waiting for the outcome. */
    public static void fetch() {
        // With a null callback, neither success nor failure is reported.
        fetch(null);
    }

    /** Fetches and parses the config; onSuccess(true) once the ConfigDB holds it. */
    public static void fetch(final ICommandCallback<Boolean> callback) {
        new FetchConfigCommand(getUrl("v1/config")).setRetries(RETRIES).setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Only JSONException and runtime failures become a JSON_ERROR;
                            // String.valueOf turns an absent message into the text null.
                            new ConfigResponseParser().parse(response);
                        } catch (JSONException | RuntimeException e) {
                            Logger.e(LOG_TAG, "Could not parse the config", e);
                            if (callback != null) {
                                callback.onFailure(BelsarioError.newError(BelsarioError.JSON_ERROR, String.valueOf(e.getMessage())));
                            }
                            // Returning here keeps a failed parse from also reporting success.
                            return;
                        }
                        // Success is reported only after parse has returned normally.
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    /**
     * Unlike fetch, this method and the IP lookups call the callback without a null check, so it
     * must not be null.
     */
    public static void fetchAppletConfig(final ICommandCallback<AppletConfig> callback) {
        new FetchAppletConfigCommand(getUrl("v1/applet")).setRetries(RETRIES).setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The parsed applet config goes to the caller as it is; nothing here
                        // stores it in ConfigDB.
                        callback.onSuccess(new AppletResponseParser().parse(response));
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
    }

    public static void fetchExternalIPV4Address(final ICommandCallback<Boolean> callback) {
        new FetchExternalIPAddressCommand(getUrl("v1/config")).setRetries(RETRIES).setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<String>() {
                    @Override
                    public void onSuccess(String address) {
                        // Stored before onSuccess, so the callback can already read the address
                        // from ConfigDB.
                        new ConfigDB().setExternalIPV4Address(address);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
    }

    public static void fetchIPv6Address(final ICommandCallback<String> callback) {
        // No retry count is set here, so the command's own setting applies.
        new FetchIPv6AddressCommand(getUrl("v1/ip")).setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<String>() {
                    @Override
                    public void onSuccess(String address) {
                        // Stored first, then also passed to the caller directly.
                        new ConfigDB().setIPv6Address(address);
                        callback.onSuccess(address);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
    }
}
