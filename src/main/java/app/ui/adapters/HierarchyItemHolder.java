/*
 * Row holder for one organization in an indented tree list. The constructor styles the text once,
 * and bindItem sets the name, indents the row by its nesting depth and marks it selected or not.
 */
package app.ui.adapters;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.organization.databinding.OrganizationListItemBinding;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

class HierarchyItemHolder extends RecyclerView.ViewHolder {

    private final OrganizationListItemBinding binding;

    HierarchyItemHolder(OrganizationListItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        ThemedTextView.applyStyle(binding.getRoot(), appTheme, textStyle);

        // A state list takes its first matching entry, so selected rows use the primary color and
        // the empty state set catches every other row with the style's own color.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected}, new int[]{}
        }, new int[]{
                appTheme.getPrimaryColor(), appTheme.parseColor(textStyle)
        });
        binding.getRoot().setTextColor(colorStateList);
    }

    void bindItem(String orgName, int depth, boolean isSelected) {
        TextView textView = binding.getRoot();
        textView.setText(orgName);

        // Each nesting level below the first adds half of the base indent
        int padding = OSUtil.dpToPx(56.0f, textView.getContext());
        // Example: if 56dp converts to 168px, depth 1 gives 168, depth 2 gives 252 and depth 3
        // gives 336; padding / 2 is integer division.
        int startMargin = padding + padding / 2 * (depth - 1);

        textView.setPaddingRelative(
                startMargin,
                textView.getPaddingTop(),
                textView.getPaddingEnd(),
                textView.getPaddingBottom()
        );

        // The selected state picks the color from the state list set in the constructor.
        textView.setSelected(isSelected);
    }

}
