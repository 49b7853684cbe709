/*
 * Maps a team's squad response with Gson into a status flag and a list of players, each with name,
 * role and img read from the same-named JSON keys.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Players of one team. img is a path relative to the base URL.
 */
public class Squad {
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Null when the response has no "data" key; an empty JSON array gives an empty list instead.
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

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("role")
        @Expose
        private String role;
        @SerializedName("img")
        @Expose
        private String img;

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public String getImg() {
            return img;
        }
    }
}
