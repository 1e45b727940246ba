/*
 * Holds one dimension id from R.dimen as a static field of the same name.
 */
package app.core.provisioning;

import com.newpalahsu.ttt.R;

/**
 * Dimension ids of the device setup screen.
 */
public final class DimenIds {

    public static final int horizontal_progress_height = R.dimen.horizontal_progress_height;

}
