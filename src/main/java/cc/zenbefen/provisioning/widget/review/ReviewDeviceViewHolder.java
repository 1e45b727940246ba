/*
 * Shows one device template as a card with its name, an image, a nested list of its fields, and an
 * action view whose tap the adapter turns into a fields callback. The constructor wires the views
 * and the inner list once, and applyTheme styles the card from the theme that is current at
 * creation. bindDevice fills the card for each position and stores that position as the action
 * view's tag for the adapter's click listener.
 */
package cc.zenbefen.provisioning.widget.review;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.provisioning.ViewIds;

import app.ui.widgets.SpacingItemDecoration;
import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.DimenIds;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.view.ViewCompat;

class ReviewDeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-visible so the adapter can cancel pending image loads when the holder is recycled.
     */
    ImageView imageView;
    private ThemedTextView titleView;
    private Separator separator;
    private ThemedTextView actionView;
    private ReviewMetaAdapter metaAdapter;

    ReviewDeviceViewHolder(View view, View.OnClickListener itemClickListener) {
        super(view);

        imageView = view.findViewById(ViewIds.image);
        titleView = view.findViewById(ViewIds.title);
        separator = view.findViewById(ViewIds.separator);
        actionView = view.findViewById(ViewIds.action);
        // The shared listener reads the tag set in bindDevice, so a tap does nothing until the
        // holder has been bound.
        actionView.setOnClickListener(itemClickListener);

        RecyclerView metaView = view.findViewById(ViewIds.metafields);
        metaAdapter = new ReviewMetaAdapter();
        metaView.setHasFixedSize(false);
        metaView.setLayoutManager(new LinearLayoutManager(metaView.getContext(), RecyclerView.VERTICAL, false));
        // The inner list does not take part in nested scrolling, which leaves scrolling to the
        // outer list.
        metaView.setNestedScrollingEnabled(false);
        int offsetPx = metaView.getResources().getDimensionPixelSize(DimenIds.block_padding);
        metaView.addItemDecoration(new SpacingItemDecoration(offsetPx));
        metaView.setAdapter(metaAdapter);

        // Change animations are turned off so the full refresh from ReviewMetaAdapter.setFields
        // redraws rows in place instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = metaView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    void bindDevice(@NonNull MetaTemplateStore.MetaTemplate template,
                    @Nullable String defaultImageUrl,
                    @NonNull String imageBaseUrl) {
        MetaField[] metaFields = template.getFields();

        // Only the first TableMetaField is checked; its selected image, if present, replaces the
        // default image.
        TableMetaField imageMetaField = null;
        for (MetaField metaField : metaFields) {
            if (metaField instanceof TableMetaField) {
                imageMetaField = (TableMetaField) metaField;
                break;
            }
        }

        titleView.setText(template.getName());

        String imageUrl = defaultImageUrl;
        if (imageMetaField != null && imageMetaField.getSelectedImage() != null) {
            // Plain concatenation: the base URL and the selected image value are joined with
            // nothing in between.
            imageUrl = imageBaseUrl + imageMetaField.getSelectedImage();
        }

        // With no URL at all (a null or empty default and no selected image), the local default
        // icon is set directly and no network load is made.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(
                    DeviceIcons.getDrawable(imageView.getContext(), DeviceIcons.getDefault()));
        } else {
            RequestCreator creator = Picasso.get().load(imageUrl);
            // The same default icon is shown if loading fails.
            creator.error(DeviceIcons.getDrawable(imageView.getContext(), DeviceIcons.getDefault()));
            creator.into(imageView);
        }

        metaAdapter.setFields(metaFields);

        // The adapter's click listener uses this stored position as the key into its device map.
        actionView.setTag(getAdapterPosition());
    }

    /**
     * Called once when the holder is created, so the card keeps the theme that was current at that
     * time.
     */
    void applyTheme() {
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();

        separator.onThemeChanged(appTheme);

        //card style
        ProvisioningStyle.DeviceSetupScreenStyle setupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();

        titleView.applyThemedStyle(appTheme, setupScreenStyle.getRecentDeviceNameTextStyle());
        actionView.applyThemedStyle(appTheme, appTheme.provisioning.getAddDeviceButtonTextStyle());

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        background.setCornerRadius(OSUtil.dpToPxFloat(
                setupScreenStyle.getRecentDeviceCornersRadius(), itemView.getContext()));
        itemView.setBackground(background);

        ShadowStyle shadowStyle = appTheme.getShadowStyle(setupScreenStyle.getRecentElementShadow());
        // Elevation is only set when the theme resolves a shadow style; otherwise the view keeps
        // its existing elevation.
        if (shadowStyle != null) {
            ViewCompat.setElevation(itemView, shadowStyle.getElevation(itemView.getContext()));
        }

        // The icon area gets its own background color and alpha, separate from the card fill.
        imageView.setBackgroundColor(
                appTheme.parseColor(setupScreenStyle.getRecentDeviceIconBgColor(), setupScreenStyle.getRecentDeviceIconBgAlpha()));
    }
}
