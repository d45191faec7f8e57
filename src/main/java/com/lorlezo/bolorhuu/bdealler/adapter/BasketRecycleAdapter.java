/*
 * Shows basket items in a RecyclerView, followed by one extra footer row that totals them.
 * getItemCount reports the list size plus one, and getItemViewType marks position == size as the
 * footer. onCreateViewHolder inflates a layout for each type, and ViewHolder looks up only that
 * type's views. The public duty field must hold an integer percentage string before any row is
 * bound, because every bind parses it. A long press on an item row asks for confirmation and then
 * passes the adapter position to the BasketClickInterface. deleteRow removes an item and rebinds
 * the footer.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.BasketClickInterface;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.BasketItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class BasketRecycleAdapter extends RecyclerView.Adapter<BasketRecycleAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<BasketItem> itemlist;
    /**
     * These view types are used by getItemViewType and by the ViewHolder constructor to choose
     * which views to look up.
     */
    public static final int TYPE_ITEM = 1;
    public static final int FOOTER_ITEM = 2;

    private BasketClickInterface basketInterface;
    /**
     * Integer percentage as text, for example "10". Integer.valueOf parses it on every bind, so it
     * must be set before the first layout.
     */
    public String duty;
    public BasketRecycleAdapter(Context context, List<BasketItem> itemlist, BasketClickInterface basketInterface) {
        this.itemlist = itemlist;
        this.inflater = LayoutInflater.from(context);
        this.basketInterface = basketInterface;
    }

    /**
     * Any other viewType returns null, but getItemViewType only produces the two constants.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        switch (viewType) {
            case TYPE_ITEM:
                itemView = inflater.inflate(R.layout.basket_lv_cell, parent, false);
                return new ViewHolder(itemView, this.basketInterface, viewType);
            case FOOTER_ITEM:
                itemView = inflater.inflate(R.layout.basket_footer_cell, parent, false);
                return new ViewHolder(itemView, this.basketInterface, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        System.out.println("onBindViewHolder holder.getItemViewType= " +holder.getItemViewType());
        // Example: with totals "1000" and "500" and duty "10", amountCost is 1500.0. The per-item
        // net amounts are 900.0 and 450.0, so the footer shows "1500.0" and "1350.0".
        if (holder.getItemViewType() == FOOTER_ITEM) {
            Double amountCost = 0.0;
            Double totalHungulsun = 0.0;
            for (int i = 0; i < itemlist.size(); i++) {
                BasketItem item = itemlist.get(i);
                System.out.println("item.getTotalPrice()= " +item.getTotalPrice());
                amountCost += Double.valueOf(item.getTotalPrice());
                // The double multiplied by the Integer stays floating-point, and dividing by 100.0
                // keeps the percentage fractional. Every totalPrice must parse as a double.
                Double hungulsun = Double.valueOf(item.getTotalPrice()) - Double.valueOf(item.getTotalPrice()) * Integer.valueOf(duty) / 100.0;
                totalHungulsun += hungulsun;
            }
            holder.amountCostFooter.setText(String.valueOf(amountCost));
            holder.hungulsunUneFooter.setText(totalHungulsun.toString());
        } else {
            if (holder.getItemViewType() == TYPE_ITEM) {
                if (holder instanceof ViewHolder) {
                    BasketItem item = this.itemlist.get(position);
                    holder.cartName.setText(item.getCardName());
                    holder.cartCost.setText(item.getCartCost());
                    holder.startSerial.setText(item.getStartSerial());
                    holder.endSerial.setText(item.getEndSerial());
                    holder.count.setText(item.getCount());
                    holder.amountCost.setText(item.getTotalPrice());
                    // The same net formula as the footer, applied to one row. Double.toString
                    // shows it with a decimal, for example "900.0".
                    Double hungulsun = Double.valueOf(item.getTotalPrice()) - Double.valueOf(item.getTotalPrice()) * Integer.valueOf(duty) / 100.0;
                    holder.hungulsunUne.setText(hungulsun.toString());
                }
            }
        }
    }

    /**
     * The list is the same object passed to the constructor, so this removal also changes the
     * caller's list. The footer is bound again, so its totals leave the removed row out.
     */
    public void deleteRow (int position){
        itemlist.remove(position);
        notifyItemRemoved(position);
        // After the removal the footer's position equals the new size. For example, with 3 items,
        // removing one moves the footer from position 3 to position 2.
        notifyItemChanged(itemlist.size());
    }
    @Override
    public int getItemCount() {
        System.out.println("itemlist count = "+itemlist.size() +"1");
        // The +1 is the footer, so an empty list still shows one row with totals of 0.0.
        return itemlist.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return FOOTER_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * The footer is the position just past the last item.
     */
    public boolean isPositionFooter(int position) {
        return position == itemlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView cartName;
        TextView cartCost;
        TextView startSerial;
        TextView endSerial;
        TextView count;
        TextView amountCost;
        TextView hungulsunUne;
        TextView amountCostFooter;
        TextView hungulsunUneFooter;
        /**
         * Held weakly, so a holder does not keep the listener reachable. get() returns null once
         * the listener has been collected.
         */
        private WeakReference<BasketClickInterface> listenerRef;

        /**
         * type chooses which views are looked up. Footer holders get neither the listener nor the
         * click handlers, so only item rows respond to taps.
         */
        public ViewHolder(View itemView, BasketClickInterface basketInterface, int type) {
            super(itemView);
            switch (type) {
                case TYPE_ITEM:
                    listenerRef = new WeakReference<>(basketInterface);
                    cartName = (TextView) itemView.findViewById(R.id.Cart_name);
                    cartCost = (TextView) itemView.findViewById(R.id.Cart_cost);
                    startSerial = (TextView) itemView.findViewById(R.id.startSerial_tv);
                    endSerial = (TextView) itemView.findViewById(R.id.endSerial_tv);
                    count = (TextView) itemView.findViewById(R.id.counter_tv);
                    amountCost = (TextView) itemView.findViewById(R.id.total_price_tv);
                    hungulsunUne = (TextView) itemView.findViewById(R.id.hungulsun_price_tv);
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                    break;
                case FOOTER_ITEM:
                    // The footer layout reuses the id total_price_tv for its grand total.
                    amountCostFooter = (TextView) itemView.findViewById(R.id.total_price_tv);
                    hungulsunUneFooter = (TextView) itemView.findViewById(R.id.discount_price_tv);
                    break;
            }
        }

        // when long clicked we present dialog, which asks for delete confirmation
        @Override
        public boolean onLongClick(View view) {

            // Only BUTTON_POSITIVE forwards to the listener; the negative button falls through the
            // switch. getAdapterPosition is read when Yes is tapped, so it reflects any shifts
            // since the long press.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE: {
                            //Yes button clicked
                            listenerRef.get().basketOnLongClicked(getAdapterPosition());
                        }
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // One listener serves both the confirm and decline buttons of the message dialog.
            builder.setMessage("Та энэ картыг сагснаас устгахыг хүсэж байна уу?").setPositiveButton("Тийм", dialogClickListener)
                    .setNegativeButton("Үгүй", dialogClickListener).show();


            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }

        @Override
        public void onClick(View view) {
            // Both branches toast the row's adapter position. The text depends on whether the
            // clicked view's id matches the card name view's id.
            if (view.getId() == cartName.getId()) {
                Toast.makeText(view.getContext(), "ITEM PRESSED = " + String.valueOf(getAdapterPosition()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(view.getContext(), "ROW PRESSED = " + String.valueOf(getAdapterPosition()), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
