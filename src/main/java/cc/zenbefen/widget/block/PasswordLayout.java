/*
 * Builds a password field block: a title label, a password edit text and an error label, plus an
 * optional four-bar strength meter with a prompt, inflated from one of two layouts. checkInput
 * flags a required but blank entry and shows the message both in the error label and on the edit
 * text, with a tinted alert icon. Validation runs on focus loss, when the soft keyboard closes
 * (reported through a local broadcast received only while attached), and, once validateOnChange is
 * false, 700 ms after the last edit through one shared Runnable on a Handler. Theme changes
 * recolor the children and the strength bars, skipping a theme whose name matches the last one
 * applied.
 */
package cc.zenbefen.widget.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.widget.DrawableRes;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StringRes;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.PasswordThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.StringUtils;

public class PasswordLayout extends LinearLayout implements ThemeChangeListener {

    private LabelTextView titleView;
    private LabelTextView errorView;
    private PasswordThemedEditText editText;

    //strength
    private LabelTextView strengthPromptView;
    private View weakView;
    private View mediumView;
    private View strongView;
    private View veryStrongView;
    /**
     * Last level reported by the edit text, read by updateStrengthIndicator as 0 to 4; kept so a
     * theme change can repaint the bars at the current level.
     */
    private int strengthLevel = 0;

    /**
     * Read from XML before inflation because it selects the layout; when false the strength views
     * stay null, and both paths into updateStrengthIndicator (the strength listener and
     * onThemeChanged) exist only when it is true.
     */
    private boolean strengthIndicatorEnabled = false;

    /**
     * While true, edits schedule no validation; it turns false on focus loss, in either setError,
     * in showValid, or in setText with non-empty text, and from then on each edit re-arms a
     * delayed validate.
     */
    private boolean validateOnChange = true;
    private boolean required;
    private String emptyError;
    /**
     * Created lazily by getEditFinished and then reused, so the instance that was posted is the
     * same one that removeCallbacks can cancel.
     */
    private Runnable editFinishedRunnable;

    //Theme support

    private String themeName;
    /**
     * Tint for the alert icon; the red default is replaced by the theme's critical color as soon
     * as init applies the current theme.
     */
    private int criticalColor = Color.RED;


