/*
 * Turns a set of day numbers, where getDayName maps 1 to Monday and 7 to Sunday, into localized
 * repeat text. getWeekDaysOrder and getDayNameIds supply the display order from the default
 * Calendar's first day of week, and the two must stay aligned. getRepeatDescription gives a plain
 * summary. buildRepeatText wraps the summary in run or repeat format strings, collapses
 * consecutive runs into a from–to phrase (including runs that wrap past Sunday), and can underline
 * the day part. Day numbers outside 1 to 7 yield an empty name and are skipped in lists.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.zenbefen.android.ResourceIds;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Calendar;

/**
 * Provides Day names and repeat values formatting
 *
 */
public final class RepeatFormatter {

    /**
     * Day numbers in this class's own scheme, 1 Monday through 7 Sunday, which differs from
     * Calendar, where SUNDAY is 1 and MONDAY is 2.
     */
    public static final int[] weekDays = new int[]{
            1, 2, 3, 4, 5, 6, 7
    };

    /**
     * Computes days of week.
     *
     * @return sun - sat if Sunday is the first day of week
     */
    public static int[] getWeekDaysOrder() {
        // Reads the default locale's Calendar. A Sunday-first locale moves 7 to the front; any
        // other first day gives Monday-first.
        Calendar calendar = Calendar.getInstance();
        if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return new int[]{
                    7, 1, 2, 3, 4, 5, 6
            };
        }

