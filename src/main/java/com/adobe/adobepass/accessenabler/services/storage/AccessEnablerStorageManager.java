/*
 * Keeps every persisted value in one in-memory map from string keys to Serializable values, and
 * writes the whole map back after each change. Some keys are fixed ("deviceId", "accessToken");
 * others are prefixed: "client:" plus the software statement, and "mvpd:" or "authn:" plus the
 * current requestor id. setCurrentRequestor must therefore run before any per-requestor call.
 * Until readFromStorage or importStorage loads the map, getters see an empty one.
 */
package com.adobe.adobepass.accessenabler.services.storage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.adobe.adobepass.accessenabler.models.AccessCode;
import com.adobe.adobepass.accessenabler.models.AuthenticationToken;
import com.adobe.adobepass.accessenabler.models.PassApplication;
import com.adobe.adobepass.accessenabler.models.Requestor;
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageManager;
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageProvider;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the device id, the application's client credentials and access token, and per requestor
 * the selected provider and the authentication token. They live in the database file that the
 * GlobalStorageProvider of the elected application serves, so applications that share it share
 * the sign-in.
 */
public class AccessEnablerStorageManager {
    private static final String LOG_TAG = AccessEnablerStorageManager.class.getName();

    private final Context context;
    /**
     * Replaced as a whole on each successful read, so values set before a read give way to what
     * the database holds.
     */
    private HashMap<String, Serializable> storage = new HashMap<>();
    /**
     * Null until setCurrentRequestor runs; per-requestor keys would then end in "null".
     */
    private String requestorId;

    public AccessEnablerStorageManager(Context context) {
        this.context = context;
    }

    /**
     * This application's own database is read as a file; another application's through its
     * provider.
     */
    private InputStream openDatabase() throws IOException {
        Uri uri = GlobalStorageManager.getGlobalDatabaseUriLocally(context);
        // A null URI also falls back to the local file, so without an elected database this
        // application's own file is used.
        return uri == null || uri.equals(GlobalStorageProvider.localDatabaseURI)
                ? new FileInputStream(GlobalStorageProvider.localDatabasePath) : context.getContentResolver().openInputStream(uri);
    }

    private OutputStream openDatabaseForWriting() throws IOException {
        Uri uri = GlobalStorageManager.getGlobalDatabaseUriLocally(context);
        return uri == null || uri.equals(GlobalStorageProvider.localDatabaseURI)
                ? new FileOutputStream(GlobalStorageProvider.localDatabasePath) : context.getContentResolver().openOutputStream(uri);
    }

    @SuppressWarnings("unchecked")
    public synchronized boolean readFromStorage() {
        try (ObjectInputStream in = new ObjectInputStream(openDatabase())) {
            storage = (HashMap<String, Serializable>) in.readObject();
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cannot read the storage", e);
            return false;
        }
    }

    private synchronized void writeToStorage() {
        // The local FileOutputStream truncates, so each write replaces the file with the full
        // current map.
        try (ObjectOutputStream out = new ObjectOutputStream(openDatabaseForWriting())) {
            out.writeObject(storage);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cannot write the storage", e);
        }
    }

    private synchronized void put(String key, Serializable value) {
        // A null value deletes the key; this is how the remove methods, and setters given null,
        // clear an entry.
        if (value == null) {
            storage.remove(key);
        } else {
            storage.put(key, value);
        }
        // Written at once, so a series of setters rewrites the database once per call.
        writeToStorage();
    }

    /**
     * Reads what the other applications of the storage saved, dropping expired authentication
     * tokens.
     */
    public synchronized void importStorage() {
        if (!readFromStorage()) {
            return;
        }
        // An explicit iterator allows removal during the walk; a for-each loop over entrySet would
        // throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, Serializable>> it = storage.entrySet().iterator(); it.hasNext(); ) {
            Serializable value = it.next().getValue();
            if (value instanceof AuthenticationToken && !((AuthenticationToken) value).isValid()) {
                it.remove();
            }
        }
        // Saves the pruned map, so expired tokens are gone for later readers too.
        writeToStorage();
    }

    public void setCurrentRequestor(Requestor requestor) {
        requestorId = requestor.getId();
    }

    public String getDeviceId() {
        return (String) storage.get("deviceId");
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public PassApplication getClientInfo(String softwareStatement) {
        return (PassApplication) storage.get("client:" + softwareStatement);
    }

    public void setClientInfo(String softwareStatement, PassApplication client) {
        put("client:" + softwareStatement, client);
    }

    public void removeClientInfo(String softwareStatement) {
        put("client:" + softwareStatement, null);
    }

    public AccessCode getAccessToken() {
        return (AccessCode) storage.get("accessToken");
    }

    public void setAccessToken(AccessCode accessToken) {
        put("accessToken", accessToken);
    }

    public void removeAccessToken() {
        put("accessToken", null);
    }

    public String getCurrentMvpdId() {
        // For a requestor with id "abc" this reads the key "mvpd:abc", so each requestor has its
        // own selection.
        return (String) storage.get("mvpd:" + requestorId);
    }

    public void setCurrentMvpdId(String mvpdId) {
        put("mvpd:" + requestorId, mvpdId);
    }

    /**
     * The requestor's authentication token; an expired one only when includeExpired is set.
     */
    public AuthenticationToken getAuthenticationToken(boolean includeExpired) {
        AuthenticationToken token = (AuthenticationToken) storage.get("authn:" + requestorId);
        // With false, an expired token reads as null but stays stored until importStorage prunes
        // it or a setter replaces it.
        return token != null && (includeExpired || token.isValid()) ? token : null;
    }

    public void setAuthenticationToken(AuthenticationToken token) {
        put("authn:" + requestorId, token);
    }
}
