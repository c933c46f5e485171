/*
 * Shows a list of strings as RecyclerView rows, one item_city row per entry, and reports a tap on
 * a row's text to a listener as the tapped view and its adapter position. The list given to the
 * constructor is kept by reference, not copied, so a caller that changes it must also call the
 * adapter's notify methods for rows to match.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.yixiche.R;

import java.util.List;

public class CitySearchAdpter extends RecyclerView.Adapter<CitySearchAdpter.LatestViewHolder> {
    private LayoutInflater inflater;
    private List<String> list;
    Context context;

    public CitySearchAdpter(Context context, List<String> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public LatestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        LatestViewHolder vh = new LatestViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(LatestViewHolder holder, int position) {

        // The guard skips only the setText call for a null or empty list; getItemCount returns 0
        // in that case, so no bind is requested anyway.
        if (list != null && list.size() > 0) {
            holder.titleTv.setText(list.get(position).toString());
        }
        // Tagging the row with its own holder lets code that only has the row view get back to the
        // holder through getTag.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    class LatestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTv;

        public LatestViewHolder(View v) {
            super(v);
            titleTv = (TextView) v.findViewById(R.id.commentTv);
            // The listener sits on the text view, not on itemView, so onItemClick receives the
            // text view as its view argument.
            titleTv.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }


    public interface OnClickitemSearch {
        void onItemcirty(String name);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }
}
