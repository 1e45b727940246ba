/*
 * Receives value changes and server actions raised by widget views.
 */
package cc.zenbefen.dashboard.widget;

import com.zenbefen.android.model.ServerAction;

public interface WidgetActionListener {

    void onValueChanged(int value, Object meta);

    void onServerAction(ServerAction serverAction);
}
