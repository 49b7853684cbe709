package com.selnenia.pslschedule.models;

/**
 * One entry of the home list: a drawable id and its title.
 */
public class HomeView {
    private int icon;
    private String title;

    public HomeView(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
