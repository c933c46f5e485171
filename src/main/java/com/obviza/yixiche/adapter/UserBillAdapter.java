/*
 * Binds each BillRecord in the given list to one item_record row. Its three TextViews are looked
 * up once, when the row is created, and reused on every bind. The list is kept by reference, so
 * the owner's later changes to it show once the adapter is notified.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.yixiche.Entity.BillRecord;
import com.obviza.yixiche.R;

import java.util.List;

/**
 * Lists bills showing name, time and amount.
 */
public class UserBillAdapter extends RecyclerView.Adapter<UserBillAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    List<BillRecord> list;

    public UserBillAdapter(Context context, List<BillRecord> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        return new MyViewHolder(inflater.inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position must be within the list the count was taken from; a list shrunk without
        // notifying the adapter throws here.
        BillRecord billRecord = list.get(position);
        holder.item_name.setText(billRecord.getBillName());
        holder.item_time.setText(billRecord.getCreateTime());
        holder.item_amount.setText(billRecord.getAmount());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the three looked-up views, so binding a recycled row does no findViewById.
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
