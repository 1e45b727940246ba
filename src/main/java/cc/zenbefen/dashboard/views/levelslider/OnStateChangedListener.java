/*
 * Callback carrying a view and whether it is now active.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.view.View;

public interface OnStateChangedListener {
    void onStateChanged(View sender, boolean isActive);
}
