/*
 * Converts between Julian day values and Calendar instants and uses them to estimate sunrise and
 * sunset. getSunTimesAtAltitude takes a SolarPosition from computeSolarPosition and solves the
 * hour angle for the requested altitude. It mirrors sunset about solar transit to get sunrise,
 * then turns both back into Calendars through toCalendar in the caller's time zone. Julian values
 * are UTC-based throughout.
 */
package astro.solar;

import java.util.Calendar;
import java.util.TimeZone;

public final class SunCalc {

    /**
     * Adding 0.5 moves the day boundary from noon to midnight. Example: 2451545.0 gives 16
     * four-century cycles, 3 centuries, 24 four-year cycles, 3 years and yearDays 306, then
     * marchMonth 10, day 0, year 2000 and month 0, which is 1 January 2000 at 12:00 UTC.
     */
    public static Calendar toCalendar(double julianDay) {
        int Z, shifted, quadCenturies, quadCenturyDays, centuries, centuryDays;
        int quadYears, quadYearDays, years, yearDays, marchMonth, monthIndex;
        int day, month, year;
        double fractional_day;
        int hours, minutes;

        julianDay += 0.5;
        Z = (int) julianDay;

        // Days counted from a March 1st epoch, split into 400-, 100-, 4- and 1-year cycles
        shifted = Z + 32044;
        quadCenturies = shifted / 146097;
        quadCenturyDays = shifted % 146097;
        // The +1 and *3/4 cap the count at 3, so the last day of a cycle (146096 here, 1460 for
        // years below) stays in the final century or year instead of starting a fifth one.
        centuries = (quadCenturyDays / 36524 + 1) * 3 / 4;
        centuryDays = quadCenturyDays - 36524 * centuries;
        quadYears = centuryDays / 1461;
        quadYearDays = centuryDays % 1461;
        years = (quadYearDays / 365 + 1) * 3 / 4;
        yearDays = quadYearDays - years * 365;

        // Months counted from March, day of month zero-based
        marchMonth = (yearDays * 5 + 308) / 153 - 2;
        day = yearDays - (marchMonth + 4) * 153 / 5 + 122;
        monthIndex = marchMonth + 2;
        // Months 10 and 11 counted from March are January and February of the next year, which
        // monthIndex / 12 adds; the 4800 undoes the 4800 added to the year in toJulianDay.
        year = quadCenturies * 400 + centuries * 100 + quadYears * 4 + years - 4800 + monthIndex / 12;
        month = monthIndex % 12;

        fractional_day = (julianDay - Z) * 24;
        hours = (int) fractional_day;
        minutes = (int) (60 * (fractional_day - hours));
        fractional_day = fractional_day * 3600;

        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        gmtCal.set(Calendar.YEAR, year);
        gmtCal.set(Calendar.MONTH, month);
        gmtCal.set(Calendar.DAY_OF_MONTH, day + 1);
        gmtCal.set(Calendar.HOUR_OF_DAY, hours);
        gmtCal.set(Calendar.MINUTE, minutes);
        // Rounding can give 60 seconds, which the lenient default Calendar carries into the next
        // minute.
        gmtCal.set(
                Calendar.SECOND, (int) (fractional_day - (hours * 3600 + minutes * 60) + 0.5));
        gmtCal.set(Calendar.MILLISECOND, 0);

        // The result keeps the same instant but is re-expressed in the JVM default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(gmtCal.getTimeInMillis());

        return calendar;
    }

    public static double toJulianDay(Calendar datetime) {
        int year, month, day;
        int A;
        double julianDay;

        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        gmtCal.setTimeInMillis(datetime.getTimeInMillis());

        year = gmtCal.get(Calendar.YEAR);
        month = gmtCal.get(Calendar.MONTH) + 1;
        day = gmtCal.get(Calendar.DAY_OF_MONTH);

        // A is 1 only for January and February, which are counted as months 10 and 11 of the
        // previous year. Example: 1 January 2000 12:00 UTC gives year 6799, month 10 and
        // 2451545.0, the inverse of toCalendar.
        A = (14 - month) / 12;
        year = year + 4800 - A;
        month = month + 12 * A - 3;
        julianDay = day + ((153 * month + 2) / 5) + (year * 365) + (year / 4) - (year / 100) + (year / 400) - 32045;
        // Twelve hours are subtracted because a Julian day starts at noon.
        julianDay += (gmtCal.get(Calendar.HOUR_OF_DAY) - 12.0) / 24.0;
        julianDay += gmtCal.get(Calendar.MINUTE) / (24.0 * 60.0);
        julianDay += gmtCal.get(Calendar.SECOND) / (24.0 * 3600.0);
        return julianDay;
    }

