/*
 * Maps the teams response with Gson into a status flag and a list of entries, each holding
 * team_name and logo read from those JSON keys.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All teams of the league.
 */
public class Team {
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

    public class Data {

        /**
         * Only an exact, case-sensitive match with a Utils constant gets a local logo or short
         * name from Utils.
         */
        @SerializedName("team_name")
        @Expose
        private String teamName;
        @SerializedName("logo")
        @Expose
        private String logo;

        public String getTeamName() {
            return teamName;
        }

        public String getLogo() {
            return logo;
        }
    }
}
