/*
 * Lists podcast results as thumbnail rows for a RecyclerView, each row drawn by a PodThumbnailView
 * from one Results item. setData replaces the list and redraws every row. Each row holder writes
 * its position into a shared focus field as it gains or loses focus. Row clicks pass the row's
 * item to an optional listener set through setListener.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.view.PodThumbnailView;

import java.util.ArrayList;

public class FeedAdapter
extends RecyclerView.Adapter
{
    private Context mContext;
    private ArrayList<Results> mArr = new ArrayList<>();
    /**
     * Position of the focused row, or -1 after a row loses focus; only the holders' focus
     * listeners write it.
     */
    private int mFocusPosition = -1;

    onItemClickListener listener;

    public FeedAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_feed_item, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((FeedViewHolder)holder).updateView(mArr.get(position));
    }

    public int getItemCount() {
        return mArr.size();
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not shown; a null list makes addAll throw.
     */
    public void setData(ArrayList<Results> list) {
        mArr.clear();
        mArr.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it without calling a notify method
     * leaves the shown rows out of step with it.
     */
    public ArrayList<Results> getArr() {
        return mArr;
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder {

        private PodThumbnailView mThumbView;

        public FeedViewHolder(View itemView) {
            super(itemView);
            mThumbView = itemView.findViewById(R.id.cus_pod_thumbnail);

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

                    // getAdapterPosition gives -1 when the holder is not bound to a current
                    // position, and the check below skips that case.
                    int index = getAdapterPosition();

                    if(listener !=null && index >= 0) {
                        listener.onItemClick(v, mArr.get(index));
                    }
                }
            });
        }

        private void updateView(Results item) {
            mThumbView.updateView(item);
        }
    }
    public interface onItemClickListener {
        public void onItemClick(View view, Results item);
    }
}
