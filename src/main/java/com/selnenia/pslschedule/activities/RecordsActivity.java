/*
 * Shows the records screen. onCreate sets up the toolbar, loads a banner and an interstitial ad,
 * and fills a vertical RecyclerView through RecordsAdapter with rows that getData builds from four
 * fixed parallel arrays. The back key and the toolbar's up button both call goBackInterstitial,
 * which shows the interstitial when it has loaded and otherwise calls goBack. Closing the
 * interstitial calls goBack too. goBack starts a new MainActivity and finishes this one, so this
 * screen leaves the back stack.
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

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.RecordsAdapter;
import com.selnenia.pslschedule.models.Records;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a few league records built into the app. Back and up go through an interstitial to
 * MainActivity.
 */
public class RecordsActivity extends AppCompatActivity {
    private static final String TAG = "RECORDS_ACTIVITY";
    private Context mContext;
    private Utils mUtils;
    Toolbar toolbar;
    RecyclerView recyclerView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);

        mContext = this;
        mUtils = new Utils(mContext);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("PSL Records");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Routes up through the interstitial like the back key, replacing the action bar's default
        // up handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list does not take part in nested scrolling with a scrolling parent. setHasFixedSize
        // tells RecyclerView that adapter changes won't alter its own size; the data here never
        // changes after creation.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // getData runs once on creation, and the adapter gets the finished list.
        RecordsAdapter adapter = new RecordsAdapter(mContext, getData());
        recyclerView.setAdapter(adapter);

        // The banner and the interstitial request share this bundle. "G" caps the ad content
        // rating, and both requests are tagged child-directed.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // Only visibility follows the connection check, which is made once here; the banner is
        // requested even when offline.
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
        // Once shown, the interstitial keeps the user on this screen until it is closed, and only
        // then does goBack run.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Starts MainActivity anew instead of returning to whatever was below it, then removes this
     * screen.
     */
    private void goBack() {
        startActivity(new Intent(mContext, MainActivity.class));
        ((Activity) mContext).finish();
    }

    private void goBackInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * Without super the default finish is skipped, so back always ends in goBack.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * The arrays are parallel and read at the same index, so each needs images.length entries.
     * The image is the player's team logo.
     */
    private List<Records> getData() {

        // Built fresh on each call; nothing is cached.
        List<Records> dataList = new ArrayList<>();

        int[] images = new int[]{R.drawable.logo_peshawar_zalmi, R.drawable.logo_peshawar_zalmi,
                R.drawable.logo_peshawar_zalmi, R.drawable.logo_lahore_qalandars};
        String[] players = new String[]{"Kamran Akmal", "Wahab Riaz", "Kamran Akmal", "Shaheen Shah Afridi"};
        String[] matches = new String[]{"2016-2018", "2016-2018", "vs Lahore Qalandars, 2018", "vs Multan Sultans, 2018"};
        String[] records = new String[]{"Most runs", "Most wickets", "Highest score: 107", "Best bowling: 5/4"};

        // The four image entries give four rows. A shorter players, matches or records array would
        // throw ArrayIndexOutOfBoundsException at the first missing index.
        for (int i = 0; i < images.length; i++) {
            Records record = new Records();
            record.setImage(images[i]);
            // The team flag gets the same drawable as the image, so both show the team logo.
            record.setTeamFlag(images[i]);
            record.setPlayerName(players[i]);
            record.setMatches(matches[i]);
            // The record text repeats the matches entry in brackets; for i = 2 it reads "Highest
            // score: 107 (vs Lahore Qalandars, 2018)".
            record.setRecord(records[i] + " (" + matches[i] + ")");
            dataList.add(record);
        }
        return dataList;
    }
}
