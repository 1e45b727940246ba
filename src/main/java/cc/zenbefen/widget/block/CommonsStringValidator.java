/*
 * Checks whether a string is a valid email address, using the shared EmailValidator instance from
 * commons-validator.
 */
package cc.zenbefen.widget.block;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * String validator based on commons-validator library.
 */
public final class CommonsStringValidator implements StringValidator {

    @Override
    public boolean validate(String string) {
        return EmailValidator.getInstance().isValid(string);
    }

}
