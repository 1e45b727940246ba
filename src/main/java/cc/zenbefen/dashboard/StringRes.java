/*
 * Holds one integer constant per name, with consecutive values, for other code to read.
 */
package cc.zenbefen.dashboard;

public final class StringRes {
    public static final int datastreams = 2131755008;
    public static final int day = 2131755009;
    public static final int devices;
    public static final int hour = 2131755011;
    public static final int locations = 2131755012;
    public static final int minute = 2131755013;
    public static final int mtrl_badge_content_description = 2131755014;
    public static final int projects = 2131755015;
    public static final int tags = 2131755016;
    public static final int tokens_copy = 2131755017;
    public static final int tokens_email = 2131755018;
    public static final int widgets = 2131755019;

    static {
        // Set here rather than at its declaration, devices is not a compile-time constant, so it
        // is read at run time and cannot be a switch case label.
        devices = 2131755010;
    }
}
