/*
 * Shows ShopListItem records in a RecyclerView, each shop_lv_cell row holding the shop's picture,
 * name, creation date and code. getItemViewType labels a position TYPE_FOOTER only when it is
 * greater than the list size and TYPE_ITEM otherwise; onCreateViewHolder inflates a MyViewHolder
 * for TYPE_ITEM and onBindViewHolder fills only holders of that class. The picture is fetched with
 * Picasso from the item's file_picture value, which is why the adapter keeps the Context.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.ShopListItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<ShopListItem> itemList;
    private Context context;

    /**
     * Distinct view-type ids that getItemViewType returns and onCreateViewHolder receives back as
     * viewType.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public ShopRecycleAdapter(Context context, List<ShopListItem> itemList) {
        inflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Debug logging runs for every position RecyclerView asks about.
        Log.d("hi", "position=" + position);

        // Check if last position of RecyclerView and if you want to add Footer.
        if (isPositionFooter(position)) {
            Log.d("hi", "position_footer=" + position);
            return TYPE_FOOTER;
        }
        // Else it's a Item of you List at position
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position > itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.shop_lv_cell, parent, false);
            return new MyViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The instanceof test makes binding skip any holder that is not a MyViewHolder.
        if (holder instanceof MyViewHolder) {
            ShopListItem item = itemList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.shopName.setText(item.getShopName());
            myViewHolder.dateView.setText(item.getCreated_at());
            // The code is shown after a fixed label string.
            myViewHolder.shopCode.setText("Гэрээтийн код: " + item.getCode());

            // Picasso loads the picture asynchronously into the ImageView, showing
            // no_image_available while loading and also when the load fails.
            Picasso.with(context).load(item.getFile_picture()).placeholder(context.getResources().getDrawable(R.drawable.no_image_available)).error(R.drawable.no_image_available).into(myViewHolder.imageView);

            Log.d("hi", "ITEM_INNER_ITEM ");
        }
    }

    @Override
    public int getItemCount() {
        System.out.println("ITEM LIST :" + itemList.size());
        // Positions run from 0 to size minus 1, so an empty list shows no rows.
        return itemList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView shopName, dateView, shopCode;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.shopImageView);
            shopName = (TextView) view.findViewById(R.id.shopName);
            dateView = (TextView) view.findViewById(R.id.date);
            shopCode = (TextView) view.findViewById(R.id.shopCode);
        }
    }
}
