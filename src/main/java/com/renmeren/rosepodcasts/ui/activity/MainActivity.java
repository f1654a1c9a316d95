/*
 * Runs the app's main screen: a menu row that swaps fragments in one container, a binding to the
 * podcast play service, and listeners that keep the fragments in step. On create it registers with
 * the event bus and binds the service into the static mService, which other activities also read.
 * It also makes sure the favorite playlist exists and registers a receiver whose collection
 * broadcasts are turned into a network request. Bus update events, subject selections from the
 * featured screens and country changes from settings each refresh or swap particular fragments,
 * and hardware keys drive playback through the bound service.
 */
package com.renmeren.rosepodcasts.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.IPodMediaPlayService;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseActivity;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.NetworkStats;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.network.data.SubjectData;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.ui.fragment.FeaturedChildFragment;
import com.renmeren.rosepodcasts.ui.fragment.FeaturedFragment;
import com.renmeren.rosepodcasts.ui.fragment.HomeFragment;
import com.renmeren.rosepodcasts.ui.fragment.SettingFragment;
import com.renmeren.rosepodcasts.ui.fragment.SubscribeFragment;
import com.renmeren.rosepodcasts.ui.fragment.onSubjectListener;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Home and featured are built in init; subscribe, bookmark and setting are created on the
     * first click of their menu item, so they stay null until then and each handler checks for
     * that.
     */
    private HomeFragment mFgHome;
    private BookMarkFragment mFgBookmark;
    private SettingFragment mFgSetting;
    private FeaturedFragment mFgfeatured;
    private FeaturedChildFragment mFgfeaturedChild;
    private SubscribeFragment mFgSubScribe;

    /**
     * The menu view currently marked selected; onClick clears it before marking the clicked one.
     */
    private LinearLayout mllCurrentMenu;
    private BaseFragment mCurrentFg;

    private ServiceConnection conn;
    /**
     * Static and public so other activities, such as the channel screen, can reach the service; it
     * is non-null only between onServiceConnected and onServiceDisconnected.
     */
    public static IPodMediaPlayService mService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering with the bus lets onUpdate receive UpdateEvents; the matching unregister is
        // in onDestroy.
        BusProvider.getInstance().register(this);

        initBinder();
        initPlayList();
        registerIntent();
    }

    @Override
    protected void init() {
        mFgHome = new HomeFragment();
        mFgfeatured = new FeaturedFragment();
        mFgfeatured.setSubjectListener(subjectListener);

        // Home is shown first, so the home menu item starts selected and is recorded as the
        // current menu view.
        mCurrentFg = mFgHome;

        mllCurrentMenu = findViewById(R.id.ll_home);

        findViewById(R.id.ll_home).setSelected(true);
        findViewById(R.id.ll_home).setOnClickListener(this);
        findViewById(R.id.ll_advice).setOnClickListener(this);
        findViewById(R.id.ll_subscribe).setOnClickListener(this);
        findViewById(R.id.ll_bookmark).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);

        // replace removes anything already in the container before home is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mFgHome).commit();
    }

    private void initBinder() {
        Intent intent = new Intent();
        // An explicit component in this package; BIND_AUTO_CREATE below creates the service if it
        // is not already running.
        intent.setComponent(new ComponentName(getPackageName(), "com.renmeren.rosepodcasts.service.PodMediaPlayService"));

        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface wraps the binder in the AIDL interface; calls through it can throw
                // RemoteException, which onKeyUp catches.
                mService = IPodMediaPlayService.Stub.asInterface(binder);
            }
        };
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void initPlayList() {
        // The favorite playlist is added on every start; BookMarkDb decides what happens when it
        // already exists.
        BookMarkDb.getInstance().addPlayList(BookMarkDb.BOOKMARK_FAVORITE);
    }

    /*Podcollection service intent register*/
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the collection action is registered, but it is still checked; a feed without a
            // collect ID is not sent.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            action = action.trim();
            if (action.equals("com.renmeren.rosepod.pod.collection_send")) {
                RssFeedData podData = intent.getParcelableExtra(PodMediaPlayService.POD_PLAYING_ITEM);
                if (podData != null && podData.getCollectID() != null) {
                    getPodCollectionIdSend(podData);
                }
            }
        }
    };

    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosepod.pod.collection_send");
        // Registered through mContext; the receiver is unregistered in onDestroy.
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Subscribe
    public void onUpdate(final UpdateEvent event) {
        LogUtil.logD(TAG, "onUpdate : " + event.getState());
        // BOOKMARK_UPDATE refreshes only the bookmark fragment, and only once it has been created.
        // SUBSCRIBE refreshes the fragment on screen and also the subscribe fragment when that is
        // not the one on screen, so the subscribe fragment is never refreshed twice.
        if (mFgBookmark != null && event.getState() == UpdateEvent.STATE.BOOKMARK_UPDATE) {
            mFgBookmark.onChangeFragment();
        } else if (mCurrentFg != null && event.getState() == UpdateEvent.STATE.SUBSCRIBE) {
            mCurrentFg.onChangeFragment();
            if (mFgSubScribe != null) {
                if (!mCurrentFg.equals(mFgSubScribe)) {
                    mFgSubScribe.onChangeFragment();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The binding is released whether or not the service is connected now: it stays bound
        // until unbound, even after a disconnect.
        if (conn != null) {
            unbindService(conn);
        }

        BusProvider.getInstance().unregister(this);
        unregisterReceiver(mIntentReceiver);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Clearing the previous selection first means the toggle of v below always ends selected,
        // even when the same item is clicked again: false after clearing, then true.
        if (mllCurrentMenu != null) {
            mllCurrentMenu.setSelected(false);
        }

        // Home is the fallback, so a click from a view the switch does not list shows the home
        // fragment.
        BaseFragment tempFg = mFgHome;

        // Home's right focus is reset on every click and is pointed at the reset button only when
        // the top featured fragment is shown, for D-pad navigation.
        findViewById(R.id.ll_home).setNextFocusRightId(View.NO_ID);
        switch (v.getId()) {
            case R.id.ll_home:
                tempFg = mFgHome;
                break;

            case R.id.ll_advice:
                // A featured child fragment, if one is open, is shown instead of the top featured
                // list, so returning to this tab keeps the chosen subject.
                tempFg = mFgfeaturedChild;
                if (tempFg == null) {
                    tempFg = mFgfeatured;
                    findViewById(R.id.ll_home).setNextFocusRightId(R.id.iv_reset);
                }
                break;

            case R.id.ll_subscribe:

                if (mFgSubScribe == null) {
                    mFgSubScribe = new SubscribeFragment();
                }

                tempFg = mFgSubScribe;
                break;

            case R.id.ll_bookmark:
                if (mFgBookmark == null) {
                    mFgBookmark = new BookMarkFragment();
                }
                tempFg = mFgBookmark;
                break;

            case R.id.ll_setting:
                if (mFgSetting == null) {
                    mFgSetting = new SettingFragment();
                    // The country listener is attached once, when the setting fragment is created,
                    // and is kept with it on later clicks.
                    mFgSetting.setCountryListener(settingListener);
                }
                tempFg = mFgSetting;
                break;
        }
        mCurrentFg = tempFg;

        // replace takes the previous fragment out of the container; the fragment objects stay in
        // fields and are reused on later clicks.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tempFg).commit();
        v.setSelected(!v.isSelected());
        // The cast holds for the LinearLayout menu items this listener is registered on.
        mllCurrentMenu = (LinearLayout) v;
    }


    onSubjectListener subjectListener = new onSubjectListener() {

        @Override
        public void onSubjectItem(SubjectData data) {
            // Each subject gets a new child fragment: a fragment builds its view from its arguments
            // only once, and an attached one can't take new arguments. The same listener lets
            // nested subject selections come back here.
            mFgfeaturedChild = new FeaturedChildFragment();
            mFgfeaturedChild.setSubjectListener(subjectListener);

            Bundle args = new Bundle();
            args.putParcelable("Subject_Result", data);
            mFgfeaturedChild.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFgfeaturedChild).commit();
            // Recording the child as current lets a SUBSCRIBE update refresh it.
            mCurrentFg = mFgfeaturedChild;
        }

        @Override
        public void onClose() {
            // Clearing the child before the simulated click makes onClick fall back to the top
            // featured fragment and set home's focus link.
            mFgfeaturedChild = null;
            findViewById(R.id.ll_advice).callOnClick();
        }
    };

    SettingFragment.onSettingListener settingListener = new SettingFragment.onSettingListener() {

        @Override
        public void onCountryChange() {
            if (mFgHome != null) {
                // A country change reloads home's top charts and the featured subjects; the child
                // is dropped so the advice tab next shows the top featured list rather than a
                // subject picked before the change.
                mFgHome.getPostTopCharts();
            }

            if (mFgfeatured != null) {
                mFgfeaturedChild = null;
                mFgfeatured.getPostSubject();
            }
        }
    };


    /**
     * Sends the feed's collect ID and the token from Provider through a JSON Retrofit client. All
     * three callbacks are empty, so the reply is not used, and a NullPointerException raised while
     * starting the request is caught and dropped.
     */
    private void getPodCollectionIdSend(RssFeedData data) {
        API.Client apiService = ServiceGenerator
                .createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);

        HashMap<String, String> map = new HashMap<>();
        map.put("collectID", data.getCollectID());
        map.put("roseToken", Provider.getRoseToken(this));

        Call<NetworkStats> call = apiService.requestPodCollectionSend(map);
        try {
            ServiceGenerator.request(call, this, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onTotalError(int code, String errMsg) {
                }
            }));
        } catch (NullPointerException e) {

        }
    }

    /**
     * Same key handling as the channel screen, using mService directly. F5 plays the previous
     * item, F3 the next, and F4 sends a play/pause broadcast with the POD type; each works only
     * when a pod is current, otherwise an empty-list toast is shown. F10 and F11 are dropped, BACK
     * goes to the base class, and other keys are broadcast with their code under "Value". Every
     * path except BACK returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            Intent intent;
            switch (keyCode) {
                case KeyEvent.KEYCODE_F5:
                    if (mService != null && mService.getCurrentPlayPod() != null) {
                        mService.prev();
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                case KeyEvent.KEYCODE_F3:
                    if (mService != null && mService.getCurrentPlayPod() != null) {
                        mService.next();
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                case KeyEvent.KEYCODE_F10:
                case KeyEvent.KEYCODE_F11:
                    return false;
                case KeyEvent.KEYCODE_F4:
                    if (mService != null && mService.getCurrentPlayPod() != null) {
                        intent = new Intent("com.renmeren.rosepod.pod.play_pause");
                        intent.putExtra("play_type", ControlConst.PLAY_TYPE.POD.toString());
                        mContext.sendBroadcast(intent);
                    } else {
                        Utils.showToast(mContext, R.string.empty_list);
                    }
                    return false;
                case KeyEvent.KEYCODE_BACK:
                    return super.onKeyUp(keyCode, event);
                default:
                    intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                    intent.putExtra("Value", keyCode);
                    mContext.sendBroadcast(intent);
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
