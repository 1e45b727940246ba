/*
 * Integer identifiers for string resources. Only locations is assigned in the static block, so it
 * alone is not a compile-time constant and is read at run time rather than inlined.
 */
package app.res.ids;

public final class StringRes {

    public final static int datastreams = 2131755008;
    public final static int projects = 2131755015;
    public final static int devices = 2131755010;
    public final static int widgets = 2131755019;
    public final static int locations;
    public final static int tags = 2131755016;
    public final static int hour = 2131755011;
    public final static int minute = 2131755013;
    public final static int day = 2131755009;

    public final static int tokens_email = 2131755018;
    public final static int tokens_copy = 2131755017;

    public final static int mtrl_badge_content_description = 2131755014;

    static {
        locations = 2131755012;
    }

}
