/*
 * Shows a list of HistoryItem records in a RecyclerView, one history_lv_cell row per item with its
 * card type, total price, count and date. The adapter keeps the list it was given and reads it on
 * every count and bind, so the row count follows that list's current size. ViewHolder looks up the
 * four TextViews once per inflated row, and onBindViewHolder only copies item values into them.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;

import java.util.List;

public class HistoryRecycleAdapter extends RecyclerView.Adapter<HistoryRecycleAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<HistoryItem> itemList;

    public HistoryRecycleAdapter(Context context, List<HistoryItem> itemList) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the cell's layout params apply.
        View view = inflater.inflate(R.layout.history_lv_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryItem item = itemList.get(position);
        holder.cartName.setText(item.getCardType());
        holder.totalPrice.setText(item.getTotalPrice());
        holder.counter.setText(item.getCount());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cartName;
        TextView totalPrice;
        TextView counter, date;

        public ViewHolder(View view) {
            super(view);
            cartName = (TextView) view.findViewById(R.id.Cart_type);
            totalPrice = (TextView) view.findViewById(R.id.total_price_tv);
            counter = (TextView) view.findViewById(R.id.counter_tv);
            date = (TextView) view.findViewById(R.id.date_tv);
        }
    }
}
