/*
 * Lets the user add an RSS feed item to one of the saved playlists, or create a new playlist for
 * it. onCreate loads the playlists in a task and fills the list. OK adds the feed as a bookmark in
 * the selected playlist and posts a bookmark-update event. The add button opens an
 * AddPlayListDialog whose confirm listener, defined here, creates the playlist and then files the
 * same feed into it. Both paths read the feed set through setRssFeedData.
 */
package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.AsyncTaskParallel;
import com.renmeren.rosepodcasts.common.BaseDialog;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.ui.adapter.SelectPlayListAdapter;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.List;

public class PlayListDialog extends BaseDialog implements View.OnClickListener {
    private RssFeedData rssFeedData = null;
    private Context mContext;
    private RecyclerView mRv;
    private SelectPlayListAdapter mAdapter;

    /**
     * Returns whether the playlist was created; on false, the add dialog restores the bookmark
     * name and stays open. Only after a successful creation does it add the feed to the new
     * playlist and post a SUBSCRIBE update.
     */
    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(BookMarkModel currentBookmark, BookMarkFragment.STATE state) {
            boolean isSuccess = BookMarkDb.getInstance().addPlayList(currentBookmark.getBookmarkNm());
            if(isSuccess) {
                BookMarkDb.getInstance().addBookMark(currentBookmark, rssFeedData);
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
            }

            return isSuccess;
        }

    };

    public PlayListDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
    }

    public PlayListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PlayListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_list);
        mAdapter = new SelectPlayListAdapter(mContext);

        mRv = findViewById(R.id.rv_play_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(mAdapter);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.playlist_top_title);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_add_playlist).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);

        new BookmarkTask().executeInParallel();
    }

    public void setRssFeedData(RssFeedData item) {
        rssFeedData = item;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_popup_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_add_playlist:
                // The new dialog is created in ADD state, so it opens with an empty name field.
                // This dialog closes while the new one stays open, and the listener still reads
                // this instance's feed.
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, BookMarkFragment.STATE.ADD);
                dialog.setListener(addPlayConfirmListener);
                dialog.show();
                dismiss();
                break;
            case R.id.tv_ok:
                // -1 means no row has been chosen yet; that case shows a prompt and keeps the
                // dialog open.
                int position = mAdapter.getBeforeSelectPosition();
                if(position != -1 && rssFeedData != null) {
                    BookMarkModel currentBookmark = mAdapter.getArr().get(position);
                    // A false result is reported as the feed already being in that playlist. Only
                    // a new addition posts the update event.
                    if(!BookMarkDb.getInstance().addBookMark(currentBookmark, rssFeedData)) {
                        Utils.showToast(mContext, R.string.already_insert_playlist);
                    } else {
                        Utils.showToast(mContext, R.string.success_insert_playlist);
                        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
                    }
                    dismiss();
                } else {
                    Utils.showToast(mContext, R.string.please_select_playlist);
                }
                break;
        }
    }

    /**
     * Loads the playlists in doInBackground and passes the returned list to the adapter in
     * onPostExecute.
     */
    private class BookmarkTask extends AsyncTaskParallel<Void, Void, List<BookMarkModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BookMarkModel> doInBackground(Void... voids) {
            return BookMarkDb.getInstance().getPlayListDb(false);
        }

        @Override
        protected void onPostExecute(List<BookMarkModel> list) {
            super.onPostExecute(list);
            mAdapter.setData(list);
        }
    }
}
