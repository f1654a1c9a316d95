/*
 * Runs podcast playback for the app by sending commands to a separate audio playback service in
 * another package, under the fixed "POD" type key. Commands arrive through three routes: the AIDL
 * stub for bound clients, broadcast actions handled by mIntentReceiver, and remote play requests
 * that load an episode list over the network. The inner RosePlayer holds the episode list, the
 * current index, the channel and the thumbnails, and forwards commands to the remote service.
 * audioCallback receives state, completion and error reports and pushes a fresh state snapshot
 * back after each one. The binding in onCreate completes asynchronously, so audioPlaybackService
 * is null until onServiceConnected runs and again after a disconnect, and most paths do nothing
 * while it is null.
 */
package com.renmeren.rosepodcasts.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.renmeren.audio.IRoseAudioCallback;
import com.renmeren.audio.IRoseAudioPlaybackService;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.RoseAudioItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.IPodMediaPlayService;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.database.RoseWareSharedProvider;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.ChannelResponseData;
import com.renmeren.rosepodcasts.network.data.ChannelResult;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.PodFeed;
import com.renmeren.rosepodcasts.network.data.RemotePlayData;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.network.data.RssRoseFeedData;
import com.renmeren.rosepodcasts.ui.view.ControlPlayView;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PodMediaPlayService extends Service {
    private String TAG = PodMediaPlayService.class.getSimpleName();
    /**
     * Type key passed with each call to the remote audio service; callbacks compare their type
     * argument against it to ignore events belonging to other audio sources.
     */
    private final String POD = "POD";
    /**
     * Intent extra keys shared between this service and the components that exchange playback
     * broadcasts with it.
     */
    public static String POD_PLAYING_ITEM = "current_play_item";
    public static String POD_PLAYING_ITEM_ARR = "current_play_item_arr";
    public static String POD_PLAYING_CHANNEL = "current_play_channel";
    public static String POD_PLAYING_STATE = "current_play_state";
    public static String POD_PLAYING_POSITION = "current_play_position";
    public static String POD_PLAYING_THUMBNAIL = "current_play_thumbnail";

    private Context mContext;
    private AudioManager mAudioManager;
    private RosePlayer mPlayer;
    private IBinder mBinder;
    /**
     * Latest item reported by the remote callbacks. It starts as an empty item so getBuf and
     * getCurrentStateItem have something to read before the first callback arrives.
     */
    private RoseAudioItem mCurrentPlayAudio = new RoseAudioItem();
    /**
     * Bookmark flag for the current episode, refreshed in setDataSource and by the favorite
     * toggle, and reported as favCnt 1 or 0.
     */
    private boolean mIsFavorite = false;
    private ServiceConnection connAudio;
    /**
     * Counts opening and play errors since the last successful start; onPlayStart resets it. Once
     * it exceeds 10 (the 11th failure), trackEnd stops playback instead of moving to the next
     * episode.
     */
    private int mOpenFailedCounter = 0;

    /**
     * Proxy to the remote audio service; null until the binding connects and set back to null on
     * disconnect.
     */
    private IRoseAudioPlaybackService audioPlaybackService;
    private boolean mIsPreparing;

    /**
     * AIDL implementation for bound clients. Most controls first check isAliveMediaPlay, so they
     * do nothing while another audio source owns the remote player.
     */
    public final class ServiceStub extends IPodMediaPlayService.Stub {
        private String STUB_TAG = ServiceStub.class.getSimpleName();

        @Override
        public boolean isPlaying() {
            try {
                if (isAliveMediaPlay()) {
                    if (audioPlaybackService.isPlaying(POD)) {
                        return true;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void stop() {
            LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "stop");
        }

        @Override
        public void pause() {
            if (isAliveMediaPlay()) {
                LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "pause");
                mPlayer.pause();
            }
        }

        @Override
        public void play() {
            LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "play");
            if (isAliveMediaPlay()) {
                try {
                    audioPlaybackService.play(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void pause_play() {
            LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "pause_play");
            mPlayer.pause_play();
        }

        @Override
        public void prev() {
            if (isAliveMediaPlay()) {
                LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "prev");
                mPlayer.prev();
                mPlayer.setDataSource();
            }
        }

        @Override
        public void next() {
            if (isAliveMediaPlay()) {
                LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "next");
                mPlayer.next();
                mPlayer.setDataSource();
            }
        }

        @Override
        public void setOpenPlayList(List<RssFeedData> arr, int position)
                throws RemoteException {
            mPlayer.setArr(arr, position);
        }

        @Override
        public boolean setSubScribeItem(Results channel) throws RemoteException {
            boolean isSubScribe = false;
            if (channel == null) {
                return false;
            }
            if (!channel.isSubScribe()) {
                isSubScribe = true;
                SubScribeDb.getInstance().addItem(channel);
            } else {
                SubScribeDb.getInstance().remove(channel.getCollectionId());
            }
            return isSubScribe;
        }

        @Override
        public void addPlayList(RssFeedData data) throws RemoteException {
            LogUtil.logD(PodMediaPlayService.this.TAG + "-" + STUB_TAG, "addPlayList");
        }

        @Override
        public long position() {
            if (isAliveMediaPlay()) {
                try {
                    return audioPlaybackService.position(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public long duration() {
            if (audioPlaybackService != null) {
                try {
                    return audioPlaybackService.duration(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public long seek(long pos) {
            if (isAliveMediaPlay()) {
                try {
                    audioPlaybackService.seek(POD, pos / 1000);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public int currentPlayPosition() {
            if (isAliveMediaPlay()) {
                return mPlayer.mPosition;
            }
            return -1;
        }

        @Override
        public int getBuf() {
            if (mCurrentPlayAudio != null) {
                return mCurrentPlayAudio.getBuf();
            }
            return 0;
        }

        @Override
        public RssFeedData getCurrentPlayPod() {
            if (isAliveMediaPlay() &&
                    mPlayer.getCurrentPlayArr() != null &&
                    mPlayer.getCurrentPlayArr().size() > mPlayer.mPosition) {
                return mPlayer.getCurrentPlayArr().get(mPlayer.mPosition);
            }
            return null;
        }

        @Override
        public String currentPlayTitle() {
            if (mPlayer != null) {
                RssFeedData data = mPlayer.getCurrentItem();
                if (data != null) {
                    return data.getTitle();
                }
            }
            return "";
        }

        @Override
        public String getTrackInfo() {
            try {
                if (audioPlaybackService != null) {
                    if (audioPlaybackService.currentAudioPlay().equals(POD)) {
                        return audioPlaybackService.getAudioTrackInfo(POD);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public List<RssFeedData> getPlayList() {
            return mPlayer.getCurrentPlayArr();
        }

        @Override
        public List<Results> getSubScribeList() throws RemoteException {
            return SubScribeDb.getInstance().getAllSubScribe();
        }

        @Override
        public boolean getSubScribeitem(Results data) throws RemoteException {
            if (data == null) {
                return false;
            }
            if (SubScribeDb.getInstance().checkItem(data.getCollectionId()) != null) {
                return true;
            }
            return false;
        }

        /**
         * Gate shared by the stub methods: requires a player, a bound remote service, and POD as
         * the remote's current source. A RemoteException counts as not alive.
         */
        private boolean isAliveMediaPlay() {
            try {
                if (mPlayer != null) {
                    if (audioPlaybackService != null) {
                        if (audioPlaybackService.currentAudioPlay().equals(POD)) {
                            return true;
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            LogUtil.logD(TAG, TAG + " onBind");
            mBinder = new ServiceStub();
        }
        return mBinder;
    }

    /**
     * Returns null until onBind has run once.
     */
    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD(TAG, "onCreate");
        mContext = this;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer = new RosePlayer();
        ControlPlayView.setService(this);
        registerReceiver();
        showNotification();

        initAudioBinder();
        // 서비스 죽었을때 재시작해주는처리
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.POD_SERVICE_RESTART"));
    }

    /**
     * Uses the fixed id 1234, so repeated calls replace the same notification instead of stacking
     * new ones.
     */
    public void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder
                .setTicker("pod")
                .setSmallIcon(R.drawable.ico_home)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1234, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestory");
        if (audioPlaybackService != null) {
            try {
                audioPlaybackService.removeCallback(POD);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver(mIntentReceiver);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        if (connAudio != null) {
            unbindService(connAudio);
        }
    }

    /**
     * Binds by explicit component to the audio service in another package, and BIND_AUTO_CREATE
     * starts it if needed. Connecting only stores the proxy; the callback is registered later, in
     * audioRequestGain.
     */
    private void initAudioBinder() {
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"));
        connAudio = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                audioPlaybackService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioPlaybackService = IRoseAudioPlaybackService.Stub.
                        asInterface(service);
            }
        };
        bindService(intent, connAudio, BIND_AUTO_CREATE);
    }

    // 리시버
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    // Sets the channel even when it is null. Thumbnails are replaced only when a
                    // non-empty list arrives, so otherwise the previous ones stay. A missing
                    // position defaults to 0, and an empty list leaves the current playback
                    // untouched.
                    case "com.renmeren.rosepod.pod.arr.trans_and_start": {
                        // 팟 재생 data setting
                        ArrayList<RssFeedData> arr = intent.getParcelableArrayListExtra(POD_PLAYING_ITEM_ARR);
                        int position = intent
                                .getIntExtra(POD_PLAYING_POSITION, 0);
                        ArrayList<String> thumbnailArr = intent.getStringArrayListExtra(POD_PLAYING_THUMBNAIL);
                        Results channel = intent.getParcelableExtra(POD_PLAYING_CHANNEL);
                        if (thumbnailArr != null && thumbnailArr.size() > 0) {
                            mPlayer.setThumbnailArr(thumbnailArr);
                        }
                        mPlayer.setChannel(channel);
                        if (arr != null && arr.size() > 0) {
                            mPlayer.setArr(arr, position);
                            mPlayer.setDataSource();
                        }
                    }
                    break;
                    // Replies with the current episode and playing state; stays silent when
                    // nothing is loaded.
                    case "com.renmeren.rosepod.pod.get": {
                        if (mPlayer != null && mPlayer.getCurrentItem() != null) {
                            RssFeedData data = mPlayer.getCurrentItem();
                            mContext.sendBroadcast(new Intent()
                                    .setAction("com.renmeren.rosepod.pod.start")
                                    .putExtra(POD_PLAYING_ITEM, data)
                                    .putExtra(POD_PLAYING_STATE, mPlayer.isPlaying()));
                        }
                    }
                    break;
                    // Toggles from the local view: pauses if POD is current and playing, otherwise
                    // resumes or reloads through pause_play.
                    case "com.renmeren.rosepod.pod.play_pause": {
                        String playType = intent.getExtras().getString("play_type");
                        if (playType != null && playType.equals(ControlConst.PLAY_TYPE.POD.toString())) {
                            if (mPlayer != null) {
                                if (mPlayer.isPlaying()) {
                                    mPlayer.pause();
                                } else {
                                    mPlayer.pause_play();
                                }
                            }
                        }
                    }
                    break;
                    case "com.renmeren.common.ACTION_RENMEREN_PODCAST_LOG": {
                        // Switches logging on or off at runtime; a missing extra turns it off.
                        LogUtil.isLog = intent.getBooleanExtra("Value", false);
                    }
                    break;
                    // Parses the JSON payload into RemotePlayData with Gson. Only a payload that
                    // has a channel starts a list fetch, and the channel is initialised before its
                    // id is used.
                    case "com.renmeren.remote.podcastPlay": {
                        String podcastPlay = intent.getStringExtra("podcastPlay_remote");
                        RemotePlayData remotePlay = new Gson().fromJson(podcastPlay, RemotePlayData.class);
                        if (remotePlay != null) {
                            if (remotePlay.getChannel() != null) {
                                Results channel = remotePlay.getChannel();
                                channel.init();
                                getPostCollectionUrl(channel, remotePlay.getCurrentPosition());
                            }
                        }
                    }
                    break;
                    // Stores the flag returned by setFavorite and posts a bookmark update event so
                    // listeners can refresh.
                    case "com.renmeren.play.fav.togglepause": {
                        String playType = intent.getExtras().getString("play_type");
                        if (playType != null && playType.equals(ControlConst.PLAY_TYPE.POD.toString())) {
                            if (mPlayer != null && mPlayer.getCurrentItem() != null) {
                                mIsFavorite = BookMarkDb
                                        .getInstance()
                                        .setFavorite(mPlayer.getCurrentItem());
                                BusProvider.getInstance()
                                        .post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
                            }
                        }
                    }
                    break;
                    // Unlike the play_pause case, this asks the remote isPlaying(POD) directly
                    // instead of RosePlayer.isPlaying, and does nothing while the remote service
                    // is unbound.
                    case "com.renmeren.play.togglepause":
                        CurrentStateItem app_item = intent.getParcelableExtra("com.renmeren.play.state.remote.get");
                        if (mPlayer != null && app_item != null) {
                            if (app_item.getPlayType()
                                    .equals(ControlConst.PLAY_TYPE.POD.toString())) {
                                try {
                                    if (audioPlaybackService != null) {
                                        if (audioPlaybackService.isPlaying(POD)) {
                                            mPlayer.pause();
                                        } else {
                                            mPlayer.pause_play();
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    // Divides by 1000 here because RosePlayer.seekTo passes its value on
                    // unchanged, matching the division in the stub's seek.
                    case "com.renmeren.remote.play.seekto": {
                        String playType = intent.getExtras().getString("play_type");
                        if (playType != null && playType.equals(ControlConst.PLAY_TYPE.POD.toString())) {
                            int seekToPosition = intent.getExtras().getInt("seekToPosition", 0);
                            if (mPlayer != null) {
                                mPlayer.seekTo(seekToPosition / 1000);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * The action list must match the cases in mIntentReceiver; an action missing here never
     * reaches the switch.
     */
    private void registerReceiver() {
        //add intentfillter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosepod.pod.get");
        intentFilter.addAction("com.renmeren.rosepod.pod.arr.trans_and_start");
        intentFilter.addAction("com.renmeren.play.fav.togglepause");
        intentFilter.addAction("com.renmeren.remote.play.seekto");
        intentFilter.addAction("com.renmeren.play.togglepause");
        intentFilter.addAction("com.renmeren.rosepod.pod.play_pause");
        intentFilter.addAction("com.renmeren.common.ACTION_RENMEREN_PODCAST_LOG");
        intentFilter.addAction("com.renmeren.remote.podcastPlay");
        this.registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * Collection ids containing "http" go to the RSS feed path. Other ids are requested as JSON,
     * using the stored token and the collection id. Either way, a currentPosition of -1 loads the
     * list without starting playback.
     */
    private void getPostCollectionUrl(Results channel, int currentPosition) {
        if (channel.getCollectionId().contains("http")) {// 구 팟캐스트리스트
            getPostCollectionXml(channel, currentPosition);
        } else { // 신 팟캐스트 리스트
            API.Client service =
                    ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
            HashMap<String, String> params = new HashMap<>();
            params.put("roseToken", Provider.getRoseToken(mContext));
            params.put("collectID", channel.getCollectionId());
            Call<ChannelResponseData> call = service.requestPodCollectionUrl(params);
            try {
                ServiceGenerator.request(call, mContext,
                        new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                            @Override
                            public void onResponse(Response response) {
                                // Each JSON episode becomes an RssFeedData whose enclosure carries
                                // the duration and preview URL, and whose id is the collection
                                // detail id.
                                ChannelResponseData channels = (ChannelResponseData) response.body();
                                ArrayList<RssFeedData> arr = new ArrayList<RssFeedData>();

                                for (ChannelResult episode : channels.getData()) {
                                    RssFeedData data = new RssFeedData();
                                    Enclosure enclosure = new Enclosure();
                                    enclosure.setData(episode.getDuration(), episode.getPreview_url());
                                    data.setData(episode.getPreview_title(), enclosure, episode.getRelease_date(),
                                            "", channel.getCollectionId(), episode.getCollection_dtl_id());
                                    arr.add(data);
                                }

                                // An empty result leaves the current list and playback as they
                                // were.
                                if (arr.size() == 0) {
                                    return;
                                }
                                // The service's own receiver also listens for this action and
                                // answers with the episode that is current when it handles it.
                                mContext.sendBroadcast(new Intent()
                                        .setAction("com.renmeren.rosepod.pod.get"));
                                if (currentPosition != -1) {
                                    // Artwork goes in as the 600 version first, then the 100
                                    // version; missing or empty URLs are skipped, so the list can
                                    // end up empty.
                                    ArrayList<String> thumbnailArr = new ArrayList<>();
                                    if (channel.getArtworkUrl600() != null && channel.getArtworkUrl600().length() > 0) {
                                        thumbnailArr.add(channel.getArtworkUrl600());
                                    }
                                    if (channel.getArtworkUrl100() != null && channel.getArtworkUrl100().length() > 0) {
                                        thumbnailArr.add(channel.getArtworkUrl100());
                                    }
                                    mPlayer.setThumbnailArr(thumbnailArr);
                                    mPlayer.setChannel(channel);
                                    startPodCastPlay(arr, currentPosition);
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                            }

                            @Override
                            public void onTotalError(int errorCode, String message) {
                            }
                        }));
            } catch (NullPointerException e) {
            }
        }
    }


    /**
     * Sends the shout.down broadcast before loading, then sets the list and source. It opens the
     * total player only when clock keep mode is off, and only if the list is non-empty.
     */
    private void startPodCastPlay(ArrayList<RssFeedData> arr, int position) {
        sendBroadcast(new Intent("com.renmeren.audio.shout.down"));
        if (arr != null && arr.size() > 0) {
            mPlayer.setArr(arr, position);
            mPlayer.setDataSource();
            if (!RoseWareSharedProvider.getClockKeepMode(mContext)) {
                mContext.sendBroadcast(new Intent()
                        .setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_PLAYER"));
            }
        }
    }


    /**
     * Holds the local side of playback: the episode list, the current index, the channel and the
     * thumbnails. All actual playback goes through the remote service under the POD key.
     */
    private class RosePlayer {
        private Results mChannel;
        private List<RssFeedData> mArr;
        private String mPath;
        private int mPosition;
        private ArrayList<String> mThumbnailArr = new ArrayList<String>();

        /**
         * Requires POD to be the remote's current source as well as playing, so it reports false
         * while another source is playing.
         */
        public boolean isPlaying() {
            try {
                if (audioPlaybackService != null) {
                    if (audioPlaybackService.currentAudioPlay().equals(POD)) {
                        if (audioPlaybackService.isPlaying(POD)) {
                            return true;
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Reuses one list object, clearing it and then refilling it, so references already handed
         * out see the new content. The position is not validated; an out-of-range index makes
         * getCurrentItem return null.
         */
        public void setArr(List<RssFeedData> arr, int position) {
            if (mArr == null) {
                mArr = new ArrayList<>();
            }
            mPosition = position;
            mArr.clear();
            mArr.addAll(arr);
            LogUtil.logD(TAG, "RosePlayer setArr size  :" + mArr.size());
        }

        public void setThumbnailArr(ArrayList<String> data) {
            mThumbnailArr.clear();
            mThumbnailArr.addAll(data);
        }

        public void setChannel(Results channel) {
            mChannel = channel;
        }

        public RssFeedData getCurrentItem() {
            if (mArr != null) {
                if (mArr.size() > mPosition) {
                    return mArr.get(mPosition);
                }
            }
            return null;
        }

        public List<RssFeedData> getCurrentPlayArr() {
            return mArr;
        }

        /**
         * Order inside the guard: claim the remote media slot for POD, push state, announce
         * item_play, read the bookmark flag, open the enclosure URL at offset 0, then take audio
         * focus and register the callback. Without the bound service or a valid index, nothing is
         * sent.
         */
        public void setDataSource() {
            try {
                if (audioPlaybackService != null && mArr != null && mArr.size() > mPosition) {
                    audioPlaybackService.setMedia(POD); // 미디어 콜백 설정, 뽀드 콜백(포그라운드 없는 상태 control)
                    mPlayer.refreshNow();
                    sendBroadcast(new Intent()
                            .setAction("com.renmeren.rosepod.pod.item_play"));
                    RssFeedData item = mArr.get(mPosition);
                    mPath = item.getEnclosure().getUrl();
                    mIsFavorite = BookMarkDb.getInstance().isFavorite(item);
                    audioPlaybackService.setDataSource(POD, mPath, 0);

                    audioRequestGain();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Updates mPath even when the remote service is unbound, so it still follows the
            // current index.
            if (getCurrentItem() != null) mPath = getCurrentItem().getEnclosure().getUrl();
        }

        /**
         * Runs when the remote reports a start. It clears the failure counter and announces the
         * episode to the UI, collection and info listeners; the noti and queue broadcasts go out
         * even when no episode is loaded.
         */
        private void onPlayStart() {
            RssFeedData data = getCurrentItem();
            mOpenFailedCounter = 0;
            refreshNow();
            if (data != null) {
                LogUtil.logD(TAG, "ACTION_POD_POD_START");
                sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_BLUETOOTH_DISCONNECT")); // Bluetooth
                sendBroadcast(new Intent()
                        .setAction("com.renmeren.rosepod.pod.start")
                        .putExtra(POD_PLAYING_ITEM, data));

                sendBroadcast(new Intent()
                        .setAction("com.renmeren.rosepod.pod.collection_send")
                        .putExtra(POD_PLAYING_ITEM, data));

                sendBroadcast(new Intent()
                        .setAction("com.renmeren.rosepod.pod.play_info")
                        .putExtra(POD_PLAYING_ITEM, data));
            }

            sendBroadcast(new Intent()
                    .setAction("com.renmeren.rosepod.pod.noti")
                    .putExtra(POD_PLAYING_STATE, true)
            );

            sendBroadcast(new Intent()
                    .setAction("queue.track.change"));
        }

        /**
         * Requests focus and registers audioCallback on each load and each start, so the callback
         * is registered again whenever playback is (re)opened.
         */
        private void audioRequestGain() {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            try {
                LogUtil.logD(TAG, "POD mediaPlay audioRequestGain");
                if (audioPlaybackService != null) audioPlaybackService.registerCallback(audioCallback);// 자신이 콜백 추가
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Focus and the state push happen even when the remote service is unbound.
         */
        public void start() {
            if (audioPlaybackService != null) {
                try {
                    audioPlaybackService.play(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            audioRequestGain();
            refreshNow();
        }

        public void pause() {
            if (audioPlaybackService != null) {
                try {
                    audioPlaybackService.pause(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A remote state of "eof" means the episode has finished, so resuming would play nothing;
         * the episode is reloaded from offset 0 instead. The audio data is fetched up to three
         * times over IPC for the checks.
         */
        public void pause_play() {
            try {
                if (audioPlaybackService != null
                        && audioPlaybackService.getAudioData() != null
                        && audioPlaybackService.getAudioData().getState() != null
                        && audioPlaybackService.getAudioData().getState().equals("eof")) {
                    LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play eof setDataSource");
                    setDataSource();
                } else {
                    LogUtil.logD(TAG, "RosePlayer mediaPlay pause_play start");
                    start();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        /**
         * Forwards pos as is; callers have already scaled it.
         */
        public void seekTo(int pos) {
            if (audioPlaybackService != null) {
                try {
                    audioPlaybackService.seek(POD, pos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stops the remote POD playback but keeps the list and index, so a later pause_play or
         * setDataSource can reopen the same episode.
         */
        public void release() {
            synchronized (this) {
                if (audioPlaybackService != null) {
                    try {
                        audioPlaybackService.stop(POD);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Clamps at 0: from index 0 the index stays 0 and the first episode is reloaded.
         */
        public void prev() {
            if (--mPosition < 0) mPosition = 0;
        }

        /**
         * With 3 episodes: index 1 becomes 2 and stays; index 2 becomes 3, equal to the size, and
         * wraps to 0; a stale index 5 becomes 6, which is past the size, and is clamped to the
         * last index, 2.
         */
        public void next() {
            if (++mPosition < mArr.size()) {
            } else if (mArr.size() < mPosition) {
                mPosition = mArr.size() - 1;
            } else if (mArr.size() == mPosition) {
                mPosition = 0;
            }
        }

        /**
         * Announces the stop first. With 3 episodes: index 0 passes both checks and moves to 1 and
         * loads; index 2 is the last, so nothing happens and playback simply ends; an index of 5
         * fails the inner check and releases.
         */
        private void trackEnd() {
            sendBroadcast(new Intent()
                    .setAction("com.renmeren.rosepod.pod.noti")
                    .putExtra(POD_PLAYING_STATE, false)
            );

            if (mOpenFailedCounter > 10) { // 오류가 반복되면 release
                release();
                return;
            }
            if (mArr.size() - 1 != mPosition) { // 현재 리스스트 중 마지막이 아니면.
                if (mArr.size() >= mPosition + 1) {
                    LogUtil.logD(TAG, "RosePlayer next position");
                    next();
                    setDataSource();
                } else {
                    release();
                }
            }
        }

        /**
         * Builds the snapshot the remote service shows for POD. The remote fields (playing, track
         * info, duration, position, favorite and the JSON of the current item) are filled only
         * while bound; a failed call leaves the zero or empty defaults.
         */
        private CurrentStateItem getCurrentStateItem(RssFeedData data) {
            CurrentStateItem currentStateItem = new CurrentStateItem();
            currentStateItem.setPlayType(ControlConst.PLAY_TYPE.POD.toString());
            currentStateItem.setTitleName(data.getTitle());
            if (mChannel != null && mChannel.getCollectionName() != null) {
                currentStateItem.setArtistName(mChannel.getCollectionName());
            }
            currentStateItem.setBuf(mCurrentPlayAudio.getBuf());
            if (mThumbnailArr != null && mThumbnailArr.size() > 0) {
                currentStateItem.setThumbnail(mThumbnailArr);
            }
            long dur = 0;
            long pos = 0;
            if (audioPlaybackService != null) {
                String trackinfo = "";
                try {
                    currentStateItem.setPlaying(audioPlaybackService.isPlaying(POD));
                    trackinfo = audioPlaybackService.getAudioTrackInfo(POD);
                    dur = audioPlaybackService.duration(POD);
                    pos = audioPlaybackService.position(POD);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                currentStateItem.setFavCnt(mIsFavorite ? 1 : 0);
                currentStateItem.setDuration(String.valueOf(dur));
                currentStateItem.setCurPosition(String.valueOf(pos));
                currentStateItem.setTrackInfo(trackinfo);
                currentStateItem.setSubAppCurrentData(new Gson().toJson(getCurrentItem()));
            }
            return currentStateItem;
        }

        /**
         * Pushes the state only when bound and an episode is current. The return value is the
         * constant 500 in every case.
         */
        public long refreshNow() {
            if (audioPlaybackService != null && getCurrentItem() != null) {
                try {
                    audioPlaybackService.setMediaState(POD, getCurrentStateItem(mArr.get(mPosition)));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 500;
        }
    }

    /**
     * Only permanent focus loss is handled: remote playback stops and the local item is marked
     * "eof". Transient losses and ducking are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (mPlayer != null) {
                                LogUtil.logD(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                                mPlayer.release();
                                mCurrentPlayAudio.setState("eof");
                            }
                            break;
                    }
                }
            };

    /**
     * Registered with the remote service in audioRequestGain. Each handler that updates state
     * first checks for the POD type.
     */
    IRoseAudioCallback.Stub audioCallback = new IRoseAudioCallback.Stub() {
        @Override
        public void valueChanged(String type, RoseAudioItem item) throws RemoteException {
            if (type.equals(POD)) {
                mCurrentPlayAudio = item;
                mPlayer.refreshNow();
            }
        }

        // Matches a sequence number against the last item reported, so events for an older load
        // can be told apart from events for the current one.
        private boolean isCurrentCheckNSeq(int nSeq) {
            if (mCurrentPlayAudio != null) {
                if (mCurrentPlayAudio.getnSeq() == nSeq) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onStateChanged(String type, RoseAudioItem item, boolean playing)
                throws RemoteException {
            if (type.equals(POD)) {
                mCurrentPlayAudio = item;
                mContext.sendBroadcast(new Intent()
                        .setAction("com.renmeren.rosepod.pod.noti")
                        .putExtra(POD_PLAYING_STATE, playing));
                mPlayer.refreshNow();
            }
        }


        @Override  // 사용하지 않음.
        public void onCompletionGapless(String type, RoseAudioItem item)
                throws RemoteException {
        }

        @Override
        public void onBuffering(String type, RoseAudioItem item)
                throws RemoteException {
            // Not filtered by type, so buffering of any source produces the POD buffer broadcast.
            mContext.sendBroadcast(new Intent()
                    .setAction("com.renmeren.rosepod.pod.buffer"));
        }

        @Override
        public void onPlayStart(String type, RoseAudioItem item) throws RemoteException {
            // The state push comes before onPlayStart, so the remote snapshot already shows the
            // new item when the start broadcasts go out.
            if (type.equals(POD)) {
                mCurrentPlayAudio = item;
                mPlayer.refreshNow();
                mPlayer.onPlayStart();
            }
        }

        @Override
        public void onCompletion(String type, RoseAudioItem item)
                throws RemoteException {
            // Acts only when the finished item's sequence number equals the last one reported;
            // with last seen 4, a completion for 5 or 3 is ignored.
            if (type.equals(POD) && isCurrentCheckNSeq(item.getnSeq())) {
                mCurrentPlayAudio = item;
                mPlayer.trackEnd();
            }
        }

        @Override
        public void onOpenningError(String type, RoseAudioItem item)
                throws RemoteException {
            if (type.equals(POD)) {
                // Accepts an error for the sequence number one ahead of the last seen, or 0; with
                // last seen 4, an error for 5 counts and 6 does not. Each counted error raises the
                // failure counter, and trackEnd may then move on to the next episode.
                if (isCurrentCheckNSeq(item.getnSeq() - 1) || item.getnSeq() == 0) {
                    mCurrentPlayAudio = item;
                    mOpenFailedCounter++;
                    mPlayer.trackEnd();
                }
            }
        }

        @Override
        public void onLoading(String type) throws RemoteException {
        }

        @Override
        public void onError(String type, RoseAudioItem item)
                throws RemoteException {
            if (type.equals(POD)) {
                // Same handling as onOpenningError, except the sequence number must equal the last
                // one seen.
                if (isCurrentCheckNSeq(item.getnSeq()) || item.getnSeq() == 0) {
                    mCurrentPlayAudio = item;
                    mOpenFailedCounter++;
                    mPlayer.trackEnd();
                }
            }
        }
    };

    /**
     * Fetches the channel's RSS feed as XML and keeps at most the first 300 entries. Each entry
     * gets an empty duration, and its enclosure URL serves as both the media URL and the item id.
     * Unlike the JSON path, this path does not set the channel or the thumbnails before starting.
     */
    private void getPostCollectionXml(Results channel, int currentPosition) {
        API.Client serviceXML = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.XML);
        Call<PodFeed> call = serviceXML.getPodRssXml(channel.getFeedUrl());
        try {
            ServiceGenerator.request(call, mContext,
                    new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                        @Override
                        public void onResponse(Response response) {
                            PodFeed podFeed = (PodFeed) response.body();
                            RssFeedData feedData = null;
                            ArrayList<RssFeedData> arr = new ArrayList<RssFeedData>();

                            arr.clear();
                            int i = 0;
                            for (RssRoseFeedData data : podFeed.getPodList()) {
                                if (i >= 300) { // 300개 이하만.
                                    break;
                                }
                                feedData = new RssFeedData();
                                Enclosure enclosure = new Enclosure();
                                enclosure.setData("", data.getEnclosure().getUrl());
                                feedData.setData(data.getTitle(), enclosure, data.getPubDate(),
                                        "", channel.getCollectionId(), data.getEnclosure().getUrl());
                                arr.add(feedData);
                                ++i;
                            }
                            if (arr.size() == 0) {
                                return;
                            }
                            mContext.sendBroadcast(new Intent()
                                    .setAction("com.renmeren.rosepod.pod.get"));
                            if (currentPosition != -1) {
                                startPodCastPlay(arr, currentPosition);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Network failures and error responses both show the same invalid-path
                            // toast.
                            Utils.showToast(mContext, R.string.wrong_pod_rss_path);
                        }

                        @Override
                        public void onTotalError(int errorCode, String message) {
                            Utils.showToast(mContext, R.string.wrong_pod_rss_path);
                        }
                    }));
        } catch (NullPointerException e) {
        }
    }
}
