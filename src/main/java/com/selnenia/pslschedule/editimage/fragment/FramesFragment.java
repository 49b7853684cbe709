/*
 * Builds the frame picker the same way as the cap picker. onCreateView reads the file names in the
 * "frames" asset folder, keeps each as a Frames.Data with the path "frames/<name>", and passes the
 * list to FrameAdapter. A choice comes back through selectedStickerItem, which casts the host to
 * EditImageActivity and calls setFrame, so the host has to be that activity.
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
import com.selnenia.pslschedule.editimage.adapter.FrameAdapter;
import com.selnenia.pslschedule.models.Frames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the frame pictures in the assets folder "frames/". A tap puts the chosen
 * frame on the photo in EditImageActivity.
 */
public class FramesFragment extends Fragment {

    private static final String ASSET_FOLDER = "frames";

    private RecyclerView mRecyclerView;
    private FrameAdapter mFrameAdapter;
    private List<Frames.Data> mList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_overlays);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // mList outlives the view, and onCreateView runs on every view rebuild; without the clear,
        // each rebuild would add all frames again.
        mList.clear();
        try {
            // Asset names come without their folder, hence the prefix; EditImageActivity opens
            // exactly this string from the assets.
            for (String name : getActivity().getAssets().list(ASSET_FOLDER)) {
                mList.add(new Frames.Data(ASSET_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            // On failure the list stays empty and no frames are offered.
            e.printStackTrace();
        }

        mFrameAdapter = new FrameAdapter(this, mList);
        mRecyclerView.setAdapter(mFrameAdapter);
        return view;
    }

    /**
     * Called by FrameAdapter with an asset path (first two items) or a URL (the rest).
     */
    public void selectedStickerItem(String path, int position) {
        ((EditImageActivity) getActivity()).setFrame(path);
    }
}
