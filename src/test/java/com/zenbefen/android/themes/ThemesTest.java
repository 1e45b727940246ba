/*
 * Loads the shipped themes through the ThemesManager singleton on a Robolectric application
 * context and checks their colours, their fallbacks and how themed views apply them. The manager
 * comes from getInstance and may hold state from an earlier test, so setUp restores the default
 * and current theme names and reloads the current theme before each test. assertReadable turns a
 * text style and a background into a contrast ratio. The other tests compare view colours with
 * what parseColor resolves for the same theme.
 */
package com.zenbefen.android.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.widget.pin.IndexedPinButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputPinField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemesTest {

    /**
     * Robolectric's application, used for theme loading, typefaces and the views under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ThemesManager themes = ThemesManager.getInstance();

    @Before
    public void setUp() {
        // The default name set here is what the fallback assertions in
        // unknownThemeNamesFallBackToTheDefault compare against.
        themes.setDefaultThemeName("Zenbefen");
        themes.setCurrentThemeName("Zenbefen");
        themes.loadCurrentTheme(context);
    }

    /**
     * Resolves the named text style to a colour and requires a contrast of at least 3:1 against
     * the background. For example, white on black scores 21 and passes, while two close greys fail
     * with a message naming the theme, the style and the ratio.
     */
    private static void assertReadable(AppTheme theme, String textStyle, int background) {
        int text = theme.parseColor(theme.getTextStyle(textStyle));
        // ColorUtils.calculateContrast throws on a translucent background, so the background's
        // alpha is forced to 255 first. The check therefore ignores any transparency the theme
        // gives that background.
        double contrast = ColorUtils.calculateContrast(text, ColorUtils.setAlphaComponent(background, 255));
        assertTrue(theme.getName() + " " + textStyle + " contrast " + contrast, contrast >= 3);
    }

    @Test
    public void everyShippedThemeLoadsFromItsAssetWithReadableScreens() {
        for (String name : ThemesManager.themeNames) {
            AppTheme theme = themes.getTheme(context, name);
            // A matching name shows that the theme's own asset was read. An unknown name would
            // instead come back as the default theme, as the fallback test below expects.
            assertEquals(name, theme.getName());

            // The body and provisioning backgrounds are resolved by passing in the theme, while
            // the header, button and input-field backgrounds go through parseColor.
            int screen = theme.widgetSettings.body.getBackgroundColor(theme);
            assertReadable(theme, theme.widgetSettings.body.getLabelTextStyle(), screen);
            assertReadable(theme, theme.provisioning.getMessageTextStyle(),
                    theme.provisioning.getBackgroundColor(theme));
            assertReadable(theme, theme.header.getTextStyle(), theme.parseColor(theme.header.getBackgroundColor()));
            assertReadable(theme, theme.widgetSettings.button.primaryButton.getLabelTextStyle(),
                    theme.parseColor(theme.widgetSettings.button.primaryButton.getBackgroundColor()));
            assertReadable(theme, theme.widgetSettings.inputField.getTextStyle(),
                    theme.parseColor(theme.widgetSettings.inputField.getBackgroundColor()));
            // The primary font of every theme must map to a loadable typeface.
            assertNotNull(themes.getTypeface(context, theme.getFont(AppTheme.FONT_PRIMARY)));
        }
        // Outside the loop, only the light variant is checked for isLight.
        assertTrue(themes.getTheme(context, "ZenbefenLight").isLight());
    }

    @Test
    public void unknownThemeNamesFallBackToTheDefault() {
        assertEquals("Zenbefen", themes.getTheme(context, "NoSuchTheme").getName());
        // assertSame requires the default theme instance itself, not an equal copy, for both a
        // null and an unknown name.
        assertSame(themes.getDefaultTheme(), themes.getThemeOrDefault(null));
        assertSame(themes.getDefaultTheme(), themes.getThemeOrDefault("NoSuchTheme"));
        // An unknown name also maps to the default theme's asset path.
        assertEquals("themes/zenbefen-theme.json", themes.getThemeFile("NoSuchTheme"));
    }

    @Test
    public void colorIndexesOutsideThePaletteReadSlotZeroAndAlphaScales() {
        AppTheme theme = themes.getCurrentTheme();
        // An index below zero or past the end of the palette reads slot 0 instead of throwing.
        assertEquals(theme.parseColor(0), theme.parseColor(-1));
        assertEquals(theme.parseColor(0), theme.parseColor(1000));
        // The expected 127 matches 255 × 0.5 = 127.5 truncated, not rounded to 128.
        assertEquals(127, Color.alpha(theme.parseColor(0, 0.5f)));
        // -1 is the not-found result for a tag. As an ARGB int it is the same value as opaque
        // white.
        assertEquals(-1, theme.getColorByTag("no-such-tag"));
    }

    @Test
    public void projectColorVariantTakesThePrimarySlotAndLeavesTheSourceAlone() {
        AppTheme source = themes.getTheme(context, "ZenbefenLight");
        int sourcePrimary = source.getPrimaryColor();

        // The two-argument constructor builds a variant of source with a new primary colour.
        AppTheme variant = new AppTheme(source, 0xFF123456);

        // The name is the source name followed by the colour as a signed decimal int: 0xFF123456
        // is -15584170, giving "ZenbefenLight-15584170".
        assertEquals("ZenbefenLight" + 0xFF123456, variant.getName());
        assertEquals(0xFF123456, variant.getPrimaryColor());
        // The header background reads the primary slot, so in the variant it follows the new
        // colour.
        assertEquals(0xFF123456, variant.parseColor(variant.header.getBackgroundColor()));
        // After the variant is built, the source still has its own primary colour and header
        // background, so building the variant must not write into the source's palette.
        assertEquals(sourcePrimary, source.getPrimaryColor());
        assertEquals(sourcePrimary, source.parseColor(source.header.getBackgroundColor()));
    }

    @Test
    public void themeColorsAreAppliedToThemedViews() {
        AppTheme theme = themes.getTheme(context, "ZenbefenLight");

        ThemedToolbar toolbar = new ThemedToolbar(context);
        toolbar.onThemeChanged(theme);
        // The cast throws unless onThemeChanged leaves a ColorDrawable as the toolbar's
        // background.
        assertEquals(theme.parseColor(theme.header.getBackgroundColor()),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(theme.parseColor(theme.header.getIconColor()), toolbar.getIconColor());

        ThemedTextView text = new ThemedTextView(context);
        TextStyle style = theme.getTextStyle(theme.provisioning.getTitleTextStyle());
        text.applyThemedStyle(theme, style);
        assertEquals(theme.parseColor(style), text.getCurrentTextColor());
        // setUp made the default theme current, and the same style name resolves to a different
        // colour there. This shows the view used the theme passed in rather than the current one.
        assertNotEquals(theme.parseColor(style),
                themes.getTheme(context, "Zenbefen").parseColor(theme.provisioning.getTitleTextStyle()));
    }

    @Test
    public void pinButtonShowsTheSelectedTextColourOnlyWhenSelected() {
        AppTheme theme = themes.getTheme(context, "ZenbefenLight");
        InputPinField field = theme.widgetSettings.inputPinField;

        IndexedPinButton button = new IndexedPinButton(context);
        button.onThemeChanged(theme);
        // Unselected, the button shows the colour of the field's text style. After
        // setSelected(true) it must switch to the colour of the selected style.
        assertEquals(theme.parseColor(field.getTextStyle()), button.getCurrentTextColor());
        button.setSelected(true);
        assertEquals(theme.parseColor(field.getSelectedTextStyle()), button.getCurrentTextColor());
    }
}
