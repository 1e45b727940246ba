/*
 * Shows a menu widget as a dropdown-styled text field. The stored value is parsed as an index into
 * the labels, and the matching label, or a hint when no label applies, is drawn in the widget's
 * color with a dropdown icon at the end. applyValueFont sets up the icon, ellipsis and background,
 * applyWidgetTheme adds padding, and updateEnabledAndAlignment refreshes size, alignment, text and
 * icon tint on each update. While the project is not active, the text is prefixed with the name of
 * the pin bound to the widget.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.dashboard.widget.ValueWidgetView;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ParseUtils;

import java.util.Locale;

public class MenuWidget extends ValueWidgetView {

    /**
     * Last tint applied to the dropdown icon, so the drawable is only re-filtered when the color
     * changes. It is reset to 0 in initViews; an icon color of 0 matches that reset value and
     * leaves the icon untinted.
     */
    private int lastIconColor = 0;

    public MenuWidget() {
        super(WidgetType.MENU);
    }

    /**
     * Falls back to a fixed placeholder when no hint is set. Alpha 122 of 255 makes the hint
     * roughly half transparent; for example a color of 0xFF00FF00 becomes 0x7A00FF00.
     */
    private void showHint(TextView textView, Menu menu, Project project) {

        String hint = menu.getHint();
        if (TextUtils.isEmpty(hint)) {
            hint = "Choose...";
        }

        // Inactive project with a bound pin: a pin named D2 and the hint Choose... gives D2:
        // Choose....
        if (!project.isActive()) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, menu);
            if (pin != null) {
                hint = String.format(Locale.ENGLISH, "%s: %s", pin.getName(), hint);
            }
        }

        textView.setText(hint);
        textView.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(menu.getColor(), 122));
    }

    /**
     * The caller guarantees position is a valid index into labels. An empty label becomes a
     * numbered placeholder from resources, counted from 1, so position 0 shows item 1.
     */
    private void showLabel(TextView textView, int position, Menu menu, Project project) {
        String label = menu.getLabels()[position];
        if (TextUtils.isEmpty(label)) {
            label = textView.getResources().getString(StringIds.format_menu_item_hint, position + 1);
        }

        if (!project.isActive()) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, menu);
            if (pin != null) {
                label = String.format(Locale.ENGLISH, "%s: %s", pin.getName(), label);
            }
        }

        textView.setText(label);
        textView.setTextColor(menu.getColor());
    }

    @Override
    public void updateEnabledAndAlignment(View layout, Project project, Widget widget) {
        super.updateEnabledAndAlignment(layout, project, widget);

        Menu menu = (Menu) widget;

        WidgetValueLayout valueLayout = (WidgetValueLayout) layout;
        FontSizeDependentTextView valueTextView = valueLayout.getValueView();
        FontSize currentFontSize = valueTextView.getFontSize();
        FontSize newFontSize = menu.getFontSize();
        // The font size is only set on a change.
        if (newFontSize != currentFontSize) {
            valueTextView.setFontSize(newFontSize);
        }

        valueTextView.setGravity(menu.getTextAlignment().getGravity());

        // Any index outside the labels array, including negatives, falls back to the hint. For
        // example, with three labels a value of 2 shows labels[2] and a value of 3 shows the hint.
        String string = menu.getValue();
        if (!TextUtils.isEmpty(string)) {
            int position = ParseUtils.parseIntOrNegative(string);
            String[] labels = menu.getLabels();
            if (position >= 0 && position < labels.length) {
                showLabel(valueTextView, position, menu, project);
            } else {
                showHint(valueTextView, menu, project);
            }
        } else {
            showHint(valueTextView, menu, project);
        }

        int iconColor = menu.getIconColor();
        if (lastIconColor != iconColor) {
            lastIconColor = iconColor;

            // Slot 2 of the relative compound drawables is the end icon set in applyValueFont;
            // mutate keeps the tint from spreading to other users of the same drawable.
            Drawable iconDrawable = valueTextView.getCompoundDrawablesRelative()[2].mutate();
            iconDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * No per-view state to release.
     */
    @Override
    protected void clearViews(View view) {
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        return ((Menu) widget).getFontSize();
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView valueTextView) {
        Context context = valueTextView.getContext();
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Default alignment, which updateEnabledAndAlignment replaces with the widget's chosen
        // alignment.
        valueTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The icon is mutated and wrapped so that later tinting affects only this view. Its bounds
        // are set to the intrinsic size because setCompoundDrawablesRelative draws with the bounds
        // as given; a missing drawable leaves the end slot empty.
        Drawable iconDrawable = ContextCompat.getDrawable(context, DrawableIds.icn_menu_dropdown);
        if (iconDrawable != null) {
            iconDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(iconDrawable.mutate());
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        }
        valueTextView.setCompoundDrawablesRelative(null, null, iconDrawable, null);
        valueTextView.setBackground(new EditTextBackgroundDrawable(context));
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, appTheme, widget);

        WidgetValueLayout valueLayout = (WidgetValueLayout) view;
        FontSizeDependentTextView valueTextView = valueLayout.getValueView();

        // 8dp of padding goes on both sides of the text and between the text and the icon.
        int padding = OSUtil.dpToPx(8f, context);
        valueTextView.setPaddingRelative(padding, 0, padding, 0);
        valueTextView.setCompoundDrawablePadding(padding);
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        super.initViews(context, view, project, widget);

        // Forces the next update to tint the newly built icon.
        lastIconColor = 0;
    }

}
