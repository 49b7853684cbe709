/*
 * Lists draft categories as numbered rows. Tapping a row stores that category's name in the static
 * Utils.selectedDraftCategoryName, then replaces the current activity with DraftPlayersActivity.
 * The selection travels through that shared static field, not through the intent.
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
import android.widget.TextView;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.activities.DraftPlayersActivity;
import com.selnenia.pslschedule.models.DraftCategory;
import com.selnenia.pslschedule.utils.Utils;

import java.util.List;

public class DraftCategoriesAdapter extends RecyclerView.Adapter<DraftCategoriesAdapter.MyViewHolder> {

    private static final String TAG = "DRAFT_CAT_ADAPTER";
    private Context mContext;
    private List<DraftCategory> myList;

    /**
     * Leaves the list null, so getItemCount returns 0 and no rows are bound.
     */
    public DraftCategoriesAdapter(Context context) {
        this.mContext = context;
    }

    public DraftCategoriesAdapter(Context context, List<DraftCategory> dataList) {
        this.mContext = context;
        this.myList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_draft_category, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {

        final DraftCategory draftCategory = myList.get(i);

        // The counter is one-based: position 0 shows "1." and position 4 shows "5.".
        myViewHolder.textViewCounter.setText((i + 1) + ".");
        myViewHolder.textViewCategoryName.setText(draftCategory.getName());

        // Each bind sets a new listener that captures this row's category, so a recycled row never
        // opens the category it showed before.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "onClick");
                // The static name must be set before the next activity starts.
                Utils.selectedDraftCategoryName = draftCategory.getName();

                // The context must be an Activity, because it is cast in order to finish it;
                // finishing removes this list from the back stack.
                mContext.startActivity(new Intent(mContext, DraftPlayersActivity.class));
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (myList != null ? myList.size() : 0);
    }

    /**
     * Looks up the row's counter and name views once per inflated row, so binding only sets their
     * text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView textViewCounter;
        TextView textViewCategoryName;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            textViewCounter = (TextView) itemView.findViewById(R.id.tv_row_counter);
            textViewCategoryName = (TextView) itemView.findViewById(R.id.tv_row_category_name);
        }
    }
}
