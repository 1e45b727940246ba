/*
 * Feeds a RecyclerView with device tiles or tile groups, or with the templates they are built
 * from, and picks among four display states from the grouped and onTemplate flags. setData copies
 * a DeviceTiles snapshot into pooled Tile and Group objects and records per-device names and
 * custom icons. It then either diffs the live list with DiffUtil or refreshes everything, while
 * updateTile patches one tile's stream values in place. getItemViewType maps each item's template
 * mode to a layout code, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * binds a template or a live item with the shared theme, alignment and column settings. Listeners
 * are attached when a view is attached to the window and removed when it is detached, and user
 * actions write values into the held models before going to the optional DeviceTilesListener.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupMode;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.SortType;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.devicetiles.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.ButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.ColorBrightnessTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.DimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconButtonTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.IconDimmerTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.PageTileTemplate;
import com.zenbefen.android.themes.ThemesManager;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.dashboard.LayoutIds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Positions depend on the mode. In template modes with a settings header, adapter position 0 is
 * the header and position p maps to template p-1 in ascending template-id order. In every other
 * case position p is the p-th tile or group.
 */
public class DeviceTilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder; they
     * must stay distinct because RecyclerView pools holders by this value.
     */
    private static final int GROUP_VIEW_SWITCH_CODE = 8;
    private static final int GROUP_VIEW_ICON_BUTTON_CODE = 9;
    private static final int SETTINGS_VIEW_CODE = 10;
    private static final int TILE_VIEW_DIMMER_CODE = 3;
    private static final int TILE_VIEW_BUTTON_CODE = 2;
    private static final int TILE_VIEW_PAGE_CODE = 1;
    private static final int TILE_VIEW_ICON_BUTTON_CODE = 4;
    private static final int TILE_VIEW_ICON_DIMMER_CODE = 5;
    private static final int TILE_VIEW_COLOR_BRIGHTNESS_CODE = 6;
    private static final int TILE_VIEW_LABELS_CODE = 7;
    /**
     * When true the adapter lists templates from tileTemplates or groupTemplates instead of live
     * tiles or groups, and a settings header may lead the list.
     */
    private boolean onTemplate;

    /**
     * Last seen device name per device id, filled by setData; binds fall back to "New Device" for
     * ids with no entry.
     */
    private final SparseArray<String> tileNames = new SparseArray<>();
    /**
     * Per-device icon name, kept only when it differs from the tile template's icon, so a missing
     * entry makes binds receive null.
     */
    private final SparseArray<String> tileIcons = new SparseArray<>();

    /**
     * Templates keyed by their id. SparseArray keeps keys sorted, so valueAt(i) walks templates in
     * ascending id order, and that order defines positions in template mode.
     */
    final SparseArray<TileTemplate> tileTemplates = new SparseArray<>();
    final SparseArray<GroupTemplate> groupTemplates = new SparseArray<>();
    /**
     * Displayed items. Entries are pooled model objects refilled by updateTiles and updateGroups,
     * so a reference handed out earlier can show different content after the next setData.
     */
    @NonNull final ArrayList<Tile> tiles = new ArrayList<>();
    final ArrayList<Group> groups = new ArrayList<>();

    /**
     * Kept as fields and refilled for each diff instead of being allocated on every setData call.
     */
    private final TileDiffCallback tileDiffCallback = new TileDiffCallback();
    private final GroupDiffCallback groupDiffCallback = new GroupDiffCallback();

    private final DeviceTilesListener listener;

    /**
     * Whether template modes reserve adapter position 0 for the settings item.
     */
    final boolean hasSettingsHeader;

    private View.OnClickListener settingsClickListener;
    /**
     * Set through setSettingsListener; settingsClickListener forwards clicks to it.
     */
    private View.OnClickListener externalSettingsListener;

    private AbstractButtonTileLayout.OnSelectedChangedListener checkableListener;
    private AbstractDimmerTileLayout.OnDimmerSelectedListener toggleListener;
    private View.OnClickListener tileClickListener;

    private OnTileControlListener tileValueListener;
    private OnGroupControlDataStreamChangedListener groupValueListener;

    /**
     * When true, groups are displayed instead of single tiles.
     */
    private boolean grouped;

    /**
     * Attached to each DeviceTileView. The index was stored during binding with the header offset
     * already removed, so it addresses tileTemplates in template mode and tiles otherwise. Indexes
     * out of range, for example after the list shrank, are dropped.
     */
    private final BaseDeviceTile.ThemeListener tileOpenListener = new BaseDeviceTile.ThemeListener() {
        @Override
        public void onApplied(@NonNull BaseDeviceTile deviceTile) {
            if (listener == null) return;

            int index = deviceTile.getIndex();
            if (onTemplate) {
                if (index < 0 || index >= tileTemplates.size()) return;
                listener.onTileTemplateSelected(tileTemplates.valueAt(index));
            } else {
                if (index < 0 || index >= tiles.size()) return;
                listener.onTileSelected(tiles.get(index));
            }
        }
    };
    /**
     * Display settings copied from DeviceTiles in setData, or from the arguments of
     * setGroupTemplate, and passed to every bind.
     */
    private String themeName;
    private TextAlignment alignment;
    private boolean disableWhenOffline;
    private int tileColor;

    /**
     * Pools of model objects. Current items are pushed here and then refilled with new data, so
     * new Tile or Group objects are only allocated when the incoming list is longer than
     * everything pooled so far.
     */
    private final LinkedList<Tile> recycledTiles = new LinkedList<>();
    private final LinkedList<Group> recycledGroups = new LinkedList<>();

    /**
     * Device ids whose streams were just patched by updateTile. Dimmer, icon dimmer and
     * colour-brightness binds receive this flag, and those binds plus the labels bind delete the
     * entry afterwards.
     */
    private final SparseBooleanArray changedDevices = new SparseBooleanArray();

    /**
     * Column counts passed to tile views and group binds; setGroupTemplate forces tileColumns to
     * 2.
     */
    private int tileColumns;
    private int groupColumns;

    /**
     * Settings header enabled and no listener, so tile and group events are dropped.
     */
    public DeviceTilesAdapter() {
        this(null);
    }

    public DeviceTilesAdapter(@Nullable DeviceTilesListener listener) {
        this(true, listener);
    }

    /**
     * No listener is set here, so every forwarding callback returns early.
     */
    public DeviceTilesAdapter(boolean hasSettingsHeader) {
        this(hasSettingsHeader, null);
    }

    /**
     * Starts with one column each, the current theme's name, left alignment, gray colour and
     * offline tiles left enabled, until setData replaces them.
     */
    private DeviceTilesAdapter(boolean hasSettingsHeader, @Nullable DeviceTilesListener listener) {
        this.tileColumns = 1;
        this.groupColumns = 1;
        this.themeName = ThemesManager.getInstance().getCurrentTheme().getName();
        this.alignment = TextAlignment.LEFT;
        this.disableWhenOffline = false;
        this.tileColor = Color.GRAY;
        this.hasSettingsHeader = hasSettingsHeader;
        this.listener = listener;
    }

    /**
     * Moves the current groups into the pool first, then takes pooled objects in order and
     * overwrites them with copy(d). Example: with 3 shown and 5 incoming, the 3 pooled objects are
     * reused and 2 new Groups are created. Anything that still reads the old contents, such as a
     * DiffUtil pass, must finish before this runs.
     */
    private void updateGroups(@NonNull List<Group> groups) {
        recycledGroups.addAll(this.groups);
        this.groups.clear();

        for (Group d : groups) {
            Group td = recycledGroups.pollFirst();
            if (td == null) {
                td = new Group();
            }
            td.copy(d);
            this.groups.add(td);
        }
    }

    /**
     * Same pooling scheme as updateGroups, applied to tiles; the incoming Tile objects are copied
     * from and never stored.
     */
    private void updateTiles(@NonNull List<Tile> tiles) {
        recycledTiles.addAll(this.tiles);
        this.tiles.clear();

        for (Tile d : tiles) {
            Tile td = recycledTiles.pollFirst();
            if (td == null) {
                td = new Tile();
            }
            td.copy(d);
            this.tiles.add(td);
        }
    }

    /**
     * Only ICON_BUTTON gets its own layout; null and every other mode fall back to the switch
     * group layout.
     */
    private int groupViewType(@Nullable GroupMode groupMode) {
        if (groupMode == null) {
            return GROUP_VIEW_SWITCH_CODE;
        }

        switch (groupMode) {
            case ICON_BUTTON: {
                return GROUP_VIEW_ICON_BUTTON_CODE;
            }
            default: {
                return GROUP_VIEW_SWITCH_CODE;
            }
        }
    }

    /**
     * Lazily creates one button-selection listener shared by all attached button-style holders. It
     * checks listener on each event, so a null listener makes it a no-op.
     */
    private AbstractButtonTileLayout.OnSelectedChangedListener getToggleListener() {
        if (checkableListener == null) {
            checkableListener = new AbstractButtonTileLayout.OnSelectedChangedListener() {
                @Override
                public void onSelectedChanged(AbstractButtonTileLayout buttonLayout, boolean isSelected) {
                    if (listener != null) {
                        listener.onSelectedChanged(buttonLayout, isSelected);
                    }
                }
            };
        }
        return checkableListener;
    }

    /**
     * Lazily creates the shared dimmer-selection listener used by dimmer, icon dimmer and
     * colour-brightness holders; like the button version, it checks listener on each event.
     */
    private AbstractDimmerTileLayout.OnDimmerSelectedListener getCheckableListener() {
        if (toggleListener == null) {
            toggleListener = new AbstractDimmerTileLayout.OnDimmerSelectedListener() {
                @Override
                public void onSelectedChanged(AbstractDimmerTileLayout dimmerLayout, boolean isSelected) {
                    if (listener != null) {
                        listener.onSelectedChanged(dimmerLayout, isSelected);
                    }
                }
            };
        }
        return toggleListener;
    }

    /**
     * Click listener for SpaceGridLayout item views. The view's index is resolved against
     * groupTemplates in template mode and against groups otherwise, and out-of-range indexes are
     * ignored.
     */
    private View.OnClickListener getTileClickListener() {
        if (tileClickListener == null) {
            this.tileClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;

                    int index = ((BaseDeviceTile) v).getIndex();
                    if (onTemplate) {
                        if (index < 0 || index >= groupTemplates.size()) return;
                        listener.onGroupTemplateSelected(groupTemplates.valueAt(index));
                    } else {
                        if (index < 0 || index >= groups.size()) return;
                        listener.onGroupSelected(groups.get(index));
                    }
                }
            };
        }
        return tileClickListener;
    }

    /**
     * Handles a control change from a group view: finds the first group with the given id, writes
     * the value into its control stream at controlColumn, then reports the group and column.
     */
    private OnGroupControlDataStreamChangedListener getGroupValueListener() {
        if (groupValueListener == null) {
            groupValueListener = new OnGroupControlDataStreamChangedListener() {
                @Override
                public void onControlChanged(int groupId, int controlColumn, String value) {
                    if (listener == null) return;

                    for (Group group : groups) {
                        if (group.getId() != groupId) continue;

                        PinDataStream[] controlDataStreams = group.getControlDataStreams();
                        // A column beyond the array is ignored but still ends the search. For
                        // example, a group with 2 control streams ignores column 2 without
                        // notifying.
                        if (controlDataStreams.length > controlColumn) {
                            controlDataStreams[controlColumn].setValue(value);
                            listener.onGroupValueChanged(group, controlColumn);
                        }
                        // Group ids are treated as unique, so only the first match is ever
                        // touched.
                        return;
                    }
                }
            };
        }
        return groupValueListener;
    }

    /**
     * A single forwarding listener lets setSettingsListener swap the target without rewiring views
     * already attached, because externalSettingsListener is read at click time.
     */
    private View.OnClickListener getSettingsClickListener() {
        if (settingsClickListener == null) {
            settingsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (externalSettingsListener != null) {
                        externalSettingsListener.onClick(v);
                    }
                }
            };
        }
        return settingsClickListener;
    }

    /**
     * Same flow as the group version, but tiles are matched by device id and their data streams
     * receive the value. If two tiles share a device id, only the first is updated.
     */
    private OnTileControlListener getTileValueListener() {
        if (tileValueListener == null) {
            tileValueListener = new OnTileControlListener() {
                @Override
                public void onControlChanged(int deviceId, int controlColumn, String value) {
                    if (listener == null) return;

                    for (Tile tile : tiles) {
                        if (tile.getDeviceId() != deviceId) continue;

                        PinDataStream[] pinDataStreams = tile.getDataStreams();
                        if (pinDataStreams.length > controlColumn) {
                            pinDataStreams[controlColumn].setValue(value);
                            listener.onTileValueChanged(tile, controlColumn);
                        }
                        return;
                    }
                }
            };
        }
        return tileValueListener;
    }

    /**
     * DiffUtil callback for groups. It holds its own copies of the list references, so the
     * adapter's list can be cleared and refilled once calculateDiff has run.
     */
    private static final class GroupDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Group> newGroups = new ArrayList<>();
        private final ArrayList<Group> oldGroups = new ArrayList<>();

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items match by group id and template id together, so a group moved to another
            // template counts as a removal plus an insertion rather than a change.
            Group newGroup = oldGroups.get(oldItemPosition);
            Group oldGroup = newGroups.get(newItemPosition);
            return newGroup.getId() == oldGroup.getId()
                    && oldGroup.getTemplateId() == newGroup.getTemplateId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents differ when the name differs, when either device-id array differs, or when
            // the value of any view or control stream differs; any difference makes DiffUtil
            // rebind that position.
            Group newGroup = newGroups.get(newItemPosition);
            Group oldGroup = oldGroups.get(oldItemPosition);

            if (!TextUtils.equals(newGroup.getName(), oldGroup.getName())) return false;

            if (deviceIdsChanged(newGroup.getDeviceIds(), oldGroup.getDeviceIds())) return false;
            if (deviceIdsChanged(newGroup.getOfflineDeviceIds(), oldGroup.getOfflineDeviceIds()))
                return false;

            if (dataStreamsChanged(newGroup.getViewDataStreams(), oldGroup.getViewDataStreams()))
                return false;
            if (dataStreamsChanged(newGroup.getControlDataStreams(), oldGroup.getControlDataStreams()))
                return false;

            return true;
        }

        /**
         * Order-sensitive comparison, so [1, 2] against [2, 1] counts as changed; a length
         * mismatch is also a change.
         */
        private boolean deviceIdsChanged(@NonNull int[] deviceIds1, @NonNull int[] deviceIds2) {
            int length = deviceIds1.length;
            if (length != deviceIds2.length) return true;
            for (int i = 0; i < length; i++) {
                if (deviceIds1[i] != deviceIds2[i]) return true;
            }
            return false;
        }

        /**
         * Compares only stream values, position by position, using null-tolerant TextUtils.equals.
         */
        private boolean dataStreamsChanged(@NonNull PinDataStream[] dataStreams1, @NonNull PinDataStream[] dataStreams2) {
            int length = dataStreams1.length;
            if (length != dataStreams2.length) return true;
            for (int i = 0; i < length; i++) {
                if (!TextUtils.equals(dataStreams1[i].getValue(), dataStreams2[i].getValue()))
                    return true;
            }
            return false;
        }

        @Override
        public int getNewListSize() {
            return newGroups.size();
        }

        @Override
        public int getOldListSize() {
            return oldGroups.size();
        }

        /**
         * Called after dispatch so the callback keeps no references to model objects that the pool
         * is about to overwrite.
         */
        void clearLists() {
            newGroups.clear();
            oldGroups.clear();
        }

        /**
         * Copies the references into the callback's own lists, since the adapter clears its list
         * right after calculateDiff.
         */
        void setLists(@NonNull List<Group> newGroups, @NonNull List<Group> oldGroups) {
            if (!this.newGroups.isEmpty()) {
                this.newGroups.clear();
            }
            this.newGroups.addAll(newGroups);

            if (!this.oldGroups.isEmpty()) {
                this.oldGroups.clear();
            }
            this.oldGroups.addAll(oldGroups);
        }
    }

    /**
     * DiffUtil callback for tiles. It also carries the device ids that setData marked as changed
     * for reasons the tile fields can't show, such as a new name or icon.
     */
    private static final class TileDiffCallback extends DiffUtil.Callback {

        private final ArrayList<Tile> newTiles = new ArrayList<>();
        private final ArrayList<Tile> oldTiles = new ArrayList<>();
        private int[] changedDeviceIds = new int[0];

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Tiles match by device id only, so a template change on the same device shows up as a
            // content update at that position.
            Tile newTile = oldTiles.get(oldItemPosition);
            Tile deviceTile = newTiles.get(newItemPosition);
            return newTile.getDeviceId() == deviceTile.getDeviceId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Tile newTile = newTiles.get(newItemPosition);
            // Devices listed in changedDeviceIds are checked first and always count as changed, so
            // name or icon changes rebind even when state and value are equal.
            if (ArrayUtils.contains(changedDeviceIds, newTile.getDeviceId())) return false;

            Tile oldTile = oldTiles.get(oldItemPosition);
            if (oldTile.isOnline() != newTile.isOnline()) return false;
            if (oldTile.isEnabled() != newTile.isEnabled()) return false;

            // A missing first data stream on either side counts as changed, so such tiles rebind
            // after every diffed setData.
            if (oldTile.getFirstDataStream() == null || newTile.getFirstDataStream() == null)
                return false;
            // Otherwise only the first stream's value is compared; a change in any other stream
            // alone doesn't trigger a rebind.
            return TextUtils.equals(oldTile.getFirstDataStream().getValue(),
                    newTile.getFirstDataStream().getValue());
        }

        @Override
        public int getNewListSize() {
            return newTiles.size();
        }

        @Override
        public int getOldListSize() {
            return oldTiles.size();
        }

        /**
         * ArrayUtils.add returns a new array one element longer, so each call copies. Duplicates
         * are allowed and make no difference to contains.
         */
        void addChangedDeviceId(int deviceId) {
            changedDeviceIds = ArrayUtils.add(changedDeviceIds, deviceId);
        }

        /**
         * Also resets the forced ids, so they apply to a single diff only.
         */
        void clearAll() {
            newTiles.clear();
            oldTiles.clear();
            changedDeviceIds = new int[0];
        }

        void setLists(@NonNull List<Tile> newTiles, @NonNull List<Tile> oldTiles) {
            if (!this.newTiles.isEmpty()) {
                this.newTiles.clear();
            }
            this.newTiles.addAll(newTiles);

            if (!this.oldTiles.isEmpty()) {
                this.oldTiles.clear();
            }
            this.oldTiles.addAll(oldTiles);
        }
    }

    /**
     * Empties the tile list and tile templates and refreshes everything; groups and group
     * templates are left as they are.
     */
    public void reset() {
        tiles.clear();
        tileTemplates.clear();
        tileDiffCallback.clearAll();
        notifyDataSetChanged();
    }

    /**
     * Looks up by template id, which is the SparseArray key, not by position; returns null for
     * unknown ids.
     */
    @Nullable
    GroupTemplate findGroupTemplate(int templateId) {
        return groupTemplates.get(templateId);
    }

    @Nullable
    TileTemplate findTileTemplate(int templateId) {
        return tileTemplates.get(templateId);
    }

    /**
     * Calling with true while already grouped does nothing. Every other call stores the flag and
     * rebuilds all items, because item count, types and ids all depend on it.
     */
    public void setGrouped(boolean grouped) {
        if (this.grouped && grouped) return;
        this.grouped = grouped;

        notifyDataSetChanged();
    }

    void setSettingsListener(@Nullable View.OnClickListener listener) {
        this.externalSettingsListener = listener;
    }

    /**
     * Same rule as setGrouped: only a repeated true is skipped, and any other call triggers a full
     * refresh.
     */
    public void setOnTemplate(boolean onTemplate) {
        if (this.onTemplate && onTemplate) return;
        this.onTemplate = onTemplate;

        notifyDataSetChanged();
    }

    /**
     * The theme name reaches every bind and every newly created view, so all items are refreshed.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds state from a DeviceTiles snapshot. It replaces both template maps and the display
     * settings, records names and icons from the user's devices, then updates the displayed list
     * either by a diff or by a full refresh.
     */
    void setData(@NonNull DeviceTiles deviceTiles) {
        // Pending flags from updateTile are dropped, because the whole list is about to be diffed
        // or rebound.
        this.changedDevices.clear();

        tileTemplates.clear();

        for (TileTemplate oneTemplate : deviceTiles.getTemplates()) {
            tileTemplates.put(oneTemplate.getId(), oneTemplate);
        }

        groupTemplates.clear();
        for (GroupTemplate oneTemplate : deviceTiles.getGroupTemplates()) {
            groupTemplates.put(oneTemplate.getId(), oneTemplate);
        }

        this.alignment = deviceTiles.getAlignment();
        this.disableWhenOffline = deviceTiles.isDisableWhenOffline();
        this.tileColor = deviceTiles.getColor();
        this.tileColumns = deviceTiles.getTileColumns();
        this.groupColumns = deviceTiles.getGroupColumns();

        // Walks every device in the user profile, not only those with tiles, to keep the name and
        // icon caches current and to mark devices whose visible name or icon changed.
        for (Device device : UserProfile.INSTANCE.getDevices()) {
            int deviceId = device.getId();

            boolean modified = false;

            Tile tile = deviceTiles.getTileByDeviceId(deviceId);
            TileTemplate deviceTileTemplate = null;
            if (tile != null) {
                deviceTileTemplate = deviceTiles.getTemplateById(tile.getTemplateId());
            }

            String tileName = device.getName();
            // A name change counts only when the tile's template shows device names or there is no
            // template. On the first call the cache is empty, so every device that shows a name is
            // marked. Example: a device renamed from "Lamp" to "Desk Lamp" on a template that
            // shows names gets its id marked.
            if (!TextUtils.equals(tileNames.get(deviceId), tileName) &&
                    (deviceTileTemplate == null || deviceTileTemplate.isShowDeviceName())) {
                tileDiffCallback.addChangedDeviceId(deviceId);
                modified = true;
            }
            tileNames.put(deviceId, tileName);

            String deviceIconName = device.getIconName();

            // a device icon is only kept when it differs from its template's icon
            if (deviceTileTemplate != null && TextUtils.equals(deviceTileTemplate.getIconName(), deviceIconName)) {
                // An icon equal to the template's icon is dropped from the cache. The device is
                // marked only if a custom icon was cached before, and is not marked twice when the
                // name already marked it.
                if (!modified && !TextUtils.isEmpty(tileIcons.get(deviceId))) {
                    tileDiffCallback.addChangedDeviceId(deviceId);
                }
                tileIcons.remove(deviceId);
            } else {
                // A differing icon is cached, and the device is marked when it differs from the
                // cached value. Example: no cached icon, and a device icon different from the
                // template's, marks the device and stores the icon.
                if (!modified && !TextUtils.equals(tileIcons.get(deviceId), deviceIconName)) {
                    tileDiffCallback.addChangedDeviceId(deviceId);
                }
                tileIcons.put(deviceId, deviceIconName);
            }

        }

        // Sorting runs before the tile and group lists are read below.
        SortType sortType = deviceTiles.getSortType();
        if (sortType != null) {
            SortType.sortTiles(deviceTiles, sortType);
        }

        ArrayList<Tile> newTiles = deviceTiles.getGroupedTiles();
        ArrayList<Group> newGroups = deviceTiles.getGroups();

        // In grouped mode only groups are shown. Tiles are refilled without notifications, and
        // groups are diffed unless templates are shown or the new list is empty.
        if (grouped) {
            updateTiles(newTiles);

            if (onTemplate) {
                updateGroups(newGroups);
                // Template mode shows templates, not groups, so no diff is needed and a full
                // refresh covers any header or template change.
                notifyDataSetChanged();
            } else {
                if (newGroups.isEmpty()) {
                    groups.clear();
                    notifyDataSetChanged();
                } else {
                    // Order matters here. calculateDiff must read the old groups before
                    // updateGroups overwrites those same objects, and dispatchUpdatesTo must run
                    // afterwards so the adapter already holds the new data when RecyclerView
                    // rebinds.
                    groupDiffCallback.setLists(newGroups, groups);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(groupDiffCallback);
                    updateGroups(newGroups);
                    diffResult.dispatchUpdatesTo(this);
                    groupDiffCallback.clearLists();
                }
            }
        } else {
            // In flat mode groups aren't displayed, so they are refilled without notifications.
            updateGroups(newGroups);

            if (onTemplate) {
                updateTiles(newTiles);
                notifyDataSetChanged();
            } else {
                if (newTiles.isEmpty()) {
                    tiles.clear();
                    notifyDataSetChanged();
                } else {
                    // Same order as the group diff: compute against the old tiles, refill, then
                    // dispatch. The forced ids gathered above take part in this diff.
                    tileDiffCallback.setLists(newTiles, tiles);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(tileDiffCallback);
                    updateTiles(newTiles);
                    diffResult.dispatchUpdatesTo(this);
                }
            }
            // Forced ids are cleared after the flat-mode pass so they don't carry into the next
            // one.
            tileDiffCallback.clearAll();
        }
    }

    /**
     * Switches the adapter to preview a single group template. Grouped and template modes are
     * forced on, live groups are dropped and tiles use 2 columns. With a settings header the list
     * then holds 2 items.
     */
    void setGroupTemplate(@NonNull GroupTemplate groupTemplate, @NonNull TextAlignment alignment, int columns) {
        this.changedDevices.clear();

        this.tileColumns = 2;
        this.groupColumns = columns;

        this.tileColor = groupTemplate.getTileColor();

        this.groupTemplates.clear();
        groupTemplates.put(groupTemplate.getId(), groupTemplate);
        this.alignment = alignment;

        this.grouped = true;
        this.onTemplate = true;
        this.groups.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the tile with the same template id and device id and copies the incoming stream values
     * into its existing streams by position, stopping at the shorter array. Example: with 3 held
     * streams and 2 incoming, only the first 2 are updated.
     */
    public void updateTile(@NonNull Tile tile) {
        int i = 0;
        for (Tile t : tiles) {
            if (t.getTemplateId() == tile.getTemplateId() &&
                    t.getDeviceId() == tile.getDeviceId()) {

                PinDataStream[] tilePinDataStreams = tile.getDataStreams();
                PinDataStream[] oldPinDataStreams = t.getDataStreams();

                int j = 0;
                for (PinDataStream dataStream : oldPinDataStreams) {
                    if (j >= tilePinDataStreams.length) break;
                    dataStream.copy(tilePinDataStreams[j]);
                    j++;
                }

                break;
            }
            i++;
        }

        // i equals tiles.size() when no tile matched, so nothing is notified. Only the flat live
        // list shows tiles at their list index, so other modes skip the notification. The flag is
        // handed to the next bind of that tile.
        if (!grouped && !onTemplate && i < tiles.size()) {
            changedDevices.put(tile.getDeviceId(), true);
            notifyItemChanged(i);
        }
    }

    /**
     * Template modes count the header when present, so 3 tile templates plus a header give 4
     * items; live modes count only groups or tiles.
     */
    @Override
    public int getItemCount() {
        if (grouped) {
            if (onTemplate) {
                return groupTemplates.size() + (hasSettingsHeader ? 1 : 0);
            } else {
                return groups.size();
            }
        } else {
            return onTemplate ? tileTemplates.size() + (hasSettingsHeader ? 1 : 0) : tiles.size();
        }
    }

    /**
     * Ids come from a different space in each mode: template ids, group ids or device ids, and the
     * header has NO_ID. The mode flags therefore only change together with a full refresh, which
     * setGrouped and setOnTemplate perform.
     */
    @Override
    public long getItemId(int position) {
        int id;
        if (grouped) {
            if (onTemplate) {
                if (hasSettingsHeader) {
                    if (position == 0) return RecyclerView.NO_ID;
                    position--;
                }
                id = this.groupTemplates.valueAt(position).getId();
            } else {
                Group group = groups.get(position);
                id = group.getId();
            }
        } else {
            if (onTemplate) {
                if (hasSettingsHeader) {
                    if (position == 0) return RecyclerView.NO_ID;
                    position--;
                }
                id = this.tileTemplates.valueAt(position).getId();
            } else {
                id = tiles.get(position).getDeviceId();
            }
        }
        return id;
    }

    /**
     * Null and any unlisted mode fall back to the page tile layout.
     */
    private int tileViewType(@Nullable TileMode mode) {
        if (mode == null) return TILE_VIEW_PAGE_CODE;

        switch (mode) {
            case BUTTON: {
                return TILE_VIEW_BUTTON_CODE;
            }
            case ICON_BUTTON: {
                return TILE_VIEW_ICON_BUTTON_CODE;
            }
            case ICON_DIMMER: {
                return TILE_VIEW_ICON_DIMMER_CODE;
            }
            case COLOR_BRIGHTNESS: {
                return TILE_VIEW_COLOR_BRIGHTNESS_CODE;
            }
            case LABELS: {
                return TILE_VIEW_LABELS_CODE;
            }
            case DIMMER: {
                return TILE_VIEW_DIMMER_CODE;
            }
            default: {
                return TILE_VIEW_PAGE_CODE;
            }
        }
    }

    /**
     * Attaches the shared listeners by holder type when a view becomes visible.
     * onViewDetachedFromWindow clears the same setters, so detached holders keep none of these
     * callbacks.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ThemedIconViewHolder) {
            ((ThemedIconViewHolder) holder).itemView.setOnClickListener(getSettingsClickListener());
        } else if (holder instanceof LabelsTileViewHolder) {
            LabelsTileViewHolder viewHolder = (LabelsTileViewHolder) holder;
            viewHolder.setListener(getTileValueListener());
        } else if (holder instanceof ButtonTileViewHolder) {
            ButtonTileViewHolder viewHolder = (ButtonTileViewHolder) holder;
            viewHolder.setSelectionListener(getToggleListener());
        } else if (holder instanceof DimmerTileViewHolder) {
            DimmerTileViewHolder viewHolder = (DimmerTileViewHolder) holder;
            viewHolder.bindSelectionListener(getCheckableListener());
        } else if (holder instanceof IconButtonTileViewHolder) {
            IconButtonTileViewHolder viewHolder = (IconButtonTileViewHolder) holder;
            viewHolder.bindSelectionListener(getToggleListener());
        } else if (holder instanceof IconDimmerTileViewHolder) {
            IconDimmerTileViewHolder viewHolder = (IconDimmerTileViewHolder) holder;
            viewHolder.bindSelectionListener(getCheckableListener());
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            ColorBrightnessTileViewHolder viewHolder = (ColorBrightnessTileViewHolder) holder;
            viewHolder.setSelectionListener(getCheckableListener());
        } else if (holder instanceof SwitchGroupViewHolder) {
            SwitchGroupViewHolder viewHolder = (SwitchGroupViewHolder) holder;
            viewHolder.setListener(getGroupValueListener());
        } else if (holder instanceof IconButtonGroupViewHolder) {
            IconButtonGroupViewHolder viewHolder = (IconButtonGroupViewHolder) holder;
            viewHolder.bindGroupListener(getGroupValueListener());
        }

        // Applied regardless of holder type: tile views report opening through tileOpenListener,
        // and SpaceGridLayout item views use the group click listener.
        View view = holder.itemView;
        if (view instanceof DeviceTileView) {
            ((DeviceTileView) view).setOnTileOpenListener(tileOpenListener);
        } else if (view instanceof SpaceGridLayout) {
            view.setOnClickListener(getTileClickListener());
        }
    }

    /**
     * Mirror of onViewAttachedToWindow; each branch must clear the same setter that attach used.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ThemedIconViewHolder) {
            ((ThemedIconViewHolder) holder).itemView.setOnClickListener(null);
        } else if (holder instanceof LabelsTileViewHolder) {
            LabelsTileViewHolder viewHolder = (LabelsTileViewHolder) holder;
            viewHolder.setListener(null);
        } else if (holder instanceof ButtonTileViewHolder) {
            ButtonTileViewHolder viewHolder = (ButtonTileViewHolder) holder;
            viewHolder.setSelectionListener(null);
        } else if (holder instanceof DimmerTileViewHolder) {
            DimmerTileViewHolder viewHolder = (DimmerTileViewHolder) holder;
            viewHolder.bindSelectionListener(null);
        } else if (holder instanceof IconButtonTileViewHolder) {
            IconButtonTileViewHolder viewHolder = (IconButtonTileViewHolder) holder;
            viewHolder.bindSelectionListener(null);
        } else if (holder instanceof IconDimmerTileViewHolder) {
            IconDimmerTileViewHolder viewHolder = (IconDimmerTileViewHolder) holder;
            viewHolder.bindSelectionListener(null);
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            ColorBrightnessTileViewHolder viewHolder = (ColorBrightnessTileViewHolder) holder;
            viewHolder.setSelectionListener(null);
        } else if (holder instanceof SwitchGroupViewHolder) {
            SwitchGroupViewHolder viewHolder = (SwitchGroupViewHolder) holder;
            viewHolder.setListener(null);
        } else if (holder instanceof IconButtonGroupViewHolder) {
            IconButtonGroupViewHolder viewHolder = (IconButtonGroupViewHolder) holder;
            viewHolder.bindGroupListener(null);
        }

        View view = holder.itemView;
        if (view instanceof DeviceTileView) {
            ((DeviceTileView) view).setOnTileOpenListener(null);
        } else if (view instanceof SpaceGridLayout) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Chooses a layout code from the mode of the template behind the position. With a header,
     * position 0 is the settings item and the remaining positions shift down by one.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        if (grouped) {
            if (onTemplate) {
                if (hasSettingsHeader) {
                    if (position == 0) return SETTINGS_VIEW_CODE;
                    position--;
                }
                GroupTemplate groupTemplate = groupTemplates.valueAt(position);

                return groupViewType(groupTemplate.getMode());
            } else {
                GroupTemplate groupTemplate = findGroupTemplate(groups.get(position).getTemplateId());
                // A group whose template id is unknown falls back to the switch layout, just as a
                // tile with an unknown template falls back to the page layout below.
                if (groupTemplate == null) return GROUP_VIEW_SWITCH_CODE;
                viewType = groupViewType(groupTemplate.getMode());
            }
        } else {
            if (onTemplate) {
                if (hasSettingsHeader) {
                    if (position == 0) return SETTINGS_VIEW_CODE;
                    position--;
                }

                TileTemplate template = tileTemplates.valueAt(position);
                viewType = tileViewType(template.getMode());
            } else {
                Tile tile = tiles.get(position);
                TileTemplate tileTemplate = findTileTemplate(tile.getTemplateId());
                if (tileTemplate == null) return TILE_VIEW_PAGE_CODE;
                viewType = tileViewType(tileTemplate.getMode());
            }
        }

        return viewType;
    }

    /**
     * Each tile branch removes the header offset in template mode, then resolves the template by
     * position or by the tile's template id. It binds only if the template's class matches the
     * holder. The adjusted position is then stored as the view's index for the open and click
     * listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseDeviceTile deviceTileView = holder.itemView instanceof BaseDeviceTile ? (BaseDeviceTile) holder.itemView : null;

        // The column count is set on every bind so that a change from setData reaches recycled
        // views.
        if (deviceTileView instanceof DeviceTileView) {
            ((DeviceTileView)deviceTileView).setColumns(tileColumns);
        }

        if (holder instanceof PageTileViewHolder) {
            // Header offset: adapter position 1 binds template 0.
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof PageTileTemplate) {
                PageTileViewHolder pageTileViewHolder = (PageTileViewHolder) holder;
                if (onTemplate) {
                    pageTileViewHolder.bindTemplate((PageTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    // Page tiles get the cached device name but no icon and no changed flag.
                    pageTileViewHolder.bindTile(tile, (PageTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(tile.getDeviceId(), "New Device"));
                }
            }

            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof DimmerTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof DimmerTileTemplate) {
                DimmerTileViewHolder dimmerTileViewHolder = (DimmerTileViewHolder) holder;
                if (onTemplate) {
                    dimmerTileViewHolder.bindTemplate((DimmerTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    // Dimmer tiles also receive the cached custom icon and whether updateTile just
                    // patched this device; the flag is consumed here.
                    dimmerTileViewHolder.bindTile(tile, (DimmerTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"),
                            tileIcons.get(deviceId), changedDevices.get(deviceId, false));
                    changedDevices.delete(deviceId);
                }
            }

            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof ButtonTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof ButtonTileTemplate) {
                ButtonTileViewHolder buttonTileViewHolder = (ButtonTileViewHolder) holder;
                if (onTemplate) {
                    buttonTileViewHolder.bindTemplate((ButtonTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    // Button tiles get no changed flag and leave any pending entry in
                    // changedDevices untouched.
                    buttonTileViewHolder.bindTile(tile, (ButtonTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"),
                            tileIcons.get(deviceId));
                }
            }

            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof IconDimmerTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;
            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof IconDimmerTileTemplate) {
                IconDimmerTileViewHolder dimmerTileViewHolder = (IconDimmerTileViewHolder) holder;
                if (onTemplate) {
                    dimmerTileViewHolder.bindTemplate((IconDimmerTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    dimmerTileViewHolder.bindTile(tile, (IconDimmerTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"),
                            tileIcons.get(deviceId), changedDevices.get(deviceId, false));
                    changedDevices.delete(deviceId);
                }
            }
            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof IconButtonTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof IconButtonTileTemplate) {
                IconButtonTileViewHolder iconButtonTileViewHolder = (IconButtonTileViewHolder) holder;
                if (onTemplate) {
                    iconButtonTileViewHolder.bindTemplate((IconButtonTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    iconButtonTileViewHolder.bindTile(tile, (IconButtonTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"),
                            tileIcons.get(deviceId));
                }
            }

            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof ColorBrightnessTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof ColorBrightnessTileTemplate) {
                ColorBrightnessTileViewHolder colorBrightnessTileViewHolder = (ColorBrightnessTileViewHolder) holder;
                if (onTemplate) {
                    colorBrightnessTileViewHolder.bindTemplate((ColorBrightnessTileTemplate) tileTemplate, themeName, alignment);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    colorBrightnessTileViewHolder.bindTile(tile, (ColorBrightnessTileTemplate) tileTemplate, themeName, alignment,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"),
                            tileIcons.get(deviceId), changedDevices.get(deviceId, false));
                    changedDevices.delete(deviceId);
                }
            }
            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof LabelsTileViewHolder) {
            if (onTemplate && hasSettingsHeader) position--;

            TileTemplate tileTemplate = null;
            if (onTemplate) {
                tileTemplate = tileTemplates.valueAt(position);
            } else {
                Tile tile = tiles.get(position);
                tileTemplate = findTileTemplate(tile.getTemplateId());
            }

            if (tileTemplate instanceof LabelsTileTemplate) {
                LabelsTileViewHolder labelsTileViewHolder = (LabelsTileViewHolder) holder;
                if (onTemplate) {
                    labelsTileViewHolder.bindTemplate((LabelsTileTemplate) tileTemplate, themeName, alignment, tileColumns);
                } else {
                    Tile tile = tiles.get(position);
                    int deviceId = tile.getDeviceId();
                    // Labels tiles get the column count and clear any pending changed flag without
                    // reading it.
                    labelsTileViewHolder.bindTile(tile, (LabelsTileTemplate) tileTemplate, themeName, alignment, tileColumns,
                            disableWhenOffline, tileNames.get(deviceId, "New Device"));
                    changedDevices.delete(deviceId);
                }
            }
            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof ThemedIconViewHolder) {
            ((ThemedIconViewHolder) holder).bind(themeName, tileColor);
        } else if (holder instanceof SwitchGroupViewHolder) {
            SwitchGroupViewHolder viewHolder = (SwitchGroupViewHolder) holder;
            // Group templates are read by position from the id-sorted map. Live groups bind only
            // when their template is a switch-with-labels template.
            if (onTemplate) {
                if (hasSettingsHeader) position--;
                viewHolder.bindTemplate((SwitchWith3LabelsGroupTemplate)groupTemplates.valueAt(position),
                        alignment, groupColumns, themeName);
            } else {
                Group group = groups.get(position);

                GroupTemplate groupTemplate = findGroupTemplate(group.getTemplateId());
                if (groupTemplate instanceof SwitchWith3LabelsGroupTemplate) {
                    viewHolder.bindGroup((SwitchWith3LabelsGroupTemplate) groupTemplate, group, alignment, groupColumns, themeName);
                }
            }

            // For live groups the stored index is the unchanged list position, which matches the
            // lookup done by the group click listener.
            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        } else if (holder instanceof IconButtonGroupViewHolder) {
            IconButtonGroupViewHolder viewHolder = (IconButtonGroupViewHolder) holder;
            if (onTemplate) {
                if (hasSettingsHeader) position--;
                viewHolder.bindTemplate((IconButtonGroupTemplate)groupTemplates.valueAt(position),
                        alignment, groupColumns, themeName);
            } else {
                Group group = groups.get(position);

                GroupTemplate groupTemplate = findGroupTemplate(group.getTemplateId());
                if (groupTemplate instanceof IconButtonGroupTemplate) {
                    viewHolder.bindGroup(group, (IconButtonGroupTemplate) groupTemplate, alignment, groupColumns, themeName);
                }
            }

            if (deviceTileView != null) {
                deviceTileView.setOnTemplate(onTemplate);
                deviceTileView.setIndex(position);
            }
        }
    }

    /**
     * Inflates the layout for the view-type code; an unmatched code leaves holder null. Views that
     * are BaseDeviceTile are themed right away from the current themeName.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());

        RecyclerView.ViewHolder holder = null;
        if (viewType == TILE_VIEW_PAGE_CODE) {
            DeviceTileView pageTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_page, group, false);
            holder = new PageTileViewHolder(pageTileView);
        } else if (viewType == TILE_VIEW_BUTTON_CODE) {
            DeviceTileView buttonTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_button, group, false);
            holder = new ButtonTileViewHolder(buttonTileView);
        } else if (viewType == TILE_VIEW_DIMMER_CODE) {
            DeviceTileView dimmerTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_dimmer, group, false);
            holder = new DimmerTileViewHolder(dimmerTileView);
        } else if (viewType == TILE_VIEW_ICON_BUTTON_CODE) {
            DeviceTileView iconButtonTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_icon_button, group, false);
            holder = new IconButtonTileViewHolder(iconButtonTileView);
        } else if (viewType == TILE_VIEW_ICON_DIMMER_CODE) {
            DeviceTileView iconDimmerTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_icon_dimmer, group, false);
            holder = new IconDimmerTileViewHolder(iconDimmerTileView);
        } else if (viewType == TILE_VIEW_COLOR_BRIGHTNESS_CODE) {
            DeviceTileView colorBrightnessTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_color_brightness, group, false);
            holder = new ColorBrightnessTileViewHolder(colorBrightnessTileView);
        } else if (viewType == TILE_VIEW_LABELS_CODE) {
            DeviceTileView labelsTileView = (DeviceTileView) inflater.inflate(LayoutIds.devicetiles_tile_labels, group, false);
            holder = new LabelsTileViewHolder(labelsTileView);
        } else if (viewType == SETTINGS_VIEW_CODE) {
            View settingsIcon = inflater.inflate(LayoutIds.devicetiles_settings, group, false);
            holder = new ThemedIconViewHolder(settingsIcon);
        } else if (viewType == GROUP_VIEW_SWITCH_CODE) {
            View switchView = inflater.inflate(LayoutIds.devicetiles_group_switch, group, false);
            holder = new SwitchGroupViewHolder(switchView);
        } else if (viewType == GROUP_VIEW_ICON_BUTTON_CODE) {
            View iconView = inflater.inflate(LayoutIds.devicetiles_group_icon_button, group, false);
            holder = new IconButtonGroupViewHolder(iconView);
        }

        if (holder != null && holder.itemView instanceof BaseDeviceTile) {
            BaseDeviceTile deviceTile = (BaseDeviceTile) holder.itemView;
            deviceTile.onThemeChanged(ThemesManager.getInstance().getThemeOrDefault(themeName));
        }

        return holder;
    }

    /**
     * Callbacks to the screen hosting the tiles. It extends both selection listener types, so
     * button and dimmer selections can be forwarded to it directly, and adds value-change and
     * selection events for tiles, groups and templates.
     */
    public interface DeviceTilesListener extends AbstractButtonTileLayout.OnSelectedChangedListener,
            AbstractDimmerTileLayout.OnDimmerSelectedListener {
        void onTileValueChanged(@NonNull Tile tile, int controlIndex);

        void onGroupValueChanged(@NonNull Group group, int controlIndex);

        void onTileSelected(@NonNull Tile tile);

        void onGroupSelected(@NonNull Group group);

        void onTileTemplateSelected(@NonNull TileTemplate tileTemplate);

        void onGroupTemplateSelected(@NonNull GroupTemplate groupTemplate);
    }
}
