/*
 * Hosts a single channel fragment and hands it the data carried by the launching intent. onCreate
 * picks one source in a fixed order: a query result first, then a list of bookmark feeds, then the
 * item now playing. It copies that source and the current flag into the fragment's arguments, and
 * onNewIntent does the same for a query result alone. Hardware keys go to the playback service
 * that the main activity binds and exposes through its static interface, or go out as broadcasts.
 */
package com.renmeren.rosepodcasts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosepodcasts.IPodMediaPlayService;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseActivity;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.fragment.ChannelFragment;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.ArrayList;

public class ChannelActivity extends BaseActivity {
    /**
     * Intent extra keys; the same strings are reused below as keys in the fragment's arguments, so
     * each value keeps its name on the way through.
     */
    public final static String CHANNEL_QUERY_RESULT = "Channel_Query_Result";
    public final static String BOOKMARK_RESULT = "Bookmark_Result";
    public final static String CURRENT_RESULT = "Current_Result";
    public final static String CURRENT_POSITION = "currentPosition";


    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        Results result = getIntent().getParcelableExtra(CHANNEL_QUERY_RESULT);
        boolean isCurrent = getIntent().getBooleanExtra(CURRENT_RESULT, false);
        ArrayList<RssFeedData> bookmarkFeeds = getIntent().getParcelableArrayListExtra(BOOKMARK_RESULT);
        RssFeedData currentPlayData = getIntent().getParcelableExtra(PodMediaPlayService.POD_PLAYING_ITEM);

        ChannelFragment channelFg = new ChannelFragment();
        Bundle bundle = new Bundle();

        // Only the first non-null source is forwarded: an intent with both a query result and
        // bookmark feeds gives the fragment only the query result. With no source at all, the
        // fragment gets just the current flag.
        if (result != null) {
            bundle.putParcelable(CHANNEL_QUERY_RESULT, result);
            // -1 marks the extra as absent, since getIntExtra returns it when the key is missing;
            // the position is then left out of the arguments rather than stored as -1.
            int nCurrentPodPosition = getIntent().getIntExtra(CURRENT_POSITION, -1);
            if (nCurrentPodPosition != -1) {
                bundle.putInt(CURRENT_POSITION, nCurrentPodPosition);
            }
        } else if (bookmarkFeeds != null) {
            bundle.putParcelableArrayList(BOOKMARK_RESULT, bookmarkFeeds);
        } else if (currentPlayData != null) {
            bundle.putParcelable(PodMediaPlayService.POD_PLAYING_ITEM, currentPlayData);
        }

        // The current flag is always forwarded, defaulting to false, whichever source was chosen.
        bundle.putBoolean(CURRENT_RESULT, isCurrent);
        channelFg.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, channelFg).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this new intent instead of the one the
        // activity was started with.
        setIntent(intent);
        ChannelFragment channelFg = new ChannelFragment();

        Results result = intent.getParcelableExtra(CHANNEL_QUERY_RESULT);
        boolean isCurrent = intent.getBooleanExtra(CURRENT_RESULT, false);

        Bundle bundle = new Bundle();
        // Unlike onCreate, only the query-result source is read here, and it is stored even when
        // null; bookmark and playing-item extras on a new intent are not read.
        bundle.putParcelable(CHANNEL_QUERY_RESULT, result);
        int nCurrentPodPosition = intent.getIntExtra(CURRENT_POSITION, -1);
        if (nCurrentPodPosition != -1) {
            bundle.putInt(CURRENT_POSITION, nCurrentPodPosition);
        }

        bundle.putBoolean(CURRENT_RESULT, isCurrent);
        channelFg.setArguments(bundle);

        // add places the new fragment in the container alongside the one already there rather than
        // replacing it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, channelFg).commit();
    }

    /**
     * F5 goes to the previous item and F3 to the next, each only when the service reports a
     * current pod; otherwise an empty-list toast is shown. Every branch except BACK returns false,
     * so the key is reported as unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            Intent intent;
            switch (keyCode) {
                case KeyEvent.KEYCODE_F5:
                    // MainActivity.mService is set by the main activity's service connection and
                    // is null before it binds or after a disconnect; the null check comes first so
                    // getCurrentPlayPod is never called on null.
                    if (MainActivity.mService != null && MainActivity.mService.getCurrentPlayPod() != null) {
                        MainActivity.mService.prev();
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                case KeyEvent.KEYCODE_F3:
                    if (MainActivity.mService != null && MainActivity.mService.getCurrentPlayPod() != null) {
                        MainActivity.mService.next();
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                // F10 and F11 return false here without sending the generic key broadcast.
                case KeyEvent.KEYCODE_F10:
                case KeyEvent.KEYCODE_F11:
                    return false;
                case KeyEvent.KEYCODE_F4:
                    if (MainActivity.mService != null && MainActivity.mService.getCurrentPlayPod() != null) {
                        // Play/pause is sent as a broadcast tagged with the POD play type instead
                        // of being called on the service.
                        intent = new Intent("com.renmeren.rosepod.pod.play_pause");
                        intent.putExtra("play_type", ControlConst.PLAY_TYPE.POD.toString());
                        mContext.sendBroadcast(intent);
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                case KeyEvent.KEYCODE_BACK:
                    return super.onKeyUp(keyCode, event);
                // Any other key is broadcast with its key code under "Value"; this branch breaks
                // to the final return false.
                default:
                    intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                    intent.putExtra("Value", keyCode);
                    mContext.sendBroadcast(intent);
                    break;
            }
        } catch (RemoteException e) {
            // Calls through the service binder can throw RemoteException; it is printed and the
            // method returns false.
            e.printStackTrace();
        }
        return false;
    }
}
