/*
 * Maps the points-table response with Gson into a status flag and a list of rows, one per team.
 * Each row's eight fields are read by JSON key (team_name, mat, won, lost, tied, nr, points, nrr)
 * and the getters return them unchanged.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row per team, already in table order. Every value is a String, shown as it comes.
 */
public class PointTable {
    /**
     * Stays false when the key is missing, the primitive default.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Null when the response has no "data" key. Gson keeps array order, so row 0 is the first
     * element of the JSON array.
     */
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
         * Utils matches names with exact, case-sensitive equals, so a name gets a local logo or
         * short name only if it is spelled exactly as a Utils constant.
         */
        @SerializedName("team_name")
        @Expose
        private String teamName;
        @SerializedName("mat")
        @Expose
        private String mat;
        @SerializedName("won")
        @Expose
        private String won;
        @SerializedName("lost")
        @Expose
        private String lost;
        @SerializedName("tied")
        @Expose
        private String tied;
        @SerializedName("nr")
        @Expose
        private String nr;
        @SerializedName("points")
        @Expose
        private String points;
        @SerializedName("nrr")
        @Expose
        private String nrr;

        public String getTeamName() {
            return teamName;
        }

        public String getMat() {
            return mat;
        }

        public String getWon() {
            return won;
        }

        public String getLost() {
            return lost;
        }

        public String getTied() {
            return tied;
        }

        public String getNr() {
            return nr;
        }

        public String getPoints() {
            return points;
        }

        public String getNrr() {
            return nrr;
        }
    }
}
