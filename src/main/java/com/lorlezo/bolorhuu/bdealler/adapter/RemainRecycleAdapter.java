/*
 * Lists ListItem records in a RecyclerView, one remain_lv_cell row each with the product name and
 * its count. The ViewHolder finds both TextViews once per inflated row, and each bind reads the
 * item at that position from the list given to the constructor.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;

import java.util.List;

public class RemainRecycleAdapter extends RecyclerView.Adapter<RemainRecycleAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Package-private and not final, so classes in this package can read or swap the list; the row
     * count follows whatever list it holds.
     */
    List<ListItem> itemList;

    public RemainRecycleAdapter(Context context, List<ListItem> itemList) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.remain_lv_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListItem item = itemList.get(position);
        holder.cartName.setText(item.getProductName());
        holder.cartCount.setText(item.getCount());
    }

    @Override
    public int getItemCount() {
        // Logs at verbose level on every call, and RecyclerView calls this often during layout.
        Log.v("CARD :", "itemList.size() =  " + itemList.size());
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cartName;
        TextView cartCount;

        public ViewHolder(View view) {
            super(view);
            cartName = (TextView) view.findViewById(R.id.shopName);
            cartCount = (TextView) view.findViewById(R.id.counter_tv);
        }
    }
}
