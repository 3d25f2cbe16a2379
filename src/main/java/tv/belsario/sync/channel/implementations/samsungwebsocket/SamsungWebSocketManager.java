/*
 * Runs one web socket connection over AsyncWebSocket and wraps and unwraps the frames that carry
 * sync messages. Outgoing JSON is sent as an emit of a "say" event broadcast to all peers.
 * Incoming text frames are kept only when their event is "say", and their data object goes to the
 * message receiver. Flags track whether the socket is open and whether this code asked for the
 * close, so that listener callbacks can tell an intended close from a failure. Connecting while
 * open first closes the socket, and onError then starts the new connection.
 */
package tv.belsario.sync.channel.implementations.samsungwebsocket;

import android.text.TextUtils;

import java.net.URI;

import org.json.JSONObject;

import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SamsungWebSocketManager implements AsyncWebSocket.Listener {

    private static final String LOG_TAG = "SamsungWebSocketManager";

    public interface IMessageReceiver{
        void onMessageReceived(JSONObject jsonObject);
    }

    public interface IStatusCallback{
        void onConnectionSuccess();
        void onConnectionFailure(BelsarioError e);
        void onDisconnection(BelsarioError e);
    }

    private interface WebSocketDisconnectionCallback {
        void onWebSocketDisconnection();
    }

    /**
     * Outgoing frames take the form
     * {"method":"ms.channel.emit","params":{"event":"say","data":{...},"to":"broadcast"}}.
     */
    private final String KEY_METHOD = "method";
    private final String METHOD_EMIT = "ms.channel.emit";
    private final String KEY_EVENT = "event";
    private final String EVENT_SAY = "say";
    private final String KEY_DATA = "data";
    private final String KEY_TO = "to";
    private final String TO_BROADCAST= "broadcast";
    private final String KEY_PARAMS= "params";

    private URI wsURI;
    private final SamsungWebSocketManager.IMessageReceiver messageReceiver;

    private IStatusCallback statusCallback;
    private WebSocketDisconnectionCallback webSocketDisconnectionCallback;
    /**
     * Set just before this code calls client.disconnect(), and cleared by doConnect, onConnect,
     * onDisconnect and onError; onError uses it to skip the disconnection report.
     */
    private boolean isDisconnectInvokedExplicitly;

    private AsyncWebSocket client;
    /**
     * Becomes true only in onConnect or setConnectionOpen; send refuses to write while it is
     * false.
     */
    private boolean isConnectionOpen;

    public SamsungWebSocketManager(SamsungWebSocketOptions options,
                                   SamsungWebSocketManager.IMessageReceiver messageReceiver) {

        this.messageReceiver = messageReceiver;

        // Invalid options or a URL that will not parse leave wsURI null, which connect turns into
        // a connection failure.
        if(areOptionsValid(options)) {
            try {
                this.wsURI = URI.create(options.getWsURL());
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Exception while parsing wsUrl " + options.getWsURL(), e);
            }
        }
        else {
            Logger.e(LOG_TAG, "Invalid Options");
        }
    }

    private boolean areOptionsValid(SamsungWebSocketOptions options) {
        if (options == null) {
            return false;
        }

        if (TextUtils.isEmpty(options.getWsURL())) {
            return false;
        }
        return true;
    }

    public void connect(IStatusCallback statusCallback) {
        this.statusCallback = statusCallback;

        if (wsURI == null) {
            log(LogActionTag.ActionConnectFailure.toString(), "(wsUri is null)", Logger.TYPE.WARNING);
            if (statusCallback != null) {
                statusCallback.onConnectionFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "wsUri is null"));
            }
            return;
        }

        try {

            // With an open client, the old socket is closed first and doConnect waits in
            // webSocketDisconnectionCallback until onError. The explicit flag keeps that onError
            // from reporting a disconnection. Otherwise doConnect replaces the client at once.
            if (client != null && isConnectionOpen) {
                log(LogActionTag.ActionSocketDisconnect.toString(), "safe disconnect before connecting, " + getPrintableState(), Logger.TYPE.INFO);
                webSocketDisconnectionCallback = new WebSocketDisconnectionCallback() {
                    @Override
                    public void onWebSocketDisconnection() {
                        doConnect();
                    }
                };
                isDisconnectInvokedExplicitly = true;
                client.disconnect();
            } else {
                doConnect();
            }

        }  catch (Exception e){
            Logger.e(LOG_TAG, "Exception while creating and connecting to the client", e);
            if(statusCallback != null){
                statusCallback.onConnectionFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "Error in creating and connecting to client"));
            }
        }
    }

    private void doConnect() {
        log(LogActionTag.ActionSocketConnect.toString(), getPrintableState(), Logger.TYPE.INFO);
        // Clears the state left by the previous socket; isConnectionOpen stays false until
        // onConnect.
        isConnectionOpen = false;
        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;
        client = new AsyncWebSocket(wsURI, this, null);
        client.connect();
    }

    /**
     * Drops the client and any pending reconnect at once, without waiting for a close callback, so
     * a deferred connect started by connect will not run. The explicit flag stays set, so the
     * onError from this close reports no disconnection.
     */
    public void disconnect() {
        log(LogActionTag.ActionSocketDisconnect.toString(), "disconnect from the top, " + getPrintableState(), Logger.TYPE.INFO);
        if (client != null) {
            isDisconnectInvokedExplicitly = true;
            client.disconnect();
        }
        isConnectionOpen = false;
        client = null;
        webSocketDisconnectionCallback = null;
    }

    public void send(JSONObject jsonObject, ICommandCallback<Boolean> callback) {
        // Writes only while the socket is open. Success is reported as soon as client.send
        // returns, without any reply from the peer.
        if(client != null && isConnectionOpen) {
            try {
                JSONObject websocketMessage = new JSONObject();
                websocketMessage.put(KEY_METHOD, METHOD_EMIT);
                JSONObject params = new JSONObject();
                params.put(KEY_EVENT, EVENT_SAY);
                params.put(KEY_DATA, jsonObject);
                params.put(KEY_TO, TO_BROADCAST);
                websocketMessage.put(KEY_PARAMS, params);

                client.send(websocketMessage.toString());
            } catch (Exception e) {
                Logger.e(LOG_TAG, "Exception while sending message", e);
                if(callback != null) {
                    callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "Send Error"));
                }
                return;
            }

            if(callback != null) {
                callback.onSuccess(true);
            }
            return;
        }
        else {
            log(LogActionTag.ActionSendFail.toString(), "(Invalid client) client = " + client, Logger.TYPE.WARNING);
            if(callback != null){
                callback.onFailure(BelsarioError.newError("WEB_SOCKET_ERROR", "No connection"));
            }
        }
    }

    @Override
    public void onConnect() {
        log(LogActionTag.ActionSocketOpen.toString(), getPrintableState(), Logger.TYPE.INFO);
        isConnectionOpen = true;
        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;
        if(statusCallback != null){
            statusCallback.onConnectionSuccess();
        }
    }

    @Override
    public void onMessage(String message) {
        Logger.d(LOG_TAG, "onMessage with message = " + message);
        JSONObject jsonObject;
        // A frame is dropped unless it is non-empty JSON with event "say", in any letter case, and
        // an object under "data". For example, {"event":"say","data":{"a":1}} delivers {"a":1}.
        if(TextUtils.isEmpty(message)) {
            log(LogActionTag.ActionDropReceive.toString(), "(invalid message)", Logger.TYPE.WARNING);
            return;
        }

        try {
            jsonObject = new JSONObject(message);
            if(!jsonObject.optString(KEY_EVENT).equalsIgnoreCase(EVENT_SAY)) {
                log(LogActionTag.ActionDropReceive.toString(), "(not a say event)", Logger.TYPE.WARNING);
                return;
            }
            jsonObject = jsonObject.optJSONObject(KEY_DATA);
            if(jsonObject == null) {
                log(LogActionTag.ActionDropReceive.toString(), "(data not available)", Logger.TYPE.WARNING);
                return;
            }

            if(messageReceiver != null) {
                messageReceiver.onMessageReceived(jsonObject);
            }
        }catch (Exception e){
            Logger.e(LOG_TAG, "Exception while processing a received message", e);
        }
    }

    @Override
    public void onMessage(byte[] data) {
    }

    @Override
    public void onDisconnect(int code, String reason) {
        log(LogActionTag.ActionSocketClosed.toString(), "(onDisconnect with reason = " + reason + ", code = " + code + "), " + getPrintableState(), Logger.TYPE.INFO);
        isConnectionOpen = false;
        if(statusCallback != null){
            statusCallback.onDisconnection(BelsarioError.newError("WEB_SOCKET_ERROR", "onDisconnect from WebSocket with reason = " + reason + ", code = " + code));
        }

        isDisconnectInvokedExplicitly = false;
        webSocketDisconnectionCallback = null;
    }

    @Override
    public void onError(BelsarioError e) {
        log(LogActionTag.ActionSocketClosed.toString(), "(onError with error = " + (e!=null? e.getError() + ":" + e.getMessage(): "unknown") + "), " + getPrintableState(), Logger.TYPE.INFO);
        isConnectionOpen = false;
        if(statusCallback != null && !isDisconnectInvokedExplicitly){
            statusCallback.onDisconnection(BelsarioError.newError("WEB_SOCKET_ERROR", "onError from WebSocket with error = " + (e!=null? e.getError() + ":" + e.getMessage(): "unknown")));
        }

        isDisconnectInvokedExplicitly = false;
        if(webSocketDisconnectionCallback != null) {
            webSocketDisconnectionCallback.onWebSocketDisconnection();
            webSocketDisconnectionCallback = null;
        }
    }

    private String getPrintableState() {
        return "State {" +
                "is client available = " + (client != null) +
                ", isConnectionOpen = " + isConnectionOpen +
                ", isDisconnectInvokedExplicitly = " + isDisconnectInvokedExplicitly +
                ", is webSocketDisconnectionCallback available = " + (webSocketDisconnectionCallback != null) +
                "}";
    }

    /**
     * Pads the bracketed tag to 11 characters, so "[Open]" is followed by five spaces before the
     * text; a null text is logged as empty.
     */
    protected void log(String logEventStr, String logStr, Logger.TYPE logType) {
        if(logStr == null) {
            logStr = "";
        }
        Logger.log(LOG_TAG, String.format("%-11s %s", "["+logEventStr+"]", logStr), logType, null);
    }

    public AsyncWebSocket getClient() {
        return client;
    }

    public void setClient(AsyncWebSocket client) {
        this.client = client;
    }

    public boolean isConnectionOpen() {
        return isConnectionOpen;
    }

    /**
     * Sets the flag directly without the resets that doConnect and onConnect apply; send checks
     * this flag and the client.
     */
    public void setConnectionOpen(boolean connectionOpen) {
        isConnectionOpen = connectionOpen;
    }
}
