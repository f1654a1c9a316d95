package com.renmeren.audio;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;

// The player's audio service, as this app calls it; each app names itself by a string such as "POD".
interface IRoseAudioPlaybackService {
    String currentAudioPlay();
    void setMedia(String app);
    void setDataSource(String app, String url, int pos);
    void play(String app);
    void pause(String app);
    void stop(String app);
    boolean isPlaying(String app);
    long position(String app);
    long duration(String app);
    void seek(String app, long pos);
    String getAudioTrackInfo(String app);
    RoseAudioItem getAudioData();
    void setMediaState(String app, in CurrentStateItem item);
    CurrentStateItem getMediaState();
    void registerCallback(IRoseAudioCallback callback);
    void removeCallback(String app);
}
