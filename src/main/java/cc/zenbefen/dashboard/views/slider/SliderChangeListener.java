/*
 * Receives slider progress changes, and the end of each drag or tap.
 */
package cc.zenbefen.dashboard.views.slider;

public interface SliderChangeListener {

    void onProgressChanged(AbstractSliderView view, float progress);

    void onStopTracking(AbstractSliderView view, float progress);

}