    /**
     * Holds the intermediate results that getSunTimesAtAltitude reuses; angles are in radians and
     * transitTime is a Julian day.
     */
    private static class SolarPosition {

        final double cycleCount;
        final double meanAnomaly;
        final double eclipticLongitude;
        final double transitTime;
        final double declination;

        private SolarPosition(double cycleCount, double meanAnomaly, double eclipticLongitude,
                              double transitTime, double declination) {
            this.cycleCount = cycleCount;
            this.meanAnomaly = meanAnomaly;
            this.eclipticLongitude = eclipticLongitude;
            this.transitTime = transitTime;
            this.declination = declination;
        }
    }

    private static SolarPosition computeSolarPosition(Calendar time, double longitude) {
        double J2000 = 2451545.0009;
        // lw is the longitude as a fraction of a turn, positive to the west, so n is the nearest
        // whole day count since J2000 for the local transit.
        double lw = -longitude / 360;
        double n = Math.round((toJulianDay(time) - 2451545.0 - 0.0009) - lw); // Current Julian cycle
        double Js = lw + J2000 + n; // Approximate transit
        double Ma = Math.toRadians((357.5291 + 0.98560028 * (Js - 2451545)) % 360); // Solar mean anomaly
        double C = 1.9148 * Math.sin(Ma) + 0.0200 * Math.sin(2 * Ma) + 0.0003 * Math.sin(3 * Ma); // Equation of the center
        double Lsun = Math.toRadians((Math.toDegrees(Ma) + 102.9372 + C + 180) % 360); // Ecliptic longitude
        double Jt = Js + 0.0053 * Math.sin(Ma) - 0.0069 * Math.sin(2 * Lsun); // Solar transit
        double delta = Math.asin(Math.sin(Lsun) * Math.sin(Math.toRadians(23.439))); // Declination of the sun

        return new SolarPosition(n, Ma, Lsun, Jt, delta);
    }

    public static Calendar[] getSunTimes(Calendar time, double latitude, double longitude) {
        return getSunTimesAtAltitude(time, latitude, longitude, -0.833);
    }

    public static Calendar[] getSunTimesAtAltitude(Calendar time, double latitude, double longitude, double altitude) {
        SolarPosition solarPosition = computeSolarPosition(time, longitude);

        double w = -longitude;
        double phi = Math.toRadians(latitude);
        double h0 = Math.toRadians(altitude); // Solar altitude limit
        double deltaW = Math.acos((Math.sin(h0) - Math.sin(phi) * Math.sin(solarPosition.declination)) / (Math.cos(phi) * Math.cos(solarPosition.declination)));
        // acos gives NaN when the sun never reaches the altitude on that day at that latitude, so
        // null is returned instead of times.
        if (Double.isNaN(deltaW)) {
            return null;
        }

        // Since w/360 equals lw, this is the transit plus the hour angle as a fraction of a day.
        // Example: a 90 degree hour angle puts sunset 0.25 day after transit and sunrise 0.25 day
        // before it.
        double Jset = (Math.toDegrees(deltaW) + w) / 360 + solarPosition.cycleCount + 0.0053 * Math.sin(solarPosition.meanAnomaly) - 0.0069 * Math.sin(2 * solarPosition.eclipticLongitude) + 2451545.0009; // Sunset
        double Jrise = solarPosition.transitTime - (Jset - solarPosition.transitTime); // Sunrise

        Calendar sunrise = toCalendar(Jrise);
        Calendar sunset = toCalendar(Jset);
        Calendar sunriseTz = Calendar.getInstance(time.getTimeZone());
        sunriseTz.setTimeInMillis(sunrise.getTimeInMillis());
        Calendar sunsetTz = Calendar.getInstance(time.getTimeZone());
        sunsetTz.setTimeInMillis(sunset.getTimeInMillis());

        return new Calendar[]{sunriseTz, sunsetTz};
    }

}
