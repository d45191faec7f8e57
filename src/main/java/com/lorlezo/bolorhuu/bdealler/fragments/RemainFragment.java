/*
 * Fetches the card list for the signed-in user with BDealerMobHttpClient.getCards and shows it in
 * a RecyclerView through RemainRecycleAdapter. onCreateView opens the "loginPrefs" preferences and
 * starts the load at once. The task shows a modal progress dialog, reads "uid" on the background
 * thread, then binds the list on the main thread and dismisses the dialog.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.lorlezo.bolorhuu.bdealler.adapter.RemainRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.util.ArrayList;

public class RemainFragment extends Fragment {

    RemainRecycleAdapter adapter;
    private RecyclerView recyclerView;
    ArrayList<ListItem> itemArray;
    ArrayList<SerialItem> itemSerials;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_remain, container, false);
        itemArray = new ArrayList<>();
        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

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
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // 0 is sent when no id is stored.
            int uid = loginPreferences.getInt("uid", 0);
            itemArray = BDealerMobHttpClient.getCards(uid);
            Log.e("____ ", "itemArray = " + itemArray);

            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String isConnectionStatus) {
            try {
                // Any exception while binding shows the error and the list stays empty.
                adapter = new RemainRecycleAdapter(getActivity(), itemArray);
                recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);

            } catch (Exception e) {
                Toast.makeText(Application.getInstance(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
            // Placed after the try/catch so the dialog closes whether binding succeeded or failed.
            mProgressDialog.dismiss();
        }
    }
}
