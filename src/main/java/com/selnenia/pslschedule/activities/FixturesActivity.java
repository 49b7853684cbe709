/*
 * Fetches the full match schedule from a web API and lists it vertically, with a progress bar and
 * retry button for errors, a banner ad and an interstitial shown on leaving. onCreate builds a
 * Retrofit ApiService over a cached OkHttp client. getData then starts an asynchronous request
 * through hitAllMatchesAPI, whose callback either installs a MatchesAdapter or shows a message.
 * The toolbar arrow and the back button both go through goBackInterstitial, which ends in goBack
 * to MainActivity, either immediately or when the interstitial closes.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.MatchesAdapter;
import com.selnenia.pslschedule.models.Match;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FixturesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressBar progressBar;
    private Context mContext;
    private static final String TAG = "FIXTURES_ACTIVITY";
    private Utils mUtils;
    private MySharedPrefs mPrefs;
    private ApiService mApiService;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    TextView textViewNoInternet;
    Button buttonRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // mPrefs must be created before this line, because getClient takes the base URL from it.
        // The interceptor also relies on mUtils when each request runs.
        mApiService = getClient().create(ApiService.class);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recycler_view);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("PSL Schedule");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackInterstitial();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The fixed size flag tells RecyclerView that content changes do not resize the list
        // itself.
        recyclerView.setHasFixedSize(true);

        // The request is only queued here; the ad setup below continues straight away, and the
        // list is filled later from the Retrofit callback.
        getData();

        // A retry reruns the full request and, on success, swaps in a new adapter.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        //Banner Ad
        Bundle extras = new Bundle();
        // These extras, shared by the banner and interstitial requests, cap ad content at a G
        // rating through the AdMob adapter.
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // Visibility is set once from connectivity at creation, although the banner load is always
        // attempted.
        if (mUtils.isInternetConnected(mContext)) {
            /*AdView visible if there is internet*/
            mAdView.setVisibility(View.VISIBLE);
        } else {
            /*hide AdView if there is no internet*/
            mAdView.setVisibility(View.GONE);
        }

        //Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mInterstitialAd.loadAd(interstitialAdRequest);

        // Navigation after an interstitial is driven from here: dismissing the ad calls goBack.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Opens a new MainActivity and finishes this screen instead of relying on the back stack.
     */
    private void goBack(){
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * An interstitial that has not loaded, or failed to load, reports false here, so the user
     * leaves without seeing an ad.
     */
    private void goBackInterstitial(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * The default back behaviour is replaced entirely; super is not called, so the exit always
     * passes the interstitial check.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Sets up a 10 MiB disk cache in the app cache directory and 60-second timeouts. The
     * interceptor then chooses a Cache-Control policy per request from the current connection
     * state.
     */
    private OkHttpClient provideOkHttpClient() {
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(this.getCacheDir(), cacheSize);

        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (mUtils.isInternetConnected(mContext)) {
                            // When connected, a cached copy no more than 60 seconds stale is
                            // acceptable; anything older is fetched again.
                            request = request.newBuilder().header("Cache-Control", "public, max-stale=" + 60).build();
                        } else {
                            // Without a connection, only-if-cached stops OkHttp from using the
                            // network. A cached copy up to 2,419,200 seconds stale is returned; if
                            // there is none, a bodiless 504 response is returned.
                            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                            request = request.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The lenient Gson parser accepts loosely formed JSON. The base URL gets api/ appended, which
     * meets Retrofit's rule that it end in a slash, provided the stored prefix also ends in one.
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

    /**
     * This is called from onCreate and from the retry button, so each call starts a fresh request.
     */
    public void getData() {
        hitAllMatchesAPI();
    }

    /**
     * Resets the message and retry button and shows the progress bar first, so each outcome in the
     * callback must hide the bar. Callbacks arrive on the main thread, which makes the view
     * updates legal.
     */
    private void hitAllMatchesAPI() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        progressBar.setVisibility(View.VISIBLE);

        mApiService.getAllMatches().enqueue(new retrofit2.Callback<Match>() {
            @Override
            public void onResponse(@NonNull Call<Match> call, @NonNull retrofit2.Response<Match> response) {
                // Retrofit leaves the body null for non-2xx responses, including an offline cache
                // miss, so those cases end in the final else branch.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        Match obj = response.body();
                        // Here the status is a boolean, unlike the string status of the draft
                        // players response. false means the server reported a failure, and the
                        // user is offered a retry.
                        if (obj.getStatus()) {
                            List<Match.Data> dataList = obj.getData();

                            // An empty schedule shows only the not-announced text, without the
                            // retry button, since nothing failed.
                            if (dataList.size() > 0) {
                                MatchesAdapter adapter = new MatchesAdapter(mContext, dataList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                textViewNoInternet.setText("Schedule not announced.");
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
                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong or you have no internet connection, try again.");
                }
            }

            // This runs on network errors and on conversion failures; both show the same
            // connection message, and only the log distinguishes them.
            @Override
            public void onFailure(@NonNull Call<Match> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null) {
                    Log.d(TAG, "getMessage: " + t.getMessage());
                }
            }
        });
    }
}
