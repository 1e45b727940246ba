/*
 * Turns enqueued intents into Android notifications for two kinds of work. The static senders pack
 * extras under fixed keys and enqueue them on a subclass with one shared job id, and onHandleWork
 * reads the same keys back. Remote pushes go straight to the general channel, tapping through a
 * "zenbefen" link or a browsable link. Other notifications are skipped for empty messages or
 * logged-out users, posted directly when the app is not ready or the intent is a status one, and
 * otherwise rebroadcast in order for NotificationRelayReceiver to turn back into a status job.
 * Subclasses supply the icon and the tap intents.
 */
package cc.zenbefen.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.logging.LogHelper;

import cc.zenbefen.notifications.channel.ChannelHelper;
import cc.zenbefen.notifications.channel.ChannelHelperFactory;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.util.StringUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;

public abstract class BaseNotificationService extends JobIntentService {

    /**
     * Package-private so NotificationRelayReceiver can match it; it is also the action of the
     * rebroadcast intent.
     */
    static final String ACTION_NOTIFICATION = "com.zenbefen.android.NOTIFICATION";
    /**
     * Only sendRemotePush builds intents with this action and only onHandleWork reads it.
     */
    private static final String ACTION_PUSH = "com.zenbefen.android.REMOTE_PUSH";

    /**
     * Every sender here enqueues with this id, as JobIntentService expects one consistent id per
     * service class.
     */
    private static final int JOB_ID = 1001;

    protected final Logger logger = LogHelper.getProvider().getLogger("AbstractNotificationWorker");

    /**
     * Icon resource set on every notification built by createBuilder.
     */
    protected abstract int getSmallIconRes();

    /**
     * Tap target for channel notifications built by buildDatedBuilder; it receives the same device
     * id, title and message that the notification shows.
     */
    protected abstract PendingIntent createContentIntent(Context context, int deviceId, String title, String message);

    /**
     * Subclasses override this to turn a "zenbefen" link into a tap target; returning null makes
     * buildPendingBuilder return null.
     */
    protected PendingIntent createPendingIntent(Context context, String zenbefenLink) {
        return null;
    }

    /**
     * Ensures the channel exists before posting, always at high importance. Grouped modes first
     * get a channel group whose id is the mode's ordinal as text, e.g. RULE_ENGINE gives "2", so
     * reordering NotificationMode changes group ids.
     */
    private void notifyWithChannel(Context context, ChannelHelper helper, NotificationMode mode, String channelId, String channelName) {
        if (mode.isGrouped()) {
            //grouped channel
            String groupId = String.valueOf(mode.ordinal());
            helper.createChannelGroup(context, groupId, context.getString(mode.getGroupNameRes()));
            helper.createChannel(context, channelId, channelName, NotificationManager.IMPORTANCE_HIGH, groupId);
        } else {
            //basic channel
            helper.createChannel(context, channelId, channelName, NotificationManager.IMPORTANCE_HIGH, null);
        }
    }

