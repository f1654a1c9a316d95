/*
 * Shows saved search keywords as text rows in reverse order of the given list and passes the
 * tapped keyword to a listener set through setListener. setData copies and reverses the list. Each
 * holder's text view reports clicks back to the holder, which looks up the keyword by the holder's
 * current position.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<String> mArr = new ArrayList<>();
    private onItemClickListener mListener;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_search_item, parent, false);
        return new SearchHistoryViewHolder(view);
    }

    /**
     * The copy is reversed so the last entry of the given list comes first: ["a","b","c"] shows c,
     * b, a. The caller's list keeps its own order.
     */
    public void setData(ArrayList<String> arr) {
        mArr.clear();
        mArr.addAll(arr);
        Collections.reverse(mArr);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchHistoryViewHolder vh = (SearchHistoryViewHolder)holder;

        if(mArr == null || mArr.size() == 0){
            return;
        }

        vh.tvContent.setText(mArr.get(position));
    }

    @Override
    public int getItemCount() {
        return mArr != null ? mArr.size() : 0;
    }


    private class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvContent;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_search_content);
            // The holder itself is the click handler, and onClick picks its action by view id.
            tvContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_search_content:
                    // Drops the click when the holder has no valid position or its position no
                    // longer falls inside the list, as can happen during a data change.
                    if (mArr == null || mArr.size() <= 0 || getAdapterPosition() < 0 || mArr.size() <= getAdapterPosition()) {
                        return;
                    }

                    mListener.onItemClick(mArr.get(getAdapterPosition()));
                    break;
            }
        }
    }

    public interface onItemClickListener {
        void onItemClick(String keyword);
    }
}
