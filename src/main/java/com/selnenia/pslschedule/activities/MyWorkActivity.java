/*
 * Shows the images saved in the app's output folder as a grid, and lets the user view, delete or
 * share them. loadImages scans the folder on a background thread, keeps .png and .jpg files, and
 * reverses the order that listFiles returned. It then hands the result to the UI thread, which
 * refills mImagePaths (the list the adapter reads) and toggles the progress and empty views. Taps
 * and long-press options address items by position in mImagePaths, so grid positions and list
 * indexes must stay in step. Leaving returns to MainFrameActivity, after an interstitial if one
 * has loaded.
 */
package com.selnenia.pslschedule.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.adapters.MyWorkAdapter;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MyWorkActivity extends AppCompatActivity {

    private static final String TAG = "MY_WORK_ACTIVITY";

    /**
     * Backing list shared with the adapter and passed to the viewer. Only UI-thread code changes
     * it, so each grid position equals its index here.
     */
    private List<String> mImagePaths = new ArrayList<>();
    private GridView myGrid;
    private MyWorkAdapter adapter;
    private TextView mTextViewEmpty;
    private ProgressBar mProgressBar;
    private Context mContext;
    /**
     * Assigned on the loader thread each time loadImages runs.
     */
    private File mDirectory;
    /**
     * Loader thread from the latest loadImages call, kept so that onDestroy can interrupt it.
     */
    private Thread mThread;
    Toolbar toolbar;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);


        mContext =this;
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        myGrid = (GridView) findViewById(R.id.gridVphoto);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mTextViewEmpty = (TextView) findViewById(R.id.textEmpty);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.my_work);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });


            // The adapter gets the still-empty list; loadImages fills it in place and then
            // notifies the adapter.
            adapter = new MyWorkAdapter(MyWorkActivity.this, mImagePaths);
            myGrid.setLongClickable(true);
            myGrid.setAdapter(adapter);
            myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    viewImage(pos);

                }

            });
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire.
            myGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    showOption(position);
                    return true;
                }
            });

            // Starts the asynchronous scan; results arrive later through runOnUiThread, after the
            // ad setup below has run.
            loadImages();

        Bundle extras = new Bundle();extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);
        if (isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Create the InterstitialAd and set it up.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest1 = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                goBack();
            }
        });

    }

    /**
     * MainFrameActivity finished itself when it opened this screen, so this starts it again and
     * finishes the current one.
     */
    private void goBack() {
        startActivity(new Intent(mContext,MainFrameActivity.class));
        ((Activity)mContext).finish();
    }

    private void goBackInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }


    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    @Override
    protected void onDestroy() {

        try {
            // interrupt only sets the thread's flag. The scan loop never checks it, so a scan
            // already running can still post its results.
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void loadImages() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder is created on first use. When nothing has been saved yet, the
                    // user gets the empty message rather than the error path.
                    mDirectory = new File(Environment.getExternalStorageDirectory() + "/PSL Schedule Photo Editor");

                    if (!mDirectory.exists()) {
                        mDirectory.mkdirs();
                        Log.d(TAG, "Directory Created: " + mDirectory.getAbsolutePath());
                    }


                    File listFile[];
                    // An unreadable path, or one that is not a directory, throws into the catch
                    // below, which only settles the progress and empty views.
                    if (mDirectory.canRead()) {
                        if (mDirectory.isDirectory()) {
                            listFile = mDirectory.listFiles();
                        } else {
                            throw new Exception("Path is a not a directory");
                        }
                    } else {
                        throw new Exception("Can't read this path");
                    }


                    // Filled here and handed to the adapter's list on the UI thread, which reads it.
                    final List<String> paths = new ArrayList<>();
                    for (File file1 : listFile) {
                        // The match is case-sensitive on the ending, so photo.jpg is kept while
                        // photo.PNG and photo.jpeg are skipped.
                        if (file1.isFile() && (file1.getName().endsWith(".png") ||
                                file1.getName().endsWith(".jpg"))) {
                            paths.add(file1.getAbsolutePath());
                        }
                    }

                    Collections.reverse(paths);


                    // The list is replaced on the UI thread because the adapter reads it there;
                    // clearing first keeps a repeated load from duplicating entries.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImagePaths.clear();
                            mImagePaths.addAll(paths);
                            // The progress bar is hidden in both branches; the empty text appears
                            // only when zero images were found.
                            if (mImagePaths.size() > 0) {
                                mProgressBar.setVisibility(View.GONE);
                                mTextViewEmpty.setVisibility(View.GONE);
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                mTextViewEmpty.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the list keeps whatever it held before, so earlier
                            // results stay visible and the empty text shows only when there are
                            // none.
                            if (mImagePaths.size() > 0) {
                                mProgressBar.setVisibility(View.GONE);
                                mTextViewEmpty.setVisibility(View.GONE);
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                mTextViewEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    e.printStackTrace();
                }

            }
        });
        mThread.start();

    }

    public void showOption(final int current) {

        // The option order fixes the indexes in the switch below: 0 view, 1 delete, 2 share.
        String[] options = {"View", "Delete", "Share"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                new android.view.ContextThemeWrapper(this, R.style.AppTheme));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        viewImage(current);

                        break;
                    case 1:
                        deleteFile(current);
                        break;
                    case 2:
                        // Share falls through into default, which only breaks.
                        shareWall(current);
                    default:
                        break;
                }
            }
        });
        // Called from the long-press listener, which is already on the UI thread, so runOnUiThread
        // shows the dialog immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    private void viewImage(int position) {

        Intent viewIntent = new Intent(MyWorkActivity.this, PhotoViewerActivity.class);
        viewIntent.putExtra("index", position);
        // The cast holds because mImagePaths is created as an ArrayList in its field initializer.
        viewIntent.putStringArrayListExtra("images", (ArrayList<String>) mImagePaths);
        startActivityForResult(viewIntent, 300);
    }

    /**
     * The list entry is removed only after the file itself is deleted, which keeps list and folder
     * in step. A failed delete leaves the grid unchanged and shows no message.
     */
    public void deleteFile(int position) {
        if (adapter != null) {
            File file = new File(mImagePaths.get(position));
            if (file.delete()) {
                mImagePaths.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sharing is left to Utils.onSharePicture; any exception it throws is printed and otherwise
     * ignored.
     */
    public void shareWall(int position) {
        try {
            Utils.onSharePicture(this, mImagePaths.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
