/*
 * Shows draft players as rows with a photo, a name and a team name. Picasso loads each photo
 * asynchronously from the stored base URL joined to the player's image path. A per-row progress
 * bar is hidden when that load ends, whether it succeeded or failed.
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
import com.selnenia.pslschedule.models.DraftPlayer;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DraftPlayerAdapter extends RecyclerView.Adapter<DraftPlayerAdapter.MyViewHolder> {

    private static final String TAG = "DRAFT_PLYR_ADAPTER";
    private Context mContext;
    private MySharedPrefs mPrefs;
    private List<DraftPlayer.Data> myList;

    /**
     * Both constructors create MySharedPrefs, because onBindViewHolder reads the base URL from it;
     * this one leaves the list null, so no rows appear.
     */
    public DraftPlayerAdapter(Context context) {
        this.mContext = context;
        mPrefs = new MySharedPrefs(mContext);
    }

    public DraftPlayerAdapter(Context context, List<DraftPlayer.Data> dataList) {
        this.mContext = context;
        this.myList = dataList;
        mPrefs = new MySharedPrefs(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_squad, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        DraftPlayer.Data draftPlayer = myList.get(i);

        // The base URL and the image path are joined by plain concatenation with no separator
        // added, so one of them must supply the slash between them.
        Picasso.get()
                .load(mPrefs.getBaseUrl() + draftPlayer.getImg())
                .placeholder(R.drawable.placeholder_player)
                .into(myViewHolder.imageViewPlayer, new Callback() {
                    // The progress bar is hidden on success and on error alike, so a failed image
                    // does not leave a spinner running on the row.
                    @Override
                    public void onSuccess() {
                        myViewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        myViewHolder.progressBar.setVisibility(View.GONE);
                    }
                });

        myViewHolder.textViewName.setText(draftPlayer.getName());
        // The view named for role shows the player's team name from getTeamname.
        myViewHolder.textViewRole.setText(draftPlayer.getTeamname());
    }

    @Override
    public int getItemCount() {
        return (myList != null ? myList.size() : 0);
    }

    /**
     * Looks up the progress bar, image and two text views once per inflated row for reuse when
     * binding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView imageViewPlayer;
        TextView textViewName;
        TextView textViewRole;
        ProgressBar progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            imageViewPlayer = (ImageView) itemView.findViewById(R.id.iv_row_squad);
            textViewName = (TextView) itemView.findViewById(R.id.tv_row_squad_name);
            textViewRole = (TextView) itemView.findViewById(R.id.tv_row_squad_role);
        }
    }
}
