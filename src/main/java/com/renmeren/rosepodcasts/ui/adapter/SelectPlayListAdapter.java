/*
 * Lists bookmark playlists as single-choice rows, each showing a name and a radio button. A row
 * click stores that row's position as the choice and rebinds every row. Each bind marks only the
 * row whose position matches and moves focus to it. Callers read the choice through
 * getBeforeSelectPosition and getArr.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPlayListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BookMarkModel> mArr = new ArrayList<>();
    /**
     * Position of the chosen row, or -1 when nothing is chosen; setData resets it whenever new
     * rows are loaded.
     */
    private int mBeforeSelectPosition = -1;

    public SelectPlayListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_play_list_item, parent, false);
        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlayListViewHolder vh = (PlayListViewHolder) holder;
        vh.updateView(mArr.get(position));
    }

    @Override
    public int getItemCount() {
        return mArr != null ? mArr.size() : 0;
    }

    public void setData(List<BookMarkModel> arr) {
        // A null list is ignored, leaving the current rows and the choice unchanged.
        if(arr == null){
            return;
        }
        mArr.clear();
        mArr.addAll(arr);
        mBeforeSelectPosition = -1;
        notifyDataSetChanged();
    }

    public List<BookMarkModel> getArr() {
        return mArr;
    }

    public int getBeforeSelectPosition() {
        return mBeforeSelectPosition;
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {

        private RadioButton rdBtn;
        private TextView tvPlayListNm;

        public PlayListViewHolder(View itemView) {
            super(itemView);

            rdBtn = itemView.findViewById(R.id.rb_playlist);
            tvPlayListNm = itemView.findViewById(R.id.tv_playlist_nm);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row is what clears the mark on the previous choice, because
                    // each row updates only its own state during bind.
                    mBeforeSelectPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        public void updateView(BookMarkModel data) {

            // Sets the radio button's selected state rather than its checked state, and requests
            // focus so the chosen row takes it after each full rebind.
            if(mBeforeSelectPosition != -1 && mBeforeSelectPosition == getAdapterPosition()){
                rdBtn.setSelected(true);
                itemView.requestFocus();
            }else{
                rdBtn.setSelected(false);
            }

            tvPlayListNm.setText(data.getBookmarkNm());
        }
    }
}
