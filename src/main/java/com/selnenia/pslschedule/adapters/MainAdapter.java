/*
 * Drives the home menu: each row shows an icon and a title from a HomeView, and a tap acts on the
 * row's position rather than its content. Positions 0 to 4 open the teams, fixtures, records,
 * venues and winners screens and finish the current activity. Positions 5 to 7 share the app, open
 * its store page or open the developer page, and keep the current screen open. The list passed in
 * must be ordered to match the switch.
 */
package com.selnenia.pslschedule.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.FixturesActivity;
import com.selnenia.pslschedule.activities.RecordsActivity;
import com.selnenia.pslschedule.activities.TeamsActivity;
import com.selnenia.pslschedule.activities.VenuesActivity;
import com.selnenia.pslschedule.activities.WinnersActivity;
import com.selnenia.pslschedule.models.HomeView;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {

    private static final String TAG = "MAIN_ADAPTER";
    private Context mContext;
    private List<HomeView> myList;

    /**
     * Leaves the list null, so getItemCount returns 0 and the menu is empty.
     */
    public MainAdapter(Context context) {
        this.mContext = context;
    }

    public MainAdapter(Context context, List<HomeView> dataList) {
        this.mContext = context;
        this.myList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_main, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        HomeView homeView = myList.get(position);

        myViewHolder.imageViewIcon.setImageResource(homeView.getIcon());
        myViewHolder.textViewTitle.setText(homeView.getTitle());

        // The listener uses the position captured when the row was bound; each rebind replaces the
        // listener, so a recycled row acts on its new position.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "view onClick");

                // The intent stays null for positions 5, 6 and 7 and for any position above 7, so
                // those taps never finish the activity, and taps above 7 do nothing.
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent(mContext, TeamsActivity.class);
                        break;
                    case 1:
                        intent = new Intent(mContext, FixturesActivity.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, RecordsActivity.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, VenuesActivity.class);
                        break;
                    case 4:
                        intent = new Intent(mContext, WinnersActivity.class);
                        break;
                    case 5:
                        shareApp();
                        break;
                    case 6:
                        rateUs();
                        break;
                    case 7:
                        moreApps();
                        break;
                }

                // Finishing after the start means pressing back on the new screen does not return
                // here; WinnersActivity, for example, goes home by starting MainActivity again.
                if (intent != null) {
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (myList != null ? myList.size() : 0);
    }

    /**
     * Looks up the icon and title views once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView imageViewIcon;
        TextView textViewTitle;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            imageViewIcon = (ImageView) itemView.findViewById(R.id.iv_row_main);
            textViewTitle = (TextView) itemView.findViewById(R.id.tv_row_main_title);
        }
    }

    /**
     * Builds a text/plain ACTION_SEND with the app name as subject and a recommendation plus a
     * store link as body, then shows a chooser so the user picks the target app. Any exception is
     * only printed.
     */
    private void shareApp() {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));

            String shareMessage = "\nLet me recommend you " +
                    mContext.getString(R.string.app_name) +
                    " application for best cricket experience \n\n";
            // The link uses the running package name, so package com.selnenia.pslschedule gives
            // "...details?id=com.selnenia.pslschedule".
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + " \n\n";

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            mContext.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the running package's store page as a web URL, in any app that accepts it; if no app
     * does, the exception is printed and the tap has no other effect.
     */
    private void rateUs() {

        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed developer page URL the same way rateUs opens the store page, with the same
     * handling when no app can open it.
     */
    private void moreApps() {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
