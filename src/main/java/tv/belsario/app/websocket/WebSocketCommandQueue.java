package tv.belsario.app.websocket;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * This class manages the (failover-enabled) websocket connection to the receiver and pipelines
 * JSON commands over it.
 */
public class WebSocketCommandQueue {

    public static final String TAG = "b";

    /**
     * The state of the connection to the receiver.
     */
    public enum ConnectionState {
        CONNECTED,
        PROCESSING_COMMAND,
        NOT_CONNECTED,
    }

    /**
     * Events that can be processed by this class
     */
    public enum SocketEvent {
        COMMAND_ADDED,
        WS_CONNECTED,
        WS_DISCONNECTED,
        COMMAND_PROCESSING_COMPLETED,
        NONE
    }

    private FailureListener reporter;
    private ConnectionState state = ConnectionState.NOT_CONNECTED;
    // Set once the websocket reports a successful connection
    private boolean connected = false;
    private URI primaryUri;
    private URI fallbackUri;
    private URI currentUri;
    private WsCommand currentCommand;
    private AsyncWebSocket webSocket;
    private TrustManager[] trustManagers;
    /**
     * Copy-on-write, so logQueue can iterate while other threads add commands.
     */
    private final List<WsCommand> commandQueue = new CopyOnWriteArrayList<>();

    public WebSocketCommandQueue(URI primaryUri, URI fallbackUri) {
        this.primaryUri = primaryUri;
        this.fallbackUri = fallbackUri;

        // Connection starts on the primary URI and moves to the fallback only after a disconnect
        // or error.
        this.currentUri = this.primaryUri;
    }

    private synchronized WsCommand getCurrentCommand() {
        return currentCommand;
    }

    private synchronized void clearCurrentCommand() {
        currentCommand = null;
    }

    private void connect() {
        if (connected) {
            return;
        }

        if (currentUri == null) {
            Logger.w(TAG, "currentUri is null, cannot connect to WebSocket");
            return;
        }

        Logger.v(TAG, "Connecting to WebSocket address = " + currentUri + " mAsyncWebSocket = " + webSocket);
        // A non-null socket means an attempt is already open or pending, so only the first caller
        // creates one.
        if (webSocket == null) {
            // Create a 'listener' and pass it into the 'transport' to setup a WebSocket connection
            webSocket = new AsyncWebSocket(currentUri, new AsyncWebSocket.Listener() {

                @Override
                public void onConnect() {
                    Logger.v(TAG, "Websocket connection success to " + currentUri);
                    connected = true;
                    processEvent(SocketEvent.WS_CONNECTED);
                }

                @Override
                public void onDisconnect(int closeCode, String reason) {
                    Logger.v(TAG, "Websocket disconnection " + currentUri + " code=" + closeCode + " reason=" + reason);
                    reportFailure(reason == null ? "unknown disconnection" : reason);

                    // When the fallback takes over, the current command stays pending, so it is
                    // not failed.
                    if (retryWithFallback()) {
                        // Success: Retrying with fallback URI
                        return;
                    }

                    // Failure: Everything failed, clean up
                    connected = false;
                    failCurrentCommand(BelsarioError.newError("GENERIC_ERROR", "Websocket disconnected"));
                    processEvent(SocketEvent.WS_DISCONNECTED);
                }

                @Override
                public void onError(BelsarioError error) {
                    Logger.v(TAG, "Websocket connection error = " + error);
                    reportFailure(error != null ? error.getLocalizedMessage() : "unknown error");

                    if (retryWithFallback()) {
                        // Success: Retrying with fallback URI
                        return;
                    }

                    // Failure: Everything failed, clean up
                    connected = false;
                    failCurrentCommand(error);
                    processEvent(SocketEvent.WS_DISCONNECTED);
                }

                @Override
                public void onMessage(String rawTextMessage) {
                    Logger.v(TAG, "Websocket got message " + rawTextMessage);
                    handleMessage(rawTextMessage);
                }

                @Override
                public void onMessage(byte[] binaryMessage) {
                    // Binary messages are ignored.
                }

            }, null);

            if (isSecure()) {
                webSocket.setTrustManagers(trustManagers);
            }

            webSocket.connect();

        } else {
            Logger.w(TAG, "Ignoring duplicate call to open websocket!");
        }
    }

    private boolean isSecure() {
        String scheme = (currentUri != null) ? currentUri.getScheme() : null;
        return (scheme != null) && scheme.equalsIgnoreCase("wss");
    }

    private void reportFailure(String reason) {
        // Reports only failures that happen before any connection is established, not drops of a
        // live session.
        if (reporter != null
                && state == ConnectionState.NOT_CONNECTED) {

            MetricsProperties props = new MetricsProperties();

            String failureValue = isSecure() ? "WSS_CONNECTION_FAILURE" : "WS_CONNECTION_FAILURE";

            props.put(MetricsProperties.Key.FAILURE_VALUE, failureValue);
            props.put(MetricsProperties.Key.FAILURE_REASON, reason);

            reporter.onFailure(props);
        }
    }

    private void handleMessage(final String rawTextMessage) {
        processResponse(rawTextMessage);
    }

    // Logs the class names of the queued commands
    private void logQueue() {
        StringBuilder sb = new StringBuilder();
        for (WsCommand cmd : commandQueue) {
            if (cmd != null) {
                sb.append(cmd.getClass().getSimpleName()).append("  ");
            }
        }
        Logger.v(TAG, "CommandQueue = [" + sb.toString() + "]");
    }

