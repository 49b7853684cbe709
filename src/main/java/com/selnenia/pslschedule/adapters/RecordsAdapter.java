/*
 * Shows record entries as rows of a player picture, the player's name and the record text.
 * onCreateViewHolder inflates the row and finds its views, onBindViewHolder fills them from the
 * list item at that position, and getItemCount reports zero while no list was set.
 */
package com.selnenia.pslschedule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.Records;

import java.util.List;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.MyViewHolder> {

    private static final String TAG = "RECORDS_ADAPTER";

    private Context mContext;
    /**
     * Null after the one-argument constructor, which keeps the row count at zero.
     */
    private List<Records> myList;

    public RecordsAdapter(Context context) {
        mContext = context;
    }

    public RecordsAdapter(Context context, List<Records> list) {
        mContext = context;
        myList = list;
    }

    @NonNull
    @Override
    public RecordsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_records, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordsAdapter.MyViewHolder myViewHolder, int i) {
        Records records = myList.get(i);

        // getImage is used as a drawable resource id, so the picture comes from the app's
        // resources with no network load.
        myViewHolder.imageViewPlayer.setImageResource(records.getImage());
        myViewHolder.textViewPlayerName.setText(records.getPlayerName());
        myViewHolder.textViewRecord.setText(records.getRecord());
    }

    @Override
    public int getItemCount() {
        if (myList != null)
            return myList.size();
        else
            return 0;
    }

    /**
     * Holds the row's views, found once per inflated row so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageViewPlayer, imageViewTeamFlag;
        TextView textViewPlayerName, textViewRecord;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewPlayer = itemView.findViewById(R.id.iv_row_records);
            imageViewTeamFlag = itemView.findViewById(R.id.iv_row_team_flag);
            textViewPlayerName = itemView.findViewById(R.id.tv_row_player_name);
            textViewRecord = itemView.findViewById(R.id.tv_row_player_record);
        }
    }
}
