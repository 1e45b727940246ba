/*
 * Base for widget views that show text in the container's pin view. The label is cached by
 * initViews and nulled by clearViews, and each helper checks for null first, so calls outside that
 * window do nothing rather than fail. The text depends on whether the project is active: a running
 * project shows the raw text, while in edit mode the pin and the text go through the pin
 * formatter.
 */
package cc.zenbefen.dashboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ValueFormatter;

public abstract class LabelWidgetView extends WidgetBase {

    private TextView labelView;

    public LabelWidgetView(@LayoutRes int layoutId, @StringRes int emptyTitleResId) {
        super(layoutId, emptyTitleResId);
    }

    protected TextView getLabelView() {
        return labelView;
    }

    protected void hideLabel() {
        if (labelView != null) {
            // Visibility is changed only when it differs, so repeated calls leave the view
            // untouched.
            if (labelView.getVisibility() == View.VISIBLE) {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    protected void setPinText(@NonNull Project project, @Nullable Pin pin, @Nullable String text) {
        if (labelView == null) {
            return;
        }

        // An active project shows the value as given; otherwise the text is formatted together
        // with the pin, which is passed even when null.
        if (project.isActive()) {
            labelView.setText(text);
        } else {
            String editModeText = ValueFormatter.formatPinString(pin, text, true);
            labelView.setText(editModeText);
        }
    }

    protected void setLabelText(CharSequence text){
        // Like the other helpers, this is a no-op before initViews or after clearViews.
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    protected void showLabel() {
        if (labelView != null) {
            if (labelView.getVisibility() != View.VISIBLE) {
                labelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, @NonNull View container,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, @NonNull Widget widget) {
        if (labelView != null) {
            // Uses the theme's pin-label text style, the same style the pin views of the control
            // and pin-label classes receive.
            ThemedTextView.applyStyle(labelView, theme, theme.getTextStyle(theme.widget.getPinLabelTextStyle()));
        }
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View container,
                             @NonNull Project project, @NonNull Widget widget) {
        labelView = (TextView) container.findViewById(ViewIds.pin);
    }

    @Override
    protected void clearViews(@NonNull View container) {
        labelView = null;
    }

}
