// Stand-in for com.redmadrobot:input-mask-android (not served on Maven Central): formats an
// EditText by a mask. Supports what the app's masks use: [] blocks of digits ('0' required,
// '9' optional), {} fixed characters that belong to the value, and plain fixed characters.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskedTextChangedListener implements TextWatcher {

    public interface ValueListener {

        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    private final String format;
    private final EditText field;
    private final ValueListener valueListener;
    private boolean formatting;

    public MaskedTextChangedListener(String format, EditText field, ValueListener valueListener) {
        this.format = format;
        this.field = field;
        this.valueListener = valueListener;
    }

    public static MaskedTextChangedListener installOn(EditText editText, String format, ValueListener valueListener) {
        MaskedTextChangedListener listener = new MaskedTextChangedListener(format, editText, valueListener);
        // Only the text watcher is attached; the library's installOn also makes the listener the
        // field's focus-change listener.
        editText.addTextChangedListener(listener);
        return listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String input = editable.toString();
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        int in = 0;
        int pos = 0;
        boolean block = false;
        boolean value = false;
        boolean filled = true;
        while (pos < format.length()) {
            char m = format.charAt(pos);
            if (m == '[' || m == '{') {
                block = m == '[';
                value = true;
                pos++;
                continue;
            }
            if (m == ']' || m == '}') {
                block = false;
                value = false;
                pos++;
                continue;
            }
            // Only digit slots exist here; the library's masks also have letter slots ('A', 'a')
            // and letter-or-digit slots ('_', '-').
            if (block && (m == '0' || m == '9')) {
                while (in < input.length() && !Character.isDigit(input.charAt(in)) && m == '0') {
                    in++;
                }
                if (in < input.length() && Character.isDigit(input.charAt(in))) {
                    formatted.append(input.charAt(in));
                    extracted.append(input.charAt(in));
                    in++;
                } else if (m == '0') {
                    filled = false;
                    break;
                }
                pos++;
                continue;
            }
            if (in >= input.length()) {
                filled = false;
                break;
            }
            formatted.append(m);
            if (value) {
                extracted.append(m);
            }
            if (input.charAt(in) == m) {
                in++;
            }
            pos++;
        }
        String result = formatted.toString();
        if (!result.equals(input)) {
            formatting = true;
            editable.replace(0, editable.length(), result);
            formatting = false;
            // The cursor always goes to the end; the library places it by where the edit was made.
            field.setSelection(editable.length());
        }
        if (valueListener != null) {
            valueListener.onTextChanged(filled, extracted.toString(), result);
        }
    }
}
