/*
 * Retrofit declaration of the app's GET endpoints: fixtures, the live match, teams, team squads,
 * draft players by category, grounds, the point table, highlights by year and news. Paths resolve
 * against the base URL of the Retrofit instance that creates the service. Each @Query argument
 * becomes a query-string parameter, for example team_name=X. Each method returns an unexecuted
 * Call, which the caller runs synchronously or enqueues.
 */
package com.selnenia.pslschedule.services;

import com.selnenia.pslschedule.models.DraftPlayer;
import com.selnenia.pslschedule.models.Highlights;
import com.selnenia.pslschedule.models.LiveMatch;
import com.selnenia.pslschedule.models.Match;
import com.selnenia.pslschedule.models.News;
import com.selnenia.pslschedule.models.PointTable;
import com.selnenia.pslschedule.models.Squad;
import com.selnenia.pslschedule.models.Team;
import com.selnenia.pslschedule.models.Venue;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("Playercategory/getSpecificPlayer")
    Call<DraftPlayer> getDraftPlayers(@Query("category") String category);

    @GET("squad/getSpecific")
    Call<Squad> getTeamSquad(@Query("team_name") String team);

    @GET("fixture/all")
    Call<Match> getAllMatches();

    @GET("live/get")
    Call<LiveMatch> getLiveMatch();

    @GET("Team/all")
    Call<Team> getAllTeams();

    @GET("Grounds/getall")
    Call<Venue> getAllGrounds();

    @GET("pointtable/all")
    Call<PointTable> getPointTable();

    @GET("Highlights/all")
    Call<Highlights> getHighlights(@Query("year") String year);

    @GET("news/all")
    Call<News> getNews();
}
