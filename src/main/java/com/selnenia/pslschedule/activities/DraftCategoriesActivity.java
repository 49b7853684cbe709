/*
 * Shows a fixed list of five draft categories, each an image paired with a title, in a vertical
 * RecyclerView, along with a banner ad and an interstitial ad shown on leaving. onCreate builds
 * the list with getData and hands it to DraftCategoriesAdapter. The toolbar's up arrow and the
 * back button both go through goBackInterstitial. It either shows a loaded interstitial and lets
 * the ad's close callback call goBack, or calls goBack at once. goBack opens MainActivity and
 * finishes this screen.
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
import com.selnenia.pslschedule.adapters.DraftCategoriesAdapter;
import com.selnenia.pslschedule.models.DraftCategory;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class DraftCategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    private Context mContext;
    private static final String TAG = "DRAFT_CAT_ACTIVITY";
    private AdView mAdView;
    private Utils mUtils;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_categories);

        mContext = this;
        mUtils = new Utils(mContext);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Draft Categories");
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
        // Nested scrolling is switched off, so the list does not take part in nested scroll
        // handling with a parent view. The fixed size flag tells RecyclerView that adapter changes
        // do not change its own size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        DraftCategoriesAdapter adapter = new DraftCategoriesAdapter(mContext, getData());
        recyclerView.setAdapter(adapter);

        //Banner Ad
        Bundle extras = new Bundle();
        // Both ad requests below share this bundle, which reaches the AdMob adapter as network
        // extras capping the ad content rating at G. Each request is also tagged for
        // child-directed treatment.
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The banner is loaded whether or not there is a connection. Its visibility is decided
        // only once, from connectivity at creation time, and is not updated later.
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

        // This listener finishes the navigation when the interstitial is shown: closing the ad
        // triggers goBack, so the user leaves only after dismissing it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });
    }

    /**
     * Starts a fresh MainActivity instead of returning through the back stack, then finishes this
     * activity so it is not left behind.
     */
    private void goBack(){
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * While the interstitial is still loading or has failed to load, isLoaded is false and the
     * user leaves at once with no ad.
     */
    private void goBackInterstitial(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    /**
     * super is not called, so the default finish never runs and every exit goes through the
     * interstitial check.
     */
    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    /**
     * Pairs each drawable with the title at the same index, giving five items in order. For
     * example, index 0 yields logo_islamabad_united with Platinum. The loop is bounded by imgs, so
     * titles must hold at least as many entries.
     */
    public List <DraftCategory> getData(){
        List<DraftCategory> data= new ArrayList<>();
        int[] imgs = {R.drawable.logo_islamabad_united, R.drawable.logo_lahore_qalandars,
                R.drawable.logo_karachi_kings, R.drawable.logo_multan_sultans, R.drawable.logo_peshawar_zalmi};
        String[] titles = {"Platinum", "Diamond", "Gold", "Silver", "Emerging"};

        for(int i=0; i < imgs.length; i++){
            DraftCategory category =  new DraftCategory(imgs[i], titles[i]);
            data.add(category);
        }
        return data;
    }
}
