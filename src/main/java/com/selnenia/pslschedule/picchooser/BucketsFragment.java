/*
 * Queries the device's external image store for the path, folder name and folder id of each image,
 * merges the rows into one BucketItem per folder, and shows them in a grid through GalleryAdapter.
 * The merge is a single pass that only works because the query's sort order keeps all rows of one
 * folder together. Tapping a cell hands that folder's id to the hosting SelectPictureActivity. If
 * no images are found, a short message appears and the activity finishes instead.
 */
package com.selnenia.pslschedule.picchooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;

import java.util.ArrayList;
import java.util.List;

public class BucketsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery, null);

        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID
        };
        // Within each folder, rows come newest-modified first, so the path stored in each
        // BucketItem is that folder's most recently modified image.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC, "
                        + MediaStore.Images.Media.BUCKET_ID + " ASC, "
                        + MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // Rows are sorted by bucket name, then id, so consecutive rows of the same bucket (folder) are
        // counted together
        final List<BucketItem> buckets = new ArrayList<>();
        if (cursor != null) {
            BucketItem lastBucket = null;
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes follow the projection: 0 is path, 1 is folder name, 2 is
                    // folder id. A row whose id matches the current folder only raises its count.
                    // For example, ids A, A, B give two items with counts 2 and 1.
                    if (lastBucket != null && lastBucket.id == cursor.getInt(2)) {
                        lastBucket.images++;
                    } else {
                        // The empty string fills the GridItem text field, and the image size stays
                        // 0 for folders.
                        lastBucket = new BucketItem(cursor.getString(1),
                                cursor.getString(0), "", cursor.getInt(2));
                        buckets.add(lastBucket);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed once the loop has read every row it needs.
            cursor.close();
        }

        // With no folders the chooser has nothing to offer, so the host activity is closed right
        // after the toast.
        if (buckets.isEmpty()){
            Toast.makeText(getActivity(),R.string.no_images,Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            GridView gridView = view.findViewById(R.id.grid);
            gridView.setAdapter(new GalleryAdapter(getActivity(),buckets));
            // Position i indexes the same list given to the adapter, so buckets.get(i) is the
            // tapped folder. The cast requires the host activity to be a SelectPictureActivity.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ((SelectPictureActivity) getActivity()).showBucket(buckets.get(i).id);
                }
            });
        }

        return view;
    }
}
