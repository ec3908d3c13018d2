/*
 * Describes the leaderboard and session-detail endpoints for Retrofit, which turns each method
 * into an HTTP GET. The returned Call does nothing until the caller executes or enqueues it. Fixed
 * parameters sit in the paths and the rest are query parameters.
 */
package net.bridevex.ski.datav2.network.service;

import java.util.List;

import net.bridevex.ski.datav2.network.model.MyPositionScoreBean;
import net.bridevex.ski.datav2.network.model.ResortScoreBean;
import net.bridevex.ski.datav2.network.model.TribeScoreBean;
import net.bridevex.ski.datav2.network.model.UserScoreBean;
import net.bridevex.ski.datav2.network.model.session.SessionBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LeaderboardService {

    /**
     * per_page=100 is fixed in the path and the query parameters are added after it. Retrofit
     * leaves out a query whose value is null, so a null localeLeaderboard or userAddress sends no
     * filter, while radius, an int, is always sent.
     */
    @GET("api/v1/leaderboard?per_page=100")
    Call<List<UserScoreBean>> getUsersLeaderboard(@Query("type") String leaderboardType, @Query("local") Boolean localeLeaderboard, @Query("location") String userAddress, @Query("radius") int userRegion);


    /**
     * The level and age bounds are boxed Integers, so passing null leaves that bound out of the
     * request.
     */
    @GET("api/v1/leaderboard/my_position")
    Call<MyPositionScoreBean> getUserLeaderboardPosition(@Query("type") String leaderboardType, @Query("local") Boolean localeLeaderboard, @Query("gender") String userGender,
                                                         @Query("level_min") Integer skiLevelMin, @Query("level_max") Integer skiLevelMax,
                                                         @Query("age_min") Integer ageMin, @Query("age_max") Integer ageMax,
                                                         @Query("location") String userAddress);

    @GET("api/v1/leaderboard?type=resorts&per_page=100")
    Call<List<ResortScoreBean>> getResortsLeaderboard();

    @GET("api/v1/leaderboard?type=tribes&per_page=100")
    Call<List<TribeScoreBean>> getTribesLeaderboard();

    /**
     * sessionId is URL-encoded into the path segment.
     */
    @GET("api/v1/sessions/{session_id}")
    Call<SessionBean> getSessionDetails(@Path("session_id") String sessionId);

}
