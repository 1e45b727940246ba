/*
 * Base row holder for lists whose rows each show one string resource, set through bind.
 */
package app.ui.adapters;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

abstract class BaseTitleHolder extends RecyclerView.ViewHolder {

    BaseTitleHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(@StringRes int textResId);

}
