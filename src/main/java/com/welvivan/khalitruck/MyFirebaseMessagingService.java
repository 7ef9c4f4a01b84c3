/*
 * Turns incoming push messages into tappable system notifications. onMessageReceived reads the
 * data payload's type and passes title, message and id to one of two builders: "bidding" leads to
 * Loaddetails, "order" leads to OrderDetails, and any other type is dropped. Each builder puts the
 * id in the intent as an extra, so the screen it opens knows which record to fetch.
 */
package com.welvivan.khalitruck;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A non-empty payload must carry a type key, and the two matched branches also need
            // title, message and id keys. A missing key makes get return null, so the toString
            // call would throw.
            if(remoteMessage.getData().get("type").toString().equals("bidding")) {
                sendloadNotification(remoteMessage.getData().get("title").toString(),
                        remoteMessage.getData().get("message").toString(),
                        remoteMessage.getData().get("id").toString());

            }
            else  if(remoteMessage.getData().get("type").toString().equals("order")) {
                sendorderNotification(remoteMessage.getData().get("title").toString(),
                        remoteMessage.getData().get("message").toString(),
                        remoteMessage.getData().get("id").toString());
            }

        }
    }

    /**
     * The digit prefix 1 here, and 2 in the order builder, keeps the two kinds apart. For id "42"
     * the load notification uses 142 and the order notification uses 242, as both the request code
     * and the notification id. A repeat id of the same kind reuses that number, so the new
     * notification replaces the old one. The id must be all digits and short enough to fit an int
     * after the prefix, or parseInt throws NumberFormatException.
     */
    private void sendloadNotification(String title,String message,String id) {
        Intent intent = new Intent(this, Loaddetails.class);
        intent.putExtra("id",id);
        // CLEAR_TOP means that if Loaddetails is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. Together with auto-cancel, one
        // tap opens the screen and dismisses the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt("1"+id) , intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.kticon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Integer.parseInt("1"+ id), notificationBuilder.build());
    }

    /**
     * Works the same way as the load builder, but opens OrderDetails and prefixes the id with 2.
     */
    private void sendorderNotification(String title,String message,String id) {
        Intent intent = new Intent(this, OrderDetails.class);
        intent.putExtra("id",id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt("2"+id) , intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.kticon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Integer.parseInt("2"+ id), notificationBuilder.build());
    }
}