    public PasswordLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs)  {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Tint for the checkmark in showValid, replaced by the theme's green color on each applied
     * theme.
     */
    private int successColor = Color.GREEN;

    //skin

    private int separatorColor;
    private int redColor;
    private int yellowColor;
    private int greenColor;
    /**
     * Derived by darkening greenColor, so it is recomputed whenever a new theme is applied.
     */
    private int veryStrongColor;

    private Handler handler;

    /**
     * Undoes the visible part of an error: hides the label if shown, clears the edit text's error
     * and refreshes its eye icon.
     */
    private void hideError() {
        if (this.errorView.getVisibility() != View.GONE) {
            this.errorView.setVisibility(View.GONE);

            // Layout is requested only outside a layout pass, so no new layout is asked for from
            // within one.
            if (!isInLayout()) {
                requestLayout();
            }
        }
        this.editText.setError(null);
        editText.refreshEyeIcon();
    }

    private void init(Context context, AttributeSet attrs) {
        // -1 marks a missing label; autofill hint 1 maps to password, 2 to new password, and any
        // other value sets no hint.
        int labelResId = -1;
        int autofillHint = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.PasswordLayout);
            try {
                labelResId = a.getResourceId(StyleableRes.PasswordLayout_label, -1);
                strengthIndicatorEnabled = a.getBoolean(StyleableRes.PasswordLayout_strengthIndicatorEnabled, false);
                autofillHint = a.getInteger(StyleableRes.PasswordLayout_passwordAutofillHint, 0);
            } finally {
                a.recycle();
            }
        }

        handler = new Handler();

        // The flag must already be read here because it picks which layout is inflated, and the
        // findViewById calls below depend on that layout.
        LayoutInflater.from(context).inflate(strengthIndicatorEnabled ? LayoutRes.password_strength_layout : LayoutRes.password_layout, this, true);

        this.titleView = findViewById(ViewIds.title);
        this.errorView = findViewById(ViewIds.password_error);
        this.editText = findViewById(ViewIds.edit_text);

        editText.setStartIcon(context.getString(StringRes.icon_password_lock));
        if (autofillHint == 1) {
            ViewCompat.setAutofillHints(editText, "password");
            // setImportantForAutofill with IMPORTANT_FOR_AUTOFILL_YES is only called on Android O
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_YES);
            }
        } else if (autofillHint == 2) {
            ViewCompat.setAutofillHints(editText, "newPassword");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, View.IMPORTANT_FOR_AUTOFILL_YES);
            }
        }

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field switches to debounced validation for later edits and validates
                // right away.
                if (!hasFocus) {
                    validateOnChange = false;
                    validate();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each new edit cancels the pending validation, so with afterTextChanged it forms
                // a debounce: edits at 0 ms and 500 ms give one validate at about 1200 ms.
                if (editFinishedRunnable != null) {
                    handler.removeCallbacks(editFinishedRunnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!validateOnChange) {
                    // The same Runnable is reposted each time, so at most one delayed validation
                    // is pending.
                    handler.postDelayed(getEditFinished(), 700);
                }
            }
        });

        if (strengthIndicatorEnabled) {
            weakView = findViewById(ViewIds.view_weak);
            mediumView = findViewById(ViewIds.view_medium);
            strongView = findViewById(ViewIds.view_strong);
            veryStrongView = findViewById(ViewIds.view_very_strong);
            strengthPromptView = findViewById(ViewIds.prompt_strength);
            editText.addStrengthListener(new PasswordThemedEditText.StrengthListener() {
                @Override
                public void onStrengthChanged(int strength) {
                    strengthLevel = strength;
                    updateStrengthIndicator(strength);
                }
            });
        }

        if (labelResId != -1) {
            titleView.setText(labelResId);
            titleView.setVisibility(View.VISIBLE);
        }

        // Runs last because onThemeChanged reads the child views and, with the meter on, repaints
        // the strength bars found above.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Level N colors the first N bars; the weak bar is red at every level. Level 3 gives weak red,
     * medium yellow, strong green and very strong the separator color. Level 0 and any value
     * outside 1 to 4 reach the default branch: only the weak bar red and the very weak prompt.
     */
    private void updateStrengthIndicator(int strengthLevel) {
        switch (strengthLevel) {
            case 1: //weak
                veryStrongView.setBackgroundColor(separatorColor);
                strongView.setBackgroundColor(separatorColor);
                mediumView.setBackgroundColor(separatorColor);
                weakView.setBackgroundColor(redColor);
                strengthPromptView.setText(StringRes.prompt_weak);
                break;
            case 2: //medium
                veryStrongView.setBackgroundColor(separatorColor);
                strongView.setBackgroundColor(separatorColor);
                mediumView.setBackgroundColor(yellowColor);
                weakView.setBackgroundColor(redColor);
                strengthPromptView.setText(StringRes.prompt_medium);
                break;
            case 3: //strong
                veryStrongView.setBackgroundColor(separatorColor);
                strongView.setBackgroundColor(greenColor);
                mediumView.setBackgroundColor(yellowColor);
                weakView.setBackgroundColor(redColor);
                strengthPromptView.setText(StringRes.prompt_strong);
                break;
            case 4: //very strong
                veryStrongView.setBackgroundColor(veryStrongColor);
                strongView.setBackgroundColor(greenColor);
                mediumView.setBackgroundColor(yellowColor);
                weakView.setBackgroundColor(redColor);
                strengthPromptView.setText(StringRes.prompt_very_strong);
                break;
            case 0: //very weak
            default:
                veryStrongView.setBackgroundColor(separatorColor);
                strongView.setBackgroundColor(separatorColor);
                mediumView.setBackgroundColor(separatorColor);
                weakView.setBackgroundColor(redColor);
                strengthPromptView.setText(StringRes.prompt_very_weak);
                break;
        }
    }

    // validates the focused input when the soft keyboard gets hidden
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        // Previous keyboard state, so validation fires only on the change from showing to hidden
        // and not on repeated hidden broadcasts.
        boolean wasShowing = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShowing = intent.getBooleanExtra("is_showing", false);
            boolean changed = wasShowing != isShowing;
            wasShowing = isShowing;
            // Only this field validates, and only while it holds focus.
            if (editText.isFocused() && !isShowing && changed) {
                validate();
            }
        }
    };

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this layout's own state is restored; the default pass into the children is skipped,
        // so several instances whose inflated children share IDs cannot overwrite one another's
        // entries in the container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Returns early when the same theme name comes again, so repeated notifications skip
        // recoloring.
        if (this.themeName != null && this.themeName.equals(theme.getName())) {
            return;
        }
        this.themeName = theme.getName();

        titleView.onThemeChanged(theme);
        errorView.onThemeChanged(theme);
        editText.onThemeChanged(theme);

        this.criticalColor = theme.getCriticalColor();
        this.successColor = theme.getColorByTag("green");

        if (strengthIndicatorEnabled) {
            separatorColor = theme.parseColor(theme.widgetSettings.body.getSeparatorColor(), theme.widgetSettings.body.getSeparatorAlpha());
            redColor = theme.getColorByTag("red");
            yellowColor = theme.getColorByTag("yellow");
            greenColor = theme.getColorByTag("green");
            // The very strong bar is a darker shade of the strong bar's green.
            veryStrongColor = ColorUtils.darkenColor(greenColor);
            // Repaints at the stored level so the bars take the new colors without waiting for
            // another strength callback.
            updateStrengthIndicator(strengthLevel);
        }
    }

    /**
     * Public so callers can reach the same instance that the text watcher posts and cancels.
     */
    public Runnable getEditFinished() {
        if (editFinishedRunnable == null) {
            editFinishedRunnable = new Runnable() {
                @Override
                public void run() {
                    validate();
                }
            };
        }
        return editFinishedRunnable;
    }

    public PasswordThemedEditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Shared entry point for focus loss, the keyboard receiver and the delayed Runnable; the
     * returned message is dropped here.
     */
    protected void validate() {
        checkInput();
    }

    /**
     * Clears any error through setError(null), then puts a success-tinted checkmark as the end
     * icon of the edit text.
     */
    public void showValid() {
        validateOnChange = false;
        setError((String) null);
        Drawable endDrawable = ContextCompat.getDrawable(getContext(), DrawableRes.icn_checkmark_selected);
        if (endDrawable != null) {
            endDrawable.mutate();
            endDrawable.setColorFilter(successColor, PorterDuff.Mode.SRC_IN);
        }
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, endDrawable, null);
    }

    public String checkInput() {
        String input = getText();
        // Whitespace-only input counts as empty: "   " trims to length 0 and fails when required.
        if (required && (TextUtils.isEmpty(input) || input.trim().length() == 0)) {
            // A custom message from setEmptyError takes precedence; otherwise the title is used,
            // so the title "Password" gives error_enter_input formatted with "password", and an
            // empty title gives the generic empty message.
            if (emptyError == null) {
                String title = titleView.getText().toString();
                String error;
                if (StringUtils.isEmpty(title)) {
                    error = getResources().getString(StringRes.error_edit_validation_empty);
                } else {
                    error = getResources().getString(StringRes.error_enter_input, title.toLowerCase());
                }
                setError(error);
                return error;
            }
            setError(emptyError);
            return emptyError;
        } else {
            // Any passing input, including every input when not required, hides the error and
            // returns null.
            hideError();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so keyboard broadcasts never reach a detached layout.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);
        // Cancels a pending delayed validation so it cannot run on a detached view.
        if (editFinishedRunnable != null) {
            handler.removeCallbacks(editFinishedRunnable);
        }
    }

    public void setEmptyError(String emptyError) {
        this.emptyError = emptyError;
    }

    /**
     * Shows the same error display as setError(String), but takes the text from a resource and has
     * no branch for clearing.
     */
    public void setError(int resId) {
        validateOnChange = false;
        this.errorView.setText(resId);
        if (this.errorView.getVisibility() != View.VISIBLE) {
            this.errorView.setVisibility(View.VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
        this.editText.setError(getResources().getString(resId));
        Drawable endDrawable = ContextCompat.getDrawable(getContext(), DrawableRes.icn_alert);
        if (endDrawable != null) {
            // mutate gives this drawable its own state, so tinting it does not recolor other uses
            // of the same resource.
            endDrawable.mutate();
            endDrawable.setColorFilter(criticalColor, PorterDuff.Mode.SRC_IN);
        }
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, endDrawable, null);
    }

    public void setError(String error) {
        validateOnChange = false;
        if (TextUtils.isEmpty(error)) {
            hideError();
        } else {
            this.errorView.setText(error);
            if (this.errorView.getVisibility() != View.VISIBLE) {
                this.errorView.setVisibility(View.VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
            this.editText.setError(error);
            Drawable endDrawable = ContextCompat.getDrawable(getContext(), DrawableRes.icn_alert);
            if (endDrawable != null) {
                endDrawable.mutate();
                endDrawable.setColorFilter(criticalColor, PorterDuff.Mode.SRC_IN);
            }
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, endDrawable, null);
        }
    }

    public void setHint(int hint) {
        this.editText.setHint(hint);
    }

    public void setHint(String hint) {
        this.editText.setHint(hint);
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * The text watcher fires during setText and still sees the old flag; only afterwards does
     * non-empty text turn on delayed validation and empty text turn it off.
     */
    public void setText(String text) {
        this.editText.setText(text);
        this.validateOnChange = TextUtils.isEmpty(text);
    }

    public void setTitle(int title) {
        this.titleView.setText(title);
        if (this.titleView.getVisibility() != View.VISIBLE) {
            this.titleView.setVisibility(View.VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Empty or null hides the title, unlike setTitle(int), which always shows it.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            if (this.titleView.getVisibility() != GONE) {
                this.titleView.setVisibility(GONE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        } else {
            this.titleView.setText(title);
            if (this.titleView.getVisibility() != View.VISIBLE) {
                this.titleView.setVisibility(View.VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        }
    }
}
