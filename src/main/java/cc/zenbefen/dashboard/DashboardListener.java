/*
 * Callbacks a dashboard sends to its host, adding selection, editing, layout change, add, remove,
 * delete, move and scroll-stop events to the widget update and tab selection callbacks it
 * inherits.
 */
package cc.zenbefen.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.widget.Widget;

public interface DashboardListener extends WidgetUpdateListener, TabSelectionListener {

    void onDashboardChanged();

    void onWidgetSelected(@Nullable Widget widget);

    void onWidgetSettingsOpened(@NonNull Widget widget);

    void onWidgetLayoutChanged(@NonNull Widget widget, boolean add, int requestCode);

    void onWidgetDeleted(@NonNull Widget widget);

    void onEditStarted();

    void onWidgetAdded(@NonNull Widget widget);

    void onWidgetRemoved(@NonNull Widget widget);

    /**
     * May return null; DashboardListenerAdapter returns null by default.
     */
    @Nullable
    Widget prepareWidget(@NonNull Widget widget);


    void onWidgetMoved(@NonNull Widget widget);

    void onScrollStopped();
}
