/*
 * Keeps per-project widget UI choices: the selected tab, tile and group and the super-graph
 * periods are written as JSON to a private SharedPreferences file, from which GPS streams and
 * triggers are also read, while map positions, dimensions, visibility flags and period overrides
 * live only in memory. Each persisted set is read lazily by its load method on first use, guarded
 * by a loaded flag, and each setter rewrites that set's whole JSON with an asynchronous apply.
 * init must run before getInstance returns anything but null. updateWidgets and the two apply
 * methods push the stored choices back onto the widgets of a WidgetList.
 */
package com.zenbefen.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.json.SparseArrayAdapter;
import com.zenbefen.android.json.SparseArrayListAdapter;
import com.zenbefen.android.json.SparseIntArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;

import app.logging.LogHelper;

/**
 * Process-wide singleton; every public method works on the state held by the instance created in
 * init.
 */
public final class WidgetCache {

    /**
     * Stays null until init is called; init replaces it wholesale, dropping all in-memory state of
     * the previous instance.
     */
    private static WidgetCache instance;

    /**
     * Project id to selected tab index, persisted under "tabs"; absent projects read back as -1.
     */
    private SparseIntArray tabSelections = new SparseIntArray();

    /**
     * Raw map from TabWidgetKey to Dimensions, kept only in memory, so getDimensions must cast
     * what it reads.
     */
    private org.apache.commons.collections.map.HashedMap dimensionsByKey;
    private SparseArray<GPSStream> gpsStreams = new SparseArray<>();
    private SparseArray<LinkedList<GPSTrigger>> gpsTriggers = new SparseArray<>();

    /**
     * Project id to selected tile id, persisted under "tiles_selection"; absent reads as -1.
     */
    private SparseIntArray tileSelections = new SparseIntArray();
    /**
     * Project id to selected group id, persisted under "groups_selection"; absent reads as -1.
     */
    private SparseIntArray groupSelections = new SparseIntArray();

    /**
     * Persisted under "supergraph"; the map key is an object, which is why the Gson builder
     * enables complex map key serialization.
     */
    private HashMap<TabWidgetKey, GraphPeriod> superGraphPeriods = new HashMap<>();
    private HashMap<TabWidgetKey, MapPosition> mapPositions = new HashMap<>();
    /**
     * In-memory only; the isInstant part of the key keeps the values used by applyPeriods and
     * applyDefaultPeriods apart for the same widget.
     */
    private HashMap<PeriodKey, GraphPeriod> periodOverrides = new HashMap<>();

    /**
     * In-memory only; isVisible treats a missing widget id as visible.
     */
    private SparseBooleanArray visibilityFlags = new SparseBooleanArray();

    private Type intArrayType;
    private Type superGraphType;
    private Type gpsStreamType;
    private Type gpsTriggerType;

    /**
     * Set by the matching load method so each SharedPreferences string is parsed at most once,
     * until clear resets the flag.
     */
    private boolean tabsLoaded = false;
    private boolean superGraphsLoaded = false;
    private boolean tilesLoaded = false;
    private boolean groupsLoaded = false;
    private boolean gpsStreamsLoaded = false;
    private boolean gpsTriggersLoaded = false;

    private final Gson gson;
    private final SharedPreferences prefs;

    private WidgetCache(Context context) {
        dimensionsByKey = new org.apache.commons.collections.map.HashedMap();
        // All persisted sets share this one private preferences file, so clear wipes every one of
        // them at once.
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);

        // The anonymous TypeToken subclass captures the full generic type, which a plain class
        // literal would lose to erasure.
        intArrayType = new TypeToken<SparseIntArray>() {
        }.getType();
        gpsStreamType = new TypeToken<SparseArray<GPSStream>>() {
        }.getType();
        gpsTriggerType = new TypeToken<SparseArray<LinkedList<GPSTrigger>>>() {
        }.getType();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this, Gson writes a TabWidgetKey map key as its toString text, which cannot be
        // parsed back into a key when the "supergraph" JSON is loaded.
        gsonBuilder.enableComplexMapKeySerialization();
        // Adapters are bound to these exact Types, so they apply only where the same Type is
        // passed to toJson or fromJson.
        gsonBuilder.registerTypeAdapter(intArrayType, new SparseIntArrayAdapter());
        gsonBuilder.registerTypeAdapter(gpsStreamType, new SparseArrayAdapter<>(GPSStream.class));
        gsonBuilder.registerTypeAdapter(gpsTriggerType, new SparseArrayListAdapter<>(GPSTrigger.class));
        gson = gsonBuilder.create();

