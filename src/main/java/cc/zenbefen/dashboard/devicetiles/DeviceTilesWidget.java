/*
 * Binds a device-tiles widget model to a view that holds a tile grid and an optional bar with
 * devices and groups buttons. initViews finds and wires the views, updateEnabledAndAlignment and
 * updateButtons push model state into them, and clearViews unbinds and nulls them; the other
 * members assume initViews ran first. One nested listener serves as the adapter's event callback,
 * the grid's scroll listener and the buttons' click listener. It turns tile, group and button
 * events into value changes and server write actions, and saves the scroll position in
 * WidgetCache, which onBind reads back to restore it.
 */
package cc.zenbefen.dashboard.devicetiles;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.devicetiles.AbstractButtonTileLayout;
import cc.zenbefen.dashboard.views.devicetiles.AbstractDimmerTileLayout;
import cc.zenbefen.dashboard.views.devicetiles.ColorBrightnessTileLayout;
import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesAdapter;
import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesRecyclerView;
import cc.zenbefen.dashboard.views.devicetiles.DeviceTilesWidgetLayout;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.MenuButton;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.AbstractButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.AbstractDimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.util.ParseUtils;

import java.util.ArrayList;

public class DeviceTilesWidget extends WidgetBase {

    /**
     * Root view cast from the parent in initViews; setActionsEnabled uses it to detach the bar.
     * clearViews does not null it.
     */
    private DeviceTilesWidgetLayout layout;
    /**
     * Bar holding both buttons. It is null when actions are disabled or views are cleared, so
     * every button access is guarded by a check on this field.
     */
    private View actionsView;
    private MenuButton devicesButton;
    private MenuButton groupsButton;

    private DeviceTilesRecyclerView tilesView;
    private TilesListener listener;

    /**
     * Last color applied to the bar's background. A model color equal to this initial transparent
     * value never triggers setBackgroundColor.
     */
    private int tilesColor = Color.TRANSPARENT;

    /**
     * Read by initViews, so disabling before initViews keeps the bar out of the layout from the
     * start.
     */
    private boolean actionsEnabled = true;

    public DeviceTilesWidget() {
        super(LayoutIds.control_device_tiles_zenbefen2);
    }

    @Override
    public void setCallback(View parent, WidgetActionListener callback) {
        // The listener is created in initViews, so this override relies on that call having run
        // already.
        super.setCallback(parent, callback);
        listener.setActionListener(callback);
    }

    @Override
    public void setClickListener(View Widget, Widget widget, View.OnClickListener widgetClickListener) {
        // Only the grid receives the settings click listener; the widget's root view gets none
        // here.
        tilesView.setSettingsClickListener(widgetClickListener);
    }

    @Override
    public void applyActiveState(View parent, Project project, Widget widget, boolean active) {
        // Templates are shown only while the project is not active, that is, in edit mode.
        tilesView.setTemplatesOn(!active);
        updateButtons((DeviceTiles) widget, active);
    }

    @Override
    public void updateEnabledAndAlignment(View parent, Project project, Widget widget) {
        super.updateEnabledAndAlignment(parent, project, widget);

        DeviceTiles tiles = (DeviceTiles) widget;
        // The grid, the listener binding and the buttons are all refreshed from the same model
        // each time, so they stay in step.
        tilesView.setTiles(tiles);
        listener.bindTiles(project.getId(), tiles);

        updateButtons(tiles, project.isActive());

        if (actionsView != null) {
            // The background is set only when the color changes, which avoids redundant calls on
            // every refresh.
            final int color = tiles.getColor();
            if (tilesColor != color) {
                actionsView.setBackgroundColor(color);
                tilesColor = color;
            }
        }
    }

