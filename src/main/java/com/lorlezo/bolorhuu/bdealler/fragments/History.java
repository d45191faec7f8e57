/*
 * Lets the user pick a from and to date, a type through the radioBarimt group (isUndsen) and a
 * payment method, then loads history rows in the background with BDealerMobHttpClient and lists
 * them in a RecyclerView with account and cash totals. onCreateView wires the views, reads the
 * user id from the "loginPrefs" preferences, sets both date labels to today and starts a first
 * load; each search tap starts another. Each cardListAsync reads the shared fields isUndsen,
 * paymentMethod and userId and the two label texts, stores the result in itemArray, and its
 * onPostExecute sums the amounts, points items at that list and builds a new adapter. Tapping a
 * row opens ChooseDialogFromHistory with that row's fields.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.Application;
import com.lorlezo.bolorhuu.bdealler.HistoryClickInterface;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.adapter.HistoryAdapter;
import com.lorlezo.bolorhuu.bdealler.adapter.RecyclerTouchListener;
import com.lorlezo.bolorhuu.bdealler.fragments.Dialog.ChooseDialogFromHistory;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * History.this is handed to HistoryAdapter as its HistoryClickInterface; historyOnLongClicked only
 * logs the position it gets.
 */
public class History extends Fragment implements Serializable, HistoryClickInterface {

    private OnFragmentInteractionListener mListener;
    private TextView dateFrom;
    private TextView dateTo;
    private RecyclerView listHistory;
    private Button search;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private View progress_bar;

    /**
     * Read from the "uid" key of "loginPrefs" in onCreateView; 0 when no id is stored.
     */
    private int userId;
    private RadioGroup radioGroup;
    private RadioGroup radioPayment;

    HistoryAdapter adapter;
    /**
     * Replaced by every load's doInBackground and read by that load's onPostExecute.
     */
    ArrayList<HistoryItem> itemArray;


    /**
     * Hold the dates last picked in each dialog; both start at the current time, and each dialog
     * opens on its calendar's date.
     */
    final Calendar myCalendarFrom = Calendar.getInstance();
    final Calendar myCalendarTo = Calendar.getInstance();
    /**
     * The list the adapter shows and row taps read; empty until the first load succeeds.
     */
    ArrayList<HistoryItem> items = new ArrayList<>();
    /**
     * Picks the client call in doInBackground: 1 or 2 use getHistoryUrl, 0 uses getHistoryUrlTur.
     * Stays 2 until a button in radioBarimt is checked; the listener then sets 0 for tur and 1 for
     * undsen.
     */
    private int isUndsen = 2;
    /**
     * Sent as the last argument of the history calls: 3 when the account button is checked, 1 for
     * cash and 1 by default. A change only takes effect on the next load.
     */
    private int paymentMethod = 1;
    private TextView accountAmount;
    private TextView cashAmount;
    /**
     * Running totals. onPostExecute zeroes them and then adds each row's amounts into them.
     */
    private double mAccount = 0;
    private double mCash = 0;

