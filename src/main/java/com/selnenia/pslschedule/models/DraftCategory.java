package com.selnenia.pslschedule.models;

/**
 * A built-in draft category row: an image and the category name sent to the players request.
 */
public class DraftCategory {
    private int image;
    private String name;

    public DraftCategory(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
