/*
 * Holds the slide_from_left and slide_to_right animation ids from R.anim.
 */
package app.device.res;

import com.newpalahsu.ttt.R;

public final class AnimIds {
    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_to_right = R.anim.slide_to_right;
}
