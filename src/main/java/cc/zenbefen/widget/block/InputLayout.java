/*
 * Wraps a themed edit text with an optional label and an error line. It validates the input and
 * shows either an error or a positive badge in the field's end drawable slot. Validation runs on
 * focus loss, or when a local broadcast reports the soft keyboard hidden while the field has
 * focus. It also runs 700 ms after the last edit once the field is no longer pristine, or on
 * demand through validate. The pristine flag, a Handler and one lazily created Runnable connect
 * these paths, and results go to the optional OnEditLayoutListener.
 */
package cc.zenbefen.widget.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.StringUtils;

public class InputLayout extends LinearLayout implements ThemeChangeListener {

    /**
     * Created without a looper argument, so it posts the delayed validation to the thread that
     * built the view.
     */
    private Handler handler;

    private LabelTextView titleView;
    private LabelTextView errorView;

    private ThemedEditText editText;

    /**
     * Stays true until focus is lost, an error or valid state is shown, or non-empty text is set;
     * while true, typing schedules no delayed validation.
     */
    private boolean pristine;

    private String themeName;

    private boolean required;
    /**
     * When true, a passing required field only clears errors instead of showing the positive
     * badge.
     */
    private boolean externalValidation;

    private String emptyError;
    private String invalidError;
    /**
     * Tint for the alert icon; the onThemeChanged call at the end of init replaces it with the
     * theme's critical color, because themeName is still null then.
     */
    private int errorColor = -65536;

    private StringValidator validator;

    private OnEditLayoutListener listener;

    /**
     * Made once by getEditFinished, so removeCallbacks can cancel the same instance that was
     * posted.
     */
    private Runnable editFinishedTask;

    /**
     * Records whether the end slot holds the positive badge, so setExternalValidation knows
     * whether to remove it.
     */
    private boolean validIconShown;

