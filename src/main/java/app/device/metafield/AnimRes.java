/*
 * Holds six animation ids copied from R.anim. slide_up is not among them; it sits in this
 * package's AnimIds instead.
 */
package app.device.metafield;

import com.newpalahsu.ttt.R;

public final class AnimRes {
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
    public static final int slide_to_right = R.anim.slide_to_right;
    public static final int stay = R.anim.stay;
}
