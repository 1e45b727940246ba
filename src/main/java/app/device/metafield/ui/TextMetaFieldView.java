/*
 * Text-input meta field editors built on an InputLayout. Binding sets the required flag and the
 * current text. For mandatory fields it also attaches a listener that turns focus gain and loss
 * into onPresented and onDismissed on the fragment's Listener. getMetaField writes the typed text
 * back into the field, except that a mandatory field is never given an empty value.
 */
package app.device.metafield.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.res.ids.ViewIds;

import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.OnEditLayoutListener;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;

public abstract class TextMetaFieldView<T extends AbstractTextMetaField> extends MetaFieldView<T> {

    private OnEditLayoutListener textListener;

    private InputLayout inputLayout;

    /**
     * Created on first use and reused, so repeated binds attach the same listener object.
     */
    private OnEditLayoutListener createTextListener() {
        if (textListener == null) {
            textListener = new OnEditLayoutListener() {
                @Override
                public void onTextChanged(String text) {

                }

                @Override
                public void onFocusChanged(boolean hasFocus) {
                    Listener listener = getListener();
                    if (listener != null) {
                        if (hasFocus) {
                            listener.onPresented();
                        } else {
                            listener.onDismissed();
                        }
                    }
                }
            };
        }
        return textListener;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        inputLayout = rootView.findViewById(ViewIds.edit);
    }

    @Override
    public String getInputValue() {
        // Delegates to the layout's validate rather than returning the raw text.
        return inputLayout.validate();
    }

    public ThemedEditText getEditText() {
        return inputLayout.getEditText();
    }

    InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public T getMetaField() {
        if (metaField != null) {
            String text = getInputText();
            // Optional fields accept any text, including empty text. A mandatory field with empty
            // text keeps its previous value.
            if (!metaField.isMandatory() || !TextUtils.isEmpty(text)) {
                metaField.setValue(text);
            }
        }
        return metaField;
    }

    /**
     * Overridable source of the text that getMetaField stores.
     */
    protected String getInputText() {
        return inputLayout.getText();
    }

    @Override
    protected void bindMetaField(@NonNull T metaField) {
        super.bindMetaField(metaField);
        inputLayout.setRequired(metaField.isMandatory());
        inputLayout.setText(metaField.getValue());
        if (metaField.isMandatory()) {
            inputLayout.setOnEditLayoutListener(createTextListener());
        }
    }

}
