/*
 * Turns lists of Value points into MPAndroidChart entries, passing each y through ChartScale.scale
 * with the pin index. Line data can be smoothed with an Apache Commons Math cubic spline that is
 * sampled between neighbouring points and clamped to the pin's ChartScale min and max.
 * toSplineEntriesRange redoes this only for a tail of the list. GradientCache memoises vertical
 * LinearGradients per index and y-range. The remaining helpers pick label counts, a point limit
 * and a time formatter.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;
import com.zenbefen.android.util.DateFormatUtils;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides various helper functions.
 */
public final class SuperGraphHelper {

    /**
     * Holds one SparseArray per index, created up front; index must be below the count given to
     * the constructor or ArrayList.get throws.
     */
    static final class GradientCache {

        private final ArrayList<SparseArray<LinearGradient>> gradients = new ArrayList<>();

        GradientCache(int count) {
            gradients.ensureCapacity(count);
            for (int i = 0; i < count; i++) {
                gradients.add(new SparseArray<LinearGradient>());
            }
        }

        LinearGradient getGradient(int index, float minY, float maxY, int[] colors) {
            SparseArray<LinearGradient> localCache = gradients.get(index);
            // The key packs both bounds into one int, e.g. minY 12.5 and maxY 300 give 125300.
            // Colors are read only when an entry is first made, so a later call with the same
            // bounds returns the gradient built from the first colors.
            int hash = (int) (minY * 10000.0f + maxY);

            LinearGradient gradient = localCache.get(hash);
            if (gradient == null) {
                gradient = createGradient(colors, 0, 0, minY, maxY);
                localCache.put(hash, gradient);
            }

            return gradient;
        }

        /**
         * Shares the same per-index arrays as getGradient, so whichever method first creates an
         * entry for a given pair of bounds decides what both return. A null views gives a plain
         * gradient.
         */
        LinearGradient getBlendedGradient(int index, float minY, float maxY, int[] colors, int[] views) {
            SparseArray<LinearGradient> localCache = gradients.get(index);
            int hash = (int) (minY * 10000.0f + maxY);
            LinearGradient gradient = localCache.get(hash);
            if (gradient == null) {
                if (views == null) {
                    gradient = createGradient(colors, 0, 0, minY, maxY);
                } else {
                    gradient = createBlendedGradient(colors, views, 0, 0, minY, maxY);
                }

                localCache.put(hash, gradient);
            }

            return gradient;
        }

    }

    /**
     * Both x values are 0, so the gradient runs vertically from y0 to y1; CLAMP extends the end
     * colors beyond that range.
     */
    private static LinearGradient createBlendedGradient(int[] colors, int[] viewsTop, float x0, float x1, float y0, float y1) {
        int[] viewsColors = blendColors(colors, viewsTop);
        float[] viewsPos = evenPositions(viewsColors.length);
        return new LinearGradient(x0, y0, x1, y1, viewsColors, viewsPos, Shader.TileMode.CLAMP);
    }

    private static int[] blendColors(int[] colors, int[] colorsAlphas) {
        int length = colors.length;
        // When the arrays differ in length, the input colors array itself is returned without
        // blending.
        if (length != colorsAlphas.length) {
            return colors;
        }

        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            int alpha = colorsAlphas[i];
            int color = colors[i];
            // Keeps each color's RGB and takes its alpha from the matching views entry.
            res[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }

        return res;
    }

    /**
     * Wider x gaps get more spline samples: a gap of 10 gives 20 segments and a gap of 50 gives
     * 32.
     */
    private static int getSegmentCount(float distance) {
        if (distance > 40) {
            return 32;
        } else if (distance > 30) {
            return 24;
        } else if (distance > 2) {
            return 20;
        }
        return 16;
    }

    private static LinearGradient createGradient(int[] colors, float x0, float x1, float y0, float y1) {
        float[] pos = evenPositions(colors.length);
        return new LinearGradient(x0, y0, x1, y1, colors, pos, Shader.TileMode.CLAMP);
    }

