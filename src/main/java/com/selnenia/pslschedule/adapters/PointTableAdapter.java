/*
 * Draws the standings table, one row per team with its position number, logo, short name and the
 * counts of matches, wins, losses, ties, no-results, points and net run rate. onCreateViewHolder
 * inflates a row and finds its views, onBindViewHolder copies one team's values in list order, and
 * getItemCount gives zero when no list was given. Rows alternate between two background colours by
 * position.
 */
package com.selnenia.pslschedule.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.PointTable;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PointTableAdapter extends RecyclerView.Adapter<PointTableAdapter.MyViewHolder> {

    private static final String TAG = "POINT_TABLE_ADAPTER";

    private Context mContext;
    /**
     * Table order is the list order as given; the adapter does not sort it, and each row number
     * comes from the position.
     */
    private List<PointTable.Data> myList;
    private MySharedPrefs mPrefs;
    private Resources mResources;

    /**
     * Leaves the list null, so the table shows no rows.
     */
    public PointTableAdapter(Context context) {
        mContext = context;
        mPrefs = new MySharedPrefs(context);
        mResources = context.getResources();
    }

    public PointTableAdapter(Context context, List<PointTable.Data> list) {
        mContext = context;
        myList = list;
        mPrefs = new MySharedPrefs(context);
        mResources = context.getResources();
    }

    @NonNull
    @Override
    public PointTableAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_point_table, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PointTableAdapter.MyViewHolder myViewHolder, int i) {
        final PointTable.Data point = myList.get(i);

        // Even positions get white and odd ones very light grey, so position 0 is white and 1 is
        // grey. Both branches set the colour because a recycled row keeps the last one it was
        // given.
        if (i%2 == 0)
            myViewHolder.view.setBackgroundColor(mResources.getColor(R.color.colorWhite));
        else
            myViewHolder.view.setBackgroundColor(mResources.getColor(R.color.colorVeryLightGrey));

        Picasso.get().load(Utils.getTeamLogo(point.getTeamName())).placeholder(R.drawable.placeholder_flag).into(myViewHolder.imageViewTeam);
        // The position is zero-based, so position 0 shows "1." and position 4 shows "5.".
        myViewHolder.textViewCounter.setText((i+1) + ".");
        // The name is passed through Utils.getTeamShortName before display, while the logo lookup
        // above uses the full name.
        myViewHolder.textViewTeam.setText(Utils.getTeamShortName(point.getTeamName()));
        // These values are shown as they come from the item, with no formatting or arithmetic.
        myViewHolder.textViewMatches.setText(point.getMat());
        myViewHolder.textViewWon.setText(point.getWon());
        myViewHolder.textViewLost.setText(point.getLost());
        myViewHolder.textViewTie.setText(point.getTied());
        myViewHolder.textViewNoResult.setText(point.getNr());
        myViewHolder.textViewPoints.setText(point.getPoints());
        myViewHolder.textViewRunRate.setText(point.getNrr());
    }

    @Override
    public int getItemCount() {
        if (myList != null)
            return myList.size();
        else
            return 0;
    }

    /**
     * Holds the row's logo and nine text views, found once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageViewTeam;
        TextView textViewCounter, textViewTeam, textViewMatches, textViewWon, textViewLost, textViewTie, textViewNoResult, textViewPoints, textViewRunRate;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewTeam = itemView.findViewById(R.id.iv_row_pt_team_flag);
            textViewCounter = itemView.findViewById(R.id.tv_row_pt_number);
            textViewTeam = itemView.findViewById(R.id.tv_row_pt_team);
            textViewMatches = itemView.findViewById(R.id.tv_row_pt_matches);
            textViewWon = itemView.findViewById(R.id.tv_row_pt_won);
            textViewLost = itemView.findViewById(R.id.tv_row_pt_lost);
            textViewTie = itemView.findViewById(R.id.tv_row_pt_tie);
            textViewNoResult = itemView.findViewById(R.id.tv_row_pt_no_result);
            textViewPoints = itemView.findViewById(R.id.tv_row_pt_points);
            textViewRunRate = itemView.findViewById(R.id.tv_row_pt_run_rate);
        }
    }
}
