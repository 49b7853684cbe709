/*
 * Builds the cap picker. onCreateView lists the file names in the "caps" asset folder, turns each
 * into a Frames.Data holding "caps/<name>", and gives the list to CapsAdapter. The adapter calls
 * selectedStickerItem, which hands the path to EditImageActivity.setCap, so the fragment must sit
 * in that activity for the cast to work.
 */
package com.selnenia.pslschedule.editimage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnenia.pslschedule.R;
import com.selnenia.pslschedule.editimage.EditImageActivity;
import com.selnenia.pslschedule.editimage.adapter.CapsAdapter;
import com.selnenia.pslschedule.models.Frames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the cap pictures in the assets folder "caps/". A tap puts the chosen
 * cap on the photo in EditImageActivity.
 */
public class CapsFragment extends Fragment {

    private static final String ASSET_FOLDER = "caps";

    private RecyclerView mRecyclerView;
    private CapsAdapter mCapsAdapter;
    private List<Frames.Data> mList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_overlays);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // onCreateView runs again each time the view is rebuilt, while mList lives on with the
        // fragment; clearing it stops every asset from being listed twice.
        mList.clear();
        try {
            // list gives bare names, so the folder is prefixed to form the path that
            // getAssets().open expects. An empty folder gives an empty list.
            for (String name : getActivity().getAssets().list(ASSET_FOLDER)) {
                mList.add(new Frames.Data(ASSET_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            // If listing fails, the list stays empty and no caps are offered.
            e.printStackTrace();
        }

        mCapsAdapter = new CapsAdapter(this, mList);
        mRecyclerView.setAdapter(mCapsAdapter);
        return view;
    }

    /**
     * Called by CapsAdapter with an asset path (first two items) or a URL (the rest).
     */
    public void selectedStickerItem(String path, int position) {
        ((EditImageActivity) getActivity()).setCap(path);
    }
}
