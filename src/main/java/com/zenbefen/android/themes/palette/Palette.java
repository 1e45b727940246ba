/*
 * Reads the theme's colours once in the constructor and arranges them into fixed arrays. Nothing
 * is recomputed if the theme changes later. The getters return the stored arrays themselves, so
 * writing into one changes it for every later caller.
 */
package com.zenbefen.android.themes.palette;

import com.zenbefen.android.themes.AppTheme;

/**
 * Colour sets resolved once from a theme: the pairs that the special colour codes pick from
 * (first colour for a positive value, last for a negative one) and the gradients that the
 * AppTheme.GRADIENT_* codes stand for (warm: positive to critical, cold: blue to green, and the
 * two inverted).
 */
public class Palette {

    private final int[] primaryColors;
    private final int[] secondaryColors;
    private final int[] onColors;
    private final int[] offColors;

    private final int[] maxGradient;
    private final int[] minGradient;
    private final int[] midGradient;
    private final int[] otherGradient;

    public Palette(AppTheme theme) {
        int primary = theme.getPrimaryColor();
        int secondary = theme.getSecondaryColor();
        int positive = theme.getPositiveColor();
        int warning = theme.getWarningColor();
        int critical = theme.getCriticalColor();

        // Each pair is the other one reversed, since primary and secondary swap places, and on and
        // off swap positive and critical.
        primaryColors = new int[]{primary, secondary};
        secondaryColors = new int[]{secondary, primary};
        onColors = new int[]{positive, critical};
        offColors = new int[]{critical, positive};

        // Three stops run from positive through warning to critical, and otherGradient is the same
        // three in reverse.
        maxGradient = new int[]{positive, warning, critical};
        otherGradient = new int[]{critical, warning, positive};
        // minGradient and midGradient are each other's reverse, both made of the theme's blue and
        // the positive colour.
        minGradient = new int[]{theme.getColorByTag(AppTheme.COLOR_BLUE), positive};
        midGradient = new int[]{positive, theme.getColorByTag(AppTheme.COLOR_BLUE)};
    }

    /**
     * This is always true, since the constructor fills every gradient.
     */
    public boolean hasGradients() {
        return true;
    }

    public int[] getPrimaryColors() {
        return primaryColors;
    }

    public int[] getSecondaryColors() {
        return secondaryColors;
    }

    public int[] getOnColors() {
        return onColors;
    }

    public int[] getOffColors() {
        return offColors;
    }

    public int[] getMaxGradient() {
        return maxGradient;
    }

    public int[] getMinGradient() {
        return minGradient;
    }

    public int[] getMidGradient() {
        return midGradient;
    }

    public int[] getOtherGradient() {
        return otherGradient;
    }
}
