/*
 * Builds a handler chain from an array of handler codes: create walks the array in order, and
 * addHandler instantiates the matching handler and appends it to the tail of the chain built so
 * far, returning the head. Two handlers need collaborators held in static fields, so
 * setApplicationContext and setLocalReachabilityIPProvider must be called before create for those
 * codes, otherwise those handlers receive null. The statics are shared by every chain built
 * afterwards.
 */
package tv.belsario.environment.net.handler.factory;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.handler.implementations.AppStateHandler;
import tv.belsario.environment.net.handler.implementations.ConnectivityUpdateHandler;
import tv.belsario.environment.net.handler.implementations.DeduplicationHandler;
import tv.belsario.environment.net.handler.implementations.IPUpdateHandler;
import tv.belsario.environment.net.handler.implementations.NetworkChangeFilterHandler;
import tv.belsario.environment.net.handler.implementations.SerializationHandler;
import tv.belsario.environment.net.handler.implementations.WifiChangeFalsePositiveHandler;
import tv.belsario.environment.net.handler.implementations.WifiUpdateHandler;
import tv.belsario.environment.net.handler.implementations.reachability.LocalReachabilityIpProvider;

public class NetworkHandlerFactory {

    /**
     * Source-only marker for the int codes below; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Handler {
    }

    /**
     * Handler codes; their order in the array given to create, not their values, decides the chain
     * order.
     */
    public static final int NETWORK_CHANGE_FILTER = 0;
    public static final int APP_STATE = 1;
    public static final int DEDUPLICATION = 2;
    public static final int SERIALIZATION = 3;
    public static final int CONNECTIVITY_UPDATE = 4;
    public static final int IP_UPDATE = 5;
    public static final int WIFI_UPDATE = 6;
    public static final int WIFI_CHANGE_FALSE_POSITIVE = 7;

    private static Context applicationContext;
    private static LocalReachabilityIpProvider localReachabilityIpProvider;

    /**
     * Returns the first handler created, or null for an empty array. For {0, 2, 4} the chain is
     * NetworkChangeFilterHandler -> DeduplicationHandler -> ConnectivityUpdateHandler. An unknown
     * code throws IllegalArgumentException and the partly built chain is discarded.
     */
    public static INetworkHandler create(final @Handler int[] handlers) {
        INetworkHandler resultNetworkHandler = null;
        for (int handler : handlers) {
            resultNetworkHandler = addHandler(resultNetworkHandler, handler);
        }
        return resultNetworkHandler;
    }

    public static void setApplicationContext(final Context appContext) {
        // Keeps only the application-wide context of the one passed in; a null argument throws
        // NullPointerException.
        applicationContext = appContext.getApplicationContext();
    }

    public static void setLocalReachabilityIPProvider(LocalReachabilityIpProvider localReachabilityIpProvider) {
        NetworkHandlerFactory.localReachabilityIpProvider = localReachabilityIpProvider;
    }

    private static INetworkHandler addHandler(INetworkHandler currentNetworkHandler, @Handler int handler) {
        BaseNetworkHandler networkHandler = null;
        switch (handler) {
            case NETWORK_CHANGE_FILTER:
                networkHandler = new NetworkChangeFilterHandler();
                break;
            case APP_STATE:
                networkHandler = new AppStateHandler();
                break;
            case DEDUPLICATION:
                networkHandler = new DeduplicationHandler();
                break;
            case SERIALIZATION:
                networkHandler = new SerializationHandler();
                break;
            case CONNECTIVITY_UPDATE:
                networkHandler = new ConnectivityUpdateHandler();
                break;
            case IP_UPDATE:
                networkHandler = new IPUpdateHandler();
                break;
            case WIFI_UPDATE:
                // Receives whatever context setApplicationContext stored before this call.
                networkHandler = new WifiUpdateHandler();
                ((WifiUpdateHandler) networkHandler).setContext(applicationContext);
                break;
            case WIFI_CHANGE_FALSE_POSITIVE:
                // Receives whatever provider setLocalReachabilityIPProvider stored before this
                // call.
                networkHandler = new WifiChangeFalsePositiveHandler();
                ((WifiChangeFalsePositiveHandler) networkHandler).setLocalReachabilityIPProvider(localReachabilityIpProvider);
                break;
            default:
                throw new IllegalArgumentException("Unsupported handler value = " + handler);
        }
        // The first handler becomes the head; later ones go through addNext, which walks to the
        // tail, so the returned head stays the same.
        if (currentNetworkHandler == null) {
            return networkHandler;
        } else {
            currentNetworkHandler.addNext(networkHandler);
            return currentNetworkHandler;
        }
    }
}
