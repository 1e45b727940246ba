package cc.zenbefen.dashboard.views;

/**
 * The interface for handling the gray scale feature
 */
public interface WidgetGrayScale {

    /**
     * Switches gray scale drawing on or off for the widget's content.
     */
    void setGrayScale(boolean enabled);

}
