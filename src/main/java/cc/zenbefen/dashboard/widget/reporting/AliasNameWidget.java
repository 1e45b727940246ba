/*
 * Shows an alias text model as a value view. In an active project only the alias text appears.
 * Otherwise, when the hardware model manager finds a pin for the widget, the text reads "pin name:
 * alias". An optional formatting string can wrap the alias: its pin placeholder is replaced by the
 * alias. Theming and font handling follow ValueWidgetView, with a labeled-value style preferred
 * over the plain value-display style.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.dashboard.widget.ValueWidgetView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.AliasName;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.util.PinPatterns;

import java.util.Locale;
import java.util.regex.Matcher;

public class AliasNameWidget extends ValueWidgetView {

    public AliasNameWidget() {
        super(LayoutIds.control_alias_name, WidgetType.ALIAS_NAME);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);

        WidgetValueLayout layout = (WidgetValueLayout) rootView;
        AliasName label = (AliasName) widget;
        FontSizeDependentTextView displayView = layout.getValueView();

        String aliasName = label.getValue();
        String valueFormatting = label.getValueFormatting();
        String pinName = null;
        // Formatting applies only when both strings are set. Every match of the pin pattern is
        // replaced by the alias, quoted so that "$" or "\" in the alias stay literal. For example,
        // alias "Kitchen" with a formatting string whose one match follows "Room: " gives "Room:
        // Kitchen". Without a match the bare alias is kept and the formatting is ignored.
        if (valueFormatting != null && aliasName != null) {
            Matcher pinMatcher = PinPatterns.pinPattern().matcher(valueFormatting);
            if (pinMatcher.find()) {
                aliasName = pinMatcher.replaceAll(Matcher.quoteReplacement(aliasName));
            }
        }

        if (project.isActive()) {
            displayView.setText(aliasName);
        } else {
            // In an inactive project the widget's pin is looked up; with no pin found, the text is
            // shown on its own.
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, label);
            if (pin == null) {
                displayView.setText(aliasName);
            } else {
                pinName = pin.getName();
                // A null or empty alias is replaced by the StringIds.empty resource before it is
                // joined to the pin name.
                if (TextUtils.isEmpty(aliasName)) {
                    aliasName = displayView.getResources().getString(StringIds.empty);
                }
                String settings = String.format(Locale.ENGLISH, "%s: %s", pinName, aliasName);
                displayView.setText(settings);
            }
        }

        displayView.setTextColor(label.getColor());
        // The model's alignment supplies the horizontal gravity, combined with vertical centering.
        displayView.setGravity(label.getTextAlignment().getGravity(Gravity.CENTER_VERTICAL));

        FontSize fontSize = label.getFontSize();
        // The font size is reset only when it differs from the view's current one.
        if (fontSize != displayView.getFontSize()) {
            displayView.setFontSize(fontSize);
        }
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        return ((AliasName) widget).getFontSize();
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView textView) {
        // Allows at most two lines ending in an ellipsis. The start gravity here is only a
        // default, because every update sets the gravity from the model's alignment.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
        // looking for particular theme setting
        WidgetBaseStyle widgetStyle = theme.widget;
        // The labeled-value style wins when the theme defines it; otherwise the generic
        // value-display style is used.
        ValueDisplayStyle style = widgetStyle.labeledValue;
        if (style == null) {
            style = widgetStyle.valueDisplay;
        }

        WidgetValueLayout viewLayout = (WidgetValueLayout) view;
        viewLayout.applyValueTextStyle(theme, theme.getTextStyle(style.getValueTextStyle()));
        // The widget's own font size is applied after the theme text style.
        viewLayout.getValueView().setFontSize(((AliasName) widget).getFontSize());
    }
}
