/*
 * Keeps one shared account session on top of the Gigya GSAPI client. It loads, logs in, registers,
 * updates and deletes the user through accounts.* requests, and caches the parsed User and a
 * logged-in flag. Each request is asynchronous: a GSResponseListener parses the response with
 * Gson, updates mUser, and reports to an optional AsyncCallback, mostly in the order start,
 * success or failure, complete. The five-argument getInstance must run before the no-argument one.
 * Preferences and viewing progress live in a DataManager, which savePreferences writes back into
 * the account's data, and a static DataUpdatedListener hears of logins and data changes.
 */
package com.valdano.android.vectorform.gigya;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.google.gson.Gson;
import com.valdano.android.vectorform.gigya.constants.Provider;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.Map;

/**
 * Registered as the client's accounts event listener, so onLogin and onLogout run on SDK session
 * events as well as after the explicit request methods below.
 */
public class UserManager implements GSAccountsEventListener {

    /**
     * Static, but filled in only by the first getInstance call; until then they hold false and the
     * empty string.
     */
    static boolean mIsPhone;
    static String mAppProtocol ="";
    /**
     * Created lazily by the five-argument getInstance and then reused for the life of the process.
     */
    static UserManager mInstance;
    GSAPI mApi;
    Context mContext;
    /**
     * Replaced as a whole on each successful fetch or login. It is null after the private logOut
     * and an empty User after onLogout.
     */
    User mUser;
    DataManager mDataManager;
    /**
     * Set true by getUser and onLogin, and false by logOut and onLogout.
     */
    boolean mLoggedIn;
    /**
     * Static, so one listener serves the whole class; while it is null, notifications are dropped.
     */
    static DataUpdatedListener mDataUpdatedListener;
    String mBaseUrl;
    String mApiKey;
    /**
     * Brand written into the account data when the loaded user has none; see initUser.
     */
    String mTurnerBrand;

    private UserManager() {
        // suppress default constructor
    }

