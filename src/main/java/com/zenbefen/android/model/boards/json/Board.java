package com.zenbefen.android.model.boards.json;

import com.google.gson.r.a_2;

/**
 * Board definition with a name and the pin mapping for it.
 */
public class Board {

    @a_2
    public String name;

    public PinMappings map;

}
