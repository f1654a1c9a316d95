package com.renmeren.rosepodcasts.host;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the player's audio service, a part of the device (another app,
 * com.renmeren.multiscreen.mybox / com.renmeren.audio.RoseAudioPlayService) that the host binds.
 * It makes no sound: it opens each source over HTTP on a thread of its own, as the device streams
 * it, and tells the app's callback that playing started (onPlayStart) or that the source could not
 * be opened (onOpenningError), each item numbered one past the last opened. It keeps the play state
 * and the position's clock; the duration is the one the source names in its Content-Duration
 * header (0 when it names none). complete() is the device's side of a track playing to its end.
 * Positions are in milliseconds, seek takes seconds, as the app calls it.
 */
public class AudioService extends IRoseAudioPlaybackService.Stub {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, IRoseAudioCallback> callbacks = new HashMap<>();
    /** Each source asked for with setDataSource, in order. */
    public final List<String> opened = new ArrayList<>();
    private String app = "";
    private RoseAudioItem item = new RoseAudioItem();
    private int seq;
    private boolean playing;
    private long position;
    private long since;
    private long duration;
    private String trackInfo = "";
    private CurrentStateItem mediaState;

    @Override
    public String currentAudioPlay() {
        return app;
    }

    @Override
    public void setMedia(String app) {
        this.app = app;
    }

    @Override
    public void setDataSource(String app, String url, int pos) {
        this.app = app;
        opened.add(url);
        playing = false;
        RoseAudioItem opening = new RoseAudioItem();
        opening.setnSeq(++seq);
        new Thread(() -> {
            long length = -1;
            String type = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() < 400) {
                    String named = connection.getHeaderField("Content-Duration");
                    length = named == null ? 0 : Long.parseLong(named) * 1000;
                    type = connection.getContentType();
                    try (InputStream in = connection.getInputStream()) {
                        in.readAllBytes();
                    }
                }
            } catch (IOException | NumberFormatException e) {
                length = -1;
            }
            long found = length;
            String info = type;
            main.post(() -> {
                // A later setDataSource has taken this one's place.
                if (opening.getnSeq() != seq) return;
                try {
                    if (found < 0) {
                        opening.setState("error");
                        callback().onOpenningError(app, opening);
                        return;
                    }
                    item = opening;
                    item.setState("play");
                    duration = found;
                    trackInfo = info;
                    position = pos;
                    since = System.currentTimeMillis();
                    playing = true;
                    callback().onPlayStart(app, item);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }).start();
    }

    @Override
    public void play(String app) throws RemoteException {
        if (!playing && item.getnSeq() != 0) {
            since = System.currentTimeMillis();
            playing = true;
            item.setState("play");
            callback().onStateChanged(app, item, true);
        }
    }

    @Override
    public void pause(String app) throws RemoteException {
        if (playing) {
            position = position(app);
            playing = false;
            item.setState("pause");
            callback().onStateChanged(app, item, false);
        }
    }

    @Override
    public void stop(String app) {
        playing = false;
        position = 0;
        item.setState("stop");
    }

    @Override
    public boolean isPlaying(String app) {
        return playing && app.equals(this.app);
    }

    @Override
    public long position(String app) {
        return playing ? position + System.currentTimeMillis() - since : position;
    }

    @Override
    public long duration(String app) {
        return duration;
    }

    @Override
    public void seek(String app, long pos) {
        position = pos * 1000;
        since = System.currentTimeMillis();
    }

    @Override
    public String getAudioTrackInfo(String app) {
        return trackInfo;
    }

    @Override
    public RoseAudioItem getAudioData() {
        return item;
    }

    @Override
    public void setMediaState(String app, CurrentStateItem item) {
        mediaState = item;
    }

    @Override
    public CurrentStateItem getMediaState() {
        return mediaState;
    }

    @Override
    public void registerCallback(IRoseAudioCallback callback) {
        callbacks.put(app, callback);
    }

    @Override
    public void removeCallback(String app) {
        callbacks.remove(app);
    }

    /** The device's side: the playing track has reached its end. */
    public void complete() throws RemoteException {
        position = duration;
        playing = false;
        item.setState("eof");
        callback().onCompletion(app, item);
    }

    private IRoseAudioCallback callback() {
        return callbacks.get(app);
    }
}
