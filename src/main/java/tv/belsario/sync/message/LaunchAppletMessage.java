/*
 * Request in the app namespace; the applet name given to the constructor travels as the message
 * parameter.
 */
package tv.belsario.sync.message;

/**
 * Asks the receiver app to launch the named applet.
 */
public class LaunchAppletMessage extends SyncMessage {
    public LaunchAppletMessage(String applet) {
        mType = "req";
        mNamespace = "app";
        mName = "launch_applet";
        mParam = applet;
    }
}
