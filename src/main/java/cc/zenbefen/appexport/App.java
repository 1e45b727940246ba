/*
 * Application class that configures the shared base app: analytics and crash reporting, handling
 * of profile messages from the cloud, widget and provisioning intents, user storage, and theme and
 * server setup at startup. The base class calls these overrides. onCreate sets the default device
 * icon before super.onCreate() and sets up the theme and the fixed server after it. The profile
 * handler trims every loaded profile to its first project and no apps. The widget helper adds a
 * video widget type that opens VideoUrlActivity.
 */
package cc.zenbefen.appexport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import app.base.AppBase;
import app.ui.helper.WidgetIntentFactory;
import app.ui.helper.WidgetIntentProvider;
import app.provisioning.IntentFactory;
import app.resources.ids.IntentSource;

import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.appexport.video.VideoUrlActivity;
import cc.zenbefen.appexport.video.VideoWidgetFactory;
import cc.zenbefen.dashboard.widget.WidgetFactory;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.notifications.BaseNotificationService;
import cc.zenbefen.notifications.NotificationServiceProvider;
import cc.zenbefen.provisioning.activity.DefaultWiFiProvisioningActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import cc.zenbefen.ui.activity.AbstractActivity;

import com.zenbefen.android.UserStorage;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.communication.handler.user.LoadProfileResponseHandler;
import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.network.ssl.SslConfigFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.newpalahsu.ttt.R;

import analytics.AnalyticsManager;
import analytics.firebase.FirebaseTracker;

import org.apache.commons.lang3.ArrayUtils;

import java.util.List;

