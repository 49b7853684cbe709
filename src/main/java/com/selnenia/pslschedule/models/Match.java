/*
 * Gson model of the fixture list. status tells whether the request worked, and data holds one Data
 * per match with both team names and scores, stadium, year, start time, played flag, result text
 * and winner. Every match field is a String, numbers included, so callers compare or parse them as
 * text.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fixture list. done is "1" for a played match; time is a UTC clock time like "02:30 PM".
 */
public class Match {
    /**
     * If the key is absent from the JSON, this stays false, the default of a boolean field.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public boolean getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Gson fills only the fields whose key is present; any other field stays null.
     */
    public class Data {

        @SerializedName("match_num")
        @Expose
        private String matchNum;
        @SerializedName("tname1")
        @Expose
        private String tname1;
        @SerializedName("tname2")
        @Expose
        private String tname2;
        /**
         * Scores are kept as sent, with no parsing here.
         */
        @SerializedName("t1score")
        @Expose
        private String t1score;
        @SerializedName("t2score")
        @Expose
        private String t2score;
        @SerializedName("stadium")
        @Expose
        private String stadium;
        @SerializedName("year")
        @Expose
        private String year;
        @SerializedName("time")
        @Expose
        private String time;
        /**
         * Compared as a string, because done is not a boolean.
         */
        @SerializedName("done")
        @Expose
        private String done;
        @SerializedName("result")
        @Expose
        private String result;
        /**
         * Maps the JSON key "won_team".
         */
        @SerializedName("won_team")
        @Expose
        private String wonTeam;

        public String getMatchNum() {
            return matchNum;
        }

        public String getTname1() {
            return tname1;
        }

        public String getTname2() {
            return tname2;
        }

        public String getT1score() {
            return t1score;
        }

        public String getT2score() {
            return t2score;
        }

        public String getStadium() {
            return stadium;
        }

        public String getYear() {
            return year;
        }

        public String getTime() {
            return time;
        }

        public String getDone() {
            return done;
        }

        public String getResult() {
            return result;
        }

        public String getWonTeam() {
            return wonTeam;
        }
    }
}
