/*
 * Robolectric tests that feed push messages to MyFirebaseMessagingService and check the
 * notifications it posts. deliver() builds an Intent whose extras the messaging stub turns into a
 * RemoteMessage, and starting the service hands that message to onMessageReceived. The tests read
 * each posted notification's title, text and icon, and open its content PendingIntent to see which
 * activity or store page it leads to. The tests show how the "type" data chooses that target, and
 * how the notification id is counted up in the "PSL_SCHEDULE_FRAME_PREF" preferences under
 * "notification_id".
 */
package com.selnenia.pslschedule.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.LiveMatchActivity;
import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.activities.MainFrameActivity;
import com.selnenia.pslschedule.activities.PointTableActivity;
import com.selnenia.pslschedule.activities.SquadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A delivered push message posts a notification that opens what its type names. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Delivers a message as the messaging stand-in does: extras "from", "title", "body" and the data pairs; a null
     * title sends a data-only message.
     */
    private void deliver(String title, String body, String... data) {
        // The stub's RemoteMessage keeps "from", "title" and "body" out of getData(), so only the
        // pairs added below reach the data map.
        Intent intent = new Intent().putExtra("from", "/topics/psl_schedule");
        // The stub builds a notification part only when "title" or "body" is present, so skipping
        // both gives a data-only message.
        if (title != null) {
            intent.putExtra("title", title).putExtra("body", body);
        }
        // data is read in key and value pairs, so an odd count would throw on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // create() followed by startCommand(0, 1) runs the stub's onStartCommand, which hands the
        // message to onMessageReceived and then stops the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void messagePostsNotificationThatOpensItsScreen() {
        deliver("Table updated", "Lahore on top", "type", "pointTable");

        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Table updated", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lahore on top", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertEquals(PointTableActivity.class.getName(), opened(n).getComponent().getClassName());
    }

    @Test
    public void eachTypeOpensWhatTheCodeNames() {
        // A null class marks the type whose notification opens the store page for app_package_name
        // instead of an activity.
        Object[][] table = {
                {"teamSquad", SquadActivity.class}, {"pointTable", PointTableActivity.class},
                {"schedule", MainActivity.class}, {"General", MainActivity.class},
                {"News", MainActivity.class}, {"Highlights", MainActivity.class},
                {"LiveScore", LiveMatchActivity.class}, {"update_app", null},
                {"Frames", MainFrameActivity.class}};
        for (Object[] row : table) {
            String type = (String) row[0];
            // Clearing first leaves only this row's notification, so size() is 1 and get(0) is
            // that notification.
            manager.cancelAll();
            // Every row sends both team_name and app_package_name, so each type that needs one
            // finds it.
            deliver("T " + type, "B " + type, "type", type,
                    "team_name", "Karachi Kings", "app_package_name", "com.example.live");

            // The type string is the assertion message, so a failure names the row that broke.
            assertEquals(type, 1, notifications.size());
            Notification n = notifications.getAllNotifications().get(0);
            assertEquals(type, "T " + type, n.extras.getString(Notification.EXTRA_TITLE));
            Intent intent = opened(n);
            if (row[1] == null) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                // no store app on this device: the store's web page
                assertEquals("https://play.google.com/store/apps/details?id=com.example.live", intent.getDataString());
            } else {
                assertEquals(type, ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            }
            if (type.equals("teamSquad")) {
                assertEquals("Karachi Kings", intent.getStringExtra("team_name"));
            }
        }
    }

    @Test
    public void dataOnlyMessagePostsItsTypeAndMessageWithoutTypePostsNothing() {
        // Without title or body, the "type" still decides what is posted; here "News" opens
        // MainActivity.
        deliver(null, null, "type", "News");
        assertEquals(1, notifications.size());
        assertEquals(MainActivity.class.getName(), opened(notifications.getAllNotifications().get(0)).getComponent().getClassName());

        manager.cancelAll();
        // Without a "type" nothing is posted, even with a title and body.
        deliver("T", "B");
        assertEquals(0, notifications.size());
    }

    @Test
    public void squadNotificationsOfTwoTeamsEachOpenTheirTeam() {
        deliver("A", "a", "type", "teamSquad", "team_name", "Karachi Kings");
        deliver("B", "b", "type", "teamSquad", "team_name", "Lahore Qalandars");
        // Ids 1 and 2 keep separate intents, so the second post does not overwrite the first one's
        // team_name.
        assertEquals("Karachi Kings", opened(notifications.getNotification(1)).getStringExtra("team_name"));
        assertEquals("Lahore Qalandars", opened(notifications.getNotification(2)).getStringExtra("team_name"));
    }

    @Test
    public void notificationIdsCountUpInThePreferences() {
        SharedPreferences prefs = context.getSharedPreferences("PSL_SCHEDULE_FRAME_PREF", Context.MODE_PRIVATE);
        deliver("A", "a", "type", "News");
        deliver("B", "b", "type", "update_app", "app_package_name", "com.example.live");
        assertEquals("A", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        // The counter is raised before it is used: starting from the default 0, the posts take ids
        // 1 and 2, and 2 is stored.
        assertEquals(2, prefs.getInt("notification_id", 0));

        // commit() writes at once, so with 41 stored the next post takes id 42.
        prefs.edit().putInt("notification_id", 41).commit();
        deliver("C", "c", "type", "Frames");
        assertNotNull(notifications.getNotification(42));
        assertEquals(42, prefs.getInt("notification_id", 0));
        // The first two notifications were never cancelled, so 3 are now posted.
        assertEquals(3, notifications.size());
    }
}
