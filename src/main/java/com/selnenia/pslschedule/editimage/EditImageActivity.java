/*
 * Edits one photo. onCreate decodes the file named by the "file_path" extra, shows it, and adds
 * the frame and cap picker fragments. A pick in either list calls setFrame or setCap, which load
 * the overlay from the assets or from a URL, store it in mFrameBitmap or mCapBitmap, and redraw
 * through showResult and composeBitmap. Each redraw starts again from mMainBitmap, so
 * mResultBitmap holds the photo with at most one frame and one cap. saveImage writes
 * mResultBitmap, which relies on showResult having run in onCreate before any button can be
 * pressed.
 */
package com.selnenia.pslschedule.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.editimage.fragment.CapsFragment;
import com.selnenia.pslschedule.editimage.fragment.FramesFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a frame (over the whole photo) and a cap (at the top centre) on a photo. Save writes the
 * result as JPEG to the output path, hands it to ImageSaveActivity as Base64 in the preferences
 * and returns RESULT_OK with "extra_output" and "image_is_edit".
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys: FILE_PATH and EXTRA_OUTPUT go in through start and come back in the
     * result, together with IMAGE_IS_EDIT.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";
    // The photo is decoded down to at most this many pixels on its longer side.
    private static final int MAX_IMAGE_SIZE = 1280;

    private Context mContext;
    Toolbar toolbar;
    private ImageView mImageView;
    private FramesFragment mFramesFragment;
    private CapsFragment mCapsFragment;
    private String mFilePath;
    private String mOutputPath;
    private Bitmap mMainBitmap;
    private Bitmap mFrameBitmap;
    private Bitmap mCapBitmap;
    private Bitmap mResultBitmap;

    /**
     * Started for a result, so the caller gets RESULT_OK and both paths back in onActivityResult
     * under requestCode.
     */
    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        mContext = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageView = (ImageView) findViewById(R.id.iv_edit_image);
        Button buttonFrames = (Button) findViewById(R.id.btn_edit_frames);
        Button buttonCaps = (Button) findViewById(R.id.btn_edit_caps);
        Button buttonSave = (Button) findViewById(R.id.btn_edit_save);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Photo");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonFrames.setOnClickListener(this);
        buttonCaps.setOnClickListener(this);
        buttonSave.setOnClickListener(this);

        // The overlay adapters show their asset items through Universal Image Loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // A file that can't be decoded gives null, and the screen closes with a toast before any
        // fragment is made.
        mFilePath = getIntent().getStringExtra(FILE_PATH);
        mOutputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        mMainBitmap = decodeSampledBitmap(mFilePath, MAX_IMAGE_SIZE);
        if (mMainBitmap == null) {
            Toast.makeText(mContext, "Can't open this picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Shows the plain photo, since both overlays are still null here.
        showResult();

        // After recreation the fragment manager keeps both fragments under these tags, so new ones
        // are made only when none exist. The caps list is added hidden so the frames list shows
        // first.
        mFramesFragment = (FramesFragment) getSupportFragmentManager().findFragmentByTag("frames");
        mCapsFragment = (CapsFragment) getSupportFragmentManager().findFragmentByTag("caps");
        if (mFramesFragment == null) {
            mFramesFragment = new FramesFragment();
            mCapsFragment = new CapsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.overlay_container, mFramesFragment, "frames")
                    .add(R.id.overlay_container, mCapsFragment, "caps")
                    .hide(mCapsFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_frames:
                // Switching only shows and hides; both fragments stay added, so their lists are
                // not rebuilt.
                getSupportFragmentManager().beginTransaction().show(mFramesFragment).hide(mCapsFragment).commit();
                break;
            case R.id.btn_edit_caps:
                getSupportFragmentManager().beginTransaction().show(mCapsFragment).hide(mFramesFragment).commit();
                break;
            case R.id.btn_edit_save:
                saveImage();
                break;
        }
    }

    /**
     * Called by FramesFragment: path is an asset path such as "frames/frame1.png" or a URL.
     */
    public void setFrame(String path) {
        loadOverlay(path, true);
    }

    /**
     * Called by CapsFragment: path is an asset path such as "caps/cap1.png" or a URL.
     */
    public void setCap(String path) {
        loadOverlay(path, false);
    }

    // Asset pictures are small and read at once; URLs load in the background through Universal
    // Image Loader, which calls back on the main thread.
    private void loadOverlay(String path, final boolean isFrame) {
        // This is a prefix test, so both http and https URLs take the network path; anything else
        // is read as an asset path.
        if (path.startsWith("http")) {
            // Failures and cancellations reach the listener's empty handlers, so the current
            // overlay stays as it was.
            ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    putOverlay(loadedImage, isFrame);
                }
            });
        } else {
            try {
                // A picture that can't be decoded comes back null. putOverlay then removes that
                // overlay, because composeBitmap skips nulls.
                InputStream in = getAssets().open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                putOverlay(bitmap, isFrame);
            } catch (IOException e) {
                // When the asset is missing, the current overlay is kept and nothing is redrawn.
                e.printStackTrace();
            }
        }
    }

    /**
     * There is one slot per kind: a new frame replaces the old frame, and a new cap replaces the
     * old cap.
     */
    private void putOverlay(Bitmap bitmap, boolean isFrame) {
        if (isFrame) {
            mFrameBitmap = bitmap;
        } else {
            mCapBitmap = bitmap;
        }
        showResult();
    }

    private void showResult() {
        mResultBitmap = composeBitmap();
        mImageView.setImageBitmap(mResultBitmap);
    }

    /**
     * The photo with the frame stretched over all of it and the cap, a third of the photo's width
     * wide, at its top centre.
     */
    private Bitmap composeBitmap() {
        // Canvas draws only into mutable bitmaps, so a mutable ARGB_8888 copy is needed. The copy
        // also leaves mMainBitmap untouched for the next redraw.
        Bitmap result = mMainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Bitmap filtering smooths the overlays as they are scaled to their target rectangles.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int width = result.getWidth();
        int height = result.getHeight();
        if (mFrameBitmap != null) {
            // A null source rectangle takes the whole frame picture, which is stretched to the
            // photo's size without keeping its aspect ratio.
            canvas.drawBitmap(mFrameBitmap, null, new Rect(0, 0, width, height), paint);
        }
        if (mCapBitmap != null) {
            // The cap keeps its own aspect ratio. For a 1200-wide photo and a 300x150 cap,
            // capWidth is 400, capHeight is 400 * 150 / 300 = 200 and left is (1200 - 400) / 2 =
            // 400, so the cap fills (400, 0, 800, 200).
            int capWidth = width / 3;
            int capHeight = capWidth * mCapBitmap.getHeight() / mCapBitmap.getWidth();
            int left = (width - capWidth) / 2;
            canvas.drawBitmap(mCapBitmap, null, new Rect(left, 0, left + capWidth, capHeight), paint);
        }
        return result;
    }

    private void saveImage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses at quality 90. The bytes stay in memory so the same data goes both to the
        // file and into the preferences.
        mResultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        byte[] data = bytes.toByteArray();
        try {
            // FileOutputStream replaces any file already at the output path. If writing fails, the
            // activity stays open with a toast and no result is set.
            FileOutputStream out = new FileOutputStream(mOutputPath);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Can't save the picture", Toast.LENGTH_SHORT).show();
            return;
        }

        // ImageSaveActivity reads the picture from here.
        SharedPreferences sp = mContext.getSharedPreferences("PSL_SCHEDULE_FRAME_PREF", Activity.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later, so a read of
        // the same preferences in this process sees the new value right away.
        sp.edit().putString("picture", Base64.encodeToString(data, Base64.DEFAULT)).apply();

        // Carries both paths and IMAGE_IS_EDIT = true back to whoever called start.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(FILE_PATH, mFilePath);
        returnIntent.putExtra(EXTRA_OUTPUT, mOutputPath);
        returnIntent.putExtra(IMAGE_IS_EDIT, true);
        setResult(RESULT_OK, returnIntent);

        // Opens ImageSaveActivity and finishes this one, which delivers the result set above to
        // the caller.
        startActivity(new Intent(mContext, ImageSaveActivity.class));
        finish();
    }

    /**
     * Decodes the file with a power-of-two sample size so that neither side is much over maxSize.
     * Returns null when the file can't be decoded.
     */
    private static Bitmap decodeSampledBitmap(String path, int maxSize) {
        // The first pass only reads the size into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit. For a 4000x3000 photo, 4000 > 1280 at 1 and 2000 > 1280 at
        // 2, then 1000 and 750 fit at 4, so about 1000x750 is decoded. An unreadable file leaves
        // the sizes at -1, the loop doesn't run, and the second decode returns null.
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
