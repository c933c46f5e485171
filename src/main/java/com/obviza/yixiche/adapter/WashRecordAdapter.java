/*
 * Binds WashRecord entries to washrecord_item rows and drives each row's comment button. A record
 * whose iscomment value is zero or less gets an enabled 洗车评价 button with the fe6634 border; any
 * other record gets a disabled 已经评价 button with the 666666 border. A tap on the button reports the
 * view, the position stored in the holder and the record at that position. The wash type name also
 * picks the row icon, and together with the wash type code it decides whether wash_juan is shown.
 */
package com.obviza.yixiche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obviza.yixiche.Entity.WashRecord;
import com.obviza.yixiche.R;

import java.util.ArrayList;
import java.util.List;

public class WashRecordAdapter extends RecyclerView.Adapter<WashRecordAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    List<WashRecord> list = new ArrayList<>();

    public WashRecordAdapter(Context context, List<WashRecord> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.washrecord_item, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WashRecord washRecord = list.get(position);
        holder.address_item_title.setText(washRecord.getName());
        holder.wash_content.setText(washRecord.getAddress());
        holder.wash_date.setText(washRecord.getWashDate());
        holder.wash_time.setText(washRecord.getWashTime());
        // The holder keeps the bound position for its button listener, which reads
        // list.get(position) at click time; it is rewritten on every bind because holders are
        // reused.
        holder.position = position;
        // 洗车类型不为2且为快洗时显示 wash_juan
        if (washRecord.getWashType() != 2) {
            // equals is called on the type name, so each record needs a non-null name here. For
            // example, a type other than 2 named 快洗 shows wash_juan, while type 2 hides it
            // whatever its name is.
            if (washRecord.getWashTypeName().equals("快洗")) {
                holder.wash_juan.setVisibility(View.VISIBLE);

            } else {
                holder.wash_juan.setVisibility(View.GONE);
            }

        } else {
            holder.wash_juan.setVisibility(View.GONE);
        }


        // 查询洗车记录的洗车类型
        if (washRecord.getWashTypeName().equals("快洗")) {
            holder.quickxin.setImageResource(R.drawable.quickxinjl);
        } else {
            holder.quickxin.setImageResource(R.drawable.carefuljl);
        }
        // Both branches set the text, the enabled state, the border and the colour, so a reused
        // row never keeps the look of the record it showed before.
        if (washRecord.getIscomment() <= 0) {
            holder.itemComent.setText("洗车评价");
            holder.itemComent.setEnabled(true);
            holder.itemComent.setBackgroundResource(R.drawable.border_fe6634);
            holder.itemComent.setTextColor(Color.parseColor("#FE6634"));
        } else {
            holder.itemComent.setText("已经评价");
            holder.itemComent.setBackgroundResource(R.drawable.border_666666);
            holder.itemComent.setEnabled(false);
            holder.itemComent.setTextColor(Color.parseColor("#666666"));
        }
        // This adapter-level field only holds the last position bound; click handling reads the
        // holder's own position field instead.
        this.position = position;

    }

    int position;

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView address_item_title, wash_content, wash_date, wash_time;
        ImageView wash_juan, quickxin;

        Button itemComent;

        public MyViewHolder(View convertView) {
            super(convertView);
            address_item_title = (TextView) convertView.findViewById(R.id.address_item_title);
            wash_content = (TextView) convertView.findViewById(R.id.wash_content);
            wash_date = (TextView) convertView.findViewById(R.id.wash_date);
            wash_time = (TextView) convertView.findViewById(R.id.wash_time);
            wash_juan = (ImageView) convertView.findViewById(R.id.wash_juan);
            quickxin = (ImageView) convertView.findViewById(R.id.quickxin);
            // 洗车评价
            itemComent = (Button) convertView.findViewById(R.id.itemComent);
            itemComent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here position resolves to the holder's field, which shadows the adapter's
                    // field of the same name. mListener is read at click time, so a listener set
                    // after the rows are created still receives the taps.
                    mListener.onItemClick(v, position, list.get(position));
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, WashRecord item);
    }

    private OnRecyclerViewItemClickListener mListener;
}
