/*
 * Shows bookmark groups (BookMarkModel) as RecyclerView rows, each with its name, a count of its
 * bookmarks and a thumbnail taken from the group's last bookmark. A BookMarkFragment.STATE value
 * switches the rows. In NORMAL, taps go to the listener. In the other states the checkbox, the dim
 * overlay or the row itself toggles entries in mIsSelectArr, a Boolean list kept index-aligned
 * with mArr. setData rebuilds both lists and returns to NORMAL, and setCurrentState clears every
 * selection. When the last bookmark has no stored artwork, the channel is fetched through
 * GetPodChannel and saved with BookMarkDb before the thumbnail is drawn.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.GetPodChannel;
import com.renmeren.rosepodcasts.network.data.ChannelCollectionData;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BookMarkAdapter extends RecyclerView.Adapter {

    /**
     * Log tag used when updateView logs the chosen artwork URL.
     */
    private String TAG = BookMarkAdapter.class.getSimpleName();

    private Context mContext;

    onItemClickListener mListener;

    /**
     * Holds a copy of the caller's groups, since setData copies the entries in. Index i here
     * matches index i of mIsSelectArr, so the two lists must always change size together.
     */
    private List<BookMarkModel> mArr = new ArrayList<>();
    private ArrayList<Boolean> mIsSelectArr = new ArrayList<>();

    private BookMarkFragment.STATE mCurrentState = BookMarkFragment.STATE.NORMAL;

    /**
     * In MODIFY this is the index of the one selected row, or -1 when none is selected.
     * setCurrentState resets it to -1.
     */
    private int mBeforePosition = -1;

    /**
     * Adapter position of the row that holds focus, or -1. It is kept by the focus listener in the
     * view holder and read through getFocusPosition.
     */
    private int mFocusPosition = -1;

    /**
     * onItemClick fires only for row taps in NORMAL. onAllPlayClick fires from the play-all icon
     * in any state.
     */
    public interface onItemClickListener {
        void onItemClick(BookMarkModel item);

        void onAllPlayClick(BookMarkModel item);
    }

    public BookMarkAdapter(Context context, onItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_bookmark_item, parent, false);
        return new BookMarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookMarkViewHolder viewHolder = (BookMarkViewHolder) holder;
        viewHolder.updateView(mArr.get(position), position);
    }

    @Override
    public int getItemCount() {
        return (mArr != null) ? mArr.size() : 0;
    }

    private class BookMarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llBookmarkGuide;
        private ImageView ivBookmarkThumb;
        private TextView tvBookmarkNm;
        private TextView tvBookmarkCnt;

        private ImageView ivPlayAllList;
        private ImageView ivCheckBox;
        private ImageView ivDim;

        public BookMarkViewHolder(@NonNull View itemView) {
            super(itemView);

            llBookmarkGuide = itemView.findViewById(R.id.bookmark_guide);

            tvBookmarkNm = itemView.findViewById(R.id.tv_bookmark_nm);
            tvBookmarkCnt = itemView.findViewById(R.id.tv_book_cnt);
            ivBookmarkThumb = itemView.findViewById(R.id.iv_bookmark_thumb);
            ivPlayAllList = itemView.findViewById(R.id.iv_playlist);
            ivCheckBox = itemView.findViewById(R.id.iv_check);
            ivDim = itemView.findViewById(R.id.iv_dim);

            // A row losing focus writes -1, so the value describes only the row that most recently
            // gained or lost focus.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(hasFocus) {
                        mFocusPosition = getAdapterPosition();
                    } else {
                        mFocusPosition = -1;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the holder is detached from the data or
                    // an update is pending. In that case the tap is dropped instead of indexing
                    // mArr with -1.
                    int position = getAdapterPosition();
                    if(position < 0) {
                        return;
                    }

                    // In every state other than NORMAL, a row tap is handled like a checkbox tap,
                    // so the same selection rules apply.
                    if (mCurrentState == BookMarkFragment.STATE.NORMAL) {
                        mListener.onItemClick(mArr.get(position));
                    } else {
                        ivCheckBox.callOnClick();
                    }
                }
            });
            // The checkbox, play-all icon and dim overlay share the onClick below, which branches
            // on the view id.
            ivCheckBox.setOnClickListener(this);
            ivPlayAllList.setOnClickListener(this);
            ivDim.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if(position < 0) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_playlist:
                    mListener.onAllPlayClick(mArr.get(position));
                    break;

                case R.id.iv_check:
                    // 기본 items는 삭제 불가능
                    if(mCurrentState != BookMarkFragment.STATE.MULTIPLAY && position == 0) {
                        Utils.showToast(mContext, R.string.music_menu_playlist_favorite_not_delete);
                        return;
                    }

                    switch (mCurrentState) {
                        // Single selection. With row 2 selected, a tap on row 4 clears index 2,
                        // sets index 4 and stores 4 in mBeforePosition. Tapping the selected row
                        // again keeps it selected.
                        case MODIFY:
                            if (mBeforePosition != -1) {
                                mIsSelectArr.set(mBeforePosition, false);
                            }
                            mIsSelectArr.set(position, true);
                            mBeforePosition = position;
                            break;

                        // Each tapped index flips on its own, so several rows can be selected at
                        // once. getSelectCnt counts them.
                        case MULTIPLAY:
                        default :
                            if (!mIsSelectArr.get(position)) {
                                mIsSelectArr.set(position, true);
                            } else {
                                mIsSelectArr.set(position, false);
                            }

                            if (mCurrentState == BookMarkFragment.STATE.MULTIPLAY) {

                            }
                            break;
                    }
                    // A full rebind is needed because in MODIFY the previously selected row
                    // changed as well as the tapped one.
                    notifyDataSetChanged();
                    break;
                case R.id.iv_dim:
                    // The overlay covers the row in the selection states, and it forwards the tap
                    // so the checkbox rules above still apply.
                    ivCheckBox.callOnClick();
                    break;

            }
        }

        /**
         * Fills one row from its group. The count label reads as the bookmark count, a space, then
         * the count_podcast string.
         */
        public void updateView(BookMarkModel data, final int position) {

            tvBookmarkNm.setText(data.getBookmarkNm());
            tvBookmarkCnt.setText(data.getBookmarkArray().size() + " " + mContext.getResources().getString(R.string.count_podcast));

            // The overlay is shown first and hidden again in the NORMAL branch, so it appears only
            // in the selection states.
            ivDim.setVisibility(View.VISIBLE);
            if(mCurrentState != BookMarkFragment.STATE.NORMAL) {
                ivCheckBox.setVisibility(View.VISIBLE);

                // Reads by the bound position, which is valid even while adapter updates are pending.
                if (mIsSelectArr.get(position)) {
                    ivCheckBox.setSelected(true);
                } else {
                    ivCheckBox.setSelected(false);
                }
            } else {
                ivCheckBox.setVisibility(View.GONE);
                ivDim.setVisibility(View.GONE);
            }

            // An empty group gets no thumbnail and an opaque dark_gray background. Otherwise a
            // translucent background sits over the image.
            if (data.getBookmarkArray().size() == 0) {
                ivBookmarkThumb.setVisibility(View.GONE);
                llBookmarkGuide.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));

            } else {
                ivBookmarkThumb.setVisibility(View.VISIBLE);
                llBookmarkGuide.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray_trans));

                int size = data.getBookmarkArray().size();

                // The thumbnail comes from the last bookmark in the group. size - 1 is valid here
                // because this branch runs only when size is above zero.
                final Bookmark bookmark = data.getBookmarkArray().get(size - 1);

                String lastUrl = null;
                // artworkUrl600 wins and artworkUrl100 is the fallback. A null value or a
                // whitespace-only value counts as missing, so lastUrl stays null only when both
                // are missing.
                if (bookmark.realmGet$artworkUrl600() != null && bookmark.realmGet$artworkUrl600().trim().length() > 0) {
                    lastUrl = bookmark.realmGet$artworkUrl600();
                } else if (bookmark.realmGet$artworkUrl100() != null && bookmark.realmGet$artworkUrl100().trim().length() > 0) {
                    lastUrl = bookmark.realmGet$artworkUrl100();
                }

                LogUtil.logD(TAG, "BookmarkAdapter lastUrl : " + lastUrl);

                if (lastUrl != null) {
                    setThumbnail(lastUrl);

                } else {
                    /** 네트워크로 썸네일 구하기 */
                    // No stored artwork, so fetch the channel. The result is written back to the
                    // database, which lets later binds skip the network.
                    new GetPodChannel().getPodChannel(mContext, position, bookmark, new GetPodChannel.onFinishListener() {
                        @Override
                        public void onFinish(int position, ChannelCollectionData channel) {
                            if (channel != null) {
                                // The bookmark bound here, whatever became of the list while the
                                // request was in flight.
                                bookmark.realmSet$artworkUrl600(channel.getArtworkUrl600());
                                bookmark.realmSet$artworkUrl100(channel.getArtworkUrl100());


                                // Persisting the URLs means a later bind finds them in the
                                // bookmark and skips the network.
                                BookMarkDb.getInstance().setBookmarkArtUrl(bookmark);

                                String urlStr = "";
                                // Uses the same 600-then-100 preference as above, read from the
                                // fetched channel.
                                if (channel.getArtworkUrl600() != null && channel.getArtworkUrl600().trim().length() > 0) {
                                    urlStr = channel.getArtworkUrl600();

                                } else if (channel.getArtworkUrl100() != null && channel.getArtworkUrl100().trim().length() > 0) {
                                    urlStr = channel.getArtworkUrl100();
                                }

                                // Drawn only while this holder is on screen and still shows the same
                                // group.
                                if (itemView.isAttachedToWindow() && getAdapterPosition() == position && mArr.get(position) == data) {
                                    setThumbnail(urlStr);
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Glide center-crops the image into ivBookmarkThumb, caches the decoded resource on disk
         * and cross-fades it in. It first shows a copy loaded at 0.7 of the view's size.
         */
        private void setThumbnail(String url) {
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(0.7f)
                    .into(ivBookmarkThumb);
        }

    }

    public BookMarkFragment.STATE getCurrentState() {return mCurrentState;}

    public int getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * A null argument is ignored and leaves the current rows as they are. Otherwise the entries
     * are copied, the selections are rebuilt as all false at the new size, and the state is forced
     * back to NORMAL.
     */
    public void setData(List<BookMarkModel> arr) {
        if (arr != null) {
            mArr.clear();
            mArr.addAll(arr);

            mIsSelectArr.clear();
            // A new Boolean[n] holds n nulls. The fill below turns them into false, and that is
            // needed because updateView and onClick unbox these values in if conditions, where a
            // null would throw.
            mIsSelectArr = new ArrayList<>(Arrays.asList(new Boolean[mArr.size()]));
            Collections.fill(mIsSelectArr, false);
            mCurrentState = BookMarkFragment.STATE.NORMAL;

            notifyDataSetChanged();
        }
    }

    /**
     * Any call, even with the current state, clears every selection and the MODIFY index before
     * the rows are rebound.
     */
    public void setCurrentState(BookMarkFragment.STATE state) {
        mCurrentState = state;

        Collections.fill(mIsSelectArr, false);
        mBeforePosition = -1;
        notifyDataSetChanged();
    }

    public int getBeforePosition() { return mBeforePosition; }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<BookMarkModel> getArr() {
        return this.mArr;
    }

    /**
     * For example, a selection list of [false, true, true] gives 2.
     */
    public int getSelectCnt() {
        int selCnt = 0;
        for (boolean isSelected : mIsSelectArr) {
            if (isSelected) {
                selCnt ++;
            }
        }

        return selCnt;
    }

    /**
     * Stops at the first true value. It returns false for an empty list.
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
     * Returns the live list. setData replaces this object, so a reference taken earlier stops
     * tracking the adapter after the next setData.
     */
    public ArrayList<Boolean> getIsSelectArr() {
        return this.mIsSelectArr;
    }

}
