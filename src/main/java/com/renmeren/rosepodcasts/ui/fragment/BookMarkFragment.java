/*
 * Shows the user's playlists as a horizontal list and lets them add, rename and delete playlists,
 * delete bookmarks inside one playlist, or start playback in ChannelActivity. Playlists load from
 * BookMarkDb through BookmarkTask, which onChangeFragment starts, and every successful dialog
 * action calls onChangeFragment again to reload. Clicking a playlist swaps a BookMarkChildAdapter
 * into the same RecyclerView; whether mChildAdapter is null decides which level the confirm,
 * cancel and option-key handling act on. Header bars switch between the action bar, the confirm
 * bar and the child bar according to the adapter state.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.AsyncTaskParallel;
import com.renmeren.rosepodcasts.common.BaseFragment;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.database.relam.Bookmark;
import com.renmeren.rosepodcasts.network.data.Enclosure;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.adapter.BookMarkAdapter;
import com.renmeren.rosepodcasts.ui.adapter.BookMarkChildAdapter;
import com.renmeren.rosepodcasts.ui.dialog.AddPlayListDialog;
import com.renmeren.rosepodcasts.ui.dialog.DeleteBookmarkDialog;
import com.renmeren.rosepodcasts.ui.dialog.DeletePlayListDialog;
import com.renmeren.rosepodcasts.utils.LogUtil;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The same RecyclerView hosts either the playlist adapter or a child adapter, so most handlers
 * first check mChildAdapter to learn which level is on screen.
 */
