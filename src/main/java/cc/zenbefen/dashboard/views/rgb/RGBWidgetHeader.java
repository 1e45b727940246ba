/*
 * Builds a horizontal row of four equal-width text views: a white title, then red, green and blue
 * value labels, each tinted in its own colour. The constructor creates them in that order, which
 * fixes their left-to-right placement. The setters only replace text or, for the title, its
 * visibility. getRed reads back whatever text was last set.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;

/**
 * Row above the colour field: an optional title, then the red, green and blue values.
 */
public class RGBWidgetHeader extends LinearLayout {

    private final TextView titleView;
    private final TextView redView;
    private final TextView greenView;
    private final TextView blueView;

    public RGBWidgetHeader(Context context) {
        this(context, null);
    }

    public RGBWidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The order of these calls is the display order, because addText appends each view to the
        // end of the row.
        titleView = addText(context, Color.WHITE);
        redView = addText(context, Color.RED);
        greenView = addText(context, Color.GREEN);
        blueView = addText(context, Color.BLUE);
    }

    private TextView addText(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        // Width 0 with weight 1 shares the row evenly, so each of four views gets a quarter.
        // LinearLayout leaves GONE children out, so a hidden title gives its share to the other
        // three.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    public void setShowTitle(boolean show) {
        // GONE rather than INVISIBLE, so a hidden title takes no space and the three values widen
        // to thirds.
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRed(CharSequence value) {
        redView.setText(value);
    }

    public void setGreen(CharSequence value) {
        greenView.setText(value);
    }

    public void setBlue(CharSequence value) {
        blueView.setText(value);
    }

    public CharSequence getRed() {
        return redView.getText();
    }

    /**
     * The theme argument is not read; the call only asks for a redraw.
     */
    public void applyTheme(AppTheme theme) {
        invalidate();
    }
}
