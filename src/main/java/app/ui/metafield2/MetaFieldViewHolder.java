/*
 * Base holder for one meta field row: a title, a selectable value text, a trailing arrow and a
 * separator. bind fills the value with the field's text or, when that text is empty, with a
 * type-specific hint. It uses the selected state to tell the two apart, because applyTheme
 * installs a colour list that draws selected text in full colour and unselected text dimmed.
 * applyTheme must run before bind for those colours to exist, and the adapters call it when they
 * create the holder.
 */
package app.ui.metafield2;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.widget.TextLinkMovement;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

class MetaFieldViewHolder extends RecyclerView.ViewHolder {

    protected Separator separator;
    protected LabelTextView title;
    private ImageView arrow;
    private ThemedTextView value;

    MetaFieldViewHolder(View itemView) {
        super(itemView);

        separator = itemView.findViewById(ViewIds.separator);
        title = itemView.findViewById(ViewIds.title);
        value = itemView.findViewById(ViewIds.value);
        arrow = itemView.findViewById(ViewIds.arrow);

        // A tap on the value reaches the row only when no text is selected, so selecting text
        // inside the value does not also open the field.
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
                    // no text selected: pass the click on to the row
                    ((View) v.getParent()).performClick();
                }
            }
        });
    }

    void bind(MetaFieldItem item) {
        boolean add;

        boolean isEmpty = TextUtils.isEmpty(item.text);

        // Text with a line break gets 4dp of top padding, and all other cases reset the top
        // padding to zero. Both checks skip the call when the padding already matches.
        if (!isEmpty && item.text.toString().contains("\n")) {
            value.setText(item.text);
            if (value.getPaddingTop() == 0) {
                value.setPaddingRelative(0, OSUtil.dpToPx(4.0f, value.getContext()), 0, 0);
            }
            value.setSelected(true);
        } else {
            // Empty text shows a hint instead. List and Table hints include the field name, and
            // Location uses the organization's location term when one is set. The value is left
            // unselected so the hint draws dimmed.
            if (isEmpty) {
                switch (item.type) {
                    case DeviceReference:
                        value.setText(StringIdRes.hint_metafield_no_references);
                        break;
                    case Tz:
                        value.setText(StringIdRes.hint_metafield_no_tz);
                        break;
                    case List:
                    case Table:
                        value.setText(value.getResources().getString(StringIdRes.hint_metafield_list, item.name));
                        break;
                    case Location:
                        Organization organization = UserProfile.INSTANCE.getOrganization();
                        if (organization != null && organization.getLocationTerm() != null) {
                            value.setText(value.getResources().getString(StringIdRes.hint_metafield_no_location, organization.getLocationTerm().term));
                        } else {
                            value.setText(StringIdRes.hint_metafield_empty);
                        }
                        break;
                    default:
                        value.setText(StringIdRes.hint_metafield_empty);
                }
                value.setSelected(false);
            } else {
                value.setText(item.text);
                value.setSelected(true);
            }
            if (value.getPaddingTop() != 0) {
                value.setPaddingRelative(0, 0, 0, 0);
            }
        }

        // Contact fields make their links tappable. Other rows clear the movement method and the
        // value's click, long-click and link flags.
        if (item.contactEnabled) {
            value.setLinksClickable(true);
            value.setMovementMethod(TextLinkMovement.getInstance());
        } else {
            value.setMovementMethod(null);
            value.setLongClickable(false);
            value.setClickable(false);
            value.setLinksClickable(false);
        }

        if (item.multiLine) {
            value.setSingleLine(false);
        } else {
            value.setSingleLine();
        }

        // Disabled fields hide the arrow but keep its space (INVISIBLE, not GONE), so the row
        // layout stays aligned. Visibility changes only when it differs from the current state.
        if (item.disabled) {
            add = arrow.getVisibility() != View.INVISIBLE;
            if (add) {
                arrow.setVisibility(View.INVISIBLE);
            }
        } else {
            add = arrow.getVisibility() != View.VISIBLE;
            if (add) {
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        separator.onThemeChanged(theme);
        title.applyTheme(theme);

        TextStyle textStyle = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        value.applyThemedStyle(theme, textStyle);
        int accentColor = theme.parseColor(textStyle);
        // Unselected text uses the same colour at half the style's alpha. The selected state maps
        // to the full accent colour, and the default state maps to this one.
        int normalColor = theme.parseColor(textStyle, 0.5f * textStyle.getAlpha());
        ColorStateList colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_selected}, new int[0]},
                new int[]{accentColor, normalColor});
        value.setTextColor(colorStateList);
        arrow.setColorFilter(theme.parseColor(textStyle));
    }

}
