/*
 * Copies three animation ids from R into constants named as in R.
 */
package app.ui.ids;

import com.newpalahsu.ttt.R;

public final class AnimResources {
    public static final int slide_down = R.anim.slide_down;
    public static final int slide_up = R.anim.slide_up;
    public static final int stay = R.anim.stay;
}