    // Clear all the commands in the queue
    public void clearQueue() {
        commandQueue.clear();
    }

    public void processResponse(String jsonString) {
        Logger.v(TAG, "ProcessResponse [" + state + "]: " + jsonString);

        // Make sure that we are in a state to process the response
        if (state == ConnectionState.PROCESSING_COMMAND) {
            try {
                JSONObject response = new JSONObject(jsonString);
                // IGNORE keeps the command current and waits for more messages from the receiver.
                WsCommand.Result result = getCurrentCommand().handleResponse(response);
                if (result == WsCommand.Result.SUCCESS || result == WsCommand.Result.FAILURE) {
                    // Move to next event
                    processEvent(SocketEvent.COMMAND_PROCESSING_COMPLETED);
                }

            } catch (JSONException e) {
                Logger.e(TAG, "ProcessResponse: Got JSONException = ", e);
                // A message that cannot be parsed fails the command, and processing moves on to
                // the next queued command.
                failCurrentCommand(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage()));
                processEvent(SocketEvent.COMMAND_PROCESSING_COMPLETED);
            }

        } else {
            Logger.v(TAG, "Got a response when no command is processing - " + jsonString);
        }
    }

    /**
     * Adding a command either opens the connection or sends it straight away if the queue is idle;
     * while a command is processing, it just waits in the queue.
     */
    public void addCommand(WsCommand wsCommand) {
        synchronized (this) {
            Logger.v(TAG, "Add command - " + wsCommand);
            commandQueue.add(wsCommand);
            processEvent(SocketEvent.COMMAND_ADDED);
        }
    }

    public synchronized void processEvent(SocketEvent event) {
        Logger.v(TAG, "Process event = " + event + ", current state = " + state);
        logQueue();

        switch (event) {
            case COMMAND_ADDED:
                if (state == ConnectionState.NOT_CONNECTED) {
                    connect();
                } else if (state == ConnectionState.CONNECTED) {
                    sendNextCommand();
                }
                break;

            case WS_CONNECTED:
                // Websocket connection successfully opened.
                // If it succeeded on the fallback URI, use it as the primary URI from
                // now on.
                // Try to start processing commands
                // Since a new set of connections to receiver is established, there is
                // no need for currentCommand from previous connection.
                state = ConnectionState.CONNECTED;
                // The URIs are compared by reference, which works because currentUri is only ever
                // assigned from one of these two fields.
                if (currentUri == fallbackUri) {
                    primaryUri = fallbackUri;
                }
                // Clearing the fallback means that a later failure of this connection does not try
                // the fallback again.
                fallbackUri = null;
                // Any command left over from the previous connection is dropped without a
                // callback.
                clearCurrentCommand();
                sendNextCommand();
                break;

            case COMMAND_PROCESSING_COMPLETED:
                // All Done! Let us go back to Connected state and try to process remaining
                // commands for execution.
                state = ConnectionState.CONNECTED;
                clearCurrentCommand();
                sendNextCommand();
                break;

            case WS_DISCONNECTED:
                // Reset so that the next added command reconnects on the primary URI
                state = ConnectionState.NOT_CONNECTED;
                clearCurrentCommand();
                // Queued commands stay in the queue, and the next COMMAND_ADDED event reconnects
                // on the primary URI.
                currentUri = primaryUri;
                webSocket = null;
                break;

            default:
                break;
        }
    }

    public void setState(ConnectionState newState) {
        this.state = newState;
    }

    public void setReporter(FailureListener newReporter) {
        this.reporter = newReporter;
    }

    public void setWebSocket(AsyncWebSocket newAsyncWebSocket) {
        this.webSocket = newAsyncWebSocket;
    }

    public synchronized void failCurrentCommand(BelsarioError error) {
        if (currentCommand != null) {
            Logger.v(TAG, "Calling command failure");
            currentCommand.fail(error);
        }
    }

    public void setTrustManagers(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    /**
     * Removing the command from the head of the queue keeps commands in FIFO order. If there is no
     * socket, the command still becomes current but nothing is sent.
     */
    public void sendNextCommand() {
        if (commandQueue.size() > 0) {
            // Pickup next command to be sent to the AsyncWebSocket and try to process it.
            setCurrentCommand(commandQueue.remove(0));
            state = ConnectionState.PROCESSING_COMMAND;
            String jsonRequest = getCurrentCommand().buildRequest().toString();
            Logger.v(TAG, "Sending JSON request = " + jsonRequest);
            if (webSocket != null) {
                webSocket.send(jsonRequest);
            }
        }
    }

    public synchronized void setCurrentCommand(WsCommand command) {
        currentCommand = command;
    }

    public boolean retryWithFallback() {
        // Returns false once the fallback is used up, is already current, or was never given.
        if (fallbackUri != null && fallbackUri != currentUri) {
            Logger.v(TAG, "Retrying with fallback uri = " + fallbackUri);
            currentUri = fallbackUri;
            // Dropping the socket is what lets connect() create a new one for the fallback URI.
            webSocket = null;
            connect();
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller affect the queue.
     */
    public List<WsCommand> getCommandQueue() {
        return commandQueue;
    }

    public ConnectionState getState() {
        return state;
    }

    public URI getCurrentUri() {
        return currentUri;
    }

    public URI getPrimaryUri() {
        return primaryUri;
    }

    public URI getFallbackUri() {
        return fallbackUri;
    }

    public AsyncWebSocket getWebSocket() {
        return webSocket;
    }

    public boolean isActive() {
        return state != ConnectionState.NOT_CONNECTED;
    }
}