    /**
     * Returns a new History whose arguments are an empty Bundle.
     */
    public static History newInstance(String param1, String param2) {
        History fragment = new History();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemArray = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_history2, container, false);
        // Today's date in yyyy-MM-dd form becomes the starting text of both date labels, so the
        // first load asks for a single day.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateFrom = (TextView) view.findViewById(R.id.dateFrom);
        dateTo = (TextView) view.findViewById(R.id.dateTo);
        listHistory = (RecyclerView) view.findViewById(R.id.listHistory);
        search = (Button) view.findViewById(R.id.search);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioBarimt);
        radioPayment = (RadioGroup) view.findViewById(R.id.radioPayment);
        progress_bar = view.findViewById(R.id.progress_bar);
        accountAmount = (TextView) view.findViewById(R.id.accountAmount);
        cashAmount = (TextView) view.findViewById(R.id.cashAmount);

        // Only the "uid" entry is read from these preferences.
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        userId = loginPreferences.getInt("uid", 0);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                System.out.println("checkedID = " + checkedId);
                // Any other id leaves isUndsen unchanged.
                switch (checkedId) {
                    case R.id.tur:
                        isUndsen = 0;
                        break;
                    case R.id.undsen:
                        isUndsen = 1;
                        break;
                }
            }
        });
        radioPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                System.out.println("checkedID = " + checkedId);
                // Any other id leaves paymentMethod unchanged.
                switch (checkedId) {
                    case R.id.account:
                        paymentMethod = 3;
                        break;
                    case R.id.cash:
                        paymentMethod = 1;
                        break;
                }
            }
        });
        dateFrom.setText(df.format(c));
        dateTo.setText(df.format(c));


        // Stores the picked date in myCalendarFrom, then updateLabel rewrites both labels from
        // their calendars.
        DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarFrom.set(Calendar.YEAR, year);
                myCalendarFrom.set(Calendar.MONTH, monthOfYear);
                myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }

        };

        // Stores the picked date in myCalendarTo, then updateLabel_ rewrites only the dateTo
        // label.
        DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarTo.set(Calendar.YEAR, year);
                myCalendarTo.set(Calendar.MONTH, monthOfYear);
                myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel_();

            }

        };

        // Calendar and DatePickerDialog both count months from 0, so the values pass through
        // without adjustment.
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), dateFromListener, myCalendarFrom
                        .get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                        myCalendarFrom.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), dateToListener, myCalendarTo
                        .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                        myCalendarTo.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // First load starts as soon as the view is built, with today for both dates, isUndsen 2
        // and paymentMethod 1.
        new cardListAsync().execute();

        // Row taps are caught by a RecyclerTouchListener on the list itself rather than by the
        // adapter.
        listHistory.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                listHistory, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // position indexes items, the list handed to the adapter in onPostExecute;
                // itemArray is replaced by a load still running.
                ChooseDialogFromHistory dialog = ChooseDialogFromHistory.newInstance(
                        items.get(position).getId(),
                        items.get(position).getDate(),
                        items.get(position).getCustMobile(),
                        items.get(position).getCardType(),
                        items.get(position).getSerialBeg(),
                        items.get(position).getSerialEnd(),
                        items.get(position).getCount(),
                        items.get(position).getTotalPrice(),
                        items.get(position).getAmountCash(),
                        items.get(position).getAmountAccount(),
                        items.get(position).getAmountDebit(),
                        items.get(position).getUnitPrice(),
                        items.get(position).getOutcome_id());
                // setCancelable(false) keeps back presses and taps outside from closing the
                // dialog.
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "payment_dialog");
            }
        }));

        // Each tap starts a new load with the current labels and radio choices; earlier loads are
        // not cancelled, so each one that finishes rebuilds the adapter.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new cardListAsync().execute();
            }
        });
        return view;
    }

    @Override
    public void historyOnLongClicked(int position) {
        // Only logs the position.
        Log.e(" ", "position ======= " + position);
    }


    /**
     * Runs one history load: doInBackground fetches into itemArray and onPostExecute, on the main
     * thread, sums the amounts and binds the list. The status string it returns is always empty.
     */
    private class cardListAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progress_bar stays visible until onPostExecute hides it, whether or not binding
            // succeeds.
            progress_bar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... arg0) {
            progress_bar.setVisibility(View.VISIBLE);
            // Dates are sent as the label text, in yyyy-MM-dd form.
            if (isUndsen == 1) {
                itemArray = BDealerMobHttpClient.getHistoryUrl("", userId, dateFrom.getText().toString(), dateTo.getText().toString(), paymentMethod);
            } else if (isUndsen == 0) {
                itemArray = BDealerMobHttpClient.getHistoryUrlTur("", userId, dateFrom.getText().toString(), dateTo.getText().toString(), paymentMethod);
            } else if (isUndsen == 2) {
                itemArray = BDealerMobHttpClient.getHistoryUrl("", userId, dateFrom.getText().toString(), dateTo.getText().toString(), paymentMethod);
            }
            Log.e("____ ", "itemArray = " + itemArray);
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String isConnectionStatus) {

            progress_bar.setVisibility(View.GONE);
            try {
                // Amounts are parsed with Double.parseDouble. A null list or an unparsable amount
                // throws into the catch, which shows the error and leaves the shown totals and
                // list as they were. Example: account amounts "1500" and "2500.5" give mAccount
                // 4000.0, shown as "4000.0₮".
                mAccount = 0;
                mCash = 0;
                for (int i = 0; i < itemArray.size(); i++) {
                    mAccount += Double.parseDouble(itemArray.get(i).getAmountAccount());
                    mCash += Double.parseDouble(itemArray.get(i).getAmountCash());
                }
                accountAmount.setText(mAccount + "₮");
                cashAmount.setText(mCash + "₮");
                // items is set only after every amount has parsed, so a failed load leaves the
                // previous rows tappable.
                items = itemArray;

                // A new adapter and layout manager are built on every successful load instead of
                // updating the old adapter.
                adapter = new HistoryAdapter(getActivity(), items, History.this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listHistory.setLayoutManager(linearLayoutManager);
                listHistory.setAdapter(adapter);

            } catch (Exception e) {
                Toast.makeText(Application.getInstance(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Called after the from date is picked; it also rewrites dateTo, which shows myCalendarTo's
     * date as before.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateFrom.setText(sdf.format(myCalendarFrom.getTime()));
        dateTo.setText(sdf.format(myCalendarTo.getTime()));
    }

    /**
     * Called after the to date is picked; dateFrom keeps its text.
     */
    private void updateLabel_() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateTo.setText(sdf.format(myCalendarTo.getTime()));
    }

    /**
     * Forwards uri to the host when it implements OnFragmentInteractionListener; otherwise does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it left.
        mListener = null;
    }

    /**
     * Implemented by the hosting activity to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
