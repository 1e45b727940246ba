/*
 * Notification service that supplies the small icon and the tap action for device notifications.
 * When the app is ready, a tap opens the device tiles screen with the notification title and body.
 * Otherwise it opens MainActivity with an open-tile action and the device id.
 */
package cc.zenbefen.appexport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cc.zenbefen.appexport.activity.MainActivity;
import cc.zenbefen.notifications.BaseNotificationService;
import cc.zenbefen.ui.activity.DeviceTilesTileActivity;

import com.newpalahsu.ttt.R;

public class NotificationWorker extends BaseNotificationService {

    @Override
    protected int getSmallIconRes() {
        return R.drawable.ic_stat_notification;
    }

    @Override
    protected PendingIntent createContentIntent(Context context, int deviceId, String notificationTitle, String notificationBody) {
        Intent intent;
        //if app is ready
        if ((((App) getApplication()).isReady())) {
            //then displaying device tiles
            intent = DeviceTilesTileActivity.createIntent(context, deviceId);
            intent.setAction("com.zenbefen.android.NOTIFICATION");
            intent.putExtra("title", notificationTitle);
            intent.putExtra("message", notificationBody);
        } else {
            //otherwise opening the main activity with the tile to show
            intent = new Intent(context, MainActivity.class);
            intent.setAction("cc.zenbefen.ACTION_OPEN_TILE");
            intent.putExtra("deviceId", deviceId);
        }

        // Either intent starts a fresh task without animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // deviceId is the request code, so each device has one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras with those of the latest notification.
        return PendingIntent.getActivity(context, deviceId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
