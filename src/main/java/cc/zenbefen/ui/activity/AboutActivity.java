/*
 * Shows an about screen with the app version, the signed-in user's login and up to three action
 * rows: send logs, remove logs after a confirmation, and open the acknowledgements screen. A
 * subclass supplies the layout and any extra rows to style. onCreate looks up the views and wires
 * the click handlers, and onThemeApplied styles whichever of those views were found. Log removal
 * is a round trip: showRemoveLogsDialog opens a confirm dialog tagged "logs_removal", and
 * onPositive clears the logs only when that tag comes back.
 */
package cc.zenbefen.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.base.AnimIds;
import app.base.DrawableRes;
import app.base.StringIds;
import app.base.ViewIds;

import app.logging.LogHelper;

import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.TextStyle;

public abstract class AboutActivity extends AbstractActivity implements ConfirmDialogFragment.PositiveListener {

    /**
     * Layout set as content in onCreate; any of the title, version, account and action views may
     * be absent, since each lookup is null-checked before use.
     */
    protected abstract int getLayoutResId();

    /**
     * Extra rows that get the same help text style and tinted step arrow as the built-in action
     * rows; the array is iterated directly, so it must not be null, while an empty array styles
     * nothing.
     */
    protected abstract TextView[] getTintedTextViews();

    private TextView titleView;
    private TextView versionView;
    private TextView accountView;

    private TextView sendLogsView;
    private TextView removeLogsView;
    private TextView acknowledgementsView;

    /**
     * The drawable is mutated before the color filter is set so the tint stays on this copy and
     * does not leak to other users of the same arrow resource. It goes in the end slot, which is
     * right in left-to-right layouts and left in right-to-left ones. If the resource can't be
     * loaded, the view is left unchanged.
     */
    private void tintArrow(TextView textView, @ColorInt int color) {
        Drawable arrow = ContextCompat.getDrawable(this, DrawableRes.arrow_step);
        if (arrow != null) {
            arrow = arrow.mutate();
            arrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
        }
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    protected boolean isCommunicationEnabled() {
        return true;
    }

    @Override
    public void onPositive(@NonNull String dialogId) {
        if ("logs_removal".equals(dialogId)) {
            LogHelper.clearLogs(this);
        }
    }

    protected void showRemoveLogsDialog() {
        // The same string serves as the dialog id and the fragment tag, and it must match the
        // check in onPositive or confirming would do nothing.
        ConfirmDialogFragment.createWithTag("logs_removal").show(getSupportFragmentManager(), "logs_removal");
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme) {
        super.onThemeApplied(appTheme);

        // Every action row, and the title, share the device-add text style from the project menu
        // style.
        final TextStyle helpTextStyle = appTheme.getTextStyle(appTheme.export.getProjectMenuStyle().getDeviceAddTextStyle());
        if (titleView != null) {
            ThemedTextView.applyStyle(titleView, appTheme, helpTextStyle);
            // Size and color are set after applyStyle so they override what the shared style just
            // applied; swapping the order would lose the 32sp size and the primary color.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            titleView.setTextColor(appTheme.getPrimaryColor());
        }

        // The arrow takes the color of the help text style, so each arrow matches the text of its
        // row.
        final int arrowColor = appTheme.parseColor(helpTextStyle);
        if (acknowledgementsView != null) {
            ThemedTextView.applyStyle(acknowledgementsView, appTheme, helpTextStyle);
            tintArrow(acknowledgementsView, arrowColor);
        }

        if (sendLogsView != null) {
            ThemedTextView.applyStyle(sendLogsView, appTheme, helpTextStyle);
            tintArrow(sendLogsView, arrowColor);
        }

        if (removeLogsView != null) {
            ThemedTextView.applyStyle(removeLogsView, appTheme, helpTextStyle);
            tintArrow(removeLogsView, arrowColor);
        }

        for (TextView textView : getTintedTextViews()) {
            ThemedTextView.applyStyle(textView, appTheme, helpTextStyle);
            tintArrow(textView, arrowColor);
        }

        final TextStyle descriptionTextStyle = appTheme.getTextStyle(appTheme.devices.getDescriptionTextStyle());
        ThemedTextView.applyStyle(accountView, appTheme, descriptionTextStyle);
        ThemedTextView.applyStyle(versionView, appTheme, descriptionTextStyle);
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return super.getScreenStyle(appTheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so it replaces the default exit animation: the screen below stays in
        // place while this one slides down.
        overridePendingTransition(AnimIds.stay, AnimIds.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        setTitle(StringIds.title_about);
        setBackNavigation();

        // The cast requires the application class to be a BaseApplication, or it throws
        // ClassCastException.
        final BaseApplication app = (BaseApplication) getApplication();
        final User user = app.getCurrentUser();

        titleView = findViewById(ViewIds.title);

        versionView = findViewById(ViewIds.version);
        if (versionView != null) {
            // Fills the version format with the app's version info followed by a fixed literal in
            // parentheses.
            versionView.setText(getString(StringIds.format_version,
                    String.format("%s (%s)", app.getVersionInfo(), "04.09.2020 04:07")));
        }

        accountView = findViewById(ViewIds.account);
        if (accountView != null) {
            accountView.setText(getString(StringIds.format_account, user.login));
        }

        sendLogsView = findViewById(ViewIds.action_send_logs);
        if (sendLogsView != null) {
            sendLogsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.sendLogFile(v.getContext());
                }
            });
        }

        removeLogsView = findViewById(ViewIds.action_remove_logs);
        if (removeLogsView != null) {
            removeLogsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveLogsDialog();
                }
            });
        }

        acknowledgementsView = findViewById(ViewIds.action_acknowledgements);
        if (acknowledgementsView != null) {
            acknowledgementsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseContext(), AcknowledgementsActivity.class));
                    // Opens the acknowledgements screen sliding in from the right while this one
                    // slides out to the left.
                    overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_to_left);
                }
            });
        }
    }
}
