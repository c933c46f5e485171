/*
 * Binds a list of Coupons to volume_item rows, filling in the name, expiry time, number and remark
 * of each, and switches a row between two colour schemes according to the coupon's status. The
 * constructor's list replaces the empty ArrayList the field starts with, so a null argument leaves
 * the field null and getItemCount returns 0. Rows are display-only: no click listener is attached
 * here.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obviza.yixiche.Entity.Coupons;
import com.obviza.yixiche.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeAdapter extends RecyclerView.Adapter<VolumeAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    List<Coupons> list = new ArrayList<>();

    public VolumeAdapter(Context context, List<Coupons> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.volume_item, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // No null check is made here; binding relies on getItemCount returning 0 for a null list,
        // so this is never reached then.
        Coupons coupons = list.get(position);
        holder.volume_name.setText(coupons.getCoponName());
        holder.volume_time.setText(coupons.getExpiredTime());
        // The number gets a label prefix and the remark is wrapped in parentheses, so a remark of
        // A shows as (A).
        holder.volume_number.setText("编号：" + coupons.getCoponNo());
        holder.volume_type.setText("(" + coupons.getCoponRemark() + ")");
        // Status 0 sets the falsevlo background and #CCCCCC text. Any other status gets the row's
        // normal look back, since a recycled row may have been grey.
        if (coupons.getStatus() == 0) {
            holder.volume_item.setBackgroundResource(R.drawable.falsevlo);
            holder.volume_name.setTextColor(Color.parseColor("#CCCCCC"));
            holder.volume_time.setTextColor(Color.parseColor("#CCCCCC"));
            holder.volume_number.setTextColor(Color.parseColor("#CCCCCC"));
            holder.volume_type.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            // Resource id 0 clears the background instead of setting a new one, which is what
            // removes falsevlo from a reused row; the name goes back to #FE6634 and the other
            // three fields to #666666.
            holder.volume_item.setBackgroundResource(0);
            holder.volume_name.setTextColor(Color.parseColor("#FE6634"));
            holder.volume_time.setTextColor(Color.parseColor("#666666"));
            holder.volume_number.setTextColor(Color.parseColor("#666666"));
            holder.volume_type.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView volume_name, volume_time, volume_number, volume_type;// 优惠卷内容
        public RelativeLayout volume_item;// 优惠卷item

        public MyViewHolder(View convertView) {
            super(convertView);
            volume_name = (TextView) convertView.findViewById(R.id.volume_name);
            volume_time = (TextView) convertView.findViewById(R.id.volume_time);
            volume_number = (TextView) convertView.findViewById(R.id.volume_number);
            volume_item = (RelativeLayout) convertView.findViewById(R.id.volume_item);
            volume_type = (TextView) convertView.findViewById(R.id.volume_type);
        }
    }
}
