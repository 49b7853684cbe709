/*
 * Maps a live-match JSON response onto Java objects for Gson: the outer object carries a status
 * string and one nested Data object with the match fields. Each field is bound to its JSON key
 * through @SerializedName, so Gson reads and writes that key no matter what the Java field is
 * called. Every value, numbers included, is kept as a String, so any arithmetic or formatting
 * happens in callers. A key that is absent from the JSON leaves its field null.
 */
package com.selnenia.pslschedule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveMatch {
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A single object rather than a list; null when the "data" key is missing or is JSON null.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so code outside LiveMatch can create one only through an existing
     * instance, as in liveMatch.new Data().
     */
    public class Data {

        /**
         * JSON keys match case-sensitively, so "Date" and "TimeLocal" bind only to those exact
         * capitalised keys.
         */
        @SerializedName("Date")
        @Expose
        private String Date;
        @SerializedName("TimeLocal")
        @Expose
        private String TimeLocal;
        /**
         * Kept as raw text; nothing in this class checks it or reacts to it.
         */
        @SerializedName("error")
        @Expose
        private String error;
        /**
         * Read from the nested object's own "status" key, separate from the outer LiveMatch
         * status.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("info_overview")
        @Expose
        private String infoOverview;
        /**
         * Fields ending in 1 and 2 come in parallel sets, and this class never links the members
         * of a pair.
         */
        @SerializedName("team_name1")
        @Expose
        private String teamName1;
        @SerializedName("team_name2")
        @Expose
        private String teamName2;
        @SerializedName("t1img")
        @Expose
        private String t1img;
        @SerializedName("t2img")
        @Expose
        private String t2img;
        /**
         * score, score1 and score2 are three independent strings; none is computed from the others
         * here.
         */
        @SerializedName("score")
        @Expose
        private String score;
        @SerializedName("score1")
        @Expose
        private String score1;
        @SerializedName("score2")
        @Expose
        private String score2;
        @SerializedName("cscore_notes_game")
        @Expose
        private String cscoreNotesGame;
        @SerializedName("groundTime")
        @Expose
        private String groundTime;
        /**
         * The key "5rr" starts with a digit, so it cannot be a Java field name; the annotation
         * binds it to last5Overs, and renaming the field is safe as long as the annotation stays.
         */
        @SerializedName("5rr")
        @Expose
        private String last5Overs;
        @SerializedName("rrr")
        @Expose
        private String rrr;
        /**
         * Kept as text, so a caller that computes with it must parse it, e.g.
         * Double.parseDouble("7.50") gives 7.5, and a missing key gives null, which makes
         * parseDouble throw.
         */
        @SerializedName("crr")
        @Expose
        private String crr;
        @SerializedName("current_partnership")
        @Expose
        private String currentPartnership;
        /**
         * The JSON key "last_bat" and the field name lastBatsman differ, so searches by key must
         * use the annotation value.
         */
        @SerializedName("last_bat")
        @Expose
        private String lastBatsman;
        /**
         * The capitalised key "FoW" maps to FoWs; a lowercase "fow" in the JSON would not bind.
         */
        @SerializedName("FoW")
        @Expose
        private String FoWs;
        /**
         * batsMan1 and the five fields after it form one group, mirrored by batsMan2 with suffix
         * 2; supporting a third would need new fields, since no array is used.
         */
        @SerializedName("batsMan1")
        @Expose
        private String batsMan1;
        @SerializedName("batr1")
        @Expose
        private String batr1;
        @SerializedName("batb1")
        @Expose
        private String batb1;
        @SerializedName("bat4s1")
        @Expose
        private String bat4s1;
        @SerializedName("bat6s1")
        @Expose
        private String bat6s1;
        @SerializedName("batSR1")
        @Expose
        private String batSR1;
        @SerializedName("batsMan2")
        @Expose
        private String batsMan2;
        @SerializedName("batr2")
        @Expose
        private String batr2;
        @SerializedName("batb2")
        @Expose
        private String batb2;
        @SerializedName("bat4s2")
        @Expose
        private String bat4s2;
        @SerializedName("bat6s2")
        @Expose
        private String bat6s2;
        @SerializedName("batSR2")
        @Expose
        private String batSR2;
        /**
         * bowler1 and the five fields after it form one group, mirrored by the bowler2 group; both
         * follow the same numbered pattern as the batting groups.
         */
        @SerializedName("bowler1")
        @Expose
        private String bowler1;
        @SerializedName("ballo1")
        @Expose
        private String ballo1;
        @SerializedName("ballr1")
        @Expose
        private String ballr1;
        @SerializedName("ballm1")
        @Expose
        private String ballm1;
        @SerializedName("ballw1")
        @Expose
        private String ballw1;
        @SerializedName("ballecon1")
        @Expose
        private String ballecon1;
        @SerializedName("bowler2")
        @Expose
        private String bowler2;
        @SerializedName("ballo2")
        @Expose
        private String ballo2;
        @SerializedName("ballr2")
        @Expose
        private String ballr2;
        @SerializedName("ballm2")
        @Expose
        private String ballm2;
        @SerializedName("ballw2")
        @Expose
        private String ballw2;
        @SerializedName("ballecon2")
        @Expose
        private String ballecon2;

        /**
         * Returns the string exactly as received; no date parsing or time-zone handling happens
         * here.
         */
        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            // Assigned without "this" because the parameter name differs from the capitalised
            // field name only in case.
            Date = date;
        }

        public String getTimeLocal() {
            return TimeLocal;
        }

        public void setTimeLocal(String timeLocal) {
            TimeLocal = timeLocal;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInfoOverview() {
            return infoOverview;
        }

        public void setInfoOverview(String infoOverview) {
            this.infoOverview = infoOverview;
        }

        public String getTeamName1() {
            return teamName1;
        }

        public void setTeamName1(String teamName1) {
            this.teamName1 = teamName1;
        }

        public String getTeamName2() {
            return teamName2;
        }

        public void setTeamName2(String teamName2) {
            this.teamName2 = teamName2;
        }

        public String getT1img() {
            return t1img;
        }

        public void setT1img(String t1img) {
            this.t1img = t1img;
        }

        public String getT2img() {
            return t2img;
        }

        public void setT2img(String t2img) {
            this.t2img = t2img;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScore1() {
            return score1;
        }

        public void setScore1(String score1) {
            this.score1 = score1;
        }

        public String getScore2() {
            return score2;
        }

        public void setScore2(String score2) {
            this.score2 = score2;
        }

        public String getCscoreNotesGame() {
            return cscoreNotesGame;
        }

        public void setCscoreNotesGame(String cscoreNotesGame) {
            this.cscoreNotesGame = cscoreNotesGame;
        }

        public String getGroundTime() {
            return groundTime;
        }

        public void setGroundTime(String groundTime) {
            this.groundTime = groundTime;
        }

        public String getLast5Overs() {
            return last5Overs;
        }

        public void setLast5Overs(String last5Overs) {
            this.last5Overs = last5Overs;
        }

        public String getRrr() {
            return rrr;
        }

        public void setRrr(String rrr) {
            this.rrr = rrr;
        }

        public String getCrr() {
            return crr;
        }

        public void setCrr(String crr) {
            this.crr = crr;
        }

        public String getCurrentPartnership() {
            return currentPartnership;
        }

        public void setCurrentPartnership(String currentPartnership) {
            this.currentPartnership = currentPartnership;
        }

        public String getLastBatsman() {
            return lastBatsman;
        }

        public void setLastBatsman(String lastBatsman) {
            this.lastBatsman = lastBatsman;
        }

        public String getFoWs() {
            return FoWs;
        }

        public void setFoWs(String foWs) {
            // Same case-only difference between parameter and field as in setDate, so no "this" is
            // needed.
            FoWs = foWs;
        }

        public String getBatsMan1() {
            return batsMan1;
        }

        public void setBatsMan1(String batsMan1) {
            this.batsMan1 = batsMan1;
        }

        public String getBatr1() {
            return batr1;
        }

        public void setBatr1(String batr1) {
            this.batr1 = batr1;
        }

        public String getBatb1() {
            return batb1;
        }

        public void setBatb1(String batb1) {
            this.batb1 = batb1;
        }

        public String getBat4s1() {
            return bat4s1;
        }

        public void setBat4s1(String bat4s1) {
            this.bat4s1 = bat4s1;
        }

        public String getBat6s1() {
            return bat6s1;
        }

        public void setBat6s1(String bat6s1) {
            this.bat6s1 = bat6s1;
        }

        public String getBatSR1() {
            return batSR1;
        }

        public void setBatSR1(String batSR1) {
            this.batSR1 = batSR1;
        }

        public String getBatsMan2() {
            return batsMan2;
        }

        public void setBatsMan2(String batsMan2) {
            this.batsMan2 = batsMan2;
        }

        public String getBatr2() {
            return batr2;
        }

        public void setBatr2(String batr2) {
            this.batr2 = batr2;
        }

        public String getBatb2() {
            return batb2;
        }

        public void setBatb2(String batb2) {
            this.batb2 = batb2;
        }

        public String getBat4s2() {
            return bat4s2;
        }

        public void setBat4s2(String bat4s2) {
            this.bat4s2 = bat4s2;
        }

        public String getBat6s2() {
            return bat6s2;
        }

        public void setBat6s2(String bat6s2) {
            this.bat6s2 = bat6s2;
        }

        public String getBatSR2() {
            return batSR2;
        }

        public void setBatSR2(String batSR2) {
            this.batSR2 = batSR2;
        }

        public String getBowler1() {
            return bowler1;
        }

        public void setBowler1(String bowler1) {
            this.bowler1 = bowler1;
        }

        public String getBallo1() {
            return ballo1;
        }

        public void setBallo1(String ballo1) {
            this.ballo1 = ballo1;
        }

        public String getBallr1() {
            return ballr1;
        }

        public void setBallr1(String ballr1) {
            this.ballr1 = ballr1;
        }

        public String getBallm1() {
            return ballm1;
        }

        public void setBallm1(String ballm1) {
            this.ballm1 = ballm1;
        }

        public String getBallw1() {
            return ballw1;
        }

        public void setBallw1(String ballw1) {
            this.ballw1 = ballw1;
        }

        public String getBallecon1() {
            return ballecon1;
        }

        public void setBallecon1(String ballecon1) {
            this.ballecon1 = ballecon1;
        }

        /**
         * The accessors for the second group mirror the first one for one, down to the end of the
         * class.
         */
        public String getBowler2() {
            return bowler2;
        }

        public void setBowler2(String bowler2) {
            this.bowler2 = bowler2;
        }

        public String getBallo2() {
            return ballo2;
        }

        public void setBallo2(String ballo2) {
            this.ballo2 = ballo2;
        }

        public String getBallr2() {
            return ballr2;
        }

        public void setBallr2(String ballr2) {
            this.ballr2 = ballr2;
        }

        public String getBallm2() {
            return ballm2;
        }

        public void setBallm2(String ballm2) {
            this.ballm2 = ballm2;
        }

        public String getBallw2() {
            return ballw2;
        }

        public void setBallw2(String ballw2) {
            this.ballw2 = ballw2;
        }

        public String getBallecon2() {
            return ballecon2;
        }

        public void setBallecon2(String ballecon2) {
            this.ballecon2 = ballecon2;
        }
    }
}
