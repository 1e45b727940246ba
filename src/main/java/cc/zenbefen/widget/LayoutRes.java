/*
 * Re-exports layout resource ids from the app's R class so widgets in this package can inflate
 * them. Each constant equals the R field of the same name. Renaming or removing a layout file
 * therefore breaks compilation here.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class LayoutRes {
    public static final int block_title = R.layout.block_title;
    public static final int block_title_righticon = R.layout.block_title_righticon;
    public static final int block_title_subtitle = R.layout.block_title_subtitle;
    public static final int block_title_subtitle_righticon = R.layout.block_title_subtitle_righticon;
    public static final int input_layout = R.layout.input_layout;
    public static final int location_layout = R.layout.location_layout;
    public static final int password_layout = R.layout.password_layout;
    public static final int password_strength_layout = R.layout.password_strength_layout;
    public static final int picker_layout = R.layout.picker_layout;
    public static final int pin_mapping_indexed_button = R.layout.pin_mapping_indexed_button;
    public static final int tabs_item = R.layout.tabs_item;
}
