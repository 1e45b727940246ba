/*
 * Builds a picker block: a title label, a button that shows either a chosen value or a hint, and
 * an error label. Emptiness is detected by comparing the button text with the stored hint, so
 * checkInput relies on a hint and treats a missing one as valid. Clicks on the button are
 * forwarded to the layout's own performClick, so callers attach click handling to the layout.
 * Theme changes go to the three children, skipping a theme whose name was already applied.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StringRes;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.StringUtils;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

public class PickerLayout extends LinearLayout implements ThemeChangeListener {

    private LabelTextView titleView;
    private LabelTextView errorView;
    private PickerButton pickerButton;

    /**
     * Also the marker for no selection: checkInput treats button text equal to it as empty.
     */
    private String hint;
    private boolean required;
    private String emptyError;

    public PickerLayout(Context context) {
        super(context);
        init(context, null);
    }

    public PickerLayout(Context context, AttributeSet attrs)  {
        super(context, attrs);
        init(context, attrs);
    }

    private void hideError() {
        if (this.errorView.getVisibility() != View.GONE) {
            this.errorView.setVisibility(View.GONE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutRes.picker_layout, this, true);

        this.titleView = findViewById(ViewIds.title);
        this.errorView = findViewById(ViewIds.error);
        this.pickerButton = findViewById(ViewIds.picker_button);
        pickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the layout's own click handling, so a listener set on the layout
                // fires when the button is tapped.
                performClick();
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.PickerLayout);
            try {
                // -1 marks an attribute that is absent.
                int pickerTitle = a.getResourceId(StyleableRes.PickerLayout_pickerTitle, -1);
                int pickerHint = a.getResourceId(StyleableRes.PickerLayout_pickerHint, -1);
                if (pickerHint != -1) {
                    setHint(pickerHint);
                }
                if (pickerTitle != -1) {
                    this.titleView.setText(pickerTitle);
                    this.titleView.setVisibility(VISIBLE);
                    if (pickerHint == -1) {
                        // Without an explicit hint, the title produces one, such as
                        // error_enter_select formatted with the title's text.
                        setHint(context.getString(StringRes.error_enter_select, context.getString(pickerTitle)));
                    }
                }
            } finally {
                a.recycle();
            }
        }

        // Runs after the child views are found, since onThemeChanged passes the theme to each of
        // them.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Resets the button to the stored hint; with the button text equal to the hint, checkInput
     * sees no selection.
     */
    public void showHint() {
        pickerButton.setAsHint(hint);
    }

    public void setOptions(String fontIcon, ThemeColor color) {
        this.pickerButton.setIconFont(fontIcon, color);
        // The 8 dp gap between icon and text is converted to pixels for the current screen
        // density.
        this.pickerButton.setCompoundDrawablePadding(OSUtil.dpToPx(8, getContext()));
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only the layout's own state is restored; the children are skipped so instances whose
        // children share IDs do not overwrite one another's saved state.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public void clearError() {
        setError((String) null);
    }

    public String checkInput() {
        // Without a hint there is no way to tell an unselected button, so the check passes and
        // clears any error.
        if (TextUtils.isEmpty(hint)) {
            clearError();
            return null;
        }
        // Selection is "empty" when the button still reads the hint, for example "Select country"
        // both as hint and as text.
        if (required && TextUtils.equals(pickerButton.getText().toString(), hint)) {
            // A custom message from setEmptyError wins; otherwise the lower-cased title fills
            // error_enter_select, or the generic empty message is used when there is no title.
            if (emptyError == null) {
                String title = titleView.getText().toString();
                String error;
                if (StringUtils.isEmpty(title)) {
                    error = getResources().getString(StringRes.error_edit_validation_empty);
                } else {
                    error = getResources().getString(StringRes.error_enter_select, title.toLowerCase());
                }
                setError(error);
                return error;
            }
            setError(emptyError);
            return emptyError;
        } else {
            clearError();
        }
        return null;
    }

    private String themeName;

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Same-name themes are ignored, so repeated notifications cost nothing.
        if (this.themeName != null && this.themeName.equals(theme.getName())) {
            return;
        }
        this.themeName = theme.getName();

        titleView.onThemeChanged(theme);
        errorView.onThemeChanged(theme);
        pickerButton.onThemeChanged(theme);
    }

    public String getThemeName() {
        return themeName;
    }

    public void setEmptyError(String emptyError) {
        this.emptyError = emptyError;
    }

    /**
     * Shows the error from a resource; clearing goes through setError(String) or clearError.
     */
    public void setError(int resId) {
        this.errorView.setText(resId);
        if (this.errorView.getVisibility() != View.VISIBLE) {
            this.errorView.setVisibility(View.VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public void setError(String error) {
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
        }
    }

    public void setHint(int hint) {
        setHint(getResources().getString(hint));
    }

    /**
     * The hint goes into the button only if the button is empty or shows the previous hint; a
     * shown value is left in place.
     */
    public void setHint(String hint) {
        String current = pickerButton.getText().toString();
        // Must be computed before this.hint is replaced, because the button is matched against the
        // previous hint.
        boolean showingHint = TextUtils.isEmpty(current) || TextUtils.equals(current, this.hint);
        this.hint = hint;
        if (showingHint) {
            pickerButton.setAsHint(hint);
        }
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setText(int text) {
        setText(getResources().getString(text));
    }

    public void setText(String text) {
        // Empty text puts the hint back, which makes checkInput see no selection, but the current
        // error stays; a real value clears the error.
        if (TextUtils.isEmpty(text)) {
            pickerButton.setAsHint(hint);
        } else {
            pickerButton.setText(text);
            clearError();
        }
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
