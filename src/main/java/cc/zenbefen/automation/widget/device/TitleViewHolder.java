/*
 * Shows one device row through a TitleBlock, which must be the item view itself because the
 * constructor casts it. The background and the title and icon colour styles are applied once, from
 * the theme current when the holder is made; bind only changes the title and icon.
 */
package cc.zenbefen.automation.widget.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.block.TitleBlock;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

class TitleViewHolder extends RecyclerView.ViewHolder {

    private TitleBlock titleBlock;

    TitleViewHolder(View itemView) {
        super(itemView);
        this.titleBlock = (TitleBlock) itemView;

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        itemView.setBackgroundColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
        titleBlock.setTitleColorStyle(ThemeColor.PRIMARY);
        titleBlock.setIconColorStyle(ThemeColor.SECONDARY);
    }

    void bind(String name, String icon) {
        titleBlock.setTitle(name);
        titleBlock.setIcon(icon);
    }
}
