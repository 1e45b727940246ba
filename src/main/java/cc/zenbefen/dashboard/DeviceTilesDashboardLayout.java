/*
 * Forwards dashboard events to a DeviceTilesWidget presenter that builds and drives the tile view
 * this layout holds. updateProject is the main entry: it stores the project and its tiles, syncs
 * edit mode with the project's active flag, and then removes, creates or reuses the view. On the
 * create and reuse paths it also rewires the action callback and the active state. Theme,
 * edit-mode, widget-update and refresh calls reach the presenter only while a view, a project and
 * tiles are all present, and onPause and onResume map to the presenter's onHide and onShow.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.themes.AppTheme;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.devicetiles.DeviceTilesWidget;

/**
 * Dashboard holding a single DEVICE_TILES widget whose view is built and driven by the presenter.
 * The view is created on the first project that has tiles and is reused until a project without
 * tiles removes it.
 */
public class DeviceTilesDashboardLayout extends AbstractDashboardLayout {

    /**
     * Assigned in initLayout, which the superclass constructor calls; because this field has no
     * initializer, that assignment is not overwritten when this class's field initializers run
     * afterwards.
     */
    private DeviceTilesWidget presenter;

    /**
     * Added as child 0; detaching from the window keeps it, so attaching again rewires its
     * callback.
     */
    private View view;

    private Project project;
    private DeviceTiles deviceTiles;

    public DeviceTilesDashboardLayout(Context context) {
        super(context);
    }

    public DeviceTilesDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableBottomBar() {
        presenter.setTilesMode(false);
    }

    public void enableBottomBar() {
        presenter.setTilesMode(true);
    }

    /**
     * Also runs from the superclass constructor, when view is still null, so only the background
     * changes then.
     */
    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
        if (view != null && project != null && deviceTiles != null) {
            presenter.updateTheme(getContext(), view, deviceTiles, project);
        }
    }

    @Override
    public Widget getWidget(WidgetType widgetType) {
        if (widgetType == WidgetType.DEVICE_TILES) {
            return deviceTiles;
        }
        return null;
    }

    @Override
    protected void initLayout(Context context, AttributeSet attrs) {
        super.initLayout(context, attrs);
        // Runs during construction, before any creator can be added through
        // addAdapterCreatorFactory, so the factory as built by its constructor must yield a
        // DeviceTilesWidget for this cast.
        presenter = (DeviceTilesWidget) getAdapterCreator().createWidget(context, WidgetType.DEVICE_TILES);

        // Without XML attributes, setActionsEnabled is never called; when attributes are given,
        // the value defaults to true.
        if (attrs != null) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceTilesDashboardLayout, 0, 0);
            boolean bottomBarSupported;
            try {
                bottomBarSupported = styledAttributes.getBoolean(R.styleable.DeviceTilesDashboardLayout_bottomBarSupported, true);
            } finally {
                styledAttributes.recycle();
            }
            presenter.setActionsEnabled(bottomBarSupported);
        }
    }

    @Override
    public boolean isEmpty() {
        return deviceTiles == null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (view != null) {
            presenter.setCallback(view, getActionSenderProxy());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is cleared before recycling, and project and tiles are dropped so later
        // theme, edit-mode and widget calls skip the presenter until a new project arrives.
        super.onDetachedFromWindow();
        if (view != null) {
            presenter.setCallback(view, null);
            presenter.recycle(view);
        }
        project = null;
        deviceTiles = null;
    }

    @Override
    protected void onMultiWindowChanged(boolean inMultiWindowOrLandscape) {
    }

    @Override
    public void onPause() {
        presenter.onHide();
    }

    @Override
    public void setWidget(Widget widget) {
        // Other widget types are ignored; the tiles are replaced even without a view, and the
        // presenter is refreshed only once a project and a view exist.
        if (widget instanceof DeviceTiles) {
            deviceTiles = (DeviceTiles) widget;
            if (project != null && view != null) {
                presenter.updateEnabledAndAlignment(view, project, deviceTiles);
            }
        }
    }

    @Override
    public void setActionSenderProxy(WidgetActionListener actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);
        if (view != null) {
            presenter.setCallback(view, actionSenderProxy);
        }
    }

    @Override
    public void setOnEditMode(boolean editMode) {
        super.setOnEditMode(editMode);
        if (view != null && project != null && deviceTiles != null) {
            // The presenter's active flag is the inverse of edit mode.
            presenter.applyActiveState(view, project, deviceTiles, !editMode);
        }
    }

    @Override
    public void setProject(Project project) {
        updateProject(project, project == null ? null : project.getWidgets());
    }

    @Override
    public void onResume() {
        presenter.onShow();
    }

    @Override
    public void onWidgetUpdated(int widgetId) {
        // Only updates for the id of the held tiles reach the presenter.
        if (view != null && project != null && deviceTiles != null && deviceTiles.getId() == widgetId) {
            presenter.updateEnabledAndAlignment(view, project, deviceTiles);
        }
    }

    @Override
    public void refreshWidgets(WidgetType... widgetTypes) {
        if (ArrayUtils.contains(widgetTypes, WidgetType.DEVICE_TILES) && view != null && project != null && deviceTiles != null) {
            presenter.updateEnabledAndAlignment(view, project, deviceTiles);
        }
    }

    public boolean isBottomBarVisible() {
        return presenter.isGroupsHidden();
    }

    public void updateProject(Project project, WidgetList widgetList) {
        this.project = project;
        // Cleared first so that a null project, or one without tiles, ends in the removal branch.
        this.deviceTiles = null;

        if (project != null) {
            // Called while deviceTiles is still null, so the override skips the presenter here and
            // applyActiveState below runs once with the new tiles.
            setOnEditMode(!project.isActive());
            this.deviceTiles = project.getDeviceTiles();
        }

        if (this.deviceTiles == null) {
            if (view != null) {
                // The InLayout variants add or remove the view without requesting another layout,
                // which is needed when this runs during a layout pass.
                if (isInLayout()) {
                    removeViewInLayout(view);
                } else {
                    removeView(view);
                }
                view = null;
            }
        } else {
            if (view == null) {
                view = presenter.createView(getContext(), project, this.deviceTiles);
                if (isInLayout()) {
                    // Index 0 puts the tiles beneath any other children.
                    addViewInLayout(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                view = presenter.obtainView(getContext(), project, this.deviceTiles, view);
            }

            presenter.setCallback(view, getActionSenderProxy());
            presenter.applyActiveState(view, project, this.deviceTiles, !isOnEditMode());
        }
    }
}
