/*
 * Runs the app under Robolectric against a local API server that is started for each test. Each
 * screen is opened the way the app does it: click a main-screen button, take the Intent it
 * started, and build that activity from it. The first group checks what each built-in list shows
 * and which links the main screen fires. The second checks rules: names handed over through Utils
 * statics with empty Intents, column counts by screen size, row numbering, and that a link with no
 * handler changes nothing. Legacy graphics keeps the shadow bitmaps whose source resource id the
 * logo check reads.
 */
package com.selnenia.pslschedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.DraftCategoriesActivity;
import com.selnenia.pslschedule.activities.DraftPlayersActivity;
import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.activities.RecordsActivity;
import com.selnenia.pslschedule.activities.SquadActivity;
import com.selnenia.pslschedule.activities.TeamsActivity;
import com.selnenia.pslschedule.activities.VenuesActivity;
import com.selnenia.pslschedule.activities.WinnersActivity;
import com.selnenia.pslschedule.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The built-in screens the main screen opens, and its share / rate / more apps / privacy links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BuiltInScreensTest {
    /**
     * The app's store page; the share text and the rate-us link are checked against it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.selnenia.pslschedule";

    /**
     * A fresh folder for each test, deleted afterwards, so server data never carries over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server keeps its files under the temporary folder's data directory, and tearDown
        // stops it after every test.
        server = TestApp.startServer(tmp.getRoot().toPath().resolve("data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void teamsListSixTeamsWithLogosAndATapOpensTheSquad() {
        Activity teams = open(R.id.btn_teams, TeamsActivity.class);
        TestApp.waitForAnswers(); // Picasso's logos
        String[] names = {"Islamabad United", "Karachi Kings", "Lahore Qalandars", "Multan Sultans",
                "Peshawar Zalmi", "Quetta Gladiators"};
        int[] logos = {R.drawable.logo_islamabad_united, R.drawable.logo_karachi_kings, R.drawable.logo_lahore_qalandars,
                R.drawable.logo_multan_sultans, R.drawable.logo_peshawar_zalmi, R.drawable.logo_quetta_gladiators};
        // Row i must show names[i] and a bitmap decoded from logos[i]. The name is the assertion
        // message, so a failure says which row broke.
        assertEquals(6, list(teams).getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            View row = row(teams, i);
            assertEquals(names[i], text(row, R.id.tv_row_team_name));
            ImageView logo = row.findViewById(R.id.iv_row_team_flag);
            assertEquals(names[i], logos[i],
                    shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromResId());
        }
        // Position 4 is the fifth name, so the opened squad screen's title is that name followed
        // by " Squad".
        row(teams, 4).performClick();
        assertEquals("Peshawar Zalmi Squad", title(follow(teams, SquadActivity.class)));
    }

    @Test
    public void stadiumsListFiveWithTheirCitiesInOneColumnOnANormalScreen() {
        Activity venues = open(R.id.btn_stadiums, VenuesActivity.class);
        String[][] expected = {{"Dubai International Cricket Stadium", "Dubai, United Arab Emirates"},
                {"Sharjah Cricket Stadium", "Sharjah, United Arab Emirates"},
                {"Sheikh Zayed Stadium", "Abu Dhabi, United Arab Emirates"},
                {"National Stadium", "Karachi, Pakistan"}, {"Gaddafi Stadium", "Lahore, Pakistan"}};
        // Five grounds in list order, each with its city line.
        assertEquals(5, list(venues).getAdapter().getItemCount());
        // A default, normal-size screen must lay the grounds out in a single column.
        assertEquals(1, columns(venues));
        for (int i = 0; i < 5; i++) {
            View row = row(venues, i);
            assertEquals(expected[i][0], text(row, R.id.tv_row_venue_stadium));
            assertEquals(expected[i][1], text(row, R.id.tv_row_venue_city));
        }
    }

    @Test
    public void winnersListThreeSeasonsWithTheWinningTeam() {
        Activity winners = open(R.id.btn_winners, WinnersActivity.class);
        String[][] expected = {{"2018", "Islamabad United"}, {"2017", "Peshawar Zalmi"}, {"2016", "Islamabad United"}};
        assertEquals(3, list(winners).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            View row = row(winners, i);
            // The two spaces after the colon are part of the expected text.
            assertEquals("Season:  " + expected[i][0], text(row, R.id.tv_row_history_season));
            assertEquals(expected[i][1], text(row, R.id.tv_row_history_winner));
        }
    }

    @Test
    public void draftCategoriesListFiveAndATapOpensTheCategory() {
        Activity drafts = open(R.id.btn_drafts, DraftCategoriesActivity.class);
        String[] names = {"Platinum", "Diamond", "Gold", "Silver", "Emerging"};
        assertEquals(5, list(drafts).getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], text(row(drafts, i), R.id.tv_row_category_name));
        }
        // Position 2 is "Gold", so the players screen is titled "Gold Category".
        row(drafts, 2).performClick();
        assertEquals("Gold Category", title(follow(drafts, DraftPlayersActivity.class)));
    }

    @Test
    public void recordsListTheRecords() {
        Activity records = open(R.id.btn_records, RecordsActivity.class);
        String[][] expected = {{"Kamran Akmal", "Most runs (2016-2018)"}, {"Wahab Riaz", "Most wickets (2016-2018)"},
                {"Kamran Akmal", "Highest score: 107 (vs Lahore Qalandars, 2018)"},
                {"Shaheen Shah Afridi", "Best bowling: 5/4 (vs Multan Sultans, 2018)"}};
        assertEquals("PSL Records", title(records));
        assertEquals(4, list(records).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = row(records, i);
            assertEquals(expected[i][0], text(row, R.id.tv_row_player_name));
            assertEquals(expected[i][1], text(row, R.id.tv_row_player_record));
        }
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        Activity main = main();
        Intent chooser = click(main, R.id.btn_share);
        // The share button wraps its ACTION_SEND in a chooser, so the real Intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The store link must be followed by a space inside the text, so it is neither the last
        // character nor glued to a following word.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + " "));
        // Sharing only starts another activity; the main screen must stay open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateUsAndMoreAppsViewTheirStoreLinks() {
        Activity main = main();
        Intent rate = click(main, R.id.btn_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        Intent more = click(main, R.id.btn_more_apps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the prefix is fixed; the developer id after it is not checked.
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        assertFalse(main.isFinishing());
    }

    @Test
    public void privacyPolicyViewsItsPage() {
        Activity main = main();
        Intent page = click(main, R.id.btn_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Compared in full, scheme included.
        assertEquals("http://appmaker.example/privacy.html", page.getDataString());
        assertFalse(main.isFinishing());
    }

    // ---- rules ----

    /** Every row hands its own name over through Utils' static field (the Intent carries nothing) and closes the list. */
    @Test
    public void aTapHandsItsRowsNameOverThroughUtilsAndClosesTheList() {
        Activity teams = open(R.id.btn_teams, TeamsActivity.class);
        for (int i = 0; i < 6; i++) {
            View row = row(teams, i);
            // Cleared before each click so that a value left over from the previous row cannot
            // pass the check.
            Utils.selectedTeamName = null;
            row.performClick();
            assertEquals(text(row, R.id.tv_row_team_name), Utils.selectedTeamName);
            // startedScreen pops the next started Intent, so each click must start the screen.
            // That Intent must carry no extras at all.
            assertNull(startedScreen(teams, SquadActivity.class).getExtras());
        }
        // The list finishes itself on the first tap, and later clicks still hand over their names.
        assertTrue(teams.isFinishing());

        Activity drafts = open(R.id.btn_drafts, DraftCategoriesActivity.class);
        for (int i = 0; i < 5; i++) {
            View row = row(drafts, i);
            Utils.selectedDraftCategoryName = null;
            row.performClick();
            assertEquals(text(row, R.id.tv_row_category_name), Utils.selectedDraftCategoryName);
            assertNull(startedScreen(drafts, DraftPlayersActivity.class).getExtras());
        }
        assertTrue(drafts.isFinishing());
    }

    /** Only small and normal screens get one column; a large one gets two. */
    @Test
    @Config(qualifiers = "large")
    public void stadiumsTakeTwoColumnsOnALargeScreenAndOneOnASmallOne() {
        // The large qualifier from @Config applies to this first screen.
        Activity large = open(R.id.btn_stadiums, VenuesActivity.class);
        assertEquals(2, columns(large));
        // Changes the configuration only for activities built after this line.
        RuntimeEnvironment.setQualifiers("small");
        Activity small = open(R.id.btn_stadiums, VenuesActivity.class);
        assertEquals(1, columns(small));
    }

    /** Winners and draft categories number their rows from "1." in list order. */
    @Test
    public void winnersAndDraftCategoriesAreNumberedFromOne() {
        Activity winners = open(R.id.btn_winners, WinnersActivity.class);
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + ".", text(row(winners, i), R.id.tv_row_history_counter));
        }
        Activity drafts = open(R.id.btn_drafts, DraftCategoriesActivity.class);
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + ".", text(row(drafts, i), R.id.tv_row_counter));
        }
    }

    /** With no app to handle a link, tapping it starts nothing, and the main screen stays and works. */
    @Test
    public void aLinkWithNoHandlerChangesNothing() {
        // Makes Robolectric throw ActivityNotFoundException for an Intent that no activity can
        // handle, instead of recording it as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity main = main();
        for (int id : new int[]{R.id.btn_share, R.id.btn_rate_us, R.id.btn_more_apps, R.id.btn_privacy_policy}) {
            main.findViewById(id).performClick();
            // The click must not throw, and no Intent may be recorded as started.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertFalse(main.isFinishing());
        // A built-in screen still opens afterwards, which shows the main screen kept working.
        main.findViewById(R.id.btn_records).performClick();
        startedScreen(main, RecordsActivity.class);
    }

    // ---- helpers ----

    private static Activity main() {
        // setup() runs create, start, post-create, resume and visible, so the click listeners are
        // in place.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a screen as the app does: the main screen's button, then the Intent it started. */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        Activity main = main();
        main.findViewById(button).performClick();
        // The app closes the main screen whenever it opens one of these screens.
        assertTrue(main.isFinishing());
        return follow(main, screen);
    }

    private static Intent startedScreen(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started; otherwise it checks the target class by name.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The new activity gets the exact Intent the app started. The main looper is then drained
        // so that work posted during setup has run.
        T activity = Robolectric.buildActivity(screen, startedScreen(from, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The row shown for a position, scrolled into view. */
    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // A RecyclerView creates views only for positions it has laid out. Scrolling and then
        // idling the looper lays the row out, so findViewByPosition does not return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** How many rows share the first row's line. */
    private static int columns(Activity activity) {
        View first = row(activity, 0);
        View second = row(activity, 1);
        // The same top means the two rows sit side by side, so their left edges must differ.
        // Otherwise they are stacked and must share a left edge. Only 1 or 2 is ever returned.
        if (second.getTop() == first.getTop()) {
            assertNotEquals(first.getLeft(), second.getLeft());
            return 2;
        }
        assertEquals(first.getLeft(), second.getLeft());
        return 1;
    }

    private static String text(View row, int id) {
        // Fails if the row has no view with that id, because the lookup then gives null.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }
}
