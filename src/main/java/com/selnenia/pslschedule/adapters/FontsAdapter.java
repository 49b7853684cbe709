package com.selnenia.pslschedule.adapters;

import android.view.LayoutInflater;

import com.selnenia.pslschedule.extras.Utils.FontProvider;

/**
 * Holds a FontProvider and a LayoutInflater as private fields.
 */
public class FontsAdapter {

    private FontProvider fontProvider;
    private LayoutInflater inflater;

}
