package cc.zenbefen.widget.block;

/**
 * String validator based on commons-validator library.
 */
public final class CommonsStringValidator implements StringValidator {

    @Override
    public boolean validate(String string) {
        // Delegates entirely to the commons-validator check, with no null or empty handling here.
        return org.apache.commons.validator.a.b_2.a().b(string);
    }

}
