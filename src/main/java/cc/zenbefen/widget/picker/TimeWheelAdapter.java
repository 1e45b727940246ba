/*
 * Fills a wheel with Integer time values chosen by a numeric mode and formats them as two-digit
 * text, with two negative markers shown as the localized sunrise and sunset strings. populate
 * decides which values appear and in what order. TimeFormatter, built with the same mode, decides
 * how each one is written.
 */
package cc.zenbefen.widget.picker;

import android.content.Context;

import cc.zenbefen.widget.StringRes;
import cc.zenbefen.widget.wheel.WheelAdapter;

public final class TimeWheelAdapter extends WheelAdapter<Integer> {

    public TimeWheelAdapter(Context context, int mode) {
        super(new TimeFormatter(mode, context.getString(StringRes.sunrise), context.getString(StringRes.sunset)));
        populate(mode);
    }

    // -3 stands for sunrise, -2 for sunset
    protected void populate(int mode) {
        // Modes 5 and 4 put the sunrise and sunset markers first; mode 5 then lists 12 and 1
        // through 11, and mode 4 lists 0 through 23.
        if (mode == 5) {
            addItem(-3);
            addItem(-2);
            addItem(12);
            for (int i = 1; i < 12; i++) {
                addItem(i);
            }
        } else if (mode == 4) {
            addItem(-3);
            addItem(-2);
            for (int i = 0; i < 24; i++) {
                addItem(i);
            }
        } else {
            // Modes 0 and 1 give 60 values from 0, mode 2 gives 24, and every other mode 12; mode
            // 3 writes 12 in place of 0, so it lists 12 and 1 through 11.
            int maxValue = mode == 0 || mode == 1 ? 60 : mode == 2 ? 24 : 12;
            for (int i = 0; i < maxValue; i++) {
                if (mode == 3 && i == 0) {
                    addItem(12);
                } else {
                    addItem(i);
                }
            }
        }
    }

    /**
     * Formats values per mode, with numbers below 10 getting a leading zero, so 7 becomes "07".
     * Modes 3 and 5 show 0 as 12. Modes 4 and 5 show -2 and -3 as the sunset and sunrise text, and
     * any other negative value in those modes gives an empty string.
     */
    private final static class TimeFormatter implements WheelAdapter.ValueFormatter<Integer> {

        private final int mode;
        private final String sunsetText;
        private final String sunriseText;

        /**
         * Argument order is sunrise then sunset, matching the call in the TimeWheelAdapter
         * constructor.
         */
        public TimeFormatter(int mode, String sunriseText, String sunsetText) {
            this.mode = mode;
            this.sunsetText = sunsetText;
            this.sunriseText = sunriseText;
        }

        @Override
        public String format(Integer value) {
            StringBuilder sb = new StringBuilder();

            if (mode == 4) {
                if (value < 0) {
                    if (value == -2) {
                        sb.append(sunsetText);
                    } else if (value == -3) {
                        sb.append(sunriseText);
                    }
                } else {
                    if (value < 10) {
                        sb.append('0');
                    }
                    sb.append(value);
                }
            } else if (mode == 5) {
                if (value < 0) {
                    if (value == -2) {
                        sb.append(sunsetText);
                    } else if (value == -3) {
                        sb.append(sunriseText);
                    }
                } else {
                    if (value == 0) {
                        value = 12;
                    }
                    if (value < 10) {
                        sb.append('0');
                    }
                    sb.append(value);
                }
            } else if (mode == 3) {
                if (value == 0) {
                    value = 12;
                }
                if (value < 10) {
                    sb.append('0');
                }
                sb.append(value);
            } else {
                if (value < 10) {
                    sb.append('0');
                }
                sb.append(value);
            }

            return sb.toString();
        }

    }

}
