/*
 * Checks the widget Gson from GsonFactory against server-shaped JSON. Widgets are built by their
 * "type" field, unknown widget types are kept intact, times are epoch milliseconds and periods
 * have a fallback. One Gson serves the first four tests. The last test builds its own Gson with
 * only SparseArrayListAdapter registered, so that adapter is tested apart from the factory.
 */
package com.zenbefen.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.json.SparseArrayListAdapter;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.time.ZonedDateTime;
import java.util.LinkedList;

/**
 * The JSON rules the app reads server bodies with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GsonFactoryTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh Gson from
     * the factory.
     */
    private final Gson gson = GsonFactory.createWidgetGson();

    @Test
    public void widgetIsReadAsTheClassOfItsType() {
        // The "type" value picks the concrete class, Slider here, while id and pin fill its
        // fields.
        Widget widget = gson.fromJson("{\"type\":\"SLIDER\",\"id\":4,\"pin\":2}", Widget.class);

        assertTrue(widget instanceof Slider);
        assertEquals(4, widget.getId());
        // Writing through the Widget type must emit "type" again, so a widget that is read and
        // then written keeps its kind.
        assertEquals("SLIDER", JsonParser.parseString(gson.toJson(widget, Widget.class)).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void unknownWidgetKeepsItsJson() {
        // HOLOGRAM has no model class, so it becomes a NotSupportedWidget. That widget reports
        // NOT_SUPPORTED, yet it writes back its original type and the unknown beam field.
        Widget widget = gson.fromJson("{\"type\":\"HOLOGRAM\",\"id\":6,\"beam\":3}", Widget.class);

        assertTrue(widget instanceof NotSupportedWidget);
        assertEquals(WidgetType.NOT_SUPPORTED, widget.getType());
        JsonObject written = JsonParser.parseString(gson.toJson(widget, Widget.class)).getAsJsonObject();
        assertEquals(3, written.get("beam").getAsInt());
        assertEquals("HOLOGRAM", written.get("type").getAsString());
    }

    @Test
    public void timesAndPeriodsFollowTheServersForm() {
        // Zero stands for no time and reads as null.
        assertNull(gson.fromJson("0", ZonedDateTime.class));
        // 1500 reads as 1.5 s after the epoch, which toEpochSecond floors to 1. Writing emits
        // whole seconds counted in milliseconds, so the value comes back as "1000".
        ZonedDateTime time = gson.fromJson("1500", ZonedDateTime.class);
        assertEquals(1, time.toEpochSecond());
        assertEquals("1000", gson.toJson(time));
        // An unknown period name falls back to DAY instead of giving null.
        assertEquals(GraphPeriod.DAY, gson.fromJson("\"no-such-period\"", GraphPeriod.class));
    }

    @Test
    public void aServerTimeIsReadAsTheSameInstantEachTime() {
        ZonedDateTime first = gson.fromJson("1700000000250", ZonedDateTime.class);

        assertEquals(1700000000250L, first.toInstant().toEpochMilli());
        // ZonedDateTime.equals compares the offset and zone as well as the instant, so both reads
        // must choose the same zone.
        assertEquals(first, gson.fromJson("1700000000250", ZonedDateTime.class));
    }

    @Test
    public void aNullInAListOfTriggersIsSkipped() {
        // The anonymous TypeToken subclass keeps the generic arguments, and the adapter is
        // registered for exactly this Type.
        Type type = new TypeToken<SparseArray<LinkedList<GPSTrigger>>>() {
        }.getType();
        Gson cacheGson = new GsonBuilder().registerTypeAdapter(type, new SparseArrayListAdapter<>(GPSTrigger.class)).create();

        // The object key "3" becomes SparseArray key 3. The null entry is dropped, leaving only
        // the trigger with id 5.
        SparseArray<LinkedList<GPSTrigger>> triggers = cacheGson.fromJson("{\"3\":[null,{\"id\":5}]}", type);

        assertEquals(1, triggers.get(3).size());
        assertEquals(5, triggers.get(3).getFirst().getId());
    }
}
