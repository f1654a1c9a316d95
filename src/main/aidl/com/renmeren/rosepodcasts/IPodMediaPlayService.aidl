package com.renmeren.rosepodcasts;

import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;

// The podcast playback service that PodMediaPlayService.ServiceStub serves.
interface IPodMediaPlayService {
    boolean isPlaying();
    void stop();
    void pause();
    void play();
    void pause_play();
    void prev();
    void next();
    void setOpenPlayList(in List<RssFeedData> arr, int position);
    boolean setSubScribeItem(in Results channel);
    void addPlayList(in RssFeedData data);
    long position();
    long duration();
    long seek(long pos);
    int currentPlayPosition();
    int getBuf();
    RssFeedData getCurrentPlayPod();
    String currentPlayTitle();
    String getTrackInfo();
    List<RssFeedData> getPlayList();
    List<Results> getSubScribeList();
    boolean getSubScribeitem(in Results data);
}
