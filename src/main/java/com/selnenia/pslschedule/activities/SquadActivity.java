/*
 * Shows one team's squad as a three-column grid, fetched from the web API using the team name
 * passed in the launching intent. onCreate builds a Retrofit service over a caching OkHttp client,
 * binds the views and starts the request. The callback either fills the grid or shows an error
 * text with a retry button, and the button repeats the same request. The team name is kept in the
 * static Utils.selectedTeamName, which both the toolbar title and the request read. Back press and
 * the toolbar arrow first show a loaded interstitial ad, then return to TeamsActivity when it
 * closes, or return at once if no ad is loaded.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.SquadAdapter;
import com.selnenia.pslschedule.models.Squad;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SquadActivity extends AppCompatActivity {

    private static final String TAG = "SQUAD_ACTIVITY";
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
        setContentView(R.layout.activity_squad);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // getClient reads the base URL from mPrefs, so mPrefs must be assigned before this call.
        mApiService = getClient().create(ApiService.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewNoInternet = (TextView) findViewById(R.id.tv_no_internet);
        buttonRetry = (Button) findViewById(R.id.btn_retry);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The name goes into a static field shared with other code. If the intent carries no
            // extras, the value last stored there is kept and used for both the title and the
            // request.
            Utils.selectedTeamName = bundle.getString("team_name");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Utils.selectedTeamName + " Squad");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        // Three player cards per row. Nested scrolling is turned off, which matters when this list
        // sits inside another scrolling container.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Starts the first fetch. The retry button below calls the same method, so each tap sends
        // a new request with the current value of Utils.selectedTeamName.
        getData();
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        // Both ad requests share these extras: a maximum content rating of G, added on top of the
        // child-directed flag set on each builder.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // The banner is requested whatever the connectivity. Its visibility is decided only once,
        // here in onCreate, and is not updated if the connection changes later.
        mAdView.loadAd(adRequest);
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

        // Closing the interstitial is what completes the back navigation. goBackInterstitial does
        // not call goBack itself after showing the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Starts a new TeamsActivity and finishes this one. mContext is this activity, so the cast
     * finishes the current screen.
     */
    private void goBack() {
        Intent intent = new Intent(mContext, TeamsActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * Either path ends in goBack: at once when no ad has finished loading, or from onAdClosed
     * after the shown ad is dismissed.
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

    private OkHttpClient provideOkHttpClient() {

        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // Responses are stored in the app's cache directory. This store is what lets the
        // interceptor's offline branch return anything at all.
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
                        // The offline limit works out to 60 × 60 × 24 × 28 = 2,419,200 seconds.
                        // With only-if-cached and no stored copy, OkHttp returns a 504 response
                        // without using the network, so the callback gets an unsuccessful
                        // response.
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lenient Gson accepts slightly malformed JSON. Retrofit requires the base URL to end with a
     * slash, and the appended "api/" provides it.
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

    public void getData() {
        hitTeamSquadAPI();
    }

    private void hitTeamSquadAPI() {
        // Hides any earlier error text and retry button before the spinner shows, so a retry does
        // not leave the old message on screen.
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        progressBar.setVisibility(View.VISIBLE);
        mApiService.getTeamSquad(Utils.selectedTeamName).enqueue(new Callback<Squad>() {
            @Override
            public void onResponse(@NonNull Call<Squad> call, @NonNull retrofit2.Response<Squad> response) {
                // Retrofit leaves body() null for non-2xx responses. HTTP errors, including the
                // 504 from an offline cache miss, therefore land in the outer else branch, not in
                // the isSuccessful check.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        // getStatus is a flag inside the response body. False means the server
                        // answered but reported a failure, and the user gets the generic retry
                        // message.
                        if (response.body().getStatus()) {
                            List<Squad.Data> squadList = response.body().getData();
                            // An empty list is not treated as an error. The text view shows "Squad
                            // not announced." directly, and showNoInternetMessage is not called,
                            // unlike in the failure branches.
                            if (squadList.size() > 0) {
                                SquadAdapter squadAdapter = new SquadAdapter(mContext, squadList);
                                recyclerView.setAdapter(squadAdapter);
                            } else {
                                textViewNoInternet.setText("Squad not announced.");
                                textViewNoInternet.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                        }
                    } else {
                        Log.d(TAG, "responseCode: " + response.code());
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                    }
                } else {
                    Log.d(TAG, "code: " + response.code());
                    Log.d(TAG, "error: " + response.errorBody());
                    Log.d(TAG, "message: " + response.message());
                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Squad> call, @NonNull Throwable t) {
                // onFailure handles transport errors and exceptions thrown while converting the
                // response. The spinner is hidden before the message is shown.
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null)
                    Log.d(TAG, "getMessage: " + t.getMessage());
            }
        });
    }
}
