/*
 * Wraps one private SharedPreferences file to read and write the API base URL, three live-link
 * strings and an update-notification flag. Each getter returns a fixed default when its key was
 * never written: an empty string for the live-link values, false for the flag and a built-in
 * address for the base URL. Each setter opens its own editor and commits with apply(), so the
 * change is visible in memory at once and written to disk asynchronously, with no failure reported
 * to the caller.
 */
package com.selnenia.pslschedule.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefs {
    private static final String PSL_LIVE_STORE_URL_KEY = "store_url";
    private static final String PSL_LIVE_ICON_URL_KEY = "icon_url";
    private static final String PSL_LIVE_TEXT_KEY = "psl_text";
    private Context mContext;
    private SharedPreferences mPreferences;
    private static final String UPDATE_NOTIFICATION_KEY = "update_notification";

    public MySharedPrefs(Context context) {
        mContext = context;
        // Every instance that opens this file name with MODE_PRIVATE reads and writes the same
        // stored values, which only this app can access.
        mPreferences = mContext.getSharedPreferences("PSL_SCHEDULE_FRAME_PREF", Context.MODE_PRIVATE);
    }

    private static final String BASE_URL_KEY = "base_url";

    public String getBaseUrl() {
        return mPreferences.getString(BASE_URL_KEY, "http://schedule-api.example/");
    }

    public void setBaseUrl(String url) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(BASE_URL_KEY, url);
        editor.apply();
    }

    public String getPslLiveStoreUrl() {
        return mPreferences.getString(PSL_LIVE_STORE_URL_KEY, "");
    }

    public void setPslLiveStoreUrl(String url) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PSL_LIVE_STORE_URL_KEY, url);
        editor.apply();
    }

    public String getPslLiveIconUrl() {
        return mPreferences.getString(PSL_LIVE_ICON_URL_KEY, "");
    }

    public void setPslLiveIconUrl(String url) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PSL_LIVE_ICON_URL_KEY, url);
        editor.apply();
    }

    public String getPslLiveText() {
        return mPreferences.getString(PSL_LIVE_TEXT_KEY, "");
    }

    public void setPslLiveText(String pslLiveText) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PSL_LIVE_TEXT_KEY, pslLiveText);
        editor.apply();
    }

    public boolean isUpdateNotificationShown() {
        // Returns false until setUpdateNotificationShown stores a value, so a fresh install reads
        // it as not yet shown.
        return mPreferences.getBoolean(UPDATE_NOTIFICATION_KEY, false);
    }

    public void setUpdateNotificationShown(boolean shown) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(UPDATE_NOTIFICATION_KEY, shown);
        editor.apply();
    }
}
