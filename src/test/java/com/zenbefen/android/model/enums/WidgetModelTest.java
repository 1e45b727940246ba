/*
 * Checks, under Robolectric so that Android's Color and Gravity constants work on the JVM, how the
 * model enums map names, characters and values onto widgets and their settings. Each test stands
 * alone except the last, which loads a theme through the ThemesManager singleton and themes two
 * sliders from it.
 */
package com.zenbefen.android.model.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.Gravity;

import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetModelTest {

    @Test
    public void typesCreateTheirModelsAndUnknownNamesArePlaceholders() {
        assertTrue(WidgetType.find("LED").createWidget() instanceof Led);
        assertTrue(WidgetType.find("GPS_TRIGGER").createWidget() instanceof GPSTrigger);
        assertTrue(WidgetType.find("TEXT_INPUT").createWidget() instanceof TextInput);
        // Type names are matched exactly: lowercase "led" does not find LED. Both it and an
        // unknown name give the NOT_SUPPORTED placeholder rather than null.
        assertEquals(WidgetType.NOT_SUPPORTED, WidgetType.find("led"));
        assertEquals(WidgetType.NOT_SUPPORTED, WidgetType.find("NO_SUCH_WIDGET"));
    }

    @Test
    public void propertyPushedByNameChangesTheWidget() {
        // Property lookup, unlike WidgetType.find, ignores case: "color" here and "COLOR" below
        // both give COLOR. An unknown name gives null.
        assertEquals(WidgetProperty.COLOR, WidgetProperty.getProperty("color"));
        assertNull(WidgetProperty.getProperty("nonsense"));

        Widget led = WidgetType.LED.createWidget();
        // The value is an ARGB string with alpha 0x80, yet the colour read back equals opaque
        // Color.RED (0xFFFF0000). The test therefore expects the alpha byte to be dropped and full
        // opacity used.
        assertTrue(led.setProperty(WidgetProperty.getProperty("COLOR"), "#80FF0000"));
        assertEquals(Color.RED, ((ColorWidget) led).getColor());
        // Setting a colour explicitly must clear the default-colour flag.
        assertFalse(((ColorWidget) led).isDefaultColor());
        assertTrue(led.setProperty(WidgetProperty.LABEL, "Hall"));
        assertEquals("Hall", led.getLabel());
    }

    @Test
    public void pinTypesAndAlignment() {
        assertEquals(PinType.VIRTUAL, PinType.getPinTypeBasedOnChar('v'));
        assertEquals(PinType.DIGITAL, PinType.getPinTypeBasedOnChar('d'));
        assertNull(PinType.getPinTypeBasedOnChar('x'));
        // The argument supplies the vertical part: RIGHT becomes END, which follows layout
        // direction, combined with TOP. The no-argument form for MIDDLE gives plain CENTER.
        assertEquals(Gravity.END | Gravity.TOP, TextAlignment.RIGHT.getGravity(Gravity.TOP));
        assertEquals(Gravity.CENTER, TextAlignment.MIDDLE.getGravity());
    }

    @Test
    public void livePeriodCoversAMinuteInSeconds() {
        // Only the product is pinned: count × granularity.scale must equal 60 × 1000 = 60,000.
        // Either field may change as long as the other keeps that total.
        assertEquals(60 * 1000L, GraphPeriod.LIVE.count * GraphPeriod.LIVE.granularity.scale);
        assertEquals(7, GraphPeriod.WEEK.getLabelsCount());
        // Passing true must give the 24-hour pattern HH:mm.
        assertEquals("HH:mm", GraphPeriod.ONE_HOUR.getShortTimeFormat(true));
    }

    @Test
    public void levelSliderWithSwitchTakesTheLevelSlidersBottomSegmentColour() {
        // Both sliders are themed from the same AppTheme instance, so a mismatch can only come
        // from how each class picks its bottom segment colour.
        AppTheme theme = ThemesManager.getInstance().getTheme(RuntimeEnvironment.getApplication(), "Zenbefen");
        LevelSlider slider = new LevelSlider();
        slider.initTheme(theme);
        LevelSliderWithSwitch withSwitch = new LevelSliderWithSwitch();
        withSwitch.initTheme(theme);
        assertEquals(slider.getBottomSegmentColor(), withSwitch.getBottomSegmentColor());
    }
}
