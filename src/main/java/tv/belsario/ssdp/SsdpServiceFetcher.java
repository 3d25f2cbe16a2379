/*
 * Fetches and completes one SSDP service description. fetchServiceInfo wraps the work in a Command
 * configured with setRetries(maxRetries), whose action downloads the XML at the given URL through
 * a DeviceDescriptionHandler built around the passed instance. On success it sets controlUrl
 * according to the search target and switches the instance to an IP-based map id; for the ECP
 * target it may also run a device-info query before reporting success. HTTP failures and
 * incomplete DIAL replies go to callback.onFailure.
 */
package tv.belsario.ssdp;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.ecp.apps.DeviceInfoCommand;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 *  Class for fetching the URL specified SSDP entry
 */

public class SsdpServiceFetcher {

    public static final String NAME = "a";

    /**
     * Read with JSONReader from the whole config JSON, hence the full path; a missing key counts
     * as true.
     */
    private static final String SHOULD_QUERY_ECP_KEY =
        "data.items.discoveryModule.scanners.ssdp.shouldQueryECP";

    /**
     * Shared by the description fetch and the device-info query.
     */
    private final int maxRetries = 2;

    private class FetchServiceInfoCommand extends Command<SsdpInstance> {

        private SsdpInstance service;
        private String url;

        public FetchServiceInfoCommand(SsdpInstance mService, String mUrl) {
            this.service = mService;
            this.url = mUrl;
        }

        @Override
        protected void action(final ICommandCallback<SsdpInstance> callback) {

            long startTimeMs = System.currentTimeMillis();
            // The handler wraps the same instance that onSuccess later inspects and edits, so both
            // act on one object.
            DeviceDescriptionHandler xmlHandler= new DeviceDescriptionHandler(service);

            AsyncHttp.getInstance().getFast(url, new AsyncXMLHttpResponseHandler<DeviceDescriptionHandler>(xmlHandler) {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable mThrowable) {

                    String theErrorMsg;

                    if (mThrowable != null) {
                        theErrorMsg = mThrowable.getLocalizedMessage();
                    } else {
                        theErrorMsg = "Unknown error getting SSDP service info";
                    }

                    long mElaspedTime = System.currentTimeMillis() - startTimeMs;
                    Logger.v(FetchServiceInfoCommand.this.LOG_TAG, "onFailure in " + mElaspedTime + " mServiceInstance:" + service.toTableRow());
                    Logger.v(FetchServiceInfoCommand.this.LOG_TAG, "FAILED get to URL=" + url + " with status=" + statusCode + " and error="
                            + theErrorMsg + " mServiceInstance:" + service.toTableRow());

                    callback.onFailure(BelsarioError.newError("COMMAND_FAILED",theErrorMsg));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers) {

                    long mElaspedTime = System.currentTimeMillis() - startTimeMs;

                    // A DIAL reply whose manufacturer and model are both still UNKNOWN after the
                    // download is reported as a failure, which SsdpScanner turns into an off state
                    // for a cached service rather than a new entry.
                    if (service.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")
                            && service.manufacturer.equalsIgnoreCase("UNKNOWN")
                            && service.modelName.equalsIgnoreCase("UNKNOWN")) {
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED","Incomplete DIAL service"));
                        return;
                    }

                    if (service.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")) {

                        if (headers != null) {
                            // Header names are compared case-insensitively; if Application-URL
                            // appears more than once the last value wins, and without it
                            // controlUrl is left unchanged.
                            for (Header theHeader : headers) {

                                if (theHeader.getName().equalsIgnoreCase("Application-URL")) {
                                    service.controlUrl = theHeader.getValue();
                                }
                            }
                        }

                        Logger.v(FetchServiceInfoCommand.this.LOG_TAG, "Found DIAL service");
                        Logger.v(FetchServiceInfoCommand.this.LOG_TAG, service.toDetailedString());
                    }

                    // For the ECP target the description URL doubles as the control URL, while for
                    // the ScalarWebAPI target the control URL is built from internalIp.
                    if (service.searchTarget.equalsIgnoreCase("roku:ecp")) {
                        service.controlUrl = service.xmlUrl;
                    }

                    if (service.searchTarget.equalsIgnoreCase("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
                        service.controlUrl = "http://" + service.internalIp + "/sony";
                    }


                    // Applied to every accepted service before success is reported, whatever its
                    // search target.
                    service.useIpAsMapId();
                    
                    Boolean queryECP = JSONReader.getBoolean(ConfigManager.getInstance().getJson(), SHOULD_QUERY_ECP_KEY, true);
                    // The device-info query only adds to the instance: both its success and its
                    // failure report the service as found.
                    if(service.searchTarget.equalsIgnoreCase("roku:ecp") && queryECP){
                        queryEcp(service, new ICommandCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean o) {
                                callback.onSuccess(service);
                            }

                            @Override
                            public void onFailure(BelsarioError myError) {
                                callback.onSuccess(service);
                            }
                        });
                    }else {
                        callback.onSuccess(service);
                    }
                }
            });
        }
    }

    private void queryEcp(SsdpInstance mService, ICommandCallback<Boolean> callback){
        new DeviceInfoCommand(mService).setRetries(maxRetries).execute(callback);
    }

    public void fetchServiceInfo(final String mUrl, final SsdpInstance mServiceInstance,
                                    ICommandCallback<SsdpInstance> callback) {

        new FetchServiceInfoCommand(mServiceInstance, mUrl).setRetries(maxRetries).execute(callback);

    }

}
