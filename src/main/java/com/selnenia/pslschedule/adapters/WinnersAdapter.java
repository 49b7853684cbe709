/*
 * Shows History records in a RecyclerView, one row_history row each, with a running number,
 * tournament, season and winning team name. The list is fixed at construction. With the
 * one-argument constructor it stays null, getItemCount reports zero rows, and onBindViewHolder
 * never reads from it. MyViewHolder finds each row's text views once, so binding only has to set
 * text.
 */
package com.selnenia.pslschedule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.History;

import java.util.List;

public class WinnersAdapter extends RecyclerView.Adapter<WinnersAdapter.MyViewHolder> {


    private static final String TAG = "HISTORY_ADAPTER";

    private List<History> myList;

    private Context mContext;

    public WinnersAdapter(Context mContext, List<History> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }

    /**
     * Leaves myList null, giving an empty list.
     */
    public WinnersAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the row itself; passing parent lets the
        // layout's sizes apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        History currentItem = myList.get(position);

        // The number is the one-based position followed by a dot, so position 0 shows "1." and
        // position 4 shows "5.".
        holder.textViewCounter.setText((position + 1) + ".");
        holder.textViewTournament.setText(currentItem.getTournament());
        // Two spaces separate the label from the value returned by getSeason().
        holder.textViewSeason.setText("Season:  " + currentItem.getSeason());
        holder.textViewWinner.setText(currentItem.getWinnerTeamName());

    }

    @Override
    public int getItemCount() {

        // A null list counts as 0 rows, which also keeps onBindViewHolder from calling get on
        // null.
        if (myList != null) return myList.size();
        else return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;

        TextView textViewTournament;
        TextView textViewHost;
        TextView textViewSeason;
        TextView textViewWinner;
        TextView textViewCounter;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            textViewCounter = view.findViewById(R.id.tv_row_history_counter);
            textViewTournament = view.findViewById(R.id.tv_row_history_tournament);
            textViewHost = view.findViewById(R.id.tv_row_history_host);
            textViewSeason = view.findViewById(R.id.tv_row_history_season);
            textViewWinner = view.findViewById(R.id.tv_row_history_winner);
        }
    }
}
