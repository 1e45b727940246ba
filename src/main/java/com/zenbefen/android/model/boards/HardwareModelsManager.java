/*
 * Keeps the app-wide list of board models in one shared instance and answers which model, and
 * which pin, belongs to a device or a widget. load must run first: it replaces the list with
 * BoardsLoader.loadModels, rebuilds the cached names and fills the Generic Board model. The reload
 * methods then fill the models that the given projects or devices use, and BoardsLoader.reload
 * skips any model that already has pins. find matches board names ignoring case, while hasModel
 * and pickFirst match them exactly.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

import java.util.ArrayList;
import java.util.List;

public final class HardwareModelsManager {

    private static HardwareModelsManager INSTANCE = new HardwareModelsManager();

    private List<HardwareModel> models = new ArrayList<>();
    /**
     * Holds exact names copied from models by load. hasModel checks these case-sensitively, unlike
     * find.
     */
    private ArrayList<String> boardNames = new ArrayList<>();

    private HardwareModelsManager() {
    }

    public static HardwareModelsManager getInstance() {
        return INSTANCE;
    }

    public HardwareModel find(String boardType) {
        for (HardwareModel hardwareModel : models) {
            if (hardwareModel.getName().equalsIgnoreCase(boardType)) {
                return hardwareModel;
            }
        }

        return null;
    }

    /**
     * Searches the user's devices for the id and returns the model for that device's board type,
     * or null if that type is not loaded. An id with no matching device falls back to Generic
     * Board, which is null if that board was not loaded.
     */
    public HardwareModel getModelByTargetId(Project project, int targetId) {
        for (Device device : UserProfile.INSTANCE.getDevices()) {
            if (device.getId() == targetId) {
                return find(device.getBoardType());
            }
        }
        return find(HardwareModel.BOARD_GENERIC);
    }

    /**
     * For a child widget, the first tile template and then the first group template that contains
     * it decide the board type. If none contains it, or the project has no device tiles, pickFirst
     * gives Generic Board or the first model. Other widgets resolve through their target id, and
     * any other widget gets null.
     */
    public HardwareModel getModelByWidget(Project project, Widget widget) {
        if (project.isChildWidget(widget)) {
            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles != null) {
                for (TileTemplate tileTemplate : deviceTiles.getTemplates()) {
                    WidgetList tileTemplateWidgets = tileTemplate.getWidgets();
                    if (tileTemplateWidgets.contains(widget)) { //check if widget is in this tile template
                        return getInstance().find(tileTemplate.getBoardType());
                    }
                }

                for (GroupTemplate groupTemplate : deviceTiles.getGroupTemplates()) {
                    WidgetList groupTemplateWidgets = groupTemplate.getWidgets();
                    if (groupTemplateWidgets.contains(widget)) { //check if widget is in this group template
                        return getInstance().find(groupTemplate.getBoardType());
                    }
                }
            }
            return getInstance().pickFirst(HardwareModel.BOARD_GENERIC);
        } else if (widget instanceof TargetWidget) {
            return getModelByTargetId(project, ((TargetWidget) widget).getTargetId());
        } else if (widget instanceof MultiTargetWidget) {
            return getModelByTargetId(project, ((MultiTargetWidget) widget).getTargetId());
        }
        return null;
    }

    public List<HardwareModel> getModels() {
        return models;
    }

    public Pin getPinByWidget(Project project, OnePinWidget widget) {
        // Returns null before any model lookup when the pin index is negative or the pin type is
        // null.
        if (widget.getPinIndex() < 0 || widget.getPinType() == null) {
            return null;
        }
        HardwareModel model = getModelByWidget(project, widget);
        if (model == null) {
            return null;
        }
        return model.getPin(widget);
    }

    public boolean hasModel(String boardType) {
        return boardNames.contains(boardType);
    }

    public boolean hasNoModels() {
        return models == null || models.isEmpty();
    }

    /**
     * Filling Generic Board right away gives pin data to widgets that fall back to it even before
     * any project reload.
     */
    public List<HardwareModel> load(BaseApplication context) {
        final AssetManager assetManager = context.getAssets();

        models = BoardsLoader.loadModels(assetManager);

        boardNames.clear();
        for (HardwareModel model : models) {
            boardNames.add(model.getName());
        }

        HardwareModel defModel = find(HardwareModel.BOARD_GENERIC);
        if (defModel != null) {
            BoardsLoader.reload(assetManager, defModel);
        }

        return models;
    }

    /**
     * Matches the name exactly, with case. The fallback reads index 0, so at least one model must
     * be loaded; for example, with models [A, B] and no match, A is returned.
     */
    public HardwareModel pickFirst(String defaultName) {
        for (HardwareModel model : models) {
            if (defaultName.equals(model.getName())) {
                return model;
            }
        }
        //fall back to the first model if the default one is missing
        return models.get(0);
    }

    /**
     * For each project, Generic Board is filled when the project has no devices or has a
     * DEVICE_TILES widget, the cases where getModelByWidget can fall back to it. Each device's
     * board model is filled next. Nothing happens before load has produced models.
     */
    public void reload(BaseApplication context, List<Project> projects) {
        if (!models.isEmpty()) {
            final AssetManager assetManager = context.getAssets();

            for (Project project : projects) {
                ArrayList<Device> devices = UserProfile.INSTANCE.getDevices(project);
                if (devices.isEmpty() || project.containsWidgetType(WidgetType.DEVICE_TILES)) {
                    HardwareModel defModel = find(HardwareModel.BOARD_GENERIC);
                    if (defModel != null) {
                        BoardsLoader.reload(assetManager, defModel);
                    }
                }
                for (Device device : devices) {
                    HardwareModel hardwareModel = find(device.getBoardType());
                    if (hardwareModel != null) {
                        BoardsLoader.reload(assetManager, hardwareModel);
                    }
                }
            }
        }
    }

    /**
     * Fills only the board models of the listed devices and skips board types that are not loaded.
     * The assets are fetched again for each device.
     */
    public void reload(BaseApplication context, Device... devices) {
        if (!models.isEmpty()) {
            for (Device device : devices) {
                HardwareModel hardwareModel = find(device.getBoardType());
                if (hardwareModel != null) {
                    BoardsLoader.reload(context.getAssets(), hardwareModel);
                }
            }
        }
    }

    /**
     * Runs the same steps per project as the List overload, for a varargs array of projects.
     */
    public void reload(BaseApplication context, Project... projects) {
        if (!models.isEmpty()) {
            final AssetManager assetManager = context.getAssets();

            for (Project project : projects) {
                ArrayList<Device> devices = UserProfile.INSTANCE.getDevices(project);
                if (devices.isEmpty() || project.containsWidgetType(WidgetType.DEVICE_TILES)) {
                    HardwareModel defModel = find(HardwareModel.BOARD_GENERIC);
                    if (defModel != null) {
                        BoardsLoader.reload(assetManager, defModel);
                    }
                }
                for (Device device : devices) {
                    HardwareModel hardwareModel = find(device.getBoardType());
                    if (hardwareModel != null) {
                        BoardsLoader.reload(assetManager, hardwareModel);
                    }
                }
            }
        }
    }

    /**
     * Unlike the project overloads, this fills Generic Board every time, before the models of the
     * devices.
     */
    public void reloadDevices(BaseApplication context, List<Device> devices) {
        if (!models.isEmpty()) {
            final AssetManager assetManager = context.getAssets();

            HardwareModel defModel = find(HardwareModel.BOARD_GENERIC);
            if (defModel != null) {
                BoardsLoader.reload(assetManager, defModel);
            }

            for (Device device : devices) {
                HardwareModel hardwareModel = find(device.getBoardType());
                if (hardwareModel != null) {
                    BoardsLoader.reload(assetManager, hardwareModel);
                }
            }
        }
    }

}
