/*
 * Gives the R.anim ids slide_from_right and slide_to_left as int resource ids.
 */
package app.resources;

import com.newpalahsu.ttt.R;

/**
 * Animation resource ids, each under its name in R.
 */
public final class AnimRes {
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
}
