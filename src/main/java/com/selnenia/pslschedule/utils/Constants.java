/*
 * Fixed user-facing messages for failed requests, missing connectivity and the no-live-match
 * state.
 */
package com.selnenia.pslschedule.utils;

public class Constants {
    public static final String STATUS_FAILED = "Something went wrong, try again.";
    public static final String NO_INTERNET = "No internet connection";
    public static final String CHECK_INTERNET_CONNECTION = "Check your internet connection";
    /**
     * Unlike RESPONSE_UNSUCCESSFUL, which matches STATUS_FAILED word for word, this text also
     * points the user at the internet connection.
     */
    public static final String RESPONSE_NULL ="Something went wrong or you have no internet connection, try again." ;
    public static final String RESPONSE_UNSUCCESSFUL ="Something went wrong, try again." ;
    public static final String NO_LIVE_MATCH = "No live match at the moment";
}
