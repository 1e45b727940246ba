/*
 * A coloured one-pin player widget that also keeps a play flag. The flag starts false, changes
 * only through setOnPlay, and nothing here acts on it.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class Player extends ColorOnePinWidget {

    private boolean isOnPlay;

    public Player() {
        super(WidgetType.PLAYER);
    }

    public boolean isOnPlay() {
        return isOnPlay;
    }

    public void setOnPlay(boolean onPlay) {
        isOnPlay = onPlay;
    }

}
