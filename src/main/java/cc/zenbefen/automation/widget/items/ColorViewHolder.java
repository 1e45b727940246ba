/*
 * Adds an oval colour swatch to the stream row, showing the stream's current colour and visible
 * only while the row is checked. The holder is also the swatch's click listener, so a swatch tap
 * first reaches the base onClick, which ignores it because the view is not the row. It then
 * reports onItemClick with the adapter position.
 */
package cc.zenbefen.automation.widget.items;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.resources.BoolIds;
import app.resources.ColorRes;
import app.resources.ViewIds;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

class ColorViewHolder extends BaseStreamViewHolder {

    private ImageView colorButton;
    private GradientDrawable colorDrawable;

    ColorViewHolder(View view) {
        super(view);
        colorButton = view.findViewById(ViewIds.color_button);
        colorButton.setOnClickListener(this);
        // One drawable is created per holder and reused: bind only recolours it, and applyTheme
        // only sets its outline.
        colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorButton.setImageDrawable(colorDrawable);
        // The applyTheme override reads colorDrawable and colorButton, so both must be assigned
        // before this call.
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    void bind(DataStream dataStream, boolean checked, DataStreamIdValue device) {
        super.bind(dataStream, checked, device);

        if (checked) {
            colorButton.setVisibility(View.VISIBLE);
        } else {
            colorButton.setVisibility(View.GONE);
        }

        // Any value that is not a String, including null, shows the default colour.
        if (device.getValue() instanceof String) {
            ColorValue colorValue = ColorValue.parse((String) device.getValue());
            if (colorValue.isRgb()) {
                colorDrawable.setColor(colorValue.getColor());
            } else {
                boolean rgbWhiteOnly = colorButton.getResources().getBoolean(BoolIds.rgb_white_only_mode);
                // For parsed values that are not RGB, a true rgb_white_only_mode resource replaces
                // the parsed colour with a fixed colour resource.
                if (rgbWhiteOnly) {
                    colorDrawable.setColor(ContextCompat.getColor(colorButton.getContext(), ColorRes.rgb_white_only_color));
                } else {
                    colorDrawable.setColor(colorValue.getColor());
                }
            }
        } else {
            colorDrawable.setColor(ColorValue.DEFAULT_VALUE.getColor());
        }
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        // The outline is 1dp wide, converted to pixels for the current screen density.
        colorDrawable.setStroke(OSUtil.dpToPx(1, colorButton.getContext()), appTheme.getDarkColor(0.5f));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The swatch is GONE while the row is unchecked, and a disabled swatch is skipped here as
        // well.
        if (v.isEnabled() && v == colorButton) {
            StreamValueAdapter.ValueChangeListener listener = getListener();
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
