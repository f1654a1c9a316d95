/*
 * Shows the podcasts stored in SubScribeDb as a horizontal list, reloading them on a background
 * task when init runs, when onChangeFragment is called and when the top menu's reset is pressed.
 * Tapping an item opens ChannelActivity with that item. The item's subscribe button, or a
 * key-option broadcast while an item is focused, opens a SubScribeDialog. Confirming the dialog
 * removes that subscription from the database and posts a SUBSCRIBE UpdateEvent on the bus. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, so it outlives any
 * single view of the fragment.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.AsyncTaskParallel;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.adapter.SubscribeAdapter;
import com.renmeren.rosepodcasts.ui.dialog.SubScribeDialog;
import com.renmeren.rosepodcasts.ui.view.TopMenuView;
import com.renmeren.rosepodcasts.utils.LogUtil;

import java.util.ArrayList;

public class SubscribeFragment extends BaseFragment {
    private String TAG = SubscribeFragment.class.getSimpleName();
    private RecyclerView mRv;
    private TextView mTvEmpty;
    private SubscribeAdapter mAdapter;

    /**
     * Passes the tapped Results to ChannelActivity under the "Channel_Query_Result" extra key.
     * Renaming that key on only one side breaks the hand-off.
     */
    SubscribeAdapter.onItemClickListener listener = new SubscribeAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View focusView, Results item) {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("Channel_Query_Result", item);
            startActivity(intent);
        }
    };

    /**
     * The dialog is given the item's current isSubScribe state. Its confirm callback, however,
     * always removes the item, because every entry in this list comes from the subscription
     * database.
     */
    SubscribeAdapter.onItemSubScribeClickListener subScribeClickListener = new SubscribeAdapter.onItemSubScribeClickListener() {
        @Override
        public void onSubScribe(final Results item) {
            SubScribeDialog subScribeDialog = new SubScribeDialog(mContext, item.isSubScribe());
            subScribeDialog.setListener(new SubScribeDialog.onConfirmListener() {
                @Override
                public void onSubScribe() {
                    SubScribeDb.getInstance().remove(item.getCollectionId());
                    // The event is posted only after the database removal, so any subscriber that
                    // reloads sees the item already gone.
                    BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
                }
            });
            subScribeDialog.show();
        }
    };

    private ProgressBar mPbLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; the two must stay in
        // matching lifecycle callbacks, because unregistering a receiver that was never registered
        // throws.
        registerIntent();
    }

    /**
     * Every view and the adapter must be assigned before onChangeFragment runs at the end. The
     * task's onPreExecute uses mPbLoading, and onPostExecute uses mTvEmpty, mRv and mAdapter.
     */
    @Override
    protected void init() {
        LogUtil.logD(TAG, TAG + "  init");
        TextView tvHeader = mView.findViewById(R.id.tv_header);
        tvHeader.setText(getString(R.string.subscrebe_title));
        mPbLoading = mView.findViewById(R.id.pb_loading);
        mTvEmpty = mView.findViewById(R.id.tv_empty);

        mAdapter = new SubscribeAdapter(getActivity());
        mAdapter.setListener(listener);
        mAdapter.setSubScribeClickListener(subScribeClickListener);
        mRv = mView.findViewById(R.id.rv_list);
        // Horizontal and not reversed, so position 0 is the leftmost item.
        mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRv.setAdapter(mAdapter);

        TopMenuView menuView = mView.findViewById(R.id.cus_top_menu);
        menuView.setListener(topMenuListener);
        onChangeFragment();

    }

    /**
     * Each call creates a fresh task, so repeated calls can overlap. Whichever task finishes last
     * decides what the list shows.
     */
    @Override
    public void onChangeFragment() {
        new SubScribeTask().executeInParallel();
    }

    /**
     * Reset reloads exactly as onChangeFragment does; the onShow callback is deliberately ignored
     * here.
     */
    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            new SubScribeTask().executeInParallel();
        }

        @Override
        public void onShow(boolean isShow, int total) {

        }
    };

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_subscribe;
    }

    /**
     * Shows the spinner on the UI thread, reads all subscriptions off the UI thread in
     * doInBackground, then hides the spinner and swaps between the list and the empty message.
     */
    private class SubScribeTask extends AsyncTaskParallel<Void, Void, ArrayList<Results>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Results> doInBackground(Void... voids) {
            return SubScribeDb.getInstance().getAllSubScribe();
        }

        @Override
        protected void onPostExecute(ArrayList<Results> results) {
            super.onPostExecute(results);
            mPbLoading.setVisibility(View.GONE);
            // When the result is empty, setData is not called, so the adapter keeps its previous
            // rows behind the hidden list. For example, after the last subscription is removed, a
            // reload returns 0 items: tv_empty appears, and the RecyclerView is hidden but still
            // holds the old item.
            if (results.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
                mAdapter.setData(results);
                if (results.size() != 0) {
                    // Scrolls back to the first item after new data arrives, so a reload never
                    // leaves the view scrolled partway along the list.
                    mRv.getLayoutManager().scrollToPosition(0);
                }
            }
        }
    }

    /**
     * Handles the key-option broadcast as a remote-control shortcut for the subscribe button on
     * whichever item the adapter reports as focused.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")) {

                    // Shows nothing when the adapter is missing, the list is empty, or the focus
                    // position is -1. This keeps the get() call below within the list's bounds.
                    if (mAdapter != null && mAdapter.getArr().size() != 0 && mAdapter.getFocusPosition() != -1) {

                        final Results item = mAdapter.getArr().get(mAdapter.getFocusPosition());

                        SubScribeDialog subScribeDialog = new SubScribeDialog(mContext, item.isSubScribe());
                        subScribeDialog.setListener(new SubScribeDialog.onConfirmListener() {
                            @Override
                            public void onSubScribe() {
                                SubScribeDb.getInstance().remove(item.getCollectionId());
                                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
                            }
                        });
                        subScribeDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Only the key-option action is registered, so onReceive never sees any other action.
     */
    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mIntentReceiver);
    }
}
