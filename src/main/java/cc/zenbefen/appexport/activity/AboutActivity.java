/*
 * Adapts the shared about screen to show the server the current user is connected to and a switch
 * that turns Logback logging on or off while the app runs. onCreate binds the server label and the
 * logs prompt, and onThemeApplied later styles them. The server label is null-checked there, but
 * the prompt is not. Flipping the switch saves the choice in application storage and then installs
 * a Logback provider or resets the provider.
 */
package cc.zenbefen.appexport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.logging.LogHelper;
import app.logging.LogbackLoggerProvider;
import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ServerUtils;
import com.newpalahsu.ttt.R;

import java.util.Locale;

public final class AboutActivity extends cc.zenbefen.ui.activity.AboutActivity {

    private TextView serverView;
    private TextView logsPromptView;

    @Override
    protected TextView[] getTintedTextViews() {
        // The base class gets an empty array, not null, so it tints no extra text views.
        return new TextView[0];
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_about;
    }

    @Override
    protected void onThemeApplied(AppTheme themeUI) {
        super.onThemeApplied(themeUI);

        TextStyle textStyle = themeUI.getTextStyle(themeUI.devices.getDescriptionTextStyle());
        if (serverView != null) {
            ThemedTextView.applyStyle(serverView, themeUI, textStyle);
        }

        textStyle = themeUI.getTextStyle(themeUI.export.getProjectMenuStyle()
                .getDeviceAddTextStyle());
        // logsPromptView is styled without a null check, so this needs onCreate to have bound it
        // first.
        ThemedTextView.applyStyle(logsPromptView, themeUI, textStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = ((BaseApplication) getApplication()).getCurrentUser();

        serverView = findViewById(R.id.server);
        // The app id is lowercased with the English locale so the server name does not depend on
        // the device locale (a Turkish locale, for example, lowercases "I" differently).
        serverView.setText(getString(R.string.format_server,
                ServerUtils.formatServerName(user.host, getString(R.string.zenbefen_app_id).toLowerCase(Locale.ENGLISH))));

        findViewById(R.id.layout_logs).setVisibility(View.VISIBLE);

        logsPromptView = findViewById(R.id.prompt_logs);

        SmallSwitchButton logsSwitch = findViewById(R.id.switch_logs);
        // The starting position comes from the provider that is active now, not from the stored
        // setting.
        logsSwitch.setChecked(LogHelper.isLogbackProvider());
        logsSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnSmallCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton buttonView, boolean isChecked) {
                BaseApplication application = getZenbefenApplication();
                // The preference is stored before the provider changes, so the saved value follows
                // the switch even if swapping the provider fails.
                application.storage.setLogsEnabled(isChecked);
                if (isChecked) {
                    LogHelper.setProvider(application, new LogbackLoggerProvider());
                } else {
                    LogHelper.resetProvider(application);
                }
            }
        });

        View parent = (View) logsSwitch.getParent();
        // Posted to the parent's queue so the expander runs after the current layout pass, once
        // the switch and its parent have their sizes.
        parent.post(new HitAreaExpander(logsSwitch, parent));
    }

}