        // Built after the Gson instance, with no adapter registered; the HashMap is handled by
        // Gson's own reflection, reading TabWidgetKey's field names.
        superGraphType = new TypeToken<HashMap<TabWidgetKey, GraphPeriod>>() {
        }.getType();
    }

    public static WidgetCache getInstance() {
        return instance;
    }

    /**
     * Loads the persisted map on first use; returns null when no period was ever stored for this
     * project and widget pair.
     */
    private GraphPeriod getSuperGraphPeriod(int projectId, int widgetId) {
        loadSuperGraphs();
        TabWidgetKey key = new TabWidgetKey(projectId, widgetId);
        return superGraphPeriods.get(key);
    }

    public static WidgetCache init(Context context) {
        instance = new WidgetCache(context);
        return instance;
    }

    /**
     * Pattern shared by every loader: a missing or empty string leaves the current field as it is;
     * JSON that fails to parse is removed from preferences and logged, so the next start begins
     * empty; a null result, as Gson returns for the literal null, is replaced by an empty
     * collection, so callers never see null.
     */
    private void loadGpsStreams() {
        if (gpsStreamsLoaded) return;

        String gpsStreamJSON = prefs.getString("gps_stream", null);
        if (!TextUtils.isEmpty(gpsStreamJSON)) {
            try {
                // Uses the registered SparseArrayAdapter because gpsStreamType is the exact Type
                // passed here.
                gpsStreams = gson.fromJson(gpsStreamJSON, gpsStreamType);
            } catch (JsonParseException e) {
                prefs.edit().remove("gps_stream").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "gpsStreamCache", e);
            }
        }
        if (gpsStreams == null) {
            gpsStreams = new SparseArray<>();
        }
        gpsStreamsLoaded = true;
    }

    private void loadGpsTriggers() {
        if (gpsTriggersLoaded) return;

        String gpsTriggerJSON = prefs.getString("gps_trigger", null);
        if (!TextUtils.isEmpty(gpsTriggerJSON)) {
            try {
                // Decoded with the list adapter, so each key maps to a LinkedList of GPSTrigger.
                gpsTriggers = gson.fromJson(gpsTriggerJSON, gpsTriggerType);
            } catch (JsonParseException e) {
                prefs.edit().remove("gps_trigger").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "gpsStreamCache", e);
            }
        }
        if (gpsTriggers == null) {
            gpsTriggers = new SparseArray<>();
        }

        gpsTriggersLoaded = true;
    }

    private void loadGroups() {
        if (groupsLoaded) return;

        String groupsJSON = prefs.getString("groups_selection", null);
        if (!TextUtils.isEmpty(groupsJSON)) {
            try {
                // Tabs, tiles and groups all share intArrayType and so the same
                // SparseIntArrayAdapter.
                groupSelections = gson.fromJson(groupsJSON, intArrayType);
            } catch (JsonParseException e) {
                prefs.edit().remove("groups_selection").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "groupsSelection", e);
            }
        }
        if (groupSelections == null) {
            groupSelections = new SparseIntArray();
        }

        groupsLoaded = true;
    }

    private void loadSuperGraphs() {
        if (superGraphsLoaded) return;

        String superGraphJSON = prefs.getString("supergraph", null);
        if (!TextUtils.isEmpty(superGraphJSON)) {
            try {
                // Must pass superGraphType rather than the class so Gson rebuilds TabWidgetKey
                // keys and GraphPeriod values rather than generic maps.
                superGraphPeriods = gson.fromJson(superGraphJSON, superGraphType);
            } catch (JsonParseException e) {
                prefs.edit().remove("supergraph").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "loadSuperGraphCache", e);
            }
        }
        if (superGraphPeriods == null) {
            superGraphPeriods = new HashMap<>();
        }

        superGraphsLoaded = true;
    }

    private void loadTabs() {
        if (tabsLoaded) return;

        String tabsJSON = prefs.getString("tabs", null);
        if (!TextUtils.isEmpty(tabsJSON)) {
            try {
                tabSelections = gson.fromJson(tabsJSON, intArrayType);
            } catch (JsonParseException e) {
                prefs.edit().remove("tabs").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "loadTabsCache", e);
            }
        }
        if (tabSelections == null) {
            tabSelections = new SparseIntArray();
        }

        tabsLoaded = true;
    }

    private void loadTiles() {
        if (tilesLoaded) return;

        String tilesJSON = prefs.getString("tiles_selection", null);
        if (!TextUtils.isEmpty(tilesJSON)) {
            try {
                tileSelections = gson.fromJson(tilesJSON, intArrayType);
            } catch (JsonParseException e) {
                prefs.edit().remove("tiles_selection").apply();
                LogHelper.logError(WidgetCache.class.getSimpleName(), "projectsNames", e);
            }
        }
        if (tileSelections == null) {
            tileSelections = new SparseIntArray();
        }

        tilesLoaded = true;
    }

    /**
     * Stored only in memory; a null period passed here makes getPeriod fall back to LIVE.
     */
    public void putPeriod(int projectId, int projectTileId, int widgetId, boolean isInstant, GraphPeriod graphPeriod) {
        PeriodKey key = new PeriodKey(projectId, projectTileId, widgetId, isInstant);
        periodOverrides.put(key, graphPeriod);
    }

    public void setSuperGraphPeriod(int projectId, int widgetId, GraphPeriod period) {
        loadSuperGraphs();

        TabWidgetKey key = new TabWidgetKey(projectId, widgetId);
        // Reference comparison is exact for enum constants; an unchanged period skips both the put
        // and the preferences write.
        if (superGraphPeriods.get(key) == period) {
            return;
        }
        superGraphPeriods.put(key, period);

        // Serializes the whole map on every change, not just the new entry.
        prefs.edit().putString("supergraph", gson.toJson(superGraphPeriods, superGraphType)).apply();
    }

    public void setTab(int projectId, int tabId) {
        loadTabs();

        // -1 doubles as "nothing stored"; e.g. stored 2 and tabId 2 returns early, while stored 2
        // and tabId 3 overwrites and rewrites "tabs".
        int curTabId = tabSelections.get(projectId, -1);
        if (curTabId != -1 && curTabId == tabId) {
            return;
        }

        tabSelections.put(projectId, tabId);

        prefs.edit().putString("tabs", gson.toJson(tabSelections, intArrayType)).apply();
    }

    public void setDimensions(int projectTileId, int widgetId, int w, int h) {
        Dimensions d = new Dimensions(w, h);
        // projectTileId fills the projectId slot of the key, so dimensions are scoped per tile,
        // not per project.
        TabWidgetKey key = new TabWidgetKey(projectTileId, widgetId);
        dimensionsByKey.put(key, d);
    }

    public void setVisible(int widgetId, boolean isVisible) {
        visibilityFlags.put(widgetId, isVisible);
    }

    public void clear() {
        // Clears every key in the file, including the groups selection; the reset flags make the
        // next access reload from the now empty preferences.
        prefs.edit().clear().apply();

        tabsLoaded = false;
        tilesLoaded = false;
        superGraphsLoaded = false;
        gpsTriggersLoaded = false;
        gpsStreamsLoaded = false;

        gpsStreams.clear();
        gpsTriggers.clear();
        superGraphPeriods.clear();
        mapPositions.clear();
    }

    public void removeGroup(int projectId) {
        loadGroups();
        // Deleting an absent key is a no-op, but the JSON is still rewritten.
        groupSelections.delete(projectId);
        prefs.edit().putString("groups_selection", gson.toJson(groupSelections, intArrayType)).apply();
    }

    public void removeTile(int projectId) {
        loadTiles();
        tileSelections.delete(projectId);
        prefs.edit().putString("tiles_selection", gson.toJson(tileSelections, intArrayType)).apply();
    }

    public MapPosition getMapPosition(int projectTileId, int widgetId) {
        TabWidgetKey key = new TabWidgetKey(projectTileId, widgetId);
        return mapPositions.get(key);
    }

    public int getGroup(int projectId) {
        loadGroups();
        return groupSelections.get(projectId, -1);
    }

    public int getTile(int projectId) {
        loadTiles();
        return tileSelections.get(projectId, -1);
    }

    /**
     * Never returns null: a missing override yields LIVE.
     */
    public GraphPeriod getPeriod(int projectId, int projectTileId, int widgetId, boolean isInstant) {
        PeriodKey key = new PeriodKey(projectId, projectTileId, widgetId, isInstant);
        GraphPeriod graphPeriod = periodOverrides.get(key);
        return graphPeriod == null ? GraphPeriod.LIVE : graphPeriod;
    }

    public int getTab(int projectId) {
        loadTabs();
        return tabSelections.get(projectId, -1);
    }

    public Dimensions getDimensions(int projectTileId, int widgetId) {
        TabWidgetKey key = new TabWidgetKey(projectTileId, widgetId);
        Object dimensions = dimensionsByKey.get(key);
        if (dimensions == null) {
            return null;
        } else {
            return (Dimensions) dimensions;
        }
    }

    public boolean isVisible(int widgetId) {
        return visibilityFlags.get(widgetId, true);
    }

    /**
     * Reads every persisted set now so later getters and setters work from memory without parsing.
     */
    public void loadAll() {
        loadTabs();
        loadSuperGraphs();
        loadGpsTriggers();
        loadGpsStreams();
        loadTiles();
        loadGroups();
    }

    /**
     * Visits each widget by index; only ENHANCED_GRAPH and TABS widgets are touched, any other
     * type falls through the switch unchanged.
     */
    public void updateWidgets(WidgetList widgetList, int projectId) {
        final int count = widgetList.size();
        for (int i = 0; i < count; i++) {
            Widget widget = widgetList.valueAt(i);
            WidgetType widgetType = widget.getType();
            switch (widgetType) {
                case ENHANCED_GRAPH: {
                    SuperGraph superGraph = (SuperGraph) widget;
                    GraphPeriod superGraphPeriod = getSuperGraphPeriod(projectId, widget.getId());
                    // A graph with no stored period keeps whatever period it already has.
                    if (superGraphPeriod != null) {
                        superGraph.checkAndSetPeriod(superGraphPeriod);
                    }
                }
                break;
                case TABS: {
                    // The tab choice is per project, so every TABS widget in the list receives the
                    // same index, e.g. 2 is set as the string "2"; -1 means none stored and leaves
                    // the widget alone.
                    int tabIndex = getTab(projectId);
                    if (tabIndex >= 0) {
                        Tabs tabs = (Tabs) widget;
                        tabs.setValue(String.valueOf(tabIndex));
                    }
                }
                break;
            }
        }
    }

    /**
     * Unlike updateWidgets, always sets a period: graphs without an override get LIVE from
     * getPeriod.
     */
    public void applyPeriods(WidgetList widgetList, int projectId, int projectTileId) {
        Widget[] graphs = widgetList.getWidgetsByType(WidgetType.ENHANCED_GRAPH);
        for (Widget widget : graphs) {
            SuperGraph superGraph = (SuperGraph) widget;
            GraphPeriod superGraphPeriod = getPeriod(projectId, projectTileId, widget.getId(), false);
            superGraph.checkAndSetPeriod(superGraphPeriod);
        }
    }

    public void applyDefaultPeriods(WidgetList widgetList, int projectId, int projectTileId) {
        Widget[] graphs = widgetList.getWidgetsByType(WidgetType.ENHANCED_GRAPH);
        for (Widget widget : graphs) {
            SuperGraph superGraph = (SuperGraph) widget;
            // Same as applyPeriods but reads the entries stored with isInstant true.
            GraphPeriod superGraphPeriod = getPeriod(projectId, projectTileId, widget.getId(), true);
            superGraph.checkAndSetPeriod(superGraphPeriod);
        }
    }

    public void setMapPosition(int projectTileId, int widgetId, MapPosition obj) {
        TabWidgetKey key = new TabWidgetKey(projectTileId, widgetId);
        // Stores the caller's object by reference, so later changes to its public fields show up
        // in getMapPosition.
        mapPositions.put(key, obj);
    }

    public void setGroup(int projectId, int groupId) {
        loadGroups();
        // Writes unconditionally, unlike setTab, even when the group id is unchanged.
        groupSelections.put(projectId, groupId);

        prefs.edit().putString("groups_selection", gson.toJson(groupSelections, intArrayType)).apply();
    }

    public void setTile(int projectId, int projectTileId) {
        loadTiles();
        tileSelections.put(projectId, projectTileId);

        prefs.edit().putString("tiles_selection", gson.toJson(tileSelections, intArrayType)).apply();
    }

    /**
     * Value key for periodOverrides: equal only when all four fields match.
     */
    private static class PeriodKey {
        private final int projectId;
        private final int widgetBoardId;
        private final int widgetId;
        private final boolean isInstant;

        public PeriodKey(int projectId, int widgetBoardId, int widgetId, boolean isInstant) {
            this.projectId = projectId;
            this.widgetBoardId = widgetBoardId;
            this.widgetId = widgetId;
            this.isInstant = isInstant;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            PeriodKey that = (PeriodKey) o;

            if (projectId != that.projectId) return false;
            if (widgetBoardId != that.widgetBoardId) return false;
            if (widgetId != that.widgetId) return false;
            return isInstant == that.isInstant;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination; e.g. (1, 2, 3, true) gives ((1*31+2)*31+3)*31+1
            // = 31807.
            int result = projectId;
            result = 31 * result + widgetBoardId;
            result = 31 * result + widgetId;
            result = 31 * result + (isInstant ? 1 : 0);
            return result;
        }
    }

    /**
     * Value key over a pair of ids; also serialized into the "supergraph" JSON, so renaming its
     * fields changes the stored format and breaks reading data written before.
     */
    private static class TabWidgetKey {
        private final int projectId;
        private final int widgetId;

        TabWidgetKey(int projectId, int widgetId) {
            this.projectId = projectId;
            this.widgetId = widgetId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            TabWidgetKey that = (TabWidgetKey) o;

            if (projectId != that.projectId) return false;
            return widgetId == that.widgetId;
        }

        @Override
        public int hashCode() {
            int result = projectId;
            result = 31 * result + widgetId;
            return result;
        }
    }

    /**
     * Immutable width and height pair held by dimensionsByKey.
     */
    public static final class Dimensions {
        public final int width;
        public final int height;

        Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Mutable holder with public fields, kept only in memory through setMapPosition.
     */
    public static final class MapPosition {
        public float zoom;
        public float radius;

        public LatLng center;
    }
}
