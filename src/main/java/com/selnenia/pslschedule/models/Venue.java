/*
 * Maps the venues response with Gson into a status flag and a list of grounds, each read from the
 * JSON keys name, city and img.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All grounds of the league.
 */
public class Venue {
    /**
     * False when the key is missing.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Null if "data" is absent from the response, and empty if it is an empty array.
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
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("img")
        @Expose
        private String img;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getImg() {
            return img;
        }
    }
}
