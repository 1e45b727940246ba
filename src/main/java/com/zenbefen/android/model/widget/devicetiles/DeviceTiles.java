/*
 * Holds a device-tiles widget: tile templates and group templates own widget lists that are shared
 * across many devices, while tiles bind one device each to a template and groups bind a set of
 * device ids to a group template. Calling setActiveTile or setActiveGroup clears the other
 * selection and forces the chosen template's widget list onto one device or group id, and
 * getWidgets then serves that active tile's template. The device lists given to refresh and
 * removeNotExistingDevices update the tiles' online flags and drop tiles, template device ids and
 * group members whose devices are gone. Transient fields hold the current selection, the group
 * stacking state and a lazily built filtered group list.
 */
package com.zenbefen.android.model.widget.devicetiles;

import android.annotation.SuppressLint;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.RandomIds;
import com.zenbefen.android.themes.AppTheme;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.logging.LogHelper;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A multi-target widget whose targets are the device ids of its tiles, and the parent of the
 * widgets inside its templates.
 */
public class DeviceTiles extends MultiTargetWidget implements
        ParentWidget, ColorWidget, DeviceConnectedWidget {

    static final String FORMAT_TEMPLATE_NAME = "Template %s";
    static final String FORMAT_GROUP_NAME = "Group %s";

    public static final float DEFAULT_PREVIEW_FLOAT = (float) Math.PI;
    /**
     * String form of the preview float: pi cut to eight decimals.
     */
    public static final String DEFAULT_PREVIEW_VALUE = "3.14159265";

    public static final int MIN_COLUMNS = 1;
    public static final int MAX_COLUMNS = 8;

    public static final int DEFAULT_TILE_COLUMNS = 2;
    public static final int DEFAULT_GROUP_COLUMNS = 1;

    @Expose
    private ArrayList<TileTemplate> templates;

    @Expose
    private ArrayList<GroupTemplate> groupTemplates;

    @Expose
    private ArrayList<Tile> tiles;

    @Expose
    private ArrayList<Group> groups;

    /**
     * Gson reads and writes this field under the JSON key "columns", not under the field name.
     */
    @SerializedName("columns")
    private int tileColumns = DEFAULT_TILE_COLUMNS;
    /**
     * getGroupColumns reads a stored 0 as DEFAULT_GROUP_COLUMNS, so a value of 0 acts as "not
     * set".
     */
    private int groupColumns = DEFAULT_GROUP_COLUMNS;
    private SortType sortType = SortType.DEVICE_CREATED_DESC;
    private TextAlignment alignment = TextAlignment.MIDDLE;

    private Color color;
    private boolean isDefaultColor;

    private boolean disableWhenOffline;

    /**
     * -1 means no tile is selected; otherwise this is the template id of the selected tile.
     */
    private transient int activeTemplateId = -1;
    /**
     * Holds the selected tile's device id, not a tile id, and is forced as the target of the
     * active template's widgets; -1 when nothing is selected.
     */
    private transient int activeTileId = -1;

    /**
     * Group selection mirrors the tile selection; the group id here is the target forced on the
     * group template's widgets, and both fields are -1 when no group is selected.
     */
    private transient int activeGroupTemplateId = -1;
    private transient int activeGroupId = -1;

    /**
     * Reset to false each time the active tile changes or is cleared; only
     * setActiveTileInitialized sets it to true.
     */
    private transient boolean activeTileInitialized = false;
    private transient boolean onTiles = true;

    /**
     * While stackingDeviceIds is non-empty, getGroupedTiles returns only the tiles for those
     * devices; groupTiles keeps the last list it built.
     */
    private transient int stackingGroupId = -1;
    private transient int[] stackingDeviceIds = null;
    private transient ArrayList<Tile> groupTiles;

    /**
     * Null until getFilteredGroups first builds it; after that, addGroup and removeGroup keep it
     * in step with groups.
     */
    private transient ArrayList<Group> filteredGroups;

    public DeviceTiles() {
        super(WidgetType.DEVICE_TILES);

        // Every list starts empty rather than null, so the loops below can iterate them without
        // null checks.
        tiles = new ArrayList<>();
        templates = new ArrayList<>();
        groupTemplates = new ArrayList<>();
        groups = new ArrayList<>();

        color = new Color();
        isDefaultColor = false;
        onTiles = true;

        enablePinsTransparency();
    }

    /**
     * Searches only the tile templates' widget lists; widgets that live in group templates are not
     * matched here.
     */
    @Override
    public boolean contains(Widget widget) {
        for (TileTemplate template : templates) {
            if (template.getWidgets().contains(widget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies only the layout settings and the color, not templates, tiles, groups or the sort
     * type; the color is copied by value into this widget's own Color object.
     */
    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);

        if (newWidget instanceof DeviceTiles) {
            DeviceTiles newDeviceTiles = (DeviceTiles) newWidget;
            this.tileColumns = newDeviceTiles.getTileColumns();
            this.groupColumns = newDeviceTiles.getGroupColumns();
            this.alignment = newDeviceTiles.alignment;
            this.color.set(newDeviceTiles.color);
            this.isDefaultColor = newDeviceTiles.isDefaultColor;
            this.disableWhenOffline = newDeviceTiles.disableWhenOffline;
        }
    }

    /**
     * The group is appended without checking its devices, so it reaches filteredGroups even if
     * none of its devices is known.
     */
    public void addGroup(Group group) {
        groups.add(group);
        if (filteredGroups != null) {
            filteredGroups.add(group);
        }
    }

    /**
     * Any id the group template already carries is replaced by a freshly drawn one.
     */
    public void addGroupTemplate(GroupTemplate groupTemplate) {
        groupTemplate.setId(getNextGroupTemplateId());
        groupTemplates.add(groupTemplate);
    }

    /**
     * A new id and an empty device list make the template start unbound, so device ids from an
     * imported or copied template do not carry over.
     */
    public void addTileTemplate(TileTemplate tileTemplate) {
        tileTemplate.setId(getNextTileTemplateId());
        tileTemplate.clearDeviceIds();
        templates.add(tileTemplate);
    }

    /**
     * Builds a new list with every tile template's widgets first, then every group template's
     * widgets.
     */
    @Override
    public List<Widget> getAllWidgets() {
        List<Widget> widgetList = new LinkedList<>();
        for (TileTemplate tileTemplate : templates) {
            widgetList.addAll(tileTemplate.getWidgets().toList());
        }
        for (GroupTemplate groupTemplate : groupTemplates) {
            widgetList.addAll(groupTemplate.getWidgets().toList());
        }
        return widgetList;
    }

    public int getActiveGroupId() {
        return activeGroupId;
    }

    public int getActiveTileId() {
        return activeTileId;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    /**
     * Built once per instance: a group is kept when at least one of its device ids resolves
     * through UserProfile.INSTANCE. For example, a group with ids {5, 9} where only 9 resolves is
     * kept, and a group with no ids is dropped. This method does not rebuild the list once it
     * exists.
     */
    public ArrayList<Group> getFilteredGroups() {
        if (filteredGroups == null) {
            filteredGroups = new ArrayList<>();

            UserProfile userProfile = UserProfile.INSTANCE;

            for (Group group : groups) {
                boolean hasAnyDevice = false;
                for (int deviceId : group.getDeviceIds()) {
                    if (userProfile.getDevice(deviceId) != null) {
                        hasAnyDevice = true;
                        break;
                    }
                }

                if (hasAnyDevice) {
                    filteredGroups.add(group);
                }
            }
        }
        return filteredGroups;
    }

    public Group getGroupById(int groupId) {
        for (Group group : groups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    public int getGroupColumns() {
        // Example: a stored 0 gives 1, and a stored 3 gives 3.
        return groupColumns == 0 ? DEFAULT_GROUP_COLUMNS : groupColumns;
    }

    /**
     * Tile templates are searched before group templates, so when both hold the same id the tile
     * template's board type is returned; when neither matches, "Generic Board" is returned.
     */
    public String getGroupOrTileTemplateBoardType(int templateId) {
        TileTemplate tileTemplate = getTemplateById(templateId);
        if (tileTemplate != null) {
            return tileTemplate.getBoardType();
        }

        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        if (groupTemplate != null) {
            return groupTemplate.getBoardType();
        }

        return "Generic Board";
    }

    /**
     * Same lookup order as the board type lookup; returns null when neither kind of template has
     * the id.
     */
    public WidgetList getGroupOrTileTemplateWidgets(int templateId) {
        TileTemplate tileTemplate = getTemplateById(templateId);
        if (tileTemplate != null) {
            return tileTemplate.getWidgets();
        }

        GroupTemplate groupTemplate = getGroupTemplateById(templateId);
        if (groupTemplate != null) {
            return groupTemplate.getWidgets();
        }

        return null;
    }

    public GroupTemplate getGroupTemplateById(int groupTemplateId) {
        for (GroupTemplate groupTemplate : groupTemplates) {
            if (groupTemplate.getId() == groupTemplateId) {
                return groupTemplate;
            }
        }
        return null;
    }

    public ArrayList<GroupTemplate> getGroupTemplates() {
        return groupTemplates;
    }

    /**
     * With stacking active, a new list is built in the order of stackingDeviceIds, and ids without
     * a tile are skipped. For example, ids {3, 7} with a tile only for 7 give a list of one tile.
     * Without stacking, the cached list is dropped and the live tiles list itself is returned.
     */
    public ArrayList<Tile> getGroupedTiles() {
        if (stackingDeviceIds != null && stackingDeviceIds.length != 0) {
            groupTiles = new ArrayList<>(stackingDeviceIds.length);
            for (int deviceId : stackingDeviceIds) {
                Tile tile = getTileByDeviceId(deviceId);
                if (tile != null) {
                    groupTiles.add(tile);
                }
            }
            return groupTiles;
        } else if (groupTiles != null) {
            groupTiles.clear();
            groupTiles = null;
        }

        return tiles;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * Returns null, not an empty array, when no group holds the device; each further match makes
     * the array one element longer.
     */
    public Group[] getGroupsByDeviceId(final int deviceId) {
        Group[] result = null;
        for (Group group : groups) {
            if (ArrayUtils.contains(group.getDeviceIds(), deviceId)) {
                if (result == null) {
                    result = new Group[]{group};
                } else {
                    result = ArrayUtils.add(result, group);
                }
            }
        }
        return result;
    }

    /**
     * Draws a random id. If it equals an existing group id, the result of getNextTileTemplateId is
     * used in its place.
     */
    public int getNextGroupId() {
        int id = RandomIds.nextRandomRangeId();
        for (Group group : groups) {
            if (id == group.getId()) {
                id = getNextTileTemplateId();
                break;
            }
        }
        return id;
    }

    /**
     * Draws a random code. If it equals an existing group template id, the result of
     * getNextTileTemplateId is used in its place.
     */
    public int getNextGroupTemplateId() {
        int id = RandomIds.nextRandomCode();
        for (GroupTemplate groupTemplate : groupTemplates) {
            if (id == groupTemplate.getId()) {
                id = getNextTileTemplateId();
                break;
            }
        }
        return id;
    }

    /**
     * Draws a random token and, on a clash with an existing tile template id, calls itself again,
     * so each clash adds one level of recursion until an unused id comes up.
     */
    public int getNextTileTemplateId() {
        int id = RandomIds.nextRandomToken();
        for (TileTemplate tileTemplate : templates) {
            if (id == tileTemplate.getId()) {
                id = getNextTileTemplateId();
                break;
            }
        }
        return id;
    }

    /**
     * Adds one pin for each non-empty data stream of each tile and skips tiles whose stream array
     * is null; tiles that use the same pin each add a copy.
     */
    @Override
    public Pin[] getPins(int deviceId) {
        List<Pin> pins = new LinkedList<>();
        for (Tile tile : tiles) {
            PinDataStream[] pinDataStreams = tile.getDataStreams();
            if (pinDataStreams == null) {
                continue;
            }
            for (PinDataStream pinDataStream : pinDataStreams) {
                if (PinDataStream.isNotEmpty(pinDataStream)) {
                    pins.add(new Pin(pinDataStream.getPinIndex(), pinDataStream.getPinType()));
                }
            }
        }

        return pins.toArray(new Pin[0]);
    }

    public SortType getSortType() {
        return sortType;
    }

    public int getStackingGroupId() {
        return stackingGroupId;
    }

    /**
     * Produces one entry per tile in list order, so two tiles bound to the same device give that
     * device id twice.
     */
    @Override
    public int[] getTargets() {
        int[] targets = new int[tiles.size()];
        int i = 0;
        for (Tile tile : tiles) {
            targets[i] = tile.getDeviceId();
            i++;
        }
        return targets;
    }

    /**
     * Matches the string template id without regard to case, unlike getTemplateById, which matches
     * the numeric id.
     */
    public TileTemplate getTemplateByID(final String templeteId) {
        for (TileTemplate tileTemplate : templates) {
            if (tileTemplate.getTemplateId().equalsIgnoreCase(templeteId)) {
                return tileTemplate;
            }
        }
        return null;
    }

    public TileTemplate getTemplateById(int templateId) {
        for (TileTemplate tileTemplate : templates) {
            if (tileTemplate.getId() == templateId) {
                return tileTemplate;
            }
        }
        return null;
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    /**
     * Returns the first tile bound to the device, or null if there is none.
     */
    public Tile getTileByDeviceId(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return tile;
            }
        }
        return null;
    }

    public int getTileColumns() {
        return tileColumns;
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * Tile templates are searched before group templates, and the first widget found with the id
     * is returned.
     */
    @Override
    public Widget getWidget(int id) {
        for (TileTemplate tileTemplate : templates) {
            Widget widget = tileTemplate.getWidgets().get(id);
            if (widget != null) {
                return widget;
            }
        }

        for (GroupTemplate tileTemplate : groupTemplates) {
            Widget widget = tileTemplate.getWidgets().get(id);
            if (widget != null) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Serves the widget list of the active tile's template only. It returns null when no tile is
     * selected or that template no longer exists, and an active group does not change the result.
     */
    @Override
    public WidgetList getWidgets() {
        int inactiveTileId = activeTemplateId;
        if (inactiveTileId == -1) {
            return null;
        }

        TileTemplate template = getTemplateById(inactiveTileId);
        if (template == null) {
            return null;
        }

        LogHelper.getProvider().getLogger("Sync").debug("getWidgets: template={}", template);

        return template.getWidgets();
    }

    /**
     * Returns the tile template widget list that holds the widget; group templates are not
     * searched.
     */
    public WidgetList getWidgets(Widget widget) {
        for (TileTemplate tileTemplate : templates) {
            WidgetList widgets = tileTemplate.getWidgets();
            if (widgets.contains(widget)) {
                return widgets;
            }
        }
        return null;
    }

    /**
     * A device counts as a target only when a tile is bound to it; group membership alone does not
     * count.
     */
    @Override
    public boolean hasTarget(int targetId) {
        return isDeviceConnected(targetId);
    }

    @Override
    public void initTargetModel(int targetId, HardwareModel model) {
        //empty
    }

    /**
     * The color comes from the theme's grid element color and alpha and goes through setColor.
     */
    public void initTheme(AppTheme theme) {
        setColor(theme.parseColor(theme.widget.deviceTiles.getGridElementColor(), theme.widget.deviceTiles.getGridElementAlpha()));
    }

    public boolean isActiveTileInitialized() {
        return activeTileInitialized;
    }

    /**
     * Any non-default column count, alignment or offline flag, or any template at all, counts as a
     * change; only a fully default widget falls back to the parent's check.
     */
    @Override
    public boolean isChanged(Project sourceProject) {
        if (tileColumns == DEFAULT_TILE_COLUMNS
                && groupColumns == DEFAULT_GROUP_COLUMNS
                && disableWhenOffline == false
                && alignment == TextAlignment.MIDDLE
                && templates.size() <= 0
                && groupTemplates.size() <= 0) {
            return super.isChanged(sourceProject);
        }
        return true;
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    /**
     * Looks only at tiles, so a device that belongs only to a group gives false.
     */
    @Override
    public boolean isDeviceConnected(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDeviceRemovalAllowed() {
        return true;
    }

    public boolean isDisableWhenOffline() {
        return disableWhenOffline;
    }

    /**
     * Group mode needs at least one group template; existing groups alone do not enable it.
     */
    public boolean isGroupModeAvailable() {
        return !groupTemplates.isEmpty();
    }

    public boolean isOnTiles() {
        return onTiles;
    }

    /**
     * True when a tile bound to the target device has a non-null data stream with the same pin
     * type and index.
     */
    @Override
    public boolean isSame(int targetId, PinType type, int pinIndex, boolean isOutput) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != targetId) {
                continue;
            }
            PinDataStream[] pinDataStreams = tile.getDataStreams();
            if (pinDataStreams == null) {
                continue;
            }
            for (PinDataStream pinDataStream : pinDataStreams) {
                if (pinDataStream == null) {
                    continue;
                }
                if (pinDataStream.getPinIndex() == pinIndex && pinDataStream.getPinType() == type) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDeviceRemoved(int deviceId) {
        //cleaning up the deleted deviceId from templates and tiles
        for (TileTemplate tileTemplate : templates) {
            // Only templates that list the device are changed.
            if (ArrayUtils.contains(tileTemplate.getDeviceIds(), deviceId)) {
                tileTemplate.removeDeviceId(deviceId);
            }
        }

        // The iterator's remove lets tiles be dropped while the loop runs; calling tiles.remove
        // inside a for-each loop would throw ConcurrentModificationException.
        Iterator<Tile> tileIterator = tiles.iterator();
        while (tileIterator.hasNext()) {
            if (tileIterator.next().getDeviceId() == deviceId) {
                tileIterator.remove();
            }
        }

        // removeElement returns a new array without the first copy of the id, so each group's
        // device and offline lists are replaced. A group left with no devices stays in groups.
        for (Group group : groups) {
            group.setDeviceIds(ArrayUtils.removeElement(group.getDeviceIds(), deviceId));
            group.setOfflineDeviceIds(ArrayUtils.removeElement(group.getOfflineDeviceIds(), deviceId));
        }
    }

    /**
     * Templates keep their widgets but lose their device bindings, and tiles and groups are
     * cleared, so an export carries the layout without any device assignments.
     */
    @Override
    public void prepareForExport() {
        super.prepareForExport();

        for (TileTemplate tileTemplate : templates) {
            tileTemplate.clearDeviceIds();
        }

        tiles.clear(); //tiles shouldn't be exported
        groups.clear(); //groups shouldn't be exported
    }

    /**
     * Only tile online changes decide the return value. A missing device takes an online tile
     * offline, and a found device sets the tile online only when its status is ONLINE. For
     * example, an online tile whose device is missing from the list is set offline and makes the
     * result true.
     */
    @Override
    public boolean refresh(List<Device> devices) {
        boolean changed = false;
        for (Tile tile : tiles) {
            Device device = Device.find(devices, tile.getDeviceId());
            if (device == null) {
                if (tile.isOnline()) {
                    tile.setOnline(false);
                } else {
                    continue;
                }
            } else {
                boolean newOnline = device.getStatus() == Status.ONLINE;
                if (tile.isOnline() != newOnline) {
                    tile.setOnline(newOnline);
                } else {
                    continue;
                }
            }
            changed = true;
        }

        // Each group's offline list is rebuilt from scratch on every call without affecting the
        // result, and a device missing from the list is not counted as offline. For example, ids
        // {1, 2, 3} with 1 OFFLINE, 2 ONLINE and 3 missing give {1}.
        for (Group group : groups) {
            int[] offlineDeviceIds = new int[0];
            for (int deviceId : group.getDeviceIds()) {
                Device device = Device.find(devices, deviceId);
                if (device != null && device.getStatus() == Status.OFFLINE) {
                    offlineDeviceIds = ArrayUtils.add(offlineDeviceIds, deviceId);
                }
            }
            group.setOfflineDeviceIds(offlineDeviceIds);
        }

        return changed;
    }

    /**
     * The group is also removed from filteredGroups when that list exists.
     */
    public void removeGroup(int groupId) {
        Group group = getGroupById(groupId);
        if (group != null) {
            groups.remove(group);
            if (filteredGroups != null) {
                filteredGroups.remove(group);
            }
        }

        // Stacking stops when its group id matches, even if no group with that id was found above.
        if (stackingGroupId == groupId) {
            disableTilesStacking();
        }
    }

    @Override
    public void removeNotExistingDevices(List<Device> devices) {
        int[] deletedDeviceIds = new int[0];

        //cleaning up the deleted deviceId from templates and tiles
        for (TileTemplate tileTemplate : templates) {
            // Loops over a copy of the template's ids, so removing ids from the template does not
            // change the set being walked.
            int[] deviceIds = ArrayUtils.clone(tileTemplate.getDeviceIds());
            for (final int deviceId : deviceIds) {
                if (Device.find(devices, deviceId) == null) {
                    tileTemplate.removeDeviceId(deviceId);
                    // Each missing id is recorded once, even when several templates list it.
                    if (!ArrayUtils.contains(deletedDeviceIds, deviceId)) {
                        deletedDeviceIds = ArrayUtils.add(deletedDeviceIds, deviceId);
                    }
                }
            }
        }

        // Tiles are dropped when their device id was collected from the templates above.
        Iterator<Tile> tileIterator = tiles.iterator();
        while (tileIterator.hasNext()) {
            if (ArrayUtils.contains(deletedDeviceIds, tileIterator.next().getDeviceId())) {
                tileIterator.remove();
            }
        }

        // newDeviceIds stays null until the first missing device and then collects each removal,
        // so setDeviceIds runs only when something was removed. For example, {4, 8, 9} with 8
        // missing becomes {4, 9}.
        for (Group group : groups) {
            int[] deviceIds = group.getDeviceIds();
            int[] newDeviceIds = null;
            for (int deviceId : deviceIds) {
                Device device = Device.find(devices, deviceId);
                if (device == null) {
                    newDeviceIds = ArrayUtils.removeElement(newDeviceIds == null ? deviceIds : newDeviceIds, deviceId);
                }
            }

            if (newDeviceIds != null) {
                group.setDeviceIds(newDeviceIds);
            }
        }
    }

    @Override
    public void reset(int targetId, HardwareModel model) {
        //empty
    }

    /**
     * Passing null clears only the group selection; a non-null group first clears any tile
     * selection, so at most one of the two is active.
     */
    public void setActiveGroup(final Group group) {
        LogHelper.getProvider().getLogger("Tiles")
                .debug("setActiveGroup: group={} activeGroupId={}", group, activeGroupId);

        if (group == null) {
            clearActiveGroup();
        } else {
            clearActiveTile();

            int groupTemplateId = group.getTemplateId();
            int groupId = group.getId();
            // The widgets are reset only when the template or the group changes. Calling again
            // with the same group leaves the widget values and the forced target as they are.
            if (activeGroupTemplateId != groupTemplateId || activeGroupId != groupId) {
                activeGroupTemplateId = groupTemplateId;
                activeGroupId = groupId;

                GroupTemplate groupTemplate = getGroupTemplateById(groupTemplateId);
                if (groupTemplate != null) {
                    WidgetList widgets = groupTemplate.getWidgets();
                    // Values left from the previous group are wiped before the new group id is
                    // forced as the target of every widget in the template.
                    widgets.clearAll();
                    widgets.forceTargetId(activeGroupId);
                }
            }
        }
    }

    /**
     * Passing null clears only the tile selection; a non-null tile first clears any group
     * selection.
     */
    public void setActiveTile(final Tile tile) {
        LogHelper.getProvider().getLogger("Tiles")
                .debug("setActiveTile: tile={} activeTileId={}", tile, activeTileId);

        if (tile == null) {
            clearActiveTile();
        } else {
            clearActiveGroup();

            // Only a different template or device resets the initialized flag and the widgets. The
            // forced target is the tile's device id.
            if (activeTemplateId != tile.getTemplateId()
                    || activeTileId != tile.getDeviceId()) {
                LogHelper.getProvider().getLogger("Tiles").debug("setActiveTile: refresh");
                activeTileInitialized = false;
                activeTemplateId = tile.getTemplateId();
                activeTileId = tile.getDeviceId();
                TileTemplate template = getTemplateById(activeTemplateId);
                if (template != null) {
                    WidgetList widgets = template.getWidgets();
                    widgets.clearAll();
                    widgets.forceTargetId(activeTileId);
                }
            }
        }
    }

    public void setActiveTileInitialized(boolean activeTileInited) {
        LogHelper.getProvider().getLogger("Tiles")
                .debug("setActiveTileInited: activeTileInited={}", activeTileInited);

        this.activeTileInitialized = activeTileInited;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Writes into the existing Color object instead of replacing it.
     */
    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public void setDisableWhenOffline(boolean disableWhenOffline) {
        this.disableWhenOffline = disableWhenOffline;
    }

    public void setGroupColumns(int groupColumns) {
        this.groupColumns = groupColumns;
    }

    public void setOnTiles(boolean onTiles) {
        this.onTiles = onTiles;
    }

    /**
     * Handles only SORT_TYPE and does not call the parent for any property. A name that is not a
     * SortType constant is ignored, and the result is true only when the sort type actually
     * changes. For example, passing "DEVICE_CREATED_DESC" while that is already the sort type
     * returns false.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.SORT_TYPE) {
            SortType type = null;
            try {
                type = SortType.valueOf(propertyValue);
            } catch (IllegalArgumentException e) {
                //do nothing
            }
            if (type != null && type != sortType) {
                sortType = type;
                return true;
            }
        }

        return false;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setTileColumns(int tileColumns) {
        this.tileColumns = tileColumns;
    }

    /**
     * The array is stored as given; null or empty makes getGroupedTiles return all tiles.
     */
    public void setTilesStackingByGroup(int stackingGroupId, int[] stackingDeviceIds) {
        this.stackingGroupId = stackingGroupId;
        this.stackingDeviceIds = stackingDeviceIds;
    }

    /**
     * Writes the value into every non-null stream with the same pin type and index on every tile
     * bound to the target device.
     */
    @Override
    public void setValue(int targetId, PinType type, int pinIndex, String value, boolean isFiltered) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != targetId) {
                continue;
            }
            PinDataStream[] pinDataStreams = tile.getDataStreams();
            if (pinDataStreams == null) {
                continue;
            }

            for (PinDataStream pinDataStream : pinDataStreams) {
                if (pinDataStream == null) {
                    continue;
                }
                if (pinDataStream.getPinIndex() == pinIndex && pinDataStream.getPinType() == type) {
                    pinDataStream.setValue(value);
                }
            }
        }
    }

    /**
     * The new widgets are copied into the stored template with the same id, and the first match
     * ends the search.
     */
    public void updateTemplate(TileTemplate newTemplate) {
        int templateId = newTemplate.getId();

        for (TileTemplate oldTemplate : templates) {
            if (oldTemplate.getId() == templateId) {
                WidgetList oldTemplateWidgets = oldTemplate.getWidgets();
                oldTemplateWidgets.copy(newTemplate.getWidgets());
                break;
            }
        }

        // The forced target is set again only when the updated template is the one the active tile
        // uses; in that case it is applied to the passed template's widget list.
        if (activeTileId == -1 || activeTemplateId != templateId) {
            return;
        }

        WidgetList widgets = newTemplate.getWidgets();
        widgets.forceTargetId(activeTileId);
    }

    /**
     * The template is looked up before the ids are reset, because the lookup needs the old id.
     * Unlike clearActiveTile, this drops only the forced target and keeps the widget values.
     */
    private void clearActiveGroup() {
        GroupTemplate groupTemplate = getGroupTemplateById(activeGroupTemplateId);

        activeGroupTemplateId = -1;
        activeGroupId = -1;

        if (groupTemplate != null) {
            groupTemplate.getWidgets().clearForcedTargetId();
        }
    }

    /**
     * Drops the forced target and wipes the widget values of the previously active template, then
     * marks the tile as not initialized.
     */
    private void clearActiveTile() {
        LogHelper.getProvider().getLogger("Tiles").debug("clearActiveTile");

        final TileTemplate tileTemplate = getTemplateById(activeTemplateId);
        activeTemplateId = -1;
        activeTileId = -1;

        if (tileTemplate != null) {
            final WidgetList templateWidgets = tileTemplate.getWidgets();
            templateWidgets.clearForcedTargetId();
            templateWidgets.clearAll();
        }
        activeTileInitialized = false;
    }

    /**
     * The next getGroupedTiles call returns the full tiles list and drops its cached stacked list.
     */
    public void disableTilesStacking() {
        stackingGroupId = -1;
        stackingDeviceIds = null;
    }
}
