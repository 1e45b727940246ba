/*
 * Lays out a switch as a horizontal LinearLayout whose single child ImageView is the sliding
 * handle, and uses that handle's selected state as the checked value. A click anywhere on the
 * layout calls toggle, which flips the state and animates the handle's x position. setChecked
 * places the handle at once, or posts the placement until the layout has a width. Handle fill and
 * outline stroke come from the theme's switch settings, applied at construction and again when the
 * theme name changes.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.IntegerValues;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;

public final class SwitchButton extends LinearLayout implements Checkable, ThemeChangeListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /**
     * Its selected flag is the checked state; it starts selected, so a new switch reads as
     * checked.
     */
    private ImageView handle;

    private OnCheckedChangeListener listener;

    private String themeName;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void updateHandlePosition() {
        if (handle.isSelected()) {
            // When checked, the handle sits against the right padding edge: width 100, handle 40
            // and right padding 4 give x = 56. When unchecked, it sits at the left padding.
            handle.setX(getWidth() - handle.getWidth() - getPaddingRight());
        } else {
            handle.setX(getPaddingLeft());
        }
    }

    private Runnable checkChangeTask;

    private Runnable getCheckChange() {
        if (checkChangeTask == null) {
            checkChangeTask = new Runnable() {
                @Override
                public void run() {
                    updateHandlePosition();
                }
            };
        }
        return checkChangeTask;
    }

    private void setHandleColor(int color) {
        // mutate gives this view its own drawable state, so the color change does not reach other
        // users of the same resource. The thumb resource must be a GradientDrawable or the cast
        // fails.
        GradientDrawable drawable = (GradientDrawable) handle.getDrawable().mutate();
        drawable.setColor(color);
    }

    private void setStrokeColor(int color) {
        GradientDrawable drawable = (GradientDrawable) getBackground().mutate();
        // The outline width is fixed at 2 dp; only its color follows the theme.
        drawable.setStroke(OSUtil.dpToPx(2, getContext()), color);
    }

    protected void init() {
        setOrientation(HORIZONTAL);

        setBackgroundResource(DrawableIds.bg_switch);

        Resources res = getResources();
        setMinimumHeight(res.getDimensionPixelSize(DimenIds.switch_height));
        setMinimumWidth(res.getDimensionPixelSize(DimenIds.switch_width));

        ImageView handle = new ImageView(getContext());
        handle.setImageResource(DrawableIds.bg_switch_thumb);
        handle.setSelected(true);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(handle, params);

        this.handle = handle;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    protected void animateHandle() {
        if (handle.isSelected()) {
            // Uses the same end positions as updateHandlePosition, computed from the current
            // width, with a duration taken from resources.
            ViewCompat.animate(handle)
                    .x(getWidth() - handle.getWidth() - getPaddingRight())
                    .setDuration(getResources().getInteger(IntegerValues.switch_toggle_duration))
                    .start();
        } else {
            ViewCompat.animate(handle)
                    .x(getPaddingLeft())
                    .setDuration(getResources().getInteger(IntegerValues.switch_toggle_duration))
                    .start();
        }
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        // The theme must provide switch settings; a null style fails at the first getter.
        SwitchStyle themeStyle = theme.widgetSettings.switchButton;

        setHandleColor(theme.parseColor(themeStyle.getCircleColor()));
        setStrokeColor(theme.parseColor(themeStyle.getStrokeColor()));
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return handle.isSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (checkChangeTask != null) {
            removeCallbacks(checkChangeTask);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            updateHandlePosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stretches the handle to the layout's height; the check stops requestLayout from
        // repeating once the heights match.
        if (handle.getMeasuredHeight() != getMeasuredHeight()) {
            handle.getLayoutParams().height = getMeasuredHeight();
            requestLayout();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        handle.setSelected(checked);
        // Before the first measure there is no width, so placement is posted to run later;
        // onDetachedFromWindow removes that posted task.
        if (getMeasuredWidth() > 0) {
            updateHandlePosition();
        } else {
            post(getCheckChange());
        }

        // Reports the selected state on every call, even when it did not change.
        if (listener != null) {
            listener.onCheckedChanged(this, handle.isSelected());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        handle.setSelected(!handle.isSelected());
        animateHandle();

        if (listener != null) {
            listener.onCheckedChanged(this, handle.isSelected());
        }
    }
}
