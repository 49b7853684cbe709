/*
 * Shows a card for the current or upcoming match above a league point table. Both are loaded
 * through one Retrofit service that is built when the fragment attaches. A first visible fetch of
 * the match shows a spinner and then reveals either the card or a message. After that, a Handler
 * runnable re-fetches the match quietly every minute while a connection exists, and the two
 * refresh icons trigger either path on demand. When the match has no status it is treated as
 * upcoming: its UTC start time is converted to the device zone, and a CountDownTimer redraws the
 * days, hours, minutes and seconds left every second. The point table loads on its own with its
 * own retry button, and onDestroy stops both the poll and the countdown.
 */
package com.selnenia.pslschedule.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.LiveMatchActivity;
import com.selnenia.pslschedule.adapters.PointTableAdapter;
import com.selnenia.pslschedule.models.LiveMatch;
import com.selnenia.pslschedule.models.PointTable;
import com.selnenia.pslschedule.services.ApiService;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own click listener for the match card and both refresh icons, and onClick tells them
 * apart by view id.
 */
public class LiveMatchFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FR_LIVE_MATCH";
    /**
     * Poll interval in milliseconds: 1000 * 60 * 1 = 60,000, so the match is re-fetched once a
     * minute.
     */
    private final long TIME_NEXT_API_CALL = 1000 * 60 * 1;
    /**
     * Set in onAttach and cleared in onDetach. Several paths check it for null and fall back to
     * getActivity().
     */
    private Context mContext;
    private ApiService mApiService;
    private MySharedPrefs mPrefs;
    private AdView mAdView;
    private Utils mUtils;
    private Handler mHandler;
    /**
     * The self-reposting poll task, kept in a field so onDestroy can remove it from mHandler.
     */
    private Runnable liveMatchRunnable;
    /**
     * Countdown to the next match. It is replaced on each upcoming-match update and cancelled in
     * onDestroy.
     */
    private CountDownTimer comingMatchTimer;
    /**
     * True only after a response with a non-empty status, and it gates opening the live screen
     * from the card.
     */
    private boolean isLiveMatch = false;
    /**
     * Set to true the first time the fragment becomes visible to the user and never reset.
     */
    private boolean isFragmentLoaded = false;
    private ProgressBar progressBar;
    private ConstraintLayout constraintLiveMatch,
            constraintCountDown;
    private RelativeLayout relativeLayoutRefresh;
    private ImageView imageViewMatchRefresh,
            imageViewScoreRefresh,
            imageViewTeam1,
            imageViewTeam2;
    private TextView textViewMatchNoInternet,
            textViewLive,
            textViewNameTeam1,
            textViewNameTeam2,
            textViewScoreTeam1,
            textViewScoreTeam2,
            textViewDateAndVenue,
            textViewTimeAndResult,
            textViewComingMatchDays,
            textViewComingMatchHours,
            textViewComingMatchMinutes,
            textViewComingMatchSeconds;

    private ProgressBar progressBarRecycler;
    private RecyclerView recyclerView;
    private TextView textViewNoInternet;
    private Button buttonRetry;

    public LiveMatchFragment() {
    }

    /**
     * Stores the given string in the fragment arguments under the key param1, which the framework
     * keeps when it recreates the fragment.
     */
    public static LiveMatchFragment newInstance(String param1) {
        LiveMatchFragment fragment = new LiveMatchFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the helpers that every later step uses. The Handler is bound to the thread that runs
     * onAttach, which is the main thread, so polled work and view updates run there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        mContext = context;
        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // Must come after mPrefs is created, because getClient reads the base URL from it, and
        // after mContext is set, because the HTTP cache directory is taken from it.
        mApiService = getClient().create(ApiService.class);
        mHandler = new Handler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks finishing after detach see null, which the point table loader
        // and onClick check for.
        mContext = null;
    }

    /**
     * Stops the poll and the countdown so neither keeps firing into views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (liveMatchRunnable != null) {
            Log.d(TAG, "onDestroy - liveMatchRunnable");
            mHandler.removeCallbacks(liveMatchRunnable);
        }
        // Removes only callbacks and messages whose token is this fragment. The poll is posted
        // without a token, so it is removed by the removeCallbacks call above.
        mHandler.removeCallbacksAndMessages(this);
        if (comingMatchTimer != null) {
            comingMatchTimer.cancel();
        }
    }

    /**
     * Only inflates the layout and looks up views. All loading waits for onActivityCreated, once
     * these references exist.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_match, container, false);
        progressBar = view.findViewById(R.id.progressbar);
        constraintLiveMatch = view.findViewById(R.id.constraint_live_match);
        constraintCountDown = view.findViewById(R.id.constraint_layout_count_down);

        relativeLayoutRefresh = view.findViewById(R.id.relative);
        imageViewMatchRefresh = view.findViewById(R.id.iv_row_match_refresh);
        imageViewScoreRefresh = view.findViewById(R.id.iv_row_match_score_refresh);
        textViewMatchNoInternet = view.findViewById(R.id.tv_row_match_no_internet);

        imageViewTeam1 = view.findViewById(R.id.iv_row_match_team_1);
        imageViewTeam2 = view.findViewById(R.id.iv_row_match_team_2);
        textViewLive = view.findViewById(R.id.tv_row_match_live);
        textViewNameTeam1 = view.findViewById(R.id.tv_row_match_team_1);
        textViewNameTeam2 = view.findViewById(R.id.tv_row_match_team_2);
        textViewScoreTeam1 = view.findViewById(R.id.tv_row_match_score_team_1);
        textViewScoreTeam2 = view.findViewById(R.id.tv_row_match_score_team_2);
        textViewDateAndVenue = view.findViewById(R.id.tv_row_match_date);
        textViewTimeAndResult = view.findViewById(R.id.tv_row_match_time_and_result);

        textViewComingMatchDays = view.findViewById(R.id.tv_fr_coming_days);
        textViewComingMatchHours = view.findViewById(R.id.tv_fr_coming_hours);
        textViewComingMatchMinutes = view.findViewById(R.id.tv_fr_coming_minutes);
        textViewComingMatchSeconds = view.findViewById(R.id.tv_fr_coming_seconds);

        progressBarRecycler = view.findViewById(R.id.progressbar_recycler);
        recyclerView = view.findViewById(R.id.recycler_view);
        textViewNoInternet = view.findViewById(R.id.tv_no_internet);
        buttonRetry = view.findViewById(R.id.btn_retry);
        // The countdown stays hidden until a response describes an upcoming match.
        constraintCountDown.setVisibility(View.GONE);
        mAdView = view.findViewById(R.id.adView);
        return view;
    }

    /**
     * Starts all loading once the view exists: the first match fetch, the one-minute poll, the
     * point table and the banner ad.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is normally set by onAttach. The getActivity() branch covers a null context and
        // applies the same recycler settings.
        if (mContext != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        }
        // The visible load runs now, while the poll's first run comes TIME_NEXT_API_CALL later, so
        // the first silent refresh follows one minute after this load.
        getLiveData();
        updateLiveMatchScore(TIME_NEXT_API_CALL);

        getPointTableData();
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPointTableData();
            }
        });
        constraintLiveMatch.setOnClickListener(this);
        imageViewMatchRefresh.setOnClickListener(this);
        imageViewScoreRefresh.setOnClickListener(this);

        // The ad request asks for child-directed treatment and limits ad content to rating G
        // through the AdMob network extras.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        // The ad is requested either way. This connectivity check, taken once at this moment, only
        // decides whether the ad view is shown.
        if (mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Only records, once, that the fragment has been shown to the user. The flag is never cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint");
        if (isVisibleToUser && !isFragmentLoaded) {
            Log.d(TAG, "User Visible");
            isFragmentLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraint_live_match:
                Log.d(TAG, "onClick Constraint Live Match");
                // The live screen opens only while a live match is shown. The host is then
                // finished, which relies on mContext being an Activity.
                if (isLiveMatch) {
                    if (mContext != null) {
                        startActivity(new Intent(mContext, LiveMatchActivity.class));
                        ((Activity) mContext).finish();
                    }
                }
                break;
            case R.id.iv_row_match_refresh:
                Log.d(TAG, "onClick Match Refresh");
                // Takes the visible path, which hides the card and shows the spinner while
                // reloading.
                getLiveData();
                break;
            case R.id.iv_row_match_score_refresh:
                Log.d(TAG, "onClick Score Refresh");
                // Spins the icon around its own centre at one turn per second until a hitLiveMatch
                // callback or the offline branch below clears it.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                );
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                imageViewScoreRefresh.startAnimation(rotateAnimation);
                // Without a connection no call is made, so the spin is cleared at once and a toast
                // explains why.
                if (mUtils.isInternetConnected(mContext)) {
                    hitLiveMatch();
                } else {
                    imageViewScoreRefresh.clearAnimation();
                    Toast.makeText(mContext, "no internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the HTTP client with a 10 MB disk cache in the app cache directory, 60 second
     * connect, read and write timeouts, and an interceptor that rewrites each request's
     * Cache-Control header based on connectivity.
     */
    private OkHttpClient provideOkHttpClient() {
        Cache cache;
        if (mContext != null) {
            cache = new Cache(mContext.getCacheDir(), 10 * 1024 * 1024); //10 MB
        } else {
            cache = new Cache(getActivity().getCacheDir(), 10 * 1024 * 1024); //10 MB
        }
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        int maxAge = 60;    //60s
                        int maxStale = 60 * 60 * 24 * 28;   //4 Week
                        boolean internet;
                        // Connectivity is checked on every request, so cache behaviour follows the
                        // network state at the moment each call runs.
                        if (mContext != null) {
                            internet = mUtils.isInternetConnected(mContext);
                        } else {
                            internet = isInternetConnected();
                        }
                        // Online, the header sets max-stale to 60 seconds. Offline, only-if-cached
                        // forbids network use, and max-stale of 60*60*24*28 = 2,419,200 seconds
                        // accepts a cached response up to 28 days past expiry. With no usable
                        // cached entry, OkHttp answers with a failing 504 response, which reaches
                        // the callbacks as a response with a null body.
                        if (internet) {
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, max-stale=" + maxAge)
                                    .build();
                        } else {
                            request = request.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build();
    }

    /**
     * The appended api/ ends in the slash Retrofit requires of a base URL. Lenient Gson accepts
     * slightly malformed JSON instead of failing the call.
     */
    private Retrofit getClient() {
        Gson gson = new GsonBuilder().setLenient().create();
        return new Retrofit.Builder().baseUrl(mPrefs.getBaseUrl() + "api/")
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Fallback check used by the interceptor when mContext is null. A missing activity surfaces as
     * a NullPointerException and counts as offline.
     */
    private boolean isInternetConnected() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Each run fetches the score only when online and then reposts itself, so polling continues
     * through offline periods until onDestroy removes it. It reposts whatever runnable the field
     * holds, so removing that runnable stops the chain.
     */
    private void updateLiveMatchScore(long time) {
        liveMatchRunnable = new Runnable() {
            @Override
            public void run() {
                if (mUtils.isInternetConnected(mContext)) {
                    hitLiveMatch();
                }
                mHandler.postDelayed(liveMatchRunnable, time);
            }
        };
        mHandler.postDelayed(liveMatchRunnable, time);
    }

    /**
     * Fills the card from one response. An empty status means no match is in progress, so the card
     * becomes a next-match view with a countdown. Any other status is shown as the live label,
     * together with both scores and the score notes.
     */
    private void setLiveDataInViews(LiveMatch.Data data) {
        Picasso.get().load(Utils.getTeamLogo(data.getTeamName1())).placeholder(R.drawable.placeholder_flag).into(imageViewTeam1);
        Picasso.get().load(Utils.getTeamLogo(data.getTeamName2())).placeholder(R.drawable.placeholder_flag).into(imageViewTeam2);
        if (data.getStatus().equals("")) {
            isLiveMatch = false;
            // Date and local time are joined, parsed as UTC and reformatted in the device zone.
            // For example, a 02:00 PM UTC start becomes 07:00 PM on a device at UTC+5. If parsing
            // fails, the raw string is passed on unchanged.
            String myDate = data.getDate() + ", " + data.getTimeLocal();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy, hh:mm aa", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = sdf.parse(myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sdf.setTimeZone(TimeZone.getDefault());
            String formattedDate = date == null ? myDate : sdf.format(date);
            // getDateDifference parses this string back in the default zone, so the round trip
            // yields the original UTC instant.
            showComingMatchDateAndTime(formattedDate);
            textViewLive.setText("Next Match");
            textViewTimeAndResult.setVisibility(View.GONE);
            textViewScoreTeam1.setVisibility(View.GONE);
            textViewScoreTeam2.setVisibility(View.GONE);
            constraintCountDown.setVisibility(View.VISIBLE);
        } else {
            isLiveMatch = true;
            textViewLive.setText(data.getStatus());
            textViewScoreTeam1.setText(data.getScore1());
            textViewScoreTeam2.setText(data.getScore2());
            textViewTimeAndResult.setText(data.getCscoreNotesGame());
            constraintCountDown.setVisibility(View.GONE);
            textViewScoreTeam1.setVisibility(View.VISIBLE);
            textViewScoreTeam2.setVisibility(View.VISIBLE);
            textViewTimeAndResult.setVisibility(View.VISIBLE);
        }
        // The venue line and both team names are set in both cases.
        textViewDateAndVenue.setText(data.getInfoOverview());
        textViewNameTeam1.setText(data.getTeamName1());
        textViewNameTeam2.setText(data.getTeamName2());
    }

    /**
     * Entry point for the visible load, used by onActivityCreated and the match refresh icon.
     */
    private void getLiveData() {
        hitLiveMatchFirstTime();
    }

    /**
     * Visible load: it hides the card and the refresh row and shows the spinner. Every callback
     * branch then hides the spinner and shows either the card or the refresh row with a message.
     */
    private void hitLiveMatchFirstTime() {
        constraintLiveMatch.setVisibility(View.GONE);
        relativeLayoutRefresh.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mApiService.getLiveMatch().enqueue(new Callback<LiveMatch>() {
            @Override
            public void onResponse(@NonNull Call<LiveMatch> call, @NonNull retrofit2.Response<LiveMatch> response) {
                // Retrofit gives a null body for a non-2xx response, so such responses land in the
                // outer else. The isSuccessful check is reached only when a body exists.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            LiveMatch.Data data = response.body().getData();
                            // A non-empty error field means the server has no match to show, which
                            // is reported through the refresh row instead of the card.
                            if (data.getError().equals("")) {
                                setLiveDataInViews(data);
                                constraintLiveMatch.setVisibility(View.VISIBLE);
                            } else {
                                relativeLayoutRefresh.setVisibility(View.VISIBLE);
                                textViewMatchNoInternet.setText("No live match at the moment");
                            }
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            relativeLayoutRefresh.setVisibility(View.VISIBLE);
                            textViewMatchNoInternet.setText("Something went wrong, try again.");
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutRefresh.setVisibility(View.VISIBLE);
                        textViewMatchNoInternet.setText("Something went wrong, try again.");
                    }
                } else {
                    response.errorBody();
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutRefresh.setVisibility(View.VISIBLE);
                    textViewMatchNoInternet.setText("Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LiveMatch> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                relativeLayoutRefresh.setVisibility(View.VISIBLE);
                textViewMatchNoInternet.setText("Check your internet connection");
                if (t != null)
                    Log.d(TAG, "getMessage: " + t.getMessage());
            }
        });
    }

    /**
     * Silent refresh used by the poll and the score icon. It never changes the spinner or the
     * visibility of the card or the refresh row, and every branch stops the icon's spin. Failures
     * only change the refresh message text, so a card already on screen keeps its last data.
     */
    private void hitLiveMatch() {
        mApiService.getLiveMatch().enqueue(new Callback<LiveMatch>() {
            @Override
            public void onResponse(@NonNull Call<LiveMatch> call, @NonNull retrofit2.Response<LiveMatch> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            LiveMatch.Data data = response.body().getData();
                            imageViewScoreRefresh.clearAnimation();
                            // Redraws the card only when the server reports a match. This can
                            // switch the card between the live and upcoming layouts and restart
                            // the countdown.
                            if (data.getError().equals("")) {
                                setLiveDataInViews(data);
                            } else {
                                textViewMatchNoInternet.setText("No live match at the moment");
                            }
                        } else {
                            imageViewScoreRefresh.clearAnimation();
                            textViewMatchNoInternet.setText("No live match at the moment");
                        }
                    } else {
                        imageViewScoreRefresh.clearAnimation();
                        textViewMatchNoInternet.setText("No live match at the moment");
                    }
                } else {
                    response.errorBody();
                    imageViewScoreRefresh.clearAnimation();
                    textViewMatchNoInternet.setText("No live match at the moment");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LiveMatch> call, @NonNull Throwable t) {
                imageViewScoreRefresh.clearAnimation();
                textViewMatchNoInternet.setText("Check your internet connection");
                if (t != null)
                    Log.d(TAG, "error: " + t.getMessage());
            }
        });
    }

    /**
     * Retry entry point for the point table, used at start and by the retry button. It clears any
     * earlier message before loading.
     */
    private void getPointTableData() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        hitPointTableAPI();
    }

    /**
     * Loads the table behind its own spinner. An empty list, or a null mContext after detach,
     * shows a plain not-available text directly. Other failures pass the retry button to
     * mUtils.showNoInternetMessage along with their message.
     */
    private void hitPointTableAPI() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        progressBarRecycler.setVisibility(View.VISIBLE);
        mApiService.getPointTable().enqueue(new Callback<PointTable>() {
            @Override
            public void onResponse(@NonNull Call<PointTable> call, @NonNull retrofit2.Response<PointTable> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        // Here the status is a boolean flag, whereas the live match response
                        // compares a status string with success.
                        if (response.body().getStatus()) {
                            List<PointTable.Data> dataList = response.body().getData();
                            if (dataList.size() > 0 && mContext != null) {
                                PointTableAdapter pointTableAdapter = new PointTableAdapter(mContext, dataList);
                                recyclerView.setAdapter(pointTableAdapter);
                            } else {
                                textViewNoInternet.setText("Point table not available.");
                                textViewNoInternet.setVisibility(View.VISIBLE);
                            }
                            progressBarRecycler.setVisibility(View.GONE);
                        } else {
                            progressBarRecycler.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                        }
                    } else {
                        progressBarRecycler.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong, try again.");
                    }
                } else {
                    response.errorBody();
                    progressBarRecycler.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Something went wrong or you have no internet connection, try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PointTable> call, @NonNull Throwable t) {
                progressBarRecycler.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if (t != null)
                    Log.d(TAG, "error: " + t.getMessage());
            }
        });
    }

    private void showComingMatchDateAndTime(final String date) {
        // 1,000,000,000 ms is about 11.6 days of one-second ticks; each tick recomputes the
        // remaining time from the clock rather than counting down. The poll calls this again each
        // minute, so the previous timer is cancelled first.
        if (comingMatchTimer != null) {
            comingMatchTimer.cancel();
        }
        comingMatchTimer = new CountDownTimer(1000000000, 1000) {
            public void onTick(long millisUntilFinished) {
                getDateDifference(date);
            }

            public void onFinish() {
            }
        }.start();
    }

    /**
     * Splits the time left before the given local time into whole days, hours, minutes and
     * seconds. For 93,784,000 ms left, 93,784,000 / 86,400,000 = 1 day, and the remainders give 2
     * hours, 3 minutes and 4 seconds. After the start time passes, diff is negative and Java's /
     * and % keep that sign, so the fields show negative values. A string that fails to parse
     * leaves the fields as they were.
     */
    public void getDateDifference(String d) {
        // No time zone is set, so the string is read in the device zone, matching the zone
        // setLiveDataInViews used to format it.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy, hh:mm aa", Locale.ENGLISH);
        Date d2;
        try {
            d2 = format.parse(d);
            long diff = d2.getTime() - System.currentTimeMillis();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            textViewComingMatchDays.setText(diffDays + "");
            textViewComingMatchHours.setText(diffHours + "");
            textViewComingMatchMinutes.setText(diffMinutes + "");
            textViewComingMatchSeconds.setText(diffSeconds + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
