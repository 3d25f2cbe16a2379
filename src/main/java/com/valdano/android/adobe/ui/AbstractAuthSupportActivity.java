/*
 * Base activity that binds the shared Authentication object to the activity lifecycle and answers
 * its callbacks by starting picker, login and dark-phase activities, then turning their results
 * back into Authentication calls. On resume it registers itself as the single callback listener,
 * tracked in a static field, and runs requestor setup from values the subclass supplies;
 * setRequestorComplete then starts checkAuthentication. displayProviderDialog either selects the
 * saved provider at once or opens the picker. Logout runs in a hidden WebView added to the window,
 * and setLogoutStatus reports STARTED and then DONE to the subclass.
 */
package com.valdano.android.adobe.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.valdano.android.adobe.AccessEnablerMissingException;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * AbstractAuthSupportActivity provides base functionality for interacting with the
 * Authentication SDK and Adobe Accounts. Extend this class in a child activity to
 * get these authentication capabilites in an android application.
 */
public abstract class AbstractAuthSupportActivity extends AppCompatActivity
        implements AuthenticationCallbackListener {

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on 1, 3 and 6, so a
     * result under any other code is only logged as an error.
     */
    public static final int MVPD_LOGIN_ACTIVITY = 1;
    public static final int MVPD_PICKER_ACTIVITY = 3;
    public static final int MVPD_PICKER_MORE_ACTIVITY = 4;
    public static final int MVPD_PICKER_DARKPHASE_ACTIVITY = 6;
    public static final int MVPD_LOGIN_SUCCESS_ACTIVITY = 10;

    private static final String TAG = AbstractAuthSupportActivity.class
            .getSimpleName();

    /**
     * Created with the activity, so posted runnables run on the looper of the thread that built
     * it, where the view hierarchy can be changed.
     */
    private Handler handler = new Handler();

    /**
     * Static, so one value is shared by every subclass instance; it holds the most recently
     * resumed activity, which lets onDestroy of an older activity leave a newer one registered.
     */
    private static AbstractAuthSupportActivity registeredListener;

    /**
     * Set inside the runnable posted by navigateToUrl and cleared inside the one posted by
     * hideWebView.
     */
    private WebView webview;

    public enum LogoutStatus {
        STARTED, DONE
    };

    /**
     * Filled lazily by getAuth and set back to null when requestor setup fails, so the next
     * getAuth call fetches the instance again.
     */
    protected Authentication mAuth;

    /**
     * Serialized form of each provider from the latest displayProviderDialog call; cleared at each
     * call, and a provider whose serialize throws is left out.
     */
    private ArrayList<String> serializedData = new ArrayList<>();

    /**
     * Returns the current Authentication object.
     *
     * @return auth
     */
    public Authentication getAuth() {
        // Lazy lookup, which also refetches the instance after a failure path has nulled mAuth.
        if (mAuth == null) {
            mAuth = Authentication.getInstance();
        }
        return mAuth;
    }

    /**
     * Sets the authentication callback listener when the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before setRequestor runs, so callbacks such as setRequestorComplete
        // reach this activity.
        getAuth().setAuthenticationCallbackListener(this);
        registeredListener = this;
        setRequestor();
    }

    /**
     * Removes the authentication callback listener when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared on destroy, when this activity still holds it, so callbacks stop
        // reaching a destroyed activity.
        if (registeredListener == this) {
            registeredListener = null;
            getAuth().setAuthenticationCallbackListener(null);
        }
    }

    /**
     * Set's the requestor with the getter functions provided by the child class
     */
    protected void setRequestor() {
        // Setup runs only while the requestor is incomplete, so later resumes after a success skip
        // it.
        if (!getAuth().isRequestorComplete()) {
            Log.v(TAG, "AbstractAuthActivity|!auth.isRequestorSet() - calling auth.setRequestor");
            try {
                // The whole resource is read as one string: the \\A delimiter matches only at the
                // start of input, so Scanner.next() returns the entire text, which is then
                // trimmed.
                InputStream sp = getResources().openRawResource(R.raw.adobe);
                // The raw "adobe" resource holds the software statement; the login ends at
                // adobepass://<package>.
                getAuth().setRequestor(
                        getApplicationContext(),
                        getMvpdConfigUrl(),
                        Locale.getDefault().getCountry(),
                        getMvpdConfigDeviceId(),
                        getAdobeRequestorId(),
                        getAdobeProviderUrl(),
                        new Scanner(sp).useDelimiter("\\A").next().trim(), getPackageName(), null);
                Log.v(TAG, "auth.setRequestor");
            } catch (AuthenticationException | AccessEnablerMissingException e) {
                // Dropping mAuth makes the next getAuth fetch the instance anew; the subclass
                // learns of the failure through onAuthException.
                mAuth = null;
                onAuthException("Couldn't initialize AccessEnabler|" + e.getMessage());
            }
        }
    }

    /**
     * Checks the authentication status when set requestor is complete
     */
    public void setRequestorComplete(int status) {
        // Only status 1 counts as success; any other value takes the same path as a setup
        // exception.
        if (status == 1) {
            Log.v(TAG, "AbstractAuthActivity|setRequestorComplete=status" + status + " calling auth.checkAuthentication()");
            getAuth().checkAuthentication();
        } else {
            mAuth = null;
            onAuthException("Error|setRequestor failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "AbstractAuthActivity-onActivityResult|requestCode=" + requestCode + "|resultCode=" + resultCode);

        // Check if the auth object has been deleted
        if (getAuth() == null ||
                (requestCode != MVPD_PICKER_ACTIVITY && requestCode != MVPD_LOGIN_ACTIVITY && requestCode != MVPD_PICKER_DARKPHASE_ACTIVITY)) {
            // Reached when the request code is none of login, picker or dark-phase.
            Log.e(TAG, "Error on Activity Result");
        } else { // check Activity results
            if (resultCode == RESULT_OK) {
                // This branch handles the result of the provider picker.
                if (requestCode == MVPD_PICKER_ACTIVITY) {
                    // The picker returns the chosen Provider in the serializable extra "mvpd"; a
                    // dark-phase provider is passed on with the same extra, and that activity's
                    // result comes back here under code 6.
                    Provider provider = (Provider) data.getSerializableExtra("mvpd");
                    if (provider != null && getAuth() != null) {
                        if (provider.isInDarkPhase()) {
                            Log.d(TAG, "Provider in dark phase");

                            //Provider is in the dark phase

                            Intent intent = new Intent(this, TvePickerDarkPhaseActivity.class);
                            intent.putExtra("mvpd", provider);
                            startActivityForResult(intent, MVPD_PICKER_DARKPHASE_ACTIVITY);

                        } else {
                            getAuth().setSelectedProvider(provider.getMvpd());
                        }
                    }
                } else {
                    // An OK result from login or dark-phase leads to a fresh authentication check.
                    getAuth().checkAuthentication();
                }
                // After any OK result the saved provider may be selected automatically the next
                // time displayProviderDialog runs.
                getAuth().setCheckLastProvider(true);
            } else {
                // Cancel or Back
                if(requestCode == MVPD_LOGIN_ACTIVITY || requestCode == MVPD_PICKER_DARKPHASE_ACTIVITY) {
                    if (data != null) {
                        // When LoadPicker is true, the selection is cleared and the last-provider
                        // check is switched off before getAuthentication, so displayProviderDialog
                        // opens the full picker instead of picking the saved provider again.
                        Boolean loadPicker = (Boolean) data.getSerializableExtra("LoadPicker");
                        if (loadPicker) {
                            getAuth().setSelectedProvider(null);
                            getAuth().setCheckLastProvider(false);
                            getAuth().getAuthentication();
                        } else {
                            getAuth().setCheckLastProvider(true);
                            getAuth().setSelectedProvider(null);
                        }
                    } else {
                        getAuth().setCheckLastProvider(true);
                        getAuth().setSelectedProvider(null);
                    }
                } else {
                    // A cancelled picker keeps the last-provider check on and only clears the
                    // selection.
                    getAuth().setCheckLastProvider(true);
                    getAuth().setSelectedProvider(null);
                }
            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void displayProviderDialog(
            ArrayList<Provider> mvpdArrayList) {
        Log.v(TAG, "displayProviderDialog");
        Boolean savedProvider = false;
        String lastProvider = "";
        Provider tveProvider = null;

        // The saved provider is read from the "provider" key of the default preferences only while
        // the check is on; otherwise lastProvider stays an empty string.
        if (getAuth().shouldCheckLastProvider()) {
            SharedPreferences myPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            lastProvider = myPrefs.getString("provider",
                    "");
        }

        serializedData.clear();
        for (Provider p : mvpdArrayList) {
            try {
                serializedData
                        .add(p.serialize());
                // Matching follows serialize, so a provider whose serialization throws is never
                // matched; when several share the saved mvpd, the last one in the list wins.
                if (p.getMvpd().equals(lastProvider)) {
                    savedProvider = true;
                    tveProvider = p;
                }
            } catch (IOException e) {
                Log.v(TAG, e.toString());
            }
        }

        // Auto-selection needs the check switched on and a matching listed provider that is not in
        // dark phase; for example, a saved provider found in the list but in dark phase sets
        // savedProvider to false and the picker opens.
        if (!getAuth().shouldCheckLastProvider() || lastProvider == null || tveProvider == null) {
            savedProvider = false;
        } else {
            Log.d(TAG, "Is this provider in dark phase? " + tveProvider.isInDarkPhase() + " :" + tveProvider.getMvpd());
            //if the provider is in dark phase, then it will be returned as false here.
            savedProvider = lastProvider != null && !tveProvider.isInDarkPhase();
        }

        if (savedProvider) {
            Log.d(TAG, "lastProvider is saved " + lastProvider);

            Map<String, String> data = new HashMap<>();
            data.put("mvpd", lastProvider);
            data.put("savedProvider", String.valueOf(savedProvider));

            // The sign-in event records the mvpd and savedProvider as the string "true".
            TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", data);
            getAuth().setSelectedProvider(lastProvider);
        } else {
            MvpdData mvpdData = new MvpdData();
            mvpdData.setSerializedData(serializedData);
            // The picker starts under code 3, and its choice is handled in onActivityResult.
            Intent intent = new Intent(this, TvePickerPrimaryListActivity.class);
            startActivityForResult(intent, MVPD_PICKER_ACTIVITY);
        }
    }

    @Override
    public void tokenRequestFailed(String requestedResource, String errorCode,
                                   String errorDescription) {
        // Not implemented
    }

    @Override
    public void navigateToUrl(final String targetUrl) {
        Log.v(TAG, "navigateToUrl|targetUrl=" + targetUrl);

        // if logout url
        if (targetUrl.indexOf("/logout") > 0) {
            // Only a URL containing "/logout" after its first character is treated as logout,
            // since indexOf must be greater than 0; the WebView work is posted to the handler.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The WebView is added to the window's root view but set to GONE, so it loads
                    // the logout page unseen, and it is handed to Authentication through
                    // setWebView.
                    ViewGroup view = (ViewGroup) getWindow().getDecorView();
                    if (view != null) {
                        webview = new WebView(AbstractAuthSupportActivity.this);
                        view.addView(webview);
                        getAuth().setWebView(webview);
                        webview.setVisibility(View.GONE);
                        webview.loadUrl(targetUrl);
                    }
                }
            });

            // STARTED is reported at once, before the posted runnable has created the WebView.
            setLogoutStatus(LogoutStatus.STARTED);

        } else {
            // Otherwise, open up login activity
            Intent intent = new Intent(this, TvePickerLoginActivity.class);
            intent.putExtra("url", targetUrl);
            // Any other URL opens TvePickerLoginActivity with the "url" extra; its result returns
            // under code 1.
            startActivityForResult(intent, MVPD_LOGIN_ACTIVITY);
        }
    }

    @Override
    public void showWebView() {
        // Not Implemented
    }

    @Override
    public void hideWebView() {
        /**
         * Hide the webview after logout has been complete
         */

        handler.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();

                if (view != null) {
                    // Removes the logout WebView from the root view and drops the reference; DONE
                    // below is reported before this runnable runs.
                    view.removeView(webview);
                    webview = null;
                }
            }
        });

        setLogoutStatus(LogoutStatus.DONE);

    }

    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus result) {
        Log.i(TAG, "Set Metadata Status");
        // Not Implemented
    }

    @Override
    public void setMvpdConfigStatus(int status) {
        Log.i(TAG, "Set MvpdConfigStatus: " + status);
        // Not Implemented
    }

    @Override
    public void onSendTrackingData(Event event, ArrayList<String> trackingData) {
        // Not Implemented

    }

    @Override
    public void onWebViewProgressChanged(int progress) {
        // Not Implemented
    }

    // Virtual methods
    protected abstract void onAuthException(String errorDesc);

    /**
     * Called with STARTED from navigateToUrl and with DONE from hideWebView.
     */
    protected abstract void setLogoutStatus(LogoutStatus logoutStatus);

    // Abstract methods
    protected abstract String getTurnerBrandName();

    /**
     * This getter and the next three are passed to setRequestor in this order: config URL, device
     * id, requestor id and provider URL.
     */
    protected abstract String getMvpdConfigUrl();

    protected abstract String getMvpdConfigDeviceId();

    protected abstract String getAdobeRequestorId();

    protected abstract String getAdobeProviderUrl();

    protected abstract String getAdobeResourceId();

}
