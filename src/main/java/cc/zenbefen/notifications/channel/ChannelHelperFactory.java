/*
 * Picks the channel helper that matches the running Android version; each call returns a new
 * instance.
 */
package cc.zenbefen.notifications.channel;

import android.os.Build;

public final class ChannelHelperFactory {

  public static ChannelHelper create() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return new OreoChannelHelper();
    } else {
      return new LegacyChannelHelper();
    }
  }

}
