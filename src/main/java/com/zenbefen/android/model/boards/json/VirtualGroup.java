/*
 * The defaults give indexes 0 through 255, which is 256 virtual pins.
 */
package com.zenbefen.android.model.boards.json;

/**
 * Virtual pins of a board: the first and last index, and the operations they support.
 */
public class VirtualGroup {

    public int[] pinsRange = {0, 255};
    public String[] ops;
}
