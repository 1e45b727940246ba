/*
 * Gives icon widget views one ImageView that is found by id in initViews and dropped in
 * clearViews. Between those calls, subclasses set the icon and tint through the helpers. Outside
 * that window the field is null and the helpers would throw. A widget that carries its own color
 * is tinted from the model on each enabled/alignment update. Any other widget gets the theme's
 * default color for its widget type when the theme is applied.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public abstract class BaseIconWidgetView extends WidgetBase {

    private final WidgetType widgetType;
    private ImageView iconView;
    /**
     * Drawable shown as soon as the views are initialised, before a subclass sets its own icon.
     */
    private final int defaultIconRes;

    BaseIconWidgetView(int layoutId, WidgetType widgetType, int defaultIconRes) {
        // The empty-title string comes from the widget type, so subclasses pass only the layout,
        // the type and the default icon.
        super(layoutId, widgetType.getEmptyTitleResId());
        this.defaultIconRes = defaultIconRes;
        this.widgetType = widgetType;
    }

    private int resolveDefaultColor(AppTheme theme) {
        return theme.getDefaultColor(widgetType);
    }

    @Override
    public void updateEnabledAndAlignment(@NonNull View container, @NonNull Project project, @NonNull Widget widget) {
        super.updateEnabledAndAlignment(container, project, widget);
        // Color-carrying widgets take their tint from the model here, and the theme path skips
        // them.
        if (widget instanceof ColorWidget) {
            getIconView().setColorFilter(((ColorWidget) widget).getColor());
        }
    }

    protected ImageView getIconView() {
        return iconView;
    }

    protected void setIconAndColor(@DrawableRes int value, @ColorInt int color) {
        iconView.setImageResource(value);
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    protected void setIconColor(@ColorInt int color) {
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void applyWidgetTheme(Context context, @NonNull View container,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, @NonNull Widget widget) {
        if (!(widget instanceof ColorWidget)) {
            setIconColor(resolveDefaultColor(theme));
        }
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View container,
                             @NonNull Project project, @NonNull Widget widget) {
        iconView = (ImageView) container.findViewById(ViewIds.icon);
        iconView.setImageResource(defaultIconRes);
    }

    @Override
    protected void clearViews(@NonNull View container) {
        iconView = null;

    }
}
