/*
 * Gives callers one way to create notification channels, channel groups and builders, whichever
 * Android version the app runs on.
 */
package cc.zenbefen.notifications.channel;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface ChannelHelper {

  void createChannel(Context ctx, String channelId, String channelName, int importance, String channelGroup);

  void createChannelGroup(Context ctx, String channelGroup, String channelGroupName);

  NotificationCompat.Builder createBuilder(Context ctx, String channelId);

}