    /**
     * Only the first call uses its arguments. Later calls return the existing instance and ignore
     * them, including a different context or API key.
     */
    public static UserManager getInstance(final Context context, final GSAPI api, final String apiKey,
                                          final String baseUrl, final String turnerBrand) {
        if (null == mInstance) {
            mInstance = new UserManager();
            mInstance.mApi = api;
            mInstance.mApi.setAccountsEventListener(mInstance);
            mInstance.mApi.initialize(context, apiKey);
            mInstance.mApi.setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);
            mInstance.mBaseUrl = baseUrl;
            mInstance.mTurnerBrand = turnerBrand;
            mInstance.mContext = context;
            mInstance.mApiKey = apiKey;
            mInstance.mDataManager = new DataManager(mInstance);

            mInstance.mIsPhone = context.getResources().getBoolean(R.bool.is_phone);

            mInstance.mAppProtocol = context.getResources().getString(R.string.app_protocol);

            // Runs last because its response handler reaches mDataManager and mTurnerBrand through
            // initUser, so those fields must be set before the request goes out.
            mInstance.loadUser();
        }
        return mInstance;
    }

    /**
     * Throws IllegalStateException until the five-argument getInstance has run once.
     */
    public static UserManager getInstance() {
        if (null == mInstance)
            throw new IllegalStateException();

        return mInstance;
    }

    public void setDataUpdatedListener(DataUpdatedListener listener)
    {
        mDataUpdatedListener = listener;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Refresh without a callback; the result shows up only through mUser, mLoggedIn and the
     * listener.
     */
    public void loadUser() {
        getUser(null);
    }

    public void getUser(final AsyncCallback<User, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        mApi.sendRequest("accounts.getAccountInfo", null, new GSResponseListener(){

            @Override
            public void onGSResponse(String p_method,
                    GSResponse p_response, Object p_context) {
                if (p_response.getErrorCode() == 0) {
                    // Gson returns null for a null string, so a response without data leaves mUser
                    // null, and initUser then skips both of its steps.
                    String json = p_response.getData() != null ? p_response.getData().toJsonString() : null;
                    mUser = new Gson().fromJson(json, User.class);
                    // Set before initUser so that the brand update it may send passes the
                    // logged-in check in updateAccountInfo.
                    mLoggedIn = true;
                    // initUser reads the prefs only when mUser and its data are non-null.
                    initUser();
                    if (null != callback) {
                        callback.success(mUser);
                    }
                    // The listener hears dataUpdated and then loggedIn, both after the caller's
                    // success.
                    dataUpdated();
                    if (mDataUpdatedListener != null) {
                        mDataUpdatedListener.loggedIn(mUser);
                    }
                } else if (null != callback) {
                    callback.failure(new ProfileError(p_response));
                }
                if (null != callback) {
                    callback.complete();
                }
            }
        }, null);
    }


    /**
     * Password login. The user is parsed and initUser runs only when a callback is given, so a
     * null callback leaves mUser unchanged, and this method does not itself change mLoggedIn.
     */
    public void loginWithSite(final String p_email, final String p_password,
            final AsyncCallback<User, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        params.put("loginID", p_email);
        params.put("password", p_password);
        mApi.sendRequest("accounts.login", params, true,
                new GSResponseListener(){
            
            @Override
            public void onGSResponse(String p_method,
                    GSResponse p_response, Object p_context) {
                if (p_response.getErrorCode() == 0) {
                    if (null != callback) {
                        mUser = new Gson().fromJson(p_response.getData().toJsonString(), User.class);
                        initUser();
                        callback.success(mUser);
                    }
                } else if (null != callback) {
                    callback.failure(new ProfileError(p_response));
                }
                if (null != callback) {
                    callback.complete();
                }
            }
                }, null);
    }

    /**
     * When the account data has a null or empty brand, the configured brand is stored locally and
     * pushed with no callback. That push is dropped quietly by updateAccountInfo if the session is
     * not yet marked logged in. The account's stored prefs are then handed to the DataManager.
     */
    private void initUser() {
        if (mUser != null && mUser.getData() != null &&
                TextUtils.isEmpty(mUser.getData().getTurnerBrand())) {
            mUser.getData().setTurnerBrand(mTurnerBrand);
            updateTurnerBrand(mTurnerBrand, null);
        }

        if (mUser != null && mUser.getData() != null) {
            mDataManager.init(mInstance, mUser.getData().getPrefs());
        }
    }

    /**
     * Social login through the SDK's login call with the provider's value. As with loginWithSite,
     * mUser changes only when a callback is present.
     */
    public void loginWithSocial(final Activity activity, final Provider p_provider,
            final AsyncCallback<User, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        params.put("provider", p_provider.value());

        try {
            mApi.login(activity, params, new GSResponseListener() {
                @Override
                public void onGSResponse(String p_method,
                        GSResponse p_response, Object p_context) {
                    if (p_response.getErrorCode() == 0) {
                        if (null != callback) {
                            mUser = new Gson().fromJson(p_response.getData().toJsonString(), User.class);
                            initUser();
                            callback.success(mUser);
                        }
                    } else if (null != callback) {
                        callback.failure(new ProfileError(p_response));
                    }
                    if (null != callback) {
                        callback.complete();
                    }
                }
            }, null);
        } catch (Exception e) {
            // Exceptions thrown while starting the login become a failure followed by complete, so
            // the callback still sees a full start, failure, complete sequence.
            if (null != callback) {
                callback.failure(new ProfileError(e));
                callback.complete();
            }
        }
    }

    /**
     * Server logout. Success is reported to the caller before the private logOut clears the local
     * session; on failure the local session stays.
     */
    public void logOut(final AsyncCallback<Void, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        mApi.sendRequest("accounts.logout", params,
                new GSResponseListener(){
            
            @Override
            public void onGSResponse(String p_method,
                    GSResponse p_response, Object p_context) {
                if (p_response.getErrorCode() == 0) {
                    if (null != callback) {
                        callback.success(null);
                    }
                    logOut();
                } else if (null != callback) {
                    callback.failure(new ProfileError(p_response));
                }
                if (null != callback) {
                    callback.complete();
                }
            }
            
            
                }, null);
    }

    /**
     * Drops the cached user and flag and clears the DataManager's preferences. onLogout resets
     * differently, leaving an empty User and a fresh DataManager.
     */
    private void logOut() {
        mUser = null;
        mLoggedIn = false;
        mDataManager.clearPreferences();
    }

    /**
     * Two steps: accounts.initRegistration supplies a regToken, which doRegistration passes to
     * accounts.register. The token is read with a null default, so a response without one passes
     * null on. The callback's start runs only in doRegistration, after the first response.
     */
    public void register(final User p_user, final String p_password,
            final AsyncCallback<User, ProfileError> callback) {
        mApi.sendRequest("accounts.initRegistration", null, true,
                new GSResponseListener() {
                    @Override
                    public void onGSResponse(String p_method,
                            GSResponse p_response, Object p_context) {
                        String token = p_response.getString("regToken", null);
                        doRegistration(p_user, p_password, token, callback);
                    }
                }, null);
    }

    /**
     * First and last names go inside a nested profile object, while email, password and the token
     * sit at the top level of the request.
     */
    private void doRegistration(final User p_user, final String p_password,
            final String p_token, final AsyncCallback<User, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        GSObject profile = new GSObject();
        profile.put("firstName", p_user.getProfile().firstName);
        profile.put("lastName", p_user.getProfile().lastName);
        params.put("regToken", p_token);
        params.put("finalizeRegistration", true);
        params.put("profile", profile);
        params.put("email", p_user.getProfile().email);
        params.put("password", p_password);
        mApi.sendRequest("accounts.register", params, true,
                new GSResponseListener() {
            
                    @Override
                    public void onGSResponse(String p_method,
                            GSResponse p_response, Object p_context) {
                        if (p_response.getErrorCode() == 0) {
                            if (null != callback) {
                                // A successful registration replaces the cached user and runs
                                // initUser, as the login paths do.
                                mUser = new Gson().fromJson(p_response.getData().toJsonString(), User.class);
                                initUser();
                                callback.success(mUser);
                            }
                        } else if (null != callback) {
                            callback.failure(new ProfileError(p_response));
                        }
                        if (null != callback) {
                            callback.complete();
                        }
                    }
                }, null);
    }

    /**
     * Requests a password reset for the login ID; success carries no value.
     */
    public void resetPassword(final String p_email,
            final AsyncCallback<Void, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        params.put("loginID", p_email);
        mApi.sendRequest("accounts.resetPassword", params,
                new GSResponseListener() {
                    @Override
                    public void onGSResponse(String p_method,
                            GSResponse p_response, Object p_context) {
                        if (p_response.getErrorCode() == 0) {
                            if (null != callback) {
                                callback.success(null);
                            }
                        } else if (null != callback) {
                            callback.failure(new ProfileError(p_response));
                        }
                        if (null != callback) {
                            callback.complete();
                        }
                    }
                }, null);
    }

    /**
     * Asks the server to resend the verification code for the pending registration identified by
     * its regToken.
     */
    public void resendVerification(final String p_token,
            final AsyncCallback<Void, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }
        GSObject params = new GSObject();
        params.put("regToken", p_token);
        mApi.sendRequest("accounts.resendVerificationCode", params, true,
                new GSResponseListener() {
                    @Override
                    public void onGSResponse(String p_method,
                            GSResponse p_response, Object p_context) {
                        if (p_response.getErrorCode() == 0) {
                            if (null != callback) {
                                callback.success(null);
                            }
                        } else if (null != callback) {
                            callback.failure(new ProfileError(p_response));
                        }

                        if (null != callback) {
                            callback.complete();
                        }
                    }
                }, null);
    }

    /**
     * Public entry with no callback, so the result of the save is not reported.
     */
    public void savePreferences() {
        savePreferences(null);
    }

    /**
     * Sends the DataManager's preferences as one Gson JSON string under data.prefs, plus the
     * current video, if any, under data.myCurrentVideo with keys dt, playhead, type and vid.
     * Nothing is sent when mUser is null.
     */
    private void savePreferences(@Nullable final AsyncCallback<Void, ProfileError> callback) {
        if (mUser != null) {
            String prefs = new Gson().toJson(getDataManager().getPreferences());
            GSObject params = new GSObject();
            GSObject data = new GSObject();

            final User.CurrentVideo currentVideo = mUser.getData().getCurrentVideo();
            // A null current video, as set when playback reaches 100 percent, leaves the
            // myCurrentVideo key out of this update.
            if (currentVideo != null) {
                GSObject obj = new GSObject();
                obj.put("dt", currentVideo.getDateTime());
                obj.put("playhead", currentVideo.getPlayhead());
                obj.put("type", currentVideo.getType());
                obj.put("vid", currentVideo.getVid());
                data.put("myCurrentVideo", obj);
            }

            data.put("prefs", prefs);
            params.put("data", data);

            updateAccountInfo(params, callback);
        }
    }

    /**
     * Writes the boolean under the data key as given; like the other data writes, it goes through
     * updateAccountInfo.
     */
    public void updateTermsAccepted(final boolean termsAccepted, @Nullable final AsyncCallback<Void, ProfileError> callback) {
        GSObject params = new GSObject();
        GSObject data = new GSObject();

        data.put("terms081815", termsAccepted);
        params.put("data", data);

        updateAccountInfo(params, callback);
    }

    /**
     * Also called by initUser with a null callback when the loaded account has no brand.
     */
    public void updateTurnerBrand(final String turnerBrand, @Nullable final AsyncCallback<Void, ProfileError> callback) {
        GSObject params = new GSObject();
        GSObject data = new GSObject();

        data.put("Turner_Brand", turnerBrand);
        params.put("data", data);

        updateAccountInfo(params, callback);
    }

    /**
     * Shared path for writes to account data. When not logged in, no request is sent and the
     * callback gets start and then a failure wrapping an IllegalStateException.
     */
    private void updateAccountInfo(final GSObject params, @Nullable final AsyncCallback<Void, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }

        if (!isLoggedIn()) {
            if (null != callback) {
                callback.failure(
                        new ProfileError(
                                new IllegalStateException("User is not logged in, cannot save preferences.")));
            }
        } else {
            mApi.sendRequest("accounts.setAccountInfo", params, true, new GSResponseListener() {

                @Override
                public void onGSResponse(String p_method, GSResponse p_response, Object p_context) {
                    if (p_response.getErrorCode() == 0) {
                        if (null != callback) {
                            callback.success(null);
                        }
                    } else if (null != callback) {
                        callback.failure(new ProfileError(p_response));
                    }
                    if (null != callback) {
                        callback.complete();
                    }
                }
            }, null);
        }
    }

    /**
     * Email change tied to a regToken. The email is left out when null, but the token is always
     * put into the request. Unlike the other public updateProfile overload, this method does not
     * call the callback's start.
     */
    public void updateProfileEmail(final String p_email, final String p_regToken,
                              final AsyncCallback<Void, ProfileError> callback)
    {
        GSObject params = new GSObject();
        GSObject profile = new GSObject();
        params.put("profile", profile);

        if (null != p_email) {
            profile.put("email", p_email);
        }
        params.put("regToken", p_regToken);
        updateProfile(params, callback);
    }

    /**
     * Builds a partial profile from the non-null fields only, so unset names or email are left out
     * of the request. A password change needs both values; for example, old "a" with new null
     * sends neither password field.
     */
    public void updateProfile(final User p_user, final String p_oldPassword,
            final String p_newPassword, final AsyncCallback<Void, ProfileError> callback) {
        if (null != callback) {
            callback.start();
        }

        GSObject params = new GSObject();
        GSObject profile = new GSObject();
        params.put("profile", profile);

        if (null != p_user.getProfile().email) {
            profile.put("email", p_user.getProfile().email);
        }
        if (null != p_user.getProfile().firstName) {
            profile.put("firstName", p_user.getProfile().firstName);
        }
        if (null != p_user.getProfile().lastName) {
            profile.put("lastName", p_user.getProfile().lastName);
        }
        if (null != p_oldPassword && null != p_newPassword) {
            params.put("password", p_oldPassword);
            params.put("newPassword", p_newPassword);
        }
        updateProfile(params, callback);
    }

    /**
     * After any response, the cached user is refreshed with getUser(null). On success, a second
     * fetch reports to the caller, so the caller's success arrives only after a fresh account
     * fetch succeeds, and a fetch failure is reported as the update's failure.
     */
    private void updateProfile(final GSObject params, final AsyncCallback<Void, ProfileError> callback) {
        mApi.sendRequest("accounts.setAccountInfo", params, true,
                new GSResponseListener() {
                    @Override
                    public void onGSResponse(String p_method,
                            GSResponse p_response, Object p_context) {
                        getUser(null);
                        if (p_response.getErrorCode() == 0) {
                            if (null != callback) {
                                getUser(new AsyncCallback<User, ProfileError>() {
                                    // Left empty; the fetch's start is not forwarded to the outer
                                    // callback.
                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void success(User result) {
                                        callback.success(null);
                                    }

                                    @Override
                                    public void failure(ProfileError error) {
                                        callback.failure(error);
                                    }

                                    @Override
                                    public void complete() {
                                        callback.complete();
                                    }
                                });
                            }
                        } else if (null != callback) {
                            callback.failure(new ProfileError(p_response));
                            callback.complete();
                        }
                    }
                }, null);
    }

    /**
     * Deletes the account by the cached user's UID. When not logged in, no request is sent and the
     * callback is not called.
     */
    public void deleteUser(final AsyncCallback<Void, ProfileError> callback) {
        if (isLoggedIn()) {
            GSObject params = new GSObject();
            params.put("UID", getUser().getUID());
            mApi.sendRequest("accounts.deleteAccount", params, true,
                    new GSResponseListener() {
                        @Override
                        public void onGSResponse(String p_method,
                                                 GSResponse p_response, Object p_context) {
                            if (p_response.getErrorCode() == 0) {
                                if (null != callback) {
                                    callback.success(null);
                                }
                            } else if (null != callback) {
                                callback.failure(new ProfileError(p_response));
                            }
                            if (null != callback) {
                                callback.complete();
                            }
                        }
                    }, null);
        }
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Delegates to the DataManager, keyed by the integer id.
     */
    public float getPercentageViewed(final int cvpId) {
        return mDataManager.getPercentageViewed(cvpId);
    }

    /**
     * Returns null when no user is cached.
     */
    public User.CurrentVideo getCurrentVideo() {
        return mUser != null ? mUser.getData().getCurrentVideo() : null;
    }

    /**
     * Read from the DataManager's preferences, not from mUser.
     */
    public Map<String, User.VideoHistory> getVideoHistory() {
        return getDataManager().getPreferences().getVideoHistory();
    }

    /**
     * Records playback progress. For simulcast content, only a live view is recorded, and only
     * when not playing; the current video and the listener are left alone. Any other content
     * updates the current video, the percentage viewed and the listener.
     */
    public void updateCurrentVideo(final VideoData videoContent, final int duration, final boolean playing,
            final String tveMode, final float percentProgress) {
        if (videoContent.isSimulcast()) {
            if (!playing) {
                getDataManager().addLiveVideoView(videoContent);
            }
        } else {
            // Example: duration 600 and percentProgress 25 give 600 * 25 / 100 = 150, in the units
            // of duration.
            final double playhead = duration * percentProgress / 100.0f;
            String type;
            // Type 1 maps to "movie", 3 to "clip", and any other value, 2 included, to "episode".
            switch(videoContent.getType()) {
                case 1:
                    type = "movie";
                    break;
                case 3:
                    type = "clip";
                    break;
                default:
                    type = "episode";
                    break;
            }

            User.CurrentVideo currentVideo = new User.CurrentVideo(System.currentTimeMillis(), playhead, type, videoContent.getId());
            Log.i("VideoProgress", "VideoProgress: Video playhead set to: " + playhead);

            // Exact float comparison: only exactly 100 clears the current video, so 99.9 keeps an
            // entry with its playhead near the end.
            if (percentProgress == 100f) {
                currentVideo = null;
            }

            // Without a cached user the new current video is discarded, but the percentage viewed
            // below is still updated.
            if (mUser != null) {
                mUser.getData().setCurrentVideo(currentVideo);
            }

            getDataManager().updatePercentageViewed(videoContent.getId(), videoContent.getFranchiseId(), percentProgress, playing);

            // Notify data updated listener
            dataUpdated();
        }
    }

    /**
     * Changes the flag and user only when the state actually flips; a repeated login or logout
     * event leaves both as they are.
     */
    private void setLoginState(boolean loggedIn, User p_user) {
        if (loggedIn != mLoggedIn) {
            mLoggedIn = loggedIn;
            mUser = p_user;
        }
    }

    /**
     * SDK login event. It parses the user, marks the session logged in and tells the listener, but
     * unlike getUser it runs neither initUser nor dataUpdated.
     */
    @Override
    public void onLogin(GSObject p_user, Object p_context) {
        mUser = new Gson().fromJson(p_user.toJsonString(), User.class);
        setLoginState(true, mUser);
        if(mDataUpdatedListener != null)
            mDataUpdatedListener.loggedIn(mUser);
    }

    /**
     * SDK logout event. The flag is cleared first; mUser then becomes an empty User rather than
     * null, and a new DataManager replaces the old one.
     */
    @Override
    public void onLogout(Object p_context) {
        setLoginState(false, null);
        mUser = new User();
        mDataManager = new DataManager(mInstance);
    }

    public static boolean isPhone() {
        return mIsPhone;
    }

    public static String getAppProtocol() {
        return mAppProtocol;
    }

    private void dataUpdated() {
        if (mDataUpdatedListener != null) {
            mDataUpdatedListener.dataUpdated();
        }
    }

    /**
     * Forwards the regToken to the listener when one is set and does nothing otherwise.
     */
    public static void showEmailRequest(String p_regToken) {
        if (mDataUpdatedListener != null) {
            mDataUpdatedListener.showEmailRequest(p_regToken);
        }
    }

    /**
     * Notifications: dataUpdated after getUser and progress updates, loggedIn after getUser and
     * onLogin, and showEmailRequest through the static method above.
     */
    public interface DataUpdatedListener {
        public void dataUpdated();
        public void loggedIn(User user);
        public void showEmailRequest(String p_regToken);
    }
}
