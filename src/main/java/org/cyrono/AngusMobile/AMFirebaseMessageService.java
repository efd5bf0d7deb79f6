/*
 * Handles Firebase Cloud Messaging callbacks. A message with a non-empty data map enqueues a
 * one-time WorkManager job tagged workTag. A message with a notification payload is shown as a
 * local notification that opens AngusMobileActivity. One message can carry both payloads, so both
 * paths may run for it. New registration tokens are logged and passed to sendRegistrationToServer,
 * whose body is empty. The nested MyWorker is the job class that scheduleJob enqueues, and its
 * doWork only reports success.
 */
package org.cyrono.AngusMobile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import valvadex.ai_angusanalytics.AngusMobile.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AMFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Shared log tag for every Log.d call in this service.
     */
    private static final String TAG = "ContentValues";

    /**
     * Added to each request that scheduleJob builds, so WorkManager can look up or cancel these
     * jobs by this tag.
     */
    public static final String workTag = "notificationWork";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Any non-empty data map schedules the same job; the payload's contents are not read
            // or passed to the worker.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String sNotTitle = remoteMessage.getNotification().getTitle();
            String sNotBody = remoteMessage.getNotification().getBody();
            // A missing title falls back to a fixed text. A missing body skips the notification
            // entirely, so a message with only a title shows nothing.
            if (sNotTitle == null) {
                sNotTitle = "FCM Message";
            }
            if (sNotBody != null) {
                sendNotification(sNotTitle, sNotBody);
            }
        }
    }

    /**
     * Called when a new FCM registration token is issued.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
        // No constraints are set, so WorkManager may run the job as soon as it is able to.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .addTag(workTag)
                .build();
        WorkManager.getInstance(this)
                .beginWith(work)
                .enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Receives the new FCM registration token; currently does nothing with it.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, AngusMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean the intent can be used once. FLAG_IMMUTABLE
        // supplies the mutability flag that Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Must match the id of the channel created below; on Android 8.0 and later, a notification
        // on a channel that does not exist is not shown.
        String channelId = "default_channel_id";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.data)
                        .setColor(Color.WHITE)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification. Creating a channel whose id already exists does not
            // replace the existing channel, so repeated calls are harmless. On these versions the
            // channel's default importance applies instead of the builder's high priority.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }



    /**
     * Kept public and static with the (Context, WorkerParameters) constructor so WorkManager's
     * default factory can create it by reflection.
     */
    public static class MyWorker extends Worker {

        public MyWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            // Success marks the job finished, so WorkManager does not retry it.
            return Result.success();
        }
    }
}
