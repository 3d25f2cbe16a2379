/*
 * Command that fetches a receiver's device-info document and lets DeviceInfoParser copy fields
 * such as network name, serial number and MAC addresses into the SsdpInstance while the response
 * is parsed. action builds the URL, issues a GET through the shared AsyncHttp instance, and turns
 * the handler's success or failure into the command callback. Success reports only true, so
 * callers read the results from the device object.
 */
package tv.belsario.ecp.apps;

import android.net.Uri;

import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 *
 * Command to get ECP information about a receiver
 *
 *
 */
public class DeviceInfoCommand extends Command {

    // ------------------------
    // Properties
    // ------------------------

    private SsdpInstance device;

    // ------------------------
    // Constructors
    // ------------------------

    public DeviceInfoCommand(SsdpInstance device) {
        this.device = device;
    }

    // ------------------------
    // Command action
    // ------------------------

    @Override
    protected void action(final ICommandCallback callback) {
        DeviceInfoParser parser = new DeviceInfoParser(device);
        String url = device.controlUrl;
        Uri uri = Uri.parse(url);
        // path() replaces whatever path controlUrl carries and keeps scheme, host and port, so the
        // result is the same whether or not controlUrl ends in a slash.
        uri = uri.buildUpon().path("/query/device-info").build();

        final String getDeviceURL = uri.toString();
        AsyncHttp.getInstance().get(getDeviceURL,
                new AsyncXMLHttpResponseHandler<DeviceInfoParser>(parser) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers) {
                        Logger.d(DeviceInfoCommand.this.LOG_TAG, "Success getting deviceinfo");
                        callback.onSuccess(Boolean.valueOf(true));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable error) {
                        Logger.w(DeviceInfoCommand.this.LOG_TAG, "Failed getting deviceinfo");
                        // The status code and error are not passed on, so every failure becomes
                        // the same GENERIC_ERROR.
                        callback.onFailure(BelsarioError.newError(
                                "GENERIC_ERROR",
                                "ECPDeviceInfoCommand failed"));
                    }

                });
    }
}
