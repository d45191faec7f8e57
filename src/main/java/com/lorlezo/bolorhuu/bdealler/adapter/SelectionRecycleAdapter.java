/*
 * Shows one of three lists in selection_lv_cell rows, each as a single text line ending in a count
 * in brackets. The public fields choose and isCard pick the list: with isCard false the serial
 * ranges in itemSerial are shown whatever choose is, and with isCard true itemList is shown when
 * choose is 0 and listItems for any other value. getItemCount and onBindViewHolder run the same
 * branch test, so the count comes from the same list that is indexed.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItemTur;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;

import java.util.List;

public class SelectionRecycleAdapter extends RecyclerView.Adapter<SelectionRecycleAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<ListItem> itemList;
    private List<SerialItem> itemSerial;

    // TUR
    private List<ListItemTur> listItems;
    /**
     * A boxed Boolean, so a null value throws NullPointerException when unboxed in getItemCount or
     * onBindViewHolder. Both public fields are read at call time, so changing them switches the
     * list on the next count and bind.
     */
    public Boolean isCard;
    public int choose;

    public SelectionRecycleAdapter(Context context, List<ListItem> itemList, List<SerialItem> itemSerial, Boolean isCard, List<ListItemTur> listItems, int choose) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.listItems = listItems;
        this.itemSerial = itemSerial;
        this.isCard = isCard;
        this.choose = choose;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.selection_lv_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (choose == 0) {
            if (isCard) {
                ListItem item = itemList.get(position);
                // Card rows read as name then count, so a name A with count 5 gives "A (5)".
                holder.shopName.setText(item.getProductName() + " (" + item.getCount() + ")");
            } else {
                SerialItem item = itemSerial.get(position);
                // For a range with start 100, end 199 and count 100 the row reads "100-199 (100)".
                holder.shopName.setText(item.getStartSerial() + "-" + item.getEndSerial() + " (" + item.getCount() + ")");
                System.out.print("===end serial ===" + item.getEndSerial());
            }
        } else {
            if (isCard) {

                ListItemTur listItemTur = listItems.get(position);
                holder.shopName.setText(listItemTur.getProductName() + " (" + listItemTur.getCount() + ")");
            } else {
                SerialItem item = itemSerial.get(position);
                holder.shopName.setText(item.getStartSerial() + "-" + item.getEndSerial() + " (" + item.getCount() + ")");
                System.out.print("===end serial ===" + item.getEndSerial());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (choose == 0) {
            if (isCard) {
                return itemList.size();
            } else {
                return itemSerial.size();
            }
        } else {
            if (isCard) {
                return listItems.size();
            } else {
                return itemSerial.size();
            }
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView shopName;

        public MyViewHolder(View view) {
            super(view);
            shopName = (TextView) view.findViewById(R.id.shopName);
        }
    }
}
