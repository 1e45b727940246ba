/*
 * Reads a board JSON asset as UTF-8 and maps it with Gson into a Board. One parse wraps the result
 * in a new HardwareModel; the other applies it to an existing model. The includeNulls flag fixes
 * which Gson from GsonFactory an instance uses: BoardsLoader.loadModels passes true and
 * BoardsLoader.reload passes false.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;

import com.zenbefen.android.model.boards.json.Board;
import com.zenbefen.android.util.GsonFactory;
import com.zenbefen.android.util.StreamCloser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Json Hardware Models parser,
 * loads mappings from assets.
 */
final class HardwareModelParser {

    private final Gson gson;

    private final AssetManager assetManager;

    HardwareModelParser(AssetManager assetManager, boolean includeNulls) {
        this.assetManager = assetManager;
        this.gson = includeNulls ? GsonFactory.createGsonWithNulls() : GsonFactory.createGson();
    }

    public HardwareModel parse(String filePath) throws IOException {
        Board boardInfo;
        InputStream inputStream = null;
        // The stream is closed in finally, so it is released whether Gson succeeds or throws, and
        // any exception still reaches the caller.
        try {
            inputStream = assetManager.open(filePath);
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            boardInfo = gson.fromJson(reader, Board.class);
        } finally {
            StreamCloser.closeQuietly(inputStream);
        }

        return new HardwareModel(boardInfo);
    }

    public HardwareModel parse(String filePath, HardwareModel model) throws IOException {
        Board board;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filePath);
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            board = gson.fromJson(reader, Board.class);
        } finally {
            StreamCloser.closeQuietly(inputStream);
        }
        // A null Board leaves the model untouched. Either way the same instance that was passed in
        // is returned.
        if (board != null) {
            model.setBoard(board);
        }

        return model;
    }

}
