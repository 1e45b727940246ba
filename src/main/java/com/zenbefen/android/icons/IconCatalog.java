/*
 * Keeps the app's icon list in a process-wide singleton and can parse that list from a raw JSON
 * resource. loadIcons only returns the parsed array and stores nothing, so callers pass the result
 * to setIcons, and getIcons returns null until they do.
 */
package com.zenbefen.android.icons;

import android.content.Context;

import com.zenbefen.android.RawResources;
import com.zenbefen.android.model.additional.Icon;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class IconCatalog {

    private static final IconCatalog instance = new IconCatalog();

    private Icon[] icons;

    public static IconCatalog getInstance() {
        return instance;
    }

    public static Icon[] loadIcons(Context context) {
        Gson gson = GsonFactory.getWidgetGson();
        Type iconsType = new TypeToken<Icon[]>() {
        }.getType();

        try (InputStream inputStream = context.getResources().openRawResource(RawResources.icons)) {
            return gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)), iconsType);
        } catch (Throwable e) {
            return new Icon[0];
        }
    }

    public Icon[] getIcons() {
        return icons;
    }

    public void setIcons(Icon[] icons) {
        this.icons = icons;
    }

}
