/*
 * A free-text meta field. It supplies TextMetaFieldView with the text layout and, when the meta
 * field carries a validation regular expression, installs a validator on the input that accepts
 * only values that match it fully.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;

import app.logging.LogHelper;
import app.res.ids.LayoutRes;

import cc.zenbefen.widget.block.StringValidator;

import com.zenbefen.android.model.device.metafields.TextMetaField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextMetaFieldFragment extends TextMetaFieldView<TextMetaField> {

    public static TextMetaFieldFragment newInstance(int profileId, int dashId, TextMetaField metaField) {
        TextMetaFieldFragment fragment = new TextMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle(3);
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_text;
    }

    @Override
    protected void bindMetaField(TextMetaField newMetaField) {
        super.bindMetaField(newMetaField);
        String regExp = newMetaField.getValidationRegExp();
        // An empty or null expression installs no validator, so any text passes here.
        if (!TextUtils.isEmpty(regExp)) {
            getInputLayout().setValidator(new StringValidator() {
                @Override
                public boolean validate(String value) {
                    Pattern pattern = null;
                    try {
                        // The expression is compiled again on every validate() call, and a syntax
                        // error is logged each time.
                        pattern = Pattern.compile(regExp);
                    } catch (PatternSyntaxException e) {
                        LogHelper.logError("TextMetaField", "validate", e);
                    }
                    // An invalid pattern accepts any value
                    if (pattern != null) {
                        Matcher matcher = pattern.matcher(value);
                        // matches() requires the whole value to match: for example, with "[0-9]+",
                        // "123" passes and "12a" fails.
                        return matcher.matches();
                    }
                    return true;
                }
            });
        }
    }

}
