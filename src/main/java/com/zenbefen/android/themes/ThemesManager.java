/*
 * Keeps a map of AppTheme objects, parsed with Gson from JSON asset files, and falls back to the
 * default theme name whenever a lookup misses. A theme file is loaded lazily on the first request
 * for its name, or up front through preloadThemes. Per-project colors produce derived themes
 * stored under a name-plus-variant key and reused afterwards. The setters for the active name, the
 * default name, the custom-color switch and the no-action-bar override change what every later
 * lookup returns. Until an active name is set, getCurrentTheme and loadCurrentTheme return the
 * default theme.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

import app.logging.LogHelper;
import com.zenbefen.android.ResId;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.util.StreamCloser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ThemesManager {

    /**
     * Index-aligned with themeFiles; position i in one array pairs with position i in the other.
     */
    public static final String[] themeNames = {"Zenbefen", "ZenbefenLight", "AppTheme"};

    private static final String[] themeFiles = {"themes/zenbefen-theme.json", "themes/blynklight-theme.json", "themes/apptheme.json"};
    private static ThemesManager instance;
    /**
     * Keys are the name inside each parsed JSON file for base themes and makeThemeKey results for
     * color variants.
     */
    private Map<String, AppTheme> themes = new HashMap<>();
    private String activeThemeName;
    private String defaultThemeName = "Zenbefen";
    /**
     * Maps a project id to a theme key; getProjectTheme consults it only for preview projects.
     */
    private SparseArray<String> previewThemeNames = new SparseArray<>();

    private boolean customColorsEnabled = true;
    /**
     * -1 means unset; any other value is returned as-is by getNoActionBarThemeId.
     */
    private int noActionBarThemeId = -1;

    private ThemesManager() {
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // IDENTITY naming means the JSON keys must match AppTheme's Java field names exactly.
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create();
    }

    /**
     * Key is the name followed by the decimal variant, e.g. ("Zenbefen", 5) gives "Zenbefen5".
     */
    private static String makeThemeKey(String name, int variant) {
        return String.format("%s%s", name, variant);
    }

    public static ThemesManager getInstance() {
        if (instance == null) {
            instance = new ThemesManager();
        }
        return instance;
    }

    /**
     * Returns null for a file outside themeFiles, so preloadThemes can never skip such a file and
     * always loads it.
     */
    private String themeNameForFile(String file) {
        for (int i = 0; i < themeFiles.length; i++) {
            if (themeFiles[i].equals(file)) {
                return themeNames[i];
            }
        }
        return null;
    }

    private void cacheThemeVariant(String name, int variant) {
        String key = makeThemeKey(name, variant);
        // An unknown or unloaded base name yields the default theme here, so the variant is
        // derived from the default but still cached under the requested key.
        AppTheme theme = getThemeOrDefault(name);
        AppTheme variantTheme = new AppTheme(theme, variant);
        themes.put(key, variantTheme);
    }

    private void loadThemeFile(AssetManager assetManager, Gson gson, String file) {
        InputStream inputStream = null;
        String json = null;
        try {
            inputStream = assetManager.open(file);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogHelper.logError("ThemesManager", "loadTheme", e);
        } finally {
            StreamCloser.closeQuietly(inputStream);
        }

        // An IOException leaves json null; it has already been logged and nothing is registered.
        if (json == null) {
            return;
        }

        AppTheme theme = null;
        try {
            theme = gson.fromJson(json, AppTheme.class);
        } catch (JsonParseException e) {
            LogHelper.logError("Themes", "Theme JSON parsing for " + file, e);
        } catch (Throwable any) {
            LogHelper.logError("Themes", "Rare fail for " + file, any);
        }

        // A parse failure or a null result from Gson registers nothing.
        if (theme != null) {
            registerTheme(theme);
        }
    }

    private void registerTheme(AppTheme theme) {
        // The key comes from the JSON content, not from themeNames, and a later theme with the
        // same name replaces the earlier one.
        themes.put(theme.getName(), theme);
    }

    public AppTheme loadCurrentTheme(Context context) {
        return getTheme(context, activeThemeName);
    }

    /**
     * On a miss, getThemeFile always supplies a file, since unknown names map to the zenbefen
     * file. For "Foo", that file is parsed and registered, then getThemeOrDefault("Foo") misses
     * again and returns the default theme.
     */
    public AppTheme getTheme(Context context, String name) {
        AppTheme theme = themes.get(name);
        if (theme == null) {
            String file = getThemeFile(name);
            if (file != null) {
                loadThemeFile(context.getAssets(), createGson(), file);
            }
            theme = getThemeOrDefault(name);
        }
        return theme;
    }

    public Collection<String> getThemeNames() {
        // Returns the map's live key view, which includes the color-variant keys as well as base
        // names.
        return themes.keySet();
    }

    public int getBottomSheetDialogThemeId() {
        AppTheme theme = getCurrentTheme();
        // A null theme or a light status bar selects the plain style; a dark status bar selects
        // the _Light style.
        if (theme == null || theme.isStatusBarLight()) {
            return ResId.Zenbefen_Theme_BottomSheetDialog;
        }
        return ResId.Zenbefen_Theme_BottomSheetDialog_Light;
    }

    public int getDialogThemeId() {
        AppTheme theme = getCurrentTheme();
        if (theme == null || theme.isStatusBarLight()) {
            return ResId.Zenbefen_Theme_Dialog;
        }
        return ResId.Zenbefen_Theme_Dialog_Light;
    }

    public int getNoActionBarThemeId() {
        // A value set through setNoActionBarThemeId takes precedence over the theme-based choice.
        if (noActionBarThemeId != -1) {
            return noActionBarThemeId;
        }
        AppTheme theme = getCurrentTheme();
        if (theme == null || theme.isStatusBarLight()) {
            return ResId.Zenbefen_Theme_NoActionBar;
        }
        return ResId.Zenbefen_Theme_NoActionBar_Light;
    }

    public AppTheme getCurrentTheme() {
        return getThemeOrDefault(activeThemeName);
    }

    public AppTheme getDefaultTheme() {
        // Unlike getThemeOrDefault, this returns null when the default theme has not been loaded.
        return themes.get(defaultThemeName);
    }

    public Typeface getPrimaryTypeface(AppTheme theme, Context ctx) {
        return getTypeface(ctx, theme.getFont("primary"));
    }

    public Typeface getCurrentTypeface(Context ctx) {
        final AppTheme theme = getCurrentTheme();
        // Requires the current or default theme to be loaded, because getCurrentTheme returns null
        // otherwise.
        return getTypeface(ctx, theme.getFont("primary"));
    }

    public AppTheme getProjectTheme(Project project) {
        if (project == null) {
            return getThemeOrDefault(defaultThemeName);
        }

        // Priority order: custom project color first, then the preview mapping, then the project's
        // own theme name.
        if (customColorsEnabled
                && !project.isDefaultColor()
                && project.getColor() != 0) {
            // For example, theme "Zenbefen" with color 5 gives the key "Zenbefen5". That variant
            // is built once and then served from the map.
            String themeKey = makeThemeKey(project.getTheme(), project.getColor());
            if (!themes.containsKey(themeKey)) {
                cacheThemeVariant(project.getTheme(), project.getColor());
            }
            return getThemeOrDefault(themeKey);
        }

        // A preview project with no mapped key falls through to its own theme name.
        if (project.isPreview()) {
            String themeKey = previewThemeNames.get(project.getId());
            if (themeKey != null) {
                return getThemeOrDefault(themeKey);
            }
        }

        return getThemeOrDefault(project.getTheme());
    }

    /**
     * A null name and an unknown name both return the default theme, which is itself null if it
     * has not been loaded.
     */
    public AppTheme getThemeOrDefault(String themeName) {
        if (themeName == null) {
            return themes.get(defaultThemeName);
        }
        AppTheme theme = themes.get(themeName);
        if (theme == null) {
            return themes.get(defaultThemeName);
        }
        return theme;
    }

    public String getThemeFile(String name) {
        for (int i = 0; i < themeNames.length; i++) {
            if (themeNames[i].equals(name)) {
                return themeFiles[i];
            }
        }
        // Any unmatched name, null included, falls back to the zenbefen file, so this method never
        // returns null.
        return "themes/zenbefen-theme.json";
    }

    public Typeface getTypeface(Context context, String typefaceName) {
        // Caching happens in FontsManager; a font that fails to load comes back as null.
        return FontsManager.getInstance().loadTypeface(context, typefaceName);
    }

    public void preloadThemes(Context context, String[] files) {
        if (files.length == 0) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        Gson gson = createGson();
        for (String file : files) {
            String themeName = themeNameForFile(file);
            // Loading is skipped only when the file maps to a known theme name already present in
            // the map.
            if (themeName != null && themes.containsKey(themeName)) {
                continue;
            }
            loadThemeFile(assetManager, gson, file);
        }
    }

    public void setCurrentThemeName(String currentThemeName) {
        // The name is not validated; an unknown name makes getCurrentTheme fall back to the
        // default theme.
        this.activeThemeName = currentThemeName;
    }

    public void setDefaultThemeName(String defaultThemeName) {
        // Changes the fallback for getThemeOrDefault, getDefaultTheme and null-project lookups in
        // getProjectTheme.
        this.defaultThemeName = defaultThemeName;
    }

    public void setCustomColorsEnabled(boolean enabled) {
        // When disabled, getProjectTheme ignores project colors and no new variants are created.
        this.customColorsEnabled = enabled;
    }

    public void setNoActionBarThemeId(int noActionBarThemeId) {
        this.noActionBarThemeId = noActionBarThemeId;
    }
}
