/*
 * Shows the podcast subjects for the stored country as a horizontal list and hands a tapped
 * subject to the registered onSubjectListener. init binds the views, adapter and top menu, then
 * calls getPostSubject, which the top menu's reset also calls to reload. The request sends the
 * token and country id; its response either fills the adapter and scrolls back to the start, or
 * shows an empty or error message in place of the list.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosepodcasts.common.SharedPrefManager;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.SubjectData;
import com.renmeren.rosepodcasts.network.data.SubjectResponse;
import com.renmeren.rosepodcasts.ui.adapter.SubjectAdapter;
import com.renmeren.rosepodcasts.ui.view.TopMenuView;
import com.renmeren.rosepodcasts.utils.LogUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FeaturedFragment extends BaseFragment {
    private SubjectAdapter mAdapter;
    private String TAG = FeaturedFragment.class.getSimpleName();
    /**
     * Receives tapped subjects; set through setSubjectListener, and taps are dropped while it is
     * null.
     */
    public onSubjectListener listener;
    private RecyclerView mRv;
    private ProgressBar mPbLoading;
    private TextView mTvEmpty;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void init() {
        LogUtil.logD(TAG, "featured init");
        TextView tvHeader = mView.findViewById(R.id.tv_header);

        tvHeader.setText(R.string.category_title);
        mPbLoading = mView.findViewById(R.id.pb_loading);
        mTvEmpty = mView.findViewById(R.id.tv_empty);
        mAdapter = new SubjectAdapter(getActivity(), subjectListener);
        mRv = mView.findViewById(R.id.rv_list);
        // Horizontal, non-reversed list using the project's smooth-scroll layout manager.
        mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
        mRv.setAdapter(mAdapter);
        TopMenuView menuView = mView.findViewById(R.id.cus_top_menu);
        menuView.setListener(topMenuListener);

        // The first load runs last in init, once the progress bar, empty text and list it changes
        // are bound.
        getPostSubject();
    }

    SubjectAdapter.onItemClickListener subjectListener = new SubjectAdapter.onItemClickListener() {
        @Override
        public void onItemClick(SubjectData data) {
            if(listener != null){
                listener.onSubjectItem(data);
            }
        }
    };

    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            // A reset from the top menu repeats the whole request, re-reading the stored country,
            // so a changed country is picked up.
            getPostSubject();
        }

        @Override
        public void onShow(boolean isShow, int total) {

        }
    };

    public void setSubjectListener(onSubjectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChangeFragment() {

    }

    public void getPostSubject() {
        // Without an attached context the country and token lookups can't run, so no request is
        // made.
        if(mContext == null){
            LogUtil.logD(TAG, "mContext is Null");
            return;
        }
        API.Client apiService = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        // The country id comes from SharedPrefManager on every call rather than being cached in a
        // field.
        String country = SharedPrefManager.getCountry(mContext);
        HashMap<String, String> query = new HashMap<>();
        query.put("roseToken", Provider.getRoseToken(mContext));
        query.put("countryID", country);

        Call<SubjectResponse> call = apiService.requestPodSubject(query);
        // The progress bar is shown and the empty text hidden before the call; the response and
        // error callbacks hide the progress bar again.
        mPbLoading.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.GONE);

        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    SubjectResponse data= (SubjectResponse) response.body();
                    mPbLoading.setVisibility(View.GONE);

                    // An empty list, a null body or a null list shows the featured-empty text in
                    // place of the list and leaves the adapter unchanged.
                    if(null == data || null == data.getData() || data.getData().size() == 0){
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mTvEmpty.setText(R.string.featured_empty);
                        mRv.setVisibility(View.GONE);
                        return;
                    }
                    // The list is made visible again because an earlier empty or error result may
                    // have hidden it.
                    mRv.setVisibility(View.VISIBLE);
                    mAdapter.setData(data.getData());
                    if(data.getData().size() != 0) {
                        // Reloaded data may otherwise keep an old scroll offset; position 0
                        // returns the list to the first subject.
                        mRv.getLayoutManager().scrollToPosition(0);
                    }
                }

                @Override
                public void onTotalError(int code, String message) {
                    mPbLoading.setVisibility(View.GONE);
                    // Errors show the message passed to onTotalError and hide the list, like the
                    // empty case.
                    mTvEmpty.setText(message);
                    mTvEmpty.setVisibility(View.VISIBLE);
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
