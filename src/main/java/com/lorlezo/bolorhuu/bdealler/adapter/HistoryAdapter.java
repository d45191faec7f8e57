/*
 * Binds history items to a RecyclerView, one history_lv_cell row per item, showing card type,
 * total price, count, date and name. There is no footer, so the item count equals the list size
 * and positions index the list directly. Each ViewHolder holds the HistoryClickInterface weakly
 * and registers itself for long presses only.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.HistoryClickInterface;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private HistoryClickInterface historyInterface;

    private List<HistoryItem> itemList;
    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List<HistoryItem> itemList, HistoryClickInterface historyInterface) {
        this.inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.historyInterface = historyInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted.
        View view = inflater.inflate(R.layout.history_lv_cell, parent, false);
        return new ViewHolder(view, historyInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes itemList directly because there are no extra rows.
        HistoryItem item = itemList.get(position);

        // getCardType is shown in the view with id Cart_type, and getName in dealer_name.
        holder.cartName.setText(item.getCardType());
        holder.totalPrice.setText(item.getTotalPrice());
        holder.counter.setText(item.getCount());
        holder.date.setText(item.getDate());
        holder.dealer_name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        /**
         * A weak reference, so the holder does not keep the listener reachable.
         */
        private WeakReference<HistoryClickInterface> listenerRef;

        TextView cartName;
        TextView totalPrice;
        TextView counter;
        TextView date;
        TextView dealer_name;

        public ViewHolder(@NonNull View itemView, HistoryClickInterface historyInterface) {
            super(itemView);
            listenerRef = new WeakReference<>(historyInterface);

            cartName = (TextView) itemView.findViewById(R.id.Cart_type);
            totalPrice = (TextView) itemView.findViewById(R.id.total_price_tv);
            counter = (TextView) itemView.findViewById(R.id.counter_tv);
            date = (TextView) itemView.findViewById(R.id.date_tv);
            dealer_name = (TextView) itemView.findViewById(R.id.dealer_name);

            // Only long presses are registered; plain taps on the row have no handler here.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {


            // Returning true marks the long press as handled, so no click follows it.
            return true;
        }
    }

}
