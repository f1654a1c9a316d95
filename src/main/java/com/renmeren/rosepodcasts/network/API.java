/*
 * Declares the two base addresses, the query pieces for the podcast directory search, the keys
 * used in request bodies, and the Retrofit interface for the podcast server. ServiceGenerator
 * builds Client with API_REST_URL as its base, so the fixed endpoint paths resolve under it.
 * requestPodcast and getPodRssXml can take full addresses instead.
 */
package com.renmeren.rosepodcasts.network;

import com.renmeren.rosepodcasts.network.data.ChannelCollectionResult;
import com.renmeren.rosepodcasts.network.data.ChannelResponseData;
import com.renmeren.rosepodcasts.network.data.NetworkStats;
import com.renmeren.rosepodcasts.network.data.PodFeed;
import com.renmeren.rosepodcasts.network.data.Response;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.SetupSubjectReturnData;
import com.renmeren.rosepodcasts.network.data.SubjectFeedResponse;
import com.renmeren.rosepodcasts.network.data.SubjectResponse;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public class API {
    /**
     * The podcast server and the podcast directory; the settings rose.api.url and
     * rose.directory.url (system properties) point them elsewhere.
     */
    public static final String API_REST_URL = System.getProperty("rose.api.url", "https://api.podservice.example:18081/v2/");
    public static final String APPLE_API_REST_URL = System.getProperty("rose.directory.url", "https://itunes.apple.com/");
    /**
     * PODCAST_SEARCH starts with "&" so it can follow a term written after PARM_BASE, for example
     * "search?term=news&limit=20&entry=podcasts&media=podcast&country=kr".
     */
    public static final String PARM_BASE = "search?term=";
    public static final String PODCAST_SEARCH = "&limit=20&entry=podcasts&media=podcast&country=kr";

    /**
     * Keys for the Map bodies sent to Client; GetPodChannel, for example, fills collectID and
     * roseToken.
     */
    public class Param {
        public static final String data = "data";
        public static final String countryID = "countryID";
        public static final String genreID = "genreID";
        public static final String searchText = "searchText";
        public static final String collectID = "collectID";
        public static final String roseToken = "roseToken";
    }

    /**
     * Each method returns an unstarted Call, which ServiceGenerator.request enqueues. Map
     * parameters become the request body through the converter of the chosen build type.
     */
    public interface Client {
        @POST("rest/rose/IF_ROSEPODCAST_001")
        Call<SubjectResponse> requestPodSubject(@Body Map<String, String> param);

        @POST("rest/rose/IF_ROSEPODCAST_002")
        Call<SubjectFeedResponse> requestPodSubjectFeed(@Body Map<String, String> param);

        /**
         * Unlike the other endpoints, this body maps its keys to lists of Results.
         */
        @POST("rest/rose/IF_ROSEPODCAST_003")
        Call<NetworkStats> requestPodSearch(@Body Map<String, ArrayList<Results>> param);

        @POST("rest/rose/IF_ROSEPODCAST_004")
        Call<ChannelResponseData> requestPodCollectionUrl(@Body Map<String, String> param);

        @POST("rest/rose/IF_ROSEPODCAST_005")
        Call<ChannelCollectionResult> requestPodChannel(@Body Map<String, String> param);

        @POST("rest/rose/IF_ROSEPODCAST_006")
        Call<NetworkStats> requestPodCollectionSend(@Body Map<String, String> param);

        @POST("rest/rose/IF_ROSEPODCAST_007")
        Call<SubjectFeedResponse> requestPodTopCharts(@Body Map<String, String> param);

        @POST
        Call<Response> requestPodcast(@Url String param);

        @POST("rest/rose/IF_ROSEPODCAST_009")
        Call<SetupSubjectReturnData> requestCountryCode(@Body Map<String, String> param);

        /**
         * With encoded = true, slashes in path are not escaped, so a full feed URL given as path
         * replaces the base address when Retrofit resolves it.
         */
        @GET ("{path}" )
        Call<PodFeed> getPodRssXml(@Path(value = "path", encoded = true) String path);
    }
}
