package com.selnenia.pslschedule.models;

/**
 * A built-in team row: a logo and the team's full name.
 */
public class TeamOffline {
    private int logo;
    private String name;

    public TeamOffline(int logo, String name) {
        this.logo = logo;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
