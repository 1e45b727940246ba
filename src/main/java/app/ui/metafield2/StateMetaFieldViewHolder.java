/*
 * Row holder for text fields that adds a validity badge and an error line to the base row. bind
 * marks mandatory names through a format string. It shows a positive badge for valid fields or a
 * critical exclamation otherwise, and tags the state image with a Boolean for the result. The
 * separator colours come from fields filled by applyTheme, so applyTheme must run before bind.
 */
package app.ui.metafield2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

class StateMetaFieldViewHolder extends MetaFieldViewHolder {

    private ImageView state;

    private int normalColor;
    private int separatorColor;
    private LabelTextView error;

    StateMetaFieldViewHolder(View itemView) {
        super(itemView);

        state = itemView.findViewById(ViewIds.state);
        error = itemView.findViewById(ViewIds.error);
    }

    @Override
    void bind(MetaFieldItem item) {
        super.bind(item);
        if (item.mandatory) {
            title.setText(title.getResources().getString(StringIdRes.format_field_mandatory, item.name));
        } else {
            title.setText(item.name);
        }
        // A valid field always hides the error line, even when an error message is set on the
        // item.
        if (item.valid) {
            state.setImageDrawable(ThemeStyler.createPositiveBadgeDrawable(state.getContext(),
                    ThemesManager.getInstance().getCurrentTheme(), OSUtil.dpToPx(16.0f, state.getContext())));
            state.setTag(Boolean.TRUE);
            separator.setBackgroundColor(separatorColor);
            error.setVisibility(View.GONE);
        } else {

            state.setImageDrawable(ThemeStyler.createCriticalExclamationDrawable(state.getContext(),
                    ThemesManager.getInstance().getCurrentTheme(), OSUtil.dpToPx(16.0f, state.getContext())));
            state.setTag(Boolean.FALSE);
            // Invalid rows tint the separator with the theme's critical colour, which is held in
            // normalColor.
            separator.setBackgroundColor(normalColor);

            if (!TextUtils.isEmpty(item.error)) {
                error.setText(item.error);
                error.setVisibility(View.VISIBLE);
            } else {
                error.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void applyTheme() {
        super.applyTheme();

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        error.applyTheme(appTheme);
        normalColor = appTheme.getCriticalColor();
        // Separator colour for valid rows, built from the body widget settings' separator colour
        // and alpha.
        separatorColor = appTheme.parseColor(appTheme.widgetSettings.body.getSeparatorColor(),
                appTheme.widgetSettings.body.getSeparatorAlpha());
    }
}
