/*
 * Builds an ApiService against a base URL kept in shared preferences, seeding that preference with
 * BASE_URL when it is empty.
 */
package com.selnenia.pslschedule.services;

import android.content.Context;
import android.util.Log;

import com.selnenia.pslschedule.utils.MySharedPrefs;

public class ApiUtils {
    public static final String BASE_URL = "http://api-host.example/";
    private static final String API_URL = "http://api-host.example/api/";

    public static ApiService getApiService(Context context) {
        MySharedPrefs prefs = new MySharedPrefs(context);
        if(prefs.getBaseUrl().equals("")) {
            prefs.setBaseUrl(BASE_URL);
        }
        String url = prefs.getBaseUrl() + "api/";
        Log.d("MAIN_ACTIVITY", "api: " + url);
        // The shared static client is cleared before getClient, on every call.
        RetrofitClient.retrofit = null;
        return RetrofitClient.getClient(url).create(ApiService.class);
    }
}
