/*
 * Has no abstract method, so it cannot be written as a lambda; implement it with an anonymous or
 * named class that overrides only the events it needs.
 */
package cc.zenbefen.widget.block;

/**
 * Events of an InputLayout. Each has an empty default, so a listener takes only what it needs.
 */
public interface OnEditLayoutListener {

    default void onTextChanged(String text) {
    }

    default void onFocusChanged(boolean hasFocus) {
    }

    default void onInputValidated(boolean valid) {
    }

    default void onEditFinished(String text) {
    }
}
