/*
 * Shows a reports widget as one centred line naming its report count, coloured from the widget.
 * The outer layout only hosts a ValueView that fills it, and bindWidget on that ValueView copies
 * the text, text colour and background from the widget. applyTheme only redraws.
 */
package cc.zenbefen.dashboard.views.reporting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;

import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;

/**
 * Reports widget face: the widget's label in its colours, naming how many reports it holds.
 */
public class ReportingWidgetValueLayout extends WidgetLinearLayout {

    private final ValueView valueView;

    public ReportingWidgetValueLayout(Context context) {
        this(context, null);
    }

    public ReportingWidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new ValueView(context);
        addView(valueView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ValueView getValueView() {
        return valueView;
    }

    public void applyTheme(AppTheme appTheme) {
        valueView.invalidate();
    }

    /**
     * A frame that fills the widget and holds a single centred text view that sizes its text from
     * font size.
     */
    public static class ValueView extends FrameLayout {

        private final FontSizeDependentTextView valueTextView;

        /**
         * Package-private, so only this layout creates it.
         */
        ValueView(Context context) {
            super(context);
            valueTextView = new FontSizeDependentTextView(context);
            valueTextView.setGravity(Gravity.CENTER);
            addView(valueTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public FontSizeDependentTextView getValueTextView() {
            return valueTextView;
        }

        public void bindWidget(ReportingWidget widget) {
            String label = widget.getLabel();
            int count = widget.getReports().size();
            // A null label shows just the count, for example "3". Otherwise the label comes first,
            // as in "Sales: 3". An empty label still gets the ": " prefix.
            valueTextView.setText((label == null ? "" : label + ": ") + count);
            valueTextView.setTextColor(widget.getTextColor());
            setBackgroundColor(widget.getColor());
        }
    }
}
