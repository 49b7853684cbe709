/*
 * Shows teams as rows of logo and name. Tapping a row records that team's name in a static field
 * of Utils, opens SquadActivity and closes the current screen. onCreateViewHolder inflates the row
 * and finds its views, onBindViewHolder fills it and sets the click listener, and getItemCount
 * gives zero when no list was given.
 */
package com.selnenia.pslschedule.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.SquadActivity;
import com.selnenia.pslschedule.models.TeamOffline;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.MyViewHolder> {

    private static final String TAG = "TEAMS_ADAPTER";

    private Context mContext;
    /**
     * Null after the one-argument constructor, so no rows are shown.
     */
    private List<TeamOffline> myList;
    private MySharedPrefs mPrefs;

    public TeamsAdapter(Context context) {
        mContext = context;
        mPrefs = new MySharedPrefs(context);
    }

    public TeamsAdapter(Context context, List<TeamOffline> list) {
        mContext = context;
        myList = list;
        mPrefs = new MySharedPrefs(context);
    }

    @NonNull
    @Override
    public TeamsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_team, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TeamsAdapter.MyViewHolder myViewHolder, int i) {
        // Final so the click listener can read this row's team.
        final TeamOffline team = myList.get(i);

        Picasso.get().load(Utils.getTeamLogo(team.getName())).placeholder(R.drawable.placeholder_flag).into(myViewHolder.imageViewFlag);
        myViewHolder.textViewTeamName.setText(team.getName());

        // The listener is set on each bind, replacing the previous one, so a recycled row acts on
        // the team it now shows.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // The team name is passed through this static field rather than the Intent, and it
                // is set before startActivity.
                Utils.selectedTeamName = team.getName();
                // The cast on the next line needs the adapter's context to be an Activity; any
                // other context throws ClassCastException on tap. Finishing right after the start
                // removes the current screen from the back stack.
                mContext.startActivity(new Intent(mContext, SquadActivity.class));
                ((Activity)mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (myList != null)
            return myList.size();
        else
            return 0;
    }

    /**
     * Holds the logo, name and qualify views, found once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageViewFlag;
        TextView textViewTeamName, textViewTeamQualify;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewFlag = itemView.findViewById(R.id.iv_row_team_flag);
            textViewTeamName = itemView.findViewById(R.id.tv_row_team_name);
            textViewTeamQualify = itemView.findViewById(R.id.tv_row_team_qualify);

        }
    }
}
