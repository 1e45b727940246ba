/*
 * Covers the Automation model three ways: copies made with the copy constructor, a Parcel round
 * trip, and the JSON that CreateAutomationAction sends, read back with GsonFactory's widget Gson.
 * dataStreamAutomation() builds the shared fixture: a data-stream rule on device 3, stream 7, with
 * a Between condition from 10.0 to 20.5 and two actions, a set-data-stream action and then a mail
 * action. Every test compares automations with equals, so equality has to reach down through the
 * rule, trigger, condition and actions.
 */
package com.zenbefen.android.model.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.automation.condition.Between;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunsetTriggerType;
import com.zenbefen.android.model.protocol.action.automation.CreateAutomationAction;
import com.zenbefen.android.util.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uses the plain Application, which still supplies the Parcel support and the application context
 * that CreateAutomationAction takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutomationModelTest {

    private static Automation dataStreamAutomation() {
        Automation automation = Automation.createNew("cover");
        DataStreamAutomationRule rule = new DataStreamAutomationRule();
        rule.getTrigger().setDeviceId(3);
        rule.getTrigger().setDataStreamId(7);
        Between between = new Between();
        between.setLeft(10.0);
        between.setRight(20.5);
        rule.getTrigger().setCondition(between);
        // The mail action is added after this one, so it sits at index 1 of the actions list,
        // where the first test edits it.
        rule.getActions().add(new SetDataStreamAutomationAction(3, new DataStreamIdValue[]{new DataStreamIdValue<>(8, 1)}));
        MailAutomationAction mail = new MailAutomationAction();
        mail.setSubject("Hot");
        mail.setMessage("Too warm");
        rule.getActions().add(mail);
        automation.setAutomationRule(rule);
        return automation;
    }

    /**
     * The editor compares the edited copy with the automation the server sent: an unchanged copy
     * is equal, any edit makes it differ and leaves the original as it was.
     */
    @Test
    public void editedCopyDiffersFromOriginal() {
        Automation original = Automation.createNew("cover");
        TimeAutomationRule rule = new TimeAutomationRule();
        rule.getTrigger().getTime().setHour(7);
        rule.getTrigger().setDays(new int[]{1, 2});
        original.setAutomationRule(rule);

        // Changing the minute on the copy leaves the original's minute at 0, so the copy holds its
        // own time object rather than sharing the original's.
        Automation copy = new Automation(original);
        assertEquals(original, copy);

        ((TimeAutomationRule) copy.getAutomationRule()).getTrigger().getTime().setMinute(30);
        assertNotEquals(original, copy);
        assertEquals(0, rule.getTrigger().getTime().getMinute());

        Automation dsOriginal = dataStreamAutomation();
        Automation dsCopy = new Automation(dsOriginal);
        assertEquals(dsOriginal, dsCopy);
        ((MailAutomationAction) dsCopy.getAutomationRule().getActions().get(1)).setMessage("Cold");
        assertNotEquals(dsOriginal, dsCopy);
    }

    /**
     * Automations travel between the editor's screens in intents.
     */
    @Test
    public void parcelRoundTrip() {
        Automation automation = dataStreamAutomation();
        // The ignore period is set before parceling so that it is part of what must survive the
        // round trip.
        automation.setIgnorePeriod(300_000);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(automation, 0);
        // The parcel is rewound to position 0 before reading and recycled only after the read.
        parcel.setDataPosition(0);
        Automation read = parcel.readParcelable(Automation.class.getClassLoader());
        parcel.recycle();

        assertEquals(automation, read);
        // The right bound of 20.5 is checked with a tolerance of 0, so the fraction must come back
        // exactly.
        assertEquals(20.5, ((Between) ((DataStreamAutomationRule) read.getAutomationRule()).getTrigger().getCondition()).getRight(), 0);
    }

    /**
     * What the app sends to create an automation is read back by the server JSON rules: the
     * rule, trigger, condition and action types pick the right classes, the lookup map stays
     * local and the 24-hour flag goes along.
     */
    @Test
    public void createBodyAndServerJson() {
        Automation automation = dataStreamAutomation();
        // A lookup entry is added only to show that it is left out of the body sent to the server.
        automation.getAdditionalInfoDTOMap().put(3, new LookupInfoDTO());

        JsonObject body = JsonParser.parseString(new CreateAutomationAction(automation,
                RuntimeEnvironment.getApplication()).getBody()).getAsJsonObject();
        assertFalse(body.has("additionalInfoDTOMap"));
        assertTrue(body.has("is24Hours"));
        assertEquals("DS", body.getAsJsonObject("automationRule").get("type").getAsString());

        // Reading the body back must give an equal automation, so each type field sent maps back
        // to the class it came from.
        Automation read = GsonFactory.createWidgetGson().fromJson(body, Automation.class);
        assertEquals(automation, read);

        // Hand-written JSON in the server's shape: rule type SUNSET picks SunsetAutomationRule,
        // the trigger's type picks the enum value, and lat 51.5 is read into getLatitude.
        Automation sunset = GsonFactory.createWidgetGson().fromJson(
                "{\"id\":4,\"name\":\"Lights\",\"automationRule\":{\"type\":\"SUNSET\",\"actions\":[],"
                        + "\"trigger\":{\"days\":[1,2],\"type\":\"MINUTES_BEFORE_SUNSET\",\"time\":30,\"lat\":51.5,\"lon\":-0.1}}}",
                Automation.class);
        SunsetAutomationRule rule = (SunsetAutomationRule) sunset.getAutomationRule();
        assertEquals(SunsetTriggerType.MINUTES_BEFORE_SUNSET, rule.getTrigger().getType());
        assertEquals(51.5f, rule.getTrigger().getLatitude(), 0);
    }
}
