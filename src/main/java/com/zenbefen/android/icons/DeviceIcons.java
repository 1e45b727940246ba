/*
 * Turns icon references into drawables for display. An IconRef pairs a type with a code: type 2
 * draws the code's first character as an icon-font glyph, type 0 names one drawable resource, and
 * type 1 names a resource with "_on"/"_off" variants. Device icon names go through IconRef.parse,
 * and a resource name derived from the reference is looked up among the app's drawables. A name
 * that finds no resource falls back to the shared default reference, which setDefault can replace
 * for every later caller, including parse.
 */
package com.zenbefen.android.icons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.themes.IconFontDrawable;

public final class DeviceIcons {

    /**
     * Static and mutable, so a call to setDefault changes the fallback for all later lookups and
     * parses in the process; it starts as a font glyph (type 2).
     */
    private static IconRef defaultIcon = new IconRef(2, "\ue87e");

    /**
     * A tint of 0 means no tint, so a glyph comes out black and a resource drawable keeps its own
     * colours.
     */
    public static Drawable getDrawable(Context context, IconRef icon) {
        return getTintedDrawable(context, icon, 0);
    }

    public static Drawable getTintedDrawable(Context context, IconRef iconRef, int tintColor) {
        if (iconRef.iconType == 2) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
            builder.iconFont();
            builder.glyph(iconRef.code.charAt(0));

            // Zero is the no-tint marker, so a glyph still needs an explicit colour and gets
            // black.
            if (tintColor != 0) {
                builder.color(tintColor);
            } else {
                builder.color(Color.BLACK);
            }

            return builder.build();
        } else {
            String drawableName;
            if (iconRef.iconType == 0) {
                // Cuts off the 8-character "zenbefen" prefix, so "zenbefen_lamp" looks up "_lamp".
                drawableName = iconRef.code.substring(8);
            } else { // drawable pair
                // Cuts off the 13-character "zenbefen_pair" prefix and picks the "_off" variant,
                // so "zenbefen_pair_fan" looks up "_fan_off".
                drawableName = String.format("%s_off", iconRef.code.substring(13));
            }

            int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name; the fallback goes through
            // getDrawable, so it is not tinted with tintColor.
            if (resId == 0) {
                return getDrawable(context, defaultIcon);
            } else {
                // ContextCompat.getDrawable may return null, and that null is passed back to the
                // caller as is.
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null && tintColor != 0) {
                    // mutate() gives this drawable its own state, so the tint does not carry over
                    // to other drawables loaded from the same resource.
                    drawable = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTint(drawable, tintColor);
                }
                return drawable;
            }
        }
    }

    /**
     * Same lookup as getTintedDrawable, except that a type-1 pair chooses its variant from on;
     * single drawables and glyphs ignore on.
     */
    public static Drawable getStateDrawable(Context context, IconRef iconRef, int tintColor, boolean on) {
        if (iconRef.iconType == 2) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
            builder.iconFont();
            builder.glyph(iconRef.code.charAt(0));

            if (tintColor != 0) {
                builder.color(tintColor);
            } else {
                builder.color(Color.BLACK);
            }

            return builder.build();
        } else {
            String drawableName;
            if (iconRef.iconType == 0) {
                drawableName = iconRef.code.substring(8);
            } else { // drawable pair: "on" picks the "_off" variant and vice versa
                drawableName = String.format(on ? "%s_off" : "%s_on", iconRef.code.substring(13));
            }

            int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (resId == 0) {
                return getDrawable(context, defaultIcon);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null && tintColor != 0) {
                    drawable = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTint(drawable, tintColor);
                }
                return drawable;
            }
        }
    }

    /**
     * Returns -1 for a font glyph, which has no resource, and 0 when the derived name matches no
     * drawable; a pair always resolves to its "_off" variant.
     */
    public static int getResourceId(IconRef iconRef, Context context) {
        if (iconRef.iconType == 2) {
            return -1;
        } else {
            String drawableName;
            if (iconRef.iconType == 0) {
                drawableName = iconRef.code.substring(8);
            } else { // drawable pair
                drawableName = String.format("%s_off", iconRef.code.substring(13));
            }

            return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }
    }

    public static IconRef getDefault() {
        return defaultIcon;
    }

    /**
     * A null or empty icon name gets the current default; any other name is parsed, and names that
     * parse cannot classify also end up at the default.
     */
    public static Drawable getDeviceIcon(Device device, Context context, int tintColor) {
        String iconName = device.getIconName();
        if (TextUtils.isEmpty(iconName)) {
            return getTintedDrawable(context, getDefault(), tintColor);
        } else {
            IconRef iconRef = IconRef.parse(iconName);
            return getTintedDrawable(context, iconRef, tintColor);
        }
    }

    public static void setDefault(IconRef defaultIcon) {
        DeviceIcons.defaultIcon = defaultIcon;
    }

    /**
     * Icon reference that can be sent through a Parcel; equals and hashCode both use iconType and
     * code.
     */
    public static final class IconRef implements Parcelable {

        public static final Creator<IconRef> CREATOR = new Creator<IconRef>() {
            @Override
            public IconRef createFromParcel(Parcel source) {
                return new IconRef(source);
            }

            @Override
            public IconRef[] newArray(int size) {
                return new IconRef[size];
            }
        };

        // 0: single drawable, 1: drawable with _on/_off variants, 2: font glyph
        public final int iconType;
        /**
         * Holds the full icon name, prefix included, for types 0 and 1, and the glyph character
         * itself for type 2.
         */
        public final String code;

        public IconRef(int iconType, String code) {
            this.iconType = iconType;
            this.code = code;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, the int first and then the
         * string.
         */
        private IconRef(Parcel source) {
            iconType = source.readInt();
            code = source.readString();
        }

        /**
         * "zenbefen_pair" is tested before "zenbefen" because every pair name also starts with "zenbefen".
         * Null, empty and any other name longer than one character fall back to the default.
         */
        public static IconRef parse(String iconName) {
            if (iconName == null) {
                return getDefault();
            } else if (iconName.startsWith("zenbefen_pair")) {
                return new IconRef(1, iconName);
            } else if (iconName.startsWith("zenbefen")) {
                return new IconRef(0, iconName);
            } else if (iconName.length() == 1) {
                return new IconRef(2, iconName);
            }
            return getDefault();
        }

        public static boolean isValid(String iconName) {
            return iconName.startsWith("zenbefen") || iconName.startsWith("zenbefen_pair") || iconName.length() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IconRef iconRef = (IconRef) o;

            if (iconType != iconRef.iconType) return false;
            return code != null ? code.equals(iconRef.code) : iconRef.code == null;
        }

        @Override
        public int hashCode() {
            int result = iconType;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor, because Parcel values are read back by
            // position.
            dest.writeInt(iconType);
            dest.writeString(code);
        }
    }

}
