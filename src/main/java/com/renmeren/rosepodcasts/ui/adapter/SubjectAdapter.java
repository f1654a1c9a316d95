/*
 * Lays genre subjects out as a grid of five per row: row r shows the items from r*5 to r*5+4 and
 * hides cells past the end of the list. getItemCount turns the item count into a row count.
 * updateView fills a row's cells starting from the row's base index. onClick maps the tapped cell
 * back to the same index and hands that SubjectData to the listener given to the constructor.
 */
package com.renmeren.rosepodcasts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.network.data.SubjectData;

import java.util.ArrayList;

public class SubjectAdapter
        extends RecyclerView.Adapter {

    private String TAG = SubjectAdapter.class.getSimpleName();
    /**
     * Cells per row; it also sets the size of each holder's cell array, which the five lookups in
     * the constructor fill.
     */
    private final int ROW = 5;
    private Context mContext;
    onItemClickListener listener;
    private ArrayList<SubjectData> mArr = new ArrayList<>();

    public SubjectAdapter(Context context, onItemClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_subject_item, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((SubjectViewHolder)holder).updateView(position);
    }

    @Override
    public int getItemCount() {
        int count = mArr != null ? mArr.size() : 0;

        if(count == 0){
            return count;
        }

        // With fewer than five items the count is still three rows: row 0 shows the items, and
        // rows 1 and 2 bind with every cell hidden.
        if(mArr.size() < ROW){
            return 3;
        }

        // One row per group of five, the last possibly partial: 12 items give 3 rows, 10 give 2.
        return (mArr.size() + ROW - 1) / ROW;
    }

    public void setData(ArrayList<SubjectData> arr) {
        mArr.clear();
        mArr.addAll(arr);
        notifyDataSetChanged();
    }

    private class SubjectViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView[] tvSubject = new TextView[ROW];


        public SubjectViewHolder(View itemView) {
            super(itemView);

            tvSubject[0] =  itemView.findViewById(R.id.tv_subject_01);
            tvSubject[1] =  itemView.findViewById(R.id.tv_subject_02);
            tvSubject[2] =  itemView.findViewById(R.id.tv_subject_03);
            tvSubject[3] =  itemView.findViewById(R.id.tv_subject_04);
            tvSubject[4] =  itemView.findViewById(R.id.tv_subject_05);

            tvSubject[0].setOnClickListener(this);
            tvSubject[1].setOnClickListener(this);
            tvSubject[2].setOnClickListener(this);
            tvSubject[3].setOnClickListener(this);
            tvSubject[4].setOnClickListener(this);
        }

        /**
         * Example: with 12 items, row 2 has base 10, so cells 0 and 1 show items 10 and 11 and
         * cells 2 to 4 are hidden. Hidden cells use GONE, so they take no space.
         */
        public void updateView(int position) {

            int idxBase = getIndex(position);

            int i = 0;
            for(TextView tv : tvSubject) {
                if(mArr.size() > idxBase + i){
                    SubjectData data = mArr.get(idxBase + i);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(data.getGenreName());
                }else{
                    tv.setVisibility(View.GONE);
                }
                i++;
            }
        }

        @Override
        public void onClick(View view) {

            int id = view.getId();
            // Stays 0 for the first cell; the switch sets 1 to 4 for the others, matching their
            // order in tvSubject.
            int cellIndex = 0;

            switch (id) {
                case R.id.tv_subject_01:
                    break;
                case R.id.tv_subject_02:
                    cellIndex = 1;
                    break;
                case R.id.tv_subject_03:
                    cellIndex = 2;
                    break;
                case R.id.tv_subject_04:
                    cellIndex = 3;
                    break;
                case R.id.tv_subject_05:
                    cellIndex = 4;
                    break;
            }

            int pos = getAdapterPosition();

            // A holder without a current position cannot be mapped to an item, so the click is
            // dropped.
            if(pos < 0) {
                return;
            }
            // Hidden cells cannot be clicked, so idxBase+cellIndex is within the list for visible cells.
            int idxBase = getIndex(pos);

            // For the third cell of row 1 this reads item 5 + 2 = 7.
            listener.onItemClick(mArr.get(idxBase + cellIndex));
        }

        // first item index of the given row
        private int getIndex(int position){
            return position * ROW;
        }
    }


    public interface onItemClickListener {
        public void onItemClick(SubjectData item);
    }
}
