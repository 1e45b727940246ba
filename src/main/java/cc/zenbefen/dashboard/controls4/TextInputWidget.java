/*
 * Renders an editable text field bound to a text-input model, and sends the typed value to the
 * server when the user confirms from the keyboard. initViews finds the field and attaches one
 * EditorActionHandler. setCallback hands that handler the action listener, and each
 * updateEnabledAndAlignment rebinds it to the current project id and model, so a confirm always
 * writes into the latest model. The input type switches between plain text and TYPE_NULL with the
 * enabled and active states. clearViews detaches and drops both the field and the handler, so
 * setCallback and the update methods only work between initViews and clearViews.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.FontSizeDependentEditText;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.InputField;

public class TextInputWidget extends WidgetBase {

    /**
     * Sits in the field's editor-action slot and is also reached by setCallback and updates; it is
     * null before initViews and after clearViews.
     */
    private EditorActionHandler editorListener;

    private FontSizeDependentEditText editText;

    public TextInputWidget() {
        super(LayoutIds.control_text_input);
    }

    /**
     * Installs a single LengthFilter of the given length and keeps every other filter. If a
     * LengthFilter is already present, the first one found is overwritten in the array that
     * getFilters returned. Otherwise the filters are copied into an array one slot longer with the
     * new filter at the end, so [A, B] becomes [A, B, LengthFilter].
     */
    private static void setLengthFilter(@NonNull EditText editText, int length) {
        InputFilter inputFilter = new InputFilter.LengthFilter(length);
        InputFilter[] currentFilters = editText.getFilters();
        // A null filter array is replaced by a one-element array that holds just the length
        // filter.
        if (currentFilters == null) {
            editText.setFilters(new InputFilter[] { inputFilter });
            return;
        }

        boolean exist = false;
        for (int i = 0; i < currentFilters.length; i++) {
            if (currentFilters[i] instanceof InputFilter.LengthFilter) {
                exist = true;
                currentFilters[i] = inputFilter;
                break;
            }
        }

        if (!exist) {
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = inputFilter;
            editText.setFilters(newFilters);
        }
    }

    @Override
    public void setCallback(@NonNull View rootView, @NonNull WidgetActionListener callback) {
        super.setCallback(rootView, callback);
        editorListener.setActionListener(callback);
    }

    @Override
    protected void applyEnabledState(View view, boolean isEnabled) {
        super.applyEnabledState(view, isEnabled);
        // TYPE_NULL stops text entry through the input method; TYPE_CLASS_TEXT restores plain text
        // input.
        editText.setInputType(isEnabled ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(view, project, widget, isActive);
        // Editing needs both an active project and an enabled widget; if either is false, the
        // field gets TYPE_NULL.
        editText.setInputType(isActive && widget.isEnabled() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);
        updateTitle(rootView, widget);

        TextInput textInput = (TextInput) widget;
        // Rebinding happens before the text is set, so any editor action from here on writes into
        // this model and project id.
        editorListener.bind(project.getId(), textInput);
        editText.setTextColor(textInput.getColor());
        String hintText = textInput.getHint();
        // A null or empty hint falls back to the shared hint string resource.
        if (TextUtils.isEmpty(hintText)) {
            hintText = editText.getResources().getString(StringIds.hint_input_hint);
        }
        editText.setHint(hintText);
        // The limit is set before setText, so the restored value also passes through the new
        // length filter. For example, a limit of 5 turns a stored "abcdefg" into "abcde".
        setLengthFilter(editText, textInput.getLimit());
        editText.setText(textInput.getValue());

        FontSize fontSizeType = textInput.getFontSize();
        // The font size is only changed when it differs from the one already on the field.
        if (editText.getFontSize() != fontSizeType) {
            editText.setFontSize(fontSizeType);
        }
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
        // The widget-specific text-input style is used when present; otherwise the general
        // input-field settings apply.
        InputField inputTheme = theme.widget.textInput;
        if (inputTheme == null) {
            inputTheme = theme.widgetSettings.inputField;
        }

        editText.applyTextTheme(theme, inputTheme);
        // This runs after applyTextTheme, so the widget's own font size is the one left in effect.
        editText.setFontSize(((TextInput) widget).getFontSize());
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View rootView, @NonNull Project project, @NonNull Widget widget) {
        editText = rootView.findViewById(ViewIds.input);
        editorListener = new EditorActionHandler();
        editText.setOnEditorActionListener(editorListener);
    }

    @Override
    protected void clearViews(View view) {
        editText.setOnEditorActionListener(null);
        editorListener.clear();
        editorListener = null;
        editText = null;
    }

    /**
     * Confirm handler whose project id, model and action listener are set by separate calls. A
     * null model means the handler is unbound, and every editor action then falls through to
     * TextView's default handling.
     */
    private static class EditorActionHandler implements TextView.OnEditorActionListener {

        private int projectId;
        private TextInput input;
        private WidgetActionListener actionListener;

        /**
         * Only the model is dropped; the project id and listener stay set but are ignored while
         * the model is null.
         */
        public void clear() {
            input = null;
        }

        public void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void bind(int projectId, TextInput input) {
            this.projectId = projectId;
            this.input = input;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (input == null) {
                return false;
            }
            // These three ids count as a confirm. UNSPECIFIED has the same value, 0, as IME_NULL,
            // which TextView also reports for the Enter key.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String value = view.getText().toString();
                // The model is updated locally first, so it keeps the value even when nothing is
                // sent.
                input.setValue(value);

                // A write goes out only when the widget has a pin and a listener has been set
                // through setCallback.
                if (input.isPinNotEmpty() && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(input, value, projectId));
                }

                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning true marks the action as consumed, after the soft keyboard has been
                // hidden.
                return true;
            }
            // Other actions, such as NEXT, return false so that TextView applies its default
            // behaviour.
            return false;
        }
    }

}
