/*
 * Shows a single-choice list of countries, each row with a radio button and the country name.
 * mBeforeSelectPosition holds the chosen index. A row tap or setBeforeSelectPosition sets it, and
 * getSelectItem turns it back into the matching CountryItem, or null.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.CountryItem;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<CountryItem> mArr = new ArrayList<>();

    /**
     * -1 means no country is chosen.
     */
    private int mBeforeSelectPosition = -1;

    public CountryListAdapter(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_play_list_item, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        viewHolder.updateView(mArr.get(position).getCountryName());
    }

    @Override
    public int getItemCount() {
        return (mArr != null) ? mArr.size() : 0;
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountryNm;
        private RadioButton rdBtn;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);

            rdBtn = itemView.findViewById(R.id.rb_playlist);
            tvCountryNm = itemView.findViewById(R.id.tv_playlist_nm);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the row's position and rebinds every row so that the old row's
                    // radio button is cleared. A tap during a pending update stores -1, which
                    // counts as no choice.
                    mBeforeSelectPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }

        public void updateView(String name) {
            // Only the chosen row shows a selected radio button, and that row also requests focus
            // each time it is bound.
            if(mBeforeSelectPosition != -1 && mBeforeSelectPosition == getAdapterPosition()) {
                rdBtn.setSelected(true);
                itemView.requestFocus();

            } else {
                rdBtn.setSelected(false);
            }

            tvCountryNm.setText(name);
        }
    }

    public void setData(ArrayList<CountryItem> arr) {
        if(arr != null) {
            // Keeps the caller's list itself, not a copy. A null list is ignored, and the chosen
            // index is not reset.
            mArr = arr;
            notifyDataSetChanged();
        }
    }

    public ArrayList<CountryItem> getArr() {
        return mArr;
    }

    /**
     * Guards the index. For example, with five countries and index 5, or with index -1, it returns
     * null.
     */
    public CountryItem getSelectItem() {
        if(mArr.size() != 0 && mArr.size() > mBeforeSelectPosition && mBeforeSelectPosition != -1) {
            return mArr.get(mBeforeSelectPosition);
        } else {
            return null;
        }
    }
    /**
     * Does not rebind, so the radio buttons change only on the next bind, such as the one setData
     * triggers.
     */
    public void setBeforeSelectPosition(int position) {
        mBeforeSelectPosition = position;
    }

}
