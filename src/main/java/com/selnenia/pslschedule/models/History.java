/*
 * Holds one entry of five values, an int flag plus winner team name, host, tournament and season
 * strings, all set by the constructor and changeable through setters.
 */
package com.selnenia.pslschedule.models;

public class History {
    private int flag;
    private String winnerTeamName;
    private String host;
    private String tournament;
    private String season;

    /**
     * There is no no-argument constructor, so every instance needs all five values when it is
     * created.
     */
    public History(int flag, String winnerTeamName, String host, String tournament, String season) {
        this.flag = flag;
        this.winnerTeamName = winnerTeamName;
        this.host = host;
        this.tournament = tournament;
        this.season = season;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getWinnerTeamName() {
        return winnerTeamName;
    }

    public void setWinnerTeamName(String winnerTeamName) {
        this.winnerTeamName = winnerTeamName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTournament() {
        return tournament;
    }

    public void setTournament(String tournament) {
        this.tournament = tournament;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
