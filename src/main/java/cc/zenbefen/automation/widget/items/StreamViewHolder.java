/*
 * Picker row showing a data stream's label with a check icon. A tap on the row reports the adapter
 * position to StreamPickerAdapter.PositionListener.onPositionClick. Unlike the value-editing rows,
 * bind takes only the stream and its checked flag. The constructor does not apply a theme, so the
 * caller must call applyTheme.
 */
package cc.zenbefen.automation.widget.items;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.resources.ViewIds;

import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;

class StreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView checkIcon;
    private ThemedTextView titleText;

    private StreamPickerAdapter.PositionListener listener;

    StreamViewHolder(View view) {
        super(view);
        checkIcon = view.findViewById(ViewIds.check);
        titleText = view.findViewById(ViewIds.title);
        view.setOnClickListener(this);
    }

    void setListener(StreamPickerAdapter.PositionListener listener) {
        this.listener = listener;
    }

    void bind(DataStream dataStream, boolean checked) {
        // The selected state switches the check drawable set in applyTheme between its states.
        checkIcon.setSelected(checked);
        titleText.setText(dataStream.getLabel());
    }

    void applyTheme(AppTheme appTheme) {
        int background = appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor();
        itemView.setBackgroundColor(background);

        titleText.applyThemedStyleByName(appTheme, appTheme.devices.getNameTextStyle());
        titleText.setTextColor(ThemeColor.PRIMARY.colorOf(appTheme));

        checkIcon.setImageDrawable(ThemeStyler.createPositiveSelectedDrawable(checkIcon.getContext(), appTheme, ThemeColor.SECONDARY));
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the row itself reports a position.
        if (v != itemView) {
            return;
        }

        if (listener != null) {
            // The position may be RecyclerView.NO_POSITION while the holder is detached, and it is
            // passed on unchanged.
            listener.onPositionClick(getAdapterPosition());
        }
    }
}
