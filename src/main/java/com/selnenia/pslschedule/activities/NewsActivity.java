/*
 * Fetches a news list from the server's "api/" endpoint and shows it in a RecyclerView, with a
 * retry path and ads around it. onCreate builds the Retrofit service through getClient, whose
 * OkHttp client carries a disk cache and an interceptor that changes cache rules by connectivity.
 * getData then enqueues the request, and the callback either sets a NewsAdapter or shows a message
 * with the retry button. mPrefs and mUtils must be set before getClient runs, since the base URL
 * and the interceptor read them. Back and the toolbar arrow both go through goBackInterstitial,
 * which ends by opening MainActivity and finishing this screen.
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
import com.selnenia.pslschedule.adapters.NewsAdapter;
import com.selnenia.pslschedule.models.News;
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

public class NewsActivity extends AppCompatActivity {

    private Context mContext;
    private MySharedPrefs mPrefs;
    private final static String TAG="NEWS_ACTIVITY";

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView textViewNoInternet;
    Button buttonRetry;
    private Utils mUtils;
    private ApiService mApiService;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        mContext = NewsActivity.this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);

        // Runs after mPrefs and mUtils are assigned, because getClient reads the base URL from
        // mPrefs at once and the interceptor calls mUtils on every request.
        mApiService = getClient().create(ApiService.class);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recycler_view);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("News");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The up arrow takes the same route as the system back button, so both may show the
        // interstitial before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);

        getData();

        // Each tap goes through hitNewsAPI, which makes a new Call, since a Retrofit Call can be
        // executed only once.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        // Shared by both ad requests, it asks for content rated G only; both requests are also
        // tagged as child-directed.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);


        // Visibility is decided once, from the connectivity at creation; the banner was already
        // asked to load either way.
        if (mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        // Closing the ad is what triggers navigation, so goBack runs only after the user dismisses
        // it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });

    }

    /**
     * mContext is this activity, so the cast finishes this screen after MainActivity is started.
     */
    private void goBack() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * If no interstitial has finished loading, the screen is left at once; otherwise navigation
     * waits for onAdClosed.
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
        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app's cache directory.
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(getCacheDir(), cacheSize);
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();

                        // Online, max-stale=60 lets a cached response up to 60 seconds past its
                        // expiry be used instead of the network.
                        if (mUtils.isInternetConnected(mContext)) {
                            int maxAge = 60; // read from cache
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, max-stale=" + maxAge)
                                    .build();
                        } else {
                            // 60 * 60 * 24 * 28 = 2,419,200 seconds. With only-if-cached, OkHttp
                            // does not touch the network; if no cached response is usable it
                            // answers 504, which reaches onResponse rather than onFailure.
                            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }

                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private Retrofit getClient() {

        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names
        // or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The appended "api/" ends in a slash, which Retrofit requires of a base URL before
        // endpoint paths are resolved against it.
        return new Retrofit.Builder()
                .baseUrl(mPrefs.getBaseUrl() + "api/")
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }

    public void getData() {
        hitNewsAPI();
    }

    private void hitNewsAPI() {
        // Hides any earlier error text and retry button before the progress bar appears, so a
        // retry does not show the old message under the spinner.
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);

        progressBar.setVisibility(View.VISIBLE);

        retrofit2.Call<News> call = mApiService.getNews();
        // Retrofit runs these callbacks on the Android main thread, which is why they touch views
        // directly.
        call.enqueue(new retrofit2.Callback<News>() {
            @Override
            public void onResponse(@NonNull Call<News> call, @NonNull retrofit2.Response<News> response) {

                // Retrofit leaves body() null for non-2xx responses, so error statuses, including
                // the 504 from an offline cache miss, take the outer else branch.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        // response is successful (2xx)

                        if (response.body().getStatus()) {

                            // getStatus true means the server reported success; false falls to the
                            // "Something went wrong" message with the retry button.
                            List<News.Data> newsList = response.body().getData();
                            // An empty list shows only the text, without the retry button, and
                            // leaves any earlier adapter in place.
                            if (newsList.size() > 0) {
                                NewsAdapter adapter = new NewsAdapter(mContext, newsList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                textViewNoInternet.setText("News not available.");
                                textViewNoInternet.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);

                        } else {
                            // request fail
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                    "Something went wrong, try again.");
                        }

                    } else {
                        // response is unsuccessful (e.g. 4xx)
                        Log.d(TAG, "responseCode: " + response.code());
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                "Something went wrong, try again.");
                    }
                } else {
                    // process error
                    Log.d(TAG, "code: " + response.code());
                    Log.d(TAG, "message: " + response.message());

                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                            "Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<News> call, @NonNull Throwable t) {
                // Transport failures, such as hitting the 60-second timeouts or an unreachable
                // host, land here instead of in onResponse.
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null) {
                    Log.d(TAG, "getMessage: " + t.getMessage());
                }
            }
        });

    }



}
