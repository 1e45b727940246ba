/*
 * Persists the user's login, password and logged flag, per-device tokens, the server address, wifi
 * passwords and the logging, analytics and crash-report switches in the "user" secure preferences
 * store. Writers use apply and, below Android M (API 23), also notify BackupManager. The
 * constructor's host and port are fallbacks when no server has been saved.
 */
package com.zenbefen.android;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.securepreferences.SecurePreferencesProvider;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.auth.User;

import java.util.List;
import java.util.Map;

public class UserStorage {

    /**
     * Not final because clearTokens reassigns it after a SecurityException.
     */
    private SharedPreferences prefs;

    private final String packageName;

    private final String host;
    private final int port;

    public UserStorage(Context context, String defaultHost, int defaultPort) {
        this.prefs = SecurePreferencesProvider.getSecurePreferences(context, "user");
        this.packageName = context.getPackageName();

        this.host = defaultHost;
        this.port = defaultPort;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Load stored user from shared preference.
     */
    public User loadUser() {
        // Missing values load as an empty login and password with logged false; geoServer comes
        // back null when absent.
        User user = User.loadUser(prefs.getString("login", ""), prefs.getString("password", ""),
                prefs.getBoolean("logged", false),
                getServer());
        user.geoIP = prefs.getString("geoServer", null);
        return user;
    }

    User createEmptyUser() {
        return User.createEmptyUser(getServer());
    }

    /**
     * Keeps only the given user's login, so user must not be null.
     */
    User createEmptyUserForLogin(User user) {
        return User.createEmptyUser(user.login, getServer());
    }

    /**
     * Clears the saved tokens
     */
    void clearTokens(Context context) {
        // Reads every entry because token keys embed device ids not known here; each non-null key
        // passing isTokenKey is removed in one apply.
        final Map<String, ?> all;
        try {
            all = prefs.getAll();
        } catch (SecurityException e) {
            // If the store cannot be read, it is removed and reopened, prefs points at the new
            // store, and the method returns without per-key removal; this path notifies
            // BackupManager on every Android version.
            SecurePreferencesProvider.removeSecurePreferences(context, "user");
            this.prefs = SecurePreferencesProvider.getSecurePreferences(context, "user");

            BackupManager.dataChanged(packageName);
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        for (String keys : all.keySet()) {
            if (keys != null && isTokenKey(keys)) {
                editor.remove(keys);
            }
        }
        editor.apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * Must match the "t_" prefix that saveToken and saveTokens write.
     */
    protected boolean isTokenKey(String key) {
        return key.startsWith("t_");
    }

    /**
     * The key is "t_*_<id>", so id 42 gives "t_*_42"; a later token for the same id overwrites it.
     */
    public void saveToken(int id, String token) {
        prefs.edit().putString(String.format("t_%s_%s", "*", id), token).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * Devices with a null token are skipped, leaving any earlier token for them in place; all puts
     * go in one apply.
     */
    public void saveTokens(List<Device> devices) {
        final SharedPreferences.Editor editor = prefs.edit();
        for (Device device : devices) {
            String token = device.getToken();
            if (token != null) {
                editor.putString(String.format("t_%s_%s", "*", device.getId()), token);
            }
        }
        editor.apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * Save user to shared preference.
     */
    public void saveUser(User user) {
        prefs.edit().putString("login", user.login).putString("password", user.password)
                .putBoolean("logged", user.logged).putString("geoServer", user.geoIP)
                .apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * A stored "isDefault" wins; otherwise the default is whether this.host is a substring of
     * "server.example", so "server.example" and "example" give true and "other.host" gives false.
     * Server and port fall back to the constructor values.
     */
    public ServerHolder getServer() {
        final boolean def = prefs.getBoolean("isDefault", "server.example".contains(this.host));
        return new ServerHolder(def, prefs.getString("server", this.host), prefs.getInt("port", this.port));
    }

    /**
     * Uses the same substring test on the new server to set isDefault.
     */
    public void setServer(String server, int port) {
        saveServer("server.example".contains(server), server, port);
    }

    /**
     * geoServer is removed so a geo address from the previous server is not kept.
     */
    public void saveServer(boolean isDefault, String server, int port) {
        prefs.edit().putBoolean("isDefault", isDefault).putString("server", server)
                .putInt("port", port).remove("geoServer").apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * Each switch getter returns defaultValue until a value is first written.
     */
    public boolean isLogsEnabled(boolean defaultValue) {
        return prefs.getBoolean("logsEnabled", defaultValue);
    }

    public void setLogsEnabled(boolean logs) {
        prefs.edit().putBoolean("logsEnabled", logs).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    public boolean isCrashlyticsEnabled(boolean defaultValue) {
        return prefs.getBoolean("crashlyticsEnabled", defaultValue);
    }

    public void setCrashlyticsEnabled(boolean crashlytics) {
        prefs.edit().putBoolean("crashlyticsEnabled", crashlytics).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    public boolean isAnalyticsEnabled(boolean defaultValue) {
        return prefs.getBoolean("analyticsEnabled", defaultValue);
    }

    public void setAnalyticsEnabled(boolean analytics) {
        prefs.edit().putBoolean("analyticsEnabled", analytics).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    /**
     * The key is "wifi_" plus the ssid, e.g. "Home" gives "wifi_Home"; null when nothing is
     * stored.
     */
    public String getWifiPassword(String ssid) {
        String ssidKey = String.format("wifi_%s", ssid);
        return prefs.getString(ssidKey, null);
    }

    /**
     * Also records the ssid as last used in the same apply.
     */
    public void saveWifi(String ssid, String psw) {
        prefs.edit().putString(String.format("wifi_%s", ssid), psw).putString("last_used_wifi", ssid).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

    public String getLastUsedWifi() {
        return prefs.getString("last_used_wifi", null);
    }

    /**
     * last_used_wifi is left as is, so getLastUsedWifi may still return this ssid.
     */
    public void removeWifi(String ssid) {
        prefs.edit().remove(String.format("wifi_%s", ssid)).apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(packageName);
        }
    }

}
