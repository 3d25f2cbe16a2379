/*
 * Builds each UDAP request as an XML envelope around a small body and posts it with AsyncHttp to
 * the SSDP instance's host. post turns any 2xx status into onSuccess(true) and every other outcome
 * into a COMMAND_FAILED error. pairOrConfirm reads the pairing key stored in LocalPrefs for this
 * service UUID, and confirmPairingKey stores it only after the TV accepts it. sendDoubleOk chains
 * two OK key presses.
 */
package tv.belsario.device.remote.protocol.udap;

import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Talks UDAP (XML envelopes posted to the TV on port 8080): pairing with the key the TV shows,
 * key presses and the app store.
 */
public class UdapClient {
    private static final String TAG = "UdapClient";
    private static final String PORT = "8080";
    private static final String KEY_OK = "20";

    private final String appStoreId;
    private final SsdpInstance instance;

    public UdapClient(String appStoreId, SsdpInstance instance) {
        this.appStoreId = appStoreId;
        this.instance = instance;
    }

    private String url(String api) {
        return "http://" + instance.getHostPart() + ":" + PORT + "/udap/api/" + api;
    }

    private void post(String api, String body, final ICommandCallback<Boolean> callback) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><api type=\"" + api + "\">" + body + "</api></envelope>";
        AsyncHttp.getInstance().postXML(url(api), xml, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // A non-2xx status can still arrive in onSuccess, so it is turned into a failure
                // here. Success always reports true, never false.
                if (statusCode >= 200 && statusCode < 300) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "UDAP " + api + " status " + statusCode));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                Logger.w(TAG, "UDAP " + api + " failed with status " + statusCode);
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "UDAP " + api + " status " + statusCode));
            }
        });
    }

    /** Pairs with the stored key when there is one, else asks the TV to show a key. */
    public void pairOrConfirm(ICommandCallback<Boolean> callback) {
        String key = LocalPrefs.getNetcastPin(instance.serviceUuid);
        // The string "NONE" marks a service with no stored key, and only then is the TV asked to
        // show one.
        if (!"NONE".equals(key)) {
            confirmPairingKey(key, callback);
        } else {
            post("pairing", "<name>showKey</name>", callback);
        }
    }

    public void confirmPairingKey(final String key, final ICommandCallback<Boolean> callback) {
        post("pairing", "<name>hello</name><value>" + key + "</value><port>" + PORT + "</port>", new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paired) {
                // The key is saved only after a 2xx response, so a rejected key is never stored
                // for this service UUID.
                LocalPrefs.setNetcastPin(instance.serviceUuid, key);
                callback.onSuccess(paired);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    public void launchAppStore(ICommandCallback<Boolean> callback) {
        post("command", "<name>AppExecute</name><auid>" + appStoreId + "</auid>", callback);
    }

    /** Presses OK twice, to accept an install prompt. */
    public void sendDoubleOk(final ICommandCallback<Boolean> callback) {
        // KEY_OK is sent as the key value, and the same body is reused for both presses.
        final String ok = "<name>HandleKeyInput</name><value>" + KEY_OK + "</value>";
        post("command", ok, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                // The second press is sent only after the first succeeds, and the caller gets only
                // its result; a failure of either press goes straight to the callback.
                post("command", ok, callback);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }
}