public class BookMarkFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = BookMarkFragment.class.getSimpleName();

    /**
     * mLlState holds the add, modify and delete actions, mLlConfirm holds confirm and cancel, and
     * mLlBookmarkChild holds the child-level delete action; handlers show at most one of them at a
     * time.
     */
    private LinearLayout mLlState, mLlConfirm, mLlBookmarkChild;

    private TextView mTvEmpty, mSelectBookmark;

    private RecyclerView mRv;

    private ProgressBar mPbLoading;

    private BookMarkAdapter mAdapter;

    /**
     * Non-null only while a playlist's bookmarks are shown; back, header and every reload set it
     * to null to return to the playlist level.
     */
    private BookMarkChildAdapter mChildAdapter;

    /**
     * NORMAL means browsing; MODIFY and DELETE put the playlist adapter into selection mode, which
     * makes setHeaderMenu show the confirm bar; ADD and MODIFY also tell AddPlayListDialog which
     * database call to make.
     */
    public enum STATE {
        NORMAL, ADD, MODIFY, DELETE, MULTIPLAY
    }

    @Override
    public void onAttach(Context context) {
        // On attach the views are not yet inflated, so onChangeFragment's null check makes this
        // call do nothing until init has set mRv and mAdapter.
        super.onAttach(context);
        onChangeFragment();
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_bookmark;
    }

    /**
     * Binds views and click listeners, then triggers the first load; init must run before
     * onChangeFragment can do anything.
     */
    @Override
    protected void init() {
        TextView tvHeader = mView.findViewById(R.id.tv_header);
        tvHeader.setText(R.string.playlist_title);

        mPbLoading = mView.findViewById(R.id.pb_loading);
        mTvEmpty = mView.findViewById(R.id.tv_empty);
        mLlState = mView.findViewById(R.id.ll_bookmark_state);
        mLlConfirm = mView.findViewById(R.id.ll_confirm);
        mLlBookmarkChild = mView.findViewById(R.id.ll_bookmark_child);
        mSelectBookmark = mView.findViewById(R.id.tv_bookmark_selected);

        mAdapter = new BookMarkAdapter(mContext, listener);

        mRv = mView.findViewById(R.id.rv_list);
        // Horizontal orientation lays the playlists out in one scrolling row.
        mRv.setLayoutManager(new CustomSmoothScrollLinearManager(mContext, RecyclerView.HORIZONTAL, false));
        mRv.setAdapter(mAdapter);

        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_bookmark_add).setOnClickListener(this);
        mView.findViewById(R.id.tv_bookmark_modify).setOnClickListener(this);
        mView.findViewById(R.id.tv_bookmark_delete).setOnClickListener(this);
        mView.findViewById(R.id.tv_bookmark_child_delete).setOnClickListener(this);

        RelativeLayout rlHeader = mView.findViewById(R.id.rl_header);
        rlHeader.setOnClickListener(this);

        // By now mRv and mAdapter exist, so this starts the first BookmarkTask.
        onChangeFragment();

        // Keeps the soft keyboard hidden while this screen has focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    /**
     * Reloads playlists asynchronously; skipped until init has created the RecyclerView and
     * adapter.
     */
    @Override
    public void onChangeFragment() {
        if (mRv != null && mAdapter != null) {
            new BookmarkTask().executeInParallel();
        }
    }

    /**
     * Playlist-level callbacks: a plain click opens the playlist's bookmarks, and the play-all
     * control hands the whole playlist to onAllPlay.
     */
    BookMarkAdapter.onItemClickListener listener = new BookMarkAdapter.onItemClickListener() {
        @Override
        public void onItemClick(BookMarkModel bookMarkModel) {
            // An empty playlist only shows a toast, so the child view is never opened with no
            // rows.
            if (bookMarkModel.getBookmarkArray().size() != 0) {
                mLlConfirm.setVisibility(View.GONE);
                mLlState.setVisibility(View.GONE);
                mLlBookmarkChild.setVisibility(View.VISIBLE);
                // A new child adapter is built on each click, so selection state from a previously
                // opened playlist is not carried over.
                mChildAdapter = new BookMarkChildAdapter(mContext, childListener);
                mChildAdapter.setData(bookMarkModel.getBookmarkNm(), bookMarkModel.getBookmarkArray());
                // Replaces the playlist adapter in the same RecyclerView; back or the header puts
                // mAdapter back.
                mRv.setAdapter(mChildAdapter);
            } else {
                Utils.showToast(mContext, R.string.playlists_empty);
            }
        }

        @Override
        public void onAllPlayClick(BookMarkModel bookMarkModel) {
            onAllPlay(bookMarkModel);
        }
    };

    /**
     * Clicking one bookmark plays just that item: the list passed to ChannelActivity has exactly
     * one entry and no Current_Result extra.
     */
    BookMarkChildAdapter.onItemClickListener childListener = new BookMarkChildAdapter.onItemClickListener() {
        @Override
        public void onItemClick(Bookmark bookmark) {
            ArrayList<RssFeedData> feedData = new ArrayList<>();

            RssFeedData data = new RssFeedData();
            Enclosure enclosure = new Enclosure();
            enclosure.setData("", bookmark.getUrl());
            // The Bookmark fields are copied into an RssFeedData, with the URL carried in an
            // Enclosure, because ChannelActivity reads Parcelable RssFeedData under
            // Bookmark_Result.
            data.setData(bookmark.getTitle(), enclosure, bookmark.getPubDate(), "", bookmark.getCollection_id(), bookmark.realmGet$collection_dtl_id());
            feedData.add(data);

            Intent intent = new Intent(mContext, ChannelActivity.class);
            intent.putParcelableArrayListExtra("Bookmark_Result", feedData);
            mContext.startActivity(intent);
        }
    };

    /**
     * Converts every bookmark of the playlist, in list order, into RssFeedData and starts
     * ChannelActivity with all of them; a playlist of three bookmarks yields a three-element list.
     */
    private void onAllPlay(BookMarkModel bookMarkModel) {
        if (bookMarkModel.getBookmarkArray().size() > 0) {
            ArrayList<RssFeedData> feedData = new ArrayList<>();

            for (Bookmark bookmark : bookMarkModel.getBookmarkArray()) {
                RssFeedData data = new RssFeedData();
                Enclosure enclosure = new Enclosure();
                enclosure.setData("", bookmark.getUrl());
                data.setData(bookmark.getTitle(), enclosure, bookmark.getPubDate(), "", bookmark.getCollection_id(), bookmark.realmGet$collection_dtl_id());
                feedData.add(data);
            }

            Intent intent = new Intent(mContext, ChannelActivity.class);
            intent.putParcelableArrayListExtra("Bookmark_Result", feedData);
            // Only the play-all path sets Current_Result to true, which separates it from
            // single-item playback.
            intent.putExtra("Current_Result", true);
            mContext.startActivity(intent);
        } else {
            Utils.showToast(mContext, R.string.playlists_empty);
        }
    }

    /**
     * Returns the database result to the dialog and reloads the list only when the add or modify
     * succeeded.
     */
    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(BookMarkModel bookmark, STATE state) {
            boolean isSuccess = false;
            // Any state other than ADD is treated as a rename of the passed model.
            if (state == STATE.ADD) {
                isSuccess = BookMarkDb.getInstance().addPlayList(bookmark.getBookmarkNm());
            } else {
                isSuccess = BookMarkDb.getInstance().modifyPlayList(bookmark);
            }

            if (isSuccess) {
                onChangeFragment();
            }

            return isSuccess;
        }
    };

    /**
     * Deletes every playlist whose flag is set, relying on getIsSelectArr lining up by position
     * with getArr, then reloads once after the loop.
     */
    DeletePlayListDialog.onDeleteConfirmListener deleteConfirmListener = new DeletePlayListDialog.onDeleteConfirmListener() {
        @Override
        public void onDelete() {
            int index = 0;
            // index advances for every flag, selected or not, so for flags [false, true, true] the
            // entries at positions 1 and 2 are deleted.
            for (Boolean isSelected : mAdapter.getIsSelectArr()) {
                if (isSelected) {
                    BookMarkDb.getInstance().deletePlayList(mAdapter.getArr().get(index));
                }
                index++;
            }
            onChangeFragment();
        }
    };

    /**
     * Same positional walk as the playlist delete, over the open playlist's bookmarks.
     */
    DeleteBookmarkDialog.onDeleteConfirmListener bookmarkDeleteListener = new DeleteBookmarkDialog.onDeleteConfirmListener() {
        @Override
        public void onDelete() {
            int index = 0;
            for (Boolean isSelected : mChildAdapter.getIsSelectArr()) {
                if (isSelected) {
                    BookMarkDb.getInstance().deleteBookMark(mChildAdapter.getArr().get(index));
                }
                ++index;
            }

            // The reload clears mChildAdapter and hides the child bar, so after deleting bookmarks
            // the user is back at the playlist level.
            onChangeFragment();
        }
    };

    /**
     * Handles the option key: at the playlist level it plays every bookmark of the focused
     * playlist.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Assumes the broadcast carries an action; only the null intent itself is guarded.
            String action = intent.getAction().trim();

            if (action.equals("com.renmeren.common.ACTION_ROSE_KEY_OPTION")) {
                // While a playlist's bookmarks are shown, the option key starts no playback.
                if (mChildAdapter != null) {
                    if (mChildAdapter.getArr().size() == 0) {
                    }
                } else if (mAdapter != null){
                    // A focus position of -1 means no playlist is focused, and an empty list has
                    // nothing to index.
                    if (mAdapter.getArr().size() != 0 && mAdapter.getFocusPosition() != -1) {
                        BookMarkModel bookmark = mAdapter.getArr().get(mAdapter.getFocusPosition());
                        onAllPlay(bookmark);
                    }
                }
            }
        }
    };

    /**
     * Registered only while resumed and unregistered in onPause, so option-key broadcasts are
     * ignored while the fragment is in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerIntent();
    }

    /**
     * Pairs with registerIntent in onResume; each resume registers once and each pause unregisters
     * once.
     */
    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Listens only for the option-key action, the same string onReceive checks.
     */
    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Chooses the header bar from the playlist adapter's state and moves focus to its first
     * control, so key navigation starts on add or confirm.
     */
    private void setHeaderMenu() {
        LogUtil.logD(TAG, "setHeaderMenu");
        if (mAdapter.getCurrentState() == STATE.NORMAL) {
            mLlState.setVisibility(View.VISIBLE);
            mLlConfirm.setVisibility(View.GONE);
            mView.findViewById(R.id.tv_bookmark_add).requestFocus();
        } else {
            mLlState.setVisibility(View.GONE);
            mLlConfirm.setVisibility(View.VISIBLE);
            mSelectBookmark.setVisibility(View.GONE);
            mView.findViewById(R.id.tv_confirm).requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // Click handling depends on both the view and whether the child adapter is active.
        switch (view.getId()) {
            // Home is not handled here; a broadcast carrying the home command under BR_KEY is sent
            // to the service action.
            case R.id.iv_home:
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(intent);
                break;
            case R.id.tv_bookmark_add:
                AddPlayListDialog addPlayListDialog = new AddPlayListDialog(mContext, STATE.ADD);
                addPlayListDialog.setListener(addPlayConfirmListener);
                addPlayListDialog.show();
                break;
            // Modify and delete only switch the adapter into selection mode; the dialog appears
            // later, when confirm is pressed.
            case R.id.tv_bookmark_modify:
                mAdapter.setCurrentState(STATE.MODIFY);
                setHeaderMenu();
                break;
            case R.id.tv_bookmark_delete:
                mAdapter.setCurrentState(STATE.DELETE);
                setHeaderMenu();
                break;

            // Confirm opens the dialog that fits the current level and state, or shows a toast
            // when nothing is selected.
            case R.id.tv_confirm:
                LogUtil.logD(TAG, "Bookmark current State : " + mAdapter.getCurrentState());
                // At the child level confirm always means deleting the selected bookmarks,
                // whatever state the playlist adapter is in.
                if (mChildAdapter != null) {
                    if (mChildAdapter.isItemSelected()) {
                        DeleteBookmarkDialog deleteBookmarkDialog = new DeleteBookmarkDialog(mContext);
                        deleteBookmarkDialog.setListener(bookmarkDeleteListener);
                        deleteBookmarkDialog.show();
                    } else {
                        Utils.showToast(mContext, R.string.playlist_video_delete_empty);
                    }
                } else {
                    // States other than MODIFY and DELETE fall through, so confirm does nothing in
                    // them.
                    switch (mAdapter.getCurrentState()) {
                        case MODIFY:
                            // getBeforePosition returns -1 when no playlist has been picked;
                            // otherwise that playlist is passed to the dialog for renaming.
                            int index = mAdapter.getBeforePosition();
                            if (index != -1) {
                                BookMarkModel bookmark = mAdapter.getArr().get(index);
                                AddPlayListDialog dialog = new AddPlayListDialog(mContext, STATE.MODIFY);
                                dialog.setListener(addPlayConfirmListener);
                                dialog.setCurrentBookmark(bookmark);
                                dialog.show();
                            } else {
                                Utils.showToast(mContext, R.string.playlist_update_empty);
                            }
                            break;

                        // The dialog appears only if at least one playlist is flagged; its
                        // listener does the actual deletion.
                        case DELETE:
                            if (mAdapter.isItemSelected()) {
                                DeletePlayListDialog deletePlayListDialog = new DeletePlayListDialog(mContext);
                                deletePlayListDialog.setListener(deleteConfirmListener);
                                deletePlayListDialog.show();
                            } else {
                                Utils.showToast(mContext, R.string.playlist_delete_empty);
                            }
                            break;
                    }
                }
                break;

            // At the child level cancel restores the child bar and leaves the bookmarks on screen;
            // at the playlist level it returns to NORMAL and the action bar.
            case R.id.tv_cancel:
                if (mChildAdapter != null) {
                    mChildAdapter.setCurrentState(STATE.NORMAL);
                    mLlBookmarkChild.setVisibility(View.VISIBLE);
                    mLlConfirm.setVisibility(View.GONE);
                } else {
                    mAdapter.setCurrentState(STATE.NORMAL);
                    setHeaderMenu();
                }
                break;
            // Enters bookmark delete mode and swaps the child bar for the confirm bar; the
            // matching confirm is handled by the mChildAdapter branch above.
            case R.id.tv_bookmark_child_delete:
                if (mChildAdapter != null) {
                    mChildAdapter.setCurrentState(STATE.DELETE);
                }
                mLlBookmarkChild.setVisibility(View.GONE);
                mLlConfirm.setVisibility(View.VISIBLE);
                break;

            // The back button and the header both leave the child view and any delete or modify
            // mode. They drop the child adapter and put the playlist adapter back into the list,
            // without reloading from the database.
            case R.id.iv_back:
            case R.id.rl_header:
                mLlBookmarkChild.setVisibility(View.GONE);
                mLlConfirm.setVisibility(View.GONE);
                mLlState.setVisibility(View.VISIBLE);
                mChildAdapter = null;
                mAdapter.setCurrentState(STATE.NORMAL);
                mRv.setAdapter(mAdapter);
                break;
        }
    }

    /**
     * Loads playlists off the UI thread via executeInParallel and rebuilds the top-level view when
     * done; each run resets any open child view.
     */
    private class BookmarkTask extends AsyncTaskParallel<Void, Void, List<BookMarkModel>> {
        /**
         * Runs on the UI thread before {@link #doInBackground}.
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);
            // Cleared before loading so the finished task always shows the playlist level and
            // confirm or cancel act on playlists.
            mChildAdapter = null;
        }

        /**
         * This method can be invoked from {@link #execute} or
         * {@link #executeOnExecutor} with the parameters supplied
         * to the task.
         * @param voids The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected List<BookMarkModel> doInBackground(Void... voids) {
            // Runs on a background thread, so the database read does not block the UI.
            return BookMarkDb.getInstance().getPlayListDb(true);
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param list The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(List<BookMarkModel> list) {
            super.onPostExecute(list);

            // Hides the spinner and the child bar whichever branch follows, since the result is
            // always shown at the playlist level.
            mPbLoading.setVisibility(View.GONE);
            mLlBookmarkChild.setVisibility(View.GONE);

            // With no playlists, the empty text replaces the list; setHeaderMenu still runs so the
            // add action stays reachable.
            if (list.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
                // No playlist is left to act on: the adapter is emptied and back in NORMAL.
                mAdapter.setData(list);
                setHeaderMenu();
            } else {
                mTvEmpty.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
                mAdapter.setData(list);
                mAdapter.setCurrentState(STATE.NORMAL);
                mRv.setAdapter(mAdapter);
                setHeaderMenu();
                if (list.size() != 0) {
                    mRv.getLayoutManager().scrollToPosition(0);
                }
            }
        }
    }
}
