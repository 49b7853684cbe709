/*
 * Drives the home screen and the live scorecard under Robolectric against a local API server. Each
 * test first rewrites that server's JSON files in a temporary data folder, then reads the visible
 * screen back as " | "-joined text and compares it. setUp points the app's stored base URL at the
 * server, so every screen request goes there; tearDown restores the default time zone and locale
 * some tests change, and stops the server. After each action that sends a request, a test calls
 * TestApp.waitForAnswers. Before asking again for data changed since a first load, it calls
 * aMinutePasses so the answer is not served from the app's cache.
 */
package com.selnenia.pslschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.LiveMatchActivity;
import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.utils.MySharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity, LiveMatchFragment) against the API server stand-in, and the live scorecard it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Each test gets its own empty root, removed afterwards, so edits to the data files never
     * carry over to the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured when the test instance is built, before any test changes the JVM-wide defaults, so
     * tearDown can put them back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private ApiServer server;
    private Path data;

    @Before
    public void setUp() throws Exception {
        // Tests expect live_get.json and pointtable_all.json to already exist here once the server
        // has started, since replaceInLiveData reads the file before any copy is made.
        data = tmp.getRoot().toPath().resolve("data");
        server = TestApp.startServer(data);
        // Must run before any activity is built, or the screens would request from whatever base
        // URL was stored before.
        new MySharedPrefs(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. Waiting afterwards makes
     * assertions see loaded data instead of the progress state.
     */
    private static Activity launch(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestApp.waitForAnswers();
        return activity;
    }

    /** The texts of the views, "-" for a hidden one and "shown" for a visible one without text. */
    private static String line(Activity activity, int... ids) {
        return line(activity.getWindow().getDecorView(), ids);
    }

    private static String line(View parent, int... ids) {
        StringBuilder line = new StringBuilder();
        for (int id : ids) {
            // Every id must exist under parent: a null view makes the next line throw, so the
            // lists of ids must match the layouts.
            View view = parent.findViewById(id);
            // Visibility is checked first, so a hidden TextView gives "-" whatever its text, and
            // GONE and INVISIBLE read the same. Example: a visible "Retry" button, a gone progress
            // bar and a visible layout give "Retry | - | shown".
            line.append(line.length() > 0 ? " | " : "").append(view.getVisibility() != View.VISIBLE ? "-"
                    : view instanceof TextView ? ((TextView) view).getText() : "shown");
        }
        return line.toString();
    }

    private void replaceInLiveData(String text, String by) throws Exception {
        Path file = data.resolve("live_get.json");
        // String.replace is literal and replaces every occurrence. If the text is absent the file
        // is written back unchanged and only a later assertion fails.
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(text, by)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** A live match: the shipped next match with a status, the scores and a scorecard. */
    private void writeLiveMatch(String score2) throws Exception {
        // Restarting from the shipped file on each call lets a second call (96/3 after 90/3) find
        // the empty placeholders again instead of the values already written.
        Files.copy(new File(ApiServer.defaultDataDir(), "live_get.json").toPath(), data.resolve("live_get.json"),
                StandardCopyOption.REPLACE_EXISTING);
        replaceInLiveData("\"score1\": \"\"", "\"score1\": \"172/6 (20)\"");
        replaceInLiveData("\"score2\": \"\"", "\"score2\": \"" + score2 + "\"");
        replaceInLiveData("\"cscore_notes_game\": \"\"", "\"cscore_notes_game\": \"Lahore Qalandars need 83 runs\"");
        // The anchor includes the trailing comma and the inserted text ends with one, so the extra
        // keys go right after status and the JSON stays valid.
        replaceInLiveData("\"status\": \"\",", "\"status\": \"Live\", \"crr\": \"7.94\", \"5rr\": \"9.20\","
                + " \"rrr\": \"9.58\", \"current_partnership\": \"52 (31)\", \"batsMan1\": \"Zubair Aslam\","
                + " \"batr1\": \"45\", \"batb1\": \"30\", \"bat4s1\": \"4\", \"bat6s1\": \"2\", \"batSR1\": \"150.00\","
                + " \"batsMan2\": \"Owais Jamil\", \"bowler1\": \"Junaid Latif\","
                + " \"ballo1\": \"3.2\", \"ballm1\": \"0\", \"ballr1\": \"28\", \"ballw1\": \"1\", \"ballecon1\": \"8.40\","
                + " \"bowler2\": \"Adeel Shah\",");
    }

    /** The app reuses a cached answer for 60 s (max-stale=60); drop the cached entries as if that minute had passed. */
    private static void aMinutePasses() {
        // Cached entries are deleted but the journal files are kept, so the cache stays usable and
        // simply misses on the next request.
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            if (file.isFile() && !file.getName().startsWith("journal")) {
                file.delete();
            }
        }
    }

    @Test
    public void homeShowsTheNextMatchWithItsCountdownAndTheRankedPointTable() throws Exception {
        // The next match starts 2 d 3 h 30 min from now (a whole minute, in UTC in the data); the device is at UTC+05:30,
        // in French.
        long start = (System.currentTimeMillis() / 60000 + (2 * 24 + 3) * 60 + 30) * 60000;
        // English formats make month names and AM/PM match the shipped strings being replaced,
        // even though the default locale turns French below.
        SimpleDateFormat day = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        replaceInLiveData("Feb 17 2027", day.format(start));
        replaceInLiveData("02:00 PM", time.format(start));
        // Set only after formatting, so only the app's parsing and display run at UTC+05:30. If
        // the app read the UTC time as local time, 2 d 3 h 30 min would shrink by 5 h 30 min and
        // show 1 | 22 instead of 2 | 3.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Locale.setDefault(Locale.FRENCH);

        // Kept as a controller, not passed through launch, because the test later pauses, stops
        // and destroys the activity itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitForAnswers();
        Activity main = controller.get();
        // For an upcoming match both scores and the time/result line are hidden.
        assertEquals("Next Match | Quetta Gladiators | - | Lahore Qalandars | - | 4th Match, Gaddafi Stadium, Lahore | -",
                line(main, R.id.tv_row_match_live, R.id.tv_row_match_team_1, R.id.tv_row_match_score_team_1,
                        R.id.tv_row_match_team_2, R.id.tv_row_match_score_team_2, R.id.tv_row_match_date,
                        R.id.tv_row_match_time_and_result));
        assertEquals("shown | shown | 2 | 3 | - | -", line(main, R.id.constraint_live_match, R.id.constraint_layout_count_down,
                R.id.tv_fr_coming_days, R.id.tv_fr_coming_hours, R.id.relative, R.id.progressbar));

        RecyclerView table = main.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            rows.add(line(table.getChildAt(i), R.id.tv_row_pt_number, R.id.tv_row_pt_team, R.id.tv_row_pt_points));
        }
        assertEquals(Arrays.asList("1. | IU | 2", "2. | MS | 2", "3. | KK | 2", "4. | QG | 0", "5. | LQ | 0", "6. | PZ | 0"),
                rows);

        // The minute's poll shows the match again: its countdown takes the last one's place, and none ticks on once
        // the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Idling a minute fired the poll; its answer must arrive before the countdown is read
        // again.
        TestApp.waitForAnswers();
        assertEquals("2 | 3", line(main, R.id.tv_fr_coming_days, R.id.tv_fr_coming_hours));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // ZERO means nothing is left scheduled on the main looper: neither the poll nor a
        // countdown tick survives destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void homeShowsTheLiveScoreAndItsCardOpensTheScorecardWithRefresh() throws Exception {
        writeLiveMatch("90/3 (11.2)");
        Activity main = launch(MainActivity.class, null);
        // For a live match the countdown is hidden and the time/result slot carries the game
        // notes.
        assertEquals("Live | 172/6 (20) | 90/3 (11.2) | Lahore Qalandars need 83 runs | -",
                line(main, R.id.tv_row_match_live, R.id.tv_row_match_score_team_1, R.id.tv_row_match_score_team_2,
                        R.id.tv_row_match_time_and_result, R.id.constraint_layout_count_down));

        main.findViewById(R.id.constraint_live_match).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveMatchActivity.class.getName(), next.getComponent().getClassName());
        // Opening the scorecard finishes the home screen.
        assertTrue(main.isFinishing());
        // Started with the captured Intent, so the scorecard gets exactly the extras the card put
        // in.
        Activity live = launch(LiveMatchActivity.class, next);
        assertEquals("shown | - | Live | Quetta Gladiators | 172/6 (20) | Lahore Qalandars | 90/3 (11.2)"
                        + " | CRR : 7.94 | RRR : 9.58 | 52 (31)",
                line(live, R.id.linear_live_match, R.id.progressbar, R.id.tv_row_match_live, R.id.tv_row_match_team_1,
                        R.id.tv_row_match_score_team_1, R.id.tv_row_match_team_2, R.id.tv_row_match_score_team_2,
                        R.id.tv_live_crr, R.id.tv_live_rrr, R.id.tv_live_partnership));
        assertEquals("Zubair Aslam | 45 | 30 | 4 | 2 | 150.00 | Owais Jamil",
                line(live, R.id.tv_live_batsman_1_name, R.id.tv_live_batsman_1_runs, R.id.tv_live_batsman_1_balls,
                        R.id.tv_live_batsman_1_fours, R.id.tv_live_batsman_1_sixes, R.id.tv_live_batsman_1_strike_rate,
                        R.id.tv_live_batsman_2_name));
        assertEquals("Junaid Latif | 3.2 | 0 | 28 | 1 | 8.40 | Adeel Shah",
                line(live, R.id.tv_live_bowler_1_name, R.id.tv_live_bowler_1_overs, R.id.tv_live_bowler_1_medians,
                        R.id.tv_live_bowler_1_runs, R.id.tv_live_bowler_1_wickets, R.id.tv_live_bowler_1_economy_rate,
                        R.id.tv_live_bowler_2_name));

        // The refresh menu item loads the score again.
        assertNotNull(((Toolbar) live.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh));
        // The new score is written, then the cache is cleared, so the refresh is not answered from
        // the answer cached by the first load.
        writeLiveMatch("96/3 (12)");
        aMinutePasses();
        shadowOf(live).clickMenuItem(R.id.action_refresh);
        // The toast appears at the click itself, before any answer arrives.
        assertEquals("Score is refreshing....", ShadowToast.getTextOfLatestToast());
        TestApp.waitForAnswers();
        assertEquals("96/3 (12) | -", line(live, R.id.tv_row_match_score_team_2, R.id.progressbar_row_match));
    }

    @Test
    public void homeWithoutLiveMatchOrPointTableShowsMessagesAndEachRetryLoads() throws Exception {
        // A non-empty error field makes the home card show the no-match message instead of a
        // match.
        replaceInLiveData("\"error\": \"\"", "\"error\": \"No match\"");
        Files.delete(data.resolve("pointtable_all.json")); // the server answers 404
        Activity main = launch(MainActivity.class, null);
        // A failed point table shows the retry message and button, and no progress bar is left
        // over.
        assertEquals("- | No live match at the moment | Something went wrong or you have no internet connection,"
                + " try again. | Retry | -", line(main, R.id.constraint_live_match, R.id.tv_row_match_no_internet,
                R.id.tv_no_internet, R.id.btn_retry, R.id.progressbar));

        // Both shipped files are restored, so the next requests succeed.
        for (String name : new String[] {"live_get.json", "pointtable_all.json"}) {
            Files.copy(new File(ApiServer.defaultDataDir(), name).toPath(), data.resolve(name),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        aMinutePasses();
        // The card's refresh icon reloads only the live match: the point table keeps its Retry
        // button, as asserted next.
        main.findViewById(R.id.iv_row_match_refresh).performClick();
        TestApp.waitForAnswers();
        assertEquals("shown | - | Quetta Gladiators | Retry", line(main, R.id.constraint_live_match, R.id.relative,
                R.id.tv_row_match_team_1, R.id.btn_retry));
        // Retry is what reloads the point table; afterwards the message and button are gone and
        // all six rows are laid out.
        main.findViewById(R.id.btn_retry).performClick();
        TestApp.waitForAnswers();
        assertEquals("- | -", line(main, R.id.tv_no_internet, R.id.btn_retry));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void scorecardWithoutLiveMatchShowsMessageWithoutProgressAndRetryLoads() throws Exception {
        replaceInLiveData("\"error\": \"\"", "\"error\": \"No match\"");
        // The Intent the home card builds.
        Activity live = launch(LiveMatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveMatchActivity.class));
        // With no match, the progress bar and the score layout are hidden, leaving only the
        // message and Retry.
        assertEquals("No live match at the moment | Retry | - | -",
                line(live, R.id.tv_no_internet, R.id.btn_retry, R.id.progressbar, R.id.linear_live_match));

        writeLiveMatch("90/3 (11.2)");
        aMinutePasses();
        // Retry here reloads the data; the cache was cleared above, so the new live match is
        // fetched.
        live.findViewById(R.id.btn_retry).performClick();
        TestApp.waitForAnswers();
        assertEquals("- | - | - | shown | 90/3 (11.2)", line(live, R.id.tv_no_internet, R.id.btn_retry, R.id.progressbar,
                R.id.linear_live_match, R.id.tv_row_match_score_team_2));
    }
}
