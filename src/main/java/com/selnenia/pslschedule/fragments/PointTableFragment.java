/*
 * Displays a point table fetched from a web API in a RecyclerView, with a progress bar, an error
 * or empty message with a retry button, and a banner ad below. onAttach creates the helpers and
 * the ApiService, whose Retrofit client reads its base URL from shared preferences and caches
 * responses on disk through OkHttp. onActivityCreated runs after the views exist: it sets up the
 * list, calls getData and loads the ad. getData reaches hitPointTableAPI, whose asynchronous
 * callback either installs a PointTableAdapter or shows one of several messages through Utils.
 * mUtils and mApiService come from onAttach, so that callback must run first.
 */
package com.selnenia.pslschedule.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.PointTableAdapter;
import com.selnenia.pslschedule.models.PointTable;
import com.selnenia.pslschedule.services.ApiService;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PointTableFragment extends Fragment {
    /**
     * Tag for every Log.d call here, so this fragment's log lines can be filtered together.
     */
    private static final String TAG = "FR_POINT_TABLE";

    /**
     * Set in onAttach and cleared in onDetach; the response callback and the cache setup test it
     * for null, because a request can finish after the fragment has detached.
     */
    private Context mContext;
    private Utils mUtils;
    private MySharedPrefs mPrefs;
    /**
     * Built once per attach, so the base URL is read from preferences at attach time and a later
     * change applies only after the next attach.
     */
    private ApiService mApiService;

    //Views
    private ProgressBar progressBar;
    /**
     * Also shows the "Point table not available." text for an empty table, and Utils uses it for
     * the error messages.
     */
    private TextView textViewNoInternet;
    private Button buttonRetry;
    private RecyclerView recyclerView;

    /**
     * Becomes true the first time setUserVisibleHint reports the page visible and is never reset.
     */
    private boolean isFragmentLoaded = false;

    private AdView mAdView;

    /**
     * Android re-creates fragments through this no-argument constructor, so any input has to
     * travel in the arguments Bundle, as newInstance does.
     */
    public PointTableFragment() {
        // Required empty public constructor
    }

    public static PointTableFragment newInstance(String param1) {
        PointTableFragment fragment = new PointTableFragment();
        Bundle args = new Bundle();
        // Stored under the key "param1" in the arguments, which outlive re-creation, unlike fields
        // set directly.
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        mContext = context;

        mUtils = new Utils(mContext);
        mPrefs = new MySharedPrefs(mContext);
        // Must come after mPrefs is assigned, because getClient reads the base URL from mPrefs.
        mApiService = getClient().create(ApiService.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, provideOkHttpClient falls back to getActivity(), and a pending response
        // skips building the adapter.
        mContext = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_point_table, container, false);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        textViewNoInternet = (TextView)view.findViewById(R.id.tv_no_internet);
        buttonRetry = (Button)view.findViewById(R.id.btn_retry);
        mAdView = (AdView) view.findViewById(R.id.adView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both branches set up the list the same way and differ only in which Context the
        // LinearLayoutManager gets.
        if (mContext != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //improves performance
            recyclerView.setNestedScrollingEnabled(false);
            // Tells RecyclerView that its own size does not depend on the adapter's contents, so
            // it can skip a full re-layout when items change.
            recyclerView.setHasFixedSize(true);
        }
        else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        }
        // Runs every time the activity is created again, so each re-creation sends a new request,
        // which the HTTP cache may answer.
        getData();

        //set listeners
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //perform retry
                getData();
            }
        });
        //ads
        Bundle extras = new Bundle();
        // AdMob network extra that limits served ads to the "G" content rating;
        // tagForChildDirectedTreatment(true) marks the request as child-directed.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment (true)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The ad is requested whatever the connection state; connectivity only decides, once,
        // whether the view is visible, and nothing here changes that later.
        mAdView.loadAd(adRequest);
        if(mUtils.isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onAttach, so this method touches no fields set there.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint");
        if (isVisibleToUser) {
            if(!isFragmentLoaded) {
                Log.d(TAG, "User Visible");
                isFragmentLoaded = true;
            }
        }
    }

    //init http client with DiskLruCache and Offline cache
    private OkHttpClient provideOkHttpClient() {
        Cache cache;
        // The cache holds 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache directory.
        if( mContext != null)
            cache = new  Cache(mContext.getCacheDir(), (10 * 1024 * 1024));
        else
            cache = new  Cache(getActivity().getCacheDir(), (10 * 1024 * 1024));
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        Request request;
                        // Online, max-stale=60 lets a cached response up to 60 seconds past its
                        // expiry be used. Offline, only-if-cached forbids the network and accepts
                        // entries up to 60*60*24*28 = 2,419,200 seconds stale. If nothing is
                        // cached, OkHttp returns a 504 without a body, which reaches onResponse
                        // with a null body.
                        if(mUtils.isInternetConnected(mContext)) {
                            int maxAge = 60; // read from cache for 1 minute
                            request = original.newBuilder()
                                    .header("Cache-Control", "public, max-stale=" + maxAge)
                                    .build();
                        } else {
                            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                            request = original.newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    //create retrofit call
    private Retrofit getClient() {
        // setLenient lets Gson accept JSON that strict parsing would reject, such as unquoted
        // names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        return new Retrofit.Builder()
                .baseUrl(mPrefs.getBaseUrl()+"api/")
                .client(provideOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    // hit point table API to get data
    private void getData() {
        // Entry point for both the first load and the retry button.
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        hitPointTableAPI();
    }

    private void hitPointTableAPI() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        // Every branch of both callbacks hides the bar again, so a finished request never leaves
        // it spinning.
        progressBar.setVisibility(View.VISIBLE);
        Call<PointTable> call = mApiService.getPointTable();
        // The call runs in the background; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so views are updated directly.
        call.enqueue(new Callback<PointTable>() {
            @Override
            public void onResponse(@NonNull Call<PointTable> call, @NonNull retrofit2.Response<PointTable> response) {
                // A null body covers non-2xx responses, including the 504 from an offline cache
                // miss, so this branch's message mentions both causes.
                if(response.body()!=null) {
                    if(response.isSuccessful()) {
                        // getStatus() is the API's own success flag inside a 2xx response; false
                        // is shown as a generic error with retry.
                        if(response.body().getStatus()) {
                            List<PointTable.Data> data = response.body().getData();
                            // An empty list and a detached fragment both end in the "not
                            // available" text; a detached fragment has no context to build the
                            // adapter.
                            if(data.size() > 0 && mContext != null) {
                                PointTableAdapter adapter = new PointTableAdapter(mContext, data);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Only the text is made visible here, not the retry button, unlike
                                // the Utils error paths.
                                textViewNoInternet.setText("Point table not available.");
                                textViewNoInternet.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                        else {
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                    "Something went wrong, try again.");
                        }
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                "Something went wrong, try again.");
                    }
                }
                else {
                    response.errorBody();
                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                            "Something went wrong or you have no internet connection, try again.");
                }
            }
            @Override
            public void onFailure(@NonNull Call<PointTable> call, @NonNull Throwable t) {
                // Retrofit calls this for network failures and for errors while converting the
                // response, such as JSON the converter cannot read.
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, "Check your internet connection");
                if(t != null)
                    Log.d(TAG, "error: "+t.getMessage());
            }
        });
    }
}
