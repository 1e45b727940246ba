/*
 * Gives empty bodies to the dashboard and widget callbacks, including onWidgetUpdated, so a
 * subclass overrides only the events it handles; because the class is abstract, other inherited
 * methods can be left to subclasses.
 */
package cc.zenbefen.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.widget.Widget;

public abstract class DashboardListenerAdapter implements DashboardListener {

    @Override
    public void onDashboardChanged() {

    }

    @Override
    public void onWidgetSelected(@Nullable Widget widget) {

    }

    @Override
    public void onWidgetSettingsOpened(@NonNull Widget widget) {

    }

    @Override
    public void onWidgetLayoutChanged(@NonNull Widget widget, boolean extraReason, int extraParam) {

    }

    @Override
    public void onWidgetDeleted(@NonNull Widget widget) {

    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void onWidgetAdded(@NonNull Widget widget) {

    }

    @Override
    public void onWidgetRemoved(@NonNull Widget widget) {

    }

    /**
     * Returns null by default, which the interface marks as an allowed result.
     */
    @Nullable
    @Override
    public Widget prepareWidget(@NonNull Widget widget) {
        return null;
    }

    @Override
    public void onWidgetUpdated(@NonNull Widget widget) {

    }

    @Override
    public void onWidgetMoved(@NonNull Widget widget) {

    }

    @Override
    public void onScrollStopped() {

    }
}
