/*
 * Shows a SwitchButton between two text prompts inflated from a layout. It restyles the prompts
 * from the theme's switch label styles whenever the switch or the theme changes. The checked
 * state, enabled state, toggle and theme changes are forwarded to the inner switch, and every
 * change is passed on to this layout's own listener after restyling. The two text styles are
 * dropped on detach and rebuilt on attach; while they are absent, only the prompts' selected flags
 * are updated.
 */
package cc.zenbefen.widget.themed.switcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.SwitchStyle;

/**
 * Simple switch widget with two TextViews: prompt left and prompt right.
 *
 */
public class SwitchTextLayout extends ConstraintLayout implements Checkable, ThemeChangeListener {

    private TextView leftPrompt;
    private TextView rightPrompt;

    private SwitchButton switchButton;

    private SwitchButton.OnCheckedChangeListener checkedChangeListener;

    private String themeName;

    private TextStyle activeTextStyle;
    private TextStyle idleTextStyle;

    public SwitchTextLayout(Context context) {
        super(context);
        init();
    }

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        inflate(getContext(), LayoutIds.switcher_text, this);

        leftPrompt = findViewById(ViewIds.switch_prompt_left);
        rightPrompt = findViewById(ViewIds.switch_prompt_right);
        switchButton = findViewById(ViewIds.switch_button);

        final int padding = getResources().getDimensionPixelOffset(DimenIds.switch_settings_margin);
        // Padding is set in code, so any padding given for this view in layout XML is replaced.
        setPaddingRelative(padding, padding, padding, padding);

        // This runs before the listener is attached, so the initial checked state reaches no
        // listener and the prompts are set to match by hand.
        switchButton.setChecked(true);
        leftPrompt.setSelected(true);
        rightPrompt.setSelected(false);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // The left prompt is selected while the switch is checked.
                leftPrompt.setSelected(isChecked);
                rightPrompt.setSelected(!isChecked);

                if (activeTextStyle != null && idleTextStyle != null) {
                    AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);

                    // A checked switch gives the left prompt the idle style and the right prompt
                    // the active one. onThemeChanged uses the same mapping, read from the left
                    // prompt's selected flag.
                    if (isChecked) {
                        ThemedTextView.applyStyle(leftPrompt, theme, idleTextStyle);
                        ThemedTextView.applyStyle(rightPrompt, theme, activeTextStyle);
                    } else {
                        ThemedTextView.applyStyle(leftPrompt, theme, activeTextStyle);
                        ThemedTextView.applyStyle(rightPrompt, theme, idleTextStyle);
                    }
                }

                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(button, isChecked);
                }
            }
        });

        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        // Forwarded first; the inner switch skips it if it already uses this theme. The theme's
        // switch settings must be non-null for the style lookups below.
        switchButton.onThemeChanged(theme);

        SwitchStyle themeStyle = theme.widgetSettings.switchButton;

        activeTextStyle = new TextStyle(theme.getTextStyle(themeStyle.getActiveLabelTextStyle()));
        idleTextStyle = new TextStyle(theme.getTextStyle(themeStyle.getIdleLabelTextStyle()));

        if (leftPrompt.isSelected()) {
            ThemedTextView.applyStyle(leftPrompt, theme, idleTextStyle);
            ThemedTextView.applyStyle(rightPrompt, theme, activeTextStyle);
        } else {
            ThemedTextView.applyStyle(leftPrompt, theme, activeTextStyle);
            ThemedTextView.applyStyle(rightPrompt, theme, idleTextStyle);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return switchButton.isChecked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds the styles released at detach from the same theme.
        if (themeName != null && (activeTextStyle == null || idleTextStyle == null)) {
            String name = themeName;
            // Clearing the name first is required, since onThemeChanged returns early for the name
            // it already holds.
            themeName = null;
            onThemeChanged(ThemesManager.getInstance().getThemeOrDefault(name));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // While these are null, the change listener only flips the prompts' selected flags.
        activeTextStyle = null;
        idleTextStyle = null;
    }

    @Override
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // View.setEnabled does not reach children, so the inner switch is disabled explicitly;
        // otherwise its click listener would still toggle it.
        switchButton.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setPromptLeft(int promptResId) {
        leftPrompt.setText(promptResId);
    }

    public void setPromptRight(int promptResId) {
        rightPrompt.setText(promptResId);
    }

    @Override
    public void toggle() {
        switchButton.toggle();
    }
}
