/*
 * Shows a fixed list of past league winners, plus a banner ad and an interstitial ad that stands
 * between the user and leaving the screen. onCreate sets up the toolbar, fills the list from
 * getData, and starts loading both ads with child-directed requests whose content rating is capped
 * at G. The toolbar's up arrow and the back button both go through goBackInterstitial. That method
 * shows the interstitial if it has loaded; otherwise, or once the ad is closed, goBack starts
 * MainActivity and finishes this activity.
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
import com.selnenia.pslschedule.adapters.WinnersAdapter;
import com.selnenia.pslschedule.models.History;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class WinnersActivity extends AppCompatActivity {
    private static final String TAG = "WINNERS_ACTIVITY";
    /**
     * Holds this activity itself; goBack casts it back to Activity to finish it.
     */
    private Context mContext;
    private Utils mUtils;
    Toolbar toolbar;
    RecyclerView recyclerView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);

        mContext = this;
        mUtils = new Utils(mContext);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it; the null check covers the case where no bar is set.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("PSL Winners");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The up arrow is routed the same way as the back button, so both exits can show the
        // interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scrolling; a fixed size lets RecyclerView skip re-measuring itself when the adapter's
        // items change.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        WinnersAdapter adapter = new WinnersAdapter(mContext, getData());
        recyclerView.setAdapter(adapter);


        // One extras bundle, capping ad content at the "G" rating, is shared by the banner request
        // and the interstitial request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The banner is requested whatever the connectivity; this check only hides the ad view
        // when isInternetConnected reports no connection, so no empty ad space is shown.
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
        // Closing a shown interstitial continues the exit; without this listener the user would
        // stay on this screen after dismissing the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Opens MainActivity explicitly rather than popping the back stack, then finishes this
     * activity so it is not left behind.
     */
    private void goBack() {
        startActivity(new Intent(mContext, MainActivity.class));
        ((Activity) mContext).finish();
    }

    private void goBackInterstitial() {
        // While the interstitial is still loading or has failed, isLoaded is false and the user
        // leaves at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * Replaces the default back handling without calling super, so every back press ends in
     * goBack, either directly or after the ad closes.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Builds one History per index from parallel arrays, newest season first. Every array must be
     * as long as icons: a shorter one throws ArrayIndexOutOfBoundsException, and extra entries in
     * a longer one are ignored. For example, i = 1 yields the Peshawar Zalmi logo,
     * Utils.peshawar_zalmi, "UAE", the league name and "2017".
     */
    private List<History> getData() {

        List<History> dataList = new ArrayList<>();

        int[] icons = new int[]{R.drawable.logo_islamabad_united, R.drawable.logo_peshawar_zalmi, R.drawable.logo_islamabad_united};

        String[] team = new String[]{Utils.islamabad_united, Utils.peshawar_zalmi, Utils.islamabad_united};
        String[] country = new String[]{"UAE", "UAE", "UAE"};
        String[] league = new String[]{"Pakistan Super League", "Pakistan Super League", "Pakistan Super League"};
        String[] year = new String[]{"2018", "2017", "2016"};

        for (int i = 0; i < icons.length; i++) {

            History historyView = new History(icons[i], team[i], country[i], league[i], year[i]);
            dataList.add(historyView);
        }
        return dataList;
    }
}
