/*
 * Builds the point table screen in onCreate: the toolbar, a fresh PointTableFragment in the frame
 * container, a banner ad, and an interstitial that starts loading at once so it may be ready when
 * the user leaves. The back key and the toolbar's up button both call goBackInterstitial. The
 * interstitial's close callback calls goBack, so every way out of the screen ends in goBack.
 * mInterstitialAd is set only in onCreate, and both back paths read it.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.fragments.PointTableFragment;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts PointTableFragment, which loads and shows the table. Opened from the main screen and from
 * the "pointTable" notification; back and up go through an interstitial to MainActivity.
 */
public class PointTableActivity extends AppCompatActivity {

    private static final String TAG = "POINT_TABLE_ACTIVITY";
    /**
     * Holds the activity itself; goBack casts it back to Activity to finish this screen.
     */
    private Context mContext;
    private Utils mUtils;
    Toolbar toolbar;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_table);

        mContext = this;
        mUtils = new Utils(mContext);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Point Table");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Takes over the up button so it leaves the same way as the back key, instead of the
        // action bar's default handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        // replace, not add, empties the container first, so a fragment restored after recreation
        // is swapped out rather than stacked under a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new PointTableFragment())
                .commit();

        // One extras bundle serves both ad requests. The "G" rating limits the AdMob ads to
        // general-audience content, and both requests are also tagged child-directed.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The banner is requested either way. The connection is checked only here, so a banner
        // hidden at creation stays hidden if the network comes back later.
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
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    private void goBack() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * isLoaded is false while the ad is still loading or after it failed; the user then leaves at
     * once without an ad.
     */
    private void goBackInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * super is not called, so the default finish never runs and leaving always goes through
     * goBack.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }
}
