/*
 * Binds WashPoint entries to wash_item rows showing the name, the address, two wash prices and the
 * distance, and forwards a tap anywhere on a row to a listener as the row view and its adapter
 * position. The constructor's list replaces the field's initial empty ArrayList and is not copied.
 * The listener is optional, and taps are ignored while none is set.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviza.yixiche.Entity.WashPoint;
import com.obviza.yixiche.R;

import java.util.ArrayList;
import java.util.List;

public class WashPointAdapter extends RecyclerView.Adapter<WashPointAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    List<WashPoint> list = new ArrayList<>();
    Context context;

    public WashPointAdapter(Context context, List<WashPoint> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wash_item, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WashPoint washPoint = list.get(position);
        holder.address_item_title.setText(washPoint.getName());
        holder.address_item.setText(washPoint.getAddress());
        // 洗车价格
        holder.wash_price.setText("快洗：" + washPoint.getWashPrice() + " 逸豆");
        // Prices are concatenated as they are, so a price of 15 shows as 快洗：15 逸豆 and 精洗:15 逸豆;
        // the first label uses a full-width colon and the second an ASCII one.
        holder.wash_prices.setText("精洗:" + washPoint.getWashPrices() + " 逸豆");
        // Two spaces end up before the unit, so a distance of 3.2 shows as "3.2  Km".
        holder.wash_km.setText(washPoint.getPointKm() + " " + " Km");
        // Tagging the row with its WashPoint lets a handler that only has the view read the entry
        // without going through the list.
        holder.itemView.setTag(washPoint);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView address_item_title, address_item, wash_price, wash_prices, wash_km;

        public MyViewHolder(View convertView) {
            super(convertView);
            address_item_title = (TextView) convertView.findViewById(R.id.address_item_title);
            address_item = (TextView) convertView.findViewById(R.id.address_item);
            wash_price = (TextView) convertView.findViewById(R.id.wash_price);
            wash_prices = (TextView) convertView.findViewById(R.id.wash_prices);
            wash_km = (TextView) convertView.findViewById(R.id.wash_km);
            // The listener is on the whole row, so the view passed to onItemClick is itemView.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mListener;
}
