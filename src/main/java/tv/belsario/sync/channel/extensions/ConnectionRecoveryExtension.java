package tv.belsario.sync.channel.extensions;

import android.text.format.DateUtils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.logging.LogActionTag;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/*
 This channel handles scenarios where connection fails and attempts
 service retry automatically.
 */
public class ConnectionRecoveryExtension extends BaseChannelExtension {

  private static final String LOG_TAG = ConnectionRecoveryExtension.class.getSimpleName();

  /**
   * After this many retries, a further failure or disconnection is reported upward.
   */
  private static final int MAX_RETRIES = 3;
  private static final long FIRST_RETRY_DEBOUNCE = 1 * DateUtils.SECOND_IN_MILLIS;
  private static final long GAP_BW_RETRIES = 1 * DateUtils.SECOND_IN_MILLIS;

  /**
   * Once disconnect() is called, all callbacks from the wrapped channel are ignored until
   * connect() is called again.
   */
  private boolean isDisconnectCalled = false;
  private int noOfRetriesAttempted = 0;
  private Future<?> recoveryTask;

  /*
   Constructor
   */
  public ConnectionRecoveryExtension(final BaseChannel channel) {
    super(channel);
  }

  /**
   * Connects extended channel, but retry on failure/disconnection
   */
  public void connect(final IChannelProvider.IChannelStatusCallback callback) {
    // Replaces the callback stored by the base class without delegating to super.connect, so the
    // wrapped channel gets the recovery callback instead.
    mConnectionCallback = callback;
    isDisconnectCalled = false;

    // Reset retry count
    exitRecovery();

    // Attempt connect
    doConnect();
  }

  /**
   * Connects extended channel and sends success/failure/disconnection back
   */
  private void doConnect() {

    IChannelProvider.IChannelStatusCallback extConnectionCallback = new IChannelProvider.IChannelStatusCallback() {
      @Override
      public void onConnectionSuccess() {
        Logger.d(LOG_TAG,
                "[" + LogActionTag.ActionConnectSuccess + "]" +
                        " isDisconnectCalled = " + isDisconnectCalled +
                        " noOfRetriesAttempted " + noOfRetriesAttempted);

        if (!isDisconnectCalled) {
          // If this is a 'clean' connect, then send callback straight up
          if (noOfRetriesAttempted == 0) {
            sendConnectionSuccessUp();
          }
          // If this is a retry, exit recovery and send callback up
          else {
            exitRecovery();
            sendConnectionSuccessUp();
          }
        }
      }

      @Override
      public void onConnectionFailure(BelsarioError failure) {
        Logger.d(LOG_TAG,
                "[" + LogActionTag.ActionConnectFailure + "]" +
                        " isDisconnectCalled = " + isDisconnectCalled +
                        " noOfRetriesAttempted " + noOfRetriesAttempted);

        if (!isDisconnectCalled) {
          // Retries counting starts at 0, so with MAX_RETRIES 3 there are up to four connect
          // attempts before failure is reported.
          if (noOfRetriesAttempted >= MAX_RETRIES) {
            sendConnectionFailureUp(failure);

            // Exit recovery
            exitRecovery();
          } else {
            // Do retry using debounce
            doRetry();
          }
        }
      }

      @Override
      public void onDisconnection(BelsarioError failure) {
        Logger.d(LOG_TAG,
                "[" + LogActionTag.ActionOnDisconnection + "]" +
                        " isDisconnectCalled = " + isDisconnectCalled +
                        " noOfRetriesAttempted " + noOfRetriesAttempted);

        if (!isDisconnectCalled) {
          if (noOfRetriesAttempted >= MAX_RETRIES) {
            // The failure passed in is only logged; the caller always receives a fixed web-socket
            // error instead.
            sendDisconnectionUp(failure);

            // Exit recovery
            exitRecovery();
          } else {
            // Do retry using debounce
            doRetry();
          }
        }
      }
    };

    mExtendedChannel.connect(extConnectionCallback);
  }

  /**
   * Sends connection success back up
   */
  private void sendConnectionSuccessUp() {

    log(LogActionTag.ActionConnectSuccess.toString(), "", Logger.TYPE.INFO);

    if (mConnectionCallback != null) {
      mConnectionCallback.onConnectionSuccess();
    }
  }

  /**
   * Sends connection failure back up
   */
  private void sendConnectionFailureUp(final BelsarioError failure) {

    log(LogActionTag.ActionConnectFailure.toString(), "", Logger.TYPE.INFO);

    if (mConnectionCallback != null) {
      mConnectionCallback.onConnectionFailure(failure);
    }
  }

  /**
   * Sends disconnection back up
   */
  private void sendDisconnectionUp(final BelsarioError failure) {

    String logInfo = failure != null ? failure.getMessage() : "";
    log(LogActionTag.ActionOnDisconnection.toString(), logInfo, Logger.TYPE.INFO);

    if (mConnectionCallback != null) {
      mConnectionCallback.onDisconnection(BelsarioError.newError(
              "WEB_SOCKET_ERROR",
              "onDisconnect from WebSocket"));
    }
  }

  /**
   * Do retry w/ debounce
   */
  private void doRetry() {

    //Cancel any previous tasks
    if (recoveryTask != null)
      recoveryTask.cancel(false);

    // Schedule connect with proxy
    recoveryTask = AsyncManager.scheduleTask(
            new Runnable() {
              @Override
              public void run() {
                // The count rises when the retry runs, not when it is scheduled, so a cancelled
                // retry does not count.
                noOfRetriesAttempted++;
                Logger.d(LOG_TAG, "Retrying connect, retry number = " + noOfRetriesAttempted);
                doConnect();
              }
            },
            FIRST_RETRY_DEBOUNCE,
            TimeUnit.MILLISECONDS);
  }

  /**
   * Disconnects extended channel
   */
  public void disconnect() {

    // Set flag
    isDisconnectCalled = true;

    // Exit recovery
    exitRecovery();

    super.disconnect();
  }

  /**
   * Exits recovery, clear states
   */
  private void exitRecovery() {
    Logger.d(LOG_TAG, "Exit recovery");

    // Reset retry count
    noOfRetriesAttempted = 0;

    // Cancel any pending tasks
    if (recoveryTask != null) {
      recoveryTask.cancel(false);
      recoveryTask = null;
    }
  }

  // Hooks
  @Override
  protected void extent() {
    // do nothing
  }
}