        return new int[]{
                1, 2, 3, 4, 5, 6, 7
        };
    }

    /**
     * Numbers outside 1 to 7 return an empty string, which both list builders test to skip them.
     */
    public static String getDayName(int day, Context context) {
        switch (day) {
            case 1: {
                return context.getString(ResourceIds.monday);
            }
            case 2: {
                return context.getString(ResourceIds.tuesday);
            }
            case 3: {
                return context.getString(ResourceIds.wednesday);
            }
            case 4: {
                return context.getString(ResourceIds.thusday);
            }
            case 5: {
                return context.getString(ResourceIds.friday);
            }
            case 6: {
                return context.getString(ResourceIds.saturday);
            }
            case 7: {
                return context.getString(ResourceIds.sunday);
            }
        }
        return "";
    }

    /**
     * Follows the same order rule as getWeekDaysOrder, so index i here names the day at index i
     * there.
     */
    public static int[] getDayNameIds() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return new int[]{
                    ResourceIds.sunday,
                    ResourceIds.monday,
                    ResourceIds.tuesday,
                    ResourceIds.wednesday,
                    ResourceIds.thusday,
                    ResourceIds.friday,
                    ResourceIds.saturday,
            };
        }

        return new int[]{
                ResourceIds.monday,
                ResourceIds.tuesday,
                ResourceIds.wednesday,
                ResourceIds.thusday,
                ResourceIds.friday,
                ResourceIds.saturday,
                ResourceIds.sunday,
        };
    }

    //---------Repeat text

    public static String getRepeatDescription(int[] days, Context context) {
        // A null or empty array means a one-off rather than a repeat.
        if (days == null || days.length == 0) {
            return context.getString(ResourceIds.prompt_once);
        }

        if (days.length == 7) {
            return context.getString(ResourceIds.time_all);
        }

        // Checks use count and membership only: exactly two days holding 6 and 7 count as the
        // weekend, and any five days without 6 or 7 count as weekdays.
        if (days.length == 2 && ArrayUtils.contains(days, 6) && ArrayUtils.contains(days, 7)) {
            return context.getString(ResourceIds.time_weekends);
        }

        if (days.length == 5 && !ArrayUtils.contains(days, 6) && !ArrayUtils.contains(days, 7)) {
            return context.getString(ResourceIds.time_weekdays);
        }

        StringBuilder repeatBuilder = new StringBuilder();

        // Anything else is listed in array order; for example {1, 3} gives the Monday and
        // Wednesday names joined by a comma and a space.
        for (int day : days) {
            String dayName = RepeatFormatter.getDayName(day, context);

            if (dayName.length() != 0) {
                if (repeatBuilder.length() > 0) {
                    repeatBuilder.append(", ");
                }
                repeatBuilder.append(dayName);
            }
        }

        return repeatBuilder.toString();
    }

    public static CharSequence getUnderlinedRepeatText(int[] days, Context context) {
        return buildRepeatText(days, context, true);
    }

    /**
     * Each branch returns a String, or, when underlined, a SpannableStringBuilder. The underline
     * covers the inserted value, located with indexOf in the formatted text, and
     * SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge join the underline.
     */
    public static CharSequence buildRepeatText(int[] days, Context context, boolean underlined) {
        // With no days the text is the run-once format. The once word is lower-cased before
        // insertion, so indexOf searches for exactly the string that was inserted.
        if (days == null || days.length == 0) {
            //once
            String onceStr = context.getString(ResourceIds.prompt_once).toLowerCase();
            String run = context.getString(ResourceIds.format_run, onceStr);

            if (underlined) {
                SpannableStringBuilder builder = new SpannableStringBuilder(run);
                int onceStrIndex = run.indexOf(onceStr);
                builder.setSpan(new UnderlineSpan(), onceStrIndex, onceStrIndex + onceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return builder;
            }
            return run;
        }

        // Seven entries collapse to the everyday wording without checking which numbers are
        // present.
        if (days.length == 7) {
            String everydayStr = context.getString(ResourceIds.prompt_everyday).toLowerCase();
            String repeatValueText = context.getString(ResourceIds.format_repeat, everydayStr);

            if (underlined) {
                SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                int everydayStrIndex = repeatValueText.indexOf(everydayStr);
                builder.setSpan(new UnderlineSpan(), everydayStrIndex, everydayStrIndex + everydayStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return builder;
            }
            return repeatValueText;
        }

        // Weekend and weekday sets use the nested every-format inside the repeat format, and only
        // the weekend or workday word is underlined.
        if (days.length == 2 && ArrayUtils.contains(days, 6) && ArrayUtils.contains(days, 7)) {
            String weekendStr = context.getString(ResourceIds.prompt_weekend);
            String repeatValueText = context.getString(ResourceIds.format_repeat, context.getString(ResourceIds.format_every, weekendStr));

            if (underlined) {
                SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                int weekendStrIndex = repeatValueText.indexOf(weekendStr);
                builder.setSpan(new UnderlineSpan(), weekendStrIndex, weekendStrIndex + weekendStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return builder;
            }
            return repeatValueText;
        }

        if (days.length == 5 && !ArrayUtils.contains(days, 6) && !ArrayUtils.contains(days, 7)) {
            String workdayStr = context.getString(ResourceIds.prompt_workday);
            String repeatValueText = context.getString(ResourceIds.format_repeat, context.getString(ResourceIds.format_every, workdayStr));

            if (underlined) {
                SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                int workdayStrIndex = repeatValueText.indexOf(workdayStr);
                builder.setSpan(new UnderlineSpan(), workdayStrIndex, workdayStrIndex + workdayStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return builder;
            }
            return repeatValueText;
        }

        // Run detection for two to six days, which reads the array as sorted ascending without
        // duplicates. A single day goes straight to the list at the end.
        if (days.length > 1) {
            // An array holding both Monday and Sunday may be a run that wraps over the end of the
            // week, such as Friday to Tuesday.
            boolean startsWithMonday = days[0] == 1;
            boolean endsWithSunday = days[days.length - 1] == 7;

            if (startsWithMonday && endsWithSunday) {
                if (days.length == 2) {
                    // {1, 7} is the two-day wrap, so it prints from Sunday to Monday.
                    String periodStr = context.getString(ResourceIds.format_from_to, getDayName(days[1], context), getDayName(days[0], context));
                    String repeatValueText = context.getString(ResourceIds.format_repeat, periodStr);

                    if (underlined) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                        int periodStrIndex = repeatValueText.indexOf(periodStr);
                        builder.setSpan(new UnderlineSpan(), periodStrIndex, periodStrIndex + periodStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return builder;
                    }
                    return repeatValueText;
                }

                // firstPoint walks forward from Monday and lastPoint walks backward from Sunday
                // while days stay consecutive. count starts at 2 because those two ends are
                // already counted.
                int firstPoint = days[0];
                int lastPoint = days[days.length - 1];
                int count = 2;

                for (int i = 1; i < days.length - 1; i++) {
                    int day = days[i];

                    int delta = day - firstPoint;

                    if (delta == 1) {
                        firstPoint = day;
                        count++;
                    } else {
                        break;
                    }
                }

                // Example {1, 2, 5, 6, 7}: the forward pass takes 2 and stops at 5, giving count 3
                // and firstPoint 2. This pass takes 6 and 5 and stops at 2, giving count 5 and
                // lastPoint 5.
                for (int i = days.length - 2; i >= 1; i--) {
                    int day = days[i];

                    int delta = lastPoint - day;

                    if (delta == 1) {
                        lastPoint = day;
                        count++;
                    } else {
                        break;
                    }
                }

                // Every day joined one of the two runs, so the period goes from lastPoint to
                // firstPoint; the example reads Friday to Tuesday. Otherwise the method falls
                // through to the list.
                if (days.length == count) {
                    String periodStr = context.getString(ResourceIds.format_from_to, getDayName(lastPoint, context), getDayName(firstPoint, context));
                    String repeatValueText = context.getString(ResourceIds.format_repeat, periodStr);

                    if (underlined) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                        int periodStrIndex = repeatValueText.indexOf(periodStr);
                        builder.setSpan(new UnderlineSpan(), periodStrIndex, periodStrIndex + periodStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return builder;
                    }
                    return repeatValueText;
                }

            } else {
                // Without a wrap, sorted unique days form a run only when last minus first equals
                // length minus one. For {2, 3, 4}, 4 − 2 = 2, which reads Tuesday to Thursday; {2,
                // 4, 5} gives 3, not 2, and is listed.
                int count = days[days.length - 1] - days[0];
                if (count == days.length - 1) {
                    String periodStr = context.getString(ResourceIds.format_from_to, getDayName(days[0], context), getDayName(days[days.length - 1], context));
                    String repeatValueText = context.getString(ResourceIds.format_repeat, periodStr);

                    if (underlined) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
                        int periodStrIndex = repeatValueText.indexOf(periodStr);
                        builder.setSpan(new UnderlineSpan(), periodStrIndex, periodStrIndex + periodStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        return builder;
                    }
                    return repeatValueText;
                }
            }
        }

        // Fallback list: for example {1, 3} becomes repeat(every(Monday, Wednesday)), and the
        // underline covers the whole joined list.
        StringBuilder repeatBuilder = new StringBuilder();
        for (int day : days) {
            String dayName = getDayName(day, context);

            if (dayName.length() != 0) {
                if (repeatBuilder.length() > 0) {
                    repeatBuilder.append(", ");
                }
                repeatBuilder.append(dayName);
            }
        }

        String repeatValue = repeatBuilder.toString();
        String repeatValueText = context.getString(ResourceIds.format_repeat, context.getString(ResourceIds.format_every, repeatValue));

        if (underlined) {
            SpannableStringBuilder builder = new SpannableStringBuilder(repeatValueText);
            int repeatStrIndex = repeatValueText.indexOf(repeatValue);
            builder.setSpan(new UnderlineSpan(), repeatStrIndex, repeatStrIndex + repeatValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return builder;
        }

        return repeatValueText;
    }

}
