package tv.belsario.environment.net.manager;

import android.app.Application;

import androidx.annotation.NonNull;

import tv.belsario.environment.EnvironmentOptions;

/**
 * @brief Factory class used to create the NetworkManager.
 */
public class NetworkManagerFactory {

    /**
     * Create the NetworkManager instance.
     *
     * @param application Application object
     * @param environmentOptions EnvironmentOptions object
     * @return INetworkManager instance
     */
    @NonNull
    public static INetworkManager create(@NonNull Application application, @NonNull EnvironmentOptions environmentOptions) {
        // Always builds the NetworkCapabilities-based manager; LegacyNetworkManager and
        // DefaultNetworkManager are never returned from here.
        return new NewNetworkManager(application, environmentOptions);
    }
}
