/*
 * Shows a live cricket scorecard fetched from a JSON API and keeps it updated. onCreate builds a
 * Retrofit client, makes one visible first request through hitLiveMatchFirstTime, and schedules a
 * Handler runnable that repeats a quieter request every minute through hitLiveMatch. Both paths
 * send a usable payload to setLiveDataInViews. Only the first path shows error text and a retry
 * button. Leaving by the toolbar or the back key shows an interstitial ad if one has loaded, and
 * always ends by starting MainActivity and finishing this activity.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.LiveMatch;
import com.selnenia.pslschedule.services.ApiService;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveMatchActivity extends AppCompatActivity{

    private static final String TAG = "LIVE_MATCH_ACTIVITY";
    /**
     * Holds this activity. goBack and setLiveDataInViews cast it to Activity to call finish, which
     * works only because onCreate assigns it this.
     */
    private Context mContext;
    Toolbar toolbar;
    ProgressBar progressBar;
    LinearLayout linearLayoutLiveMatch;
    ImageView imageViewTeam1, imageViewTeam2, imageViewIcon;
    TextView textViewLive, textViewNameTeam1, textViewNameTeam2, textViewScoreTeam1, textViewScoreTeam2, textViewDateAndVenue;
    TextView textViewTimeAndResult, textViewCRR, textViewRRR, textViewNameBatsman1, textViewSixesBatsman1, textViewStrikeRateBatsman1;
    TextView textViewFoursBatsman1, textViewBallsBatsman1, textViewRunsBatsman1, textViewNameBatsman2, textViewRunsBatsman2;
    TextView textViewBallsBatsman2, textViewFoursBatsman2, textViewSixesBatsman2, textViewStrikeRateBatsman2, textViewNameBowler1;
    TextView textViewOversBowler1, textViewMediansBowler1, textViewRunsBowler1, textViewWicketsBowler1, textViewEconomyBowler1;
    TextView textViewNameBowler2, textViewOversBowler2, textViewMediansBowler2, textViewRunsBowler2, textViewWicketsBowler2;
    TextView textViewEconomyBowler2, textViewPartnership, textViewPSLText, textViewNoInternet;
    /**
     * The small progress bar shown during background refreshes, kept apart from progressBar, which
     * covers only the first load.
     */
    ProgressBar progressBarRowMatchRefresh;
    /**
     * Delay in milliseconds: 60 * 1000 = 60,000 ms, one minute. It is used both for the first
     * scheduled refresh and for every repost after it.
     */
    private final long TIME_NEXT_API_CALL = 60 * 1000;
    Button buttonRetry;
    private MySharedPrefs mPrefs;
    private ApiService mApiService;
    /**
     * Created in onCreate on the main thread, so the runnables it runs execute on the UI thread
     * and may update views directly.
     */
    private Handler mHandler;
    /**
     * Kept in a field so the runnable can repost itself by reference and onDestroy can remove it.
     */
    private Runnable liveMatchRunnable;
    LinearLayout linearLayoutApp;
    private AdView mAdView;
    private Utils mUtils;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initializeViews and the toolbar lookup call
        // findViewById.
        setContentView(R.layout.activity_live_match);

        mContext = this;
        mUtils = new Utils(mContext);

        // mPrefs must exist before getClient reads the base URL from it. mUtils is needed by the
        // interceptor each time a request runs.
        mPrefs = new MySharedPrefs(mContext);
        mApiService = getClient().create(ApiService.class);
        mHandler = new Handler();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Must run before getData, because hitLiveMatchFirstTime touches progressBar,
        // textViewNoInternet and buttonRetry right away.
        initializeViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Live Match");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackInterstitial();
            }
        });

        // The first fetch uses the full progress bar and shows error messages.
        getData();

        // The first automatic refresh comes 60,000 ms later, whatever the result of the first
        // fetch.
        updateLiveMatchScore(TIME_NEXT_API_CALL);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full first-time load, which hides the error message and shows
                // the main progress bar again.
                getData();
            }
        });

        Log.d(TAG, "store url: " + mPrefs.getPslLiveStoreUrl());
        Log.d(TAG, "icon url: " + mPrefs.getPslLiveIconUrl());
        Log.d(TAG, "psl text: " + mPrefs.getPslLiveText());

        // One extras bundle is shared by the banner and interstitial requests and asks for the G
        // maximum ad content rating.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // The banner's visibility is decided once, at creation, and is not checked again when
        // connectivity changes.
        if (mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // The interstitial is loaded up front so it may be ready by the time the user leaves.
        // goBackInterstitial shows it only if isLoaded is true.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        mInterstitialAd.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());

        // Closing the ad is what triggers navigation: when the ad is shown, goBack runs only from
        // this callback.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Looks up every view once and caches it in fields. The scorecard container starts hidden, and
     * only a usable first response makes it visible.
     */
    private void initializeViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBarRowMatchRefresh = (ProgressBar) findViewById(R.id.progressbar_row_match);
        linearLayoutLiveMatch = (LinearLayout) findViewById(R.id.linear_live_match);

        linearLayoutLiveMatch.setVisibility(View.GONE);

        imageViewTeam1 = (ImageView) findViewById(R.id.iv_row_match_team_1);
        imageViewTeam2 = (ImageView) findViewById(R.id.iv_row_match_team_2);
        textViewLive = (TextView) findViewById(R.id.tv_row_match_live);
        textViewNameTeam1 = (TextView) findViewById(R.id.tv_row_match_team_1);
        textViewNameTeam2 = (TextView) findViewById(R.id.tv_row_match_team_2);
        textViewScoreTeam1 = (TextView) findViewById(R.id.tv_row_match_score_team_1);
        textViewScoreTeam2 = (TextView) findViewById(R.id.tv_row_match_score_team_2);
        textViewDateAndVenue = (TextView) findViewById(R.id.tv_row_match_date);
        textViewTimeAndResult = (TextView) findViewById(R.id.tv_row_match_time_and_result);
        textViewCRR = (TextView) findViewById(R.id.tv_live_crr);
        textViewRRR = (TextView) findViewById(R.id.tv_live_rrr);
        textViewPartnership = (TextView) findViewById(R.id.tv_live_partnership);
        textViewNameBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_name);
        textViewRunsBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_runs);
        textViewBallsBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_balls);
        textViewFoursBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_fours);
        textViewSixesBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_sixes);
        textViewStrikeRateBatsman1 = (TextView) findViewById(R.id.tv_live_batsman_1_strike_rate);
        textViewNameBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_name);
        textViewRunsBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_runs);
        textViewBallsBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_balls);
        textViewFoursBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_fours);
        textViewSixesBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_sixes);
        textViewStrikeRateBatsman2 = (TextView) findViewById(R.id.tv_live_batsman_2_strike_rate);
        textViewNameBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_name);
        textViewOversBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_overs);
        textViewMediansBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_medians);
        textViewRunsBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_runs);
        textViewWicketsBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_wickets);
        textViewEconomyBowler1 = (TextView) findViewById(R.id.tv_live_bowler_1_economy_rate);
        textViewNameBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_name);
        textViewOversBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_overs);
        textViewMediansBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_medians);
        textViewRunsBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_runs);
        textViewWicketsBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_wickets);
        textViewEconomyBowler2 = (TextView) findViewById(R.id.tv_live_bowler_2_economy_rate);

        linearLayoutApp = (LinearLayout) findViewById(R.id.linear_app);
        textViewPSLText = (TextView) findViewById(R.id.tv_psl_text);
        imageViewIcon = (ImageView) findViewById(R.id.iv_app_icon);

        textViewNoInternet = (TextView) findViewById(R.id.tv_no_internet);
        buttonRetry = (Button) findViewById(R.id.btn_retry);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Removing the self-reposting runnable stops the one-minute polling. Without this, the
        // handler would keep firing requests for a destroyed activity.
        if (liveMatchRunnable != null) {
            Log.d(TAG, "onDestroy - liveMatchRunnable");
            mHandler.removeCallbacks(liveMatchRunnable);
        }
        mHandler.removeCallbacksAndMessages(this);
    }

    /**
     * Starts MainActivity explicitly and then finishes this screen, instead of relying on the back
     * stack.
     */
    private void goBack() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * If an ad is ready, it is shown and onAdClosed later calls goBack. Otherwise navigation
     * happens at once.
     */
    private void goBackInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Builds the HTTP client with a disk cache of 10 * 1024 * 1024 = 10,485,760 bytes in the app
     * cache directory. An interceptor rewrites the Cache-Control header of every request based on
     * connectivity at request time. Connect, read and write timeouts are each 60 seconds.
     */
    private OkHttpClient provideOkHttpClient() {
        int cacheSize = 10 * 1024 * 1024;
        final int maxAgeSeconds = 60;
        final int maxStaleDays = 28;
        Cache cache = new Cache(getCacheDir(), cacheSize);
        return new OkHttpClient.Builder()
                .cache(cache).addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request cacheRequest;

                        // Online: accept slightly stale responses; offline: serve from cache only
                        if (mUtils.isInternetConnected(mContext)) {
                            // max-stale=60 lets OkHttp serve a cached response up to 60 seconds
                            // past its freshness lifetime instead of contacting the network.
                            cacheRequest = originalRequest.newBuilder()
                                    .header("Cache-Control", "public, max-stale=" + maxAgeSeconds)
                                    .build();
                        } else {
                            // 28 * 86400 = 2,419,200 seconds of allowed staleness. only-if-cached
                            // stops OkHttp from using the network. On a cache miss it returns a
                            // 504 response, which Retrofit delivers with a null body.
                            cacheRequest = originalRequest.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + (maxStaleDays * 86400))
                                    .build();
                        }

                        return chain.proceed(cacheRequest);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    }

    private Retrofit getClient() {
        // Lenient parsing lets Gson accept JSON that is not strictly well formed instead of
        // failing the call.
        Gson gson = new GsonBuilder().setLenient().create();
        // The base URL is the stored preference plus "api/". Retrofit rejects a base URL that does
        // not end in "/", and the trailing slash of "api/" meets that rule.
        return new Retrofit.Builder().baseUrl(mPrefs.getBaseUrl() + "api/").client(provideOkHttpClient()).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }

    /**
     * Each run checks connectivity and calls hitLiveMatch only when online. It reposts itself in
     * every case, so polling resumes on its own once the device is back online. The loop runs
     * every duration milliseconds until onDestroy removes it.
     */
    private void updateLiveMatchScore(final long duration) {
        liveMatchRunnable = new Runnable() {
            @Override
            public void run() {
                if (mUtils.isInternetConnected(mContext)) {
                    hitLiveMatch();
                }

                mHandler.postDelayed(liveMatchRunnable, duration);
            }
        };

        mHandler.postDelayed(liveMatchRunnable, duration);
    }

    /**
     * Copies each string field of the payload into its view. An empty status string starts
     * MainActivity and finishes this screen.
     */
    private void setLiveDataInViews(LiveMatch.Data data) {

        if (data.getStatus().equals("")) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            ((Activity) mContext).finish();
        }

        // Each logo URL comes from Utils.getTeamLogo for the team name. A placeholder flag shows
        // until Picasso finishes loading.
        Picasso.get().load(Utils.getTeamLogo(data.getTeamName1())).placeholder(R.drawable.placeholder_flag).into(imageViewTeam1);
        Picasso.get().load(Utils.getTeamLogo(data.getTeamName2())).placeholder(R.drawable.placeholder_flag).into(imageViewTeam2);
        textViewLive.setText(data.getStatus());
        textViewNameTeam1.setText(data.getTeamName1());
        textViewNameTeam2.setText(data.getTeamName2());
        textViewScoreTeam1.setText(data.getScore1());
        textViewScoreTeam2.setText(data.getScore2());
        textViewDateAndVenue.setText(data.getInfoOverview());
        textViewTimeAndResult.setText(data.getCscoreNotesGame());
        textViewNameBatsman1.setText(data.getBatsMan1());
        textViewRunsBatsman1.setText(data.getBatr1());
        textViewBallsBatsman1.setText(data.getBatb1());
        textViewFoursBatsman1.setText(data.getBat4s1());
        textViewSixesBatsman1.setText(data.getBat6s1());
        textViewStrikeRateBatsman1.setText(data.getBatSR1());
        textViewNameBatsman2.setText(data.getBatsMan2());
        textViewRunsBatsman2.setText(data.getBatr2());
        textViewBallsBatsman2.setText(data.getBatb2());
        textViewFoursBatsman2.setText(data.getBat4s2());
        textViewSixesBatsman2.setText(data.getBat6s2());
        textViewStrikeRateBatsman2.setText(data.getBatSR2());
        textViewNameBowler1.setText(data.getBowler1());
        textViewOversBowler1.setText(data.getBallo1());
        textViewMediansBowler1.setText(data.getBallm1());
        textViewRunsBowler1.setText(data.getBallr1());
        textViewWicketsBowler1.setText(data.getBallw1());
        textViewEconomyBowler1.setText(data.getBallecon1());
        textViewNameBowler2.setText(data.getBowler2());
        textViewOversBowler2.setText(data.getBallo2());
        textViewMediansBowler2.setText(data.getBallm2());
        textViewRunsBowler2.setText(data.getBallr2());
        textViewWicketsBowler2.setText(data.getBallw2());
        textViewEconomyBowler2.setText(data.getBallecon2());
        textViewPartnership.setText(data.getCurrentPartnership());

        // The current run rate is shown with a prefix only when present, for example a value of
        // 7.50 becomes "CRR : 7.50". When it is null, the view is hidden.
        if (data.getCrr() != null) {
            textViewCRR.setText("CRR : " + data.getCrr());
            textViewCRR.setVisibility(View.VISIBLE);
        } else {
            textViewCRR.setVisibility(View.GONE);
        }

        // textViewRRR first holds the last-five-overs text. The block below can replace it.
        if (data.getLast5Overs() != null) {
            textViewRRR.setText("Last 5 Overs : " + data.getLast5Overs());
            textViewRRR.setVisibility(View.VISIBLE);
        } else {
            textViewRRR.setVisibility(View.GONE);
        }

        // Both this block and the one above write textViewRRR, so this block runs last and decides
        // the final text and visibility. When RRR is present it replaces the last-five-overs text,
        // and when both are null the view is hidden.
        if (data.getRrr() != null) {
            textViewRRR.setText("RRR : " + data.getRrr());
            textViewRRR.setVisibility(View.VISIBLE);
        } else if (data.getLast5Overs() == null) {
            textViewRRR.setVisibility(View.GONE);
        }
    }

    /**
     * A single entry point for a user-visible load, shared by onCreate and the Retry button.
     */
    private void getData() {
        hitLiveMatchFirstTime();
    }

    /**
     * Hides any earlier message and shows the full progress bar before the asynchronous request.
     * Retrofit on Android delivers the callbacks on the main thread, so they update views
     * directly. The outcomes are: a usable payload shows the scorecard, a non-empty data error
     * shows "No live match at the moment", a non-success status shows a retry message, a null body
     * shows a connection-or-error message, and a transport failure asks the user to check the
     * connection.
     */
    private void hitLiveMatchFirstTime() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        progressBar.setVisibility(View.VISIBLE);

        mApiService.getLiveMatch().enqueue(new retrofit2.Callback<LiveMatch>() {
            @Override
            public void onResponse(@NonNull Call<LiveMatch> call, @NonNull retrofit2.Response<LiveMatch> response) {

                // Retrofit gives a null body for any non-2xx response, including the 504 from an
                // offline cache miss. Such responses therefore take the outer else branch.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            LiveMatch.Data data = response.body().getData();
                            // An empty error string marks the data as usable. Any other value
                            // means no live match, so the scorecard is hidden along with the
                            // progress bar.
                            if (data.getError().equals("")) {
                                setLiveDataInViews(data);
                                progressBar.setVisibility(View.GONE);
                                linearLayoutLiveMatch.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                linearLayoutLiveMatch.setVisibility(View.GONE);
                                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "No live match at the moment");
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                    }
                } else {
                    response.errorBody();
                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LiveMatch> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null) {
                    Log.d(TAG, "error: " + t.getMessage());
                }
            }
        });
    }

    /**
     * The quiet refresh used by the timer and the refresh menu item. It shows only the small
     * progress bar and hides it on every outcome. On any error it leaves the scorecard on screen
     * unchanged and shows no message.
     */
    private void hitLiveMatch() {
        progressBarRowMatchRefresh.setVisibility(View.VISIBLE);

        mApiService.getLiveMatch().enqueue(new retrofit2.Callback<LiveMatch>() {
            @Override
            public void onResponse(@NonNull Call<LiveMatch> call, @NonNull retrofit2.Response<LiveMatch> response) {

                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            LiveMatch.Data data = response.body().getData();
                            if (data.getError().equals("")) {
                                // The content is replaced in place. Visibility of the scorecard
                                // container is left exactly as the first load set it.
                                setLiveDataInViews(data);
                                progressBarRowMatchRefresh.setVisibility(View.GONE);
                            } else {
                                progressBarRowMatchRefresh.setVisibility(View.GONE);
                            }
                        } else {
                            progressBarRowMatchRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        progressBarRowMatchRefresh.setVisibility(View.GONE);
                    }
                } else {
                    response.errorBody();
                    progressBarRowMatchRefresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LiveMatch> call, @NonNull Throwable t) {
                progressBarRowMatchRefresh.setVisibility(View.GONE);
                if (t != null) {
                    Log.d(TAG, "error: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated refresh item appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A manual refresh runs alongside the timer. It does not reset or delay the next scheduled
        // one-minute refresh.
        if (item.getItemId() == R.id.action_refresh) {
            Toast.makeText(mContext, "Score is refreshing....", Toast.LENGTH_LONG).show();
            hitLiveMatch();
        }
        // Calling super leaves other items to the default handling. The toolbar's up arrow is
        // handled by its navigation listener, not here.
        return super.onOptionsItemSelected(item);
    }
}
