package cc.zenbefen.widget.block;

/**
 * String validator interface
 */
public interface StringValidator {

    /**
     * Returns whether the string is accepted; null handling is left to each implementation.
     */
    boolean validate(String string);

}
