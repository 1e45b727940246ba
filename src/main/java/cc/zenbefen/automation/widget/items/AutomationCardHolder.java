/*
 * Shows one automation as a card: an icon loaded through Picasso, a title, and a description in
 * which inline color codes are drawn as colored dots. The constructor sets the rounded outline,
 * clipping and elevation once. applyTheme styles the texts from an AppTheme, and bind fills the
 * views from an entry using a pattern supplied by the adapter. clearImage cancels a pending icon
 * load when the adapter recycles the holder.
 */
package cc.zenbefen.automation.widget.items;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.BoolIds;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.ViewIds;

import cc.zenbefen.widget.RoundedOutlineProvider;
import cc.zenbefen.widget.spans.CircleSpan;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.util.OSUtil;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AutomationCardHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    ThemedTextView title;
    ThemedTextView description;

    AutomationCardHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(ViewIds.automation_image);
        title = itemView.findViewById(ViewIds.automation_title);
        description = itemView.findViewById(ViewIds.automation_description);

        // The outline uses a 6dp corner radius; clipToOutline makes the card's content clip to
        // that rounded shape.
        itemView.setOutlineProvider(new RoundedOutlineProvider(OSUtil.dpToPxFloat(6, itemView.getContext())));
        itemView.setClipToOutline(true);
        itemView.setElevation(itemView.getResources().getDimensionPixelSize(DimenRes.tile_elevation));
    }

    void applyTheme(AppTheme appTheme) {
        this.itemView.setBackgroundColor(appTheme.projectSettings.getBackgroundColor(appTheme));

        title.applyThemedStyleByName(appTheme, appTheme.devices.getNameTextStyle());
        title.setTextColor(appTheme.getLightColor());

        description.applyThemedStyleByName(appTheme, appTheme.devices.getDescriptionTextStyle());
        // This overrides the typeface and size set by the themed style on the line above, so the
        // order has to stay: style first, then the font, then the 16sp size.
        description.setTypeface(FontsManager.getInstance().loadTypeface(description.getContext(), "Helvetica-Neue"));
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    void clearImage() {
        Picasso.get().cancelRequest(icon);
        // Besides cancelling the icon request, the title background is cleared.
        title.setBackground(null);
    }

    void bind(@NonNull AutomationListEntry entry, Pattern pattern) {
        // clearImage cancels this same request, which keeps a recycled card from receiving a late
        // image meant for an earlier entry.
        Picasso.get().load(entry.getIcon()).into(icon);

        title.setText(entry.getName());

        String viewText = entry.getViewText();
        if (TextUtils.isEmpty(viewText)) {
            description.setText("");
        } else {
            // Each pattern match is replaced by two spaces carrying a CircleSpan in the parsed
            // color, and the text between matches is copied unchanged. Example: "Set #FF0000 now"
            // becomes "Set ", then a red dot over two spaces, then " now".
            Matcher matcher = pattern.matcher(viewText);

            SpannableStringBuilder strBuilder = new SpannableStringBuilder();
            int startIndex = 0;
            while (matcher.find()) {
                int start = matcher.start();
                strBuilder.append(viewText.substring(startIndex, start));
                startIndex = matcher.end();
                String tempHex = viewText.substring(start, startIndex);
                ColorValue colorValue = ColorValue.parse(tempHex);

                int validStart = strBuilder.length();
                String circleText = "  ";
                strBuilder.append(circleText);
                int color = colorValue.getColor();
                if (!colorValue.isRgb() && description.getResources().getBoolean(BoolIds.rgb_white_only_mode)) {
                    color = ContextCompat.getColor(description.getContext(), ColorRes.rgb_white_only_color);
                }
                strBuilder.setSpan(new CircleSpan(color), validStart, strBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Every match is at least seven characters long, so startIndex is still 0 only when
            // nothing matched and the whole text is copied; otherwise only the tail after the last
            // match is appended, if there is one.
            if (startIndex == 0) {
                strBuilder.append(viewText);
            } else if (startIndex < viewText.length()) {
                strBuilder.append(viewText.substring(startIndex));
            }

            description.setText(strBuilder);
        }
    }

}
