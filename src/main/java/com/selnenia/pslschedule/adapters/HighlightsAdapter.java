/*
 * Lists match highlights with a thumbnail, the teams and the match date, and opens the highlight's
 * video link when a row is tapped. Links containing the Facebook or YouTube web host are pinned to
 * those apps' packages. Any other link goes to whichever app handles it. If no activity accepts
 * the intent, a toast is shown instead of the app crashing.
 */
package com.selnenia.pslschedule.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.Highlights;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HighlightsAdapter extends RecyclerView.Adapter<HighlightsAdapter.MyViewHolder> {

    private static final String TAG = "HIGHLIGHTS_ADAPTER";
    private Context mContext;
    private List<Highlights.Data> myList;
    private MySharedPrefs mPrefs;

    /**
     * Sets neither the list nor the prefs; with a null list getItemCount returns 0, so nothing is
     * bound.
     */
    public HighlightsAdapter(Context context) {
        this.mContext = context;
    }

    public HighlightsAdapter(Context context, List<Highlights.Data> dataList) {
        this.mContext = context;
        this.myList = dataList;
        mPrefs = new MySharedPrefs(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_highlight, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        final Highlights.Data highlight = myList.get(i);

        // The thumbnail is loaded from getImg exactly as returned, with no base URL prepended.
        Picasso.get()
                .load(highlight.getImg())
                .placeholder(R.drawable.placeholder_ground)
                .into(myViewHolder.imageViewHighlight);

        myViewHolder.textViewTeams.setText(highlight.getTeamsname());
        // Joins two fields with a comma: a match date "D" and a year "Y" display as "D, Y".
        myViewHolder.textViewMatchDate.setText(highlight.getMatchDate() + ", " + highlight.getMatchyear());

        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (highlight.getVideoLink().contains("www.facebook.com")) {
                    // Setting a package limits the intent to that one app; if the app is missing,
                    // startActivity throws ActivityNotFoundException, which is caught below,
                    // rather than falling back to a browser.
                    intent.setPackage("com.facebook.katana");
                    intent.setData(Uri.parse(highlight.getVideoLink()));
                } else if (highlight.getVideoLink().contains("www.youtube.com")) {
                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri.parse(highlight.getVideoLink()));
                } else {
                    intent.setData(Uri.parse(highlight.getVideoLink()));
                }

                // The toast text is the same whichever branch built the intent.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mContext, "Couldn't launch youtube.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (myList != null ? myList.size() : 0);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView imageViewHighlight;
        TextView textViewTeams;
        TextView textViewMatchDate;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            imageViewHighlight = (ImageView) itemView.findViewById(R.id.iv_row_highlight);
            textViewTeams = (TextView) itemView.findViewById(R.id.tv_row_highlight_teams);
            textViewMatchDate = (TextView) itemView.findViewById(R.id.tv_row_highlight_date);
        }
    }
}
