package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Players of one draft category. Here status is the string "success" when the request worked,
 * not a boolean as in the other list responses. img is a path relative to the base URL.
 */
public class DraftPlayer {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public String getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public class Data {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("team_name")
        @Expose
        private String teamname;
        @SerializedName("img")
        @Expose
        private String img;

        public String getName() {
            return name;
        }

        public String getTeamname() {
            return teamname;
        }

        public String getImg() {
            return img;
        }
    }
}
