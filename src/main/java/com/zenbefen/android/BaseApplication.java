/*
 * Abstract application base whose onCreate builds the user storage, logging, device identity,
 * emoji support, security provider, analytics connection and widget cache in turn, then pushes the
 * stored user's login hash and saved analytics and crash-report choices to them. The current user
 * lives in one field. setUser, setUserSilently, logout and restoreUser each replace it and save it
 * through UserStorage. Subclasses must supply createConnection and may override the other factory
 * methods.
 */
package com.zenbefen.android;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import analytics.AnalyticsManager;
import app.logging.LogHelper;

import com.zenbefen.android.communication.CommunicationHandler;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.util.ServerUtils;
import com.google.android.gms.security.ProviderInstaller;

import java.util.Locale;

public abstract class BaseApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Set once in onCreate, wrapping the provider from createDeviceIdProvider; null before that.
     */
    private DeviceIdentity deviceId;

    private MetaFieldProcessor metaFields;

	/**
	 * Created in onCreate by createConnection; updateLoginHash and the analytics switches call it,
	 * so it must be set before either runs.
	 */
	public AnalyticsManager connection;

	public WidgetCache manager;

    /**
     * Created first in onCreate because the log switch, the stored user and the analytics settings
     * are all read from it.
     */
    public UserStorage storage;

    public final cc.zenbefen.provisioning.utils.NetworkPreferences networkPreferences = new cc.zenbefen.provisioning.utils.NetworkPreferences(this);

	private boolean ready = false;

	/**
	 * Opened lazily by getPrefsCache from the same "ui" file name that getUiPreferences uses.
	 */
	private SharedPreferences prefsCache;
	private SharedPreferences uiPrefs;

    protected MetaFieldProcessor createMetaFieldProcessor() {
        return new MetaFieldProcessor.DefaultProcessor();
    }

    protected UserStorage createUserStorage() {
        // The host and port given here are only fallbacks; UserStorage.getServer prefers a saved
        // server and port.
        return new UserStorage(this, "server.example", 443);
    }

    protected DeviceIdentity.IdProvider createDeviceIdProvider() {
        return new DeviceIdentity.CachingIdProvider();
    }

    /**
     * Called in onCreate after the user is loaded and before updateLoginHash and applySettings,
     * which both use the result.
     */
    protected abstract AnalyticsManager createConnection();

    public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

    public DeviceIdentity getDeviceIdProvider() {
        return deviceId;
    }

    /**
     * Used by applySettings as the analytics default when nothing is stored; isAnalyticsDefault
     * plays the same role for crash reports.
     */
    public boolean isAnalyticsAllowed() {
        return true;
    }

    public boolean isAnalyticsDefault() {
        return true;
    }

    /**
     * Returns "SampleApp" if that is the app name. Otherwise it returns the last package segment,
     * e.g. "com.zenbefen.android" gives "android". A package with no dot is returned whole.
     */
    public String getAppName() {
        if (TextUtils.equals(getString(StringIds.app_name), "SampleApp")) {
            return "SampleApp";
        } else {
            String pack = getPackageName();
            return pack.substring(pack.lastIndexOf('.') + 1);
        }
    }

    /**
     * Formats versionName and the long version code as "name (code)", so "1.4" and 57 give "1.4
     * (57)"; a failed package lookup gives "Unknown".
     */
    public String getVersionInfo() {
        String versionInfo;

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            versionInfo = "Unknown";
        } else {
            versionInfo = String.format(Locale.ENGLISH, "%s (%d)", packageInfo.versionName,
                    androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo));
        }
        return versionInfo;
    }

    /**
     * A value starting with "/" is taken as a path on the fixed host and prefixed with it;
     * getTermsUrl follows the same rule.
     */
    public String getPrivacyPolicyUrl() {
        String result = getString(StringIds.app_url_privacy_policy);
        return (result.startsWith("/")) ? "http://server.example" + result : result;
    }

    public String getTermsUrl() {
        String result = getString(StringIds.app_url_terms_and_conditions);
        return (result.startsWith("/")) ? "http://server.example" + result : result;
    }

    /**
     * Order matters: storage comes first, the user must be loaded before updateLoginHash reads its
     * login hash, and connection must exist before updateLoginHash and applySettings call it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        storage = createUserStorage();

        // Logging defaults to on when no choice is stored; when off, the provider is reset instead
        // of initialised.
        boolean logEnabled = storage.isLogsEnabled(true);
        if (logEnabled) {
            app.logging.LogHelper.init(getApplicationContext(), new app.logging.LogbackLoggerProvider());
        } else {
            app.logging.LogHelper.resetProvider(getApplicationContext());
        }

        this.user = storage.loadUser();
        this.deviceId = new DeviceIdentity(createDeviceIdProvider());

        initEmojiCompat();

        // Runs asynchronously so startup is not blocked; both callbacks are empty, so the outcome
        // is not acted on here.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
            }
        });

        this.connection = createConnection();
        this.manager = WidgetCache.init(this);

        updateLoginHash();
        applySettings();
    }

    /**
     * Requests the emoji font from the Google Play services font provider, checked against the
     * certificate resource; a failed init is only logged.
     */
    protected void initEmojiCompat() {
        final androidx.core.provider.FontRequest fontRequest = new androidx.core.provider.FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                ResourceIds.com_google_android_gms_fonts_certs
        );

        androidx.emoji.text.FontRequestEmojiCompatConfig emojiConfig = new androidx.emoji.text.FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest);
        emojiConfig.registerInitCallback(new androidx.emoji.text.EmojiCompat.InitCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                LogHelper.getProvider().getLogger("App").error("EmojiCompat.InitCallback: failed", throwable);
            }

            @Override
            public void onInitialized() {
                LogHelper.getProvider().getLogger("App").debug("EmojiCompat.InitCallback: initialized");
            }
        });
        androidx.emoji.text.EmojiCompat.init(emojiConfig);
    }

	/**
	 * Reads each stored switch with its default, then calls the matching enable or disable method,
	 * which writes the value back, so the default is stored after the first run.
	 */
	protected void applySettings() {
        boolean analyticsEnabled = storage.isAnalyticsEnabled(isAnalyticsAllowed());
        if (analyticsEnabled) {
            enableAnalytics();
        } else {
            disableAnalytics();
        }

        boolean crashlyticsEnabled = storage.isCrashlyticsEnabled(isAnalyticsDefault());
        if (crashlyticsEnabled) {
            enableCrashlytics();
        } else {
            disableCrashlytics();
        }
    }

    /**
     * Persists the choice and turns collection off on the connection; the crash-report methods
     * below only persist their flag.
     */
    public void disableAnalytics() {
        storage.setAnalyticsEnabled(false);
        connection.setCollectionEnabled(false, this);
    }

    public void disableCrashlytics() {
        storage.setCrashlyticsEnabled(false);
    }

    public void enableAnalytics() {
        storage.setAnalyticsEnabled(true);
        connection.setCollectionEnabled(true, this);
    }

    public void enableCrashlytics() {
        storage.setCrashlyticsEnabled(true);
    }

    public void connect() {
        connection.logLogin();
    }

    public void disconnect() {
        connection.logSignUp();
    }

    public void onConnectionStatus(OperatorRegistry query) {
    }

	public void onReconnected() {
	}

	/**
	 * Flattens each synchronized project's SparseIntArray into key,value pairs under
	 * "scroll_<id>", e.g. entries 3 to 120 and 7 to 0 give "3,120,7,0", and an empty cache gives
	 * "". UserProfile is cleared only after the loop because the loop reads its projects.
	 */
	public void saveScrollPositions() {
		UserProfile userProfile = UserProfile.INSTANCE;
		SharedPreferences.Editor editor = getUiPreferences().edit();

        for (Project project : userProfile.getSynchronizedProject()) {
            SparseIntArray scrollCache = project.getScrollCache();

            int size = scrollCache.size();
            StringBuilder scroll = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // The comma goes before every pair but the first, so the string has no trailing
                // separator.
                if (scroll.length() > 0) {
                    scroll.append(',');
                }
                scroll.append(scrollCache.keyAt(i)).append(',').append(scrollCache.valueAt(i));
            }

            editor.putString(String.format("scroll_%s", project.getId()), scroll.toString());
        }
		editor.apply();

        userProfile.clear();
	}

    /**
     * Keeps only the login name through createEmptyUserForLogin, then drops the widget cache, all
     * UI preferences including saved scroll positions, and every stored token.
     */
    public void logout() {
        UserProfile.INSTANCE.clear();

        User newUser = storage.createEmptyUserForLogin(user);
        this.user = newUser;
        storage.saveUser(newUser);

        manager.clear();
        getUiPreferences().edit().clear().apply();
        storage.clearTokens(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(getPackageName());
        }
    }

    /**
     * Loaded in onCreate from storage and replaced by the user setters; isCustomServer still
     * checks it for null.
     */
    private User user;

    public User getCurrentUser() {
        return user;
    }

    /**
     * Tokens are cleared when there was no user or the new one differs by equals, so setting the
     * same user again keeps them. The user is then saved, its login hash sent to the connection,
     * and UserProfile cleared.
     */
    public void setUser(User user) {
        boolean userChanged = (this.user == null) || !this.user.equals(user);
        if (userChanged) {
            storage.clearTokens(this);
        }

        this.user = user;
        storage.saveUser(user);

        updateLoginHash();
        UserProfile.INSTANCE.clear();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(getPackageName());
        }
    }

    /**
     * Like setUser but keeps tokens and the UserProfile contents.
     */
    public void setUserSilently(User user) {
        this.user = user;
        storage.saveUser(user);

        updateLoginHash();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BackupManager.dataChanged(getPackageName());
        }
    }

    protected void updateLoginHash() {
        connection.setUserId(user.getLoginHash());
    }

    /**
     * Clears tokens, then replaces the user with an empty one for the current stored server and
     * saves it.
     */
    public void restoreUser() {
        storage.clearTokens(this);
        this.user = storage.createEmptyUser();
        storage.saveUser(user);

        updateLoginHash();
    }

	public boolean isCustomServer() {
		if (user == null) {
			return false;
		}

		return !ServerUtils.isEmptyHost(user.host);
	}

	public SharedPreferences getUiPreferences() {
		if (uiPrefs == null) {
            uiPrefs = getSharedPreferences("ui", MODE_PRIVATE);
        }
		return uiPrefs;
	}

	public SharedPreferences getPrefsCache() {
		if (prefsCache == null) {
            prefsCache = getSharedPreferences("ui", MODE_PRIVATE);
        }
		return prefsCache;
	}

    /**
     * The processor comes from createMetaFieldProcessor on the first call and is reused
     * afterwards.
     */
    public MetaFieldProcessor getMetaFieldProcessor() {
        if (metaFields == null) {
            metaFields = createMetaFieldProcessor();
        }

        return metaFields;
    }

    public com.zenbefen.android.communication.handler2.ProjectHandler[] createTransports(Context context,
                                                                                    CommunicationHandler syncHandler) {
        return null;
    }
}
