/*
 * Password input with a tappable eye icon that masks or shows the text, and optional background
 * strength scoring with zxcvbn. init makes the field single-line password input and places the eye
 * as the end compound drawable before calling super.init, and then masks the text. An ACTION_UP
 * near the end edge toggles visibility, and the shown or masked state is saved in a Bundle around
 * the parent's state. The first strength listener installs one TextWatcher that starts a
 * StrengthTask per edit and cancels the previous one. Detaching cancels the task and drops the
 * watcher and listeners.
 */
package cc.zenbefen.widget.themed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cc.zenbefen.widget.StringRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.util.OSUtil;

import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PasswordThemedEditText extends ThemedEditText {

    private String iconThemeName;

    /**
     * 40 until init replaces it with 12dp in pixels; this extra width is added to the eye's hit
     * area.
     */
    private int iconPadding = 40;
    private IconFontDrawable eyeIcon;
    private boolean passwordShown = false;

    private TextWatcher textWatcher;
    /**
     * Null until the first listener is added; a non-null list means the watcher is installed.
     */
    private ArrayList<StrengthListener> strengthListeners = null;
    private StrengthTask strengthTask;

    public PasswordThemedEditText(Context context) {
        super(context);
    }

    public PasswordThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initEyeIcon(Context context) {
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.setIcon(context.getString(StringRes.icon_password_eye));
        builder.setColor(getIconColor());
        builder.setSizeInDp(16f);

        eyeIcon = builder.build();

        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot is replaced and the other three compound drawables are kept, so
        // refreshEyeIcon can rebuild the eye without losing other icons.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], eyeIcon, drawables[3]);
    }

    private void notifyStrength(int strength) {
        if (strengthListeners != null) {
            for (StrengthListener listener : strengthListeners) {
                listener.onStrengthChanged(strength);
            }
        }
    }

    private void hidePassword() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void setEyeAlpha(boolean isShown) {
        // Fully opaque (255) while the text is shown, dimmed to 100 while it is masked.
        eyeIcon.setAlpha(isShown ? 255 : 100);
    }

    private void showPassword() {
        // A null transformation draws the raw characters.
        setTransformationMethod(null);
    }

    @Override
    protected void finalize() throws Throwable {
        eyeIcon = null;
        super.finalize();
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
        // The eye has its own theme name, so its colour is updated once per new theme, separately
        // from the parent's check.
        if (!TextUtils.equals(iconThemeName, theme.getName())) {
            eyeIcon.setColor(getIconColor());
            setEyeAlpha(passwordShown);
            iconThemeName = theme.getName();
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setMaxLines(1);
        setSingleLine(true);

        setSaveEnabled(true);

        passwordShown = false;
        // Built before super.init because onThemeChanged here uses eyeIcon.
        initEyeIcon(context);
        iconPadding = OSUtil.dpToPx(12f, context);

        // The OR adds the password variation and no-suggestions flag to whatever input type is
        // already set.
        setInputType(getInputType()
                | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        super.init(context, attrs);

        // Masking runs last, so the field starts hidden whatever the earlier steps set.
        hidePassword();
    }

    public void addStrengthListener(final StrengthListener listener) {
        // Only the first call installs the watcher; later calls just add to the list.
        if (strengthListeners == null) {
            strengthListeners = new ArrayList<>();

            addTextChangedListener(textWatcher = new TextWatcher() {
                // One checker is shared by every task this watcher starts.
                private Zxcvbn checker = new Zxcvbn();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String password = s.toString();

                    if (strengthTask != null) {
                        // Cancelling the older task keeps a slow score for earlier text from being
                        // delivered after a newer edit.
                        strengthTask.cancel(true);
                    }

                    // Below 4 characters no task runs, and the 0 goes only to the listener given
                    // on the first call. For example, "abc" reports 0 at once, while "abcd" starts
                    // a task whose score reaches every listener through notifyStrength.
                    if (password.length() < 4) {
                        listener.onStrengthChanged(0);
                    } else {
                        strengthTask = new StrengthTask(checker, PasswordThemedEditText.this);
                        strengthTask.execute(password);
                    }
                }
            });
        }

        strengthListeners.add(listener);
    }

    public void refreshEyeIcon() {
        initEyeIcon(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (strengthTask != null) {
            strengthTask.cancel(true);
        }
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        // Setting the list to null lets a later addStrengthListener install a new watcher, since
        // the old one was removed above.
        if (strengthListeners != null) {
            strengthListeners.clear();
            strengthListeners = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state goes straight to the parent unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            passwordShown = bundle.getBoolean("IS_SHOWING_PASSWORD_STATE_KEY", false);

            if (passwordShown) {
                showPassword();
            }
            state = bundle.getParcelable("SUPER_STATE_KEY");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState());
        bundle.putBoolean("IS_SHOWING_PASSWORD_STATE_KEY", passwordShown);

        return bundle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a tap on the eye icon toggles password visibility
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (eyeIcon != null) {
                boolean isLtr = isLayoutLtr();
                Rect bounds = eyeIcon.getBounds();

                int x = (int) event.getX();

                // Hit area from the end edge: a 48px icon, 36px end padding and 36px iconPadding
                // give 120px, so on a 1000px-wide field an up at x >= 880 toggles in LTR, and at x
                // <= 120 in RTL.
                int clickArea = bounds.width() + (isLtr ? getPaddingRight() : getPaddingLeft()) + iconPadding;

                boolean clicked = isLtr ? (x >= getWidth() - clickArea) : x <= clickArea;

                if (clicked) {
                    togglePassword();
                    // The up is turned into a cancel so the parent ends the gesture without
                    // treating it as a normal tap in the text.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void togglePassword() {
        // Changing the transformation method can move the cursor, so the selection is saved and
        // put back afterwards.
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (passwordShown) {
            hidePassword();
        } else {
            showPassword();
        }

        setSelection(start, end);

        // Flipped after the switch, so it holds the new state for the eye alpha and for saving.
        passwordShown = !passwordShown;

        setEyeAlpha(passwordShown);
    }

    private static final class StrengthTask extends AsyncTask<String, Void, Strength> {

        /**
         * A weak reference, so a task still pending does not keep the view alive.
         */
        private WeakReference<PasswordThemedEditText> viewRef;
        private Zxcvbn checker;

        StrengthTask(Zxcvbn checker, PasswordThemedEditText view) {
            this.checker = checker;

            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Strength doInBackground(String... params) {
            // The checker is set to null on cancel; a null result is then ignored in
            // onPostExecute.
            if (checker == null) {
                return null;
            }

            return checker.measure(params[0]);
        }

        @Override
        protected void onPostExecute(@Nullable Strength result) {
            if (result != null) {
                PasswordThemedEditText view = viewRef.get();
                if (view != null) {
                    // If the task for "abcd" finishes after the text became "abcde", the prefix
                    // matches and the score is reported; if the text became "abx", the result is
                    // dropped.
                    String text = view.getText().toString();
                    // The result is reported only while the current text still starts with
                    // result.getPassword().
                    if (text.startsWith(result.getPassword().toString())) {
                        view.notifyStrength(result.getScore());
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Dropping the checker makes a task that has not started yet return null instead of
            // measuring.
            checker = null;
        }
    }

    public interface StrengthListener {
        void onStrengthChanged(int strength);
    }

}
