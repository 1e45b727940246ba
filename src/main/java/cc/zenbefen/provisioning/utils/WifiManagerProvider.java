/*
 * Returns a fragment's WifiManager: on API 24 and later through the typed getSystemService of its
 * context, earlier through the activity's application context.
 */
package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public final class WifiManagerProvider {

    public static WifiManager getWifiManager(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return fragment.getContext().getSystemService(WifiManager.class);
        } else {
            return (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

}
