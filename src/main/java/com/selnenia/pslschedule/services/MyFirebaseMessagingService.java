/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification whose tap
 * opens a screen chosen by the data payload's "type" key. onMessageReceived takes the title and
 * body from the notification part, then dispatches on type to a send method. Each send method
 * builds an Intent with extras and a PendingIntent with its own request code, then hands off to
 * newNotification or newBigNotification. Those two helpers share the builder setup and a
 * notification id counter kept in private shared preferences. mPreferences is only assigned inside
 * onMessageReceived, so the helpers depend on being reached through it.
 */
package com.selnenia.pslschedule.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.LiveMatchActivity;
import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.activities.MainFrameActivity;
import com.selnenia.pslschedule.activities.PointTableActivity;
import com.selnenia.pslschedule.activities.SquadActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Assigned on each received message before dispatch, because both notification helpers read
     * and write the id counter through it.
     */
    private SharedPreferences mPreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        mPreferences = getSharedPreferences("PSL_SCHEDULE_FRAME_PREF", MODE_PRIVATE);

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A data-only message has no notification part, so title and body stay null and are passed
        // on as null.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        String body = notification != null ? notification.getBody() : null;
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "title: " + title);
        Log.d(TAG, "body: " + body);

        Log.d(TAG, "type: " + data.get("type"));

        // A missing "type" key becomes the text "null" through String.valueOf, which matches no
        // case, and unknown types also fall through. In both cases no notification is posted and
        // nothing throws.
        switch (String.valueOf(data.get("type"))) {
            case "teamSquad":
                sendTeamSquadNotification(title, body, data.get("type"), data.get("team_name"));
                break;
            case "pointTable":
                sendPointTableNotification(title, body, data.get("type"));
                break;
            case "schedule":
                sendScheduleNotification(title, body, data.get("type"));
                break;
            case "General":
                sendGeneralNotification(title, body, data.get("type"));
                break;
            case "News":
                sendNewsNotification(title, body, data.get("type"));
                break;
            case "LiveScore":
                sendLiveScoreNotification(title, body, data.get("type"));
                break;
            case "Highlights":
                sendHighlightsNotification(title, body, data.get("type"));
                break;
            // Only this case passes a payload value other than "type": the package name, which is
            // used to build the store link.
            case "update_app":
                sendAppUpdateNotification(title, body, data.get("app_package_name"));
                break;
            case "Frames":
                sendFramesNotification(title, body, data.get("type"));
                break;
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged; it is neither stored nor sent anywhere here.
        Log.d(TAG, "Refreshed token");
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Builds an auto-cancelling notification on the default channel with the default notification
     * sound, and tapping it fires the given PendingIntent.
     */
    private void newNotification(String title, String body, PendingIntent pendingIntent) {
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The counter is incremented before use, so a stored 0 yields id 1 and saves 1, and the
        // next message gets 2. Distinct ids keep earlier notifications from being replaced. If no
        // NotificationManager is returned, nothing is incremented and the same value is written
        // back.
        int id = mPreferences.getInt("notification_id", 0);
        if (notificationManager != null) {
            notificationManager.notify(++id, notificationBuilder.build());
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("notification_id", id);
        editor.apply();
    }

    /**
     * Same as newNotification, but it also requests a red light blinking 3000 ms on and 3000 ms
     * off. Only the app-update notification uses it.
     */
    private void newBigNotification(String title, String body, PendingIntent pendingIntent) {
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setLights(Color.RED, 3000, 3000);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This uses the same preference key as newNotification, so ids from both helpers come from
        // one sequence.
        int id = mPreferences.getInt("notification_id", 0);
        if (notificationManager != null) {
            notificationManager.notify(++id, notificationBuilder.build());
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("notification_id", id);
        editor.apply();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendTeamSquadNotification(String title, String body, String type, String teamName) {
        // The team name travels as an extra so SquadActivity knows which squad to show.
        Log.d(TAG, "teamSquad notification");
        Intent intent = new Intent(this, SquadActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("team_name", teamName);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // PendingIntents match on intent and request code but not on extras, so hashing the team
        // name gives each team its own PendingIntent with its own team_name. A null name uses 0.
        // FLAG_ONE_SHOT lets each PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, teamName == null ? 0 : teamName.hashCode() /* Request code: one per team */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendPointTableNotification(String title, String body, String type) {
        Log.d(TAG, "pointTable notification");
        Intent intent = new Intent(this, PointTableActivity.class);
        intent.putExtra("type",type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Each type uses a fixed request code from 1 to 8, so notifications of different types
        // don't share a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendScheduleNotification(String title, String body, String type) {
        Log.d(TAG, "schedule notification");
        // Schedule, General, News and Highlights all open MainActivity. Only the "type" extra
        // tells them apart there, and their request codes 2, 3, 4 and 6 keep their PendingIntents
        // separate.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type",type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 2 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendGeneralNotification(String title, String body, String type) {
        Log.d(TAG, "general notification");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", type);
        // On a fresh Intent, setFlags has the same effect as the addFlags calls above.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendNewsNotification(String title, String body, String type) {
        Log.d(TAG, "news notification");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 4, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    private void sendLiveScoreNotification(String title, String body, String type) {
        Log.d(TAG, "LiveScore notification");
        // The live score notification opens LiveMatchActivity directly, with request code 5.
        Intent intent = new Intent(this, LiveMatchActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    private void sendHighlightsNotification(String title, String body, String type) {
        Log.d(TAG, "Highlights notification");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 6, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

    private void sendAppUpdateNotification(String title, String body, String app_package_name) {
        Log.d(TAG, "app update notification");
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name));
            if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException anfe) {
            // The fallback intent carries no type extra, and this method adds no
            // FLAG_ACTIVITY_NEW_TASK to either intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name));
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 7, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newBigNotification(title, body, pendingIntent);
    }

    private void sendFramesNotification(String title, String body, String type) {
        Log.d(TAG, "Frames notification");
        // Frames notifications open MainFrameActivity, with request code 8.
        Intent intent = new Intent(this, MainFrameActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 8, intent,
                PendingIntent.FLAG_ONE_SHOT);

        newNotification(title, body, pendingIntent);
    }

}
