/*
 * Implements the channel provider on one Pubnub client held in a static field, so every instance
 * and getInstance share it. init builds the client lazily from the configured publish and
 * subscribe keys and sets the device ID as its UUID. sendMsg and registerChannelHandler call init
 * when no client exists, and they return quietly if it still fails. sendMsg publishes and reports
 * the result through an optional ICommandCallback. registerChannelHandler subscribes, hands each
 * received message to the processor and reports connect and disconnect to the status callback.
 * deregisterChannelHandler unsubscribes.
 */
package tv.belsario.sync;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PubnubChannelProvider implements IChannelProvider {

	private static final String LOG_TAG = "PubnubChannelProvider";

	/**
	 * Stays null until init reads the channel config successfully.
	 */
	private static Pubnub mPubnub = null;

	// --------------------------------------------------------------------------
	// Pubnub specific code
	// --------------------------------------------------------------------------

	public static Pubnub getInstance() {

		// May still return null after this call, when the config cannot be read.
		if (mPubnub == null) {
			init();
		}
		return mPubnub;
	}

    /**
     * If the channel config cannot be read, init returns without building a client and mPubnub
     * stays null, so callers check it again after init.
     */
    private static void init() {
        ChannelConfig channelConfig = null;
        try {
            channelConfig = ConfigManager.getInstance().getChannelConfig();
        } catch (Exception e) {
            Logger.d(LOG_TAG, "Cannot init because config is not inited!");
            return;
        }

        mPubnub = new Pubnub(channelConfig.mPubKey, channelConfig.mSubKey, "", true);
        // Setting the device ID as the UUID lets peers identify this device by that ID.
        mPubnub.setUUID(ConfigManager.getInstance().getDeviceID());
        if (IDUtils.getMyDeviceType() == "firetv") {
            mPubnub.setSubscribeTimeout(20000);
        }
    }

	@Override
	public void sendMsg(String channel, JSONObject msg, final ICommandCallback<Boolean> callback) {


        if (mPubnub == null) {
            init();
            if (mPubnub == null) {
                // Returns without invoking the callback, so a caller gets no success or failure
                // when there is no client.
                return;
            }
        }

        Logger.v(LOG_TAG, channel + " " + msg.toString());

        // A null channel also ends the call with no callback.
        if (channel == null) {
            return;
        }

		// The publish is asynchronous, and exactly one of the two callback methods below reports
		// the outcome.
		mPubnub.publish(channel, msg, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                Logger.v(LOG_TAG, "SYNC: send success");
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {

                String errStr = null;
                // The error object may be absent, so a fixed message stands in for it.
                if (error != null) {
                    errStr = error.getErrorString();
                } else {
                    errStr = "PubNub send failed";
                }

                Logger.v(LOG_TAG, "SYNC: send error response " + errStr);
                if (callback != null) {
                    // Every publish failure reaches the caller as a GENERIC_ERROR carrying the
                    // Pubnub text.
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", errStr));
                }
            }
        });
	}
	
	@Override
	public void deregisterChannelHandler(String channel) {
		// Does not call init, because without a client nothing can be subscribed.
		if (mPubnub == null) {
			return;
		}
		mPubnub.unsubscribe(channel);
	}

	@Override
	public void registerChannelHandler(final String channel, final IChannelProcessor processor, final IChannelStatusCallback callback) {

        // As in sendMsg, a failed init returns with no status callback.
        if (mPubnub == null) {
            init();
            if (mPubnub == null) {
                return;
            }
        }

        Logger.d(LOG_TAG, "-------------------------------------");
        Logger.d(LOG_TAG, "Pubnub Settings");
        Logger.d(LOG_TAG, "-------------------------------------");
        // These reads run only once a client exists, outside the try below.
        Logger.d(LOG_TAG, "Pubnub subscribe max retries =" + mPubnub.getMaxRetries());
        Logger.d(LOG_TAG, "Pubnub subscribe retry interval =" + mPubnub.getRetryInterval());
        Logger.d(LOG_TAG, "Pubnub subscribe timeout =" + mPubnub.getSubscribeTimeout());
        Logger.d(LOG_TAG, "Pubnub subscribe resumeOnReconnect =" + mPubnub.getResumeOnReconnect());
        Logger.d(LOG_TAG, "-------------------------------------");

		
		try {
            Logger.i(LOG_TAG, "===== channel = " + channel);
			mPubnub.subscribe(channel, new Callback() {
				@Override
				public void connectCallback(String channel, Object message) {
					Logger.d(LOG_TAG,
							"Pubnub subscribe connected to channel="
									+ channel);
					// The status callback is used without a null check here, so it must be
					// non-null, unlike sendMsg's callback.
					callback.onConnectionSuccess();
				}

				@Override
				public void disconnectCallback(String channel, Object message) {
					Logger.d(LOG_TAG, "Pubnub subscribe disconnected");
					// A disconnect is reported through onDisconnection; this provider never calls
					// onConnectionFailure.
					callback.onDisconnection(BelsarioError.newError(
							"GENERIC_ERROR",
							"Disconnected from PubNub"));
				}

				@Override
				public void reconnectCallback(String channel, Object message) {
					// A reconnect is only logged, and the status callback is not told.
					Logger.d(LOG_TAG,
							"Pubnub subscribe reconnected to channel="
									+ channel);
				}

				@Override
				public void successCallback(String channel, Object message) {
					// Each message is passed on as the raw Object Pubnub delivered; the processor
					// decides its type.
					processor.processChannelMsg(message);
				}

				@Override
				public void errorCallback(String channel, PubnubError error) {
					// Subscribe errors are only logged and do not reach the status callback.
					Logger.e(LOG_TAG, "Pubnub subscribe error "
							+ error.getErrorString());
				}
				
			});
		} catch (Exception e) {
			// Subscription failures are silently ignored
		}

	}

}
