/*
 * Shows podcasts as rows with artwork, a name and a subscribe toggle icon. setData replaces the
 * list. Each bind reads the item's subscribe state, picks the larger artwork URL that is not
 * blank, and loads it with Glide. Holders record the focused row in a shared field. Row clicks and
 * subscribe-icon clicks go to two separate optional listeners.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.Results;

import java.util.ArrayList;

public class SubscribeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<Results> mArr = new ArrayList<>();
    /**
     * Position of the focused row, or -1 after a row loses focus; only the holders' focus
     * listeners set it.
     */
    private int mFocusPosition = -1;

    onItemClickListener listener;
    onItemSubScribeClickListener subScribeClickListener;

    public SubscribeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_subscribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((SubscribeViewHolder)holder).updateView(mArr.get(position));
    }

    public int getItemCount() {
        return mArr.size();
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * Copies the given list into the adapter's own list, so the caller keeps its own list; a null
     * list makes addAll throw.
     */
    public void setData(ArrayList<Results> list) {
        mArr.clear();
        mArr.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changes to it show only after a notify call.
     */
    public ArrayList<Results> getArr() {
        return mArr;
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setSubScribeClickListener(onItemSubScribeClickListener listener) {
        this.subScribeClickListener = listener;
    }

    private class SubscribeViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvFeed;
        private ImageView mIvSubScribe;
        private TextView mTvPodNm;

        public SubscribeViewHolder(View itemView) {
            super(itemView);

            mIvFeed = itemView.findViewById(R.id.iv_feed_thumb);
            mIvSubScribe = itemView.findViewById(R.id.iv_subscribe);
            mTvPodNm = itemView.findViewById(R.id.tv_pod_nm);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(hasFocus){
                        mFocusPosition = getAdapterPosition();
                    }else{
                        mFocusPosition = -1;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = getAdapterPosition();

                    if(listener !=null && index >= 0) {
                        listener.onItemClick(v, mArr.get(index));
                    }
                }
            });

            // The icon has its own click handler, so a tap on it sends the row's item to
            // subScribeClickListener rather than to the row listener.
            mIvSubScribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = getAdapterPosition();

                    if(subScribeClickListener !=null && index >= 0) {
                        subScribeClickListener.onSubScribe(mArr.get(index));
                    }
                }
            });
        }

        private void updateView(Results item) {

            // A null item returns early, so a recycled row keeps the artwork, name and icon state
            // of the row it showed before.
            if(item == null) {
                return;
            }

            // init() runs on items not marked as subscribed, and the state is read again
            // afterwards, so the icon shows whatever state init leaves.
            if(!item.isSubScribe()){
                item.init();
            }

            // The icon's selected state is set on every bind, so recycled rows do not keep a stale
            // mark.
            if(item.isSubScribe()) {
                mIvSubScribe.setSelected(true);
            }else{
                mIvSubScribe.setSelected(false);
            }

            // Artwork choice: a non-blank 600 URL wins, otherwise a non-blank 100 URL is used;
            // with neither, an empty string goes to Glide.
            String imgUrl = "";

            if(item.getArtworkUrl600() != null && item.getArtworkUrl600().trim().length() > 0) {
                imgUrl = item.getArtworkUrl600();
            }else {
                if(item.getArtworkUrl100() != null && item.getArtworkUrl100().trim().length() > 0) {
                    imgUrl = item.getArtworkUrl100();
                }
            }
            // A null name clears the old text of a recycled row.
            mTvPodNm.setText(item.getCollectionName());
            // Glide crops the image to fill the view and caches the transformed image on disk. It
            // shows a thumbnail at 0.7 of the size first, then cross-fades to the full image.
            Glide.with(mContext)
                    .load(imgUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(0.7f)
                    .into(mIvFeed);
        }
    }
    public interface onItemClickListener {
        public void onItemClick(View view, Results item);
    }

    public interface onItemSubScribeClickListener {
        void onSubScribe(Results item);
    }
}
