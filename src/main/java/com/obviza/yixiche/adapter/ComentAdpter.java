/*
 * Shows strings handed in through addData as item_text rows, and reports a tap on a row's
 * city_name container with the view, the position and the string at that position. Until addData
 * is called the data is null and the list shows no rows. Each addData call replaces the list
 * reference and redraws every row.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obviza.yixiche.R;

import java.util.List;

/**
 * 城市选择
 */

public class ComentAdpter extends RecyclerView.Adapter<ComentAdpter.LatestViewHolder> {
    private List<String> data;
    private Context context;

    public ComentAdpter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public void addData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public LatestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, null);
        LatestViewHolder holder = new LatestViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(LatestViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            String name = data.get(position).toString();
            holder.commentTv.setText(name + "");

        }
        // The bound position is kept in the holder so that onClick can look up the row's string,
        // and it is rewritten on every bind because holders are reused across positions.
        holder.position = position;
    }


    class LatestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout titleTv;
        private TextView commentTv;
        int position;

        public LatestViewHolder(View v) {
            super(v);
            titleTv = (LinearLayout) v.findViewById(R.id.city_name);
            commentTv = (TextView) v.findViewById(R.id.commentTv);
            titleTv.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Only the city_name container is given this listener, so the switch has a single
            // case.
            switch (v.getId()) {
                case R.id.city_name:
                    if (mListener != null && data != null) {
                        // The string is looked up at click time, so it reflects whatever list the
                        // last addData call supplied.
                        mListener.onItemClick(v, getPosition(), data.get(position));
                    }
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, String key);
    }

    private OnRecyclerViewItemClickListener mListener;
}
