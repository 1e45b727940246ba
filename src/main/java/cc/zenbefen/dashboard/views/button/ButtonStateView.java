/*
 * Selectable text button that draws its own shape behind the text: a circle for style 0 or a
 * rounded rectangle for style 1. The shape is outlined while unselected and filled while selected,
 * in the color given to setColor. onMeasure stores the padded bounds and a content width derived
 * from the column count and marks the shape pending. onDraw then computes the radius and, for the
 * rectangle, narrows the bounds vertically. The same bounds and radius serve the hit test used by
 * SelectableTextView's gesture handling, and colors, stroke width and texts survive saving through
 * ButtonStateSavedState.
 */
package cc.zenbefen.dashboard.views.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.ButtonStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Button view drawn as a circle or a rounded rectangle outline, filled while selected.
 */
public class ButtonStateView extends SelectableTextView implements ThemeChangeListener {

    /**
     * Name of the last applied theme; onThemeChanged skips all work when the new theme has the
     * same name.
     */
    private String themeName;

    private RectF bounds = new RectF();

    // 0 - circle, 1 - rounded rectangle
    private int style = 0;
    /**
     * Column count from setStyle; only the value 2 uses the full padded width as content width.
     */
    private int columns = 2;
    /**
     * Circle radius, also half the height of the rounded rectangle; recomputed in onDraw from
     * contentWidth and bounds.
     */
    private float radius;
    private float contentWidth = 0;

    private Paint strokePaint;
    private Paint fillPaint;

    private int color;
    private int strokeWidth;
    private int selectedTextColor;
    private int cornerRadius;
    /**
     * Corner radius as a percent of the rectangle height; a negative value selects the fixed
     * cornerRadius instead.
     */
    private int cornerRadiusPercent;

    private String unselectedText;
    private String selectedText;
    private boolean stateMode;
    private String valueText;

    /**
     * Set by every measure and cleared only after the rectangle bounds have been narrowed.
     */
    private boolean layoutPending;

    public ButtonStateView(Context context) {
        super(context);
    }

    /**
     * In state mode the text follows selection; otherwise a non-empty value text wins and the
     * state texts are only the fallback.
     */
    private void updateText() {
        if (stateMode) {
            if (isSelected()) {
                setText(selectedText);
            } else {
                setText(unselectedText);
            }
        } else {
            if (TextUtils.isEmpty(valueText)) {
                if (isSelected()) {
                    setText(selectedText);
                } else {
                    setText(unselectedText);
                }
            } else {
                setText(valueText);
            }
        }
    }

