/*
 * Home screen that starts a photo edit from either a picked gallery image or a new camera shot,
 * and also offers outgoing links for sharing, the store page, the developer page and the privacy
 * page. Both edit paths set the `path` field and then call startLoadTask, which launches
 * EditImageActivity with a newly generated output file; the editor's reply returns through
 * onActivityResult as ACTION_REQUEST_EDIT_IMAGE. The camera path first runs a CAMERA runtime check
 * on Android M and later. It stores the target Uri in photoURI before launching and reads it back
 * on return, so photoURI is the state carried across the capture round trip. Leaving by the back
 * key or the toolbar arrow goes through goBackInterstitial, which shows a loaded interstitial and
 * lets its close callback do the navigation.
 */
package com.selnenia.pslschedule.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.editimage.EditImageActivity;
import com.selnenia.pslschedule.picchooser.SelectPictureActivity;
import com.selnenia.pslschedule.utils.FileUtils;
import com.selnenia.pslschedule.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

@SuppressWarnings("ResultOfMethodCallIgnored")
@SuppressLint({"NewApi"})
public class MainFrameActivity extends AppCompatActivity implements OnClickListener {

    private static final String TAG = "MAIN_ACTIVITY";

    // Request codes for startActivityForResult. The switch in onActivityResult dispatches on 7, 8
    // and 9; any other code with RESULT_OK reaches the default case and does nothing.
    private static final int SELECT_GALLERY_IMAGE_CODE = 7;
    private static final int TAKE_PHOTO_CODE = 8;
    private static final int ACTION_REQUEST_EDIT_IMAGE = 9;
    private static final int ACTION_STICKERS_IMAGE = 10;
    // Codes 100 and 101 are used only by requestPermissions. onRequestPermissionsResult branches
    // only on 1 and 2, so answers to these codes match neither branch.
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int CAMERA_PERMISSION_CONSTANT = 101;
    // Permission request codes that onRequestPermissionsResult branches on; a grant for 2 (camera)
    // resumes doTakePhoto.
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    Button buttonGallery;
    Button buttonCamera;
    Button buttonMyWork;
    Button buttonShare;
    Button buttonRateUs;
    Button buttonMoreApps;
    TextView textViewPrivacyPolicy;
    private Context mContext;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    // my variables
    Toolbar toolbar;
    // Source image path for the editor. handleTakePhoto or handleSelectFromAlbum sets it just
    // before startLoadTask reads it.
    private String path;
    // File Uri that the camera writes into. doTakePhoto sets it before launch, onCreate restores
    // it from saved state, and handleTakePhoto reads it.
    private Uri photoURI = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);

        // strictmode
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mContext = this;
        // Restores the pending camera target when the activity was recreated while the camera app
        // was in front; on a first start it stays null.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        buttonGallery = (Button) findViewById(R.id.btn_galley);
        buttonCamera = (Button) findViewById(R.id.btn_camera);
        buttonMyWork = (Button) findViewById(R.id.btn_my_work);
        buttonShare = (Button) findViewById(R.id.btn_share);
        buttonRateUs = (Button) findViewById(R.id.btn_rate_us);
        buttonMoreApps = (Button) findViewById(R.id.btn_more_apps);
        textViewPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("PSL Photo Frame");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar arrow takes the same interstitial-then-navigate path as the back key.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackInterstitial();
            }
        });

        buttonGallery.setOnClickListener(this);
        buttonCamera.setOnClickListener(this);
        buttonMyWork.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonRateUs.setOnClickListener(this);
        buttonMoreApps.setOnClickListener(this);
        textViewPrivacyPolicy.setOnClickListener(this);


        // On M and later, storage write permission is requested at startup. The
        // REQUEST_PERMISSION_STORAGE branch of onRequestPermissionsResult takes no action on
        // either answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainFrameActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
            }
        }//checking permission for external storage

        // One extras bundle serves both ad requests below; each request also sets the
        // child-directed flag.
        Bundle extras = new Bundle();extras.putString("max_ad_content_rating", "G");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);
        // The banner is requested either way. Connectivity is checked once, here, only to decide
        // whether the banner takes up space in the layout.
        if (isInternetConnected(mContext)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // The interstitial is loaded up front so it may be ready when the user leaves. Its close
        // callback performs the navigation that goBackInterstitial deferred.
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

    // The camera app may outlive this instance, so the shot's Uri goes with the saved state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoURI", photoURI);
    }

    // Resets Utils.navItemPosition to 0, opens MainActivity and finishes this screen so that it is
    // not left on the back stack.
    private void goBack() {
        Utils.navItemPosition= 0;
        startActivity(new Intent(mContext,MainActivity.class));
        ((Activity)mContext).finish();
    }

    // With no loaded ad, navigation happens at once; otherwise it happens from onAdClosed. Each
    // path calls goBack exactly once.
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
    public void onClick(View v) {

        // btn_my_work also finishes this activity. The other buttons leave it running underneath,
        // so results from the picker and camera return here.
        switch (v.getId()) {

            case R.id.btn_camera:
                takePhotoClick();
                break;
            case R.id.btn_galley:
                selectFromAlbum();
                break;
            case R.id.btn_my_work:
                startActivity(new Intent(mContext, MyWorkActivity.class));
                finish();
                break;
            case R.id.btn_share:
                shareApp();
                break;
            case R.id.btn_rate_us:
                rateUs();
                break;
            case R.id.btn_more_apps:
                moreApps();
                break;
            case R.id.tv_privacy_policy:
                openPrivacyPolicy();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // granted
            } else {
                // not granted

            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // A camera grant resumes the capture that the tap started. A denial leaves the screen
            // unchanged and shows no message.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doTakePhoto();
            } else {
                // not granted
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {




        // crop result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On a successful crop, the returned Intent is reused: the cropped Uri is added to it
            // as imageUri, that same Intent is started, and this screen finishes. An error result
            // only shows a toast. This block runs before, and separately from, the switch below.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                data.getExtras();
                Uri resultUri = result.getUri();
                data.putExtra("imageUri", resultUri.toString());
                startActivity(data);
                finish();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }

        // Canceled results from the picker, camera and editor are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_GALLERY_IMAGE_CODE:
                    handleSelectFromAlbum(data);
                    break;
                // With EXTRA_OUTPUT set, the camera may return a null Intent. So handleTakePhoto
                // ignores data and reads the path from the photoURI field stored before the
                // launch (and kept in the saved state).
                case TAKE_PHOTO_CODE:
                    handleTakePhoto(data);
                    break;
                case ACTION_REQUEST_EDIT_IMAGE:
                    handleEditorImage(data);
                    break;
                default:
                    break;
            }
        }
    }

    // -------------------------------------------------------

    protected void takePhotoClick() {
        // Before M, permissions are granted at install time, so the shot starts directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestTakePhotoPermissions();
        } else {
            doTakePhoto();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestTakePhotoPermissions() {
        // If the permission is missing, doTakePhoto is deferred until onRequestPermissionsResult
        // receives code 2 with a grant.
        if (ContextCompat.checkSelfPermission(MainFrameActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainFrameActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        } else {
            doTakePhoto();
        }
    }

    // Does nothing, and shows no message, when no app can handle ACTION_IMAGE_CAPTURE or when
    // FileUtils.genEditFile returns null.
    private void doTakePhoto() {
        // photo
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = FileUtils.genEditFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Log.d(TAG, "photoFile: " + photoFile);
                photoURI = Uri.fromFile(photoFile);
                Log.d(TAG, "photoURI: " + photoURI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // photoURI is set before this call so that onSaveInstanceState and handleTakePhoto
                // can see it while the camera is in front.
                startActivityForResult(intent, TAKE_PHOTO_CODE);
            }
        }
    }

    // A null photoURI means no capture was launched from this screen, so nothing is opened.
    private void handleTakePhoto(Intent data) {
        if (photoURI != null) {
            // Because photoURI came from Uri.fromFile, its path is the file-system path of the
            // captured image, and it is used directly as the editor's source.
            path = photoURI.getPath();
            Log.d(TAG, "path: " + path);
            startLoadTask();
        }
    }

    // Reads the editor's reply. extra_output holds the written file and image_is_edit says whether
    // anything changed (default false). A toast with the save path appears only in the edited
    // case.
    private void handleEditorImage(Intent data) {
        String newFilePath = data.getStringExtra("extra_output");
        boolean isImageEdit = data.getBooleanExtra("image_is_edit", false);
        Log.d(TAG, "newFilePath: " + newFilePath);
        Log.d(TAG, "isImageEdit: " + isImageEdit);
        if (isImageEdit) {
            Toast.makeText(this, getString(R.string.save_path, newFilePath), Toast.LENGTH_SHORT)
                    .show();
        } else {
            data.getStringExtra("file_path");
        }

        Log.d(TAG, "" + isImageEdit);


    }

    private void selectFromAlbum() {
        openAlbum();
    }


    // Opens the in-app picker. Its reply arrives as SELECT_GALLERY_IMAGE_CODE, with the chosen
    // file path in imgPath.
    private void openAlbum() {

        Intent selectImageIntent = new Intent(MainFrameActivity.this, SelectPictureActivity.class);


        startActivityForResult(selectImageIntent, SELECT_GALLERY_IMAGE_CODE);

    }

    // Variant that checks storage permission first. When the permission is missing, it only
    // requests it, and the grant branch does not reopen the album.
    private void openAlbumWithPermissionsCheck() {

        if (ContextCompat.checkSelfPermission(MainFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainFrameActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        } else {
            openAlbum();
        }
    }

    private void handleSelectFromAlbum(Intent data) {

        // The picker's imgPath becomes the editor's source for startLoadTask.
        path = data.getStringExtra("imgPath");

        startLoadTask();

    }

    // Every edit writes to a newly generated file; the editor's result returns as
    // ACTION_REQUEST_EDIT_IMAGE. Like doTakePhoto, nothing is opened when genEditFile gives null.
    private void startLoadTask() {
        File editFile = FileUtils.genEditFile();
        if (editFile != null) {
            // The request code lets onActivityResult route the editor's reply to
            // handleEditorImage.
            EditImageActivity.start(this, path, editFile.getAbsolutePath(), ACTION_REQUEST_EDIT_IMAGE);
        }

    }

    // Requests storage and camera permissions in turn, under codes 100 and 101. Both rationale
    // branches make the same request, so the rationale check does not change what is asked.
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(MainFrameActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainFrameActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // No explanation is shown; request the permission directly.
                ActivityCompat.requestPermissions(MainFrameActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_PERMISSION_CONSTANT);

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(MainFrameActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }
        }

        if (ContextCompat.checkSelfPermission(MainFrameActivity.this,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainFrameActivity.this,
                    Manifest.permission.CAMERA)) {

                // No explanation is shown; request the permission directly.
                ActivityCompat.requestPermissions(MainFrameActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_CONSTANT);

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(MainFrameActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_CONSTANT);
            }
        }
    }

    // Treats a network that is still connecting as connected, and returns false when there is no
    // active network at all.
    public boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // Builds a plain-text recommendation from the app name and a store link derived from this
    // package name, then offers it through a chooser. Any exception is printed and otherwise
    // ignored.
    private void shareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\nLet me recommend you " + getString(R.string.app_name) + " by " + "Example Apps" + "\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens this package's store page as a web link. ActivityNotFoundException, thrown when
    // nothing can view it, is only printed.
    private void rateUs() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Same pattern as rateUs, but for a fixed developer page.
    private void moreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Hands the privacy page address to whichever app handles ACTION_VIEW for it.
    private void openPrivacyPolicy() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://apps.example/privacy.html"));
        startActivity(i);

    }

}
