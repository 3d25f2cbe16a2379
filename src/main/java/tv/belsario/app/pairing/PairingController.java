package tv.belsario.app.pairing;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.app.pairing.command.AppLaunchCommand;
import tv.belsario.app.pairing.command.PairingConfirmCommand;
import tv.belsario.app.pairing.command.PairingStartCommand;
import tv.belsario.app.pairing.command.PairingStatusCommand;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Controller for issuing commands and 
 * invoking callbacks, regarding device pairing
 * 
 *
 */
public class PairingController {

	// Logging tag
	public final static String TAG = "a";
	
	private static final String APP_ID = "7345";
	
	// Config
	private ScreenDeviceConfig config;

	// Device
	private DeviceInfo device;
	
	// Controller data
	private int pairingToken;
	
	/**
	 * Time in milliseconds when pairingToken was last obtained or reused; zero means never.
	 */
	private long lastTokenTime;

	/**
	 * Create Pairing Controller
	 * 
	 * @param config screen device configurations
	 * @param device device discovered info
	 */
	public PairingController(ScreenDeviceConfig config, DeviceInfo device) {
		
		this.config = config;
		this.device = device;		
		this.pairingToken = 0;
		this.lastTokenTime = 0;
	}		


	/**
	 * Launch the application on the screen 
	 * by authenticating with the given pin
	 * 
	 * @param pin the pin to authenticate with
	 * @param callback callback to invoke with
	 * the boolean result.
	 */
	public void launchApp(String pin, ICommandCallback<Boolean> callback) {
		
		
		PairingConfirmCommand cmd = new PairingConfirmCommand(config, device, APP_ID, pin);
		// The token from the last successful startPairing goes with the pin; it is zero if pairing
		// was never started.
		cmd.pairingRequestToken = pairingToken;
		cmd.setRetries(3).setTimeout(8000).execute(callback);
	}

	/**
	 * Launch the application on the screen 
	 * with the given params as query
	 * 
	 * @param callback callback to invoke with
	 * the boolean result.
	 */
	public void launchAppWithParams(HashMap<String,String> params, Boolean authRequired, ICommandCallback<Boolean> callback) {
		
		AppLaunchCommand cmd = new AppLaunchCommand(config, device, APP_ID, authRequired);
		// With null params the query stays empty; otherwise Uri.Builder encodes each pair, for
		// example {a=x y} gives "a=x%20y".
		String params_str = "";
		if(params != null){
		    Uri.Builder builder = new Uri.Builder();
			for (Map.Entry<String, String> entry: params.entrySet())
			{
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}			
			Uri uri = builder.build();
			if (uri != null) {
				// getEncodedQuery may return null when no pairs were added, so an empty map can
				// leave the query null.
				params_str = uri.getEncodedQuery();
			}
		 		
		}
        cmd.query = params_str;
		cmd.setRetries(3).setTimeout(8000).execute(callback);		
	}

    /**
	 * Check if the app is already paired on
	 * the given screen 
	 * 
	 * @param callback callback to invoke with
	 * the boolean result.
	 */
	public void checkPairing(ICommandCallback<Boolean> callback) {
		
		Logger.v(TAG, "Check pairing");
		
		PairingStatusCommand cmd = new PairingStatusCommand(config, device, APP_ID);
		cmd.setRetries(3).setTimeout(8000).execute(callback);

	}
	
	/**
	 * Start Pairing on the Screen.
	 * 
	 * @param callback callback to invoke with the Integer pairing token
	 */
	public void startPairing(ICommandCallback<Integer> callback) {

		Logger.v(TAG, "Start pairing");
		
		PairingStartCommand cmd = new PairingStartCommand(config, device, APP_ID);
		cmd.setRetries(3).setTimeout(8000).execute(callback);
	}	
	
	/**
	 * Reports true when already paired and false when pairing was started and a pin is expected;
	 * fails otherwise.
	 */
	public void checkAndStartPairing(final ICommandCallback<Boolean> callback) {
		
		// First check if we are already paired
        checkPairing(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isPaired) {
                
                if (isPaired) {
                    Logger.i(TAG, "Already paired");
                    callback.onSuccess(isPaired);
                } else {
                            startPairing(new ICommandCallback<Integer>() {
                                    
                                public void onSuccess(Integer result) {
                                    Logger.v(TAG, "Start pairing success with token " + result);
                                    
                                    // A positive token means the screen started a new pairing
                                    // session.
                                    if (result > 0) {
                                        // token obtained...
                                        pairingToken = result;
                                        lastTokenTime = System.currentTimeMillis();
                                        callback.onSuccess(false);
                                    } else {
                                        long currTime = System.currentTimeMillis();
                                        // The screen can return token 0 while a session it opened
                                        // recently is still active; a token under 60000 ms old,
                                        // say 45000 ms, is reused and its time refreshed, so
                                        // repeated calls keep it alive.
                                        if (((currTime - lastTokenTime) <= 60000) && pairingToken > 0) {
                                            Logger.v(TAG, "Got token=0 but have valid older token = " + pairingToken + " obtained " + (currTime - lastTokenTime) + " milliseconds ago");
                                            lastTokenTime = currTime;
                                            callback.onSuccess(false);
                                        } else {
                                            // Without a recent token the 0 is taken as a pairing
                                            // started by someone else.
                                            Logger.w(TAG, "Start pairing failed perhaps because pairing is already in progress");
                                            callback.onFailure(BelsarioError.newError("COMMAND_FAILED_PAIRING_IN_PROGRESS", "Pairing in progress"));
                                        }
                                    }
                                }
    
                                    
                                public void onFailure(BelsarioError error) {
                                    Logger.v(TAG, "Start pairing failure");
                                    callback.onFailure(error);
                                }
                            });
                }
            }
            
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "CheckAndStart pairing failure");
                callback.onFailure(error);
            }
        });		
	}
}
