/*
 * Holds the same value as block_padding in the widget package's DimenIds.
 */
package com.zenbefen.android;

import com.newpalahsu.ttt.R;

/**
 * Dimension resource ids, each under its name in R.
 */
public final class DimenIds {
    public static final int block_padding = R.dimen.block_padding;
}