    public InputLayout(Context context) {
        super(context);
        init(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.pristine = true;
        this.externalValidation = false;
        handler = new Handler();

        LayoutInflater.from(context).inflate(LayoutRes.input_layout, this);

        titleView = findViewById(ViewIds.title);
        errorView = findViewById(ViewIds.error);
        editText = findViewById(ViewIds.edit_text);
        // Losing focus marks the field touched and validates it; the listener hears every focus
        // change, gained or lost.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pristine = false;
                    finishEditing();
                }
                if (listener != null) {
                    listener.onFocusChanged(hasFocus);
                }
            }
        });
        editText.addTextChangedListener(textWatcher);

        String autofillHint = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.InputLayout);

            try {
                // A value of -1 means the attribute is absent; the title becomes visible only when
                // a label is given.
                int labelTextId = a.getResourceId(StyleableRes.InputLayout_label, -1);
                int hintTextId = a.getResourceId(StyleableRes.InputLayout_inputHint, -1);
                autofillHint = a.getString(StyleableRes.InputLayout_autofillHint);

                if (labelTextId != -1) {
                    titleView.setText(labelTextId);
                    titleView.setVisibility(VISIBLE);
                }
                if (hintTextId != -1) {
                    editText.setHint(hintTextId);
                }
            } finally {
                a.recycle();
            }
        }

        if (autofillHint != null) {
            ViewCompat.setAutofillHints(editText, autofillHint);
            // Autofill importance exists only from API 26, so older devices get the hints alone.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ViewCompat.setImportantForAutofill(editText, IMPORTANT_FOR_AUTOFILL_YES);
            }
        }

        // themeName is null at this point, so this first call always styles the children and sets
        // errorColor.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored; the children, including the edit text and its
        // typed text, are not thawed by this dispatch.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Applying the same theme name again does nothing.
        if (themeName == null || !themeName.equals(theme.getName())) {
            this.themeName = theme.getName();

            titleView.onThemeChanged(theme);
            errorView.onThemeChanged(theme);

            editText.onThemeChanged(theme);

            errorColor = theme.getCriticalColor();
        }
    }

    public Runnable getEditFinished() {
        if (editFinishedTask == null) {
            editFinishedTask = new Runnable() {
                @Override
                public void run() {
                    finishEditing();
                }
            };
        }

        return editFinishedTask;
    }

    public ThemedEditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getThemeName() {
        return themeName;
    }

    public void clearError() {
        // Cancels any pending delayed validation so a cleared field is not flagged again shortly
        // afterwards.
        if (editFinishedTask != null) {
            handler.removeCallbacks(editFinishedTask);
        }

        if (errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);
            // Skips requestLayout while a layout pass is already running.
            if (!isInLayout()) {
                requestLayout();
            }
        }

        editText.setError(null);
        // Relative compound drawables come as start, top, end, bottom; only the end slot, where
        // the error and valid icons go, is cleared.
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
    }

    protected void finishEditing() {
        validate();
    }

    public void showValidState() {
        pristine = false;
        // This goes through clearError, which also cancels pending validation, before the badge is
        // placed.
        setError(null);
        validIconShown = true;
        // The badge is sized from the edit text's text size in pixels, with the theme looked up by
        // the stored themeName.
        LayerDrawable positiveIcon = ThemeStyler.createPositiveBadgeDrawable(getContext(),
                ThemesManager.getInstance().getThemeOrDefault(themeName), (int) editText.getTextSize());
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], positiveIcon, drawables[3]);

        if (listener != null) {
            listener.onInputValidated(true);
        }
    }

    public String checkInput() {
        return validate();
    }

    /**
     * Returns null when the input passes, otherwise the message that was also shown. The blank
     * check for required fields runs before the validator. Example: required, label "Email", no
     * custom empty error, text "  ": trim gives length 0, so error_enter_input is formatted with
     * "email", shown and returned.
     */
    public String validate() {
        String text = getText();

        if (required && (TextUtils.isEmpty(text) || text.trim().length() == 0)) {
            if (emptyError == null) {
                String labelText = titleView.getText().toString();
                String error;
                if (StringUtils.isEmpty(labelText)) {
                    error = getResources().getString(StringRes.error_edit_validation_empty);
                } else {
                    error = getResources().getString(StringRes.error_enter_input, labelText.toLowerCase());
                }
                setError(error);
                return error;
            } else {
                setError(emptyError);
                return emptyError;
            }
        } else if (validator == null || validator.validate(text)) {
            if (required) {
                // Required fields show the positive badge unless validation is external, in which
                // case errors are only cleared.
                if (!externalValidation) {
                    showValidState();
                } else {
                    clearError();
                    if (listener != null) {
                        listener.onInputValidated(true);
                    }
                }
            } else {
                clearError();

                if (listener != null) {
                    listener.onInputValidated(true);
                }
            }
            return null;
        } else {
            // Without a custom message, the text is built from the label, or a generic one when
            // the label is empty.
            if (invalidError == null) {
                String labelText = titleView.getText().toString();
                String error;
                if (StringUtils.isEmpty(labelText)) {
                    error = getResources().getString(StringRes.error_edit_validation_regexp);
                } else {
                    error = getResources().getString(StringRes.error_invalid_input, labelText.toLowerCase());
                }
                setError(error);
                return error;
            } else {
                setError(invalidError);
                return invalidError;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow removes the same receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardReceiver,
                new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);
        // Cancels pending validation so it does not run after the view leaves the window.
        if (editFinishedTask != null) {
            handler.removeCallbacks(editFinishedTask);
        }
    }

    public void setEmptyError(String text) {
        emptyError = text;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * Unlike setError(String), this always shows an error, uses a themed critical exclamation
     * badge instead of the tinted alert icon, and does not cancel pending validation.
     */
    public void setError(int resId) {
        validIconShown = false;
        pristine = false;
        errorView.setText(resId);

        if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }

        editText.setError(getResources().getString(resId));

        LayerDrawable alertIcon = ThemeStyler.createCriticalExclamationDrawable(getContext(),
                ThemesManager.getInstance().getThemeOrDefault(themeName), (int) editText.getTextSize());
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], alertIcon, drawables[3]);

        if (listener != null) {
            listener.onInputValidated(false);
        }
    }

    public void setError(String error) {
        pristine = false;

        // A null or empty message routes to clearError, which notifies no listener.
        if (TextUtils.isEmpty(error)) {
            clearError();
        } else {
            validIconShown = false;
            errorView.setText(error);

            if (errorView.getVisibility() != VISIBLE) {
                errorView.setVisibility(VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }

            editText.setError(error);

            Drawable alertIcon = ContextCompat.getDrawable(getContext(), DrawableRes.icn_alert);
            if (alertIcon != null) {
                // mutate gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource.
                alertIcon.mutate().setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);
            }

            Drawable[] drawables = editText.getCompoundDrawablesRelative();
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1],
                    alertIcon, drawables[3]);

            if (listener != null) {
                listener.onInputValidated(false);
            }
        }
    }

    public void setExternalValidation(boolean externalValidation) {
        this.externalValidation = externalValidation;
        // Only switching external validation on removes a shown badge; switching it off leaves the
        // end slot unchanged.
        if (externalValidation) {
            if (validIconShown) {
                Drawable[] drawables = editText.getCompoundDrawablesRelative();
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                validIconShown = false;
            }
        }
    }

    public void setHint(int hintId) {
        editText.setHint(hintId);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInvalidError(String text) {
        invalidError = text;
    }

    public void setOnEditLayoutListener(OnEditLayoutListener listener) {
        this.listener = listener;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setText(String text) {
        // Non-empty text set from code counts as touched, so later typing schedules delayed
        // validation; empty text makes the field pristine again.
        pristine = TextUtils.isEmpty(text);

        //this is to prevent calling onTextChangedListener when text is setting from outside
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);

        if (titleView.getVisibility() != VISIBLE) {
            titleView.setVisibility(VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            if (titleView.getVisibility() != GONE) {
                titleView.setVisibility(GONE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        } else {
            titleView.setText(text);

            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
                if (!isInLayout()) {
                    requestLayout();
                }
            }
        }
    }

    public void setValidator(StringValidator validator) {
        this.validator = validator;
    }

    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        // Starts false, so a first broadcast reporting the keyboard hidden is not counted as a
        // change.
        boolean lastShowing = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean showing = intent.getBooleanExtra("is_showing", false);
            boolean changed = lastShowing != showing;
            lastShowing = showing;

            // Only a shown-to-hidden change while the edit text has focus validates and reports
            // onEditFinished; repeated hidden broadcasts are ignored.
            if (editText.isFocused() && !showing && changed) {
                finishEditing();

                if (listener != null) {
                    listener.onEditFinished(getText());
                }
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Removes the pending validation so only the last of a quick series of edits triggers
            // it.
            if (editFinishedTask != null) {
                handler.removeCallbacks(editFinishedTask);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (listener != null) {
                listener.onTextChanged(editable.toString());
            }
            // Example: on a touched field, edits at 0 ms and 400 ms produce a single validation at
            // about 1100 ms. While the field is pristine, the listener still hears each change but
            // nothing is scheduled.
            if (!pristine) {
                handler.postDelayed(getEditFinished(), 700);
            }
        }
    };
}
