/*
 * Keeps a ThemedTabLayout in step with a Tabs model's labels and selected index, and reports tab
 * picks to a TabSelectionListener. The inflated widget view is itself the tab layout.
 * updateEnabledAndAlignment updates tabs in place: it removes extra tabs, relabels the existing
 * ones, appends missing ones, then moves the shown selection to the model's index. TabsListener
 * forwards both selection and reselection; bindCallback sets its target, and clearViews drops it.
 */
package cc.zenbefen.dashboard.controls4;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.TabSelectionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.ThemedTabLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs widget.
 */
public class TabsWidget extends WidgetBase {

    private ThemedTabLayout tabLayout;
    private TabsListener listener;

    public TabsWidget() {
        super(LayoutIds.control_tabs);
    }

    @Override
    public void setClickListener(View view, Widget widget, View.OnClickListener clickListener) {
        // The click listener goes straight onto the view.
        view.setOnClickListener(clickListener);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean isInEditMode) {
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        Tabs tabs = (Tabs) widget;
        String[] tabsLabels = tabs.getTabsLabels();

        int tabCount = tabsLabels.length;
        int selectedIndex = tabs.getSelectedIndex();

        Resources resources = tabLayout.getResources();

        int currentTabCount = tabLayout.getTabCount();

        // Clipping of children and padding is off only when the widget's y is 0.
        boolean clip = tabs.getY() != 0;
        tabLayout.setClipChildren(clip);
        tabLayout.setClipToPadding(clip);

        if (tabCount == 0) {
            if (currentTabCount > 0) {
                tabLayout.removeAllTabs();
            }
        } else {
            // Each removal shifts the next extra tab down to index tabCount, so that index is
            // removed repeatedly; e.g. 5 tabs with 3 labels removes index 3 twice.
            if (currentTabCount > tabCount) {
                for (int i = tabCount; i < currentTabCount; i++) {
                    tabLayout.removeTabAt(tabCount);
                }
            }

            int labelIndex = 0;
            // The bound uses the count read before removals; getTabAt returns null past the end
            // and the null check skips it, so labelIndex counts only relabelled tabs.
            for (int i = 0; i < currentTabCount && i <= tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // An empty label is shown as the hint string formatted with the 1-based tab
                    // number.
                    if (TextUtils.isEmpty(tabsLabels[labelIndex])) {
                        tab.setText(resources.getString(StringIds.format_tabs_item_hint, labelIndex + 1));
                    } else {
                        tab.setText(tabsLabels[labelIndex]);
                    }
                    // When the tab has a custom text view, it gets the same text as the tab.
                    TextView tabView = (TextView) tab.getCustomView();
                    if (tabView != null) {
                        tabView.setText(tab.getText());
                    }
                    labelIndex++;
                }
            }

            // Appends a tab for each label not covered by an existing tab.
            if (labelIndex < tabCount) {
                for (; labelIndex < tabCount; labelIndex++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    if (TextUtils.isEmpty(tabsLabels[labelIndex])) {
                        tab.setText(resources.getString(StringIds.format_tabs_item_hint, labelIndex + 1));
                    } else {
                        tab.setText(tabsLabels[labelIndex]);
                    }
                    tabLayout.addStyledTab(tab);
                }
            }

            // Moves the indicator only when the shown position differs from the model's index.
            if (tabLayout.getSelectedTabPosition() != selectedIndex) {
                tabLayout.setScrollPosition(selectedIndex, 0, true);
            }
        }
    }

    /**
     * Needs initViews to have created the listener first.
     */
    public void bindCallback(View view, TabSelectionListener callback) {
        listener.setCallback(callback);
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Project project) {
    }

    @Override
    protected void applyWidgetTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme theme, Widget widget) {
        tabLayout.onThemeChanged(theme);
    }

    @Override
    protected void initViews(Context context, View widgetView, Project project, Widget widget) {
        tabLayout = (ThemedTabLayout) widgetView;
        listener = new TabsListener();

        tabLayout.addOnTabSelectedListener(listener);
    }

    @Override
    protected void clearViews(View widgetView) {
        // The callback is detached before the listener is dropped, so a late tab event reports
        // nothing.
        listener.setCallback(null);
        listener = null;
        tabLayout = null;
    }

    private static final class TabsListener implements TabLayout.OnTabSelectedListener {

        private TabSelectionListener callback;

        /**
         * Selecting and reselecting both pass the tab position to onTabSelected.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting a tab reports its position the same way a new selection does.
            if (callback != null) {
                callback.onTabSelected(tab.getPosition());
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Reports the tab's position in the layout.
            int tabId = tab.getPosition();
            if (callback != null) {
                callback.onTabSelected(tabId);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        void setCallback(TabSelectionListener callback) {
            this.callback = callback;
        }
    }
}