    private static float[] evenPositions(int size) {
        int lastPosIndex = size - 1;
        // A size of 3 gives stops 0, 0.5 and 1. The endpoints are assigned directly, so the last
        // stop is exactly 1.0 regardless of rounding in i * step.
        float step = 1.0f / lastPosIndex;
        float[] pos = new float[size];
        pos[0] = 0.0f;
        pos[lastPosIndex] = 1.0f;
        for (int i = 1; i < lastPosIndex; i++) {
            pos[i] = i * step;
        }
        return pos;
    }

    static int resolveLabelCount(GraphPeriod period, int labelsCount) {
        // Both weekly periods ignore labelsCount and use the period's own label count.
        if (period == GraphPeriod.WEEK || period == GraphPeriod.WEEK_HOURLY) {
            return period.getLabelsCount();
        }
        return labelsCount;
    }

    public static int getMaxPoints(SuperGraph graph) {
        // For a height of 4 this gives (4 - 3) * 2 + 5 = 7.
        return (graph.getHeight() - 3) * 2 + 5;
    }

    static List<BarEntry> toBarEntries(int pinIndex, List<Value> values, ChartScale chartScale) {
        ArrayList<BarEntry> res = new ArrayList<>();
        res.ensureCapacity(values.size());
        for (Value value : values) {
            res.add(toBarEntry(pinIndex, value, chartScale));
        }
        return res;
    }

    static BarEntry toBarEntry(int pinIndex, Value value, ChartScale chartScale) {
        return new BarEntry(value.x, chartScale.scale(pinIndex, value.y));
    }

    static List<Entry> toLimitedEntries(int pinIndex, List<Value> values, float lower, float limitLower, float limitUpper, ChartScale chartScale) {
        ArrayList<Entry> res = new ArrayList<>();
        res.ensureCapacity(values.size());
        for (Value value : values) {
            res.add(toLimitedEntry(pinIndex, value, lower, limitLower, limitUpper, chartScale));
        }
        return res;
    }

    static Entry toLimitedEntry(int pinIndex, Value value, float limit, float limitLower, float limitUpper, ChartScale chartScale) {
        // Each y becomes one of two levels: above limit gives limitUpper, and equal or below gives
        // limitLower.
        float y = value.y > limit ? limitUpper : limitLower;
        return new BarEntry(value.x, chartScale.scale(pinIndex, y));
    }

    static List<Entry> toSplineEntries(int pinIndex, List<Value> values, ChartScale chartScale) {
        List<Entry> res = new ArrayList<>();
        int size = values.size();
        // Lists of 4 or fewer values produce an empty list. SplineInterpolator also needs strictly
        // increasing x values and throws otherwise.
        if (size > 4) {
            double[] x = new double[size];
            double[] y = new double[size];
            for (int i = 0; i < size; i++) {
                Value value = values.get(i);
                x[i] = value.x;
                y[i] = value.y;
            }

            org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction spline = new org.apache.commons.math3.analysis.interpolation.SplineInterpolator().interpolate(x, y);

            int sizeLast = size - 1;
            float maxy = chartScale.getMaxY(pinIndex);
            float miny = chartScale.getMinY(pinIndex);
            for (int i = 0; i < size; i++) {
                // The last point is added as is through toEntry, without clamping.
                if (i == sizeLast) {
                    res.add(toEntry(pinIndex, values.get(values.size() - 1), chartScale));
                } else {
                    Value nextValue = values.get(i + 1);

                    float minx = values.get(i).x;
                    // Each interval is sampled from its left x inclusive to the right x exclusive:
                    // x 0 to 10 gives 20 segments at 0, 0.5 … 9.5.
                    float distance = nextValue.x - minx;

                    int segments = getSegmentCount(distance);
                    float step = distance / segments;

                    for (int j = 0; j < segments; j++) {
                        float valueX = minx + j * step;
                        float valueY = (float) spline.value(valueX);
                        // Clamping is needed because a cubic spline can overshoot past the data,
                        // and scaled values must stay within the pin's range.
                        if (valueY < miny) {
                            valueY = miny;
                        } else if (valueY > maxy) {
                            valueY = maxy;
                        }

                        res.add(new Entry(valueX, chartScale.scale(pinIndex, valueY)));
                    }
                }
            }
        }

        return res;
    }

