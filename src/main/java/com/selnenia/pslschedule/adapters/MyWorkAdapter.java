/*
 * Lists images from local file paths, each loaded by Picasso into the image of a reused row and
 * cut to one fixed size worked out from the screen width.
 */
package com.selnenia.pslschedule.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnenia.pslschedule.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MyWorkAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater=null;
    private List<String> data;
    private int targetWidth, targetHeight;

    public MyWorkAdapter(Activity a, List<String> list) {
        activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = list;

        // Target width is the screen width divided by 5.4, and height is twice that; a
        // 1080-pixel-wide screen gives 200 by 400 pixels.
        targetWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels/5.4f);
        targetHeight = (int) (targetWidth*2.0f);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the file path stored at it.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as it is; a new one is inflated only when convertView is null.
        if(convertView==null)
            vi = inflater.inflate(R.layout.row_my_work, parent, false);

        ImageView imageView = vi.findViewById(R.id.image);

        // resize followed by centerCrop scales each image to cover the target box and crops the
        // overflow, so every cell gets the same size.
        Picasso.get().load(new File(data.get(position))).resize(targetWidth, targetHeight).centerCrop().into(imageView);

        return vi;
    }
}
