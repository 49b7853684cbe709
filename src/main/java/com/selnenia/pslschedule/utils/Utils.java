/*
 * Bundles a connectivity check, show and hide of an offline message with its button, name-to-logo
 * and name-to-abbreviation lookups, and an image share chooser. The lookups are static chains of
 * equals tests over the six name constants. A picked team or draft category travels between
 * screens in the static fields, not in Intent extras.
 */
package com.selnenia.pslschedule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnenia.pslschedule.R;

import java.io.File;

/**
 * Shared helpers. The static fields carry a selection from one screen to the next; the team-name
 * constants are the names the API uses, so logos and short names are found by exact match.
 */
public class Utils {

    /**
     * Written when a list row is tapped. Being static, the value is shared by every screen and
     * lasts only as long as the app process.
     */
    public static String selectedDraftCategoryName;
    public static String selectedTeamName;
    public static int navItemPosition;

    public static final String islamabad_united = "Islamabad United";
    public static final String karachi_kings = "Karachi Kings";
    public static final String lahore_qalandars = "Lahore Qalandars";
    public static final String multan_sultans = "Multan Sultans";
    public static final String peshawar_zalmi = "Peshawar Zalmi";
    public static final String quetta_galdiators = "Quetta Gladiators";

    private Context mContext;

    public Utils(Context context) {
        mContext = context;
    }

    /**
     * True only when an active network exists and reports connected. With no active network the
     * info is null, so the result is false.
     */
    public boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the message together with its button; hideNoInternetMessage undoes both.
     */
    public void showNoInternetMessage(TextView textView, Button button, String message) {
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    public void hideNoInternetMessage(TextView textView, Button button) {
        textView.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    /**
     * Any name other than the six teams gets the placeholder flag, so Picasso never gets 0.
     */
    public static int getTeamLogo(String name) {
        // equals is called on the constant, so a null name falls through to the placeholder
        // without throwing.
        if (islamabad_united.equals(name)) {
            return R.drawable.logo_islamabad_united;
        } else if (karachi_kings.equals(name)) {
            return R.drawable.logo_karachi_kings;
        } else if (lahore_qalandars.equals(name)) {
            return R.drawable.logo_lahore_qalandars;
        } else if (multan_sultans.equals(name)) {
            return R.drawable.logo_multan_sultans;
        } else if (peshawar_zalmi.equals(name)) {
            return R.drawable.logo_peshawar_zalmi;
        } else if (quetta_galdiators.equals(name)) {
            return R.drawable.logo_quetta_gladiators;
        }
        return R.drawable.placeholder_flag;
    }

    /**
     * Each constant maps to two capitals, for example karachi_kings to "KK". Any other name, null
     * included, is returned as it came.
     */
    public static String getTeamShortName(String name) {
        if (islamabad_united.equals(name)) {
            return "IU";
        } else if (karachi_kings.equals(name)) {
            return "KK";
        } else if (lahore_qalandars.equals(name)) {
            return "LQ";
        } else if (multan_sultans.equals(name)) {
            return "MS";
        } else if (peshawar_zalmi.equals(name)) {
            return "PZ";
        } else if (quetta_galdiators.equals(name)) {
            return "QG";
        }
        return name;
    }

    public static void onSharePicture(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
