// Stand-in for the user-profile SDK's client (com.gigya.socialize.android.GSAPI, not served): a sign-in service
// that keeps its accounts and its one session in memory and answers the accounts.* calls that UserManager makes on a
// later turn of the main looper, as the network service's answers arrive.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSAccountsEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GSAPI {
    public enum LoginBehavior { WEBVIEW_DIALOG, BROWSER }

    static final int INVALID_PARAMETER = 400006, INVALID_VALUE = 400009, UNIQUE_IDENTIFIER_EXISTS = 400003,
            NOT_LOGGED_IN = 403005, INVALID_LOGIN_ID = 403042, ACCOUNT_NOT_FOUND = 403047, UNKNOWN_METHOD = 400002;

    private static GSAPI instance;

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Set<String> regTokens = new HashSet<>();
    private String sessionUid;
    private String apiKey;
    private GSAccountsEventListener accountsListener;

    public static synchronized GSAPI getInstance() {
        if (instance == null) instance = new GSAPI();
        return instance;
    }

    /**
     * Only the API key is kept, and any non-null key is accepted; the context is ignored in this
     * stub, while the real client uses both to reach the network service.
     */
    public void initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccountsEventListener(GSAccountsEventListener listener) {
        accountsListener = listener;
    }

    /**
     * The body is empty in this stub, so the choice has no effect; the real client uses it to pick
     * a web-view dialog or the browser for social login.
     */
    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        sendRequest(method, params, true, listener, context);
    }

    /**
     * In this stub useHttps is ignored and no request leaves the process; the real client sends
     * the call to the service over the network.
     */
    public void sendRequest(String method, GSObject params, boolean useHttps, GSResponseListener listener, Object context) {
        new Handler(Looper.getMainLooper()).post(() -> answer(method, params, listener, context));
    }

    private synchronized void answer(String method, GSObject params, GSResponseListener listener, Object context) {
        GSResponse response;
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params.toJsonString());
            response = apiKey == null ? error(INVALID_PARAMETER, "Missing required parameter", "apiKey") : handle(method, json, context);
        } catch (JSONException e) {
            response = error(INVALID_PARAMETER, "Invalid parameter value", e.getMessage());
        }
        if (listener != null) listener.onGSResponse(method, response, context);
    }

    /** Social login: signs in (and on first use creates) the account that the provider names. */
    public void login(Activity activity, GSObject params, GSResponseListener listener, Object context) throws Exception {
        String provider = params.getString("provider");
        new Handler(Looper.getMainLooper()).post(() -> socialLogin(provider, listener, context));
    }

    /**
     * No provider page is shown in this stub, unlike the real client, which opens the provider's
     * sign-in page. The account key is just "social-" plus the provider name, so every sign-in
     * with one provider reaches the same account, and it is created on first use.
     */
    private synchronized void socialLogin(String provider, GSResponseListener listener, Object context) {
        String uid = "social-" + provider;
        GSResponse response;
        try {
            if (!accounts.containsKey(uid)) {
                JSONObject profile = new JSONObject().put("firstName", provider).put("lastName", "User");
                accounts.put(uid, newAccount(uid, profile));
            }
            response = startSession(uid, context);
        } catch (JSONException e) {
            response = error(INVALID_PARAMETER, "Invalid parameter value", e.getMessage());
        }
        if (listener != null) listener.onGSResponse("socialize.login", response, context);
    }

    private GSResponse handle(String method, JSONObject params, Object context) throws JSONException {
        switch (method) {
            case "accounts.getAccountInfo":
                return sessionUid == null ? error(NOT_LOGGED_IN, "Unauthorized user", "No user is logged in") : ok(accounts.get(sessionUid));
            case "accounts.login": {
                String uid = findUid(params.optString("loginID"));
                if (uid == null || !passwords.get(uid).equals(params.optString("password")))
                    return error(INVALID_LOGIN_ID, "Invalid LoginID", "invalid loginID or password");
                return startSession(uid, context);
            }
            case "accounts.logout":
                sessionUid = null;
                if (accountsListener != null) accountsListener.onLogout(context);
                return ok(new JSONObject());
            case "accounts.initRegistration": {
                String token = UUID.randomUUID().toString();
                regTokens.add(token);
                return ok(new JSONObject().put("regToken", token));
            }
            case "accounts.register": {
                if (!regTokens.contains(params.optString("regToken")))
                    return error(INVALID_PARAMETER, "Invalid parameter value", "regToken");
                String email = params.optString("email");
                if (findUid(email) != null) {
                    JSONObject validation = new JSONObject().put("fieldName", "email")
                            .put("message", "email already exists").put("errorCode", UNIQUE_IDENTIFIER_EXISTS);
                    return new GSResponse(INVALID_VALUE, "Invalid argument", "email already exists",
                            gs(new JSONObject().put("validationErrors", new JSONArray().put(validation))));
                }
                String uid = UUID.randomUUID().toString().replace("-", "");
                JSONObject profile = params.optJSONObject("profile") == null ? new JSONObject() : params.getJSONObject("profile");
                profile.put("email", email);
                accounts.put(uid, newAccount(uid, profile));
                passwords.put(uid, params.optString("password"));
                regTokens.remove(params.optString("regToken"));
                return params.optBoolean("finalizeRegistration") ? startSession(uid, context) : ok(accounts.get(uid));
            }
            case "accounts.resetPassword":
                return findUid(params.optString("loginID")) == null ? error(ACCOUNT_NOT_FOUND, "Account not found", "no account for this loginID") : ok(new JSONObject());
            case "accounts.resendVerificationCode":
                return regTokens.contains(params.optString("regToken")) ? ok(new JSONObject()) : error(INVALID_PARAMETER, "Invalid parameter value", "regToken");
            case "accounts.setAccountInfo": {
                if (sessionUid == null) return error(NOT_LOGGED_IN, "Unauthorized user", "No user is logged in");
                JSONObject account = accounts.get(sessionUid);
                if (!params.optString("newPassword").isEmpty()) {
                    if (!passwords.get(sessionUid).equals(params.optString("password")))
                        return error(INVALID_LOGIN_ID, "Invalid LoginID", "the current password is wrong");
                    passwords.put(sessionUid, params.getString("newPassword"));
                }
                merge(account.getJSONObject("profile"), params.optJSONObject("profile"));
                merge(account.getJSONObject("data"), params.optJSONObject("data"));
                return ok(new JSONObject());
            }
            case "accounts.deleteAccount": {
                String uid = params.optString("UID");
                if (accounts.remove(uid) == null) return error(ACCOUNT_NOT_FOUND, "Account not found", uid);
                passwords.remove(uid);
                if (uid.equals(sessionUid)) sessionUid = null;
                return ok(new JSONObject());
            }
            default:
                return error(UNKNOWN_METHOD, "Unknown method", method);
        }
    }

    private GSResponse startSession(String uid, Object context) throws JSONException {
        sessionUid = uid;
        if (accountsListener != null) accountsListener.onLogin(gs(accounts.get(uid)), context);
        return ok(accounts.get(uid));
    }

    private String findUid(String email) {
        for (Map.Entry<String, JSONObject> e : accounts.entrySet()) {
            if (email.equalsIgnoreCase(e.getValue().optJSONObject("profile").optString("email"))) return e.getKey();
        }
        return null;
    }

    private static JSONObject newAccount(String uid, JSONObject profile) throws JSONException {
        return new JSONObject().put("UID", uid).put("isRegistered", true).put("isVerified", true).put("isLockedOut", false)
                .put("profile", profile).put("data", new JSONObject());
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static GSObject gs(JSONObject json) throws JSONException {
        return new GSObject(json.toString());
    }

    private static GSResponse ok(JSONObject data) throws JSONException {
        return new GSResponse(0, "OK", null, gs(data));
    }

    private static GSResponse error(int code, String message, String details) {
        return new GSResponse(code, message, details, new GSObject());
    }
}
