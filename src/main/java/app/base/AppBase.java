/*
 * Base application class for the app. On start it sets up a shared Picasso image loader and
 * registers a profile listener that loads themes. It checks Google Play Services, showing the
 * error dialog only on the first failure. It keeps app settings in memory and in preferences and
 * refreshes them with an async Retrofit call whose result is broadcast to the app. Subclasses
 * supply permissions, the dashboard controller, request checks and activity intents. The settings
 * members share `cachedSettings`, `settingsFetching` and `settingsCall`.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cc.zenbefen.dashboard.widget.WidgetFactory;
import cc.zenbefen.notifications.PushTokenProvider;
import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.DeviceIdentity;
import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.App;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.GsonFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.helper.WidgetIntentFactory;
import app.ui.helper.WidgetIntentProvider;
import app.logging.LogHelper;

public abstract class AppBase extends BaseApplication {

    /**
     * Set on the first `getHelper` call through `createHelper`, so a subclass can swap in another
     * implementation by overriding the factory.
     */
    private WidgetIntentProvider helper;

    /**
     * Only profile load and project add do anything. Themes are preloaded just while
     * `ThemesManager` has no theme names yet, so a repeated profile load does not preload again.
     * Each added project asks for its theme by name, and the returned theme is not kept here.
     */
    protected UserProfile.OnUserProfileChangedListener createUserProfileListener() {
        return new UserProfile.OnUserProfileChangedListener() {
            @Override
            public void onProfileLoaded(UserProfile profile) {
                final ThemesManager themesManager = ThemesManager.getInstance();
                if (themesManager.getThemeNames().isEmpty()) {
                    themesManager.preloadThemes(getBaseContext(), getPermissions());
                }
            }

            @Override
            public void onProjectAdded(UserProfile profile, Project project) {
                final ThemesManager themesManager = ThemesManager.getInstance();
                themesManager.getTheme(getBaseContext(), project.getTheme());
            }

            // Removal of projects and apps, and addition of apps, are ignored.
            @Override
            public void onProjectRemoved(UserProfile profile, Project project) {

            }

            @Override
            public void onAppAdded(UserProfile profile, App app) {

            }

            @Override
            public void onAppRemoved(UserProfile profile, App app) {

            }
        };
    }

    public abstract WidgetFactory.WidgetCreator createDashboardController();

    public abstract boolean checkRequest(int request);

    @Override
    protected DeviceIdentity.IdProvider createDeviceIdProvider() {
        return new PushTokenProvider();
    }

    public abstract Intent createActivityIntent(AbstractActivity activity, int actionType, int targetId);

    public abstract String[] getPermissions();

    public WidgetIntentProvider createHelper() {
        return new WidgetIntentFactory();
    }

    /**
     * Returns true only when Play Services reports `SUCCESS`, and false for every other result
     * code. On failure the error dialog appears only while the "locAlert" flag in the UI
     * preferences is unset. The flag is written before the dialog is shown and nothing here clears
     * it, so later failures return false without any dialog. 100 is passed as the dialog's request
     * code.
     */
    public boolean checkPlayServices(Activity context) {
        int resultCode = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context);
        final BaseApplication application = (BaseApplication) context.getApplication();
        if (resultCode != ConnectionResult.SUCCESS) {
            // The Play Services error dialog is shown only once
            SharedPreferences preferences = application.getUiPreferences();
            boolean locAlert = preferences.getBoolean("locAlert", false);
            if (!locAlert) {
                preferences.edit()
                        .putBoolean("locAlert", true)
                        .apply();

                GoogleApiAvailability.getInstance()
                        .showErrorDialogFragment(context, resultCode, 100);
            }
            return false;
        }
        return true;
    }

    /**
     * The first call creates the helper and every later call returns that same object.
     */
    public WidgetIntentProvider getHelper() {
        if (helper == null) {
            helper = createHelper();
        }
        return helper;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ARGB_8888 keeps all colour channels and alpha, at four bytes per pixel. The memory cache is 8 *
        // 1024 * 1024 = 8,388,608 bytes and the disk cache is 16 * 1024 * 1024 = 16,777,216 bytes.
        Picasso.Builder builder = new Picasso.Builder(this)
                .defaultBitmapConfig(Bitmap.Config.ARGB_8888)
                .memoryCache(new LruCache(8 * 1024 * 1024))
                .downloader(new OkHttp3Downloader(getCacheDir(), 16 * 1024 * 1024));
        // `setSingletonInstance` has to run before any code fetches the default Picasso instance,
        // because Picasso will not replace a singleton that already exists. That is why this setup
        // sits in `onCreate`.
        builder.loggingEnabled(true);
        Picasso.setSingletonInstance(builder.build());

        // Registered after the Picasso setup, so a profile callback that loads images finds the
        // configured loader in place.
        UserProfile.INSTANCE.setOnUserProfileChangedListener(createUserProfileListener());
    }

    ///////////////// App Settings ///////////////////////////////

    private AppSettings cachedSettings;

    /**
     * True from `fetchAppSettings` until the callback runs or `cancelSettingsFetch` is called.
     */
    private boolean settingsFetching;
    private Call<AppSettings> settingsCall;

    /**
     * Returns the in-memory copy when there is one. Otherwise it parses the JSON stored under
     * "app_settings", which is the key `fetchAppSettings` writes. A missing key returns null. A
     * parse error is logged and also yields null, and since nothing is cached the next call tries
     * the parse again.
     */
    public AppSettings loadAppSettings() {
        if (cachedSettings == null) {
            SharedPreferences preferences = storage.getPrefs();
            String settingsStr = preferences.getString("app_settings", null);
            if (settingsStr == null) {
                return null;
            }
            try {
                cachedSettings = GsonFactory.getWidgetGson().fromJson(settingsStr, AppSettings.class);
            } catch (JsonSyntaxException logicEx) {
                LogHelper.getProvider().getLogger("AppSettings").error("getAppSettings: " + settingsStr, logicEx);
            }
        }
        return cachedSettings;
    }

    /**
     * Any earlier request is cancelled first, so only the newest call owns `settingsCall`. A
     * response with a non-null body replaces the cache and saves it as JSON. Every response and
     * every failure sends the update broadcast.
     */
    public void fetchAppSettings() {
        cancelSettingsFetch();
        settingsFetching = true;

        settingsCall = ZenbefenHttpClient.create(this).getAppSettings();
        settingsCall.enqueue(new Callback<AppSettings>() {
            @Override
            public void onResponse(Call<AppSettings> call, Response<AppSettings> response) {
                settingsFetching = false;

                // Retrofit gives a null body for unsuccessful HTTP codes, so in that case the
                // cache and the stored copy are left as they were.
                AppSettings settings = response.body();
                LogHelper.getProvider().getLogger("AppSettings").debug("response: code={} settings={}", response.code(), settings);
                if (settings != null) {
                    cachedSettings = settings;
                    storage.getPrefs().edit()
                            .putString("app_settings",
                                    GsonFactory.getWidgetGson().toJson(settings))
                            .apply();
                }

                Intent intent = new Intent("cc.zenbefen.ACTION_APP_SETTINGS_UPDATE");
                // Receivers read the settings under "app_settings". The extra is null when the
                // body was null, and the failure broadcast below carries no extra at all.
                intent.putExtra("app_settings", settings);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                settingsFetching = false;

                Intent intent = new Intent("cc.zenbefen.ACTION_APP_SETTINGS_UPDATE");
                sendBroadcast(intent);

                LogHelper.getProvider().getLogger("AppSettings").error("failure", t);
            }
        });
    }

    public boolean isSettingsFetching() {
        return settingsFetching;
    }

    /**
     * Clears the flag even when no call is pending. Otherwise it cancels the in-flight request and
     * drops the reference.
     */
    public void cancelSettingsFetch() {
        settingsFetching = false;
        if (settingsCall != null) {
            settingsCall.cancel();
            settingsCall = null;
        }
    }
}
