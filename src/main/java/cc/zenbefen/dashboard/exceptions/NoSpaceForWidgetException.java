/*
 * Checked exception with no state or message of its own, so callers must catch or declare it.
 */
package cc.zenbefen.dashboard.exceptions;

public class NoSpaceForWidgetException extends Exception {
}
