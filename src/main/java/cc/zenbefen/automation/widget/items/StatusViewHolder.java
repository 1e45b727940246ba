/*
 * Automation card that adds a status label. After the base card binding, it shows incomplete text
 * for an INCOMPLETE status and attention text otherwise. The constructor applies the current theme
 * once.
 */
package cc.zenbefen.automation.widget.items;

import android.view.View;

import cc.zenbefen.dashboard.views.devicetiles.TileLabelTextView;

import app.resources.StringRes;
import app.resources.ViewIds;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.automation.AutomationStatus;
import com.zenbefen.android.themes.ThemesManager;

import java.util.regex.Pattern;

class StatusViewHolder extends AutomationCardHolder {

    private TileLabelTextView statusText;

    StatusViewHolder(View view) {
        super(view);

        statusText = view.findViewById(ViewIds.automation_status);
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    void bind(AutomationListEntry entry, Pattern searchPattern) {
        super.bind(entry, searchPattern);

        // Every status other than INCOMPLETE, null included, gets the attention text.
        statusText.setText(
                entry.getStatus() == AutomationStatus.INCOMPLETE
                        ? StringRes.automation_status_incomplete
                        : StringRes.automation_status_attention
        );

    }
}
