package cc.zenbefen.provisioning.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Network and permission checks of the provisioning flow.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isWiFiConnected(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()
                && wifiInfo.getNetworkId() != -1;
    }

    public static boolean hasLocationPermission(Context context) {
        return !isLocationPermissionMissing(context);
    }

    public static boolean hasRequiredPermissions(Context context) {
        return hasLocationPermission(context);
    }

    /**
     * From Q on fine location is needed; before it either location permission is enough.
     */
    public static boolean isLocationPermissionMissing(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return !fine;
        }
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return !fine && !coarse;
    }
}
