/*
 * Builds the home screen: a menu of buttons, a slot for the live-match fragment and a banner ad.
 * It also decides the API base URL that it stores through MySharedPrefs. On create it applies the
 * remote-config values already held and loads LiveMatchFragment, then fetches newer values and
 * applies them again when the fetch completes. All menu buttons go through one onClick: screen
 * buttons open their activity and finish this one, while share, rate, more apps and privacy open
 * outside apps. A version code from remote config is compared with the installed one to post a
 * single update notification, and a preference flag stops it repeating until the fetch resets it.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.fragments.LiveMatchFragment;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This activity, cast back to Activity to finish it after navigating away.
     */
    private Context mContext;
    private Utils mUtils;
    /**
     * Holds the base URL and the live-app promo values written by setBaseUrl, plus the flag that
     * limits the update notification to one showing.
     */
    private MySharedPrefs mPrefs;
    Toolbar toolbar;
    LinearLayout linearLayoutMain;
    /**
     * Each button is registered with this activity as its click listener, and onClick tells them
     * apart by view id.
     */
    Button buttonPointTable, buttonNews, buttonTeamsAndSquad, buttonFixtures,
            buttonWinners, buttonDrafts, buttonStadiums, buttonRecords,
            buttonHighlights, buttonPhotoFrame, buttonShare, buttonRateUs, buttonMoreApps, buttonPrivacyPolicy;
    private AdView mAdView;
    private static final String TAG = "MAIN_ACTIVITY";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);

        mContext = this;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linear_main);
        buttonPointTable = (Button) findViewById(R.id.btn_point_table);
        buttonNews = (Button) findViewById(R.id.btn_news);
        buttonTeamsAndSquad = (Button) findViewById(R.id.btn_teams);
        buttonFixtures = (Button) findViewById(R.id.btn_fixtures);
        buttonWinners = (Button) findViewById(R.id.btn_winners);
        buttonDrafts = (Button) findViewById(R.id.btn_drafts);
        buttonStadiums = (Button) findViewById(R.id.btn_stadiums);
        buttonRecords = (Button) findViewById(R.id.btn_records);
        buttonHighlights = (Button) findViewById(R.id.btn_highlights);
        buttonPhotoFrame = (Button) findViewById(R.id.btn_photo_frame);
        buttonShare = (Button) findViewById(R.id.btn_share);
        buttonRateUs = (Button) findViewById(R.id.btn_rate_us);
        buttonMoreApps = (Button) findViewById(R.id.btn_more_apps);
        buttonPrivacyPolicy = (Button) findViewById(R.id.btn_privacy_policy);

        linearLayoutMain.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(R.string.app_name);
        }

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With developer mode off, fetchBaseUrl keeps its one-hour cache instead of dropping to
        // zero.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // fetch the baseUrl for api
        fetchBaseUrl();

        // Listeners are attached after fetchBaseUrl, which has already loaded the fragment with
        // the values held so far.
        buttonPointTable.setOnClickListener(this);
        buttonNews.setOnClickListener(this);
        buttonTeamsAndSquad.setOnClickListener(this);
        buttonFixtures.setOnClickListener(this);
        buttonWinners.setOnClickListener(this);
        buttonDrafts.setOnClickListener(this);
        buttonStadiums.setOnClickListener(this);
        buttonRecords.setOnClickListener(this);
        buttonHighlights.setOnClickListener(this);
        buttonPhotoFrame.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonRateUs.setOnClickListener(this);
        buttonMoreApps.setOnClickListener(this);
        buttonPrivacyPolicy.setOnClickListener(this);

        Fabric.with(this, new Crashlytics());

        // Subscribes to the topic named in resources so topic pushes reach this install; the
        // outcome is only logged.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.notification_topic_name))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                        Log.d(TAG, msg);
                    }
                });


        // Ads are initialized before the banner request below.
        MobileAds.initialize(this, getString(R.string.app_id));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // The banner is requested in every case; connectivity at creation only decides whether it
        // takes up space.
        if(mUtils.isInternetConnected(mContext)){
            mAdView.setVisibility(View.VISIBLE);
        }else {
            mAdView.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts a new LiveMatchFragment into the container, so returning to this screen
        // rebuilds it with the base URL now stored.
        loadFragment(new LiveMatchFragment());
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly instead of popping the fragment back stack, which loadFragment
        // adds to on every call.
        finish();
    }

    @Override
    public void onClick(View v) {

        // Screen buttons start their activity and finish this one, so those screens return by
        // opening a new MainActivity. The four outside actions keep this screen open.
        switch (v.getId()){

            case R.id.btn_drafts:
                startActivity(new Intent(mContext, DraftCategoriesActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_fixtures:
                startActivity(new Intent(mContext, FixturesActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_highlights:
                startActivity(new Intent(mContext, HighlightsActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_more_apps:
                moreApps();
                break;

            case R.id.btn_news:
                startActivity(new Intent(mContext, NewsActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_point_table:
                startActivity(new Intent(mContext, PointTableActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_photo_frame:
                startActivity(new Intent(mContext, MainFrameActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_privacy_policy:
                privacyPolicy();
                break;

            case R.id.btn_rate_us:
                rateUs();
                break;

            case R.id.btn_records:
                startActivity(new Intent(mContext, RecordsActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_share:
                shareApp();
                break;

            case R.id.btn_stadiums:
                startActivity(new Intent(mContext, VenuesActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_teams:
                startActivity(new Intent(mContext, TeamsActivity.class));
                ((Activity)mContext).finish();
                break;

            case R.id.btn_winners:
                startActivity(new Intent(mContext, WinnersActivity.class));
                ((Activity)mContext).finish();
                break;


        }

    }

    /**
     * Replaces whatever is in frame_container, and addToBackStack(null) records each replacement.
     */
    private void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Offers the app's store link as plain text through a chooser. Any exception is only printed,
     * and the tap then does nothing.
     */
    private void shareApp(){
        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
            // The message embeds this install's package name in the store page address.
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "\nLet me recommend you "+mContext.getString(R.string.app_name)+" application for best cricket experience" +
                            " \n\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName() + " \n\n");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void rateUs(){
        try {
            // When no app can open the store page, the ActivityNotFoundException is caught and
            // printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+mContext.getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void moreApps(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void privacyPolicy(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/privacy.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the values already held at once, then fetches and applies again on completion
     * whether or not the fetch succeeded. On a normal start, setBaseUrl therefore runs twice and
     * the fragment is loaded twice.
     */
    private void fetchBaseUrl(){

        // Remote config returns 0 for a missing long, which selects the built-in server.
        int urlIndex = (int) mFirebaseRemoteConfig.getLong("switch_url_psl_schedule");
        setBaseUrl(urlIndex);

        long cacheExpiration = 3600; // 1 hour in seconds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        Log.d(TAG, "cacheExpiration: "+cacheExpiration);
        // The listener is tied to this activity, so it is dropped if the activity stops before the
        // fetch ends.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        if (task.isSuccessful()) {

                            Log.d(TAG, "mFirebaseRemoteConfig.fetch - isSuccessful");
                            // activateFetched makes the fetched values visible to getString and
                            // getLong; without it, the second setBaseUrl would still see the old
                            // values.
                            mFirebaseRemoteConfig.activateFetched();

                            String psl_sc_frame_version_name = mFirebaseRemoteConfig.getString("psl_sc_frame_version_name");
                            int psl_sc_frame_version_code = (int) mFirebaseRemoteConfig.getLong("psl_sc_frame_version_code");
                            try {
                                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
                                String currentAppVersionName = pInfo.versionName;
                                int currentAppVersionCode = pInfo.versionCode;
                                // Once the installed code reaches the advertised one, the flag is
                                // cleared so a later, higher code can notify again. Example:
                                // advertised 5 with installed 5 clears the flag; advertised 6
                                // later notifies once.
                                if(psl_sc_frame_version_code <= currentAppVersionCode){
                                    mPrefs.setUpdateNotificationShown(false);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "mFirebaseRemoteConfig.fetch - Failed");
                        }

                        // Reapplied after both success and failure.
                        int urlIndex = (int) mFirebaseRemoteConfig.getLong("switch_url_psl_schedule");
                        setBaseUrl(urlIndex);
                    }
                });

    }

    /**
     * Picks the API root: index 0 uses the built-in address, and any other index uses the remote
     * base_url value. It then stores that root and the promo values and reloads the live fragment.
     */
    private void setBaseUrl(int urlIndex){
        String baseUrl = "";
        if(urlIndex == 0){
            baseUrl = "http://pslsc.appmaker.example/";
        }else {
            baseUrl = mFirebaseRemoteConfig.getString("base_url_psl_schedule");
        }

        String appStoreUrl = mFirebaseRemoteConfig.getString("psl_live_store_url");
        String appIconUrl = mFirebaseRemoteConfig.getString("psl_live_app_icon");
        String appText = mFirebaseRemoteConfig.getString("psl_live_text");

        Log.d(TAG,"appStoreUrl: "+appStoreUrl);
        Log.d(TAG,"appIconUrl: "+appIconUrl);
        Log.d(TAG,"appText: "+appText);
        Log.d(TAG,"baseUrl: "+baseUrl);

        // Written before the fragment is recreated below.
        mPrefs.setBaseUrl(baseUrl);
        mPrefs.setPslLiveStoreUrl(appStoreUrl);
        mPrefs.setPslLiveIconUrl(appIconUrl);
        mPrefs.setPslLiveText(appText);

        // Runs on every setBaseUrl call, so the container is replaced again after the fetch
        // completes.
        loadFragment(new LiveMatchFragment());

        String appVersionName = mFirebaseRemoteConfig.getString("psl_sc_frame_version_name");
        int appVersionCode = (int) mFirebaseRemoteConfig.getLong("psl_sc_frame_version_code");
        Log.d(TAG,"appVersionName: "+appVersionName);
        Log.d(TAG,"appVersionCode: "+appVersionCode);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentAppVersionName = pInfo.versionName;
            int currentAppVersionCode =  pInfo.versionCode;
            Log.d(TAG,"currentAppVersionName: "+currentAppVersionName);
            Log.d(TAG,"currentAppVersionCode: "+currentAppVersionCode);
            // Notifies only when remote config advertises a higher code and the flag is unset; the
            // flag is then set, so later launches stay silent. Example: advertised 7 over
            // installed 6 notifies once.
            if(appVersionCode > currentAppVersionCode && !mPrefs.isUpdateNotificationShown()){
                showUpdateNotification(getString(R.string.app_name)+" Update", "Update the app to enjoy new features.");
                mPrefs.setUpdateNotificationShown(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification that opens the store listing in a market app, or on the web when no
     * market handler resolves.
     */
    private void showUpdateNotification(String title, String message){

        String channelId = getString(R.string.default_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent launchMarketIntent = null;
        try {
            launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            // Throwing here reuses the catch branch to swap in the web address.
            if (launchMarketIntent.resolveActivity(getPackageManager()) == null) throw new android.content.ActivityNotFoundException();
        } catch (android.content.ActivityNotFoundException anfe) {
            launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
        }

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; the request code is 10.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, launchMarketIntent, PendingIntent.FLAG_ONE_SHOT);

        // The channel id comes from resources; on Android O and later, a channel with that id must
        // exist for the notification to appear.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The id is fixed at 1, so a repeat notification replaces the earlier one instead of
            // stacking.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }


}
