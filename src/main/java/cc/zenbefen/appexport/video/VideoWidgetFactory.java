/*
 * Widget creator that handles only WidgetType.VIDEO. create builds a new VideoControlView for it
 * and returns null for every other type, and supports answers true for that type alone, so the two
 * methods agree.
 */
package cc.zenbefen.appexport.video;

import android.content.Context;

import cc.zenbefen.appexport.video.control.VideoControlView;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.dashboard.widget.WidgetFactory;

import com.zenbefen.android.model.enums.WidgetType;

public class VideoWidgetFactory implements WidgetFactory.WidgetCreator {

    /**
     * Each call returns a fresh instance.
     */
    public static VideoWidgetFactory create() {
        return new VideoWidgetFactory();
    }

    @Override
    public WidgetBase create(Context context, WidgetType type) {
        if (type == WidgetType.VIDEO) {
            return new VideoControlView();
        }
        return null;
    }

    @Override
    public boolean supports(WidgetType type) {
        return (type == WidgetType.VIDEO);
    }

}
