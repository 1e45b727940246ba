package cc.zenbefen.shell.widget.timeline;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The ViewHolder containing leaf node that represents the end of the timeline.
 */
class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Has no binding; the row shows only the inflated footer layout.
     */
    FooterViewHolder(View footer) {
        super(footer);
    }
}
