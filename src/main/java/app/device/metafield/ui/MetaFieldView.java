/*
 * Adds the shared header of icon, title and description to the meta field editors. bindViews finds
 * the three views, applyThemeExtras styles them from the provisioning theme, and bindMetaField
 * fills them from the field.
 */
package app.device.metafield.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

public abstract class MetaFieldView<T extends MetaField> extends BaseMetaFieldFragment<T> {

    /**
     * Cached so that an icon bound after theming gets the theme colour. It stays white if
     * bindMetaField runs before any theme is applied.
     */
    private int iconColor = Color.WHITE;
    private IconView icon;
    private ThemedTextView title;
    private ThemedTextView description;

    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);

        ProvisioningStyle provisioningStyle = appTheme.provisioning;
        iconColor = appTheme.parseColor(provisioningStyle.getIconColor());
        // Each view is null-checked because a subclass layout may lack it, and findViewById then
        // returns null.
        if (icon != null) {
            icon.setTextColor(iconColor);
        }

        if (title != null) {
            title.applyThemedStyle(appTheme, appTheme.getTextStyle(provisioningStyle.getDeviceSetupScreenStyle().getTitleTextStyle()));
        }
        if (description != null) {
            description.applyThemedStyle(appTheme, appTheme.getTextStyle(provisioningStyle.getDeviceSetupScreenStyle().getMessageTextStyle()));
        }
    }

    @Override
    protected void bindViews(View rootView) {
        icon = rootView.findViewById(ViewIds.icon);
        title = rootView.findViewById(ViewIds.title);
        description = rootView.findViewById(ViewIds.description);
    }

    @Override
    protected void bindMetaField(@NonNull T metaField) {
        if (icon != null) {
            String iconValue = metaField.getIcon();
            // An empty or null icon falls back to the cube icon string.
            if (TextUtils.isEmpty(iconValue)) {
                iconValue = getString(StringIdRes.icon_cube);
            }
            icon.setIcon(iconValue);

            icon.setTextColor(iconColor);
        }

        if (title != null) {
            title.setText(metaField.getName());
        }
        if (description != null) {
            String text = metaField.getDescription();
            // An empty or null description hides the view with GONE so it takes no space. A later
            // non-empty one makes it visible again.
            if (TextUtils.isEmpty(text)) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(text);
                description.setVisibility(View.VISIBLE);
            }
        }
    }

    public IconView getIconView() {
        return icon;
    }

}
