/*
 * Accepts strings that match the PatternsCompat IP address pattern, and optionally the empty
 * string.
 */
package cc.zenbefen.widget.block;

import androidx.core.util.PatternsCompat;

/**
 * Regexp String validator
 */
public final class RegexStringValidator implements StringValidator {

    private boolean allowEmpty = false;

    public RegexStringValidator() {
    }

    public RegexStringValidator(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    @Override
    public boolean validate(String str) {
        // The empty check runs first, so an empty string passes only when allowEmpty is set;
        // otherwise the pattern decides.
        if (allowEmpty && str.length() ==0 ) {
            return true;
        } else {
            return PatternsCompat.IP_ADDRESS.matcher(str).matches();
        }
    }

}
