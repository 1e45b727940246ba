package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class BoolIds {
    public static final int rgb_white_only_mode = R.bool.rgb_white_only_mode;
}
