/*
 * Mini "now playing" bar that stays hidden until the player service broadcasts pod.start. On
 * pod.start it fills in the title and the play-state icon and becomes visible; pod.noti afterwards
 * updates only the icon. The receiver lives between attach and detach, and each attach also sends
 * pod.get to ask for the current state. Tapping the icon broadcasts play_pause; tapping the bar
 * opens ChannelActivity, passing the last started item when one is known.
 */
package com.renmeren.rosepodcasts.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.utils.LogUtil;

public class PlayTitleView extends RelativeLayout implements View.OnClickListener {
    private String TAG = PlayTitleView.class.getSimpleName();
    private Context mContext;
    private View mView;
    private TextView mTvPlayingTitle;
    private ImageView mIvPlayState;
    /**
     * Last item received in pod.start. It stays null until then, and it becomes null again if a
     * pod.start arrives without the item extra.
     */
    private RssFeedData mCurrentPlayPod;

    public PlayTitleView(Context context) {
        super(context);
        init(context);
    }

    public PlayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.cus_play_title, this, true);
        mTvPlayingTitle = findViewById(R.id.tv_playing_title);
        mIvPlayState = findViewById(R.id.iv_play);
        // Hidden from the start; only a pod.start broadcast makes the bar visible.
        mView.setVisibility(GONE);
        mIvPlayState.setOnClickListener(this);
        LinearLayout llPlayView = mView.findViewById(R.id.ll_play_view);
        llPlayView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks the player for its current state on attach, so a view attached mid-playback gets a
        // pod.start reply instead of staying hidden. The receiver is registered before this send,
        // so a quick reply is not missed.
        registerIntent();
        Intent getReq = new Intent();
        getReq.setAction("com.renmeren.rosepod.pod.get");
        mContext.sendBroadcast(getReq);
    }

    /**
     * Listens only for the start and noti actions; pod.get is sent, never received here.
     */
    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosepod.pod.start");
        intentFilter.addAction("com.renmeren.rosepod.pod.noti");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the receiver that onAttachedToWindow registered, keeping one registration
        // per attach.
        super.onDetachedFromWindow();
        LogUtil.logD(TAG, "unregisterReceiver");
        mContext.unregisterReceiver(mIntentReceiver);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().trim().equals("com.renmeren.rosepod.pod.start")) {
                    mCurrentPlayPod = intent.getParcelableExtra(PodMediaPlayService.POD_PLAYING_ITEM);
                    boolean isPlaying = intent.getBooleanExtra(PodMediaPlayService.POD_PLAYING_STATE, false);
                    // Without an item extra, the previous title is kept, but the bar is still
                    // shown below.
                    if(mCurrentPlayPod != null){
                        mTvPlayingTitle.setText(mCurrentPlayPod.getTitle());
                    }
                    // The icon is selected when the player is not playing. For example, isPlaying
                    // false, or the extra missing and defaulting to false, gives
                    // setSelected(true).
                    mIvPlayState.setSelected(!isPlaying);
                    mView.setVisibility(VISIBLE);
                } else if (intent.getAction().trim().equals("com.renmeren.rosepod.pod.noti")) {
                    // Only the icon changes here. A noti that arrives before any pod.start leaves
                    // the bar hidden.
                    boolean isPlaying = intent.getBooleanExtra(PodMediaPlayService.POD_PLAYING_STATE, false);
                    mIvPlayState.setSelected(!isPlaying);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_play:
                Intent intent = new Intent("com.renmeren.rosepod.pod.play_pause");
                // The play_type extra carries the POD enum's toString name.
                intent.putExtra("play_type", ControlConst.PLAY_TYPE.POD.toString());
                mContext.sendBroadcast(intent);
                break;
            case R.id.ll_play_view:

                Intent channelIntent = new Intent(mContext, ChannelActivity.class);
                // Without a known current item, ChannelActivity is started with no extras. With
                // one, the item and a Current_Result flag of true are added.
                if(mCurrentPlayPod != null){
                    channelIntent.putExtra(PodMediaPlayService.POD_PLAYING_ITEM, mCurrentPlayPod);
                    channelIntent.putExtra("Current_Result", true);
                }
                mContext.startActivity(channelIntent);
                break;
        }
    }
}
