/*
 * Callback pair a slider uses to report progress changes and stops.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.view.View;

public interface OnLevelSliderChangedListener {

    void onProgressChanged(View sender, float progress);

    void onProgressStopped(View sender, float progress);

}
