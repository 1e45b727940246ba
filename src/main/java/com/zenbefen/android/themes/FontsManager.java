/*
 * Loads Android Typeface objects from the app's assets by name and caches each successful load in
 * a map, so repeat requests return the same instance. The name "icon" maps to icons.ttf at the
 * asset root. Any other name resolves under fonts/ with an .otf or .ttf extension chosen by
 * loadTypeface. A failed load is logged and returns null without being cached, so the next call
 * for that name tries the asset again.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.Typeface;

import app.logging.LogHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontsManager {

    /**
     * Names in this list load with the .otf extension; loadTypeface also treats any name starting
     * with "Gotham" as OTF through a prefix check.
     */
    private static final List<String> otfFontNames = Arrays.asList("Gauge-Heavy", "Gauge-Regular",
            "Montserrat-Light", "Phenomena-Light",
            "Gotham-Bold", "Gotham-Medium");

    private static final FontsManager instance = new FontsManager();
    /**
     * Keyed by the requested name, not the asset path, and holds only successful loads.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();

    public static FontsManager getInstance() {
        return instance;
    }

    public Typeface getLightTypeface(Context context) {
        return loadTypeface(context, "PFDinDisplayPro-Light");
    }

    public Typeface getIconTypeface(Context context) {
        return loadTypeface(context, "icon");
    }

    public Typeface getLedTypeface(Context context) {
        return loadTypeface(context, "EnhancedLEDBoard-7");
    }

    public Typeface loadTypeface(Context context, String name) {
        Typeface tf;

        // A cached name returns before any asset access, so each font file is opened at most once
        // while it loads successfully.
        if (typefaceCache.containsKey(name)) {
            return typefaceCache.get(name);
        }

        if ("icon".equals(name)) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "icons.ttf");
            } catch (Throwable any) {
                LogHelper.logError("Themes", "Could not find icons.ttf", any);
                return null;
            }
        } else {
            // For example "Gauge-Regular" becomes fonts/Gauge-Regular.otf, while
            // "PFDinDisplayPro-Light" is not listed and becomes fonts/PFDinDisplayPro-Light.ttf.
            boolean isOTF = otfFontNames.contains(name) || name.startsWith("Gotham");
            String font = String.format("fonts/%s.%s", name, isOTF ? "otf" : "ttf");
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Throwable any) {
                LogHelper.logError("Themes", "Could not find " + font, any);
                return null;
            }
        }
        typefaceCache.put(name, tf);

        return tf;
    }

}
