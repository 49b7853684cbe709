/*
 * Lists squad players with a photo, name and role. onBindViewHolder loads each photo from a URL
 * built from the stored base URL and the player's image path, with a progress bar in the row that
 * is hidden once Picasso finishes, whether the load worked or failed. getItemCount gives zero
 * until a list is set.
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
import com.selnenia.pslschedule.models.Squad;
import com.selnenia.pslschedule.utils.MySharedPrefs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SquadAdapter extends RecyclerView.Adapter<SquadAdapter.MyViewHolder> {

    private static final String TAG = "SQUAD_ADAPTER";

    private Context mContext;
    private List<Squad.Data> myList;
    /**
     * Supplies the base URL that each player's image path is appended to.
     */
    private MySharedPrefs mPrefs;

    public SquadAdapter(Context context) {
        mContext = context;
        mPrefs = new MySharedPrefs(context);
    }

    public SquadAdapter(Context context, List<Squad.Data> list) {
        mContext = context;
        myList = list;
        mPrefs = new MySharedPrefs(context);
    }

    @NonNull
    @Override
    public SquadAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_squad, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SquadAdapter.MyViewHolder holder, int i) {
        Squad.Data squad = myList.get(i);

        // The base URL and image path are joined as they are, with no separator added, so one of
        // them must carry the slash between them.
        Picasso.get().load(mPrefs.getBaseUrl() + squad.getImg()).placeholder(R.drawable.placeholder_player).into(holder.imageViewPlayer, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // Hiding the bar on error as well keeps a failed load from leaving the spinner
                // shown.
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        holder.textViewName.setText(squad.getName());
        holder.textViewRole.setText(squad.getRole());
    }

    @Override
    public int getItemCount() {
        if (myList != null)
            return myList.size();
        else
            return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ProgressBar progressBar;
        ImageView imageViewPlayer;
        TextView textViewName, textViewRole;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            progressBar = itemView.findViewById(R.id.progressbar);
            imageViewPlayer = itemView.findViewById(R.id.iv_row_squad);
            textViewName = itemView.findViewById(R.id.tv_row_squad_name);
            textViewRole = itemView.findViewById(R.id.tv_row_squad_role);
        }
    }
}
