/*
 * Displays one colour set as a swatch drawn by an AnimationModeBackgroundDrawable, which is set as
 * the background of the circle view, with a check mark shown while the set is selected. Clicks
 * pass the bound colours to the listener the adapter sets after each bind. clear drops both when
 * the view is recycled.
 */
package app.ui.widgets.animation;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.views.rgblight.AnimationModeBackgroundDrawable;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

import app.base.DimenIds;
import app.base.ViewIds;

import java.util.Arrays;

class AnimationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private int[] colors;
    private ImageView checkView;
    private AnimationListAdapter.OnAnimationSelectedListener listener;
    private AnimationModeBackgroundDrawable drawable;

    AnimationViewHolder(View view) {
        super(view);
        checkView = view.findViewById(ViewIds.check);
        view.setOnClickListener(this);

        drawable = new AnimationModeBackgroundDrawable();
        // The cut is eleven twelfths of the check size: a 48 px check gives 44.0 px.
        drawable.setCutSize(view.getResources().getDimensionPixelSize(DimenIds.animation_check_size) * 11 / 12f);
        drawable.setStrokeColor(Color.LTGRAY, OSUtil.dpToPx(1f, view.getContext()));
        view.findViewById(ViewIds.circle).setBackground(drawable);

        applyTheme(view, ThemesManager.getInstance().getCurrentTheme());
    }

    private void applyTheme(View view, AppTheme theme) {
        view.setBackgroundColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
        checkView.setImageDrawable(ThemeStyler.createSizedPositiveCheckDrawable(
                checkView.getContext(),
                theme,
                ThemeColor.SECONDARY,
                true,
                view.getResources().getDimensionPixelSize(DimenIds.animation_check_size)));
        // The check image stays in its selected state, and bind shows or hides the whole view
        // instead.
        checkView.setSelected(true);

        drawable.setTileColor(theme.widgetSettings.body.getBackgroundColor(theme));
    }

    void clear() {
        colors = null;
        listener = null;
    }

    void setListener(AnimationListAdapter.OnAnimationSelectedListener listener) {
        this.listener = listener;
    }

    void bind(int[] colors, int mode, boolean selected) {
        // The drawable is only given new colours when the contents differ, which skips redundant
        // work when a row is rebound.
        if (!Arrays.equals(this.colors, colors)) {
            this.colors = colors;
            drawable.setModeAndColors(mode, colors);
        }
        if (selected) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // After clear both are null, so clicks are ignored until the holder is bound again.
        if (listener != null && colors != null) {
            listener.onSelected(colors);
        }
    }

}
