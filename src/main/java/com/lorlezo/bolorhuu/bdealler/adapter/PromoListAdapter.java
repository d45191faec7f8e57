/*
 * Feeds PromoList entries to an AdapterView, each row showing the entry's sub-name. getView reuses
 * a recycled row when it is given one and inflates item_promo_list otherwise, then tags the row
 * with its PromoList so a click handler can get the object back through getTag.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.PromoList;

import java.util.ArrayList;
import java.util.List;

public class PromoListAdapter extends BaseAdapter {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private List<PromoList> itemList;
    private LayoutInflater inf;
    private TextView name, subName;
    private View.OnClickListener clickListener;

    public PromoListAdapter(Context applicationContext, ArrayList<PromoList> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are just positions, so they do not stay attached to an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inf.inflate(R.layout.item_promo_list, parent, false);
        }
        view.setTag(itemList.get(position));
        // The whole inflated row is cast to TextView, so item_promo_list's root view must be a
        // TextView or this throws ClassCastException.
        subName = (TextView) view;
        subName.setText(itemList.get(position).getSubName());
        return view;
    }
}
