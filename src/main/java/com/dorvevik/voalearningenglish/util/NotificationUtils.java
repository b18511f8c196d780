package com.dorvevik.voalearningenglish.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorvevik.voalearningenglish.R;

/**
 * The "is playing" notification that the players post while they play in the background.
 */
public final class NotificationUtils {

    /** Id of the playing notification; every player posts and cancels under it. */
    public static final int NOTIFICATION_ID = 1;

    static final String CHANNEL_ID = "playback";

    private NotificationUtils() {
    }

    /**
     * A notification with the given title and text that brings the player back (contentIntent)
     * when tapped. The caller posts it under NOTIFICATION_ID.
     */
    public static Notification buildNotification(Context context, Intent contentIntent, String title, String text) {
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return builder(context, title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    /** A builder on the app's channel (created on first use), with the icon and title set. */
    static NotificationCompat.Builder builder(Context context, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.playback_channel_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
    }
}
