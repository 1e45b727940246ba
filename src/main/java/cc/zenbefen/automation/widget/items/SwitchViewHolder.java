/*
 * On/off stream row: a switch is shown and enabled only while the row is checked, and it shows
 * DataStreamIdValue.isOn for the stream. A user toggle reports setBoolValue with the adapter
 * position. Taps on the row itself still go through the base class and toggle the row's check.
 */
package cc.zenbefen.automation.widget.items;

import android.view.View;

import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import app.resources.ViewIds;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

class SwitchViewHolder extends BaseStreamViewHolder implements SmallSwitchButton.OnSmallCheckedChangeListener {

    private SmallSwitchButton switchButton;

    SwitchViewHolder(View view) {
        super(view);

        switchButton = view.findViewById(ViewIds.switch_button);
        int paddingTop = OSUtil.dpToPx(18, view.getContext());
        int paddingBottom = OSUtil.dpToPx(30, view.getContext());
        // The 18dp value is passed for three of the four edges and the 30dp value for the
        // remaining one. The expander is re-run on each layout of the switch.
        switchButton.addOnLayoutChangeListener(new HitAreaExpander(switchButton, view, paddingTop, paddingBottom, paddingTop, paddingTop));
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    void bind(DataStream dataStream, boolean checked, DataStreamIdValue device) {
        super.bind(dataStream, checked, device);

        if (checked) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        } else {
            switchButton.setVisibility(View.GONE);
            // A hidden switch is also disabled, so it cannot be toggled while the row is
            // unchecked.
            switchButton.setEnabled(false);
        }

        // Detaching the listener keeps a rebind from calling setBoolValue with the state being
        // restored; it is reattached after.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(DataStreamIdValue.isOn(dataStream, device));
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        switchButton.onThemeChanged(appTheme);
    }

    @Override
    public void onCheckedChanged(SmallSwitchButton button, boolean checked) {
        StreamValueAdapter.ValueChangeListener listener = getListener();
        if (listener != null) {
            listener.setBoolValue(getAdapterPosition(), checked);
        }
    }
}