    /**
     * Decides grid visibility and mode from the model. If no groups button exists, groupsAvailable
     * stays true, so the bar's visibility depends only on the button check.
     */
    private void updateButtons(DeviceTiles tiles, boolean active) {
        //update buttons if they exist
        boolean groupsAvailable = true;

        if (groupsButton != null) {
            if (!tiles.isGroupModeAvailable()) {
                if (groupsButton.getVisibility() != View.GONE) {
                    groupsButton.setVisibility(View.GONE);
                }
                groupsAvailable = false;
            } else {
                if (groupsButton.getVisibility() != View.VISIBLE) {
                    groupsButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // In active mode with no tiles or no devices, the grid is hidden. showOnSelect is cleared
        // so that button clicks switch the mode without revealing the empty grid.
        if (active && (tiles.getTiles().isEmpty() || UserProfile.INSTANCE.getDevicesCount() == 0)) {
            if (tilesView.getVisibility() != View.INVISIBLE) {
                tilesView.setVisibility(View.INVISIBLE);
            }
            listener.setShowOnSelect(false);
            tilesView.setOnGroups(false);

            if (actionsView != null) {
                // A non-null bar means initViews found both buttons, so neither is null here.
                devicesButton.setSelected(true);
                groupsButton.setSelected(false);
            }
        } else {
            listener.setShowOnSelect(true);
            // If groups are unavailable, tiles mode is forced even when the model was last on
            // groups. For example, isOnTiles false with no group mode gives setTilesMode(true).
            setTilesMode(tiles.isOnTiles() || !groupsAvailable);
        }

        //hide actions view if groups are unavailable
        if (groupsAvailable) {
            if (actionsView != null && actionsView.getVisibility() != View.VISIBLE) {
                actionsView.setVisibility(View.VISIBLE);
            }
        } else {
            if (actionsView != null && actionsView.getVisibility() != View.GONE) {
                actionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false before views exist, and true when the grid shows tiles rather than groups.
     */
    public boolean isGroupsHidden() {
        if (tilesView == null) {
            return false;
        }
        return !tilesView.isOnGroups();
    }

    /**
     * Disabling removes a live bar immediately. Enabling only stores the flag for the next
     * initViews; a bar already removed is not re-added here.
     */
    public void setActionsEnabled(boolean enabled) {
        this.actionsEnabled = enabled;

        if (!enabled) {
            if (layout != null && actionsView != null) {
                layout.removeView(actionsView);
                actionsView = null;
            }
        }
    }

    /**
     * Unlike a button click, both branches always make the grid visible, whatever showOnSelect
     * holds.
     */
    public void setTilesMode(boolean tiles) {
        if (tilesView == null) {
            return;
        }
        if (tiles) {
            tilesView.setOnGroups(false);
            tilesView.setVisibility(View.VISIBLE);

            if (actionsView != null) {
                devicesButton.setSelected(true);
                groupsButton.setSelected(false);
            }
        } else {
            tilesView.setOnGroups(true);
            tilesView.setVisibility(View.VISIBLE);

            if (actionsView != null) {
                devicesButton.setSelected(false);
                groupsButton.setSelected(true);
            }
        }
    }

    /**
     * WidgetCache dimensions hold what onScrolled saved: width is the first visible position and
     * height is the pixel offset. For example, stored 6 and -40 scroll item 6 to 40px above the
     * top.
     */
    @Override
    protected void onBind(View parent, Project project, Widget widget) {
        //recover last dimensions
        WidgetCache.Dimensions dimens = WidgetCache.getInstance().getDimensions(project.getId(), widget.getId());
        if (dimens != null) {
            // Assumes the grid uses a GridLayoutManager, as onScrolled does.
            GridLayoutManager layoutManager = (GridLayoutManager) tilesView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(dimens.width, dimens.height);
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View parent, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        tilesView.onThemeChanged(appTheme);

        ((DeviceTilesWidgetLayout) parent).onThemeChanged(appTheme);
        if (actionsView != null) {
            devicesButton.onThemeChanged(appTheme);
            groupsButton.onThemeChanged(appTheme);
        }

        if (actionsView != null) {
            // Bar elevation comes from the header's shadow style. If no style matches, the
            // elevation is left unchanged.
            String shadow = appTheme.header.getShadow();
            ShadowStyle bookmarkShadow = appTheme.getShadowStyle(shadow);
            if (bookmarkShadow != null) {
                float dpElevation = bookmarkShadow.getElevation(actionsView.getContext());
                ViewCompat.setElevation(actionsView, dpElevation);
            }
        }
    }

    @Override
    protected void initViews(Context context, View parent, Project project, Widget widget) {
        parent.setClipToOutline(false);

        // Cached so setActionsEnabled can later remove the bar without a parent reference.
        layout = (DeviceTilesWidgetLayout) parent;
        tilesView = parent.findViewById(ViewIds.tiles);
        // A fresh listener per initViews; clearViews detaches and discards it.
        listener = new TilesListener();
        //extra on scroll listener to save dimensions
        tilesView.addOnScrollListener(listener);

        actionsView = parent.findViewById(ViewIds.layout_actions);
        if (!actionsEnabled) {
            // removeViewInLayout detaches without requesting a new layout pass. The grid's bottom
            // constraint is then moved from the bar's top to the parent's bottom so the grid fills
            // the freed space.
            layout.removeViewInLayout(actionsView);
            actionsView = null;

            ConstraintLayout.LayoutParams recyclerParams = (ConstraintLayout.LayoutParams) tilesView.getLayoutParams();
            recyclerParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            recyclerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            tilesView.setLayoutParams(recyclerParams);
        }
        if (actionsView != null) {
            groupsButton = actionsView.findViewById(ViewIds.action_groups);
            groupsButton.setOnClickListener(listener);
            devicesButton = actionsView.findViewById(ViewIds.action_devices);
            devicesButton.setOnClickListener(listener);

            // The bar's outline follows its background, so its elevation shadow matches the
            // background shape.
            actionsView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        // When the bar is absent these are null, which onClick never reaches because no click
        // listeners were set.
        listener.setDevicesButton(devicesButton);
        listener.setGroupsButton(groupsButton);
        listener.setRecycler(tilesView);

        // swapAdapter with true discards existing item views, so old holders are not reused with
        // the new adapter. A new adapter wrapping the current listener is created either way.
        if (tilesView.getAdapter() != null) {
            tilesView.swapAdapter(new DeviceTilesAdapter(listener), true);
        } else {
            tilesView.setAdapter(new DeviceTilesAdapter(listener));
        }

        // Sets the initial mode and visibility before the first model refresh arrives.
        updateButtons((DeviceTiles) widget, project.isActive());
    }

    @Override
    protected void clearViews(View parent) {
        // Undoes initViews. The adapter is reset and the listener fully unbound, with -1 and null
        // tiles, so late callbacks return early.
        DeviceTilesAdapter adapter = (DeviceTilesAdapter) tilesView.getAdapter();
        adapter.reset();
        listener.setDevicesButton(null);
        listener.setGroupsButton(null);
        listener.setRecycler(null);
        listener.bindTiles(-1, null);

        tilesView.removeOnScrollListener(listener);
        // Clearing the pool drops recycled holders that were built for this widget.
        tilesView.getRecycledViewPool().clear();

        listener = null;
        tilesView = null;
        // layout, tilesColor and actionsEnabled keep their values across a clear.
        devicesButton = groupsButton = null;
        actionsView = null;
    }

    /**
     * Static nested class, so it holds no reference to the widget; all its state arrives through
     * the setters below.
     */
    private static final class TilesListener extends RecyclerView.OnScrollListener implements DeviceTilesAdapter.DeviceTilesListener, View.OnClickListener {

        private WidgetActionListener actionListener;
        private int projectId;
        /**
         * Model bound by bindTiles; null while unbound, and most callbacks then return without
         * acting.
         */
        private DeviceTiles tiles;

        private MenuButton devicesButton;
        private MenuButton groupsButton;

        private DeviceTilesRecyclerView recycler;
        /**
         * When false, button clicks switch mode but leave the grid's visibility alone.
         */
        private boolean showOnSelect = true;

        @Override
        public void onTileTemplateSelected(TileTemplate template) {
            // Selections are forwarded as value changes keyed by the widget's id.
            if (tiles == null) {
                return;
            }

            if (actionListener != null) {
                actionListener.onValueChanged(tiles.getId(), template);
            }
        }

        @Override
        public void onTileSelected(Tile tile) {
            if (tiles == null) {
                return;
            }

            if (actionListener != null) {
                actionListener.onValueChanged(tiles.getId(), tile);
            }
        }

        /**
         * Copies the value at index from the incoming tile into the model tile with the same
         * device id, then sends a write. Index must be valid for the incoming tile's streams.
         */
        @Override
        public void onTileValueChanged(Tile tile, int index) {
            if (actionListener == null) {
                return;
            }

            PinDataStream[] dataStreams = tile.getDataStreams();

            //update local tile instance
            if (tiles != null) {
                Tile localTile = tiles.getTileByDeviceId(tile.getDeviceId());
                if (localTile != null) {
                    if (index < localTile.getDataStreams().length) {
                        localTile.getDataStreams()[index].setValue(dataStreams[index].getValue());
                    }
                }
                //send event to server
                if (PinDataStream.isNotEmpty(dataStreams[index])) {
                    actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), tiles, dataStreams[index]));
                }
            }
        }

        /**
         * Handles an on/off button tile. The layout's index selects the model tile, and
         * out-of-range indexes are ignored.
         */
        @Override
        public void onSelectedChanged(AbstractButtonTileLayout tileLayout, boolean on) {
            if (this.tiles == null || actionListener == null) {
                return;
            }

            int itemIndex = tileLayout.getIndex();
            ArrayList<Tile> tiles = this.tiles.getTiles();
            if (itemIndex < 0 || itemIndex >= tiles.size()) {
                return;
            }

            final Tile tile = tiles.get(itemIndex);
            TileTemplate template = this.tiles.getTemplateById(tile.getTemplateId());
            PinDataStream dataStream = tile.getFirstDataStream();
            if (dataStream != null && template instanceof AbstractButtonTileTemplate) {
                AbstractButtonTileTemplate buttonTemplate = (AbstractButtonTileTemplate) template;
                //equal button values fall back to the data stream range
                dataStream.setValue(buttonTemplate.getButtonHigh() == buttonTemplate.getButtonLow()
                        ? on ? dataStream.getMax() : dataStream.getMin()
                        : on ? buttonTemplate.getButtonHigh() : buttonTemplate.getButtonLow());
                if (PinDataStream.isNotEmpty(dataStream)) {
                    actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), this.tiles, dataStream));
                }
            }
        }

        /**
         * Toggles a dimmer tile. Color-brightness templates use three streams; every other
         * template uses its first stream and the template's interaction.
         */
        @Override
        public void onSelectedChanged(AbstractDimmerTileLayout tileLayout, boolean on) {
            if (this.tiles == null || actionListener == null) {
                return;
            }

            int itemIndex = tileLayout.getIndex();
            ArrayList<Tile> tiles = this.tiles.getTiles();
            if (itemIndex < 0 || itemIndex >= tiles.size()) {
                return;
            }

            final Tile tile = tiles.get(itemIndex);
            TileTemplate template = this.tiles.getTemplateById(tile.getTemplateId());

            if (template instanceof ColorBrightnessTileTemplate) {
                PinDataStream[] dataStreams = tile.getDataStreams();
                if (dataStreams.length != 3) {
                    //color brightness must have 3
                    return;
                }

                // Stream 1 is the on/off value and stream 2 is the brightness.
                PinDataStream dataStream = dataStreams[1];
                if (dataStream != null) {
                    boolean turnedOn = true;
                    ColorBrightnessTileTemplate dimmerTemplate = (ColorBrightnessTileTemplate) template;
                    // An unparseable value defaults to low and is therefore switched on. With low
                    // 0 and high 1: "1" becomes 0 (off), "0.5" becomes 1 (on), and "-1" becomes 0
                    // (off).
                    float value = ParseUtils.parseFloatOrDefault(dataStream.getValue(), dimmerTemplate.getButtonLow());

                    if (Float.compare(value, dimmerTemplate.getButtonHigh()) >= 0) {
                        //turn off
                        dataStream.setValue(String.valueOf(dimmerTemplate.getButtonLow()));
                        turnedOn = false;
                    } else {
                        if (Float.compare(value, dimmerTemplate.getButtonLow()) >= 0) {
                            dataStream.setValue(String.valueOf(dimmerTemplate.getButtonHigh()));
                        } else {
                            dataStream.setValue(String.valueOf(dimmerTemplate.getButtonLow()));
                            turnedOn = false;
                        }
                    }
                    if (PinDataStream.isNotEmpty(dataStream)) {
                        actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), this.tiles, dataStream));
                    }

                    //if turning on with brightness of 0 - set brightness to 100
                    if (turnedOn) {
                        dataStream = dataStreams[2];
                        if (dataStream != null) {
                            value = ParseUtils.parseFloatOrDefault(dataStream.getValue(), 0);
                            // The int cast makes any brightness under 1 count as zero; for example
                            // 0.7 becomes 100. An unparseable brightness defaults to 0 and is also
                            // set to 100.
                            if ((int) value == 0) {
                                dataStream.setValue(100);
                                if (PinDataStream.isNotEmpty(dataStream)) {
                                    actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), this.tiles, dataStream));
                                }
                            }
                        }
                    }

