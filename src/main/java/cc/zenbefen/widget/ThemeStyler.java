/*
 * Applies an AppTheme to Android views and builds themed drawables from ovals and icon-font
 * glyphs. Text styling goes through applyTextStyle, which reads font, size, colour, case and line
 * height from a TextStyle; styleSnackbar and applyHeaderStyle look up a TextStyle in the theme and
 * hand it to applyTextStyle. Theme propagation starts at applyCurrentTheme or applyThemeToView and
 * walks the view tree, setting typefaces on TextViews and calling onThemeChanged on views that
 * implement ThemeChangeListener. The drawable factories return StateListDrawables or
 * LayerDrawables. In each StateListDrawable, the checked or selected entries are added before a
 * wildcard outline ring, because StateListDrawable uses the first entry that matches.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.R;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;
import com.google.android.material.snackbar.Snackbar;

public final class ThemeStyler {

    /**
     * Does nothing if either the style or the view is null. Otherwise it sets the typeface, size,
     * caps, text colour, link colour and line spacing on the view in that order.
     */
    public static void applyTextStyle(TextView textView, AppTheme theme, TextStyle textStyle, boolean considerCompactness) {
        if (textStyle == null || textView == null) {
            return;
        }
        Context context = textView.getContext();
        String textFont = textStyle.getFont(theme);
        // The font name comes from the style for this theme. If ThemesManager cannot resolve it to
        // a typeface, the view keeps its current typeface and paint flags.
        Typeface textTypeface = ThemesManager.getInstance().getTypeface(context, textFont);
        if (textTypeface != null) {
            textView.setTypeface(textTypeface);
            // ORs in subpixel rendering so that any paint flags already set on the view stay in
            // place.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        int size = textStyle.getSize();
        if (considerCompactness) {
            // Scaling runs only when the caller asks for compactness. The line height is scaled
            // the same way further down, so the ratio computed later compares two values in the
            // same units.
            size = TextStyle.getScaledSize(context, size);
        }
        // The style's size is read as scaled pixels, so it also follows the user's font-size
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setAllCaps(textStyle.isUppercase());
        // Besides the display-only all-caps flag, the stored text itself is replaced with an
        // upper-cased copy, so a later getText on this view returns the upper-cased string.
        if (textStyle.isUppercase()) {
            textView.setText(textView.getText().toString().toUpperCase());
        }

        // The text colour combines the style's colour with the style's own alpha. The link colour
        // on the next line always comes from the project style, whatever the text style is.
        int textColor = theme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        textView.setTextColor(textColor);
        textView.setLinkTextColor(theme.parseColor(theme.projectStyle.getLinkColor()));

        int lineHeight = textStyle.getLineHeight();
        if (considerCompactness) {
            lineHeight = TextStyle.getScaledSize(context, lineHeight);
        }
        // Spacing is changed only when the line height exceeds the text size; otherwise the view's
        // existing spacing is kept. For example, size 16 and line height 24 give a multiplier of
        // 24 / 16 = 1.5 with no extra offset.
        if (lineHeight > size) {
            float lineMult = lineHeight * 1F / size;
            textView.setLineSpacing(0, lineMult);
        }
    }

    /**
     * A TextView gets the manager's current typeface, not the one named by the given theme. A
     * ViewGroup's descendants are walked before the view's own onThemeChanged runs, so a listening
     * container sees its children already notified.
     */
    public static void applyThemeToView(final View view, final AppTheme theme) {
        if (view instanceof TextView) {
            final Typeface primaryTypeface = ThemesManager.getInstance().getCurrentTypeface(view.getContext());
            final TextView textView = ((TextView) view);
            textView.setTypeface(primaryTypeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        if (view instanceof ViewGroup) {
            applyThemeToChildren((ViewGroup) view, theme);
        }
        if (view instanceof ThemeChangeListener) {
            ((ThemeChangeListener) view).onThemeChanged(theme);
        }
    }

    public static void applyThemeToChildren(final ViewGroup viewGroup, final AppTheme theme) {
        // Walks depth-first. It only notifies ThemeChangeListener children and does not set
        // typefaces. Each child is notified before its own descendants are visited, which is the
        // reverse of the order used in applyThemeToView.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof ThemeChangeListener) {
                ((ThemeChangeListener) view).onThemeChanged(theme);
            }
            if (view instanceof ViewGroup) {
                ThemeStyler.applyThemeToChildren((ViewGroup) view, theme);
            }
        }
    }

    /**
     * Uses the manager's current theme, not a theme passed in. The background comes from the
     * project's message background colour.
     */
    public static void styleSnackbar(Snackbar snackbar) {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        snackbar.getView().setBackgroundColor(theme.parseColor(theme.projectStyle.getMessageBackgroundColor()));
        TextStyle textStyle = theme.getTextStyle(theme.projectStyle.getMessageTextStyle());
        // The text view is found by the Material snackbar text id. If the lookup returns null,
        // applyTextStyle simply returns and only the background is styled.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        ThemeStyler.applyTextStyle(textView, theme, textStyle, false);
    }

    public static void applyHeaderStyle(TextView textView, AppTheme theme) {
        // The header's text style name is resolved through the theme and applied without
        // compactness scaling.
        TextStyle headerTextStyle = theme.getTextStyle(theme.header.getTextStyle());
        applyTextStyle(textView, theme, headerTextStyle, false);
    }

    //---------------------- Drawables

    public static StateListDrawable createSecondaryStateDrawable(Context context, AppTheme theme,
                                                                 ThemeColor borderColor,
                                                                 boolean considerPressed) {
        // A null border colour falls back to the theme's secondary colour. This one colour is used
        // both for the filled oval and for the outline ring.
        int defaultColor = (borderColor == null) ? theme.getSecondaryColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable filledDrawable;

        filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(defaultColor);

        int size = OSUtil.dpToPx(4, context);

        // A checked view shows the solid oval. When considerPressed is true, the same drawable
        // object is also registered for the selected state.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, filledDrawable);
        if (considerPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, filledDrawable);
        }

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);

        // The wildcard set matches every state, so this ring is what shows when no earlier entry
        // matched. Any entry added after it could never be chosen.
        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Same state layout as createSecondaryStateDrawable, but the checked and selected entries draw
     * a light-coloured check glyph on top of the filled oval.
     */
    public static StateListDrawable createSecondaryCheckIconDrawable(Context context, AppTheme theme, ThemeColor borderColor, boolean considerPressed) {
        int defaultColor = (borderColor == null) ? theme.getSecondaryColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(defaultColor);

        // Checkmark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_check));
        builder.color(theme.getLightColor());
        // The glyph has a fixed size of 30dp with 8dp padding, so it does not follow the oval's
        // bounds setting.
        builder.sizeDp(30);
        builder.paddingDp(8);
        builder.fitToBounds(true);

        IconFontDrawable checkDrawable = builder.build();

        // Layer 0 is drawn first, so the check glyph at layer 1 sits on top of the filled oval.
        Drawable[] layers = new Drawable[2];
        layers[0] = filledDrawable;
        layers[1] = checkDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        if (considerPressed) {
            // The selected state gets its own LayerDrawable wrapper, built from the same two layer
            // drawables.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(layers));
        }

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Passes a null border colour, so both the fill and the ring take the theme's secondary
     * colour.
     */
    public static StateListDrawable createDefaultCheckIconDrawable(Context context, AppTheme theme, boolean considerPressed) {
        return createSecondaryCheckIconDrawable(context, theme, null, considerPressed);
    }

    /**
     * Has no border colour parameter, so the fill and the ring always use the theme's positive
     * colour. The size argument is in pixels and sets the intrinsic size of both ovals and of the
     * glyph.
     */
    public static StateListDrawable createSizedPositiveCheckIconDrawable(Context context, AppTheme theme,
                                                                         boolean considerPressed,
                                                                         int size) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(theme.getPositiveColor());
        filledDrawable.setSize(size, size);

        // Checkmark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_check));
        builder.color(theme.getLightColor());
        builder.sizePx(size);
        // The padding is a quarter of the size. For example, size 48 gives 12px padding on each
        // side, which leaves about 24px for the glyph.
        builder.paddingPx(size / 4);
        builder.fitToBounds(true);

        IconFontDrawable checkDrawable = builder.build();

        Drawable[] layers = new Drawable[2];

        layers[0] = filledDrawable;
        layers[1] = checkDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        if (considerPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(layers));
        }

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), theme.getPositiveColor());
        circle2.setColor(Color.TRANSPARENT);

        // Gives the unchecked ring the same intrinsic size as the checked oval, so the drawable's
        // reported size stays the same when the state changes.
        circle2.setSize(size, size);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Builds a plain filled rectangle whose corner radius comes from the dialog corner dimension,
     * converted to whole pixels.
     */
    public static Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.dialog_corners_radius);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Has no state list, so it always draws a critical-coloured disc of the given pixel size with
     * a light exclamation glyph inset by a quarter of that size.
     */
    public static LayerDrawable createCriticalExclamationDrawable(Context context, AppTheme appTheme, int size) {
        int color = appTheme.getCriticalColor();

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(color);
        filledDrawable.setSize(size, size);

        // Exclamation mark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_exclamation));
        builder.color(appTheme.getLightColor());
        builder.sizePx(size);
        builder.paddingPx(size / 4);
        builder.fitToBounds(true);

        IconFontDrawable exclamationDrawable = builder.build();

        Drawable[] layers = new Drawable[2];
        layers[0] = filledDrawable;
        layers[1] = exclamationDrawable;
        return new LayerDrawable(layers);
    }

    /**
     * A null border colour falls back to the positive colour. Unlike the secondary variant, the
     * checked disc has a 2dp light-coloured stroke around it.
     */
    public static StateListDrawable createPositiveCheckDrawable(Context context, AppTheme theme, ThemeColor borderColor, boolean considerPressed) {
        int defaultColor = (borderColor == null) ? theme.getPositiveColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(OSUtil.dpToPx(2, context), theme.getLightColor());
        filledDrawable.setColor(defaultColor);

        // Checkmark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_check));
        builder.color(theme.getLightColor());
        builder.sizeDp(30);
        builder.paddingDp(8);
        builder.fitToBounds(true);

        IconFontDrawable checkDrawable = builder.build();

        Drawable[] layers = new Drawable[2];
        layers[0] = filledDrawable;
        layers[1] = checkDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        if (considerPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(layers));
        }

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }


    /**
     * The ovals take the given pixel size, but the check glyph keeps the fixed 30dp size and 8dp
     * padding used by createPositiveCheckDrawable.
     */
    public static StateListDrawable createSizedPositiveCheckDrawable(Context context, AppTheme theme, ThemeColor borderColor, boolean considerPressed, int size) {
        int defaultColor = (borderColor == null) ? theme.getPositiveColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(OSUtil.dpToPx(2, context), theme.getLightColor());
        filledDrawable.setColor(defaultColor);
        filledDrawable.setSize(size, size);

        // Checkmark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_check));
        builder.color(theme.getLightColor());
        builder.sizeDp(30);
        builder.paddingDp(8);
        builder.fitToBounds(true);

        IconFontDrawable checkDrawable = builder.build();

        Drawable[] layers = new Drawable[2];

        layers[0] = filledDrawable;
        layers[1] = checkDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        if (considerPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new LayerDrawable(layers));
        }

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);

        circle2.setSize(size, size);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Only the selected state is handled. A view that is checked but not selected falls through to
     * the plain outline ring.
     */
    public static StateListDrawable createPositiveSelectedDrawable(Context context, AppTheme theme, ThemeColor borderColor) {
        int defaultColor = (borderColor == null) ? theme.getPositiveColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        drawable.setColor(Color.TRANSPARENT);

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(defaultColor);

        Drawable[] layers = new Drawable[2];
        layers[0] = drawable;
        layers[1] = filledDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        int padding = OSUtil.dpToPx(6, context);
        // Insets layer 1 (the solid fill) by 6dp on every side inside the ring, so the selected
        // state draws a dot centred inside the outline.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Same layout as createPositiveSelectedDrawable, but sized in pixels: the ring is size across,
     * and the dot's inset is derived from size rather than a fixed 6dp.
     */
    public static StateListDrawable createSizedSelectedDrawable(Context context, AppTheme theme, ThemeColor borderColor, int size) {
        int defaultColor = (borderColor == null) ? theme.getPositiveColor() : borderColor.colorOf(theme);

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(size, size);

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(defaultColor);

        // The dot layer's intrinsic size is size / 2; with the insets below the layer spans size.
        filledDrawable.setSize(size / 2, size / 2);
        Drawable[] layers = new Drawable[2];
        layers[0] = drawable;
        layers[1] = filledDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // For example, size 40 gives a dot of 20 and an inset of 10 on each side, so the dot is
        // centred with a 10px gap to the outer edge. With an odd size such as 41, integer division
        // still gives 20 and 10.
        int padding = (size / 2) / 2;
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);

        // A view that is checked but not selected shows the ring below, not the dot.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);

        GradientDrawable circle2 = new GradientDrawable();
        circle2.setShape(GradientDrawable.OVAL);
        circle2.setStroke(OSUtil.dpToPx(2, context), defaultColor);
        circle2.setColor(Color.TRANSPARENT);
        circle2.setSize(size, size);

        stateListDrawable.addState(StateSet.WILD_CARD, circle2);

        return stateListDrawable;
    }

    /**
     * Has no state list, so it always draws a positive-coloured disc of the given pixel size with
     * a light check glyph padded by a quarter of that size.
     */
    public static LayerDrawable createPositiveBadgeDrawable(Context context, AppTheme theme, int size) {
        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setStroke(0, 0);
        filledDrawable.setColor(theme.getPositiveColor());
        filledDrawable.setSize(size, size);

        // Checkmark drawable
        IconFontDrawable.Builder builder = IconFontDrawable.builder(context);
        builder.icon(context.getString(R.string.icon_check));
        builder.color(theme.getLightColor());
        builder.sizePx(size);
        builder.paddingPx(size / 4);
        builder.fitToBounds(true);

        IconFontDrawable checkDrawable = builder.build();

        Drawable[] layers = new Drawable[2];
        layers[0] = filledDrawable;
        layers[1] = checkDrawable;
        return new LayerDrawable(layers);
    }

    //------------------- Apply theme

    public static void applyCurrentTheme(View container) {
        // Uses the manager's current theme. The root view's font comes from that theme's primary
        // typeface, and each child then goes through applyThemeToView.
        applyThemeFont(container, ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Applies app font defined in {@link AppTheme}
     *
     * @param appTheme theme to apply
     */
    private static void applyThemeFont(View view, AppTheme appTheme) {
        // The root TextView gets the primary typeface of the given theme. Child TextViews reached
        // through applyThemeToView get the manager's current typeface instead.
        if (view instanceof TextView) {
            Typeface primaryTypeface = ThemesManager.getInstance().getPrimaryTypeface(appTheme, view.getContext());
            final TextView textView = ((TextView) view);
            textView.setTypeface(primaryTypeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited from last to first. Each one goes through the full
            // applyThemeToView path, so nested groups and theme listeners below the root are
            // handled there.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                applyThemeToView(viewGroup.getChildAt(i), appTheme);
            }
        }
    }

}
