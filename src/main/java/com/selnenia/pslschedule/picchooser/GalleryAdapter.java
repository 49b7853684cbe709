/*
 * Binds a list of GridItem entries to a GridView. Each cell loads the item's file from disk into
 * its image, and only BucketItem entries also fill the name and picture-count labels. Cells are
 * recycled, with a ViewHolder kept as each view's tag.
 */
package com.selnenia.pslschedule.picchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid cells for the picture chooser: the picture of each item and, for an album (BucketItem),
 * its name and number of pictures.
 */
public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<? extends GridItem> mItems;

    public GalleryAdapter(Context context, List<? extends GridItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to recycle. Views are looked up once here and
        // cached in the tag, so later calls reuse them without findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_gallery, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.iv_gallery_image);
            holder.name = convertView.findViewById(R.id.tv_gallery_name);
            holder.count = convertView.findViewById(R.id.tv_gallery_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GridItem item = mItems.get(position);
        // Decodes the file down to 200 by 200 and crops it to fill. Picasso cancels any earlier
        // load still aimed at this recycled ImageView.
        Picasso.get().load(new File(item.path)).resize(200, 200).centerCrop().into(holder.image);

        // Only albums show a name and a count; single pictures show the picture alone.
        if (item instanceof BucketItem) {
            holder.name.setText(item.name);
            // String.valueOf is needed here: setText with a bare int would treat the number as a
            // string resource id.
            holder.count.setText(String.valueOf(((BucketItem) item).images));
            // Visibility is reset in both branches because a recycled cell may last have shown the
            // other kind of item.
            holder.name.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView count;
    }
}
