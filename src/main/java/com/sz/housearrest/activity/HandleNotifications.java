package com.sz.housearrest.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.sz.housearrest.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the foreground notification. O uses a notification channel, which needs API 26+. PreO
 * uses NotificationCompat without one. The small icon depends on the package name of the build.
 */
public class HandleNotifications {

    public static final int SMALL_ICON = R.drawable.ic_launcher_icon;
    public static final int SMALL_ICON_COVID = R.drawable.ic_launcher_covid;

    public static final int SMALL_ICON_MDIC = R.drawable.ic_launcher_mdic;

    public static final int STOP_ACTION_ICON = R.drawable.ic_stat_ic_notification;
    /**
     * Chosen once per process when the class loads. Every startForeground call reuses it, so a
     * later call replaces the notification instead of adding a second one.
     */
    public static final int ONGOING_NOTIFICATION_ID = ConnectionService.getRandomNumber();

    private static PendingIntent getLaunchActivityPI(Service service) {
        Intent launchActivityIntent = new Intent(service, MainLogInActivity.class);
        // Random request codes keep this PendingIntent from matching an earlier one that has an
        // equal intent.
        return PendingIntent.getActivity(service, ConnectionService.getRandomNumber(), launchActivityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent getStopServicePI(Service service) {
        Intent stopServiceIntent = new MyIntentBuilder(service)
                .setCommand(Command.STOP)
                .build();
        return PendingIntent.getService(service, ConnectionService.getRandomNumber(), stopServiceIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private static String getNotificationContent(Service service) {
        return service.getString(R.string.notification_text_content);
    }

    private static String getNotificationTitle(Service service) {
        return service.getString(R.string.notification_text_title);
    }
    private static String getNotificationStopActionText(Service service) {
        return service.getString(R.string.notification_stop_action_text);
    }

    public static class O {

        /**
         * The same id on every process start, so each run reuses its channel and the user's
         * settings for it.
         */
        public static final String CHANNEL_ID = "connection_service";

        public static void createNotification(Service service) {
            // On API 26+ the channel must exist before a notification is posted to it.
            final String channelId = createChannel(service);
            final Notification notification = buildNotification(service, channelId);
            service.startForeground(HandleNotifications.ONGOING_NOTIFICATION_ID, notification);
        }

        private static Notification buildNotification(Service service, String channelId) {
            final PendingIntent launchActivityPI = HandleNotifications.getLaunchActivityPI(service);
            final PendingIntent stopServicePI = HandleNotifications.getStopServicePI(service);
            // Points at the bundled raw sound by its resource id inside this package.
            Uri defaultRingtoneURI = Uri.parse("android.resource://" +  service.getPackageName() + "/"+R.raw.ascendingdings);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            new Notification.Action.Builder(
                    HandleNotifications.STOP_ACTION_ICON,
                    HandleNotifications.getNotificationStopActionText(service),
                    stopServicePI).build();

            String appPackageName = service.getPackageName();
            Log.d(EventBus.TAG, "appPackageName : " + appPackageName);


            // The three branches differ only in the small icon chosen by package name.
            if (appPackageName.equals("com.project.covidcompanion")) {

                return new Notification.Builder(service, channelId)
                        .setSmallIcon(HandleNotifications.SMALL_ICON_COVID)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setStyle(new Notification.BigTextStyle())
                        .setSound(defaultRingtoneURI,audioAttributes)
                        .setNumber(0)
                        .setChannelId(channelId)
                        .build();
            } else if (appPackageName.equals("com.project.mydayncourt")) {

                return new Notification.Builder(service, channelId)
                        .setSmallIcon(HandleNotifications.SMALL_ICON_MDIC)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setStyle(new Notification.BigTextStyle())
                        .setSound(defaultRingtoneURI,audioAttributes)
                        .setNumber(0)
                        .setChannelId(channelId)
                        .build();
            } else {

                return new Notification.Builder(service, channelId)
                        .setSmallIcon(HandleNotifications.SMALL_ICON)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setStyle(new Notification.BigTextStyle())
                        .setSound(defaultRingtoneURI,audioAttributes)
                        .setNumber(0)
                        .setChannelId(channelId)
                        .build();
            }
        }

        /**
         * Creating a channel whose id already exists leaves that channel's settings unchanged.
         * IMPORTANCE_MIN shows the notification only in the shade.
         */
        private static String createChannel(Service service) {
            final NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel notificationChannel =
                    new NotificationChannel(
                            CHANNEL_ID,
                            "Notifications",
                            NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
            return CHANNEL_ID;
        }
    }

    public static class PreO {

        /**
         * Before API 26 there is no channel. setSound(null) keeps the notification silent, and
         * each branch posts it itself through startForeground.
         */
        public static void createNotification(Service service) {

            final PendingIntent launchActivityPI = HandleNotifications.getLaunchActivityPI(service);
            final PendingIntent stopServicePI = HandleNotifications.getStopServicePI(service);
            final Notification notification;
            String appPackageName = service.getPackageName();
            Log.d(EventBus.TAG, "appPackageName : " + appPackageName);


            // Branches differ only in the small icon; the title and text come from string
            // resources.
            if (appPackageName.equals("com.project.covidcompanion")) {

                final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                        HandleNotifications.STOP_ACTION_ICON,
                        HandleNotifications.getNotificationStopActionText(service),
                        stopServicePI).build();
                notification = new NotificationCompat.Builder(service)
                        .setContentTitle(HandleNotifications.getNotificationTitle(service))
                        .setContentText(HandleNotifications.getNotificationContent(service))
                        .setSmallIcon(HandleNotifications.SMALL_ICON_COVID)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(null)
                        .setNumber(0)
                        .build();
                service.startForeground(HandleNotifications.ONGOING_NOTIFICATION_ID, notification);


            } else if (appPackageName.equals("com.project.mydayncourt")) {

                final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                        HandleNotifications.STOP_ACTION_ICON,
                        HandleNotifications.getNotificationStopActionText(service),
                        stopServicePI).build();
                notification = new NotificationCompat.Builder(service)
                        .setContentTitle(HandleNotifications.getNotificationTitle(service))
                        .setContentText(HandleNotifications.getNotificationContent(service))
                        .setSmallIcon(HandleNotifications.SMALL_ICON_MDIC)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(null)
                        .setNumber(0)
                        .build();
                service.startForeground(HandleNotifications.ONGOING_NOTIFICATION_ID, notification);


            } else {

                final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                        HandleNotifications.STOP_ACTION_ICON,
                        HandleNotifications.getNotificationStopActionText(service),
                        stopServicePI).build();
                notification = new NotificationCompat.Builder(service)
                        .setContentTitle(HandleNotifications.getNotificationTitle(service))
                        .setContentText(HandleNotifications.getNotificationContent(service))
                        .setSmallIcon(HandleNotifications.SMALL_ICON)
                        .setContentIntent(launchActivityPI)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(null)
                        .setNumber(0)
                        .build();
                service.startForeground(HandleNotifications.ONGOING_NOTIFICATION_ID, notification);
            }



        }
    }
}
