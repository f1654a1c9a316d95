/*
 * Shows the podcast feed for one subject, passed in the fragment arguments, as a horizontal list
 * fetched from the subject-feed endpoint when the view is set up. init reads the SubjectData,
 * wires the adapter and the header buttons, then starts the request; its callbacks either fill the
 * adapter or replace the list with a message text. While the fragment is resumed, a broadcast
 * receiver listens for the key-option action and opens a subscribe dialog for the item the adapter
 * reports as focused. Confirming the dialog toggles that channel in SubScribeDb, posts an update
 * event and redraws the list.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.SubjectData;
import com.renmeren.rosepodcasts.network.data.SubjectFeedResponse;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.adapter.FeedAdapter;
import com.renmeren.rosepodcasts.ui.dialog.SubScribeDialog;
import com.renmeren.rosepodcasts.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FeaturedChildFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView mRv;
    private FeedAdapter mAdapter;
    private String TAG = SearchFragment.class.getSimpleName();
    /**
     * Argument key under which the caller must store the Parcelable SubjectData that init reads.
     */
    public static final String SubjectResult = "Subject_Result";
    private TextView mTvResponse;
    private ProgressBar mPbLoading;
    /**
     * Set through setSubjectListener; while it is null, header and back clicks do nothing.
     */
    public onSubjectListener closeListener;

    FeedAdapter.onItemClickListener listener = new FeedAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, Results item) {
            // Items whose collection URL is null or empty are ignored, so only channels with a URL
            // open the channel screen, which gets the item under the Channel_Query_Result extra.
            if (null != item.getCollectionViewUrl() && item.getCollectionViewUrl().length() > 0) {
                Intent i = new Intent(getActivity(), ChannelActivity.class);
                i.putExtra("Channel_Query_Result", item);
                startActivity(i);
            }
        }
    };

    /**
     * Called from onResume and paired with the unregister call in onPause, so the receiver only
     * gets the key-option action while the fragment is resumed.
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

            // trim removes surrounding whitespace so the exact string comparison below still
            // matches.
            String action = intent.getAction().trim();

            if(action.equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")){
                // The focus position is used directly as an index into the adapter list; -1 means
                // no item has focus, and the key press is then ignored.
                if (mAdapter != null && mAdapter.getArr().size() != 0) {
                    if (mAdapter.getFocusPosition() != -1) {
                        Results channel = mAdapter.getArr().get(mAdapter.getFocusPosition());
                        if (channel != null) {
                            SubScribeDialog dialog = new SubScribeDialog(mContext, channel.isSubScribe());

                            dialog.setListener(new SubScribeDialog.onConfirmListener() {
                                @Override
                                public void onSubScribe() {
                                    // Confirming toggles the subscription: an unsubscribed channel
                                    // is added to SubScribeDb, and a subscribed one is removed by
                                    // its collection id.
                                    if (!channel.isSubScribe()) {
                                        SubScribeDb.getInstance().addItem(channel);
                                    } else {
                                        SubScribeDb.getInstance().remove(channel.getCollectionId());
                                    }
                                    // The update event goes to other bus subscribers, and
                                    // notifyDataSetChanged redraws this list after the database
                                    // change.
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

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_featured_child;
    }

    @Override
    protected void init() {
        LogUtil.logD(TAG, "FeaturedChildFragment init");
        // The arguments must hold a SubjectData under SubjectResult; its genre name fills the
        // header text and its genre id is sent with the request.
        SubjectData data = getArguments().getParcelable(SubjectResult);
        mTvResponse = mView.findViewById(R.id.tv_empty);
        mPbLoading = mView.findViewById(R.id.pb_loading);
        TextView tvSubject = mView.findViewById(R.id.tv_sub_header);
        mAdapter = new FeedAdapter(getActivity());
        mAdapter.setListener(listener);
        mRv = mView.findViewById(R.id.rv_list);
        // Horizontal, non-reversed list using the project's smooth-scroll layout manager.
        mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));

        mRv.setAdapter(mAdapter);
        mView.findViewById(R.id.rl_header).setOnClickListener(this);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        tvSubject.setText(data.getGenreName());
        // The request starts last, after the progress bar, message view and adapter that its
        // callbacks touch are bound.
        getPostSubjectFeed(data);
    }

    /**
     * Non-empty results go to the adapter; a null or empty list hides rv_list and shows the
     * featured-empty text instead. Example: a response with zero items leaves the adapter
     * unchanged and shows the empty message.
     */
    private void setAdapterData(ArrayList<Results> items){
        if(items != null && items.size() > 0){
            mAdapter.setData(items);
        }else{
            mTvResponse.setVisibility(View.VISIBLE);
            mTvResponse.setText(getString(R.string.featured_empty));
            mView.findViewById(R.id.rv_list).setVisibility(View.GONE);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registerIntent();

    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mIntentReceiver);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mRv is only set in init, so on the first attach both fields are null and nothing
        // happens; on a later attach the existing rows are redrawn.
        if(mRv != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChangeFragment() {
        // Same guard as onAttach: the list is only redrawn once init has created the adapter and
        // found the RecyclerView.
        if(mRv != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSubjectListener(onSubjectListener listener){
        closeListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_header:
            case R.id.iv_back:
                if(closeListener != null){
                    closeListener.onClose();
                }
                break;
            case R.id.iv_home:
                // The home icon sends a broadcast with action ACTION_ROSE_SERVICE whose BR_KEY
                // extra names the home command event; what happens next is up to the receiver of
                // that broadcast.
                Intent i = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                i.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(i);
                break;
        }

    }

    private void getPostSubjectFeed(SubjectData data) {
        // Builds a JSON client and sends the stored token and the subject's genre id as query
        // parameters.
        API.Client apiService = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        HashMap<String, String> query = new HashMap<>();
        query.put("roseToken", Provider.getRoseToken(getActivity()));
        query.put("genreID", data.getGenreID());

        Call<SubjectFeedResponse> call = apiService.requestPodSubjectFeed(query);
        // The progress bar is shown and the message hidden before the call; the response and error
        // callbacks both hide the progress bar again.
        mPbLoading.setVisibility(View.VISIBLE);
        mTvResponse.setVisibility(View.GONE);

        try {
            ServiceGenerator.request(call, getActivity(), new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    SubjectFeedResponse data = (SubjectFeedResponse) response.body();
                    mPbLoading.setVisibility(View.GONE);

                    // setAdapterData handles both cases, so a null or empty list ends in the empty
                    // message rather than an empty adapter.
                    setAdapterData(data.getData());
                }

                @Override
                public void onTotalError(int code, String message) {
                    // Errors show the message passed to onTotalError in place of the list and hide
                    // rv_list.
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
}
