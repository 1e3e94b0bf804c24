/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that reopen the
 * app at SplashScreen. onMessageReceived reads "id" and "title" from the data payload and passes
 * them, with the sender, to the static sendNotification, which can also be called directly with
 * any Context. sendNotification builds the tap intent and its PendingIntent, then posts through a
 * notification channel on Android 8.0+ or through NotificationCompat on older releases. Each call
 * draws one random number that serves as the notification id, the PendingIntent request code and
 * the intent action, so separate notifications keep separate extras.
 */
package rs.dornevia.for_family.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.activity.SplashScreen;

public class MyFirebaseService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /*
         * Check for data payload. If exists, this is a data message.
         */
        if (remoteMessage.getData().size() > 0) {
            // A message missing either "id" or "title" is dropped without any notification; a
            // message with only a notification payload and no data skips this block entirely.
            String id = remoteMessage.getData().get("id");
            String title = remoteMessage.getData().get("title");
            // getFrom returns the sender of the message; it is forwarded unchanged as the "topic"
            // extra.
            String sendTo = remoteMessage.getFrom();
            if (id != null && title != null) {
                SpannableString message = new SpannableString(title);

                sendNotification(this, message, id, sendTo);
            }
        }
    }

    /**
     * Shared by both branches; on Android 8.0+ a notification is shown only if its channel exists,
     * so the channel is created before notify is called.
     */
    private static final String channelID = "PK_Channel_1";

    public static void sendNotification(Context context, Spanned title, String id, String sendTo) {

        /**
         * prepare intent which is triggered if the
         * notification is tapped
         */
        Intent intent = new Intent(context, SplashScreen.class);
        intent.putExtra("push", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_to_brcko_binary);
        Random random = new Random();
        // Any int, including negative values, is accepted as a notification id; drawing the same
        // value as a notification still on screen replaces that notification.
        int notificationId = random.nextInt();

        // addFlags keeps the NEW_TASK and CLEAR_TASK flags already set by setFlags rather than
        // overwriting them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // unique action so each notification gets its own PendingIntent
        intent.setAction(String.valueOf(notificationId));
        intent.putExtra("id", id);
        intent.putExtra("push", true);
        intent.putExtra("topic", sendTo);
        // FLAG_UPDATE_CURRENT overwrites the extras of a matching PendingIntent; since request
        // code and action both come from notificationId, a match occurs only when that random
        // value repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * build notification for Android 8.0+ (with channel) and older versions
         */
        NotificationCompat.Builder builder;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "channel ram", NotificationManager.IMPORTANCE_HIGH);

            Notification notification = new Notification.Builder(context, channelID)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(title)
                    .setSmallIcon(R.drawable.ic_to_brcko_binary)
                    .setChannelId(channelID)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(bitmap)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a group or channel that already exists does not reset its settings, so
            // repeating this for every notification keeps any changes the user has made.
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("Building654651", "BuilgingHub123"));
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notificationId, notification);

        } else {
            // Below Android 8.0 the channel id is ignored, and the sound is set on the
            // notification itself because there is no channel to carry it.
            builder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(R.drawable.ic_to_brcko_binary)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setLargeIcon(bitmap)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }

    }
}
