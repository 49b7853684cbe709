/*
 * Displays a set of image files full screen in a swipeable pager, opened with a list of paths and
 * a starting position from the intent. MyPagerAdapter builds each page, loading its file with
 * Picasso into a zoomable view behind a loading switcher, while the page listener keeps cIndex and
 * the "n/total" counter in step so onShare sends the visible image. The previous and next arrows
 * wrap around the ends and share a tap counter that gates one interstitial ad, rebuilt after each
 * showing. Leaving, by the back button or onBack, uses a second interstitial and then opens
 * MyWorkActivity.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.utils.Utils;
import com.selnenia.pslschedule.views.TouchImageView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends AppCompatActivity {

    private static final String TAG="PHOTO_VIEWER_ACTIVITY";
    private Context mContext;
    /**
     * Replaced in onCreate by the "images" extra, which must be present: getCount reads
     * items.size() with no null check.
     */
    private List<String> items = new ArrayList<>();
    ViewPager pager;
    RelativeLayout relTop;
    ViewSwitcher linBottom;
    TextView tvCount;
    ImageView imgNext, imgPrev;
    /**
     * One listener serves both arrows and tells them apart by view id.
     */
    private View.OnClickListener clicked = new NavigationClickListener();

    private MyPagerAdapter adapter;
    /**
     * Index of the page on screen; starts from the "index" extra and follows every page change so
     * onShare picks the right path.
     */
    private int cIndex = 0;
    private AdView mAdView;

    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAdBack;
    /**
     * Arrow taps since the last navigation interstitial was shown; it goes back to 0 only when one
     * is shown.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        mContext = PhotoViewerActivity.this;
        items = getIntent().getStringArrayListExtra("images");
        cIndex = getIntent().getIntExtra("index", 0);

        pager = findViewById(R.id.pager);
        linBottom = findViewById(R.id.linFullViewBottom);
        relTop = findViewById(R.id.relFullViewTop);
        imgNext = findViewById(R.id.imgNext);
        imgPrev = findViewById(R.id.imgPrev);
        tvCount = findViewById(R.id.textCount);


        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                cIndex = pos;
                // Positions are zero-based, so page 2 of 5 shows "3/5".
                tvCount.setText((pos + 1) + "/" + adapter.getCount());
            }
        });
        // Set here as well because setCurrentItem fires onPageSelected only when the item changes,
        // which it does not for a start index of 0.
        tvCount.setText("" + (cIndex + 1) + "/" + adapter.getCount());
        pager.setCurrentItem(cIndex);

        imgPrev.setOnClickListener(clicked);
        imgNext.setOnClickListener(clicked);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mAdView.loadAd(adRequest);


        if (isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Kept apart from mInterstitialAd so the ad for leaving is not used up by arrow taps; both
        // use the same unit id.
        mInterstitialAdBack = new InterstitialAd(this);
        mInterstitialAdBack.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAdBack.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        mInterstitialAdBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goBack();
            }
        });

        // Loads the separate ad that the arrow taps may show.
        prepareInterstitialAd();

    }

    /**
     * Builds a new InterstitialAd on each call rather than reloading the old one, so right after a
     * showing the field holds an ad not yet shown; its close listener does nothing, leaving the
     * user on the current page.
     */
    private void prepareInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
    }


    private void goBack() {
        // Leaving always opens MyWorkActivity, whatever screen started this one, and then finishes
        // this activity.
        Intent intent = new Intent(mContext, MyWorkActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void goBackInterstitial() {
        if (mInterstitialAdBack.isLoaded()) {
            mInterstitialAdBack.show();
        } else {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }


    class NavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgNext) {

                // Prev and next share one counter. From the fifth tap on, the first tap that finds
                // an ad loaded shows it, a new one is prepared, and the count restarts.
                counter++;

                if (counter >= 5 && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Replaces the ad just shown, so the next time the threshold is reached this
                    // new one must have finished loading.
                    prepareInterstitialAd();
                    counter = 0;
                }

                // Wraps forward: with 5 images, next from position 4 gives 5, which is not below
                // 5, so the pager goes to 0.
                int pagePos = pager.getCurrentItem() + 1;
                if (pagePos < adapter.getCount()) {
                    pager.setCurrentItem(pagePos, true);
                } else {
                    pager.setCurrentItem(0, true);
                }
            } else if (v.getId() == R.id.imgPrev) {

                counter++;

                if (counter >= 5 && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    prepareInterstitialAd();
                    counter = 0;
                }

                // Wraps backward: prev from position 0 gives -1, so the pager jumps to the last
                // page, getCount() - 1.
                int pagePos = pager.getCurrentItem() - 1;
                if (pagePos >= 0) {
                    pager.setCurrentItem(pagePos, true);
                } else {
                    pager.setCurrentItem(adapter.getCount() - 1, true);
                }
            }
        }
    }

    class HideTopBarRunnable implements Runnable {


        @Override
        public void run() {
            // Acts only while the top bar is visible, so running it again after the bar is hidden
            // changes nothing; it flips the bottom switcher to child 1 at the same time.
            if (relTop.getVisibility() == View.VISIBLE) {
                linBottom.setDisplayedChild(1);
                relTop.setVisibility(View.GONE);
            }
        }

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull View collection, final int position) {
            // Because a root is passed, inflate attaches the layout to the new LinearLayout and
            // returns that wrapper. The wrapper is the page added below with MATCH_PARENT width
            // and height.
            View itemView = getLayoutInflater().inflate(R.layout.layout_image, new LinearLayout(PhotoViewerActivity.this));
            final ViewSwitcher viewSwitcher = itemView.findViewById(R.id.viewSwicher);
            TouchImageView imageView = itemView.findViewById(R.id.imgZoomView);

            // Child 1 shows while the image loads. Success switches to child 0, and so does an
            // error, with the error picture in it.
            viewSwitcher.setDisplayedChild(1);

            Picasso.get()
                    .load(new File(items.get(position)))
                    .error(R.drawable.yd_image_tx)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            viewSwitcher.setDisplayedChild(0);
                        }

                        @Override
                        public void onError(Exception e) {
                            viewSwitcher.setDisplayedChild(0);
                        }
                    });

            ((ViewPager) collection).addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // This same view is the page's key object: isViewFromObject matches it by identity and
            // destroyItem removes it.
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull View collection, int position, @NonNull Object o) {
            ((ViewPager) collection).removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Parcelable saveState() {
            // Returning null tells the pager there is no adapter state to save; pages are rebuilt
            // from items.
            return null;
        }
    }

    /**
     * The View parameter lets this serve as a click handler; it takes the same interstitial route
     * as the back button.
     */
    public void onBack(View view){
        goBackInterstitial();
    }

    public void onShare(View view){
        // cIndex is kept current by onPageSelected, so this is the path of the page on screen.
        String path= items.get(cIndex);
        Log.e("path"+cIndex,path);
        Utils.onSharePicture(this,path);
    }

    public boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false; a network still connecting counts as connected.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    private void hideNavigationBar() {
        // Dim the system bars
        try {
            // Low-profile mode keeps the system bars on screen, only less prominent; any exception
            // is printed and the activity carries on.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returning false reports the event as not consumed.
     */
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
