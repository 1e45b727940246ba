/*
 * Describes how settings buttons look. There are eight public named entries, each a
 * ButtonStyleDetails, with the selectable one a subclass. Shared selected alpha, stroke width and
 * corner radius values sit alongside them. Readers pick an entry by field and read its getters;
 * nothing here resolves colours or merges an entry with the shared values.
 */
package com.zenbefen.android.themes.styles.settings;

/**
 * Shared button settings and the named button styles. A colour or radius of -1 in a details
 * entry means "none" or "use the shared value", as ThemedButton reads them.
 */
public class ButtonStyle {
    /**
     * Public entries are read straight from the field and stay null until something assigns them,
     * so readers must check before use.
     */
    public ButtonStyleDetails primaryButton;
    public ButtonStyleDetails secondaryButton1;
    public ButtonStyleDetails secondaryButton2;
    public ButtonStyleDetails secondaryButton3;
    public ButtonStyleDetails criticalButton;
    public ButtonStyleDetails normalButton;
    public ButtonStyleDetails normalButton2;
    public SelectableButtonStyleDetails selectableButton;

    /**
     * Nothing in the class writes these shared values, so unset ones read 0, or 0.0 for the alpha.
     */
    private float selectedAlpha;
    private int strokeWidth;
    private int cornerRadius;
    private int cornerRadiusInPercent;

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public static class ButtonStyleDetails {
        private String labelTextStyle;
        private int backgroundColor;
        private float backgroundAlpha;
        private int strokeColor;
        private int strokeWidth;
        /**
         * Both an absolute radius and a percentage are stored; this class does not choose between
         * them or convert one into the other.
         */
        private int cornerRadius;
        private int cornerRadiusInPercent;

        public String getLabelTextStyle() {
            return labelTextStyle;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public float getBackgroundAlpha() {
            return backgroundAlpha;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public int getCornerRadiusInPercent() {
            return cornerRadiusInPercent;
        }
    }

    /**
     * Adds per-state values to a button entry: separate text styles for the normal and selected
     * look, a stroke alpha, and a background colour and alpha kept apart for the unselected state.
     */
    public static class SelectableButtonStyleDetails extends ButtonStyleDetails {
        private String normalTextStyle;
        private String selectedTextStyle;
        private float strokeAlpha;
        private int unselectedBackgroundColor;
        private float unselectedBackgroundAlpha;

        public String getNormalTextStyle() {
            return normalTextStyle;
        }

        public String getSelectedTextStyle() {
            return selectedTextStyle;
        }

        public float getStrokeAlpha() {
            return strokeAlpha;
        }

        public int getUnselectedBackgroundColor() {
            return unselectedBackgroundColor;
        }

        public float getUnselectedBackgroundAlpha() {
            return unselectedBackgroundAlpha;
        }
    }
}