public class App extends AppBase implements
        NotificationServiceProvider,
        CameraXConfig.Provider,
        IntentFactory,
        IntentSource {

    /**
     * Always true, so this class never blocks analytics.
     */
    @Override
    public boolean isAnalyticsAllowed() {
        //true - means approved, false - means blocked
        return true;
    }

    @Override
    public boolean isAnalyticsDefault() {
        return true;
    }

    @Override
    public boolean isCustomServer() {
        return false;
    }

    @Override
    protected void updateLoginHash() {
        super.updateLoginHash();
        //updating crashlytics user id
        User user = getCurrentUser();
        // The Crashlytics user id is set only for a logged-in user; for a logged-out user nothing
        // is changed.
        if (!user.isNotLogged()) {
            FirebaseCrashlytics.getInstance()
                    .setUserId(user.getLoginHash());
        }
    }

    /**
     * This method is used to set operators to communication service
     * to handle messages from cloud.
     *
     * @param operatorRegistry an operator registry instance
     */
    @Override
    public void onConnectionStatus(OperatorRegistry operatorRegistry) {
        //REDEFINE DEFAULT HANDLERS TO OVERRIDE BEHAVIOUR

        //Intercept message of type 'load profile' to hide apps from received profile.
        operatorRegistry.setOperator(
                (short) 3,
                new LoadProfileResponseHandler() {
                    @Override
                    protected void onProfileLoaded(CommunicationService service,
                                                   Profile profile) {
                        // Mutates the received profile in place. The first project is saved before
                        // the list is cleared, then re-added as the only, active project. A null
                        // or empty list is left untouched, and the apps list is emptied whenever
                        // it is present.
                        List<Project> projects = profile.getProjects();
                        if (projects != null && projects.size() > 0) {
                            Project project = projects.get(0);
                            projects.clear();
                            projects.add(project);

                            //setting the default project as active
                            project.setActive(true);
                        }

                        //clearing apps list if required
                        if (profile.getApps() != null) {
                            profile.getApps().clear();
                        }
                    }
                });
    }

    @Override
    public WidgetFactory.WidgetCreator createDashboardController() {
        return VideoWidgetFactory.create();
    }

    @Override
    public WidgetIntentProvider createHelper() {
        return new WidgetIntentFactory() {
            @Override
            public WidgetType[] getSupportedTypes() {
                // Extends the base supported types with VIDEO so that video widgets get their
                // intent from this helper.
                return ArrayUtils.add(super.getSupportedTypes(), WidgetType.VIDEO);
            }

            @Override
            public Intent getWidgetIntent(Context ctx, int dashId, Widget widget) {
                // The cast relies on every VIDEO widget being a Video; all other types fall
                // through to the base factory.
                if (widget.getType() == WidgetType.VIDEO) {
                    return VideoUrlActivity.createIntent(ctx, dashId, (Video) widget);
                }
                return super.getWidgetIntent(ctx, dashId, widget);
            }
        };
    }

    @Override
    public Intent createActivityIntent(AbstractActivity abstractActivity, int dashId, int deviceId) {
        return DeviceActivity.createDeviceIntent(abstractActivity, dashId, deviceId);
    }

    @Override
    public String[] getPermissions() {
        // Returns a one-element array holding a theme file path. The built-in theme name maps to a
        // bundled JSON asset, and any other name is resolved by ThemesManager.
        String themeName = getString(R.string.app_theme);
        if ("AppTheme".equals(themeName)) {
            return new String[]{"themes/apptheme.json"};
        } else {
            return new String[]{ThemesManager.getInstance().getThemeFile(themeName)};
        }
    }

    @Override
    public boolean checkRequest(int requestId) {
        // Only request id 2 is accepted.
        return (requestId == 2);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task,
        // finishing any activities already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public String getThemeName() {
        String themeName = getString(R.string.app_theme);
        // A theme name missing from ThemesManager.themeNames falls back to a fixed default, so
        // onCreate never loads an unknown theme.
        if (ArrayUtils.contains(ThemesManager.themeNames, themeName)) {
            return themeName;
        }
        return "Zenbefen";
    }

    @Override
    public Intent createIntent(int dashId, int deviceId) {
        // Both branches put the same project id, device id and device token extras; the boolean
        // resource only picks which provisioning activity is started.
        if (getResources().getBoolean(R.bool.provisioning_wifi_old_flow)) {
            Intent intent = new Intent(this, DefaultWiFiProvisioningActivity.class);
            intent.putExtra("projectId", dashId);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceToken", UserProfile.INSTANCE.getDeviceToken(deviceId));
            return intent;
        } else {
            Intent intent = new Intent(this, EnhancedWiFiProvisioningActivity.class);
            intent.putExtra("projectId", dashId);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceToken", UserProfile.INSTANCE.getDeviceToken(deviceId));
            return intent;
        }
    }

    @Override
    public Class<? extends BaseNotificationService> getServiceClass() {
        // Notifications are handled by NotificationWorker, which builds the intents a notification
        // tap opens.
        return NotificationWorker.class;
    }

    @Override
    protected AnalyticsManager createConnection() {
        AnalyticsManager analyticsManager = new AnalyticsManager();
        // The manager is created and initialized with a Firebase tracker before the base class
        // receives it.
        analyticsManager.initialize(this, new FirebaseTracker());
        return analyticsManager;
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }

    @Override
    protected UserStorage createUserStorage() {
        // User storage is built with the server host and port from resources, the same values that
        // onCreate installs.
        return new MetaTemplateStore(
                this,
                getString(R.string.server_host),
                getResources().getInteger(R.integer.server_port));
    }

    @Override
    public void disableCrashlytics() {
        super.disableCrashlytics();
        // The base state is updated first, then Crashlytics collection is switched to match;
        // enableCrashlytics does the same in the other direction.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    @Override
    public void enableCrashlytics() {
        super.enableCrashlytics();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void onCreate() {
        final Resources resources = getResources();

        //setting default device icon
        DeviceIcons.setDefault(
                DeviceIcons.IconRef.parse(resources.getString(R.string.app_icon_devices)));

        //ssl
        SslConfigFactory.INSTANCE
                .addEndpoint(
                        SslConfigFactory.SslEndpoint.createUnsecured(
                                resources.getString(R.string.server_host)));

        // The default device icon is set before super.onCreate(), so it is already in place when
        // the base startup runs.
        super.onCreate();

        //setup application theme
        final ThemesManager themesManager = ThemesManager.getInstance();
        themesManager.setNoActionBarThemeId(R.style.AppTheme);

        themesManager.setCustomColorsEnabled(false);

        // The validated name becomes both the default and the current theme before loading, so
        // loadCurrentTheme reads the name just set.
        String themeName = getThemeName();
        themesManager.setDefaultThemeName(themeName);
        themesManager.setCurrentThemeName(themeName);
        themesManager.loadCurrentTheme(this);

        // Without local server support, the stored server is forced to the host and port from
        // resources. The user is restored only when the host actually changed, so later starts
        // leave the stored server alone. TextUtils.equals also handles a null stored host.
        if (!resources.getBoolean(R.bool.local_server_support)) {
            //remove old custom server and if need install fixed one
            String serverHost = resources.getString(R.string.server_host);
            if (!TextUtils.equals(storage.getServer().host, serverHost)) {
                storage.setServer(
                        serverHost,
                        resources.getInteger(R.integer.server_port)
                );
                restoreUser();
            }
        }
    }

    @Override
    public String getAppName() {
        return getString(R.string.zenbefen_app_id);
    }

    @Override
    public String getPrivacyPolicyUrl() {
        String url = getString(R.string.app_url_privacy_policy);
        // A value starting with a slash is taken as a path on the server host and prefixed with
        // the https scheme and that host; any other value is returned unchanged. getTermsUrl
        // applies the same rule.
        if (url.startsWith("/")) {
            url = "https://" + getString(R.string.server_host) + url;
        }
        return url;
    }

    @Override
    public String getTermsUrl() {
        String url = getString(R.string.app_url_terms_and_conditions);
        if (url.startsWith("/")) {
            url = "https://" + getString(R.string.server_host) + url;
        }
        return url;
    }
}
