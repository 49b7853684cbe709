package com.selnenia.pslschedule.models;

/**
 * A built-in ground row: a drawable id, the stadium name and its city.
 */
public class VenueOffline {
    private int image;
    private String name;
    private String city;

    public VenueOffline(int image, String name, String city) {
        this.image = image;
        this.name = name;
        this.city = city;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