    /**
     * Rebuilds the smoothed line only from the interval ending at values[fromChange], using up to
     * range earlier points so that the spline's shape near the join is fitted with context.
     * fromChange must be at least 1, since values[fromChange - 1] is read.
     */
    static List<Entry> toSplineEntriesRange(int pinIndex, List<Value> values, ChartScale chartScale, int fromChange, int toChange, int range) {
        List<Entry> res = new ArrayList<>();

        int size = toChange - fromChange;
        int maxValuesSize = values.size();
        if (maxValuesSize > 4) {
            // With 20 values, fromChange 15, toChange 20 and range 5, splineRange is 10 and
            // startIndex is 10, so the arrays hold values 10 to 19.
            final int splineRange = Math.min(maxValuesSize, size + range);

            double[] x = new double[splineRange];
            double[] y = new double[splineRange];

            final int startIndex = Math.max(fromChange - range, 0);
            // The fill runs to the end of values, so the arrays are filled exactly when toChange
            // equals values.size().
            for (int i = startIndex; i < maxValuesSize; i++) {
                Value value = values.get(i);
                int splineIdx = i - startIndex;
                x[splineIdx] = value.x;
                y[splineIdx] = value.y;
            }

            org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction spline = new org.apache.commons.math3.analysis.interpolation.SplineInterpolator().interpolate(x, y);

            float maxy = chartScale.getMaxY(pinIndex);
            float miny = chartScale.getMinY(pinIndex);
            // The output starts at the x of values[fromChange - 1] and covers each interval up to
            // the last value.
            for (int i = fromChange; i < maxValuesSize; i++) {
                Value previousValue = values.get(i - 1);
                float minx = previousValue.x;
                float distance = values.get(i).x - minx;

                int segments = getSegmentCount(distance);
                float step = distance / segments;

                for (int j = 0; j < segments; j++) {
                    float valueX = minx + j * step;
                    float valueY = (float) spline.value(valueX);
                    if (valueY < miny) {
                        valueY = miny;
                    } else if (valueY > maxy) {
                        valueY = maxy;
                    }

                    res.add(new Entry(valueX, chartScale.scale(pinIndex, valueY)));
                }
            }

            // The final point is evaluated on the spline and clamped, unlike toSplineEntries,
            // which adds the raw last value.
            final Value nextValue = values.get(maxValuesSize - 1);
            float nextValueX = nextValue.x;
            float value0 = (float) spline.value(nextValueX);
            if (value0 < miny) {
                value0 = miny;
            } else if (value0 > maxy) {
                value0 = maxy;
            }
            res.add(new Entry(nextValueX, chartScale.scale(pinIndex, value0)));
        }

        return res;
    }

    static Entry toEntry(int pinIndex, Value value, ChartScale chartScale) {
        return new Entry(value.x, chartScale.scale(pinIndex, value.y));
    }

    static List<Entry> toEntries(int pinIndex, List<Value> values, ChartScale chartScale) {
        ArrayList<Entry> res = new ArrayList<>();
        res.ensureCapacity(values.size());
        for (Value value : values) {
            res.add(toEntry(pinIndex, value, chartScale));
        }
        return res;
    }

    static DateTimeFormatter getTimeFormatter(Context context, GraphPeriod graphPeriod) {
        boolean is24Format = DateFormat.is24HourFormat(context);
        String format;
        // Without a period the pattern is always 24-hour with seconds. Otherwise the period
        // chooses a short pattern that follows the device's 24-hour setting.
        if (graphPeriod == null) {
            format = "HH:mm:ss";
        } else {
            format = graphPeriod.getShortTimeFormat(is24Format);
        }

        return DateFormatUtils.INSTANCE.createLocalizedFormatter(format);
    }

}
