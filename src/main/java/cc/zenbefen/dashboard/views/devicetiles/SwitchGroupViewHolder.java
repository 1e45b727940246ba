/*
 * Binds a SwitchGroupLayout, the holder's item view, to a live Group or to a
 * SwitchWith3LabelsGroupTemplate preview, and turns switch toggles into group control events.
 * bindGroup records the group id. It attaches a lazily created switch listener when the group's
 * first control data stream is a non-empty pin. That listener sends "1" or "0" for control index 0
 * to the listener given to setListener. bindTemplate resets the id to -1, so toggles from a
 * preview are dropped.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for switch group.
 *
 */
class SwitchGroupViewHolder extends RecyclerView.ViewHolder {

    private SmallSwitchButton.OnSmallCheckedChangeListener switchListener;

    private SwitchGroupLayout layout;
    private OnGroupControlDataStreamChangedListener listener;
    /**
     * Id of the bound group, or -1 before any bindGroup and after bindTemplate. The switch
     * listener reads it when a toggle happens.
     */
    private int boundId = -1;

    SwitchGroupViewHolder(View view) {
        super(view);
        layout = (SwitchGroupLayout) view;
    }

    /**
     * A single listener instance is created on first use and shared across all binds of this
     * holder.
     */
    private SmallSwitchButton.OnSmallCheckedChangeListener getSwitchListener() {
        if (switchListener == null) {
            switchListener = new SmallSwitchButton.OnSmallCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmallSwitchButton switchButton,
                                             boolean isChecked) {
                    // Toggles are ignored when no control listener is set or while a preview is
                    // bound.
                    if (listener != null && boundId != -1) {
                        // control data stream index 0 is the switch control
                        listener.onControlChanged(boundId, 0, isChecked ? "1" : "0");
                    }
                }
            };
        }
        return switchListener;
    }

    void setListener(OnGroupControlDataStreamChangedListener listener) {
        this.listener = listener;
    }

    public void bindTemplate(@NonNull SwitchWith3LabelsGroupTemplate template,
                             TextAlignment alignment, int columns, @NonNull String themeName) {
        // Reset first, so a switch listener attached by an earlier bindGroup stops reporting
        // toggles for this preview.
        boundId = -1;
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setColumns(columns);
        layout.setBackgroundColor(template.getTileColor());
        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);
        layout.bindTemplate(template);
    }

    public void bindGroup(@NonNull SwitchWith3LabelsGroupTemplate template,
                          @NonNull Group group,
                          TextAlignment alignment, int columns, @NonNull String themeName) {
        boundId = group.getId();

        // The group's control data stream array must hold at least one entry. The switch listener
        // is attached only when that entry is a non-empty pin.
        if (PinDataStream.isNotEmptyPin(group.getControlDataStreams()[0])) {
            layout.setOnCheckedChangeListener(getSwitchListener());
        }

        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setColumns(columns);
        layout.setBackgroundColor(template.getTileColor());
        layout.setFontSize(template.getFontSize());
        layout.setAlignment(alignment);
        layout.bindGroup(template, group);
    }

}
