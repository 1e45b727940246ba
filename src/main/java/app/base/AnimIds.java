/*
 * Holds five animation ids copied from R.anim as static fields, named as in R, for use from the
 * app.base package.
 */
package app.base;

import com.newpalahsu.ttt.R;

/**
 * Animation resource ids, each under its name in R.
 */
public final class AnimIds {
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
    public static final int slide_up = R.anim.slide_up;
    public static final int stay = R.anim.stay;
}
