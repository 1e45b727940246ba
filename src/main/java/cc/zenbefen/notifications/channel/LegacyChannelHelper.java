/*
 * Channel helper for versions before Android O, where notification channels do not exist.
 */
package cc.zenbefen.notifications.channel;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.R;

class LegacyChannelHelper implements ChannelHelper {

  /**
   * Channels and channel groups only exist from Android O on, so both setup calls do nothing here.
   */
  @Override
  public void createChannel(Context ctx, String channelId, String channelName, int importance, String channelGroup) {
  }

  @Override
  public void createChannelGroup(Context ctx, String channelGroup, String channelGroupName) {
  }

  @Override
  public NotificationCompat.Builder createBuilder(Context ctx, String channelId) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
    // Below O, alert settings belong to each notification, so priority and lights are set on every
    // builder; the lights blink in the app color, 1000 ms on and 500 ms off.
    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
    int color = ContextCompat.getColor(ctx, R.color.app_color);
    builder.setLights(color, 1000, 500);
    builder.setVibrate(new long[] { 500L });
    return builder;
  }

}