                    // Only color layouts get their on/off state pushed directly; this branch does
                    // not call adapter.updateTile.
                    if (tileLayout instanceof ColorBrightnessTileLayout) {
                        ColorBrightnessTileLayout colorTileLayout = (ColorBrightnessTileLayout) tileLayout;
                        colorTileLayout.setOnOff(turnedOn);
                    }
                }
            } else {
                // Non-dimmer templates fall back to a button toggle over 0 to 100.
                Interaction interaction = Interaction.BUTTON;
                float dimmerMin = 0;
                float dimmerMax = 100;
                if (template instanceof AbstractDimmerTileTemplate) {
                    AbstractDimmerTileTemplate dimmerTemplate = (AbstractDimmerTileTemplate) template;
                    interaction = dimmerTemplate.getInteraction();
                    dimmerMin = dimmerTemplate.getDimmerMin();
                    dimmerMax = dimmerTemplate.getDimmerMax();
                }

                switch (interaction) {
                    case BUTTON: {
                        PinDataStream dataStream = tile.getFirstDataStream();
                        if (dataStream != null) {
                            // Values at or above max go to min, values in [min, max) go to max,
                            // and values below min go to min. For example, with 0 to 100, a value
                            // of 40 becomes 100.
                            float value = ParseUtils.parseFloatOrDefault(dataStream.getValue(), dimmerMin);
                            if (Float.compare(value, dimmerMax) >= 0) {
                                dataStream.setValue(String.valueOf(dimmerMin));
                            } else {
                                if (Float.compare(value, dimmerMin) >= 0) {
                                    dataStream.setValue(String.valueOf(dimmerMax));
                                } else {
                                    dataStream.setValue(String.valueOf(dimmerMin));
                                }
                            }

                            if (PinDataStream.isNotEmpty(dataStream)) {
                                actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), this.tiles, dataStream));
                            }
                        }
                    }
                    break;
                    case STEP: {
                        PinDataStream dataStream = tile.getFirstDataStream();
                        if (dataStream != null) {
                            float value = ParseUtils.parseFloatOrDefault(dataStream.getValue(), dimmerMin);
                            // The step comes from the two dimmer template types that define one;
                            // otherwise it is 1.
                            float step = 1;
                            if (template instanceof DimmerTileTemplate) {
                                DimmerTileTemplate dimmerTemplate = (DimmerTileTemplate) template;
                                step = dimmerTemplate.getStep();
                            } else if (template instanceof IconDimmerTileTemplate) {
                                IconDimmerTileTemplate dimmerTemplate = (IconDimmerTileTemplate) template;
                                step = dimmerTemplate.getStep();
                            }
                            value = value + step;

                            float min = dimmerMin;
                            float max = dimmerMax;

                            //validating situation when min and max are inverted
                            if (Float.compare(min, max) > 0) {
                                min = max;
                                max = dimmerMin;
                            }
                            // Wraps around. With 0 to 100 and step 30, 90 becomes 120 and then 0.
                            // A negative step from 10 gives -20, which becomes 100.
                            if (Float.compare(value, max) > 0) {
                                value = min;
                            }

                            //we can't be less than min so set to max
                            if (Float.compare(value, min) < 0) {
                                value = max;
                            }

                            dataStream.setValue(String.valueOf(value));
                            if (PinDataStream.isNotEmpty(dataStream)) {
                                actionListener.onServerAction(WriteValueAction.obtain(projectId, tile.getDeviceId(), this.tiles, dataStream));
                            }
                        }
                    }
                    break;
                    // Any other interaction is forwarded as a value change carrying the tile, with
                    // no write sent here.
                    default: {
                        if (actionListener != null) {
                            actionListener.onValueChanged(this.tiles.getId(), tile);
                        }
                        break;
                    }
                }

                // Rebinds the changed tile so its view shows the new stream values.
                if (recycler != null) {
                    if (recycler.getAdapter() instanceof DeviceTilesAdapter) {
                        DeviceTilesAdapter adapter = (DeviceTilesAdapter) recycler.getAdapter();
                        adapter.updateTile(tile);
                    }
                }
            }
        }

        @Override
        public void onGroupSelected(Group group) {
            if (tiles == null) {
                return;
            }
            if (actionListener != null) {
                actionListener.onValueChanged(tiles.getId(), group);
            }
        }

        /**
         * Mirrors onTileValueChanged for group control streams. It uses the isNotEmptyPin check
         * and a group write keyed by widget and group id.
         */
        @Override
        public void onGroupValueChanged(Group group, int index) {
            if (actionListener == null) {
                return;
            }
            PinDataStream[] controlDataStreams = group.getControlDataStreams();

            //update local instance
            if (tiles != null) {
                Group localGroup = tiles.getGroupById(group.getId());
                if (localGroup != null) {
                    if (index < localGroup.getControlDataStreams().length) {
                        localGroup.getControlDataStreams()[index].setValue(controlDataStreams[index].getValue());
                    }
                }
                //send event to server
                if (PinDataStream.isNotEmptyPin(controlDataStreams[index])) {
                    actionListener.onServerAction(WriteGroupValueAction.obtain(projectId, tiles.getId(), group.getId(), controlDataStreams[index]));
                }
            }
        }

        @Override
        public void onGroupTemplateSelected(GroupTemplate template) {
            if (tiles == null) {
                return;
            }

            if (actionListener != null) {
                actionListener.onValueChanged(tiles.getId(), template);
            }
        }

        @Override
        public void onClick(View view) {
            // A null recycler means the views were cleared or not yet set, so clicks are ignored.
            if (recycler == null) {
                return;
            }

            int id = view.getId();
            if (id == ViewIds.action_devices) {
                // Stores the chosen mode in WidgetCache under the project id and in the model, so
                // later refreshes through updateButtons keep it.
                WidgetCache.getInstance().setVisible(projectId, true);
                if (tiles != null) {
                    tiles.setOnTiles(true);
                }
                recycler.setOnGroups(false);
                if (showOnSelect) {
                    recycler.setVisibility(View.VISIBLE);
                }
                view.setSelected(true);
                // The groups button is non-null here because clicks are only registered when the
                // bar exists.
                groupsButton.setSelected(false);
            } else if (id == ViewIds.action_groups) {
                WidgetCache.getInstance().setVisible(projectId, false);
                if (tiles != null) {
                    tiles.setOnTiles(false);
                }
                recycler.setOnGroups(true);
                if (showOnSelect) {
                    recycler.setVisibility(View.VISIBLE);
                }
                view.setSelected(true);
                devicesButton.setSelected(false);
            }
        }

        /**
         * Saves the scroll position under the project and widget ids that onBind reads. The offset
         * is the first child's top minus the top padding; for example, a top of 20 with padding 40
         * stores -20.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (tiles == null) {
                return;
            }
            // GridLayoutManager extends LinearLayoutManager, so the position lookup works through
            // this type.
            LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            int offsetFromTop = 0;
            View view = recyclerView.getChildAt(0);
            if (view != null) {
                offsetFromTop = view.getTop() - recyclerView.getPaddingTop();
            }

            WidgetCache.getInstance().setDimensions(projectId, tiles.getId(),
                    layoutManager.findFirstVisibleItemPosition(), offsetFromTop);
        }

        /**
         * Setter for action listener. Should be called on wiring.
         *
         * @param actionListener an object for processing widget based events.
         */
        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setDevicesButton(MenuButton devicesButton) {
            this.devicesButton = devicesButton;
        }

        void setGroupsButton(MenuButton groupsButton) {
            this.groupsButton = groupsButton;
        }

        /**
         * clearViews passes -1 and null to unbind, which makes the tile and group callbacks return
         * early.
         */
        void bindTiles(int projectId, DeviceTiles tiles) {
            this.projectId = projectId;
            this.tiles = tiles;
        }


        void setRecycler(DeviceTilesRecyclerView recycler) {
            this.recycler = recycler;
        }

        /**
         * Set by updateButtons according to whether the grid may be revealed.
         */
        void setShowOnSelect(boolean show) {
            showOnSelect = show;
        }
    }

}
