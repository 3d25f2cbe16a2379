/*
 * Drives the global storage handshake through real broadcasts under Robolectric. The provider
 * creates its local database, and an inquiry is answered with the elected database URI. An
 * election sent by another installed app takes effect only once that app's signature matches this
 * app's.
 */
package com.adobe.adobepass.accessenabler.services.storage.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalStorageProviderTest {
    /**
     * The URI that the provider's authority gives for its database file, which the inquiry is
     * expected to answer with.
     */
    private static final String DATABASE = "content://com.selvotra.apps.phone.network.adobepass/databases/.adobepassdb_7";

    @Test
    public void providerAnswersTheInquiryWithTheElectedDatabaseAndTakesOtherElections() {
        Application application = RuntimeEnvironment.getApplication();
        // Setting up the provider creates the local database file.
        Robolectric.setupContentProvider(GlobalStorageProvider.class, "com.selvotra.apps.phone.network.adobepass");
        assertTrue(new File(GlobalStorageProvider.localDatabasePath).exists());
        // The inquiry's answer reflects this election of the local database.
        GlobalStorageManager.setLocalDatabaseUriGlobally(application);

        final List<String> answers = new ArrayList<>();
        // An ordered broadcast ends in the given receiver, which collects the result data left by
        // the inquiry's receivers. It starts with RESULT_OK and no data.
        application.sendOrderedBroadcast(new Intent(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_INQUIRY_ACTION), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        answers.add(getResultData());
                    }
                }, null, Activity.RESULT_OK, null, null);
        // Broadcasts are delivered on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DATABASE), answers);

        // another application with the SDK, first signed by another key, then as this one
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "other.app.adobepass";
        provider.packageName = "other.app";
        provider.name = GlobalStorageProvider.class.getName();
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "other.app";
        otherApp.providers = new ProviderInfo[] {provider};
        otherApp.signatures = new Signature[] {new Signature("0b")};
        shadowOf(application.getPackageManager()).installPackage(otherApp);
        // The two signatures differ, so the other app counts as foreign.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures = new Signature[] {new Signature("0a")};

        String other = "content://other.app.adobepass/databases/.adobepassdb_7";
        application.sendBroadcast(new Intent(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_ELECTION_ACTION)
                .putExtra(GlobalStorageManager.globalDatabaseUriKey, other));
        shadowOf(Looper.getMainLooper()).idle();
        // The foreign election is ignored and the local URI stays global.
        assertEquals(Uri.parse(DATABASE), GlobalStorageManager.getGlobalDatabaseUriLocally(application));

        // The other app now has the same signature as this app, so the same election is accepted.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo("other.app").signatures = new Signature[] {new Signature("0a")};
        application.sendBroadcast(new Intent(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_ELECTION_ACTION)
                .putExtra(GlobalStorageManager.globalDatabaseUriKey, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(other), GlobalStorageManager.getGlobalDatabaseUriLocally(application));
    }
}
