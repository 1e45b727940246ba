/*
 * Turns dates and times into display strings that say today, tomorrow or yesterday for nearby days
 * and otherwise fall back to a medium or day-of-week date. Each public format function first
 * computes a signed calendar-day difference against the current date in a caller-given zone. It
 * then picks a label from that difference and combines the label with a short time through Android
 * string resources that take format arguments. Each formatter getter uses the device locale only
 * when its language appears in localeLanguages, and English otherwise.
 */
package com.zenbefen.android.util

import android.content.Context
import com.zenbefen.android.R
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

object DateFormatUtils {
    // Languages formatted with the device locale; any other language falls back to English
    private var localeLanguages: Array<String>? = null

    /**
     * In English this prints a short weekday, a two-digit day and a short month, such as "Tue, 05
     * Mar".
     */
    private val dayOfWeekDayMonthFormat = DateTimeFormatter.ofPattern("E, dd MMM", Locale.ENGLISH)
    /**
     * Same as the day-month pattern, with a comma and a four-digit year added at the end.
     */
    private val dayOfWeekDateFormat = DateTimeFormatter.ofPattern("E, dd MMM, yyyy", Locale.ENGLISH)
    /**
     * The localized styles are pinned to English here. Getters swap the locale per call, and
     * because withLocale returns a new formatter, these shared instances stay unchanged.
     */
    private val mediumDateFormat =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)
    private val shortTimeFormat =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(Locale.ENGLISH)
    private val mediumTimeFormat =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM).withLocale(Locale.ENGLISH)

    private fun localizedDayOfWeekDateFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        // A null localeLanguages makes the safe call yield null, which is not equal to true, so
        // English is chosen. Every getter below repeats this check.
        return if (localeLanguages?.contains(locale.language) == true) {
            dayOfWeekDateFormat.withLocale(locale)
        } else {
            dayOfWeekDateFormat.withLocale(Locale.ENGLISH)
        }
    }

    private fun localizedDayMonthFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (localeLanguages?.contains(locale.language) == true) {
            dayOfWeekDayMonthFormat.withLocale(locale)
        } else {
            dayOfWeekDayMonthFormat.withLocale(Locale.ENGLISH)
        }
    }

    /**
     * Returns the signed number of calendar days from dateTime's date to today's date in zoneId:
     * positive for the past, negative for the future. Only dates are compared, so 23:59 yesterday
     * against 00:01 today gives 1.
     */
    private fun getPeriodDays(dateTime: LocalDateTime?, zoneId: ZoneId): Int {
        // Callers read the 0 returned for null as "today".
        if (dateTime == null) {
            return 0
        }
        // Only now is read in zoneId; dateTime is used as given, without conversion.
        val now = LocalDateTime.now(zoneId)
        val days = ChronoUnit.DAYS.between(dateTime.toLocalDate(), now.toLocalDate())
        // The Long day count is narrowed to Int.
        return days.toInt()
    }

    /**
     * Unlike getPeriodDays, dateTime's date is taken in its own zone while now uses zoneId, so
     * near midnight the two zones can disagree on which day it is.
     */
    private fun getZonedPeriodDays(dateTime: ZonedDateTime?, zoneId: ZoneId): Int {
        if (dateTime == null) {
            return 0
        }
        val now = LocalDateTime.now(zoneId)
        val days = ChronoUnit.DAYS.between(dateTime.toLocalDate(), now.toLocalDate())
        return days.toInt()
    }

    fun formatRelativeZonedDateTime(
        context: Context,
        formatResId: Int,
        dateTime: ZonedDateTime?,
        curTimeZone: ZoneId
    ): String {
        // This runs before the null check, and it works there because a null dateTime yields 0
        // instead of throwing.
        val days = getZonedPeriodDays(dateTime, curTimeZone)
        // A null dateTime gets the bare today label with no time, unlike the 0 branch, which
        // passes a label and a time through formatResId.
        if (dateTime == null) {
            return context.getString(R.string.today)
        }
        // formatResId must take two string arguments: a day label or medium date, then the short
        // time. A difference of 3 days uses the medium date.
        val dateTimeText = when (days) {
            -1 -> // tomorrow
                context.getString(
                    formatResId,
                    context.getString(R.string.tomorrow),
                    getShortTimeFormatter().format(dateTime)
                )

            0 // today
            -> context.getString(
                formatResId,
                context.getString(R.string.today),
                getShortTimeFormatter().format(dateTime)
            )

            1 // yesterday
            -> context.getString(
                formatResId,
                context.getString(R.string.yesterday),
                getShortTimeFormatter().format(dateTime)
            )

            else -> context.getString(
                formatResId,
                getMediumDateFormatter().format(dateTime),
                getShortTimeFormatter().format(dateTime)
            )
        }
        return dateTimeText
    }

    fun formatRelativeDate(context: Context, dateTime: LocalDateTime?, curTimeZone: ZoneId): String {
        // A null dateTime yields 0 here, so it produces the today label and never reaches the else
        // formatter with a null value.
        val days = getPeriodDays(dateTime, curTimeZone)
        val itemDateText = when (days) {
            -1 -> // tomorrow
                context.getString(R.string.tomorrow)

            0 // today
            -> context.getString(R.string.today)

            1 // yesterday
            -> context.getString(R.string.yesterday)

            else -> getMediumDateFormatter().format(dateTime)
        }
        return itemDateText
    }

    fun formatRelativeZonedDate(
        context: Context,
        dateTime: ZonedDateTime?,
        curTimeZone: ZoneId
    ): String {
        // As in formatRelativeDate, a null dateTime maps to the today label.
        val days = getZonedPeriodDays(dateTime, curTimeZone)
        val itemDateText = when (days) {
            -1 -> // tomorrow
                context.getString(R.string.tomorrow)

            0 // today
            -> context.getString(R.string.today)

            1 // yesterday
            -> context.getString(R.string.yesterday)

            else -> getMediumDateFormatter().format(dateTime)
        }
        return itemDateText
    }

    /**
     * Formats in two layers. dateFormatResId receives the day text and the short time, and its
     * result becomes the only argument of textFormatResId.
     */
    fun formatRelativeDateWrapped(
        context: Context,
        textFormatResId: Int,
        dateFormatResId: Int,
        dateTime: LocalDateTime,
        curTimeZone: ZoneId
    ): String {
        val days = getPeriodDays(dateTime, curTimeZone)
        // For example, 5 days ago in the current year uses the day-month form, such as "Tue, 05
        // Mar", followed by the time.
        val itemDateText = when (days) {
            -1 -> // tomorrow
                context.getString(
                    dateFormatResId,
                    context.getString(R.string.tomorrow),
                    getShortTimeFormatter().format(dateTime)
                )

            0 // today
            -> context.getString(
                dateFormatResId,
                context.getString(R.string.today),
                getShortTimeFormatter().format(dateTime)
            )

            1 // yesterday
            -> context.getString(
                dateFormatResId,
                context.getString(R.string.yesterday),
                getShortTimeFormatter().format(dateTime)
            )

            else -> {
                // The year is shown only for dates outside the current year
                if (dateTime.year != LocalDateTime.now().year) {
                    // LocalDateTime.now() here reads the system default zone, not curTimeZone, so
                    // the year test can differ from the day count near New Year.
                    context.getString(
                        dateFormatResId,
                        localizedDayOfWeekDateFormatter().format(dateTime),
                        getShortTimeFormatter().format(dateTime)
                    )
                } else {
                    context.getString(
                        dateFormatResId,
                        localizedDayMonthFormatter().format(dateTime),
                        getShortTimeFormatter().format(dateTime)
                    )
                }
            }
        }
        // The outer resource must accept one string argument, the fully built date-and-time text.
        return context.getString(textFormatResId, itemDateText)
    }

    /**
     * Medium-style output such as field order and month names follows the chosen locale.
     */
    fun getMediumDateFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (localeLanguages?.contains(locale.language) == true) {
            mediumDateFormat.withLocale(locale)
        } else {
            mediumDateFormat.withLocale(Locale.ENGLISH)
        }
    }

    fun getMediumTimeFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (localeLanguages?.contains(locale.language) == true) {
            mediumTimeFormat.withLocale(locale)
        } else {
            mediumTimeFormat.withLocale(Locale.ENGLISH)
        }
    }

    fun getShortTimeFormatter(): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (localeLanguages?.contains(locale.language) == true) {
            shortTimeFormat.withLocale(locale)
        } else {
            shortTimeFormat.withLocale(Locale.ENGLISH)
        }
    }

    /**
     * Builds a new formatter on every call; an invalid pattern makes ofPattern throw
     * IllegalArgumentException.
     */
    fun createLocalizedFormatter(pattern: String): DateTimeFormatter {
        val locale = Locale.getDefault()
        return if (localeLanguages?.contains(locale.language) == true) {
            DateTimeFormatter.ofPattern(pattern, locale)
        } else {
            DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)
        }
    }
}
