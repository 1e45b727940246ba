/*
 * Recolors every occurrence of four fixed placeholder tokens each time the watched text changes.
 * It reuses a growing pool of color spans instead of allocating new ones on each edit.
 */
package cc.zenbefen.widget.spans;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

/**
 * Class which highlights specific texts and applies color to them
 */
public class PlaceholderHighlighter implements TextWatcher {

    private final int color;
    private final String[] placeholders = new String[] {
            "{DEVICE_NAME}", "{ORG_NAME}", "{PRODUCT_NAME}", "{TRIGGER_VALUE}"
    };

    /**
     * Pool of spans; entries beyond those used in the last pass stay detached after the removal
     * step.
     */
    private ForegroundColorSpan[] spans = new ForegroundColorSpan[0];

    public PlaceholderHighlighter(@ColorInt int color) {
        this.color = color;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every pooled span is detached first, so deleted or edited tokens lose their color before
        // the rescan.
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }

        int i = 0;

        String text = s.toString();
        for (String holder : placeholders) {
            int start = text.indexOf(holder);
            int end;
            while (start >= 0) {
                end = start + holder.length();

                ForegroundColorSpan fs;
                // The counter runs across all tokens, so text holding two {ORG_NAME} and one
                // {DEVICE_NAME} uses slots 0 to 2. A span is added to the pool only when the
                // existing slots are used up.
                if (i >= spans.length) {
                    fs = new ForegroundColorSpan(color);
                    spans = org.apache.commons.lang3.ArrayUtils.add(spans, fs);
                } else {
                    fs = spans[i];
                }

                s.setSpan(fs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching resumes at the end of the match, so matches never overlap.
                start = text.indexOf(holder, end);

                i++;
            }
        }
    }
}
