/*
 * Builds a display name for this device. It starts from the manufacturer and model joined by a
 * space and replaces that with the Bluetooth adapter's name when the BLUETOOTH permission is
 * granted.
 */
package tv.belsario.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class RemoteDeviceUtils {

    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    public static String getRemoteDeviceName() {
        String deviceName = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
        try {
            Context context = UtilsManager.getContext();
            if (context != null) {
                int bluetoothPermission = ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH);
                if (bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
                    // On hardware without Bluetooth the adapter is null. The resulting exception
                    // is caught below and the manufacturer-and-model name is kept.
                    BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                    deviceName = myDevice.getName();
                }
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return deviceName;
    }
}
