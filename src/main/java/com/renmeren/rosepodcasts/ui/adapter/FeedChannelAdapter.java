/*
 * Shows a podcast's episode entries as text rows, each reading the publish date and then the
 * title. A playlist icon appears only for entries that carry a collection detail id. The list is
 * padded to at least four rows, and rows past the data hide both their text and their icon.
 * Holders share the adapter's focus index and current-play index. Row clicks go to the listener
 * passed to the constructor with the whole list and the position, and icon clicks go to it with
 * the single entry.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.RssFeedData;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedChannelAdapter
        extends RecyclerView.Adapter {

    private String TAG = FeedChannelAdapter.class.getSimpleName();
    private Context mContext;
    public onItemClickListener listener;
    private ArrayList<RssFeedData> mArr = new ArrayList<>();

    private int mCurrentPlayIndex = -1;
    private int mFocusIndex = -1;
    /**
     * Minimum row count that getItemCount reports.
     */
    private int VISIBLE_MAX = 4;

    public FeedChannelAdapter(Context context, onItemClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_feed_channel_item, parent, false);
        return new FeedChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedChannelViewHolder vh = (FeedChannelViewHolder) holder;
        // Padding rows have positions at or past the end of the list; they keep their holder but
        // hide both views.
        if(mArr.size() > position) {
            vh.ivPlayList.setVisibility(View.VISIBLE);
            vh.tvDescription.setVisibility(View.VISIBLE);

            // Every bind sets the selected state one way or the other, so a recycled holder does
            // not keep the mark of the row it showed before.
            if(mCurrentPlayIndex == position ){
                vh.tvDescription.setSelected(true);
            }else{
                vh.tvDescription.setSelected(false);
            }
            vh.updateView(mArr.get(position));
        }else{
            vh.ivPlayList.setVisibility(View.GONE);
            vh.tvDescription.setVisibility(View.GONE);
        }
    }

    public void setData(List<RssFeedData> list) {
        mArr.clear();
        mArr.addAll(list);
        notifyDataSetChanged();
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }

    @Override
    public int getItemCount() {
        // With 2 entries this reports 4 rows, positions 2 and 3 being empty padding; with 6
        // entries it reports 6.
        return mArr.size() >= VISIBLE_MAX ? mArr.size() : VISIBLE_MAX;
    }

    public ArrayList<RssFeedData> getArr() {
        return mArr;
    }

    /**
     * Stores the playing row without any notify call, so the selected mark moves only when rows
     * are next bound, for example after setData.
     */
    public void setCurrentPlayIndex(int index) {
        mCurrentPlayIndex = index;
    }

    private class FeedChannelViewHolder extends RecyclerView.ViewHolder {


        private TextView tvDescription;
        private ImageView ivPlayList;
        public FeedChannelViewHolder(View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivPlayList = itemView.findViewById(R.id.iv_playlist);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(hasFocus){
                        mFocusIndex = getAdapterPosition();
                    }else{
                        mFocusIndex = -1;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = getAdapterPosition();

                    // The listener gets the whole list together with the position; only a negative
                    // position is filtered out here.
                    if(listener !=null && index >= 0) {
                        listener.onItemClick(mArr, index);
                    }
                }
            });
            ivPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = getAdapterPosition();

                    if(listener !=null && index >= 0) {
                        listener.onPlayListClick(mArr.get(index));
                    }
                }
            });
        }

        /**
         * Builds the row text as date, colon, then the title. It falls back to the description and
         * then to a fixed placeholder when each is null or empty, and a missing date also uses the
         * placeholder.
         */
        private void updateView(RssFeedData data) {


            String tmpDes = "";

            if (data.getTitle() != null && data.getTitle().length() > 0) {
                tmpDes = data.getTitle();
            }else{
                if (data.getDescription() != null && data.getDescription().length() > 0) {
                    tmpDes = data.getDescription();
                }else{
                    tmpDes = "알 수 없음";
                }
            }
            String tmpDate = "";
            if(data.getPubDate() != null){
                tmpDate = Utils.convertToRssDate(data.getPubDate());
            }else {
                tmpDate = " 알 수 없음";
            }
            tvDescription.setText(tmpDate + " : " + tmpDes);

            //플레이리스트 연동 안할땐 gone Trigger 작업
            if(data.getCollectionDtlID().trim().length() == 0 || data.getCollectionDtlID().equals("0")){
                // Reached when the collection detail id is blank after trimming or is exactly "0";
                // hiding the icon also keeps its click handler out of reach.
                ivPlayList.setVisibility(View.GONE);
            }else{
                ivPlayList.setVisibility(View.VISIBLE);
            }
        }
    }
    public interface onItemClickListener {
        public void onItemClick(ArrayList<RssFeedData> list, int index);
        public void onPlayListClick(RssFeedData item);
    }
}
