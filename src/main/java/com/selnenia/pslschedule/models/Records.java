/*
 * Holds one entry of five values, two ints (image, teamFlag) and three strings, with only the
 * default constructor, so the ints start at 0 and the strings at null until their setters run.
 */
package com.selnenia.pslschedule.models;

public class Records {
    private int image;
    private int teamFlag;
    private String playerName;
    /**
     * A String rather than a count, so no arithmetic is done on it here.
     */
    private String matches;
    private String record;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getTeamFlag() {
        return teamFlag;
    }

    public void setTeamFlag(int teamFlag) {
        this.teamFlag = teamFlag;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getMatches() {
        return matches;
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
