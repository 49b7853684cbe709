/*
 * Shows an edited image and lets the user save it to a folder on external storage, share it, or
 * set it as wallpaper, with a banner and two interstitial ads around these actions. onCreate
 * decodes the image into saveBitmap, which saveImage, shareFile and setAsWallpaper all read, so
 * every action depends on that step having run. Leaving by back or home goes through
 * goBackInterstitial, which reaches goBack either at once or from the back ad's close listener. On
 * API 23 and up the wallpaper action first checks SET_WALLPAPER, and onRequestPermissionsResult
 * calls setAsWallpaper once it is granted.
 */
package com.selnenia.pslschedule.editimage;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.MainFrameActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ImageSaveActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "SAVE_IMAGE_ACTIVITY";
	/**
	 * Request code for the wallpaper permission; onRequestPermissionsResult ignores results
	 * carrying any other code.
	 */
	private static final int SET_WALLPAPER_PERMISSION_CONSTANT = 50;
	ImageView fatch_img,imageViewShare,imageViewHome,imageViewSetWallpaper,imageViewSave;
	/**
	 * Decoded once in onCreate and reused unchanged by saving, sharing and wallpaper setting.
	 */
	private Bitmap saveBitmap;
	private InterstitialAd mInterstitialAd;
	/**
	 * Turns true only after saveImage has written the file and inserted its media store row.
	 */
	private boolean isImageSaved = false;
	/**
	 * Interstitial shown only on leaving; its close listener performs the navigation back.
	 */
	private InterstitialAd mInterstitialAdBack;
	private AdView mAdView;
	private Context mContext;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_save);
		mContext = this;

		// The edited image is handed over as a Base64 string in shared preferences
		SharedPreferences sp = mContext.getSharedPreferences("PSL_SCHEDULE_FRAME_PREF", Activity.MODE_PRIVATE);
		String imageBase64 = sp.getString("picture","");

		byte[] decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image, and saveBitmap
		// keeps whatever it returned.
		saveBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

		fatch_img = findViewById(R.id.fatch_save_img);
		fatch_img.setImageBitmap(saveBitmap);

		imageViewHome = findViewById(R.id.iv_home);
		imageViewShare = findViewById(R.id.iv_share);
		imageViewSave = findViewById(R.id.iv_save);
		imageViewSetWallpaper = findViewById(R.id.iv_set_as_wallpaper);

		imageViewHome.setOnClickListener(this);
		imageViewShare.setOnClickListener(this);
		imageViewSave.setOnClickListener(this);
		imageViewSetWallpaper.setOnClickListener(this);

		Bundle extras = new Bundle();
		// The same extras, limiting ad content to the G rating, go into all three ad requests
		// together with the child-directed tag.
		extras.putString("max_ad_content_rating", "G");

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
		mAdView.loadAd(adRequest);
		// The banner is requested either way; connectivity at creation only decides whether it
		// takes up space.
		if (isInternetConnected(mContext)) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
		AdRequest adRequest1 = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
		mInterstitialAd.loadAd(adRequest1);
		// Nothing happens on close because the save runs right after show() without waiting for
		// the ad.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

			}
		});

		mInterstitialAdBack = new InterstitialAd(this);
		mInterstitialAdBack.setAdUnitId(getString(R.string.interstitial_id));
		AdRequest adRequest2 = new AdRequest.Builder().tagForChildDirectedTreatment(true).addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
		mInterstitialAdBack.loadAd(adRequest2);
		mInterstitialAdBack.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				goBack();
			}
		});

	}

	private void goBack() {
		// Starts a fresh main screen and finishes this one, so this screen does not stay in the
		// back stack.
		startActivity(new Intent(mContext, MainFrameActivity.class));
		((Activity) mContext).finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling never runs here; goBackInterstitial
		// decides how to leave.
		goBackInterstitial();
	}

	private void goBackInterstitial() {
		// If the ad is not loaded yet, goBack runs at once; otherwise the listener set in onCreate
		// calls it when the ad is closed.
		if (mInterstitialAdBack.isLoaded()) {
			mInterstitialAdBack.show();
		} else {
			goBack();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_home) {
			goBackInterstitial();
		} else if (v.getId() == R.id.iv_share) {
			shareFile();
		} else if (v.getId() == R.id.iv_save) {

			// show() returns without waiting, so saveImage runs immediately whether an ad was
			// shown or not.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			saveImage();
		} else if (v.getId() == R.id.iv_set_as_wallpaper) {

			// Below API 23 the permission is granted at install time, so only newer versions check
			// it at run time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if (ContextCompat.checkSelfPermission(ImageSaveActivity.this, Manifest.permission.SET_WALLPAPER)
						!= PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, "Permission is revoked");
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SET_WALLPAPER}, SET_WALLPAPER_PERMISSION_CONSTANT);
				} else {
					Log.d(TAG, "Permission is granted");
					setAsWallpaper();
				}
			} else {
				Log.d(TAG, "Permission is granted");
				setAsWallpaper();
			}


		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == SET_WALLPAPER_PERMISSION_CONSTANT) {
			// An empty result array, as when the request is interrupted, takes the same branch as
			// a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SET_WALLPAPER}, SET_WALLPAPER_PERMISSION_CONSTANT);
			}
		}
	}

	/**
	 * Returns false when there is no active network, otherwise whether that network is connected
	 * or connecting.
	 */
	public boolean isInternetConnected(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		return isConnected;
	}

	private void saveImage() {
		// The target folder sits directly under the external storage root and is created only when
		// absent.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "PSL Schedule Photo Editor");

		if (!mediaStorageDir.exists() && !mediaStorageDir.isDirectory()) {
			mediaStorageDir.mkdirs();
			mediaStorageDir.setExecutable(true);
			mediaStorageDir.setReadable(true);
			mediaStorageDir.setWritable(true);
			MediaScannerConnection.scanFile(ImageSaveActivity.this, new String[]{mediaStorageDir.toString()}, null, null);
		}

		// The pattern gives 14 digits, day first, with the hour of the 24-hour day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
		// The name repeats the folder name as a prefix, then the 14-digit timestamp and .jpg; two
		// saves in the same second get the same name, and FileOutputStream replaces the earlier
		// file.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "PSL Schedule Photo Editor" + File.separator + "PSL Schedule Photo Editor" + dateFormat.format(Calendar.getInstance().getTime()) + ".jpg");
		try {
			OutputStream fOut = new FileOutputStream(file);

			// Quality 100 is the highest JPEG quality setting; compression writes straight into
			// the open file stream.
			saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(ImageSaveActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ImageSaveActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
			return;
		}

		// Register the saved file in the media store so it shows up in the gallery
		ContentValues values = new ContentValues();
		// Title and description format the clock again, so they can differ from the file name by a
		// second if it ticks between calls.
		values.put(MediaStore.Images.Media.TITLE, "PSL Schedule Photo Editor" + dateFormat.format(Calendar.getInstance().getTime()));
		values.put(MediaStore.Images.Media.DESCRIPTION, "PSL Schedule Photo Editor" + dateFormat.format(Calendar.getInstance().getTime()));
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		// BUCKET_ID is the hash of the lower-cased full path, while BUCKET_DISPLAY_NAME is the
		// lower-cased file name alone.
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());

		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
		// The _data column points the new row at the file just written.
		values.put("_data", file.getAbsolutePath());
		ContentResolver cr = getContentResolver();
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Toast.makeText(ImageSaveActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
		isImageSaved = true;

	}

	/**
	 * Shares by writing the bitmap to one fixed file in the external storage root, replacing it
	 * each time, then attaching that file to a send intent.
	 */
	private void shareFile() {
		Intent shareFileIntent = new Intent(Intent.ACTION_SEND);

		String filePath = Environment.getExternalStorageDirectory() +
				File.separator + "temporaryy_file.jpg";
		File fileWithinMyDir = new File(filePath);


		try {
			OutputStream fOut = new FileOutputStream(fileWithinMyDir);

			saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(ImageSaveActivity.this, "Image Not Shared", Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ImageSaveActivity.this, "Image Not Shared", Toast.LENGTH_SHORT).show();
			return;
		}
		shareFileIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporaryy_file.jpg"));
		// The text adds the app name and a store listing link built from this package's name.
		shareFileIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_names) + " by Example Studio \n https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
		shareFileIntent.setType("image/*");
		startActivity(Intent.createChooser(shareFileIntent, "Share Image"));
	}

	/**
	 * Sends title and message text straight to one app; when that package has no launch intent,
	 * nothing happens and no toast is shown.
	 */
	private void shareImage(String packageName, String title, String message) {
		Intent sendIntent;

		if (mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {

			sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setPackage(packageName);
			sendIntent.putExtra(Intent.EXTRA_TITLE, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(mContext, "App have not been installed.", Toast.LENGTH_SHORT).show();

			}
		}
	}


	/**
	 * Sets saveBitmap as the system wallpaper; when that throws IOException it tries a second
	 * route instead.
	 */
	private void setAsWallpaper() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		boolean isError = false;
		try {
			wallpaperManager.setBitmap(saveBitmap);
			Toast.makeText(this, "Set as Wallpaper", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			isError = true;
		}

		if (isError) {
			try {
				// From API 24 the retry sets only the lock-screen wallpaper with backup allowed;
				// older versions open the system wallpaper picker instead, which does not receive
				// saveBitmap.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setBitmap(saveBitmap, null, true, WallpaperManager.FLAG_LOCK);
				} else {
					startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
