package com.wm.featureflag

import android.content.Context
import com.wm.featureflag.model.ClientConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Factory for creating instances of FlagClient
 */
object FlagClientFactory {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope's Job, so later
     * createClient or createClientAsyncRemote calls with a callback still run their onComplete.
     */
    private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The SupervisorJob keeps one failed child from cancelling its siblings, so background work
     * started by one client's implementations survives a failure in another's. This scope is
     * shared by every client the factory creates.
     */
    private val libraryScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Create a new instance of the FlagClient with Android android.content.Context.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration immutable for the lifetime of the instance
     *  of FlagClient created here
     * @param fallbackConfigurationJsonFileInAssets - a filename in apk assets directory with flag configuration data
     * @param onComplete - invoked after the client has been initialized. It will be called from a
     *  background coroutine. The caller should take responsibility for any main thread UI work.
     */
    @JvmStatic
    fun createClient(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?,
        onComplete: (instance:FlagClient) -> Unit)
    {

        // The launch returns at once. The callback is the only way to get the client, so a caller
        // that drops it loses the instance.
        initScope.launch {
            val instance = createClientSuspending(
                context,
                clientConfiguration,
                fallbackConfigurationJsonFileInAssets
            )
            // Runs on a Dispatchers.IO thread, not the main thread. If initialization throws, this
            // line is never reached and the caller gets no callback.
            onComplete.invoke(instance)
        }
    }

    /**
     * Create a new instance of the FlagClient with Android android.content.Context, initialized
     * with an asynchronous remote update.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration immutable for the lifetime of the instance
     *  of FlagClient created here
     * @param fallbackConfigurationJsonFileInAssets - a filename in apk assets directory with flag configuration data
     * @param onComplete - invoked after the client has been initialized. It will be called from a
     *  background coroutine. The caller should take responsibility for any main thread UI work.
     */
    @JvmStatic
    fun createClientAsyncRemote(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String,
        onComplete: (instance:FlagClient) -> Unit)
    {

        // The launch returns at once. The client only reaches the caller through onComplete.
        initScope.launch {
            val instance = createClientAsyncRemoteSuspending(
                context,
                clientConfiguration,
                fallbackConfigurationJsonFileInAssets
            )

            // Runs on a Dispatchers.IO thread. It only runs after initializeWithAsyncRemoteUpdate
            // returns, so the remote update may still be in flight when the caller receives the
            // instance.
            onComplete.invoke(instance)
        }
    }

    /**
     * Create a new instance of the FlagClient with Android android.content.Context, blocking
     * until it is initialized.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration immutable for the lifetime of the instance
     *  of FlagClient created here
     * @param fallbackConfigurationJsonFileInAssets - a filename in apk assets directory with flag configuration data
     */
    @JvmStatic
    fun createClient(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?)
            : FlagClient
    {
        // Blocks the calling thread until initialization finishes, so calling this from the main
        // thread stalls the UI for the whole setup, including any I/O the default implementations
        // do.
        return runBlocking {
            createClientSuspending(
                context,
                clientConfiguration,
                fallbackConfigurationJsonFileInAssets
            )
        }
    }

    /**
     * Create a new instance of the FlagClient with Android android.content.Context, blocking
     * until it is initialized with an asynchronous remote update.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration immutable for the lifetime of the instance
     *  of FlagClient created here
     * @param fallbackConfigurationJsonFileInAssets - a filename in apk assets directory with flag configuration data
     */
    @JvmStatic
    fun createClientAsyncRemote(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String)
            : FlagClient
    {
            // Blocks the caller until initializeWithAsyncRemoteUpdate returns. The remote update
            // itself continues afterwards, in work owned by the implementations.
            return runBlocking {
                createClientAsyncRemoteSuspending(
                    context, 
                    clientConfiguration, 
                    fallbackConfigurationJsonFileInAssets)
            }
    }

    /**
     * Create a new instance of the FlagClient with Android android.content.Context.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration immutable for the lifetime of the instance
     *  of FlagClient created here
     * @param fallbackConfigurationJsonFileInAssets - a filename in apk assets directory with flag configuration data
     */
    private suspend fun createClientAsyncRemoteSuspending(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?)
    : FlagClient
    {
        // Called before any client is built, so logging set up here would cover the whole creation
        // path. The body is currently empty.
        installLogging()

        // Default implementations of the client dependencies
        val flagImplementations = FlagImplementations(context, libraryScope)

        // Creating the client instance
        val flagClient = FeatureFlagClient.newInstance(flagImplementations)

        // The client is returned once this call finishes. Flags read right after creation may
        // still come from the fallback asset or local data rather than from the remote source.
        flagClient.initializeWithAsyncRemoteUpdate(
            clientConfiguration, fallbackConfigurationJsonFileInAssets)

        return flagClient
    }

    /**
     * Obtain an instance of FlagClient with default implementations.
     * @param context - Android context handed to the default implementations
     * @param clientConfiguration - configuration set by application
     * @param fallbackConfigurationJsonFileInAssets Fallback flag configuration asset.
     */
    private suspend fun createClientSuspending(
        context: Context,
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?): FlagClient
    {
        // Called before the client is built, so setup here would cover initialization.
        installLogging()

        // Default implementations of the client dependencies
        val flagImplementations = FlagImplementations(context, libraryScope)

        // Creating the client instance
        val flagClient = FeatureFlagClient.newInstance(flagImplementations)

        // Initializing
        flagClient.initialize(
            clientConfiguration, fallbackConfigurationJsonFileInAssets)

        return flagClient
    }

    /**
     * Unlike the public variants, the caller supplies the dependencies and no Context is needed,
     * which lets a test control every collaborator.
     */
    internal fun createClientAsyncForTest(
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String,
        flagDependencies: FlagDependencies
    ) : FlagClient
    {
        installLogging()

        // Creating the client instance
        val flagClient = FeatureFlagClient.newInstance(flagDependencies)

        // Blocks the test thread until initialization returns, so assertions after the call see
        // the initialized client.
        runBlocking {
            flagClient.initializeWithAsyncRemoteUpdate(
                clientConfiguration, fallbackConfigurationJsonFileInAssets)
        }

        return flagClient
    }

    /**
     * Obtain a synchronous instance of FlagClient for testing with test specific dependencies.
     * @param clientConfiguration - configuration set by application
     * @param fallbackConfigurationJsonFileInAssets Fallback flag configuration asset.
     * @param flagDependencies - dependencies used by the client instead of the default implementations
     */
    internal fun createClientForTest(
        clientConfiguration: ClientConfiguration,
        fallbackConfigurationJsonFileInAssets: String?,
        flagDependencies: FlagDependencies
    ) : FlagClient
    {
        installLogging()

        // Creating the client instance
        val flagClient = FeatureFlagClient.newInstance(flagDependencies)

        // Blocks until initialize returns, so the returned client is already initialized when the
        // test uses it.
        runBlocking {
            flagClient.initialize(
                clientConfiguration, fallbackConfigurationJsonFileInAssets)
        }

        return flagClient
    }

    // Currently a no-op
    private fun installLogging() {
    }
}
