/*
 * Home screen showing top-chart podcasts for the stored country in a horizontal list, with a
 * vertical search-history list whose visibility follows the top menu. init wires both lists and
 * the menu, then fetches the charts; the menu's reset fetches them again and its show callback
 * toggles the history list. While the fragment is resumed, a broadcast receiver handles the
 * key-option action by opening a subscribe dialog for the focused feed item and toggling it in
 * SubScribeDb on confirm. Tapping a feed item opens ChannelActivity with that item.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosepodcasts.common.SharedPrefManager;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.SubjectFeedResponse;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.adapter.FeedAdapter;
import com.renmeren.rosepodcasts.ui.adapter.SearchHistoryAdapter;
import com.renmeren.rosepodcasts.ui.dialog.SubScribeDialog;
import com.renmeren.rosepodcasts.ui.view.TopMenuView;
import com.renmeren.rosepodcasts.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    private RecyclerView mRv;
    private FeedAdapter mAdapter;
    private String TAG = SearchFragment.class.getSimpleName();
    private TextView mTvResponse;
    private ProgressBar mPbLoading;
    private RecyclerView mRvHistory;
    private SearchHistoryAdapter mHistoryAdapter;

    @Override
    protected void init() {
        mPbLoading = mView.findViewById(R.id.pb_loading);
        mTvResponse = mView.findViewById(R.id.tv_empty);
        mAdapter = new FeedAdapter(getActivity());
        mAdapter.setListener(listener);
        TopMenuView menuView = mView.findViewById(R.id.cus_top_menu);
        menuView.setListener(topMenuListener);
        mRv = mView.findViewById(R.id.rv_list);
        // Chart feed scrolls horizontally with the project's smooth-scroll manager; the history
        // list below uses a plain vertical LinearLayoutManager.
        mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
        mRv.setAdapter(mAdapter);
        mHistoryAdapter = new SearchHistoryAdapter(mContext);
        mRvHistory = mView.findViewById(R.id.rv_history);
        mRvHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mRvHistory.setAdapter(mHistoryAdapter);
        // The chart request starts last, after every view its callbacks touch is bound.
        getPostTopCharts();
    }

    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            // Reset reloads the charts, reading the stored country again.
            getPostTopCharts();
        }

        @Override
        public void onShow(boolean isShow, int total) {
            // History appears only when the menu reports shown with a total above 1, and it is
            // loaded from SharedPrefManager only on the change from GONE, so repeated show calls
            // don't reload it. Example: isShow true with total 1 hides it; isShow true with total
            // 2 shows it.
            if(isShow && total > 1){
                if(mRvHistory.getVisibility() == View.GONE) {
                    mRvHistory.setVisibility(View.VISIBLE);
                    ArrayList<String> arr = SharedPrefManager.getSearchHistory(mContext);
                    mHistoryAdapter.setData(arr);
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }else {
                mRvHistory.setVisibility(View.GONE);
            }
        }
    };

    FeedAdapter.onItemClickListener listener = new FeedAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, Results item) {
            // No URL check is made here; every tapped item opens the channel screen under the
            // Channel_Query_Result extra.
            Intent i = new Intent(getActivity(), ChannelActivity.class);
            i.putExtra("Channel_Query_Result", item);
            startActivity(i);
        }
    };

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onChangeFragment() {
        // Redraws the list only after init has created the adapter and found the RecyclerView.
        if(mRv != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerIntent();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach init hasn't run, so both fields are null and nothing is redrawn.
        if(mRv != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from onResume and paired with the unregister call in onPause, so the receiver is only
     * active while the fragment is resumed.
     */
    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) return;

            // trim removes surrounding whitespace so the exact comparison below still matches.
            String action = intent.getAction().trim();

            if(action.equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")){
                if (mAdapter != null && mAdapter.getArr().size() != 0) {
                    // The focus position indexes the adapter list directly; -1 means no item has
                    // focus and the key press is ignored.
                    if (mAdapter.getFocusPosition() != -1) {
                        Results channel = mAdapter.getArr().get(mAdapter.getFocusPosition());
                        if (channel != null) {
                            SubScribeDialog dialog = new SubScribeDialog(mContext, channel.isSubScribe());

                            dialog.setListener(new SubScribeDialog.onConfirmListener() {
                                @Override
                                public void onSubScribe() {
                                    // Confirming toggles the subscription: an unsubscribed channel
                                    // is added to SubScribeDb, a subscribed one is removed by its
                                    // collection id.
                                    if (!channel.isSubScribe()) {
                                        SubScribeDb.getInstance().addItem(channel);
                                    } else {
                                        SubScribeDb.getInstance().remove(channel.getCollectionId());
                                    }
                                    // Other bus subscribers get the update event, and this list is
                                    // redrawn after the database change.
                                    BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Public and shared by init and the menu reset; sends the stored token and country id to the
     * top-charts endpoint.
     */
    public void getPostTopCharts() {
        API.Client apiService = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        String country = SharedPrefManager.getCountry(mContext);
        HashMap<String, String> query = new HashMap<>();
        query.put("roseToken", Provider.getRoseToken(mContext));
        query.put("countryID", country);

        Call<SubjectFeedResponse> call = apiService.requestPodTopCharts(query);
        // The progress bar is shown and the message hidden before the call; the response and error
        // callbacks hide the progress bar again.
        mPbLoading.setVisibility(View.VISIBLE);
        mTvResponse.setVisibility(View.GONE);

        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    SubjectFeedResponse data = (SubjectFeedResponse) response.body();
                    mPbLoading.setVisibility(View.GONE);
                    // The list is made visible again because an earlier error may have hidden it.
                    mRv.setVisibility(View.VISIBLE);
                    mAdapter.setData(data.getData());
                    // Only a non-empty result scrolls back to the first item, so a reload starts
                    // at the top.
                    if(data.getData().size() != 0) {
                        mRv.getLayoutManager().scrollToPosition(0);
                    }
                }

                @Override
                public void onTotalError(int code, String message) {
                    // Errors show the message passed to onTotalError in place of the list and hide
                    // it.
                    mPbLoading.setVisibility(View.GONE);
                    mTvResponse.setText(message);
                    mTvResponse.setVisibility(View.VISIBLE);
                    mRv.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            }));
        } catch (NullPointerException e) {
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mIntentReceiver);
    }

}
