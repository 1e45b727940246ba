/*
 * Re-exports two R.anim ids as constants that the Wi-Fi picker code can reference.
 */
package core.app.provisioning;

import com.newpalahsu.ttt.R;

/**
 * Animation ids of the Wi-Fi pickers.
 */
public final class AnimResources {

    public static final int slide_up = R.anim.slide_up;
    public static final int stay = R.anim.stay;

}
