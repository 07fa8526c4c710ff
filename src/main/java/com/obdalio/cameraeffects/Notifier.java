/*
 * Builds and posts a simple status-bar notification whose tap opens the given intent as an
 * activity. The title becomes the content text and, on API 26 and later, the channel name; subtext
 * becomes the sub text and the channel description. PAds calls it to announce a newer version.
 */
package com.obdalio.cameraeffects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import obdalio.extra.PLog;

public class Notifier {
    static StatusBarNotification[] notif;


    public static void createNotificationSimple(Context cxt, Intent it, int smallicon, boolean isongoing, String channel_id, String title, String subtext, int id)
    {


        // With request code 0 and flags 0, getActivity returns any existing PendingIntent matching
        // this intent unchanged, so extras from an earlier intent would be kept.
        PendingIntent pContentIntent = PendingIntent.getActivity(cxt, 0, it, 0);


        Notification notifyDetails = new NotificationCompat.Builder(cxt, channel_id)
                .setSmallIcon(smallicon)
                .setOngoing(isongoing)
                .setContentIntent(pContentIntent)
                .setContentText(title)
                .setSubText(subtext)
                .build();



        NotificationManager mgr = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android Oreo onwards (API 26) needs a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channel_id, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(subtext);
            // Creating a channel whose id already exists adds no second channel, so calling this
            // on every post is fine. On API 26 and later the channel must exist before notify, or
            // nothing shows. Posting again with the same id replaces the earlier notification.
            mgr.createNotificationChannel(channel);
            mgr.notify(id, notifyDetails);


        } else {
            PLog.print("Android is Lower");
            mgr.notify(id, notifyDetails);
        }
    }


}
