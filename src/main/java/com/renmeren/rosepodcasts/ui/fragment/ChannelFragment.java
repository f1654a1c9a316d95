/*
 * Shows one podcast channel's episode list under an artwork header and hands chosen episodes to
 * the playback service by broadcast. init picks one of three start paths from the fragment
 * arguments: a known channel whose episodes are fetched, a playing item whose channel is looked
 * up, or a bookmark list shown as given while its channel is looked up. Channels whose collection
 * id contains "http" are read from their RSS feed, and the others go through the JSON API with the
 * stored token. mChannel is shared state: the lookups replace it, and playback start, the receiver
 * and the row search compare collection ids against it.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.AsyncTaskParallel;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.FastScrollRecyclerView;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.Provider;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.network.API;
import com.renmeren.rosepodcasts.network.ServiceGenerator;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionData;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionResult;
import com.renmeren.rosepodcasts.network.data.ChannelResponseData;
import com.renmeren.rosepodcasts.network.data.ChannelResult;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.PodFeed;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.network.data.RssRoseFeedData;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.adapter.FeedChannelAdapter;
import com.renmeren.rosepodcasts.ui.dialog.AddPlayListDialog;
import com.renmeren.rosepodcasts.ui.dialog.PlayListDialog;
import com.renmeren.rosepodcasts.ui.onControlPlayAttachFinish;
import com.renmeren.rosepodcasts.ui.view.PodThumbnailView;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Layout and setup come from BaseFragment through getInflateResourceId and init. The fragment's
 * own click handling covers only the back and home views.
 */
