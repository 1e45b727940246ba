/*
 * Builds the list of board hardware models from the JSON files in the app's assets, and later
 * fills a model's data again on demand. loadModels parses each release board file, then the debug
 * boards with LightBlue-Bean.json first, through HardwareModelParser, and tags each result with
 * its asset path. reload later reads that stored path back to parse the file again into the same
 * model, but only while the model still has no pins.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.logging.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class BoardsLoader {

    private static final String PATH_BOARDS_DEBUG = "boards/debug";
    private static final String PATH_BOARDS_RELEASE = "boards";

    private static final String FILENAME_LBB = "LightBlue-Bean.json";
    private static final String BOARD_FILE_EXTENSION = "json";

    private BoardsLoader() {
    }

    /**
     * A parser exception is logged and the file is skipped, so one bad board file does not stop
     * the others from loading.
     */
    private static void loadBoard(List<HardwareModel> list, HardwareModelParser hardwareModelParser, String boardsPath, String name) {
        String filePath = boardsPath + "/" + name;
        HardwareModel hardwareModel = null;
        try {
            hardwareModel = hardwareModelParser.parse(filePath);
        } catch (Exception e) {
            LogHelper.logWarning("Error reading boards info. File '" + filePath + "'");
        }

        if (hardwareModel != null) {
            hardwareModel.setFileName(filePath);
            list.add(hardwareModel);
        }
    }

    /**
     * The result lists release boards in listing order, then LightBlue-Bean.json, then the other
     * debug boards. If the release listing fails, an empty list is returned and the debug folder
     * is never tried.
     */
    static List<HardwareModel> loadModels(AssetManager assetManager) {
        List<HardwareModel> list = new ArrayList<>();
        String[] boardsAssetsList;
        try {
            boardsAssetsList = assetManager.list(PATH_BOARDS_RELEASE);
        } catch (IOException e) {
            LogHelper.logError("Boards", "Error listing boards assets", e);
            return list;
        }

        final HardwareModelParser hardwareModelParser = new HardwareModelParser(assetManager, true);
        for (String assetFile : boardsAssetsList) {
            //skip not json files
            if (assetFile.endsWith(BOARD_FILE_EXTENSION)) {
                loadBoard(list, hardwareModelParser, PATH_BOARDS_RELEASE, assetFile);
            }
        }

        // Loaded ahead of the debug listing and excluded in the loop below, so it comes first
        // among debug boards and is not added twice.
        loadBoard(list, hardwareModelParser, PATH_BOARDS_DEBUG, FILENAME_LBB);

        try {
            boardsAssetsList = assetManager.list(PATH_BOARDS_DEBUG);
        } catch (IOException e) {
            LogHelper.logError("Boards", "Error listing debug boards assets", e);
            return list;
        }

        for (String assetFile : boardsAssetsList) {
            //skip not json files
            if (assetFile.endsWith(BOARD_FILE_EXTENSION) && !assetFile.equals(FILENAME_LBB)) {
                loadBoard(list, hardwareModelParser, PATH_BOARDS_DEBUG, assetFile);
            }
        }
        return list;
    }

    /**
     * Returns the instance it was given, updated in place. It does nothing when there is no stored
     * path or the pins are already set, so repeated calls are cheap. A parse failure is logged and
     * leaves the model unchanged.
     */
    public static HardwareModel reload(AssetManager assetManager, HardwareModel model) {
        String fileName = model.getFileName();
        if (!TextUtils.isEmpty(fileName) && model.getPins() == null) {
            HardwareModelParser hardwareModelParser = new HardwareModelParser(assetManager, false);
            try {
                model = hardwareModelParser.parse(fileName, model);
            } catch (Exception e) {
                LogHelper.logWarning("Error reading boards info. File '" + fileName + "'");
            }
        }

        return model;
    }

}
