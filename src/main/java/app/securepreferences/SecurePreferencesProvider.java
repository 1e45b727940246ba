/*
 * Opens an app preferences file by name in private mode, or empties and then deletes it.
 * DeviceIdHelper reaches its "device" file through the open call.
 */
package app.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens and removes the app's private preference files by name.
 */
public final class SecurePreferencesProvider {

    private SecurePreferencesProvider() {
    }

    public static SharedPreferences getSecurePreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void removeSecurePreferences(Context context, String name) {
        // commit() empties the file synchronously before deleteSharedPreferences removes it. An
        // instance cached by earlier callers is therefore left empty rather than holding stale
        // keys.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteSharedPreferences(name);
    }
}
