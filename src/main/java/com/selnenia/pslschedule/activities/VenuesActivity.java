/*
 * Lists five stadiums, each with a picture, name and location, built locally by getVenuesOffline.
 * The list uses one column on small and normal screens and two columns otherwise. It also builds a
 * Retrofit service over a caching OkHttp client and loads a banner and an interstitial ad with
 * child-directed settings. Back press and the toolbar arrow go through goBackInterstitial. It
 * shows a loaded interstitial first and opens MainActivity when the ad closes, or opens
 * MainActivity at once when no ad is ready.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.VenuesAdapter;
import com.selnenia.pslschedule.models.VenueOffline;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VenuesActivity extends AppCompatActivity {

    private static final String TAG = "VENUES_ACTIVITY";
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
        setContentView(R.layout.activity_venues);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // getClient reads the base URL from mPrefs, so this call depends on mPrefs being assigned
        // first.
        mApiService = getClient().create(ApiService.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewNoInternet = (TextView) findViewById(R.id.tv_no_internet);
        buttonRetry = (Button) findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Stadiums");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits. The other
        // flags packed into the same int, such as long-ness and layout direction, are dropped, so
        // the switch compares sizes alone.
        switch (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {

            // Small and normal screens get one venue per row from a vertical LinearLayoutManager.
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setHasFixedSize(true);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setHasFixedSize(true);
                break;
            // Large, extra-large and undefined sizes all reach this grid. For example, a screen
            // reporting SCREENLAYOUT_SIZE_XLARGE matches the default label and gets two venues per
            // row.
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            default:
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                recyclerView.setHasFixedSize(true);
                break;
        }

        // The adapter gets the locally built list, so the stadiums appear without any network
        // call.
        VenuesAdapter venuesAdapter = new VenuesAdapter(mContext, getVenuesOffline());
        recyclerView.setAdapter(venuesAdapter);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both ad requests reuse these extras, which cap ad content at a G rating in addition to
        // the child-directed flag.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // The banner is requested either way. Its visibility is set only once, from connectivity
        // at creation time, and is not updated afterwards.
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

        // onAdClosed completes the back navigation that goBackInterstitial began by showing the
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
     * When the interstitial is not yet loaded, navigation happens immediately and no ad is shown.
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
     * Joins three parallel arrays by index, with the loop bound set by logos.length, which is 5.
     * For example, index 3 gives std_karachi, "National Stadium" and "Karachi, Pakistan". names
     * and locations must each hold at least as many entries as logos, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<VenueOffline> getVenuesOffline() {
        List<VenueOffline> venuesOffline = new ArrayList<>();
        int[] logos = {R.drawable.std_dubai, R.drawable.std_sharjah, R.drawable.std_abu_dhabi, R.drawable.std_karachi,
                R.drawable.std_gaddafi};
        String[] names = {"Dubai International Cricket Stadium", "Sharjah Cricket Stadium", "Sheikh Zayed Stadium",
                "National Stadium", "Gaddafi Stadium"};
        String[] locations = {"Dubai, United Arab Emirates", "Sharjah, United Arab Emirates", "Abu Dhabi, United Arab Emirates",
                "Karachi, Pakistan", "Lahore, Pakistan"};
        for (int i = 0; i < logos.length; i++) {
            VenueOffline venueOffline = new VenueOffline(logos[i], names[i], locations[i]);
            venuesOffline.add(venueOffline);
        }
        return venuesOffline;
    }

    private OkHttpClient provideOkHttpClient() {

        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // Responses are cached in the app's cache directory. This store is what the interceptor's
        // offline branch can answer from.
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
                        // When offline, cached responses up to 60 × 60 × 24 × 28 = 2,419,200
                        // seconds old are served. A cache miss gets a 504 from OkHttp without any
                        // network use. The connect, read and write timeouts are each set to 60
                        // seconds.
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Lenient Gson accepts slightly malformed JSON. The appended "api/" ends the base URL with the
     * slash that Retrofit requires.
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
