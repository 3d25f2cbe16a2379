package com.adobe.adobepass.accessenabler.services.storage.android.global;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class GlobalStorageProvider extends ContentProvider {

    private static final String LOG_TAG = GlobalStorageProvider.class
            .getName();

    private final static String DATABASES_PATH = "databases";

    private final static String DATABASE_FILENAME = ".adobepassdb";

    // Update the database version if the storage form (Content provider data structure) changes. For each new format
    // increment the database version number.
    private final static String DATABASE_VERSION = "7";

    /**
     * Set in onCreate; openFile reads it, so it holds a path only after the provider was created.
     */
    public static String localDatabasePath;

    public static Uri localDatabaseURI;

    @Override
    public void attachInfo(final Context context, final ProviderInfo info)
    {
        super.attachInfo(context, info);
        // The URI path mirrors the file name with its version suffix, so a changed
        // DATABASE_VERSION gives other apps a new URI as well as a new file.
        localDatabaseURI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + info.authority + '/' + DATABASES_PATH + '/' + DATABASE_FILENAME + '_' + DATABASE_VERSION);
        Log.d(LOG_TAG, "Database LOCAL file URI: " + localDatabaseURI);
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Every uri maps to the same file. The mode letters become flags: "rw" sets both the
        // read-only and write-only bits, which together equal MODE_READ_WRITE, and "+" adds
        // append.
        int m = 0;
        final File file = new File(localDatabasePath);
        if (mode == null) {
            throw new FileNotFoundException();
        }
        if (mode.contains("w")) {
            m |= ParcelFileDescriptor.MODE_WRITE_ONLY;
        }
        if (mode.contains("r")) {
            m |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            m |= ParcelFileDescriptor.MODE_APPEND;
        }
        return ParcelFileDescriptor.open(file, m);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                        final String sortOrder)
    {
        // No row access is offered; the operations below likewise return null or zero.
        return null;
    }

    @Override
    public String getType(final Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public boolean onCreate() {

        final ContextWrapper cw = new ContextWrapper(getContext());

        // The version suffix means a new version starts from a new empty file and never reads the
        // old format.
        localDatabasePath = cw.getFilesDir().getPath() + File.separator + DATABASE_FILENAME + '_' + DATABASE_VERSION;

        final File databaseDirectory = new File(localDatabasePath );

        // An existing file is never rewritten, so stored data survives restarts.
        if (!databaseDirectory.exists())
        {
            try {

                if (databaseDirectory.createNewFile())
                {
                    Log.d(LOG_TAG, "Database LOCAL file initialisation: " + localDatabasePath);
                    final FileOutputStream fileOutputStream = new FileOutputStream(databaseDirectory);
                    final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    // The new file starts out holding a serialized map even before anything is
                    // stored.
                    objectOutputStream.writeObject(new HashMap<>());
                    fileOutputStream.close();
                    objectOutputStream.close();
                }

            } catch (final IOException e) {
                // A failure is only logged, and onCreate still returns true with the file possibly
                // missing or empty.
                e.printStackTrace();
            }
        }

        Log.d(LOG_TAG, "Database LOCAL file path: " + localDatabasePath);


        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_INQUIRY_ACTION);
        intentFilter.addAction(GlobalStorageBroadcastRequestReceiver.GLOBAL_DATABASE_URI_ELECTION_ACTION);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // RECEIVER_EXPORTED lets broadcasts from other apps reach this dynamically registered
            // receiver.
            new ContextWrapper(getContext()).registerReceiver(new GlobalStorageBroadcastRequestReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            new ContextWrapper(getContext()).registerReceiver(new GlobalStorageBroadcastRequestReceiver(), intentFilter);
        }

        return true;
    }


}
