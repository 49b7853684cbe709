/*
 * Shows a fixed list of six teams, each with a logo and a name, built locally by getTeamsOffline
 * and bound to a single-column list. It also builds a Retrofit service over a caching OkHttp
 * client, and loads a banner and an interstitial ad with child-directed settings. Back press and
 * the toolbar arrow both go through goBackInterstitial. That method returns to MainActivity either
 * at once or after a loaded interstitial has been closed.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.TeamsAdapter;
import com.selnenia.pslschedule.models.TeamOffline;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TeamsActivity extends AppCompatActivity {

    private static final String TAG = "TEAMS_ACTIVITY";
    private MySharedPrefs mPrefs;
    private ApiService mApiService;
    private Context mContext;
    private Utils mUtils;

    private InterstitialAd mInterstitialAd;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView textViewNoInternet;
    Button buttonRetry;
    Toolbar toolbar;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // getClient reads the base URL from mPrefs, so this call must come after mPrefs is
        // assigned.
        mApiService = getClient().create(ApiService.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewNoInternet = (TextView) findViewById(R.id.tv_no_internet);
        buttonRetry = (Button) findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Teams");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        // One team per row. setHasFixedSize tells the RecyclerView that its own size does not
        // depend on the adapter's content, so item changes do not force a full relayout.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the locally built list, so the screen fills without any network call or
        // progress state.
        TeamsAdapter teamsAdapter = new TeamsAdapter(mContext, getTeamsOffline());
        recyclerView.setAdapter(teamsAdapter);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both ad requests reuse these extras, which cap ad content at a G rating alongside the
        // child-directed flag.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // The banner is requested either way. Its visibility is set only once, from connectivity
        // at creation time.
        if (mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        AdRequest adRequestFull = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mInterstitialAd.loadAd(adRequestFull);

        // onAdClosed finishes the back navigation that goBackInterstitial started by showing the
        // ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Launches MainActivity and finishes this screen. mContext is this activity, so the cast
     * closes the current screen.
     */
    private void goBack() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * If the interstitial has not finished loading, navigation happens at once and no ad is shown.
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
     * Pairs each logo with the name at the same index. For example, index 2 pairs
     * logo_lahore_qalandars with Utils.lahore_qalandars. The loop runs over the logo count, so a
     * shorter names array would throw ArrayIndexOutOfBoundsException, and any extra names would be
     * ignored.
     */
    private List<TeamOffline> getTeamsOffline() {
        List<TeamOffline> teamsOffline = new ArrayList<>();

        int[] teamLogos = {R.drawable.logo_islamabad_united, R.drawable.logo_karachi_kings, R.drawable.logo_lahore_qalandars,
        R.drawable.logo_multan_sultans, R.drawable.logo_peshawar_zalmi, R.drawable.logo_quetta_gladiators};

        String[] teamNames = {Utils.islamabad_united, Utils.karachi_kings, Utils.lahore_qalandars, Utils.multan_sultans,
        Utils.peshawar_zalmi, Utils.quetta_galdiators};

        for (int i = 0; i < teamLogos.length; i++) {
            TeamOffline teamOffline = new TeamOffline(teamLogos[i], teamNames[i]);
            teamsOffline.add(teamOffline);
        }
        return teamsOffline;

    }

    private OkHttpClient provideOkHttpClient() {

        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // Responses are cached in the app's cache directory. This store is what the interceptor's
        // offline branch reads from.
        Cache cache = new Cache(getCacheDir(), cacheSize);
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Get the request from the chain.
                        Request request = chain.request();
                        // Online: accept responses up to a minute stale; offline: serve from cache up to four weeks
                        request = mUtils.isInternetConnected(mContext) ? request.newBuilder().header("Cache-Control", "public, max-stale=" + 60).build() :
                                request.newBuilder().header("Cache-Control", "public, only-if-cached," + " max-stale=" + 60 * 60 * 24 * 28).build();
                        // When offline, requests are answered only from the cache, for up to 60 ×
                        // 60 × 24 × 28 = 2,419,200 seconds. With no stored copy, OkHttp returns a
                        // 504 without using the network. This builder sets no timeouts, so
                        // OkHttp's 10-second defaults apply.
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Lenient Gson accepts slightly malformed JSON. The appended "api/" gives the base URL the
     * trailing slash that Retrofit requires.
     */
    private Retrofit getClient() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        return new Retrofit.Builder()
                .baseUrl(mPrefs.getBaseUrl() + "api/")
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
