/*
 * Hosts the device tiles grid and an actions layout, and reads from the theme whether dashboard
 * padding is used, which usesCellWidth reports to the grid container. When it is not used, the
 * left and top padding received from the container reach the tiles view as tile spacing. This
 * happens both on padding changes and on theme changes, so either order of calls ends with the
 * same spacing.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetConstraintLayout;
import cc.zenbefen.dashboard.AutoSizeGridLayout;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public class DeviceTilesWidgetLayout extends WidgetConstraintLayout implements ThemeChangeListener, AutoSizeGridLayout.GridChild {

    private ConstraintLayout actionsLayout;
    private DeviceTilesRecyclerView tilesRecyclerView;

    private String themeName;
    private boolean dashboardPadding;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    public DeviceTilesWidgetLayout(Context context) {
        super(context);
        // Applies the current theme at once; the tiles lookup in onThemeChanged is null-checked
        // for when no child with that id exists yet.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    public DeviceTilesWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean usesCellWidth() {
        return dashboardPadding;
    }

    @Override
    public void setLayoutPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        if (!dashboardPadding) {
            DeviceTilesRecyclerView tilesRecyclerView = findViewById(ViewIds.tiles);
            if (tilesRecyclerView != null) {
                tilesRecyclerView.setTilesPadding(this.paddingLeft, this.paddingTop);
            }
        }
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // themeName is null on the first call, so the first theme is always applied.
        if (themeName != null && TextUtils.equals(appTheme.getName(), themeName)) {
            return;
        }
        this.themeName = appTheme.getName();

        dashboardPadding = appTheme.widget.deviceTiles.isDashboardPadding();
        if (!dashboardPadding) {
            DeviceTilesRecyclerView tilesRecyclerView = findViewById(ViewIds.tiles);
            if (tilesRecyclerView != null) {
                tilesRecyclerView.setTilesPadding(this.paddingLeft, this.paddingTop);
            }
        }
    }

    public ConstraintLayout getActionsLayout() {
        // Cached after the first successful lookup; a null result is looked up again on the next
        // call.
        if (actionsLayout == null) {
            actionsLayout = findViewById(ViewIds.layout_actions);
        }
        return actionsLayout;
    }

    public int getDashboardHorizontalPaddingTotal() {
        return paddingRight + paddingLeft;
    }

    public String getThemeName() {
        return themeName;
    }

    public DeviceTilesRecyclerView getTilesRecyclerView() {
        if (tilesRecyclerView == null) {
            tilesRecyclerView = findViewById(ViewIds.tiles);
        }
        return tilesRecyclerView;
    }

    public void setOnLongTouchListener(DeviceTilesRecyclerView.LongTouchListener longTouchListener) {
        DeviceTilesRecyclerView tilesRecyclerView = getTilesRecyclerView();
        if (tilesRecyclerView != null) {
            tilesRecyclerView.setOnLongTouchListener(longTouchListener);
        }
    }
}
