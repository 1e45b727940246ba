/*
 * Binds an IconButtonGroupLayout, the holder's item view, either to a live Group with its template
 * or to the template alone for a preview. Both paths re-theme only when the theme name changes.
 * They then set columns and alignment before handing data to the layout. bindGroupListener passes
 * the control-change callback straight through to the layout.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.groups.IconButtonGroupTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

/**
 * View holder for icon button group.
 *
 */
class IconButtonGroupViewHolder extends RecyclerView.ViewHolder {

    private IconButtonGroupLayout layout;

    IconButtonGroupViewHolder(View view) {
        super(view);
        // The cast throws ClassCastException unless the item view is an IconButtonGroupLayout.
        layout = (IconButtonGroupLayout) view;
    }

    public void bindGroupListener(OnGroupControlDataStreamChangedListener listener) {
        layout.setOnGroupControlDataStreamChangedListener(listener);
    }

    public void bindGroup(@NonNull Group group,
                          @NonNull IconButtonGroupTemplate template,
                          TextAlignment alignment, int columns, @NonNull String themeName) {
        // Skips the theme lookup when the layout already carries this theme name; TextUtils.equals
        // also treats two nulls as equal.
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.bindGroup(template, group);
    }

    public void bindTemplate(@NonNull IconButtonGroupTemplate template,
                             TextAlignment alignment, int columns, @NonNull String themeName) {
        if (!TextUtils.equals(themeName, layout.getThemeName())) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            layout.onThemeChanged(theme);
        }
        layout.setColumns(columns);
        layout.setAlignment(alignment);
        layout.bindTemplate(template);
    }

}
