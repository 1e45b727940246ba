/*
 * Shows a read-only text model as a value view. The layout and base font handling come from
 * ValueWidgetView, and each update copies the model's text, color, font size and alignment onto
 * the layout's value view.
 */
package cc.zenbefen.dashboard.controls4;

import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetValueLayout;
import cc.zenbefen.dashboard.widget.ValueWidgetView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Text;

public class TextWidget extends ValueWidgetView {

    public TextWidget() {
        super(WidgetType.TEXT);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);

        // The root view must be a WidgetValueLayout; the cast fails for any other layout.
        WidgetValueLayout layout = (WidgetValueLayout) rootView;
        FontSizeDependentTextView valueTextView = layout.getValueView();
        Text textWidget = (Text) widget;
        valueTextView.setText(textWidget.getText());
        valueTextView.setTextColor(textWidget.getColor());
        valueTextView.setFontSize(textWidget.getFontSize());
        valueTextView.setGravity(textWidget.getAlignment().getGravity());
    }

    @Override
    protected FontSize resolveFontSize(Widget widget) {
        // Hands the model's own font size to the base class.
        return ((Text) widget).getFontSize();
    }

    @Override
    protected void applyValueFont(FontSizeDependentTextView textView) {
        // Allows up to 100 lines, ends overflowing text with an ellipsis and removes all padding.
        textView.setMaxLines(100);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPaddingRelative(0, 0, 0, 0);
    }
}
