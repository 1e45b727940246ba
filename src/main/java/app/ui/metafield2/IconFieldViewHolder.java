/*
 * Binds a meta field row that shows an icon beside the field name, on top of the base row's value,
 * arrow and separator handling, and sizes and colours the icon from the theme's meta field name
 * text style.
 */
package app.ui.metafield2;

import android.util.TypedValue;
import android.view.View;

import app.res.ids.ViewIds;

import cc.zenbefen.widget.IconView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

class IconFieldViewHolder extends MetaFieldViewHolder {

    private IconView icon;

    IconFieldViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(ViewIds.icon);
    }

    @Override
    void bind(MetaFieldItem item) {
        super.bind(item);
        title.setText(item.name);
        icon.setIcon(item.iconName);
    }

    @Override
    void applyTheme() {
        super.applyTheme();
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        TextStyle appTextStyle = appTheme.getTextStyle(appTheme.devices.getMetafieldNameTextStyle());
        // The icon size is applied in scaled pixels, taken from the text style's size.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, appTextStyle.getSize());
        icon.setTextColor(appTheme.parseColor(appTextStyle));
    }
}
