/*
 * Shows Frames.Data items as image tiles for FramesFragment, built on the same row layout as the
 * sticker list. Binding draws positions 0 and 1 from bundled assets with Universal Image Loader
 * and later positions from a remote server with Picasso, then tags each view with the source it
 * loaded. Clicking a tile forwards that tag and the row position to
 * FramesFragment.selectedStickerItem. Only the two-argument constructor sets myList, which
 * getItemCount and binding read.
 */
package com.selnenia.pslschedule.editimage.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.editimage.fragment.FramesFragment;
import com.selnenia.pslschedule.models.Frames;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FRAME_ADAPTER";
    /**
     * In-memory caching plus a loading placeholder for the asset-backed rows.
     */
    public DisplayImageOptions imageOption = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.yd_image_tx).build();
    /**
     * Asset paths gathered by addStickerImages, kept apart from myList, which drives the rows.
     */
    private List<String> pathList = new ArrayList<>();
    private List<Frames.Data> myList;
    private ImageClick mImageClick = new ImageClick();
    private FramesFragment mFramesFragment;

    public FrameAdapter(FramesFragment mFramesFragment) {
        this.mFramesFragment = mFramesFragment;
    }

    public FrameAdapter(FramesFragment mFramesFragment, List<Frames.Data> myList) {
        this.mFramesFragment = mFramesFragment;
        this.myList = myList;
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageHolder h = (ImageHolder) holder;
        Frames.Data mData = myList.get(position);
        Log.d(TAG, "Position: " + position);

        // The first two items ship in the assets, the rest are loaded from the server
        if (position < 2) {
            Log.d(TAG, "ImageLoader: " + mData.getSFile());
            // A recycled row may still wait for a Picasso load of its former server item.
            Picasso.get().cancelRequest(h.image);
            ImageLoader.getInstance().displayImage("assets://" + mData.getSFile(), h.image, imageOption);
            h.image.setTag(mData.getSFile());
        } else {
            Log.d(TAG, "Picasso: " + "http://media.example/pslsongs/" + mData.getSFile());
            // A recycled row may still wait for an ImageLoader load of its former asset item.
            ImageLoader.getInstance().cancelDisplayTask(h.image);
            Picasso.get().load("http://media.example/pslsongs/" + mData.getSFile()).into(h.image);
            h.image.setTag("http://media.example/pslsongs/" + mData.getSFile());
        }
        h.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgpath = (String) v.getTag();
                // The listener reports the position captured at bind time.
                mFramesFragment.selectedStickerItem(imgpath, position);
            }
        });
    }

    /**
     * Rebuilds pathList from one asset folder, joining folder and entry name, so frames plus
     * f1.png yields frames/f1.png; an IOException from listing leaves it empty after the clear.
     * getActivity must be non-null, so call only while the fragment is attached.
     */
    public void addStickerImages(String folderPath) {
        pathList.clear();
        try {
            for (String name : mFramesFragment.getActivity().getAssets().list(folderPath)) {
                pathList.add(folderPath + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed view type means onCreateViewHolder always builds an ImageHolder, which the
        // cast in onBindViewHolder relies on.
        return 1;
    }

    private final class ImageClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String imgpath = (String) view.getTag();
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            // R.id.img is the image view inside view_sticker_item.
            image = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
