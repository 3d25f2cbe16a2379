/*
 * Bundles the per-connection clients for one device. It holds the screen description, a volume
 * client and an event manager built on the device's session controller, and a video client built
 * on the shared CurrentVideoModel. release is package-private and stops only the volume and video
 * clients. sendEventWithName is a deprecated path that logs the event and forwards it to the event
 * manager.
 */
package tv.belsario.api.session;

import org.json.JSONObject;

import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.utils.Logger;

public class BelsarioSession {

    private static final String TAG = "VZBSDK_"+BelsarioSession.class.getSimpleName();

    private BelsarioScreen belsarioScreen;
    private VolumeClient volumeClient;
    private VideoClient videoClient;

    private SyncDeviceController deviceInstance;
    private BelsarioEventManager eventManager;

    private BelsarioSession() {
        throw new RuntimeException("Must initialize BelsarioSession with a DeviceInstance");
    }

    /**
     * The volume client and the event manager share one controller, device.session. The video
     * client ignores the device and uses the process-wide CurrentVideoModel instance instead.
     */
    public BelsarioSession(Device device) {

        this.belsarioScreen = new BelsarioScreen(device);
        this.volumeClient = new VolumeClient(device.session);
        this.videoClient = new VideoClient(CurrentVideoModel.getInstance());
        this.deviceInstance = device.session;
        this.eventManager = new BelsarioEventManager(deviceInstance);

    }

    /**
     * The event manager and the screen are left untouched. After release, the video client has
     * dropped its listeners and its model, so its play, pause, seek and stop calls do nothing.
     */
    void release() {
        this.volumeClient.release();
        this.videoClient.release();
    }

    /**
     * @return Screen sub-class which maintains video status of the screen
     */
    public VideoClient getVideoClient() {
        return this.videoClient;
    }

    /**
     * @return BelsarioEventManager for sending custom events
     */
    public BelsarioEventManager getBelsarioEventManager() {
        return eventManager;
    }

    /**
     * @return Screen the session (RemotePlayer/RemoteController) is connected to
     */
    public BelsarioScreen getBelsarioScreen() {
        return this.belsarioScreen;
    }


    /**
     * @return Screen sub-class which maintains volume status of the screen
     */
    public VolumeClient getVolumeClient() {
        return volumeClient;
    }

    @Deprecated
    public void sendEventWithName(String eventName, JSONObject eventData) {
        Logger.d(TAG, "Send event = " + eventName + " with data = " + eventData);
        this.eventManager.sendEventWithName(eventName, eventData);
    }
}
