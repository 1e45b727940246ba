/*
 * Header row of the review list: the whole row view is one themed text view that shows a group's
 * date label, styled once from the current theme when the holder is created.
 */
package cc.zenbefen.provisioning.widget.review;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

class ReviewHeaderViewHolder extends RecyclerView.ViewHolder {

    private ThemedTextView titleView;

    ReviewHeaderViewHolder(View view) {
        super(view);

        // The root of the inflated layout must itself be a ThemedTextView, or this cast fails.
        titleView = (ThemedTextView) view;
    }

    void bindTitle(@NonNull String title) {
        titleView.setText(title);
    }

    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        titleView.applyThemedStyle(appTheme, appTheme.provisioning.getDeviceSetupScreenStyle().getRecentHeaderTextStyle());
    }
}
