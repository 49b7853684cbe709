/*
 * Loads the players of the currently selected draft category from a web API and shows them in a
 * three-column grid, with a progress bar, a retry button for errors, a banner ad and an
 * interstitial shown on leaving. onCreate builds a Retrofit ApiService over an OkHttp client with
 * a disk cache. getData then starts an asynchronous request through hitDraftPlayersAPI, whose
 * callback either fills the grid or shows a message. The category name is read from the static
 * Utils.selectedDraftCategoryName for both the toolbar title and the request argument, so it must
 * be set before this screen opens. Leaving returns to DraftCategoriesActivity, either at once or
 * when the interstitial closes.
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
import com.selnenia.pslschedule.adapters.DraftPlayerAdapter;
import com.selnenia.pslschedule.models.DraftPlayer;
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

public class DraftPlayersActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressBar progressBar;
    private Context mContext;
    private Utils mUtils;
    private MySharedPrefs mPrefs;
    private static final String TAG = "DRAFT_PLYR_ACTIVITY";
    private ApiService mApiService;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    TextView textViewNoInternet;
    Button buttonRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_players);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // This must come after mPrefs is created, because getClient reads the base URL from it.
        // mUtils must exist too, since the cache interceptor calls it on every request.
        mApiService = getClient().create(ApiService.class);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recycler_view);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The title is built from the shared static category name, so a selected name of Gold
            // gives "Gold Category".
            getSupportActionBar().setTitle(Utils.selectedDraftCategoryName + " Category");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackInterstitial();
            }
        });

        // The grid has three columns, so each row holds up to three players.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setHasFixedSize(true);

        // The request is asynchronous, so the ad setup below does not wait for it. Results arrive
        // later through the callback in hitDraftPlayersAPI.
        getData();

        // Retry repeats the whole request; on success a new adapter replaces any earlier one.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        //Banner Ad
        Bundle extras = new Bundle();
        // Both ad requests share this bundle, which passes a G content-rating cap to the AdMob
        // adapter as network extras.
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The banner is requested regardless of connectivity, but it is shown or hidden only from
        // the connection state at creation.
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

        // Closing a shown interstitial is what triggers goBack, so navigation waits for the user
        // to dismiss the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Returns to the category list by starting a new DraftCategoriesActivity and finishing this
     * one, rather than popping the back stack.
     */
    private void goBack(){
        Intent intent = new Intent(mContext, DraftCategoriesActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * If no interstitial is ready, for example because it is still loading or failed to load, the
     * user leaves immediately.
     */
    private void goBackInterstitial(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * super is deliberately not called; the default finish would bypass the interstitial and the
     * explicit return to the category list.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Builds an OkHttp client with a 10,485,760-byte response cache in the app's cache directory
     * and 60-second connect, read and write timeouts. The interceptor rewrites each outgoing
     * request's Cache-Control header based on connectivity at the moment the request is made.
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
                            // When online, a cached response up to 60 seconds past its freshness
                            // may be reused; otherwise the request goes to the network.
                            request = request.newBuilder().header("Cache-Control", "public, max-stale=" + 60).build();
                        } else {
                            // When offline, the limit is 60*60*24*28 = 2,419,200 seconds.
                            // only-if-cached forbids any network use, so OkHttp answers from a
                            // cached copy within that staleness or returns a 504 response with no
                            // body.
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
     * Lenient Gson tolerates slightly malformed JSON from the server. Retrofit requires the base
     * URL to end in a slash, which the appended api/ provides. The stored prefix must itself end
     * in a slash for the path to join correctly.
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
     * This is the single entry point used both at creation and by the retry button.
     */
    public void getData() {
        hitDraftPlayersAPI();
    }

    /**
     * Clears any previous message and shows the progress bar before the call, so every callback
     * path must hide the bar again. Retrofit delivers callbacks on the Android main thread, which
     * lets them update views directly.
     */
    private void hitDraftPlayersAPI() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        progressBar.setVisibility(View.VISIBLE);

        mApiService.getDraftPlayers(Utils.selectedDraftCategoryName).enqueue(new retrofit2.Callback<DraftPlayer>() {
            @Override
            public void onResponse(@NonNull Call<DraftPlayer> call, @NonNull retrofit2.Response<DraftPlayer> response) {
                // A null body includes non-2xx responses, such as the 504 from an offline cache
                // miss, so those land in the last else branch with the combined error-or-offline
                // message.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        DraftPlayer obj = response.body();
                        // The server reports success as a status string. Any other value is
                        // treated as an error and offers a retry.
                        if (obj.getStatus().equals("success")) {
                            List<DraftPlayer.Data> dataList = obj.getData();

                            // An empty list is not an error. Only the text view is shown, with the
                            // to-be-announced message and without the retry button.
                            if (dataList.size() > 0) {
                                DraftPlayerAdapter adapter = new DraftPlayerAdapter(mContext, dataList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                textViewNoInternet.setText("Players to be announced.");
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

            // Retrofit calls this for network I/O errors and for responses the converter cannot
            // read, such as JSON that Gson rejects. The user sees the same connection message in
            // every case, and only the logs tell them apart.
            @Override
            public void onFailure(@NonNull Call<DraftPlayer> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null) {
                    Log.d(TAG, "getMessage: " + t.getMessage());
                    Log.d(TAG, "getLocalizedMessage: " + t.getLocalizedMessage());
                    Log.d(TAG, "getCause: " + t.getCause());
                    Log.d(TAG, "getStackTrace: " + t.getStackTrace());
                }
            }
        });
    }
}
