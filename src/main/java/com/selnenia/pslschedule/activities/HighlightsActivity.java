/*
 * Builds a screen that loads one season's highlights over Retrofit and lists them. The year held
 * in selectedYear is the only input to each request. onCreate wires the views, fills the year list
 * and makes the first request, then hooks up the spinner, the retry button and the ads. Later
 * loads come from a change of year or from retry, and all go through hitHighlightsAPI. The
 * empty-season notice and every error share one text view as their message area. Leaving through
 * the toolbar or Back shows a loaded interstitial first, and closing that ad is what opens the
 * main screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.HighlightsAdapter;
import com.selnenia.pslschedule.models.Highlights;
import com.selnenia.pslschedule.services.ApiService;
import com.selnenia.pslschedule.services.ApiUtils;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * Shows the match highlights of the season chosen in the spinner (2016 to the current year,
 * newest first). Every way out of this screen ends in goBack, which opens MainActivity.
 */
public class HighlightsActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for Utils, adapters and navigation; goBack casts it
     * back to Activity to finish it.
     */
    private Context mContext;
    private final static String TAG = "HIGHLIGHTS_ACTIVITY";

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Toolbar toolbar;
    Spinner spinnerYear;
    /**
     * Serves as the message area for every error and for the empty-season notice, not only for a
     * missing connection.
     */
    TextView textViewNoInternet;
    Button buttonRetry;
    private Utils mUtils;
    private ApiService mApiService;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Season labels, newest first. The spinner adapter is built on this list, so spinner positions
     * index it directly.
     */
    private List<String> years = new ArrayList<>();
    /**
     * The season shown or being loaded. The spinner listener compares against it to ignore
     * reselecting the same year.
     */
    private String selectedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights);

        mContext = HighlightsActivity.this;
        mUtils = new Utils(mContext);
        mApiService = ApiUtils.getApiService(this);

        toolbar = findViewById(R.id.toolbar);
        spinnerYear = findViewById(R.id.spinner_year);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recycler_view);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Highlights");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The Up arrow takes the same interstitial path as Back, instead of the default up
        // navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list's own size does not depend on its contents, so swapping adapters does not
        // relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // Seasons run from the current year down to 2016, so position 0 (the default) is the
        // current year.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 2016; year--) {
            years.add(String.valueOf(year));
        }
        // getData reads this, so it is set before the first request. If the current year is three
        // past 2016, the list has four entries and this picks the first.
        selectedYear = years.get(0);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);

        // The first load runs before the spinner listener is attached.
        getData();

        // The spinner also reports its first selection after layout; only a different year loads
        // again.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!years.get(position).equals(selectedYear)) {
                    selectedYear = years.get(position);
                    getData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the currently selected year.
                getData();
            }
        });

        // The banner and the interstitial requests share this extras bundle, which asks for
        // G-rated content; both are also tagged as child-directed.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The banner is requested in every case; connectivity at creation only decides whether its
        // view takes up space.
        if (mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // The interstitial is loaded up front so it may be ready when the user leaves; if it has
        // not loaded by then, leaving skips it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        // Closing the ad is what completes navigation, because goBackInterstitial does not call
        // goBack after show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Opens a new MainActivity and finishes this screen. MainActivity finishes itself when it
     * opens this screen, so there is nothing underneath to return to.
     */
    private void goBack() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void goBackInterstitial() {
        // Shows the interstitial when it has loaded; otherwise navigates at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * Back is fully replaced and not passed to super, so this screen never closes without opening
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Loads the season held in selectedYear by delegating to hitHighlightsAPI.
     */
    public void getData() {
        hitHighlightsAPI();
    }

    /**
     * The error views and the previous season's list are cleared and the progress bar shown before
     * the call. Every callback branch hides the progress bar again.
     */
    private void hitHighlightsAPI() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        recyclerView.setAdapter(null);

        // This client has no offline cache, so without a connection there is nothing to show.
        if (!mUtils.isInternetConnected(mContext)) {
            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
            return;
        }

        // The progress bar is shown only once a connection exists, so the offline branch above
        // never leaves it spinning.
        progressBar.setVisibility(View.VISIBLE);

        // The request is keyed only by the year string. Retrofit delivers the callbacks on
        // Android's main thread, so views are changed directly.
        retrofit2.Call<Highlights> call = mApiService.getHighlights(selectedYear);
        call.enqueue(new retrofit2.Callback<Highlights>() {
            @Override
            public void onResponse(@NonNull Call<Highlights> call, @NonNull retrofit2.Response<Highlights> response) {

                // Retrofit leaves the body null for HTTP error codes, so those reach the outer
                // else with the generic message.
                if (response.body() != null) {
                    if (response.isSuccessful()) {

                        // Even after HTTP succeeds, the payload's own status flag must be true; if
                        // it is false, the retry message is shown.
                        if (response.body().getStatus()) {

                            List<Highlights.Data> highlightsList = response.body().getData();
                            // An empty season is not an error: only the text view is made visible,
                            // and the retry button is not touched here.
                            if (highlightsList.size() > 0) {
                                HighlightsAdapter adapter = new HighlightsAdapter(mContext, highlightsList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                textViewNoInternet.setText("Highlights not available.");
                                textViewNoInternet.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);

                        } else {
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                    "Something went wrong, try again.");
                        }

                    } else {
                        Log.d(TAG, "responseCode: " + response.code());
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                "Something went wrong, try again.");
                    }
                } else {
                    Log.d(TAG, "code: " + response.code());
                    Log.d(TAG, "message: " + response.message());

                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                            "Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Highlights> call, @NonNull Throwable t) {
                // Transport failures and conversion errors end here; the retry button lets the
                // user run getData again.
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null) {
                    Log.d(TAG, "getMessage: " + t.getMessage());
                }
            }
        });

    }
}
