/*
 * Shows venue records in a RecyclerView, one row_venue row per item, with the stadium image loaded
 * through Picasso and the name and city as text. The list is fixed at construction. With the
 * one-argument constructor the list stays null, getItemCount reports zero, and onBindViewHolder is
 * never called. MyViewHolder looks up each row's views once so they can be reused on every bind.
 */
package com.selnenia.pslschedule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.VenueOffline;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VenuesAdapter extends RecyclerView.Adapter<VenuesAdapter.MyViewHolder> {

    private static final String TAG = "VENUES_ADAPTER";

    private List<VenueOffline> myList;

    private Context mContext;

    public VenuesAdapter(Context mContext, List<VenueOffline> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }

    /**
     * Leaves myList null, so the adapter shows zero rows.
     */
    public VenuesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's parameters are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_venue, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VenueOffline currentItem = myList.get(position);
        // Picasso shows the placeholder drawable until the image arrives, so a recycled row does
        // not keep the previous venue's picture meanwhile.
        Picasso.get().load(currentItem.getImage()).placeholder(R.drawable.placeholder_ground).into(holder.imageViewIcon);

        holder.textViewStadium.setText(currentItem.getName());
        holder.textViewCity.setText(currentItem.getCity());

    }

    @Override
    public int getItemCount() {

        if (myList != null) return myList.size();
        else return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ProgressBar progressBar;
        ImageView imageViewIcon;
        TextView textViewStadium, textViewCity;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            progressBar = view.findViewById(R.id.progressbar);
            imageViewIcon = view.findViewById(R.id.iv_row_venue);
            textViewStadium = view.findViewById(R.id.tv_row_venue_stadium);
            textViewCity = view.findViewById(R.id.tv_row_venue_city);
            // The progress bar is hidden as soon as the holder is built, and nothing here shows it
            // again.
            progressBar.setVisibility(View.GONE);
        }
    }
}
