/*
 * Video widget model holding a stream URL, a forceTCP flag and a transient playWhenReady flag that
 * starts as true. The URL can be set directly or through setProperty with WidgetProperty.URL.
 * isValidUrl checks a candidate address with Apache Commons UrlValidator, limited to three
 * schemes. copy and isChanged cover the URL and forceTCP, and any non-empty URL counts as a
 * change.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.validator.routines.UrlValidator;

public final class Video extends OnePinWidget {

    private String url;
    private boolean forceTCP;

    private transient boolean playWhenReady = true;

    public Video() {
        super(WidgetType.VIDEO);
    }

    public static boolean isValidUrl(String url) {
        String[] schemes = {"http", "https", "rtsp"};
        return new UrlValidator(schemes).isValid(url);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        // playWhenReady is not copied; the target keeps its own value.
        if (w instanceof Video) {
            Video video = (Video) w;
            this.forceTCP = video.forceTCP;
            this.url = video.url;
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isChanged(Project project) {
        // TextUtils.isEmpty treats both null and "" as empty, so only an actual address marks the
        // widget as changed.
        if (!TextUtils.isEmpty(url)) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isForceTCP() {
        return forceTCP;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setForceTCP(boolean forceTCP) {
        this.forceTCP = forceTCP;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Returning true tells the caller that the URL property was handled here; all other
        // properties are passed to the base class.
        if (property == WidgetProperty.URL) {
            this.url = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Video{" +
                ", id='" + getId() + "'" +
                ", url='" + url + "'" +
                ", forceTCP=" + forceTCP +
                ", playWhenReady=" + playWhenReady +
                '}';
    }
}
