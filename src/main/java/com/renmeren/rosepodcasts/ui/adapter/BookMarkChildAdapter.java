/*
 * Lists the bookmarks inside one group as RecyclerView rows, each with a title, a formatted
 * publish date and a thumbnail. mArr is a RealmList copy of the group's bookmarks and mIsSelectArr
 * is an index-aligned Boolean list. setData also stores the group name that getCurrentPlaylistNm
 * returns. In NORMAL a row tap goes to the listener. In other states a row tap is routed to the
 * dim overlay, which toggles that row's selection; there is no single-selection mode and no
 * protected first row here. A bookmark with no stored artwork has its channel fetched through
 * GetPodChannel, and the result is saved with BookMarkDb before it is drawn.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.GetPodChannel;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionData;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class BookMarkChildAdapter extends RecyclerView.Adapter {

    private Context mContext;

    onItemClickListener mListener;

    /**
     * Filled by copying in setData, and kept the same length as mIsSelectArr so that indexes line
     * up.
     */
    private RealmList<Bookmark> mArr = new RealmList<>();
    private ArrayList<Boolean> mIsSelectArr = new ArrayList<>();

    /**
     * Set by every setData call, even one whose list is null. In this class it is only stored and
     * returned.
     */
    private String mCurrentPlaylistNm;

    private BookMarkFragment.STATE mCurrentState = BookMarkFragment.STATE.NORMAL;
    private int mBeforePosition = -1;

    /**
     * Called only for row taps in NORMAL.
     */
    public interface onItemClickListener {
        void onItemClick(Bookmark item);
    }

    public BookMarkChildAdapter(Context context, onItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bookmark_child_item, parent, false);
        return new BookMarkChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookMarkChildViewHolder viewHolder = (BookMarkChildViewHolder) holder;
        viewHolder.updateView(mArr.get(position), position);
    }

    @Override
    public int getItemCount() {
        return (mArr != null) ? mArr.size() : 0;
    }

    private class BookMarkChildViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llBookmarkInfo;
        private ImageView ivBookmarkThumb;
        private ImageView ivCheckBox;
        private ImageView ivPlaylist;
        private ImageView ivDim;

        private TextView tvBookmarkNm;
        private TextView tvBookmarkCnt;


        public BookMarkChildViewHolder(@NonNull View itemView) {
            super(itemView);

            llBookmarkInfo = itemView.findViewById(R.id.bookmark_guide);

            tvBookmarkNm = itemView.findViewById(R.id.tv_bookmark_nm);
            tvBookmarkCnt = itemView.findViewById(R.id.tv_book_cnt );

            ivBookmarkThumb = itemView.findViewById(R.id.iv_bookmark_thumb);
            ivCheckBox = itemView.findViewById(R.id.iv_check);
            ivPlaylist = itemView.findViewById(R.id.iv_playlist);

            ivDim = itemView.findViewById(R.id.iv_dim);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(position < 0) {
                        return;
                    }

                    // With no listener set, row taps do nothing in any state, including selection
                    // toggling, because the state check is nested inside this test.
                    if (mListener != null) {
                        if(mCurrentState == BookMarkFragment.STATE.NORMAL) {
                            mListener.onItemClick(mArr.get(position));
                        } else {
                            // Row taps reach the toggle through the overlay's handler, so there is
                            // only one place that flips selection.
                            ivDim.callOnClick();
                        }
                    }
                }
            });

            ivDim.setOnClickListener(new View.OnClickListener() {   // dim, check
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(position < 0 )  {
                        return;
                    }

                    // The toggle works the same in every state and for every index, so several
                    // rows can be selected together.
                    if(!mIsSelectArr.get(position)) {
                        mIsSelectArr.set(position, true);
                    } else {
                        mIsSelectArr.set(position, false);
                    }
                    // Rebinds every row so the checkbox images follow the changed flag.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The position argument is the bound position. It indexes mIsSelectArr and is handed to
         * GetPodChannel.
         */
        private void updateView(Bookmark item, final int position) {

            // The checkbox and overlay are visible only outside NORMAL, and the checkbox image
            // reflects this row's flag.
            if(mCurrentState != BookMarkFragment.STATE.NORMAL) {
                ivCheckBox.setVisibility(View.VISIBLE);
                ivDim.setVisibility(View.VISIBLE);

                // Uses the bound position, which is valid even while a layout is pending.
                if (mIsSelectArr.get(position)) {
                    ivCheckBox.setSelected(true);
                } else {
                    ivCheckBox.setSelected(false);
                }
            } else {
                ivCheckBox.setVisibility(View.GONE);
                ivDim.setVisibility(View.GONE);
            }

            String dateText;
            // A missing publish date shows fixed placeholder text. Otherwise
            // Utils.convertToRssDate formats the date for display.
            if (item.getPubDate() != null) {
                dateText = Utils.convertToRssDate(item.getPubDate());
            } else {
                dateText = " 알 수 없음";
            }

            tvBookmarkNm.setText(item.getTitle());

            tvBookmarkCnt.setText(dateText);

            String bookmarkUrl = null;
            // Prefers artworkUrl600, then artworkUrl100. Null or whitespace-only values are
            // skipped, so a null bookmarkUrl means both are missing.
            if (item.realmGet$artworkUrl600() != null && item.realmGet$artworkUrl600().trim().length() > 0) {
                bookmarkUrl = item.realmGet$artworkUrl600();
            } else if (item.realmGet$artworkUrl100() != null && item.realmGet$artworkUrl100().trim().length() > 0) {
                bookmarkUrl = item.realmGet$artworkUrl100();
            }

            LogUtil.logD("BookMarkChild", "BookmarkAdapter lastUrl : " + bookmarkUrl);

            if (bookmarkUrl != null) {
                setThumbnail(bookmarkUrl);

            } else {
                new GetPodChannel().getPodChannel(mContext, position, item, new GetPodChannel.onFinishListener() {
                    @Override
                    public void onFinish(int position, ChannelCollectionData channel) {
                        if (channel != null) {
                            // The bookmark bound here, even if the list changed meanwhile.
                            item.realmSet$artworkUrl600(channel.getArtworkUrl600());
                            item.realmSet$artworkUrl100(channel.getArtworkUrl100());


                            // Saving the fetched URLs lets later binds of this bookmark take the
                            // stored path and skip the request.
                            BookMarkDb.getInstance().setBookmarkArtUrl(item);

                            String urlStr = "";
                            // Same 600-then-100 preference, applied to the channel's URLs.
                            if (channel.getArtworkUrl600() != null && channel.getArtworkUrl600().trim().length() > 0) {
                                urlStr = channel.getArtworkUrl600();

                            } else if (channel.getArtworkUrl100() != null && channel.getArtworkUrl100().trim().length() > 0) {
                                urlStr = channel.getArtworkUrl100();
                            }

                            // Drawn only while this holder is on screen and still shows the same
                            // bookmark.
                            if (itemView.isAttachedToWindow() && getAdapterPosition() == position && mArr.get(position) == item) {
                                setThumbnail(urlStr);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Glide center-crops into ivBookmarkThumb, keeps the decoded resource in its disk cache,
         * cross-fades, and shows a 0.7-scale version first.
         */
        private void setThumbnail(String thumbnailUrl) {
            Glide.with(mContext)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(0.7f)
                    .into(ivBookmarkThumb);
        }


    }

    /**
     * Returns the adapter's own RealmList, not a copy.
     */
    public RealmList<Bookmark> getArr() {
        return this.mArr;
    }

    /**
     * The list is replaced only when arr is not null. Selections are then rebuilt as all false at
     * the new size and the state returns to NORMAL.
     */
    public void setData(String playlistNm, RealmList<Bookmark> arr) {
        mCurrentPlaylistNm = playlistNm;
        if(arr != null) {
            mArr.clear();
            mArr.addAll(arr);

            // A Boolean array starts as nulls. The fill turns them into false so the unboxing
            // reads in updateView and the overlay handler cannot meet a null.
            mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mArr.size()]));
            Collections.fill(mIsSelectArr, false);

            // 최초 mode
            mCurrentState = BookMarkFragment.STATE.NORMAL;

            notifyDataSetChanged();
        }
    }

    /**
     * Every call clears all selections and resets mBeforePosition to -1, whatever the old and new
     * states are.
     */
    public void setCurrentState(BookMarkFragment.STATE state) {
        mCurrentState = state;

        Collections.fill(mIsSelectArr, false);
        mBeforePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first selected row and false for an empty list.
     */
    public boolean isItemSelected() {
        if(mIsSelectArr != null) {
            for(boolean isSelect : mIsSelectArr) {
                if(isSelect)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list. setData swaps in a new one, so older references go stale.
     */
    public ArrayList<Boolean> getIsSelectArr() {
        return this.mIsSelectArr;
    }

    public String getCurrentPlaylistNm() { return mCurrentPlaylistNm; }
}
