/*
 * A text button that shows a StyledButton's on or off state. bindButton copies both states, the
 * edge, style and colors from the model into the view and its ButtonBackgroundDrawable, and looks
 * up the pin name. setSelected and setState then choose the text and text color through
 * updateTextAndColor. Theme changes set stroke width, corner radius and text style. In push mode,
 * selection shifts the text down by pressOffset through padding. initGestures creates the drawable
 * that onThemeChanged and bindButton use.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.views.button.SelectableTextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;

public class StyledButtonView extends SelectableTextView implements ThemeChangeListener {

    /**
     * The area that counts as a touch, in view coordinates, inset by half the stroke.
     */
    private final RectF contentRect = new RectF();

    private final StyledButton.ButtonState onState = new StyledButton.ButtonState();
    private final StyledButton.ButtonState offState = new StyledButton.ButtonState();

    /**
     * Set by setState and separate from selection; it decides whether the pin name may replace the
     * state text.
     */
    private boolean pressed;

    private String pinName;

    private int pressOffset;

    /**
     * Last applied theme name, so onThemeChanged can skip reapplying the same theme.
     */
    private String themeName;
    private ButtonBackgroundDrawable background;
    private int strokeWidth;

    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;

    public StyledButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initGestures(Context context) {
        pressOffset = OSUtil.dpToPx(1f, context);

        setMaxLines(1);

        strokeWidth = (int) OSUtil.dpToPxFloat(2, context);
        background = new ButtonBackgroundDrawable();
        background.setStroke(strokeWidth);
        // The corner radius starts equal to the 2 dp stroke until a theme sets its own.
        background.setCornersRadius(strokeWidth);
        super.setBackground(background);

        super.initGestures(context);

        setGravity(Gravity.CENTER);

        // Applies the current theme now, which needs the background created above.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Example: a 100 px wide view with a 2 px stroke gets left 1 and right 99.
            contentRect.left = strokeWidth / 2f;
            contentRect.top = strokeWidth / 2f;
            //noinspection SuspiciousNameCombination
            contentRect.right = right - left - strokeWidth / 2f;
            //noinspection SuspiciousNameCombination
            contentRect.bottom = bottom - top - strokeWidth / 2f;

            postInvalidate();
        }
    }

    @Override
    protected boolean isTouchInside(float x, float y) {
        // The comparisons are strict, so a point exactly on the inset edge counts as outside.
        return x > contentRect.left && x < contentRect.right
                && y > contentRect.top && y < contentRect.bottom;
    }

    protected void applyPressPadding() {
        // Padding is saved first for resetPadding. With a 3 px offset and zero padding, top
        // becomes 3 and bottom -3, so the height stays and the text moves down. A second apply
        // without a reset would save the shifted values.
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        setPaddingRelative(getPaddingStart(), savedPaddingTop + pressOffset, getPaddingEnd(),
                savedPaddingBottom - pressOffset);
    }

    protected void resetPadding() {
        setPaddingRelative(getPaddingStart(), savedPaddingTop, getPaddingEnd(), savedPaddingBottom);
    }

    @Override
    protected void setSelectedState(boolean selected) {
        // Only push mode shifts the text on selection.
        if (isPushMode()) {
            if (selected) {
                applyPressPadding();
            } else {
                resetPadding();
            }
        }

        super.setSelectedState(selected);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        Context context = getContext();
        StyledButtonStyle style = theme.widget.styledButton;
        int cornersRadius;
        // Without a styled button style, stroke and corners fall back to 2 dp and the text style
        // to that of the plain button.
        if (style == null) {
            strokeWidth = OSUtil.dpToPx(2, context);
            cornersRadius = OSUtil.dpToPx(2, context);

            super.applyThemedStyle(theme, theme.getTextStyle(theme.widget.button.getTextStyle()));
        } else {
            strokeWidth = OSUtil.dpToPx(style.getStroke(), context);
            cornersRadius = OSUtil.dpToPx(style.getCornersRadius(), context);

            super.applyThemedStyle(theme, theme.getTextStyle(style.getTextStyle()));
        }

        // contentRect keeps the old stroke inset until the next layout with changed bounds.
        background.setStroke(strokeWidth);
        background.setCornersRadius(cornersRadius);
        updateTextSize();
        invalidate();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the drawable's selected color in step with the view.
        background.setSelected(selected);
        updateTextAndColor();
    }

    public void setState(boolean isPressed) {
        if (isPressed == this.pressed) {
            return;
        }

        this.pressed = isPressed;

        updateTextAndColor();
    }

    private void updateTextAndColor() {
        boolean isOnState = isSelected();
        StyledButton.ButtonState state = isOnState ? onState : offState;
        setTextColor(state.getTextColor());

        String text;
        // While pressed, the state text shows; otherwise a pin name, if there is one, takes its
        // place. In both cases an empty state text falls back to the on or off string.
        if (pressed) {
            text = isOnState ? onState.getText() : offState.getText();
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(isOnState ? StringIds.on : StringIds.off);
            }
        } else {
            if (TextUtils.isEmpty(pinName)) {
                text = isOnState ? onState.getText() : offState.getText();
                if (TextUtils.isEmpty(text)) {
                    text = getContext().getString(isOnState ? StringIds.on : StringIds.off);
                }
            } else {
                text = pinName;
            }
        }

        setText(text);
    }

    /**
     * Method for binding Dashboard's styledButton widget's data to this view.
     *
     * @param project      Dashboard's project
     * @param styledButton styledButton to bind
     */
    public void bindButton(Project project, StyledButton styledButton) {
        onState.copy(styledButton.getOnButtonState());
        offState.copy(styledButton.getOffButtonState());
        background.setEdge(styledButton.getEdge());
        background.setStyle(styledButton.getButtonStyle());

        // setColors takes the selected color first, so the on state's background shows while
        // selected.
        background.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());

        setPushMode(styledButton.isPushMode());

        // A negative pin index means no pin, and a pin that can't be found also leaves the name
        // empty.
        if (styledButton.getPinIndex() < 0) {
            pinName = "";
        } else {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, styledButton);
            pinName = pin != null ? pin.getName() : "";
        }

        FontSize fontSize = styledButton.getFontSize();
        // The font size is set only when it differs.
        if (fontSize != getFontSize()) {
            setFontSize(fontSize);
        }

        invalidate();
        updateTextAndColor();
    }

}
