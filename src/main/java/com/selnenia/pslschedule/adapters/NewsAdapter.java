/*
 * Shows news items as rows of image and title; tapping a row opens the item's web link in whatever
 * app handles a view intent. onCreateViewHolder inflates a row and looks up its views,
 * onBindViewHolder fills it and sets its click listener, and getItemCount returns zero while no
 * list was given.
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

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.models.News;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private static final String TAG = "NEWS_ADAPTER";

    private Context mContext;
    /**
     * Null after the one-argument constructor, so no rows are shown.
     */
    private List<News.Data> myList;

    public NewsAdapter(Context context) {
        mContext = context;
    }

    public NewsAdapter(Context context, List<News.Data> list) {
        mContext = context;
        myList = list;
    }

    @NonNull
    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_news, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.MyViewHolder myViewHolder, int i) {
        // Declared final so the click listener below can capture this row's item.
        final News.Data news = myList.get(i);

        Picasso.get().load(news.getImgurl()).placeholder(R.drawable.placeholder_ground).into(myViewHolder.imageViewNews);
        myViewHolder.textViewTitle.setText(news.getTitle());

        // Setting the listener on every bind replaces the one left from the row's previous item,
        // so a recycled row opens its current link.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getWeblink()));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageViewNews;
        TextView textViewTitle, textViewDetails;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageViewNews = itemView.findViewById(R.id.iv_row_news_image);
            textViewTitle = itemView.findViewById(R.id.tv_row_news_title);
            textViewDetails = itemView.findViewById(R.id.tv_row_news_detail);
        }
    }
}
