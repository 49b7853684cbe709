/*
 * Shows a list of drawable resource ids as round sticker images, one per row, each set as the
 * background of a CircleImageView.
 */
package com.selnenia.pslschedule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnenia.pslschedule.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecyclerEditorAdapter extends RecyclerView.Adapter<RecyclerEditorAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Must be non-null, since getItemCount reads its size with no check.
     */
    private ArrayList<Integer> imageList;

    public RecyclerEditorAdapter(Context context, ArrayList<Integer> list) {
        mContext = context;
        imageList = list;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_editor, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerEditorAdapter.MyViewHolder myViewHolder, int i) {
        // The id is applied with setBackgroundResource, so the sticker is the view's background,
        // not its image content.
        myViewHolder.imageViewSticker.setBackgroundResource(imageList.get(i));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        CircleImageView imageViewSticker;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewSticker = itemView.findViewById(R.id.iv_sticker);
        }
    }
}
