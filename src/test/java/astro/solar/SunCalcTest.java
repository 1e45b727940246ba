/*
 * Checks SunCalc's sunrise and sunset for a known place and day, its null result in polar day, and
 * its Julian day conversions in both directions.
 */
package astro.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class SunCalcTest {

    /**
     * Clears every field first so that no leftover milliseconds remain, then sets local noon;
     * month is the zero-based Calendar constant.
     */
    private static Calendar day(String zone, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.clear();
        calendar.set(year, month, day, 12, 0, 0);
        return calendar;
    }

    /**
     * For example, 04:43 gives 4 * 60 + 43 = 283, which the assertions compare with a tolerance of
     * two minutes.
     */
    private static int minuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * London on 21 June 2021: sunrise 04:43 and sunset 21:21 local time (published tables).
     */
    @Test
    public void sunTimesOfKnownDayAndPlace() {
        Calendar[] times = SunCalc.getSunTimes(day("Europe/London", 2021, Calendar.JUNE, 21), 51.5074, -0.1278);

        assertEquals(4 * 60 + 43, minuteOfDay(times[0]), 2.0);
        assertEquals(21 * 60 + 21, minuteOfDay(times[1]), 2.0);
        assertEquals(21, times[0].get(Calendar.DAY_OF_MONTH));
        assertEquals(TimeZone.getTimeZone("Europe/London"), times[1].getTimeZone());
    }

    @Test
    public void polarDayHasNoSunTimes() {
        // The test expects getSunTimes to return null rather than an array when, at that latitude,
        // the sun does not set on that day.
        assertNull(SunCalc.getSunTimes(day("Arctic/Longyearbyen", 2021, Calendar.JUNE, 21), 78.22, 15.65));
    }

    @Test
    public void julianDayRoundTrip() {
        Calendar noon = day("UTC", 2000, Calendar.JANUARY, 1);
        // toCalendar must return the exact millisecond of the same noon, so the round trip loses
        // no time.
        assertEquals(2451545.0, SunCalc.toJulianDay(noon), 1e-9);
        assertEquals(noon.getTimeInMillis(), SunCalc.toCalendar(2451545.0).getTimeInMillis());
    }
}
