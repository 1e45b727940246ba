/*
 * A pinless, themable button widget that stores a URL, two button states that each carry their own
 * colors, a font size, an edge, a style, and flags for size locking and for how the link is shown.
 * initTheme fills both states' colors from the active theme. copy mirrors every own field from
 * another LinkButton after the parent copy. isChanged compares the fields with their initial
 * values and only then asks the parent. The two state objects belong to the instance and are
 * filled in place, not replaced.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;

public class LinkButton extends NoPinWidget implements ThemableWidget {

    public static final String DEFAULT_TITLE = "Link";

    private String url;
    /**
     * Both states are created here and are never reassigned in this class, so copy and initTheme
     * write into these same objects. The getters return them too, which lets callers change them
     * directly.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();
    private FontSize fontSize = FontSize.MEDIUM;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private boolean lockSize = false;
    private boolean showAddressBar = false;
    private boolean showNavigationBar = true;
    private boolean allowInBrowser = false;

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
    }

    @Override
    public void copy(Widget src) {
        super.copy(src);

        if (src instanceof LinkButton) {
            LinkButton widget = (LinkButton) src;
            this.url = widget.url;
            // Filled through ButtonState.copy instead of by assigning the source's objects, so the
            // two widgets keep separate state objects.
            this.onButtonState.copy(widget.onButtonState);
            this.offButtonState.copy(widget.offButtonState);
            this.fontSize = widget.fontSize;
            this.edge = widget.edge;
            this.buttonStyle = widget.buttonStyle;
            this.lockSize = widget.lockSize;
            this.showAddressBar = widget.showAddressBar;
            this.showNavigationBar = widget.showNavigationBar;
            this.allowInBrowser = widget.allowInBrowser;
        }
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void initTheme(AppTheme activeTheme) {
        // Both states take the theme's default color for this widget type as their background.
        // Only their text colors differ.
        int defaultColor = activeTheme.getDefaultColor(WidgetType.LINK_BUTTON);
        onButtonState.setBackgroundColor(defaultColor);
        // The on state gets the dark color on a light theme and the light color on a dark one. The
        // off state below gets the reverse, so the two text colors differ whenever the theme's
        // dark and light colors differ.
        onButtonState.setTextColor(activeTheme.isLight() ? activeTheme.getDarkColor() : activeTheme.getLightColor());

        offButtonState.setBackgroundColor(defaultColor);
        offButtonState.setTextColor(activeTheme.isLight() ? activeTheme.getLightColor() : activeTheme.getDarkColor());
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    @Override
    public boolean isChanged(Project project) {
        // Each flag is compared with its field default. For example, showNavigationBar being false
        // counts as a change because it starts as true. Both states are asked through their own
        // isChanged.
        if (showAddressBar || !showNavigationBar || lockSize || allowInBrowser
                || fontSize != FontSize.MEDIUM || edge != StyledButton.Edge.ROUNDED
                || buttonStyle != StyledButton.ButtonStyle.SOLID
                || onButtonState.isChanged() || offButtonState.isChanged()) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
