/*
 * Hosts a two-step picture picker. BucketsFragment fills the album container, and showBucket,
 * given an album's bucket id, queries the media store for that album's images and swaps the album
 * list for a photo grid. Back steps from the grid to the albums before it leaves the activity. A
 * tap in the grid finishes the activity with the chosen file path.
 */
package com.selnenia.pslschedule.picchooser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnenia.pslschedule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture chooser: lists the albums (BucketsFragment), then the pictures of the chosen album. A
 * tapped picture is returned as "imgPath" with RESULT_OK.
 */
public class SelectPictureActivity extends AppCompatActivity {

    Toolbar toolbar;
    private View mBucketsContainer;
    private GridView mGridPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mBucketsContainer = findViewById(R.id.buckets_container);
        mGridPhotos = (GridView) findViewById(R.id.grid_photos);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Picture");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar arrow through onBackPressed, so from the grid it returns to
                // the albums instead of closing the screen.
                onBackPressed();
            }
        });

        // BucketsFragment itself shows the "no images" toast and closes this screen when there are
        // no pictures.
        if (savedInstanceState == null) {
            // Skipped after a recreation because the fragment manager restores the fragment
            // itself; adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.buckets_container, new BucketsFragment())
                    .commit();
        }
    }

    /**
     * Shows the pictures of one album in place of the album list.
     */
    public void showBucket(int bucketId) {
        // Column 0 is the file path and column 1 the display name. The getString indices below
        // depend on this order.
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        // The bucket id is bound through the ? placeholder. Rows come most recently modified
        // first, and that becomes the grid order.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        final List<GridItem> images = new ArrayList<>();
        // query may return null, and the grid is then set up empty.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    images.add(new GridItem(cursor.getString(1), cursor.getString(0), "", 0));
                } while (cursor.moveToNext());
            }
            // Closed once every row has been copied into a GridItem, since nothing reads the
            // cursor after this.
            cursor.close();
        }

        // Each call replaces both the adapter and the click listener, so only the latest album's
        // list is used.
        mGridPhotos.setAdapter(new GalleryAdapter(this, images));
        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent result = new Intent();
                // The clicked position indexes the same list the adapter shows, so it picks the
                // tapped picture.
                result.putExtra("imgPath", images.get(i).path);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // The album fragment stays attached and is only hidden, so going back shows it again
        // without a new query.
        mBucketsContainer.setVisibility(View.GONE);
        mGridPhotos.setVisibility(View.VISIBLE);
    }

    // From the pictures, back returns to the album list; from the albums it closes the chooser.
    @Override
    public void onBackPressed() {
        if (mGridPhotos.getVisibility() == View.VISIBLE) {
            mGridPhotos.setVisibility(View.GONE);
            mBucketsContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
