/*
 * Shows the logged-in user's debts: onCreateView reads the user id from the loginPrefs preferences
 * and starts getDebList, which asks SkyRequest for the list asynchronously. On success the
 * callback adds up the non-negative amounts, shows the total followed by ₮ and puts the records
 * into a ListView through DebListAdapter; on error it shows the error message as a toast. Each
 * callback hides the progress bar first and then stops if the fragment is no longer attached, so
 * no text, adapter or toast is set up after it leaves its activity.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.adapter.DebListAdapter;
import com.lorlezo.bolorhuu.bdealler.model.DebtListModel;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

import java.util.ArrayList;
import java.util.List;

public class DebtList extends Fragment {

    private TextView debtAmountText;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private int userId;
    private int debtAmount = 0;
    private ListView debtList;
    private List<DebtListModel> debtListModels = new ArrayList<>();

    private View progress_bar;
    private DebListAdapter adapter;

    public DebtList() {
        // Required empty public constructor
    }

    public static DebtList newInstance() {
        DebtList fragment = new DebtList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are not used; newInstance only sets an empty Bundle.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debt_list, container, false);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Defaults to 0 when no uid has been stored, and that id is still sent.
        userId = loginPreferences.getInt("uid", 0);
        debtList = (ListView) view.findViewById(R.id.debtList);
        progress_bar = view.findViewById(R.id.progress_bar);
        debtAmountText = (TextView) view.findViewById(R.id.debtAmountText);

        getDebList(userId);
        return view;
    }

    private void getDebList(int user_id) {
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.getDebtList(new SkyRequest.SkyRequestEvent<List<DebtListModel>>() {
            @Override
            public void onSuccess(List<DebtListModel> data) {
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                debtListModels = data;
                debtAmount = 0;

                // Sum only the non-negative amounts
                for (int i = 0; i < data.size(); i++) {
                    // A leading minus marks a negative amount; amounts "1500", "-300" and "200"
                    // give a total of 1700. An empty amount string makes substring throw, and a
                    // value that is not a plain int, such as "12.5", makes parseInt throw.
                    if (!data.get(i).getAmount().substring(0, 1).equals("-")) {
                        debtAmount = debtAmount + Integer.parseInt(data.get(i).getAmount());
                    }
                }

                debtAmountText.setText("Нийт авлагын дүн: " + String.valueOf(debtAmount) + "₮");

                // The cast needs the callback's list to be an ArrayList, otherwise it throws
                // ClassCastException.
                adapter = new DebListAdapter(getActivity(), (ArrayList<DebtListModel>) debtListModels);
                debtList.setAdapter(adapter);
            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }, getContext(), user_id);
    }

}
