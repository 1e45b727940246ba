/*
 * Shows one data stream as a list row with its label and a check icon, and reports taps on the row
 * to a StreamValueAdapter.ValueChangeListener as an adapter position. Subclasses add a value
 * editor to the row and extend bind and applyTheme by calling the super versions first. The
 * listener is set after construction and may stay null, in which case clicks are ignored.
 */
package cc.zenbefen.automation.widget.items;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.resources.ViewIds;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;

class BaseStreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView checkIcon;
    private ThemedTextView titleText;

    private StreamValueAdapter.ValueChangeListener listener;

    BaseStreamViewHolder(View view) {
        super(view);
        checkIcon = view.findViewById(ViewIds.check);
        titleText = view.findViewById(ViewIds.title);
        view.setOnClickListener(this);
    }

    StreamValueAdapter.ValueChangeListener getListener() {
        return listener;
    }

    void setListener(StreamValueAdapter.ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The device value is not used here; subclasses read it to show the stream's current value.
     */
    void bind(DataStream dataStream, boolean checked, DataStreamIdValue device) {
        checkIcon.setSelected(checked);
        titleText.setText(dataStream.getLabel());
    }

    void applyTheme(AppTheme appTheme) {
        // Light themes get the light colour as row background and dark themes the dark one.
        int background = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        itemView.setBackgroundColor(background);

        titleText.applyThemedStyleByName(appTheme, appTheme.devices.getNameTextStyle());
        titleText.setTextColor(ThemeColor.PRIMARY.colorOf(appTheme));

        checkIcon.setImageDrawable(ThemeStyler.createSecondaryCheckIconDrawable(checkIcon.getContext(), appTheme, ThemeColor.SECONDARY, true));
    }

    @Override
    public void onClick(View v) {
        // Child views that use this holder as their click listener also arrive here. Only the row
        // itself toggles its check.
        if (v != itemView) {
            return;
        }

        if (listener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder is detached or
            // awaiting layout, and that value is passed on as is.
            listener.onCheckChanged(getAdapterPosition());
        }
    }

}
