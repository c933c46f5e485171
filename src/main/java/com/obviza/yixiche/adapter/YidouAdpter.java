/*
 * Same row pattern as the bill list, applied to YidouHistory entries: currency name, creation time
 * and currency amount fill the three TextViews of an item_record row. The list is kept by
 * reference, so the owner mutates it and notifies the adapter for changes to appear.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.yixiche.Entity.YidouHistory;
import com.obviza.yixiche.R;

import java.util.List;

/**
 * Lists the 逸豆 history showing name, time and amount.
 */
public class YidouAdpter extends RecyclerView.Adapter<YidouAdpter.MyViewHolder> {
    private LayoutInflater inflater;
    List<YidouHistory> list;

    public YidouAdpter(Context context, List<YidouHistory> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the item_record layout with UserBillAdapter, so both lists look alike.
        return new MyViewHolder(inflater.inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position must stay within the current list; removing entries without notifying the
        // adapter makes this throw.
        YidouHistory yidouHistory = list.get(position);
        holder.item_name.setText(yidouHistory.getCurrencyName());
        holder.item_time.setText(yidouHistory.getCreateTime());
        holder.item_amount.setText(yidouHistory.getCurrency());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    /**
     * Keeps the three views found once per row, so rebinding a recycled row does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_name, item_time, item_amount;

        public MyViewHolder(View convertView) {
            super(convertView);
            item_name = (TextView) convertView.findViewById(R.id.item_name);
            item_time = (TextView) convertView.findViewById(R.id.item_time);
            item_amount = (TextView) convertView.findViewById(R.id.item_amount);
        }
    }
}
