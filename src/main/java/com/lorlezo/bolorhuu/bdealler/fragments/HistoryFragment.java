/*
 * Loads history rows for one product and user in the background and lists them in a RecyclerView
 * through HistoryRecycleAdapter. The caller sets the public fields product_id, userId and
 * chooseItem before the view is created, because onCreateView starts the load at once; chooseItem
 * 0 picks getHistoryUrl and any other value getHistoryUrlTur. Both calls get null for the dates
 * and 0 for the payment method.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.Application;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.adapter.HistoryRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    HistoryRecycleAdapter adapter;
    ArrayList<HistoryItem> itemArray;
    View view;
    /**
     * Read on the background thread once the load starts; values set after onCreateView reach no
     * load, as it runs only once.
     */
    public int userId;
    public String product_id;
    public int chooseItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        itemArray = new ArrayList<>();
        view = inflater.inflate(R.layout.fragment_history, container, false);

        // The only load; nothing here starts it again.
        new cardListAsync().execute();
        return view;
    }

    private class cardListAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            if (chooseItem == 0) {
                itemArray = BDealerMobHttpClient.getHistoryUrl(product_id, userId, null, null, 0);
            } else {
                itemArray = BDealerMobHttpClient.getHistoryUrlTur(product_id, userId, null, null, 0);
            }
            Log.e("____ ", "itemArray = " + itemArray);
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String isConnectionStatus) {
            try {
                // The adapter and layout manager are attached only after the load. Any exception
                // shows the error and leaves the list empty.
                adapter = new HistoryRecycleAdapter(getActivity(), itemArray);
                recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);

            } catch (Exception e) {
                Toast.makeText(Application.getInstance(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