public class ChannelFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = ChannelFragment.class.getSimpleName();
    private TextView mTvResponse;
    private FastScrollRecyclerView mRv;
    private FeedChannelAdapter mFeedItemAdapter;

    /**
     * The channel whose episodes are listed. It comes from the arguments, or is rebuilt by
     * getPodChannel or by an XML lookup made with isChangeChannel set. It stays null until one of
     * these succeeds.
     */
    private Results mChannel;
    /**
     * When true, every playback start broadcast triggers a search for the playing row, whatever
     * its channel. It is set from the Current_Result argument and again on each row click.
     */
    private boolean mIsCurrent;
    /**
     * A one-shot flag that startOnChannel consumes. It makes the bookmark list start playing once
     * the channel lookup has filled mChannel.
     */
    private boolean mStartOnChannel;

    private ProgressBar mPbLoading;
    /**
     * The item that waits to be bookmarked while the add-playlist dialog is open.
     * addPlayConfirmListener reads it after the new playlist has been created.
     */
    private RssFeedData rssFeedData = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps listening while the
     * fragment is off screen.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is trimmed and compared without a null check. Only the two actions added
            // in registerIntent reach this receiver.
            if (intent != null && intent.getAction().trim().equals("com.renmeren.rosepod.pod.start")) {
                RssFeedData item = intent.getParcelableExtra(PodMediaPlayService.POD_PLAYING_ITEM);
                // An item of the channel shown here, or any item on the current playback screen,
                // is searched for among the rows. The delay gives the list time to be populated
                // before the search for the playing row runs.
                if ((mChannel != null && mChannel.getCollectionId().equals(item.getCollectID())) || mIsCurrent) {
                    // The Handler is created on the thread that delivers the broadcast. The search
                    // then runs on a parallel executor, away from that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new CurrentPlaySearchTask(item).executeInParallel();
                        }
                    }, 500);
                }
            } else if (intent != null && intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")) {
                // A focus index of -1 means no row has focus. The size check below also rejects a
                // focus index left over from a longer list.
                if (mFeedItemAdapter != null && mFeedItemAdapter.getArr().size() != 0 && mFeedItemAdapter.getFocusIndex() != -1) {
                    if (mFeedItemAdapter.getArr().size() > mFeedItemAdapter.getFocusIndex()) {
                        RssFeedData data = mFeedItemAdapter.getArr().get(mFeedItemAdapter.getFocusIndex());
                        onPlayList(data);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in init lets a playback start that arrives before the list
        // loads still reach the receiver. The delayed search then finds the row if the list is
        // filled by then.
        registerIntent();
    }

    /**
     * Listens for the playback start action and for the key option action. Both arrive as app-wide
     * broadcasts through mContext.
     */
    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosepod.pod.start");
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerIntent in onCreate. Unregistering the receiver twice, or without
        // a matching register, would throw.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Reads the arguments, builds the list, and then starts the one loading path that matches
     * them. The checks run in order: channel first, then playing item, then bookmark list. Without
     * arguments, only the back and home click listeners get wired.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            mChannel = getArguments().getParcelable("Channel_Query_Result");
            ArrayList<RssFeedData> arr = getArguments().getParcelableArrayList("Bookmark_Result");
            RssFeedData playingItem = getArguments().getParcelable(PodMediaPlayService.POD_PLAYING_ITEM);
            // -1 means no episode should start playing after loading. Any other value is used as
            // the row index passed to startPodCastPlay once the list arrives.
            int currentPos = getArguments().getInt("currentPosition", -1);
            mIsCurrent = getArguments().getBoolean("Current_Result", false);

            // The views are looked up before any request goes out. This is needed because the
            // request callbacks use mPbLoading and mTvResponse without null checks.
            mPbLoading = mView.findViewById(R.id.pb_loading);
            mTvResponse = mView.findViewById(R.id.tv_empty);

            mFeedItemAdapter = new FeedChannelAdapter(getActivity(), itemClickListener);
            mRv = mView.findViewById(R.id.rv_list);
            // Fling scrolling is turned off through the custom FastScrollRecyclerView. The adapter
            // is attached before any data arrives, so setData can fill it in place.
            mRv.setFlingScrollMove(false);
            mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRv.setAdapter(mFeedItemAdapter);

            // init on the channel runs before the thumbnail and the request, which read its
            // fields. The request is given currentPos so that a matching episode starts once the
            // list is shown.
            if (mChannel != null) {
                mChannel.init();
                initThumbnail();
                getPostCollectionUrl(mChannel, currentPos);
            } else if (playingItem != null) {
                // Only the channel header is loaded on this path. No episode list is requested, so
                // the list stays empty unless something later fills it.
                getPodChannel(playingItem);
            } else if (arr != null) {
                // The first bookmark decides the channel for the whole list, so the list must hold
                // at least one item. The rows are shown at once, without waiting for the lookup.
                getPodChannel(arr.get(0));
                setListUpdate(arr);
                // When opened as the current playback, the bookmark list is handed to the player
                // starting at index 0 once the channel lookup above has found the channel, so the
                // channel and its artwork go with it.
                mStartOnChannel = mIsCurrent;
            }
        }
        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
    }

    /**
     * Fills the thumbnail view from mChannel and loads a dimmed copy of the artwork as the page
     * background. Without a channel, the thumbnail is hidden and the background is left alone.
     */
    private void initThumbnail() {
        PodThumbnailView custom_thumbnail = mView.findViewById(R.id.cus_thumbnail);
        if (mChannel != null) {
            custom_thumbnail.updateView(mChannel);

            // The 100px artwork wins over the 600px one; for example, with both set, the 100px URL
            // is used. A blank value (one that is empty after trim) is skipped. If neither is
            // usable, Glide gets an empty string and shows the placeholder color.
            String thumbUrl = "";
            if (mChannel.getArtworkUrl100() != null && mChannel.getArtworkUrl100().trim().length() > 0)
                thumbUrl = mChannel.getArtworkUrl100();
            else if (mChannel.getArtworkUrl600() != null && mChannel.getArtworkUrl600().trim().length() > 0)
                thumbUrl = mChannel.getArtworkUrl600();

            // The color filter tints the image with dimColor. Only the transformed result is
            // cached on disk, and a 20% size thumbnail loads first for a quick preview.
            Glide.with(mContext).load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.bitmapTransform(new ColorFilterTransformation(ContextCompat.getColor(mContext, R.color.dimColor))))
                .transition(new DrawableTransitionOptions().crossFade())
                .placeholder(R.color.fragment_bg).thumbnail(0.2f).into((ImageView) mView.findViewById(R.id.iv_background_bg));
        } else {
            custom_thumbnail.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Starts the bookmark list opened as the current playback once its channel is known; once.
     */
    private void startOnChannel() {
        // The flag is cleared before the broadcast, so a second channel lookup cannot start the
        // list again. Nothing happens while mChannel is still null.
        if (mStartOnChannel && mChannel != null) {
            mStartOnChannel = false;
            startPodCastPlay(mFeedItemAdapter.getArr(), 0);
        }
    }

    /**
     * The header title is the channel's collection name. It is left unchanged when no channel is
     * known yet.
     */
    private void setTitleUpdate() {
        if (mChannel != null) {
            TextView tv_title = mView.findViewById(R.id.tv_header);
            tv_title.setText(mChannel.getCollectionName());
        }
    }

    /**
     * Sets the title, shows the header, replaces the adapter rows, and then sends the pod.get
     * broadcast. The broadcast goes out only after the rows exist.
     */
    private void setListUpdate(List<RssFeedData> arr) {
        setTitleUpdate();
        mView.findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        mFeedItemAdapter.setData(arr);
        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosepod.pod.get"));
    }

    /**
     * Builds a start request for the service from mChannel, the list and the start index. The
     * ordered thumbnail list goes with it, and the request is broadcast.
     */
    private void startPodCastPlay(ArrayList<RssFeedData> itemArr, int position) {
        // The shout.down broadcast goes out first, before the null check, so it is sent even when
        // the activity is then closed.
        getActivity().sendBroadcast(new Intent("com.renmeren.audio.shout.down"));
        // With no channel known, no start request can be built, so the whole activity is closed.
        if (mChannel == null) {
            getActivity().finish();
            return;
        }

        // Unlike initThumbnail, the 600px URL comes first here, and values are only checked for
        // length, not trimmed. With both set, the list is [url600, url100]; with only the 100px
        // one, it is [url100].
        ArrayList<String> thumURL = new ArrayList<String>();
        if (mChannel.getArtworkUrl600() != null && mChannel.getArtworkUrl600().length() > 0)
            thumURL.add(mChannel.getArtworkUrl600());
        if (mChannel.getArtworkUrl100() != null && mChannel.getArtworkUrl100().length() > 0)
            thumURL.add(mChannel.getArtworkUrl100());

        Intent intent = new Intent();
        intent.setAction("com.renmeren.rosepod.pod.arr.trans_and_start");
        intent.putExtra(PodMediaPlayService.POD_PLAYING_CHANNEL, mChannel);
        intent.putParcelableArrayListExtra(PodMediaPlayService.POD_PLAYING_ITEM_ARR, itemArr);
        intent.putExtra(PodMediaPlayService.POD_PLAYING_POSITION, position);
        intent.putExtra(PodMediaPlayService.POD_PLAYING_THUMBNAIL, thumURL);
        mContext.sendBroadcast(intent);

        // A bookmark list can mix channels. If the started item belongs to another collection, its
        // channel is looked up so that the header follows the playing item.
        if (mChannel != null) {
            if (itemArr.size() > position && !mChannel.getCollectionId().equals(itemArr.get(position).getCollectID()))
                getPodChannel(itemArr.get(position));
        }
    }

    /**
     * Row clicks start playback from the clicked index. The playlist button opens the same dialog
     * as the key option broadcast.
     */
    FeedChannelAdapter.onItemClickListener itemClickListener = new FeedChannelAdapter.onItemClickListener() {
        @Override
        public void onItemClick(ArrayList<RssFeedData> arr, int position) {
            if (arr.size() > position) {
                // After a click, this screen counts as current playback. From then on, start
                // broadcasts for any channel trigger the row search.
                mIsCurrent = true;
                startPodCastPlay(arr, position);
            } else {
                LogUtil.logD(TAG, "Item Index Error");
            }
        }

        @Override
        public void onPlayListClick(RssFeedData rssFeedData) {
            onPlayList(rssFeedData);
        }
    };

    /**
     * When called with a non-null list, it hides the spinner and shows that list. A null list
     * leaves the screen as it is.
     */
    onControlPlayAttachFinish controlFinishListener = new onControlPlayAttachFinish() {
        @Override
        public void onFinish(List<RssFeedData> arr, int index) {
            LogUtil.logD(TAG, "ControlPay AttachView");
            if (arr != null) {
                mPbLoading.setVisibility(View.GONE);
                setListUpdate(arr);
            }
        }
    };

    /**
     * Creates a playlist named by the model's bookmark name. Only if that succeeds and an item is
     * waiting is the item bookmarked and a SUBSCRIBE update posted on the bus. The creation result
     * goes back to the dialog.
     */
    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(BookMarkModel bookMarkModel, BookMarkFragment.STATE state) {
            boolean flag = BookMarkDb.getInstance().addPlayList(bookMarkModel.getBookmarkNm());
            // rssFeedData here is the field stored by onPlayList, not a parameter, so the confirm
            // step depends on onPlayList having run first.
            if (flag && rssFeedData != null) {
                BookMarkDb.getInstance().addBookMark(bookMarkModel, rssFeedData);
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
            }
            return flag;
        }
    };

    /**
     * If at least one playlist exists, the item goes to the picker dialog. Otherwise a playlist
     * must be created first, and the item waits in the field until addPlayConfirmListener adds it.
     */
    private void onPlayList(RssFeedData rssFeedData) {
        // The false argument is passed straight through to the playlist query. Only whether the
        // result is empty decides which dialog opens.
        if (BookMarkDb.getInstance().getPlayListDb(false).size() != 0) {
            PlayListDialog playListDialog = new PlayListDialog(mContext);
            playListDialog.setRssFeedData(rssFeedData);
            playListDialog.show();
        } else {
            this.rssFeedData = rssFeedData;
            AddPlayListDialog addPlayDialog = new AddPlayListDialog(mContext, BookMarkFragment.STATE.ADD);
            addPlayDialog.setListener(addPlayConfirmListener);
            addPlayDialog.show();
        }
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_channel;
    }

    @Override
    public void onChangeFragment() {

    }

    /**
     * Back closes the host activity with its exit transition. Home asks the app service, through a
     * broadcast, to run its home command.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                getActivity().finishAfterTransition();
                break;
            case R.id.iv_home:
                // The service action stays fixed. The BR_KEY extra names the command that the
                // receiver should run.
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                getContext().sendBroadcast(intent);
                break;
        }
    }

    /**
     * Hides both the list and its header, so only the message in mTvResponse stays visible.
     */
    private void setEmptyView() {
        mRv.setVisibility(View.GONE);
        mView.findViewById(R.id.rl_header).setVisibility(View.GONE);
    }

    /**
     * Fetches and parses a channel's RSS feed from channelinfo's feed URL. With isChangeChannel
     * set, the feed only rebuilds mChannel and its header; otherwise its episodes fill the list.
     * The spinner shows until the response or an error arrives.
     */
    private void getPostCollectionXml(Results channelinfo, final int currentPosition, boolean isChangeChannel) {
        // The XML build type makes the service parse the response into a PodFeed. The channel
        // identity comes only from the feed URL.
        Call<PodFeed> call = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.XML).getPodRssXml(channelinfo.getFeedUrl());
        mPbLoading.setVisibility(View.VISIBLE);

        try {
            ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    PodFeed podFeed = (PodFeed) response.body();
                    // Drops the response once the fragment is detached, as getPodChannel does.
                    if (!isAttach)
                        return;
                    List<RssFeedData> pod_arr = new ArrayList<RssFeedData>();
                    mPbLoading.setVisibility(View.GONE);

                    // In this branch the episodes are not listed. The return keeps the rows that
                    // are already on screen, such as a bookmark list.
                    if (isChangeChannel) {
                        mChannel = new Results();
                        // The feed's image URL is preferred, and the tune image URL is the
                        // fallback. The same value fills both artwork sizes, so the two thumbnail
                        // orderings pick the same image.
                        String imgUrl = podFeed.getImageUrl() != null ? podFeed.getImageUrl() : podFeed.getImageTuneUrl();
                        mChannel.setArtworkUrl100(imgUrl);
                        mChannel.setArtworkUrl600(imgUrl);
                        mChannel.setArtistName(podFeed.getChannelTitle());
                        mChannel.setCollectionName(podFeed.getChannelTitle());
                        mChannel.setFeedUrl(channelinfo.getFeedUrl());
                        // For feed channels, the feed URL doubles as the collection id. Because it
                        // contains "http", later lookups route back to the XML path.
                        mChannel.setCollectionId(channelinfo.getFeedUrl());
                        mChannel.init();
                        initThumbnail();
                        setTitleUpdate();
                        mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosepod.pod.get"));
                        // At this point mChannel has just been set, so a bookmark list that waits
                        // to start can begin now.
                        startOnChannel();
                        return;
                    }

                    List<RssRoseFeedData> items = podFeed.getPodList();
                    int arrCnt = 0;
                    for (RssRoseFeedData podItem : items) {
                        // At most 300 episodes are kept. For example, a feed with 450 items shows
                        // its first 300 in feed order.
                        if (arrCnt >= 300) break;
                        RssFeedData rssFeedData = new RssFeedData();
                        Enclosure enclosure = new Enclosure();
                        // Feed items carry no duration, so it is set to an empty string. The
                        // enclosure URL is both the media link and the row's detail id.
                        enclosure.setData("", podItem.getEnclosure().getUrl());
                        // The collect id comes from mChannel, so mChannel must be set before the
                        // response arrives. In this path it is the channel passed to init.
                        rssFeedData.setData(podItem.getTitle(), enclosure, podItem.getPubDate(), "", mChannel.getCollectionId(), podItem.getEnclosure().getUrl());
                        pod_arr.add(rssFeedData);
                        arrCnt++;
                    }

                    // An empty feed shows the channel_empty text and hides the list and header. A
                    // feed with at least one item replaces the rows.
                    if (pod_arr.size() == 0) {
                        mTvResponse.setText(getString(R.string.channel_empty));
                        mTvResponse.setVisibility(View.VISIBLE);
                        setEmptyView();
                    } else {
                        setListUpdate(pod_arr);

                        // The start index counts rows after the 300-item limit. An index beyond
                        // the list is still sent to the service, and only the channel-change check
                        // skips it.
                        if (currentPosition != -1)
                            startPodCastPlay(mFeedItemAdapter.getArr(), currentPosition);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Only a toast is shown on a transport failure. The error callback below also
                    // hides the spinner.
                    Utils.showToast(mContext, R.string.wrong_pod_rss_path);
                }

                @Override
                public void onTotalError(int errorCode, String message) {
                    mPbLoading.setVisibility(View.GONE);
                    Utils.showToast(mContext, R.string.wrong_pod_rss_path);
                }
            }));
        } catch (NullPointerException nullError) {
        }
    }

    /**
     * Loads the episode list for a known channel. Collection ids that contain "http" are feed URLs
     * and go to the XML path. The others are sent with the stored token to the JSON collection
     * request.
     */
    private void getPostCollectionUrl(Results channelinfo, final int currentPosition) {
        if (channelinfo.getCollectionId().contains("http")) {
            getPostCollectionXml(channelinfo, currentPosition, false);
            return;
        }

        // The request body is a string map holding the token and the collection id.
        API.Client service = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("roseToken", Provider.getRoseToken(getActivity()));
        data.put("collectID", channelinfo.getCollectionId());
        Call<ChannelResponseData> call = service.requestPodCollectionUrl(data);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvResponse.setVisibility(View.GONE);

        try {
            ServiceGenerator.request(call, getActivity(), new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    ChannelResponseData channel = (ChannelResponseData) response.body();
                    // Drops the response once the fragment is detached, as getPodChannel does.
                    if (!isAttach)
                        return;
                    List<RssFeedData> pod_arr = new ArrayList<RssFeedData>();
                    // Each result row becomes one list item, keeping the API's order. No limit is
                    // applied here, unlike the 300-item cap on the feed path.
                    List<ChannelResult> items = channel.getData();
                    for (ChannelResult podItem : items) {
                        RssFeedData rssFeedData = new RssFeedData();
                        Enclosure enclosure = new Enclosure();
                        // Duration and preview URL form the enclosure. The collection detail id
                        // from the API becomes the row id that the playing-row search compares.
                        enclosure.setData(podItem.getDuration(), podItem.getPreview_url());
                        rssFeedData.setData(podItem.getPreview_title(), enclosure, podItem.getRelease_date(), "", mChannel.getCollectionId(), podItem.getCollection_dtl_id());
                        pod_arr.add(rssFeedData);
                    }
                    mPbLoading.setVisibility(View.GONE);
                    if (pod_arr.size() == 0) {
                        mTvResponse.setText(getString(R.string.channel_empty));
                        mTvResponse.setVisibility(View.VISIBLE);
                        setEmptyView();
                    } else {
                        setListUpdate(pod_arr);

                        // The same start rule as on the feed path: -1 only shows the list, and any
                        // other index starts playback at that row.
                        if (currentPosition != -1)
                            startPodCastPlay(mFeedItemAdapter.getArr(), currentPosition);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onTotalError(int errorCode, String message) {
                    // The error message from the service replaces the list as the visible text.
                    mPbLoading.setVisibility(View.GONE);
                    mTvResponse.setText(message);
                    mTvResponse.setVisibility(View.VISIBLE);
                    setEmptyView();
                }
            }));
        } catch (NullPointerException nullError) {
        }
    }

    /**
     * Looks up the channel that an item belongs to and makes it mChannel. This refreshes the
     * thumbnail and title, and may start a waiting bookmark list. The episode list is never
     * replaced here.
     */
    private void getPodChannel(RssFeedData rssFeedData) {
        // A feed-URL collect id is resolved by reading the feed itself. isChangeChannel keeps the
        // rows on screen, and -1 means nothing starts from the list here.
        if (rssFeedData.getCollectID().contains("http")) {
            Results channelinfo = new Results();
            channelinfo.setFeedUrl(rssFeedData.getCollectID());
            getPostCollectionXml(channelinfo, -1, true);
            return;
        }

        // The JSON channel request sends the item's collect id and the stored token. The response
        // holds the channel's ids, name, feed URL and artwork.
        API.Client service = ServiceGenerator.createService(API.Client.class, ServiceGenerator.BUILD_TYPE.JSON);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("collectID", rssFeedData.getCollectID());
        data.put("roseToken", Provider.getRoseToken(getActivity()));
        Call<ChannelCollectionResult> call = service.requestPodChannel(data);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvResponse.setVisibility(View.GONE);

        try {
            ServiceGenerator.request(call, getActivity(), new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    ChannelCollectionResult result = (ChannelCollectionResult) response.body();
                    if (!isAttach)
                        return;
                    ChannelCollectionData channelCollectionData = result.getData();
                    // Without channel data, mChannel keeps its previous value. The header is then
                    // redrawn from that value, or hidden if it is null.
                    if (channelCollectionData != null) {
                        mChannel = new Results();
                        mChannel.setCollectionId(channelCollectionData.getCollectionId());
                        mChannel.setCollectionName(channelCollectionData.getCollectionName());
                        mChannel.setFeedUrl(channelCollectionData.getFeedUrl());
                        mChannel.setCollectionViewUrl(channelCollectionData.getCollectionViewUrl());
                        mChannel.setArtworkUrl600(channelCollectionData.getArtworkUrl600());
                        mChannel.setArtworkUrl100(channelCollectionData.getArtworkUrl100());
                        mChannel.init();
                    }
                    mPbLoading.setVisibility(View.GONE);
                    initThumbnail();
                    setTitleUpdate();
                    // This is the point where a bookmark list opened as current playback begins
                    // playing, once the JSON lookup has filled mChannel.
                    startOnChannel();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onTotalError(int errorCode, String message) {
                    mPbLoading.setVisibility(View.GONE);
                    mTvResponse.setText(message);
                    mTvResponse.setVisibility(View.VISIBLE);
                    setEmptyView();
                }
            }));
        } catch (NullPointerException nullError) {
        }
    }


    /**
     * Finds the adapter row whose detail id matches the playing item and returns its index, or -1.
     * The matching row is then highlighted on the UI thread.
     */
    private class CurrentPlaySearchTask extends AsyncTaskParallel<Void, Void, Integer> {
        RssFeedData currentItem;

        public CurrentPlaySearchTask(RssFeedData currentItem) {
            this.currentItem = currentItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (mFeedItemAdapter != null) {
                int nCount = 0;
                // The loop is a linear scan in list order, so the first matching row wins. For
                // example, if rows 0 and 4 share the id, 0 is returned.
                for (RssFeedData rssItem : mFeedItemAdapter.getArr()) {
                    // Rows with a null detail id are skipped rather than compared. The playing
                    // item's id may itself be null, in which case no row matches.
                    if (rssItem.getCollectionDtlID() != null && rssItem.getCollectionDtlID().equals(currentItem.getCollectionDtlID())) {
                        return nCount;
                    }
                    nCount++;
                }
            }
            // -1 covers both a missing adapter and no match, and onPostExecute ignores it.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // On a match, marks the row as playing, scrolls it into view and redraws the list; a
            // matched item of another channel reloads the header. -1 leaves the screen untouched.
            if (mRv != null && result != -1) {
                mFeedItemAdapter.setCurrentPlayIndex(result);
                mRv.getLayoutManager().scrollToPosition(result);
                mFeedItemAdapter.notifyDataSetChanged();
                if (mChannel != null && !mChannel.getCollectionId().equals(currentItem.getCollectID()))
                    getPodChannel(currentItem);
            }
        }
    }

}
