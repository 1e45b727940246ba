package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the home network last picked for provisioning, so the next run offers it first.
 */
public final class NetworkPreferences {

    private final Context context;

    public NetworkPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("provisioning", Context.MODE_PRIVATE);
    }

    public String getLastNetworkSsid() {
        return getPreferences().getString("last_network_ssid", null);
    }

    public void setLastNetworkSsid(String ssid) {
        getPreferences().edit().putString("last_network_ssid", ssid).apply();
    }
}
