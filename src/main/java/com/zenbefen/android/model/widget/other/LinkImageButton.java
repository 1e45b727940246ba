/*
 * A pinless widget that opens a URL from an image button. It keeps the link, the on and off image
 * addresses, the scaling mode and the browser display flags. copy mirrors those fields from
 * another LinkImageButton after the parent copy. isChanged reports any non-default flag or
 * scaling, or any non-empty address, before it asks the parent. A target id is held only in memory
 * through the TargetIDWidget getter and setter.
 */
package com.zenbefen.android.model.widget.other;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.TargetIDWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.google.gson.annotations.SerializedName;

public class LinkImageButton extends NoPinWidget implements TargetIDWidget {

    public static final String DEVICE_ID_PATTERN = "/deviceID/";
    private String url;
    private Image.ImageScaling scaling = Image.ImageScaling.FIT;
    private boolean showAddressBar = false;
    private boolean showNavigationBar = true;
    private boolean allowInBrowser = false;

    /**
     * Gson reads and writes this field as onButtonImage, and offImageUrl below as offButtonImage,
     * so the JSON names differ from the field names.
     */
    @SerializedName("onButtonImage")
    private String onImageUrl;
    @SerializedName("offButtonImage")
    private String offImageUrl;

    /**
     * Being transient keeps this out of Gson output, so a deserialized widget has 0 until
     * setTargetId is called. copy does not carry it over either.
     */
    private transient int targetId = 0;

    public LinkImageButton() {
        super(WidgetType.LINK_IMAGE_BUTTON);
    }

    @Override
    public void copy(Widget src) {
        super.copy(src);

        // Only a LinkImageButton source supplies these fields. Any other widget type leaves them
        // as they were after the parent copy.
        if (src instanceof LinkImageButton) {
            LinkImageButton widget = (LinkImageButton) src;
            this.url = widget.url;
            this.onImageUrl = widget.onImageUrl;
            this.offImageUrl = widget.offImageUrl;
            this.scaling = widget.scaling;
            this.showAddressBar = widget.showAddressBar;
            this.showNavigationBar = widget.showNavigationBar;
            this.allowInBrowser = widget.allowInBrowser;
        }
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public Image.ImageScaling getScaling() {
        return scaling;
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    @Override
    public boolean isChanged(Project project) {
        // Text fields count as changed as soon as they are non-empty: a url of a single character
        // makes the widget changed. Null and empty strings are treated the same.
        if (showAddressBar || !showNavigationBar || allowInBrowser
                || scaling != Image.ImageScaling.FIT
                || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(onImageUrl)
                || !TextUtils.isEmpty(offImageUrl)) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    public void setScaling(Image.ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
