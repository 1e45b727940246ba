/*
 * Re-exports the AbstractSliderView attribute array and its sliderOrientation index, for reading
 * styled attributes.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;

public final class Styleable {
    public static final int[] AbstractSliderView = R.styleable.AbstractSliderView;
    public static final int AbstractSliderView_sliderOrientation = R.styleable.AbstractSliderView_sliderOrientation;
}
