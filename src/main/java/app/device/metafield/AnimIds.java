/*
 * Holds the slide_up and stay animation ids copied from R.anim.
 */
package app.device.metafield;

import com.newpalahsu.ttt.R;

public final class AnimIds {
    public static final int slide_up = R.anim.slide_up;
    public static final int stay = R.anim.stay;
}
