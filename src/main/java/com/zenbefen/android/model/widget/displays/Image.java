/*
 * Models an image display widget on one pin: a source kind, a scaling mode, a list of image URLs,
 * and opacity, scale and rotation values. Hardware updates arrive through setProperty, which
 * clamps the numeric inputs, edits or replaces the URL list, and drops any URL that UrlFilter
 * reports as blocked. Each URL edit records the affected URLs in changedUrls, which a caller reads
 * through getChangedUrls and resets with clearChangedUrls.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.UrlFilter;
import com.zenbefen.android.util.ParseUtils;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image Widget class.
 *
 */
public class Image extends OnePinWidget {

    public static final String ASSETS_PREFIX = "assets://";
    public static final String ASSETS_SCHEME = "assets";
    public static final String ASSETS_URI = "file:///android_asset/";

    public enum ImageSource {
        URL, ALBUM, PREDEFINED
    }

    public enum ImageScaling {
        NONE, FILL, FIT
    }

    private ImageSource source = ImageSource.URL;
    private ImageScaling scaling = ImageScaling.FIT;

    private String[] urls = new String[0];
    private int opacity = 100;
    private int scale = 100;
    private int rotation = 0;

    /**
     * Excluded from Java serialization; null when no URL change is pending or when the list was
     * cleared while already empty.
     */
    private transient String[] changedUrls;

    public Image() {
        super(WidgetType.IMAGE);
    }

    @Override
    public void clear() {
        // This override resets only the numeric settings; source, scaling and the URL list are not
        // touched here.
        super.clear();

        this.opacity = 100;
        this.scale = 100;
        this.rotation = 0;
    }

    public void clearChangedUrls() {
        changedUrls = null;
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof Image) {
            Image image = (Image) w;
            this.source = image.source;
            this.scaling = image.scaling;
            this.urls = ArrayUtils.clone(image.urls);
            this.opacity = image.opacity;
            this.scale = image.scale;
            this.rotation = image.rotation;
        }
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public ImageSource getSource() {
        return source;
    }

    public String[] getUrls() {
        return urls;
    }

    @Override
    public boolean isChanged(Project project) {
        // Opacity, scale and rotation take no part in the change check.
        return (source != ImageSource.URL ||
                scaling != ImageScaling.FIT ||
                urls.length != 0) ||
                super.isChanged(project);
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case OPACITY: {
                // Parsed with a fallback of 100, then clamped to 0..100: "150" gives 100 and "-5"
                // gives 0.
                opacity = ParseUtils.parseIntOrDefault(value, 100);
                opacity = Math.min(100, opacity);
                opacity = Math.max(opacity, 0);
                return true;
            }
            case SCALE: {
                // Same clamp as opacity, but an unparsable value falls back to 0 instead of 100.
                scale = ParseUtils.parseIntOrDefault(value, 0);
                scale = Math.min(100, scale);
                scale = Math.max(scale, 0);
                return true;
            }
            case ROTATION: {
                rotation = ParseUtils.parseIntOrDefault(value, 0);
                return true;
            }
            case URL: {
                String[] splittedValues = HardwareMessage.split(value);
                int len = splittedValues.length;
                // A lone "clr", in any case, empties the list and reports the old URLs as changed,
                // or null if there were none.
                if (len == 1 && "clr".equalsIgnoreCase(splittedValues[0])) {
                    changedUrls = urls.length != 0 ? ArrayUtils.clone(urls) : null;
                    urls = new String[0];
                    return true;
                } else if (len == 2) {
                    // index sent by hardware is 1-based
                    int index = ParseUtils.parseIntOrDefault(splittedValues[0], 0) - 1;
                    // Example: index "2" becomes slot 1. An index outside the current list, or a
                    // blocked URL, changes nothing, yet the call still returns true so the
                    // property counts as handled.
                    if (index >= 0 && index < urls.length) {
                        String url = splittedValues[1];
                        if (!UrlFilter.isBlocked(url)) {
                            urls[index] = url;
                            changedUrls = new String[]{splittedValues[1]};
                        }
                    }
                    return true;
                }
                // Any other number of parts is rejected.
                return false;
            }
            case URLS: {
                String[] splittedValues = HardwareMessage.split(value);
                int len = splittedValues.length;
                if (len == 1 && "clr".equalsIgnoreCase(splittedValues[0])) {
                    changedUrls = urls.length != 0 ? ArrayUtils.clone(urls) : null;
                    urls = new String[0];
                    return true;
                } else if (len == 2) {
                    // With two parts the meaning depends on which one starts with "http": the
                    // first means both are a new two-URL list; otherwise the second means a
                    // 1-based index and URL as in the URL case; neither means nothing changes, yet
                    // true is returned.
                    if (splittedValues[0].startsWith("http")) {
                        urls = withoutBlockedUrls(splittedValues);
                        changedUrls = ArrayUtils.clone(urls);
                    } else if (splittedValues[1].startsWith("http")) {
                        int index = ParseUtils.parseIntOrDefault(splittedValues[0], 0) - 1;
                        if (index >= 0 && index < urls.length) {
                            String url = splittedValues[1];
                            if (!UrlFilter.isBlocked(url)) {
                                urls[index] = url;
                                changedUrls = new String[]{url};
                            }
                        }
                    }
                    return true;
                } else if (len > 0) {
                    urls = withoutBlockedUrls(splittedValues);
                    changedUrls = ArrayUtils.clone(urls);
                    return true;
                }
                // Reached only when the value splits into zero parts.
                return false;
            }
        }
        return super.setProperty(property, value);
    }

    private static String[] withoutBlockedUrls(String[] values) {
        // Keeps the input order and drops each URL that UrlFilter blocks; the result may be
        // shorter than the input, or empty.
        List<String> allowed = new ArrayList<>(values.length);
        for (String value : values) {
            if (!UrlFilter.isBlocked(value)) {
                allowed.add(value);
            }
        }
        return allowed.toArray(new String[0]);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

}
