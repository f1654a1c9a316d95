/*
 * Lets the user pick a playlist and add the track from the "track_data" extra to it. The playlists
 * load on a background task into the adapter. OK adds the track to the selected playlist, and the
 * add-playlist dialog creates a new playlist and puts the track in it. A successful change posts
 * an UpdateEvent on the bus so the main screen's fragments refresh, and both paths then close the
 * screen.
 */
package com.renmeren.rosepodcasts.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.AsyncTaskParallel;
import com.renmeren.rosepodcasts.common.BaseActivity;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.ui.adapter.SelectPlayListAdapter;
import com.renmeren.rosepodcasts.ui.dialog.AddPlayListDialog;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.List;

public class PlayListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null when the intent has no "track_data" extra; OK then only shows the select-playlist
     * toast.
     */
    private RssFeedData rssFeedData = null;

    private RecyclerView mRv;
    private SelectPlayListAdapter mAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_list);

        if (getIntent() != null)
            rssFeedData = getIntent().getParcelableExtra("track_data");
    }

    @Override
    protected void init() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.playlist_top_title);

        initList();
        // Playlists are read off the main thread; the adapter gets its data only in onPostExecute.
        new BookmarkTask().executeInParallel();

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_add_playlist).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    private void initList() {
        mAdapter = new SelectPlayListAdapter(mContext);

        mRv = findViewById(R.id.rv_play_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_popup_close:
            case R.id.tv_cancel: {
                finish();
                break;
            }
            case R.id.tv_ok: {
                // -1 means nothing is selected. Both a selection and track data are needed;
                // otherwise a toast asks for a playlist and the screen stays open.
                int position = mAdapter.getBeforeSelectPosition();
                if (position != -1 && rssFeedData != null) {
                    BookMarkModel bookmark = mAdapter.getArr().get(position);
                    // false means the track is already in that playlist; the screen closes either
                    // way, but only a real insert posts BOOKMARK_UPDATE.
                    boolean isSuccess = BookMarkDb.getInstance().addBookMark(bookmark, rssFeedData);
                    if (!isSuccess) {
                        Utils.showToast(mContext, R.string.already_insert_playlist);
                    } else {
                        Utils.showToast(mContext, R.string.success_insert_playlist);
                        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.BOOKMARK_UPDATE));
                    }
                    finish();
                } else {
                    Utils.showToast(mContext, R.string.please_select_playlist);
                }
                break;
            }

            case R.id.tv_add_playlist: {
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, BookMarkFragment.STATE.ADD);
                dialog.setListener(addPlayConfirmListener);
                dialog.show();
                break;
            }
        }
    }

    AddPlayListDialog.onPlayListConfirmListener addPlayConfirmListener = new AddPlayListDialog.onPlayListConfirmListener() {
        @Override
        public boolean onConfirm(BookMarkModel currentBookmark, BookMarkFragment.STATE state) {

            // The new playlist is created by name, and only if that succeeds is the track added
            // and a SUBSCRIBE event posted, which the main screen uses to refresh its current and
            // subscribe fragments. The screen closes in both cases, and the result is returned to
            // the dialog.
            boolean result = BookMarkDb.getInstance().addPlayList(currentBookmark.getBookmarkNm());
            if (result) {
                BookMarkDb.getInstance().addBookMark(currentBookmark, rssFeedData);
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
            }
            finish();
            return result;
        }
    };

    private class BookmarkTask extends AsyncTaskParallel<Void, Void, List<BookMarkModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BookMarkModel> doInBackground(Void... voids) {
            // Runs on a worker thread; the returned list reaches onPostExecute on the main thread,
            // where the adapter is updated.
            return BookMarkDb.getInstance().getPlayListDb(false);
        }

        @Override
        protected void onPostExecute(List<BookMarkModel> list) {
            super.onPostExecute(list);
            mAdapter.setData(list);
        }
    }
}
