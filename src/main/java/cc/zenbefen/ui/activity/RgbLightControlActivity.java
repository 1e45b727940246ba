/*
 * Lets the user recolour the widget's animation colours one at a time on a working copy of its
 * colour array. onWidgetLoaded adds one swatch per colour to colorsLayout, so child i shows
 * colors[i], and selects the first. The picker's listener writes into the selected slot and its
 * swatch, and applyWidgetChanges hands the copy back to the control. findViews must run before
 * onWidgetLoaded, because both the swatch loop and select use the views it finds.
 */
package cc.zenbefen.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.base.ViewIds;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.rgb.RGBView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.util.OSUtil;

/**
 * Edits the animation colours of an RGB light control: each colour is a swatch, and the colour
 * field below changes the selected one. Saving writes the colour pin.
 */
public class RgbLightControlActivity extends AbstractEditActivity<RgbLightControl> {

    private LinearLayout colorsLayout;
    private RGBView rgbView;
    /**
     * Starts empty, so the loops and the length checks still work when the control has no
     * animation colours.
     */
    private int[] colors = new int[0];
    private int selectedIndex;

    /**
     * Indexes both colors and the children of colorsLayout, which line up because swatches are
     * added in colour order.
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_rgb_light_control;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.RGB_LIGHT_CONTROL;
    }

    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        colorsLayout = findViewById(R.id.layout_animation_colors);
        rgbView = findViewById(ViewIds.select_color);
        // Both moving and releasing the picker write to the selected slot, so the swatch follows a
        // drag as it happens.
        rgbView.setOnColorChangedListener(new RGBView.OnColorChangedListener() {
            @Override
            public void onColorMoved(RGBView view, int rgb) {
                setSelectedColor(rgb);
            }

            @Override
            public void onColorReleased(RGBView view, int rgb) {
                setSelectedColor(rgb);
            }
        });
    }

    @Override
    protected void onWidgetLoaded(RgbLightControl control) {
        super.onWidgetLoaded(control);
        if (control.getAnimationColors() != null) {
            // The clone keeps edits off the control's own array until applyWidgetChanges stores
            // them.
            colors = control.getAnimationColors().clone();
        }
        // Swatches are 48 dp squares with a quarter-size gap; for example, 96 px squares get a 24
        // px end margin.
        int size = OSUtil.dpToPx(48, this);
        for (int i = 0; i < colors.length; i++) {
            // The listener needs a final copy of the loop index.
            final int index = i;
            View swatch = new View(this);
            swatch.setBackgroundColor(colors[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 4);
            colorsLayout.addView(swatch, params);
        }
        // select reads colors[index], so it is skipped when there are no colours.
        if (colors.length > 0) {
            select(0);
        }
    }

    /**
     * Shows the chosen swatch at full alpha and the others at 0.4, then loads its colour into the
     * picker.
     */
    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < colorsLayout.getChildCount(); i++) {
            colorsLayout.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
        rgbView.setColor(colors[index]);
    }

    private void setSelectedColor(int rgb) {
        // With no colours, selectedIndex 0 would be out of range for both the array and the
        // layout.
        if (colors.length == 0) {
            return;
        }
        colors[selectedIndex] = rgb;
        colorsLayout.getChildAt(selectedIndex).setBackgroundColor(rgb);
    }

    @Override
    protected void applyWidgetChanges(RgbLightControl control) {
        control.setAnimationColors(colors);
        // Pin 0 is written only when it is set, and the write is marked immediate.
        if (control.isPinNotEmpty(0)) {
            WriteValueAction action = WriteValueAction.obtain(control, 0, projectId);
            action.setImmediate(true);
            sendServerAction(action);
        }
    }
}
