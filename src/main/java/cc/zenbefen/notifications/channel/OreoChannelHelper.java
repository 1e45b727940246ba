/*
 * Creates notification channels and groups through NotificationManager on Android O and later.
 * There, importance, lights and vibration belong to the channel, so the builder this class returns
 * carries no alert settings of its own.
 */
package cc.zenbefen.notifications.channel;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
class OreoChannelHelper implements ChannelHelper {

  @Override
  public void createChannel(Context ctx, String channelId, String channelName, int importance, String channelGroup) {
    NotificationManager manager = ctx.getSystemService(NotificationManager.class);
    // If there is no NotificationManager service, both setup methods return without doing
    // anything.
    if (manager == null) {
      return;
    }

    NotificationChannel channel = manager.getNotificationChannel(channelId);
    // The channel is built only when its id is unknown or its stored name differs from
    // channelName. Passing an id that already exists makes createNotificationChannel update that
    // channel instead of adding a second one.
    boolean createChannel = channel == null || !TextUtils.equals(channel.getName(), channelName);
    if (createChannel) {
      channel = new NotificationChannel(channelId, channelName, importance);
      if (channelGroup != null) {
        channel.setGroup(channelGroup);
      }

      channel.enableLights(true);
      channel.enableVibration(true);
      int color = ContextCompat.getColor(ctx, R.color.app_color);
      channel.setLightColor(color);
      // Private visibility hides the notification's content on a secure lock screen.
      channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      manager.createNotificationChannel(channel);
    }
  }

  @Override
  public void createChannelGroup(Context ctx, String channelGroup, String channelGroupName) {
    NotificationManager manager = ctx.getSystemService(NotificationManager.class);
    if (manager == null) {
      return;
    }

    // Searches the existing groups by id and skips creation on a match; channelGroup must not be
    // null, because equals is called on it.
    boolean createGroup = true;
    List<NotificationChannelGroup> list = manager.getNotificationChannelGroups();
    if (list != null) {
      for (NotificationChannelGroup cGroup : list) {
        if (channelGroup.equals(cGroup.getId())) {
          createGroup = false;
          break;
        }
      }
    }

    if (createGroup) {
      NotificationChannelGroup group = new NotificationChannelGroup(channelGroup, channelGroupName);
      manager.createNotificationChannelGroup(group);
    }
  }

  @Override
  public NotificationCompat.Builder createBuilder(Context ctx, String channelId) {
    return new NotificationCompat.Builder(ctx, channelId);
  }

}