    /**
     * Enqueues a notification job for the given service.
     */
    public static void sendNotification(Context context, Class<? extends JobIntentService> serviceClass, String title, String message, NotificationMode mode, String name, int deviceId) {
        // These extra keys must match the ones read in onHandleWork, and the mode travels as a
        // Serializable enum. No "ts" extra is set, so the posted notification gets no date
        // subtext.
        Intent intent = new Intent(ACTION_NOTIFICATION);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("mode", mode);
        intent.putExtra("name", name);
        intent.putExtra("deviceId", deviceId);

        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, intent);
    }

    /**
     * Message comes before title here, unlike the other two senders. link and "zenbefen" may be
     * null; postRemotePushNotification treats null or empty values as absent.
     */
    static void sendRemotePush(Context context, Class<? extends JobIntentService> serviceClass, String message, String title, NotificationMode mode, String link, String zenbefen) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        intent.putExtra("link", link);
        intent.putExtra("zenbefen", zenbefen);

        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, intent);
    }

    public static void sendStatusNotification(Context context, Class<? extends JobIntentService> serviceClass, String title, String message, NotificationMode mode, String name, int deviceId) {
        Intent intent = new Intent(ACTION_NOTIFICATION);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("mode", mode);
        intent.putExtra("name", name);
        intent.putExtra("deviceId", deviceId);
        // The status flag makes onHandleWork post directly instead of rebroadcasting, which ends
        // the relay loop started by the ordered broadcast.
        intent.putExtra("status", true);

        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, intent);
    }

    private void postChannelNotification(Context context,
                                         NotificationMode mode,
                                         String channel,
                                         int deviceId,
                                         int notificationId,
                                         String title,
                                         String message,
                                         long timestamp) {
        // Each call gets its helper from ChannelHelperFactory, which also builds the notification
        // through createBuilder.
        ChannelHelper helper = ChannelHelperFactory.create();

        // A null or empty name falls back to the mode's default name, e.g. AUTOMATION gives
        // "Unnamed automation", which then also becomes the channel id below.
        String channelName = StringUtils.isEmpty(channel) ? mode.getDefaultName() : channel;

        //generating channel id

        String channelId;
        // DEVICES ignores the name when forming the id and keys the channel by device, e.g.
        // deviceId 42 gives "device_42" and a missing id gives "device_-1".
        if (mode == NotificationMode.DEVICES) {
            channelId = String.format(Locale.ENGLISH, "device_%d", deviceId);
        } else if (TextUtils.isEmpty(channelName)) {
            channelId = String.format(Locale.ENGLISH, "channel_%d", deviceId);
        } else {
            channelId = channelName;
        }

        notifyWithChannel(context, helper, mode, channelId, channelName);

        /* Show notification to the user. */
        NotificationCompat.Builder builder = buildDatedBuilder(helper, context, channelId, deviceId, title, message, timestamp);

        // Using the channel id as the group key bundles notifications from the same device or
        // named channel.
        builder.setGroup(channelId);

        builder.extend(new NotificationCompat.WearableExtender());
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(message);
        builder.setStyle(textStyle);

        Notification notification = builder.build();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Tag and id both come from the message text, so a repeat of the same message replaces the
        // earlier notification instead of adding another.
        manager.notify(message, notificationId, notification);
    }

    private void postRemotePushNotification(Context context, String title, String message, NotificationMode mode, String link, String zenbefen) {
        ChannelHelper helper = ChannelHelperFactory.create();

        // The general channel string serves as both the id and the name of the channel.
        String channelId = getString(ResourceIds.notif_channel_general);
        notifyWithChannel(context, helper, mode, channelId, channelId);

        NotificationCompat.Builder builder;
        // With a "zenbefen" link, the push is posted only if createPendingIntent gives an intent. The
        // default returns null, so nothing is shown.
        if (!TextUtils.isEmpty(zenbefen)) {
            builder = buildPendingBuilder(helper, context, title, message, zenbefen, channelId);
            if (builder == null) {
                return;
            }
        } else {
            builder = buildSimpleBuilder(helper, context, title, message, channelId);
            // A plain link is attached only if some installed activity can open it; otherwise the
            // notification shows with no tap action.
            if (!TextUtils.isEmpty(link)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    //what to do on tap
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                }
            }
        }

        builder.setChannelId(channelId);

        builder.extend(new NotificationCompat.WearableExtender());
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(message);
        builder.setStyle(textStyle);

        Notification notification = builder.build();
        // As in postChannelNotification, identical message text reuses the tag and id, so a
        // repeated push replaces the previous one.
        int notificationId = message.hashCode();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.notify(message, notificationId, notification);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // The mode is read before the action check because both branches use it; an intent with
        // any other action does nothing.
        NotificationMode mode = (NotificationMode) intent.getSerializableExtra("mode");
        if (ACTION_PUSH.equals(action)) {
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            String link = intent.getStringExtra("link");
            String zenbefen = intent.getStringExtra("zenbefen");

            logger.debug("onReceive: message={} title={} channel={} zenbefenLink={} link={}", message, title, mode, zenbefen, link);

            postRemotePushNotification(getBaseContext(), title, message, mode, link, zenbefen);
        } else if (ACTION_NOTIFICATION.equals(action)) {
            final String title = intent.getStringExtra("title");
            final String message = intent.getStringExtra("message");
            final String channelName = intent.getStringExtra("name");
            // Defaults when extras are absent: deviceId -1, status false and ts -1, and a ts of -1
            // later means no date subtext.
            final int deviceId = intent.getIntExtra("deviceId", -1);
            final boolean isStatus = intent.getBooleanExtra("status", false);
            final long ts = intent.getLongExtra("ts", -1L);

            logger.debug("onReceive: message={} title={} channel={} channelName={} deviceId={} ts={}",
                    message, title, mode, channelName, deviceId, ts);

            // Null or empty messages are dropped before the login and readiness checks.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            BaseApplication app = (BaseApplication) getApplication();
            // Nothing is shown while no user is logged in.
            if (app.getCurrentUser().isNotLogged()) {
                return;
            }

            if (!app.isReady() || isStatus) {
                // A missing title falls back to the app name.
                String notTitle = title;
                if (notTitle == null) {
                    notTitle = getString(ResourceIds.app_name);
                }
                postChannelNotification(getBaseContext(),
                        mode,
                        channelName,
                        deviceId,
                        message.hashCode(),
                        notTitle,
                        message,
                        ts);
            } else {
                Intent rebroadcast = new Intent(ACTION_NOTIFICATION);
                // Setting the package keeps the rebroadcast inside this app, and putExtras copies
                // every extra of the job intent so the relay receiver reads the same keys.
                rebroadcast.setPackage(getPackageName());
                rebroadcast.putExtras(intent);

                //ordered broadcast: unless a receiver changes the result, the relay receiver posts it as status notification
                sendOrderedBroadcast(rebroadcast, null, new NotificationRelayReceiver(getClass()), null, Activity.RESULT_OK, null, null);
            }
        }
    }

    /**
     * Adds the formatted date as subtext only for a positive timestamp; the default of -1 skips
     * it.
     */
    protected NotificationCompat.Builder buildDatedBuilder(ChannelHelper helper, Context context, String channelId, int deviceId, String title, String message, long ts) {
        NotificationCompat.Builder builder = createBuilder(helper, context, channelId, title, message, createContentIntent(context, deviceId, title, message));

        if (ts > 0) {
            builder.setSubText(context.getString(ResourceIds.notification_date, formatDateTime(context, ts)));
        }

        return builder;
    }

    protected NotificationCompat.Builder buildSimpleBuilder(ChannelHelper helper, Context context, String title, String message, String channelId) {
        // No tap target is set here; postRemotePushNotification may attach one afterwards.
        return createBuilder(helper, context, channelId, title, message, null);
    }

    protected NotificationCompat.Builder buildPendingBuilder(ChannelHelper helper, Context context, String title, String message, String zenbefen, String channelId) {
        // Returns null when the subclass supplies no intent, and the caller then drops the push.
        PendingIntent pendingIntent = createPendingIntent(context, zenbefen);
        if (pendingIntent == null) {
            return null;
        }
        return createBuilder(helper, context, channelId, title, message, pendingIntent);
    }

    /**
     * Common setup for every notification. A null pendingIntent leaves it without a tap action,
     * and auto-cancel removes it once tapped.
     */
    protected NotificationCompat.Builder createBuilder(ChannelHelper factory,
                                                      Context context,
                                                      String channelId,
                                                      String title,
                                                      String message,
                                                      PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = factory.createBuilder(context, channelId);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker(message);
        builder.setSmallIcon(getSmallIconRes());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * Uses the device's own short date and time patterns, time first and then date, separated by
     * one space.
     */
    protected static String formatDateTime(Context context, long ts) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        Date date = new Date(ts);
        return String.format("%s %s", timeFormat.format(date), dateFormat.format(date));
    }
}
