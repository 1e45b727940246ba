/*
 * Material tab strip that takes its tab text colours, indicator colour, background and shadow from
 * the theme's tabs and header styles. onThemeChanged runs from both constructors and on every
 * theme notification. It stores the unselected and selected colours and pushes them to the default
 * tab views and to each existing custom tab view. The static helpers inflate and style TextView
 * tabs so other TabLayouts can reuse them. addStyledTab uses those helpers with the stored
 * colours, so new tabs match the current theme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.Header;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;

import com.google.android.material.tabs.TabLayout;

public class ThemedTabLayout extends TabLayout implements ThemeChangeListener {

    /**
     * Name of the last theme applied; it also picks the theme for tabs added later.
     */
    private String themeName;
    /**
     * Both colours are set in onThemeChanged and read by addStyledTab.
     */
    private int selectedTabColor;
    private int unselectedTabColor;

    public ThemedTabLayout(Context context) {
        super(context);
        ThemesManager themesManager = ThemesManager.getInstance();
        onThemeChanged(themesManager.getCurrentTheme());
    }

    public ThemedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemesManager themesManager = ThemesManager.getInstance();
        onThemeChanged(themesManager.getCurrentTheme());
    }

    public static void setTabTextColors(TextView tabView,
                                        int normalColor,
                                        int selectedColor) {
        // States are tried in order and the first match wins. A selected or an activated tab gets
        // selectedColor, and the empty set at the end matches everything else, giving normalColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected, android.R.attr.state_activated},
                        new int[]{android.R.attr.state_selected, -android.R.attr.state_activated},
                        new int[]{-android.R.attr.state_selected, android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        selectedColor, selectedColor, selectedColor,
                        normalColor
                });
        tabView.setTextColor(colorStateList);
    }

    public static TextView createTabView(TabLayout tabs, AppTheme appTheme) {
        // Inflated without attaching; the caller sets it as a tab's custom view.
        TextView tabView = (TextView) LayoutInflater.from(tabs.getContext())
                .inflate(LayoutRes.tabs_item, tabs, false);

        TabsStyle widgetStyle = appTheme.widget.tabs;

        // false turns preserveAlignment off for the styler.
        ThemeStyler.applyTextStyle(tabView, appTheme, appTheme.getTextStyle(widgetStyle.tabItemTextStyle), false);

        return tabView;
    }

    public static TextView createTab(TabLayout tabs, AppTheme appTheme, CharSequence text, int normalColor, int selectedColor) {
        TextView tabView = createTabView(tabs, appTheme);
        tabView.setText(text);
        setTabTextColors(tabView, normalColor, selectedColor);
        return tabView;
    }

    /**
     * Wraps the tab's text in a styled custom view, using the theme from the last onThemeChanged
     * (or the default theme), then adds the tab.
     */
    public void addStyledTab(TabLayout.Tab tab) {
        tab.setCustomView(createTab(this, ThemesManager.getInstance().getThemeOrDefault(themeName), tab.getText(),
                unselectedTabColor, selectedTabColor));
        addTab(tab);
    }

	/**
	 * Receive theme change notification
	 *
	 * @param appTheme the current theme
	 */
	@Override
	public void onThemeChanged(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
		themeName = appTheme.getName();

		TabsStyle tabsStyle = appTheme.widget.tabs;

		// The unselected colour comes from the tab item text style; the selected colour uses its
		// own colour and alpha.
		unselectedTabColor = appTheme.parseColor(tabsStyle.tabItemTextStyle);
		selectedTabColor = appTheme.parseColor(tabsStyle.selectedColor, tabsStyle.selectedAlpha);

        // TabLayout's own setter colours tabs without custom views; custom views are handled in
        // the loop below.
        setTabTextColors(unselectedTabColor, selectedTabColor);

		setSelectedTabIndicatorColor(appTheme.parseColor(tabsStyle.indicatorColor));

		Header header = appTheme.header;
        setBackgroundColor(appTheme.parseColor(header.getBackgroundColor()));

        ShadowStyle shadowStyle = appTheme.getShadowStyle(header.getShadow());
        // With no shadow style, elevation and outline are left as they were.
        if (shadowStyle != null) {
			setElevation(shadowStyle.getElevation(getContext()));
			setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// outline only the lower half, so the shadow shows below the view
					outline.setRect(view.getLeft(),
							view.getHeight() / 2,
							view.getRight(),
							view.getHeight());
				}
			});
        }

        // Custom tab views keep their own colour list, so each one is recoloured. Tabs without one
        // are skipped, and each custom view must be a TextView for the cast to hold.
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            TextView view = (TextView) tab.getCustomView();
            if (view == null) {
                continue;
            }
            setTabTextColors(view, unselectedTabColor, selectedTabColor);
        }
    }

    public String getThemeName() {
        return themeName;
    }
}
