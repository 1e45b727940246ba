/*
 * Holds two slide animation ids from R.anim as static fields named as in R.
 */
package app.core.provisioning;

import com.newpalahsu.ttt.R;

/**
 * Animation ids of the device setup screen.
 */
public final class AnimIds {

    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;

}
