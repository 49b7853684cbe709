/*
 * Tests the list screens fed by the API and what they show when a request fails. Each test starts
 * an ApiServer on a fresh data folder with TestApp.startServer and points the app's base URL at
 * it. It opens a screen with Robolectric and calls TestApp.waitForAnswers before reading any view.
 * Rows come from laying out the recycler view tall enough to hold every row. line, lines and state
 * turn views into " | "-joined strings, so whole screens compare as lists of strings. Failure
 * tests edit the JSON in the data folder, then restore it from ApiServer.defaultDataDir() and
 * clear the HTTP cache before retrying.
 */
package com.selnenia.pslschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.DraftCategoriesActivity;
import com.selnenia.pslschedule.activities.FixturesActivity;
import com.selnenia.pslschedule.activities.HighlightsActivity;
import com.selnenia.pslschedule.activities.NewsActivity;
import com.selnenia.pslschedule.activities.PointTableActivity;
import com.selnenia.pslschedule.activities.TeamsActivity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens fed by the API, opened as the app opens them, against the API server stand-in;
 * then their error rules (no connection, 404, false status: message and retry; retry loads once the
 * server answers), each branch kind once, on screens whose retry wiring differs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Gives each test its own root, which JUnit deletes afterwards, so edited data files never
     * carry over to another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read when the test object is built, before any test changes the default zone; tearDown puts
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Path data;

    @Before
    public void setUp() throws Exception {
        // The server answers from files in this folder. Tests edit or delete them to cause
        // failures.
        data = tmp.getRoot().toPath().resolve("data");
        server = TestApp.startServer(data);
        // Must run before any screen opens, since the screens send their requests to the stored
        // base URL.
        new MySharedPrefs(app).setBaseUrl(server.baseUrl()); // as MainActivity does at launch
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        return open(new Intent(app, screen)); // the Intent MainActivity builds
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds the class the Intent names, with that Intent, and waits for the server's answers
        // so rows and messages are in place.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestApp.waitForAnswers();
        return activity;
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Exact measure specs of 1080 by 20000 let the RecyclerView attach every row. A
        // screen-sized height would attach only the first rows and undercount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the views, "-" for a hidden one and "shown" for a visible one without text. */
    private static String line(View parent, int... ids) {
        StringBuilder line = new StringBuilder();
        for (int id : ids) {
            View view = parent.findViewById(id);
            // The separator goes only between entries. A view that is INVISIBLE or GONE gives "-",
            // so state() can read, for example, "Players to be announced. | - | -".
            line.append(line.length() > 0 ? " | " : "").append(view.getVisibility() != View.VISIBLE ? "-"
                    : view instanceof TextView ? ((TextView) view).getText() : "shown");
        }
        return line.toString();
    }

    private static List<String> lines(Activity activity, int... ids) {
        List<String> lines = new ArrayList<>();
        for (View row : rows(activity)) {
            lines.add(line(row, ids));
        }
        return lines;
    }

    /** The message, the retry button and the progress bar of a screen. */
    private static String state(Activity activity) {
        // Searching from the decor view finds these ids anywhere in the window.
        return line(activity.getWindow().getDecorView(), R.id.tv_no_internet, R.id.btn_retry, R.id.progressbar);
    }

    /** Taps row {@code position} and opens the screen it starts. */
    private static Activity tapRow(Activity activity, int position) throws Exception {
        // Lays the list out first so the row exists, then opens the screen the row's tap started.
        rows(activity).get(position).performClick();
        return open(shadowOf(activity).getNextStartedActivity());
    }

    private static void retry(Activity activity) {
        activity.findViewById(R.id.btn_retry).performClick();
        // Waits for the new request's answer before state or rows are read.
        TestApp.waitForAnswers();
    }

    /** The app reuses a cached answer for 60 s (max-stale=60); drop the cached entries as if that minute had passed. */
    private void aMinutePasses() {
        // Deletes every cached entry but leaves the files whose names start with "journal" in
        // place.
        for (File file : app.getCacheDir().listFiles()) {
            if (file.isFile() && !file.getName().startsWith("journal")) {
                file.delete();
            }
        }
    }

    private void restore(String name) throws Exception {
        // Copies the untouched file from the default data over the edited one.
        Files.copy(new File(ApiServer.defaultDataDir(), name).toPath(), data.resolve(name),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void fixturesShowResultsOfPlayedMatchesAndTheLocalStartOfUpcomingOnes() throws Exception {
        // At +05:30, a start of 02:00 PM UTC reads 07:30 PM local, and 10:30 AM UTC reads 04:00 PM
        // local.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+05:30
        Activity fixtures = open(FixturesActivity.class);
        assertEquals("1st Match, National Stadium, 2027", line(rows(fixtures).get(0), R.id.tv_row_match_number_and_date));
        int[] ids = {R.id.tv_row_match_time_and_venue, R.id.tv_row_match_team_1, R.id.tv_row_match_score_team_1,
                R.id.tv_row_match_team_2, R.id.tv_row_match_score_team_2};
        // Played matches show the result line and both scores. Upcoming ones show the local start
        // time and hide both score views.
        assertEquals(Arrays.asList(
                "Karachi Kings won by 13 runs | Karachi Kings | 178/6 (20) | Quetta Gladiators | 165/9 (20)",
                "Multan Sultans won by 6 wickets | Lahore Qalandars | 152/8 (20) | Multan Sultans | 156/4 (18.3)",
                "Islamabad United won by 17 runs | Islamabad United | 189/5 (20) | Peshawar Zalmi | 172/7 (20)",
                "Match starts at 07:30 PM Local | Quetta Gladiators | - | Lahore Qalandars | -", // 02:00 PM UTC
                "Match starts at 04:00 PM Local | Peshawar Zalmi | - | Multan Sultans | -", // 10:30 AM UTC
                "Match starts at 07:30 PM Local | Karachi Kings | - | Islamabad United | -"), lines(fixtures, ids));
        // The winner's name and score in black, the other side's grey; an upcoming match's names black.
        int black = ContextCompat.getColor(fixtures, R.color.colorBlack);
        int grey = ContextCompat.getColor(fixtures, R.color.colorGrey);
        List<String> colours = new ArrayList<>();
        // Only the first four rows are checked: the three results and one upcoming match.
        for (View row : rows(fixtures).subList(0, 4)) {
            StringBuilder line = new StringBuilder();
            for (int id : Arrays.copyOfRange(ids, 1, 5)) {
                TextView view = row.findViewById(id);
                int colour = view.getCurrentTextColor();
                line.append(line.length() > 0 ? " " : "").append(view.getVisibility() != View.VISIBLE ? "-"
                        : colour == black ? "black" : colour == grey ? "grey" : "other");
            }
            colours.add(line.toString());
        }
        // In row two the second side won, so the first side is grey. The upcoming row has both
        // names black and both scores hidden.
        assertEquals(Arrays.asList("black black grey grey", "grey grey black black", "black black grey grey",
                "black - black -"), colours);
    }

    @Test
    public void upcomingMatchWhoseTimeDoesNotFitShowsItAsItCame() throws Exception {
        Path file = data.resolve("fixture_all.json");
        // Replaces the upcoming time "10:30 AM" with "14:00", a form the screen does not convert.
        // Row 4, that match, must show the text as received, followed by " Local".
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("\"10:30 AM\"", "\"14:00\"").getBytes(StandardCharsets.UTF_8));
        Activity fixtures = open(FixturesActivity.class);
        assertEquals("Match starts at 14:00 Local", line(rows(fixtures).get(4), R.id.tv_row_match_time_and_venue));
    }

    @Test
    public void squadOfTheTappedTeam() throws Exception {
        // The squad screen's title is the team name followed by " Squad". Each row shows a player
        // and a role.
        Activity squad = tapRow(open(TeamsActivity.class), 1); // Karachi Kings
        assertEquals("Karachi Kings Squad", ((AppCompatActivity) squad).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Kashif Iqbal | Batsman", "Sam Kerrigan | All-rounder", "Adeel Shah | Bowler"),
                lines(squad, R.id.tv_row_squad_name, R.id.tv_row_squad_role));
    }

    @Test
    public void draftPlayersOfTheTappedCategoryOrToBeAnnounced() throws Exception {
        // Row 1 opens the Diamond list. The role view carries the player's team here.
        Activity diamond = tapRow(open(DraftCategoriesActivity.class), 1);
        assertEquals("Diamond Category", ((AppCompatActivity) diamond).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Sam Kerrigan | Karachi Kings", "Hassan Nadeem | Multan Sultans"),
                lines(diamond, R.id.tv_row_squad_name, R.id.tv_row_squad_role));

        Activity emerging = tapRow(open(DraftCategoriesActivity.class), 4); // no players in the data
        assertEquals(0, rows(emerging).size());
        // An empty category shows the announcement message, with the retry button and progress bar
        // hidden.
        assertEquals("Players to be announced. | - | -", state(emerging));
    }

    @Test
    public void newsTapOpensItsLink() throws Exception {
        Activity news = open(NewsActivity.class);
        assertEquals(3, rows(news).size());
        View second = rows(news).get(1);
        assertEquals("Multan Sultans chase down 153 with nine balls to spare in Lahore", line(second, R.id.tv_row_news_title));
        second.performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A news tap opens the article's link with ACTION_VIEW.
        assertEquals("https://news.example.com/psl/multan-sultans-win-in-lahore", link.getDataString());
    }

    @Test
    public void highlightsOfTheChosenSeasonAndATapOpensTheVideo() throws Exception {
        Activity highlights = open(HighlightsActivity.class);
        Spinner seasons = highlights.findViewById(R.id.spinner_year);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Position p holds the year thisYear − p. The count is thisYear − 2016 + 1, and
        // setSelection(thisYear − 2017) selects 2017.
        assertEquals(thisYear - 2016 + 1, seasons.getCount()); // newest first, down to 2016
        assertEquals(String.valueOf(thisYear), seasons.getItemAtPosition(0));
        assertEquals("2016", seasons.getItemAtPosition(seasons.getCount() - 1));

        seasons.setSelection(thisYear - 2017);
        // Choosing a season sends a new request, which must be answered before the rows are read.
        TestApp.waitForAnswers();
        assertEquals(Arrays.asList("Peshawar Zalmi vs Quetta Gladiators | Mar 05, 2017"),
                lines(highlights, R.id.tv_row_highlight_teams, R.id.tv_row_highlight_date));
        rows(highlights).get(0).performClick();
        Intent video = shadowOf(highlights).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=psl2017final", video.getDataString());
        // The video Intent names a package, so it is aimed at that one app.
        assertEquals("com.google.android.youtube", video.getPackage());
    }

    @Test
    public void pointTableScreen() throws Exception {
        Activity table = open(PointTableActivity.class);
        assertEquals("Point Table", ((AppCompatActivity) table).getSupportActionBar().getTitle());
        // Each row shows the rank with a dot, the short team name, played, won, lost, points and a
        // signed run rate.
        assertEquals(Arrays.asList("1. | IU | 1 | 1 | 0 | 2 | +0.850", "2. | MS | 1 | 1 | 0 | 2 | +0.832",
                "3. | KK | 1 | 1 | 0 | 2 | +0.650", "4. | QG | 1 | 0 | 1 | 0 | -0.650",
                "5. | LQ | 1 | 0 | 1 | 0 | -0.832", "6. | PZ | 1 | 0 | 1 | 0 | -0.850"),
                lines(table, R.id.tv_row_pt_number, R.id.tv_row_pt_team, R.id.tv_row_pt_matches, R.id.tv_row_pt_won,
                        R.id.tv_row_pt_lost, R.id.tv_row_pt_points, R.id.tv_row_pt_run_rate));
    }

    @Test
    public void offlineScreensShowTheirMessageAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the live network so it can be put back. A null active network means no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // News asks the empty cache only: an answer without a body.
        Activity news = open(NewsActivity.class);
        assertEquals("Something went wrong or you have no internet connection, try again. | Retry | -", state(news));
        // Highlights checks the connection first; the season chosen meanwhile is kept for the retry.
        Activity highlights = open(HighlightsActivity.class);
        ((Spinner) highlights.findViewById(R.id.spinner_year)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - 2018);
        TestApp.waitForAnswers();
        assertEquals("Check your internet connection | Retry | -", state(highlights));
        // Neither screen may show any row while offline.
        assertEquals(0, rows(news).size() + rows(highlights).size());

        // With the network back, one retry on each screen must hide the message, the retry button
        // and the progress bar, and fill the list.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry(news);
        retry(highlights);
        assertEquals("- | - | -", state(news));
        assertEquals(3, rows(news).size());
        assertEquals("- | - | -", state(highlights));
        assertEquals(Arrays.asList("Islamabad United vs Peshawar Zalmi"), lines(highlights, R.id.tv_row_highlight_teams));
    }

    @Test
    public void serverErrorShowsMessageAndDraftPlayersRetryLoads() throws Exception {
        Files.delete(data.resolve("playercategory_getspecificplayer.json")); // the server answers 404
        // Row 0 opens the Platinum list. Its request fails because the data file was removed.
        Activity players = tapRow(open(DraftCategoriesActivity.class), 0); // Platinum
        assertEquals("Something went wrong or you have no internet connection, try again. | Retry | -", state(players));
        assertEquals(0, rows(players).size());

        restore("playercategory_getspecificplayer.json");
        // Clears the cached answers so the retry goes to the server and gets the restored file.
        aMinutePasses();
        retry(players);
        assertEquals("- | - | -", state(players));
        assertEquals(3, rows(players).size());
    }

    @Test
    public void falseStatusShowsMessageAndPointTableRetryLoads() throws Exception {
        Path file = data.resolve("pointtable_all.json");
        // Turns the answer's status to false, which brings a message different from the 404 and
        // offline cases.
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("\"status\": true", "\"status\": false").getBytes(StandardCharsets.UTF_8));
        Activity table = open(PointTableActivity.class);
        assertEquals("Something went wrong, try again. | Retry | -", state(table));
        assertEquals(0, rows(table).size());

        restore("pointtable_all.json");
        aMinutePasses();
        retry(table);
        assertEquals("- | - | -", state(table));
        // Once the status is true again, the retry shows all six table rows.
        assertEquals(6, rows(table).size());
    }
}