    @Override
    public void onThemeChanged(final AppTheme appTheme) {
        // Applying the same theme again does nothing, so callers may pass the current theme
        // repeatedly.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        // The theme supplies stroke, corners, selected text color and text style; the shape color
        // itself comes only from setColor.
        ButtonStyle buttonStyle = appTheme.widget.button;

        strokeWidth = OSUtil.dpToPx(buttonStyle.getStroke(), getContext());
        cornerRadius = OSUtil.dpToPx(buttonStyle.getCornerRadius(), getContext());
        cornerRadiusPercent = buttonStyle.getCornerRadiusInPercent();
        strokePaint.setStrokeWidth(strokeWidth);

        selectedTextColor = appTheme.parseColor(buttonStyle.getTextSelectedColor());

        super.applyThemedStyle(appTheme, appTheme.getTextStyle(buttonStyle.getTextStyle()));

        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void initGestures(Context context) {
        setMaxLines(1);
        setFontSize(FontSize.LARGE);

        strokeWidth = OSUtil.dpToPx(1.f, context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Goes through super because this class's own setBackgroundColor ignores every call.
        super.setBackgroundColor(Color.TRANSPARENT);

        super.initGestures(context);

        // The paints must exist before this call, since onThemeChanged sets the stroke width on
        // strokePaint.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        if (layoutPending) {
            // The stroke width is subtracted so the outline stays inside the bounds; for example,
            // content width 100, bounds height 80 and stroke 2 give 80 / 2 - 2 = 38.
            radius = (Math.min(contentWidth, bounds.height()) / 2.f) - strokeWidth;

            //correct the bounds to be able to draw properly
            if (style == 1) {
                // The rectangle is narrowed to twice the radius around its center; with center 40
                // and radius 38, top becomes 2 and bottom 78.
                float centerY = bounds.centerY();

                bounds.top = centerY - radius;
                bounds.bottom = centerY + radius;

                // Without clearing, the next draw would take the radius from the narrowed height
                // and shrink it by the stroke width again. The circle branch changes no bounds and
                // leaves the flag set.
                layoutPending = false;
            }
        }

        if (w > 0 && h > 0) {
            if (style == 0) {
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, isSelected() ? fillPaint : strokePaint);
            } else if (style == 1) {
                float radius = cornerRadius;
                // A non-negative percent overrides the fixed radius; for example, height 40 at 25
                // percent gives a corner radius of 10, truncated to an int.
                if (cornerRadiusPercent >= 0) {
                    radius = (int) (bounds.height() * cornerRadiusPercent / 100.f);
                }
                canvas.drawRoundRect(bounds, radius, radius, isSelected() ? fillPaint : strokePaint);
            }
        }

        // The text is drawn after the shape, so it sits on top of the fill.
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bounds are the measured area inside the padding; onDraw later narrows them for style 1.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();

        layoutPending = true;

        if (columns == 2) {
            contentWidth = bounds.width();

        } else {
            // Uses integer arithmetic. Measured width 300, 4 columns and padding 10 on each side
            // give 600 / 4 - 20 = 130, and fewer than 2 columns count as 2.
            contentWidth = (getMeasuredWidth() * 2) / Math.max(columns, 2)
                    - getPaddingLeft() - getPaddingRight();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to come from this class's onSaveInstanceState.
        ButtonStateSavedState ss = (ButtonStateSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        color = ss.color;
        strokeWidth = ss.strokeWidth;
        selectedTextColor = ss.selectedTextColor;

        // Paint settings are not parcelled, so they are rebuilt from the restored values.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        fillPaint.setColor(color);

        unselectedText = ss.unselectedText;
        selectedText = ss.selectedText;
        valueText = ss.valueText;
        stateMode = ss.stateMode;

        // Each setter calls updateText, so the text is chosen from the restored mode and texts.
        // Style, columns and corner settings are not saved and keep their current values.
        setStateTexts(unselectedText, selectedText);
        setValueText(valueText);
        setState(stateMode);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ButtonStateSavedState ss = new ButtonStateSavedState(superState);
        ss.color = color;
        ss.strokeWidth = strokeWidth;
        ss.selectedTextColor = selectedTextColor;

        ss.unselectedText = unselectedText;
        ss.selectedText = selectedText;
        ss.valueText = valueText;
        ss.stateMode = stateMode;

        return ss;
    }

    @Override
    protected boolean isTouchInside(float x, float y) {
        if (style == 0) {
            // The circle is tested against its bounding square, so points near the corners,
            // outside the circle itself, also count.
            return Math.abs(bounds.centerY() - y) < radius && Math.abs(bounds.centerX() - x) < radius;
        } else {
            // Uses strict bounds. For style 1 the hit area matches the drawn rectangle only after
            // the first draw has narrowed the bounds.
            return x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom;
        }
    }

    public void setStateTexts(String unselected, String selected) {
        this.unselectedText = unselected;
        this.selectedText = selected;

        updateText();
    }

    /**
     * The shape drawn in onDraw serves as the background, so each of these background setters
     * ignores its argument.
     */
    @Override
    public void setBackground(Drawable background) {
        //do nothing
    }

    @Override
    public void setBackgroundColor(int color) {
        //do nothing
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        //do nothing
    }

    @Override
    public void setBackgroundResource(int resid) {
        //do nothing
    }

    /**
     * An unchanged color causes no redraw; the text color picks up the new value only at the next
     * setSelected.
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;

            strokePaint.setColor(color);
            fillPaint.setColor(color);

            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selected text uses the theme's selected color over the filled shape; unselected text
        // uses the shape color.
        setTextColor(selected ? selectedTextColor : color);

        // Outside state mode a selection change leaves the text as it is.
        if (stateMode) {
            setText(selected ? selectedText : unselectedText);
        }
        invalidate();
    }

    public void setState(boolean stateMode) {
        this.stateMode = stateMode;

        updateText();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;

        updateText();
    }

    public void setStyle(int style, int columns) {
        // Columns are stored on every call but take effect only at the next measure, since no
        // layout is requested; only a style change redraws.
        this.columns = columns;

        if (this.style != style) {
            this.style = style;

            invalidate();
        }
    }

    /**
     * Parcel layout is the superclass state, then color, stroke width and selected text color, the
     * three texts, and stateMode as 0 or 1. The reading constructor must follow the same order.
     */
    static class ButtonStateSavedState extends View.BaseSavedState {
        int color;
        int strokeWidth;
        int selectedTextColor;

        String unselectedText;
        String selectedText;
        String valueText;
        boolean stateMode;

        private ButtonStateSavedState(Parcel source) {
            super(source);

            color = source.readInt();
            strokeWidth = source.readInt();
            selectedTextColor = source.readInt();

            unselectedText = source.readString();
            selectedText = source.readString();
            valueText = source.readString();
            stateMode = source.readInt() == 1;
        }

        ButtonStateSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(color);
            out.writeInt(strokeWidth);
            out.writeInt(selectedTextColor);

            out.writeString(unselectedText);
            out.writeString(selectedText);
            out.writeString(valueText);
            out.writeInt(stateMode ? 1 : 0);
        }

        public static final Parcelable.ClassLoaderCreator<ButtonStateSavedState> CREATOR
                = new Parcelable.ClassLoaderCreator<ButtonStateSavedState>() {

            // Only primitives and strings are stored, so the loader is not needed.
            @Override
            public ButtonStateSavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new ButtonStateSavedState(source);
            }

            @Override
            public ButtonStateSavedState createFromParcel(Parcel source) {
                return new ButtonStateSavedState(source);
            }

            @Override
            public ButtonStateSavedState[] newArray(int size) {
                return new ButtonStateSavedState[size];
            }
        };

    }

}
