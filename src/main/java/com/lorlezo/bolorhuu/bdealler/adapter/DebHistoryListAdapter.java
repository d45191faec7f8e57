/*
 * Adapts debt history entries to a ListView, one adapter_debthistorylist row per entry. getView
 * reuses convertView when given one, looks up the row's text views again on every call, and fills
 * them from the entry, appending the tugrik sign to money fields. The entry's type routes its
 * total into the debt column for "1" or the liabilities column for "2", and shows "0₮" in the
 * other. The constructor keeps the debt id given with the list.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.DebtHistoryListModel;

import java.util.ArrayList;
import java.util.List;

public class DebHistoryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inf;
    private String TAG = getClass().getSimpleName();
    private List<DebtHistoryListModel> itemList;
    /**
     * These fields point at the views of whichever row was bound last. Every getView reassigns
     * them, so they carry no per-row state.
     */
    private TextView productName,quantity, amount, unitPrice, liabilitiesAmount, debtAmount, totalPrice, createdDate;
    private String debtId;

    public DebHistoryListAdapter(Context context, ArrayList<DebtHistoryListModel> itemList, String debtId) {
        this.context = context;
        this.itemList = itemList;
        this.debtId=debtId;
        this.inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is supplied.
        if (view == null)
            view = inf.inflate(R.layout.adapter_debthistorylist, parent, false);

        productName  = (TextView) view.findViewById(R.id.productName);
        quantity  = (TextView) view.findViewById(R.id.quantity);
        amount  = (TextView) view.findViewById(R.id.amount);
        unitPrice  = (TextView) view.findViewById(R.id.unitPrice);
        liabilitiesAmount  = (TextView) view.findViewById(R.id.liabilitiesAmount);
        debtAmount   = (TextView) view.findViewById(R.id.debtAmount);
        totalPrice  = (TextView) view.findViewById(R.id.totalPrice);
        createdDate   = (TextView) view.findViewById(R.id.createdDate);

        // getType must not be null. Example: type "1" with total "5000" shows "5000₮" as debt and
        // "0₮" as liabilities.
        if (itemList.get(position).getType().equals("1")){
            debtAmount.setText(itemList.get(position).getTotalPrice()+"₮");
            liabilitiesAmount.setText("0₮");
        }
        else if (itemList.get(position).getType().equals("2")){
            liabilitiesAmount.setText(itemList.get(position).getTotalPrice()+"₮");
            debtAmount.setText("0₮");
        }

        productName.setText(itemList.get(position).getProductName());
        quantity.setText(itemList.get(position).getQuantity());
        amount.setText(itemList.get(position).getAmount()+"₮");
        unitPrice.setText(itemList.get(position).getUnitPrice()+"₮");
        totalPrice.setText(itemList.get(position).getTotalPrice()+"₮");
        createdDate.setText(itemList.get(position).getCreatedDate());

        // Tags the row with its entry, the same way DebListAdapter's listener reads the tag back.
        view.setTag(itemList.get(position));
        view.setOnClickListener(clickListener);
        return view;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
