/*
 * Shows one network row in a TitleBlock: the SSID as title plus either a device icon or a
 * two-layer signal-strength drawable. applyTheme caches an icon color and two alphas from the
 * theme, bind reads them to build the row, and onClick reports the last bound SSID with its signal
 * and security flags to the listener the adapter sets. Because the theme values are only cached, a
 * later applyTheme changes rows only when they are bound again.
 */
package cc.zenbefen.provisioning.widget.wifi.scan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.block.TitleBlock;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.util.OSUtil;

import app.provisioning.res.DrawableRes;

final class WifiItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TitleBlock titleBlock;
    private int iconColor;
    private float iconAlpha;
    private float notSupportedAlpha;

    private boolean signalShown;
    private boolean secure;
    private String ssid;
    private OnWifiClickListener listener;

    WifiItemViewHolder(View itemView) {
        super(itemView);

        iconColor = Color.WHITE;
        iconAlpha = 1f;
        notSupportedAlpha = 1f;

        // The inflated item view itself must be a TitleBlock; any other view makes this cast
        // throw.
        titleBlock = (TitleBlock) itemView;
        itemView.setOnClickListener(this);

        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    // A faded full-signal icon underneath, with the icon for the actual level drawn on top
    private static Drawable createSignalDrawable(
            Context context,
            int level,
            int color,
            float iconAlpha,
            float additionalAlpha) {
        // mutate() gives each drawable its own state, so tinting here does not change other uses
        // of the same resource.
        Drawable fullDrawable = ContextCompat.getDrawable(context, DrawableRes.icn_wifi_full);
        fullDrawable = DrawableCompat.wrap(fullDrawable.mutate());
        // Example: iconAlpha 0.4 and additionalAlpha 0.5 give a base layer alpha of (int)(0.2 *
        // 255) = 51.
        DrawableCompat.setTint(fullDrawable,
                ColorUtils.setAlphaComponent(color,
                        (int) (iconAlpha * additionalAlpha * 255)));

        Drawable drawable = ContextCompat.getDrawable(context, iconForLevel(level));
        drawable = DrawableCompat.wrap(drawable.mutate());
        // At full additionalAlpha the level icon keeps the color's own alpha; otherwise that alpha
        // is replaced, e.g. 0.5 gives (int)(127.5) = 127, and iconAlpha is not applied to this
        // layer.
        if (Float.compare(additionalAlpha, 1f) != 0) {
            DrawableCompat.setTint(drawable,
                    ColorUtils.setAlphaComponent(color,
                            (int) (additionalAlpha * 255)));
        } else {
            DrawableCompat.setTint(drawable, color);
        }

        return new LayerDrawable(new Drawable[]{fullDrawable, drawable});
    }

    // level is on a 0..9 scale
    private static int iconForLevel(int level) {
        // Example: level 7 fails the first test and passes level >= 6, giving the three-bar icon;
        // only level 0 gives the no-signal icon.
        if (level >= 8) {
            return DrawableRes.icn_wifi_full;
        } else if (level >= 6) {
            return DrawableRes.icn_wifi_three;
        } else if (level >= 4) {
            return DrawableRes.icn_wifi_two;
        } else if (level >= 1) {
            return DrawableRes.icn_wifi_one;
        } else {
            return DrawableRes.icn_no_wifi;
        }
    }

    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle wiFiScanScreenStyle =
                appTheme.provisioning.getWifiScanScreenStyle();
        iconColor = appTheme.parseColor(wiFiScanScreenStyle.getDeviceIconColor());
        iconAlpha = wiFiScanScreenStyle.getDeviceIconAlpha();
        notSupportedAlpha = appTheme.provisioning.getWifiScanScreenStyle().getNotSupportDeviceAlpha();
    }

    void setClickListener(OnWifiClickListener listener) {
        this.listener = listener;
    }

    void bind(WifiScanResult wifiScanResult, boolean signalShown, DeviceIcons.IconRef iconRef) {
        this.ssid = wifiScanResult.ssid;
        this.signalShown = signalShown;
        this.secure = wifiScanResult.isSecure();

        titleBlock.setTitle(ssid);

        // signalShown is true for primary-group rows; those keep a full-alpha title and, when an
        // icon ref is given, show the device icon instead of the signal drawable.
        if (signalShown) {
            if (iconRef == null) {
                titleBlock.lockIconColor();
                titleBlock.setIconPadding(0);
                titleBlock.setIcon(createSignalDrawable(titleBlock.getContext(), wifiScanResult.level, iconColor, iconAlpha, 1f));
                titleBlock.setTitleAlpha(1f);
            } else {
                titleBlock.setIconColor(iconColor);
                // Refs of type 2 get 6 dp of padding, converted to pixels for this context; other
                // types get none.
                if (iconRef.iconType == 2) {
                    titleBlock.setIconPadding(OSUtil.dpToPx(6f, titleBlock.getContext()));
                } else {
                    titleBlock.setIconPadding(0);
                }
                titleBlock.setIcon(iconRef);
                titleBlock.setTitleAlpha(1f);
            }
        } else {
            // Rows without shown signal are dimmed: notSupportedAlpha fades both the title and the
            // layers of the signal drawable.
            titleBlock.setTitleAlpha(notSupportedAlpha);
            titleBlock.lockIconColor();
            titleBlock.setIconPadding(0);
            titleBlock.setIcon(createSignalDrawable(titleBlock.getContext(), wifiScanResult.level, iconColor, iconAlpha, notSupportedAlpha));
        }
    }

    @Override
    public void onClick(View view) {
        // ssid stays null until the first bind, so clicks before then are dropped, as are clicks
        // with no listener set.
        if (listener != null && ssid != null) {
            listener.onWifiClick(ssid, signalShown, secure);
        }
    }

    interface OnWifiClickListener {
        void onWifiClick(String ssid, boolean signalExists, boolean secure);
    }

}
