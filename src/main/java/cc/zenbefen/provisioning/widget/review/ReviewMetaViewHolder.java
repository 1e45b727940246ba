/*
 * Displays one meta field as a name label and a text value, styled from the theme that is current
 * when the row is created.
 */
package cc.zenbefen.provisioning.widget.review;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.ViewIds;

import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;

class ReviewMetaViewHolder extends RecyclerView.ViewHolder {

    private LabelTextView labelView;
    private ThemedTextView valueView;

    ReviewMetaViewHolder(View view) {
        super(view);

        labelView = view.findViewById(ViewIds.title);
        valueView = view.findViewById(ViewIds.value);

        // Removing the movement method and turning off clicks, long clicks and link clicks makes
        // the value plain display text that does not react to touch.
        valueView.setMovementMethod(null);
        valueView.setLongClickable(false);
        valueView.setClickable(false);
        valueView.setLinksClickable(false);
    }

    void bindMetaField(MetaField metaField) {
        labelView.setText(metaField.getName());
        valueView.setText(metaField.getAsText(false));
    }

    /**
     * Reads the current theme itself instead of receiving it, so each row reflects the theme at
     * the moment the adapter creates it.
     */
    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        ProvisioningStyle.DeviceSetupScreenStyle deviceSetupScreenStyle =
                appTheme.provisioning.getDeviceSetupScreenStyle();

        labelView.applyThemedStyle(appTheme, deviceSetupScreenStyle.getRecentMetaNameTextStyle());

        valueView.applyThemedStyle(appTheme, deviceSetupScreenStyle.getRecentMetaValueTextStyle());
    }
}
