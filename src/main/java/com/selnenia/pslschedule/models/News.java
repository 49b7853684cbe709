/*
 * Maps the news response with Gson into a status flag and a list of entries. Each entry is filled
 * by name from the JSON keys title, img_url and web_link. Keys missing from the JSON leave their
 * fields at Java defaults.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * News items, each with a full image URL and a link to the story.
 */
public class News {
    /**
     * False when the key is missing, the default of a primitive boolean.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Null, not empty, when the response has no "data" key, so check it before iterating.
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

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("img_url")
        @Expose
        private String imgurl;
        @SerializedName("web_link")
        @Expose
        private String weblink;

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getWeblink() {
            return weblink;
        }
    }
}
