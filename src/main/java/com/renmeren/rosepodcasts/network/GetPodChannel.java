/*
 * Fetches channel details for a bookmarked collection and hands them to a listener tagged with the
 * caller's position. Ids containing "http" are fetched as RSS XML and reduced to artwork URLs,
 * while other ids go to the server's channel endpoint as JSON. Both paths are asynchronous, and
 * the listener is called only on an HTTP 200 reply.
 */
package com.renmeren.rosepodcasts.network;

import android.content.Context;

import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionData;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionResult;
import com.renmeren.rosepodcasts.network.data.PodFeed;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class GetPodChannel {
    /**
     * The collection id must be non-null, because contains runs before any try block. pPosition is
     * passed through unchanged so the caller can match the result to its item.
     */
    public void getPodChannel(Context pContext, int pPosition,Bookmark collection, onFinishListener pListener){
        // Collections identified by a URL are read directly from their RSS feed
        if(collection.getCollection_id().contains("http")){
            getPostCollectionXml(pContext, pPosition, collection, pListener);
            return;
        }
        API.Client client = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        HashMap<String, String> podMap = new HashMap<>();
        podMap.put(API.Param.collectID, collection.getCollection_id());
        // The request body carries the collection id and the stored rose token under the API.Param
        // keys.
        podMap.put(API.Param.roseToken, Provider.getRoseToken(pContext));

        Call<ChannelCollectionResult> call = client.requestPodChannel(podMap);
        try {
            // The catch covers only exceptions thrown while enqueuing; the callbacks run later,
            // outside this try.
            ServiceGenerator.request(call, pContext,new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    // RequestEvent calls onResponse only for code 200, so the body is cast to the
                    // type this call was declared with.
                    ChannelCollectionResult result = (ChannelCollectionResult) response.body();
                    ChannelCollectionData channel = result.getData();
                    if (pListener != null) pListener.onFinish(pPosition, channel);
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onTotalError(int code, String message) {

                }
            }));
        } catch (NullPointerException e){

        }
    }

    private void getPostCollectionXml(Context pContext, int pPosition,Bookmark collection, onFinishListener pListener){
        // The whole collection id is passed as the encoded path, so a full feed URL replaces the
        // server base URL.
        Call<PodFeed> call = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.XML).getPodRssXml(collection.getCollection_id());
        try {
            ServiceGenerator.request(call, pContext,new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    PodFeed feed = (PodFeed) response.body();
                    String imageUrl;
                    // Prefers the feed's image URL and falls back to getImageTuneUrl, then uses
                    // that one URL for both artwork sizes; no other channel field is set.
                    if(feed.getImageUrl() != null){
                        imageUrl = feed.getImageUrl();
                    }else {
                        imageUrl = feed.getImageTuneUrl();
                    }
                    ChannelCollectionData channel = new ChannelCollectionData();
                    channel.setArtworkUrl100(imageUrl);
                    channel.setArtworkUrl600(imageUrl);

                    if (pListener != null) pListener.onFinish(pPosition, channel);
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onTotalError(int code, String message) {

                }
            }));


        } catch (NullPointerException e){

        }
    }

    public interface onFinishListener {
        public void onFinish(int pPosition, ChannelCollectionData channel);
    }
}
