/*
 * Returns a random UUID string kept under key "id" in the "device" preferences file. The first
 * call creates and stores it, and every later call reads back the same value until that file is
 * cleared.
 */
package app.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once for this installation and kept in the private preferences.
 */
public final class DeviceIdHelper {

    private DeviceIdHelper() {
    }

    /**
     * The static lock stops two threads from both finding no id and storing different UUIDs.
     * apply() updates the in-memory preferences at once, so the next call already sees the new id.
     */
    public static synchronized String getId(Context context) {
        SharedPreferences prefs = SecurePreferencesProvider.getSecurePreferences(context, "device");
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
