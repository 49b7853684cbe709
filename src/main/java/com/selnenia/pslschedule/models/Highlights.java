/*
 * Gson model of the highlights response. status tells whether the request worked, and data holds
 * one entry per video with teams, match date, year, thumbnail image and video link, all kept as
 * the strings the server sends.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Match highlights of one year. img is a full URL.
 */
public class Highlights {
    /**
     * A missing status key leaves the boolean default, false.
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
     * Fields missing from an item stay null, so each getter can return null.
     */
    public class Data {

        @SerializedName("img")
        @Expose
        private String img;
        @SerializedName("teams_name")
        @Expose
        private String teamsname;
        @SerializedName("match_date")
        @Expose
        private String matchDate;
        /**
         * Maps the JSON key "year"; the field name differs from it.
         */
        @SerializedName("year")
        @Expose
        private String matchyear;
        @SerializedName("video_link")
        @Expose
        private String videoLink;

        public String getImg() {
            return img;
        }

        public String getTeamsname() {
            return teamsname;
        }

        public String getMatchDate() {
            return matchDate;
        }

        public String getMatchyear() {
            return matchyear;
        }

        public String getVideoLink() {
            return videoLink;
        }
    }
}
