package com.selnenia.pslschedule.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.TestApp;
import com.selnenia.pslschedule.utils.MySharedPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At launch MainActivity applies the remote config (address, live-app values, update notification). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * The root holds the remote-config file and, in the first test, the server's copied "data"
     * folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final MySharedPrefs prefs = new MySharedPrefs(context);
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow lists the notifications still posted through manager, so manager.cancelAll()
     * brings size() back to 0 before the next launch is checked.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private ApiServer server;

    @After
    public void tearDown() {
        // Only the first test starts a server, so for the offline tests this field stays null.
        if (server != null) {
            server.stop();
        }
    }

    /** Writes the remote-config file and makes it active, as the last launch's fetch left it (the stand-in is a singleton). */
    private void config(String values) throws IOException {
        // This is the same path that TestApp.startServer writes beside "data", so this call
        // replaces that file's two keys with the full set given here.
        TestApp.writeRemoteConfig(tmp.getRoot().toPath().resolve("remote-config.properties"), values);
        // fetch(0) rereads the file, and activateFetched() swaps the fetched values in; getString
        // reads only the active ones, so without both calls the launch would see the old values.
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    /** Launches MainActivity and lets the fetch's listener (posted to the main looper) run setBaseUrl again. */
    private MainActivity launch() {
        // setup() drives the activity through create, start and resume before the posted tasks are
        // idled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Offline, so the built-in address is never asked. */
    private void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void launchAppliesRemoteConfigSubscribesAndPostsUpdate() throws IOException {
        // The server answers from a copy of the shipped data under tmp, so the test never touches
        // the originals.
        server = TestApp.startServer(tmp.getRoot().toPath().resolve("data"));
        // Version code 2 is used because the last test shows that 1 counts as up to date and 2 as
        // newer, so this launch must post the update notification.
        config("switch_url_psl_schedule=1\nbase_url_psl_schedule=" + server.baseUrl()
                + "\npsl_live_store_url=https://store.example/live\npsl_live_app_icon=https://store.example/live.png"
                + "\npsl_live_text=Watch live\npsl_sc_frame_version_code=2\n");

        MainActivity activity = launch();
        // Without this wait, the OkHttp calls for the live card might not have finished, and the
        // team name would still be unset when it is read.
        TestApp.waitForAnswers();

        assertEquals(server.baseUrl(), prefs.getBaseUrl());
        assertEquals("https://store.example/live", prefs.getPslLiveStoreUrl());
        assertEquals("https://store.example/live.png", prefs.getPslLiveIconUrl());
        assertEquals("Watch live", prefs.getPslLiveText());
        // the live card was read from the configured server
        assertEquals("Quetta Gladiators",
                ((TextView) activity.findViewById(R.id.tv_row_match_team_1)).getText().toString());
        // the topic subscription completed successfully
        assertTrue(ShadowLog.getLogsForTag("MAIN_ACTIVITY").stream()
                .anyMatch(l -> l.msg.equals(activity.getString(R.string.msg_subscribed))));

        // The update notification is posted with id 1, which the next line fetches.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(1);
        assertEquals("PSL Schedule Update", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Update the app to enjoy new features.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        // The content PendingIntent's saved Intent shows what tapping the notification would
        // start.
        Intent store = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // no store app on this device: the store's web page
        assertEquals("https://play.google.com/store/apps/details?id=com.selnenia.pslschedule", store.getDataString());
    }

    @Test
    public void switchZeroUsesBuiltInAddressOtherwiseBaseUrl() throws IOException {
        offline();
        // Switch 0 ignores base_url, so the built-in address is stored even though a base_url is
        // given.
        config("switch_url_psl_schedule=0\nbase_url_psl_schedule=http://127.0.0.1:9/\n");
        launch();
        assertEquals("http://pslsc.appmaker.example/", prefs.getBaseUrl());

        // A switch of 2 takes base_url just as 1 does, so base_url is used whenever the switch is
        // not 0.
        config("switch_url_psl_schedule=2\nbase_url_psl_schedule=http://127.0.0.1:9/\n");
        launch();
        assertEquals("http://127.0.0.1:9/", prefs.getBaseUrl());
    }

    @Test
    public void updateNotificationOnlyAboveVersionCodeAndOnceTillTheAppIsUpToDate() throws IOException {
        offline();
        // Neither 1 nor 0 is above the installed build, so both launches post nothing and leave
        // the shown mark unset.
        config("psl_sc_frame_version_code=1\n");
        launch();
        config("psl_sc_frame_version_code=0\n");
        launch();
        assertEquals(0, notifications.size());
        assertFalse(prefs.isUpdateNotificationShown());

        // 2 is newer, so the launch posts the notification and sets the mark.
        config("psl_sc_frame_version_code=2\n");
        launch();
        assertEquals(1, notifications.size());
        assertTrue(prefs.isUpdateNotificationShown());

        // marked shown: not posted again while the same higher version is configured
        manager.cancelAll();
        // The config is unchanged from the previous launch, so the mark set there stops a second
        // post.
        launch();
        assertEquals(0, notifications.size());
        // up to date: the mark is cleared for the next version
        config("psl_sc_frame_version_code=1\n");
        // The configured version is no longer newer, so the launch clears the mark and a later
        // higher version can notify again.
        launch();
        assertFalse(prefs.isUpdateNotificationShown());
    }
}
