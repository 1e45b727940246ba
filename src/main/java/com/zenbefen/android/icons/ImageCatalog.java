/*
 * Keeps the app's image list in a process-wide singleton and can parse that list from a raw JSON
 * resource. loadImages only returns the parsed array and stores nothing, so callers pass it to
 * setImages, and getImages returns null until they do.
 */
package com.zenbefen.android.icons;

import android.content.Context;

import com.zenbefen.android.RawResources;
import com.zenbefen.android.model.additional.Image;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class ImageCatalog {

    private static final ImageCatalog instance = new ImageCatalog();

    private Image[] images;

    public static ImageCatalog getInstance() {
        return instance;
    }

    public static Image[] loadImages(Context context) {
        Gson gson = GsonFactory.getWidgetGson();
        Type imagesType = new TypeToken<Image[]>() {
        }.getType();

        try (InputStream inputStream = context.getResources().openRawResource(RawResources.images)) {
            return gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)), imagesType);
        } catch (Throwable e) {
            return new Image[0];
        }
    }

    public Image[] getImages() {
        return images;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

}
