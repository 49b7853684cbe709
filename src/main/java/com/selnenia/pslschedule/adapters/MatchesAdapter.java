/*
 * Shows each match of a list as a row with both team logos and names, a heading of match number,
 * stadium and year, and either the result or the start time. The RecyclerView asks
 * onCreateViewHolder to inflate a row and look up its views once, then calls onBindViewHolder for
 * each position to fill them from the list item, and getItemCount for the size. A finished match
 * shows scores and greys out the losing side. An upcoming one hides the scores and shows its UTC
 * start time converted to device time.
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
import com.selnenia.pslschedule.models.Match;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.selnenia.pslschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MyViewHolder> {

    private static final String TAG = "MATCHES_ADAPTER";

    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used, which makes the list show no rows
     * until a list is given.
     */
    private List<Match.Data> myList;
    private MySharedPrefs mPrefs;
    private Resources mResources;

    /**
     * Builds an adapter with no list, so getItemCount reports zero and nothing is bound.
     */
    public MatchesAdapter(Context context) {
        mContext = context;
        mPrefs = new MySharedPrefs(context);
        mResources = context.getResources();
    }

    public MatchesAdapter(Context context, List<Match.Data> list) {
        mContext = context;
        myList = list;
        mPrefs = new MySharedPrefs(context);
        mResources = context.getResources();
    }

    @NonNull
    @Override
    public MatchesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_fixture, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesAdapter.MyViewHolder myViewHolder, int i) {
        // The position comes from the RecyclerView and is below getItemCount, so it indexes the
        // list directly.
        Match.Data match = myList.get(i);

        // The placeholder flag is shown until Picasso has loaded the logo found for the team name.
        Picasso.get().load(Utils.getTeamLogo(match.getTname1())).placeholder(R.drawable.placeholder_flag).into(myViewHolder.imageViewTeam1);
        Picasso.get().load(Utils.getTeamLogo(match.getTname2())).placeholder(R.drawable.placeholder_flag).into(myViewHolder.imageViewTeam2);

        // Joins the three values with a comma and a space, for example "Match 5, Stadium, 2019".
        myViewHolder.textViewMatchAndData.setText(match.getMatchNum() + ", " + match.getStadium() + ", " + match.getYear());
        myViewHolder.textViewNameTeam1.setText(match.getTname1());
        myViewHolder.textViewNameTeam2.setText(match.getTname2());
        // Only the exact string "1" counts as a finished match; any other value takes the upcoming
        // branch.
        if (match.getDone().equals("1")) {
            myViewHolder.textViewTimeAndVenue.setText(match.getResult());
            myViewHolder.textViewScoreTeam1.setText(match.getT1score());
            myViewHolder.textViewScoreTeam2.setText(match.getT2score());
            // Both branches set score visibility and text colours because a recycled row may still
            // hold those from the match it showed before.
            myViewHolder.textViewScoreTeam1.setVisibility(View.VISIBLE);
            myViewHolder.textViewScoreTeam2.setVisibility(View.VISIBLE);
            // Team 1 is drawn black and team 2 grey only when the winner string equals team 1's
            // name exactly; any other winner value, including one that matches neither team, draws
            // team 2 black and team 1 grey.
            if (match.getWonTeam().equals(match.getTname1())) {
                myViewHolder.textViewNameTeam1.setTextColor(mResources.getColor(R.color.colorBlack));
                myViewHolder.textViewScoreTeam1.setTextColor(mResources.getColor(R.color.colorBlack));
                myViewHolder.textViewNameTeam2.setTextColor(mResources.getColor(R.color.colorGrey));
                myViewHolder.textViewScoreTeam2.setTextColor(mResources.getColor(R.color.colorGrey));
            } else {
                myViewHolder.textViewNameTeam2.setTextColor(mResources.getColor(R.color.colorBlack));
                myViewHolder.textViewScoreTeam2.setTextColor(mResources.getColor(R.color.colorBlack));
                myViewHolder.textViewNameTeam1.setTextColor(mResources.getColor(R.color.colorGrey));
                myViewHolder.textViewScoreTeam1.setTextColor(mResources.getColor(R.color.colorGrey));
            }
        } else {
            // Upcoming matches have no winner, so both names are reset to black in case the
            // recycled row had greyed one.
            myViewHolder.textViewNameTeam1.setTextColor(mResources.getColor(R.color.colorBlack));
            myViewHolder.textViewNameTeam2.setTextColor(mResources.getColor(R.color.colorBlack));
            myViewHolder.textViewScoreTeam1.setVisibility(View.GONE);
            myViewHolder.textViewScoreTeam2.setVisibility(View.GONE);
            // The time string is read as a 12-hour UTC clock time with an AM/PM marker and then
            // printed in the device zone. For example, "02:30 PM" prints as "07:30 PM" on a UTC+5
            // device. A time that does not fit is shown as it came.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
            // The same formatter does both steps, so its zone must be UTC while parsing and the
            // device zone while formatting. Only a clock time is read, so the parsed Date falls on
            // 1 January 1970, and the offset applied is the device zone's offset on that day.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = format.parse(match.getTime());
            } catch (ParseException e) {
                // A failed parse leaves date null, which selects the raw-string fallback below.
                e.printStackTrace();
            }
            format.setTimeZone(TimeZone.getDefault());
            String time = date == null ? match.getTime() : format.format(date);
            myViewHolder.textViewTimeAndVenue.setText("Match starts at " + time + " Local");
        }
    }

    @Override
    public int getItemCount() {
        // The list is null after the one-argument constructor, so zero rows are reported instead
        // of reading its size.
        if (myList != null)
            return myList.size();
        else
            return 0;
    }

    /**
     * Holds the views of one row, found once when the row is inflated so binding does not repeat
     * the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageViewTeam1, imageViewTeam2;
        TextView textViewNameTeam1, textViewNameTeam2;
        TextView textViewScoreTeam1, textViewScoreTeam2;
        TextView textViewMatchAndData, textViewTimeAndVenue;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewTeam1 = itemView.findViewById(R.id.iv_row_match_team_1);
            imageViewTeam2 = itemView.findViewById(R.id.iv_row_match_team_2);
            textViewNameTeam1 = itemView.findViewById(R.id.tv_row_match_team_1);
            textViewNameTeam2 = itemView.findViewById(R.id.tv_row_match_team_2);
            textViewScoreTeam1 = itemView.findViewById(R.id.tv_row_match_score_team_1);
            textViewScoreTeam2 = itemView.findViewById(R.id.tv_row_match_score_team_2);
            textViewMatchAndData = itemView.findViewById(R.id.tv_row_match_number_and_date);
            textViewTimeAndVenue = itemView.findViewById(R.id.tv_row_match_time_and_venue);
        }
    }
}
