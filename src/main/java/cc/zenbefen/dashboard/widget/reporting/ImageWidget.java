/*
 * Shows one image from a model's URL list, chosen by using the model's value as an index, with the
 * model's scaling, opacity, scale and rotation. The image view is found in initViews and reset in
 * clearViews. When the URL list is empty, the view is reset instead of loading anything.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;

/**
 * UI Class describes image widget.
 */
public class ImageWidget extends WidgetBase {

    private ImageWidgetView imageView;

    public ImageWidget() {
        super(LayoutIds.control_image);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);
        updateTitle(rootView, widget);

        Image imageWidget = (Image) widget;
        String[] urls = imageWidget.getUrls();
        int length = urls.length;
        if (length == 0) {
            imageView.reset();
        } else {
            // The value is parsed as an index; a non-number gives 0, and an index outside the list
            // is also replaced by 0. With three URLs, "2" shows the third image, while "5" or "-1"
            // show the first.
            int index = ParseUtils.parseIntOrDefault(imageWidget.getValue(), 0);
            if (index < 0 || index >= length) {
                index = 0;
            }

            imageView.setImageWithTransform(urls[index],
                    imageWidget.getScaling(),
                    imageWidget.getOpacity(),
                    imageWidget.getScale(),
                    imageWidget.getRotation());
        }
    }

    /**
     * The theme is not applied; the image is drawn only from model settings.
     */
    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {

    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View rootView, @NonNull Project project, @NonNull Widget widget) {
        imageView = rootView.findViewById(ViewIds.image);
    }

    @Override
    protected void clearViews(View view) {
        // The view is reset before the field is cleared, the same step taken for an empty URL
        // list.
        imageView.reset();
        imageView = null;
    }
}
