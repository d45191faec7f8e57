/*
 * Shows debt records in a ListView and opens a payment choice dialog when a row is tapped. getView
 * fills the dealer name, mobile and dates, and splits the signed amount string across two columns.
 * A leading minus puts the amount under liabilities; anything else puts it under debt. Each row is
 * tagged with its model, and the shared click listener reads that tag back. The listener then
 * shows a non-cancellable ChooseDialogFromDebtList built from the record's id and amount. The
 * context passed to the constructor must be a FragmentActivity, because the listener casts it to
 * one.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.fragments.Dialog.ChooseDialogFromDebtList;
import com.lorlezo.bolorhuu.bdealler.model.DebtListModel;

import java.util.ArrayList;
import java.util.List;

public class DebListAdapter  extends BaseAdapter {
    private Context context;
    private LayoutInflater inf;
    private String TAG = getClass().getSimpleName();
    private List<DebtListModel> itemList;
    /**
     * These fields are reassigned on every getView and point at the row bound last.
     */
    private TextView dealerName,dealerMobile, liabilitiesAmount, debtAmountText, createdDate, updatedDate;
    private int debtAmount;

    public DebListAdapter(Context context, ArrayList<DebtListModel> itemList) {
        this.context = context;
        this.itemList = itemList;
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inf.inflate(R.layout.adapter_debtlist, parent, false);

        dealerName  = (TextView) view.findViewById(R.id.dealerName);
        dealerMobile  = (TextView) view.findViewById(R.id.dealerMobile);
        debtAmountText   = (TextView) view.findViewById(R.id.debtAmount);
        createdDate   = (TextView) view.findViewById(R.id.createdDate);
        updatedDate   = (TextView) view.findViewById(R.id.updatedDate);
        liabilitiesAmount   = (TextView) view.findViewById(R.id.liabilitiesAmount);

        dealerName.setText(itemList.get(position).getDealerName());
        dealerMobile.setText(itemList.get(position).getDealerMobile());
        // Needs a non-empty amount. "-2500" shows "-2500₮" under liabilities and "0₮" as debt,
        // while "2500" shows "2500₮" as debt; the minus sign stays in the displayed text.
        if (itemList.get(position).getAmount().substring(0, 1).equals("-")){
            liabilitiesAmount.setText(itemList.get(position).getAmount()+"₮");
            debtAmountText.setText("0₮");
        }
        else {
            debtAmountText.setText(itemList.get(position).getAmount()+"₮");
            liabilitiesAmount.setText("0₮");
        }
        createdDate.setText(itemList.get(position).getCreatedDate());
        updatedDate.setText(itemList.get(position).getUpdatedDate());

        // The click listener recovers the row's model from this tag rather than from a position.
        view.setTag(itemList.get(position));
        view.setOnClickListener(clickListener);
        return view;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
           DebtListModel debtListModel = (DebtListModel) v.getTag();
            // Works only when the adapter's context is a FragmentActivity; any other context fails
            // this cast.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            ChooseDialogFromDebtList chooseDialog = ChooseDialogFromDebtList.newInstance(debtListModel.getId(), debtListModel.getAmount());
            // Back presses and outside touches will not dismiss it, so the dialog must close
            // itself.
            chooseDialog.setCancelable(false);
            // "payment_dialog" is the tag the fragment is registered under in the manager.
            chooseDialog.show(fm, "payment_dialog");

        }
    };
}
