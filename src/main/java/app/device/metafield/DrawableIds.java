/*
 * Holds one drawable id copied from R.drawable under its R name.
 */
package app.device.metafield;

import com.newpalahsu.ttt.R;

public final class DrawableIds {
    public static final int map_location_no_label = R.drawable.map_location_no_label;
}
