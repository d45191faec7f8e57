/*
 * Shows a paged list of history rows for one debtID and the logged-in user, filtered by a from/to
 * date range. onCreate reads the user id from the loginPrefs store and debtID from the launching
 * intent, sets both date labels to today, and loads page 1. The date pickers only change the
 * labels. The search button and reaching the list's end both call getDebtHistory, which sends the
 * label text and currentPage to SkyRequest, then replaces or appends rows when the callback
 * returns.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.bolorhuu.bdealler.adapter.DebHistoryListAdapter;
import com.lorlezo.bolorhuu.bdealler.model.DebtHistoryListModel;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Зээлийн түүх
 */

public class DebtHistory extends AppCompatActivity implements AbsListView.OnScrollListener {

    private DebHistoryListAdapter adapter;
    private ListView debtHistoryList;
    /**
     * True while a load-more request is pending, or after a short page; blocks onScroll from
     * asking for more pages.
     */
    private boolean flag_loading = false;
    /**
     * Rows behind the adapter; a fresh search swaps in the response list, while load-more appends
     * to it.
     */
    private List<DebtHistoryListModel> debtHistoryListModels = new ArrayList<>();
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private View progress_bar;
    private Button search;
    private TextView dateFrom, dateTo;
    /**
     * currentPage is the page number last sent to the server, starting at 1.
     */
    private int userId, currentPage = 1, debtAmount = 0;
    private String debtID;
    /**
     * The picked from and to dates, starting at today; each dialog opens on its calendar's current
     * value.
     */
    Calendar myCalendarFrom = Calendar.getInstance();
    Calendar myCalendarTo = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_history);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
        // Falls back to 0 when no uid has been saved.
        userId = (loginPreferences.getInt("uid", 0));
        debtHistoryList = (ListView) findViewById(R.id.debtHistoryList);
        debtHistoryList.setOnScrollListener(this);
        progress_bar = findViewById(R.id.progress_bar);
        dateFrom = (TextView) findViewById(R.id.dateFrom);
        dateTo = (TextView) findViewById(R.id.dateTo);
        search = (Button) findViewById(R.id.search);
        // The label text, not the calendars, is what getDebtHistory sends, in yyyy-MM-dd form.
        dateFrom.setText(currentDate.format(today));
        dateTo.setText(currentDate.format(today));

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            debtID = bundle.getString("debtID");
        }

        final DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                myCalendarFrom.set(myCalendarFrom.YEAR, year);
                myCalendarFrom.set(myCalendarFrom.MONTH, monthOfYear);
                myCalendarFrom.set(myCalendarFrom.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        final DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendarTo.set(myCalendarTo.YEAR, year);
                myCalendarTo.set(myCalendarTo.MONTH, monthOfYear);
                myCalendarTo.set(myCalendarTo.DAY_OF_MONTH, dayOfMonth);
                updateLabel_();
            }
        };
        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DebtHistory.this, dateFromListener, myCalendarFrom
                        .get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                        myCalendarFrom.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DebtHistory.this, dateToListener, myCalendarTo
                        .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                        myCalendarTo.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The first page loads at once with today's range, before any search press.
        getDebtHistory(false);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh load: back to page 1 with whatever dates the labels now show.
                getDebtHistory(false);
            }
        });
    }

    /**
     * Rewrites both labels; dateTo shows myCalendarTo, which stays at today until a to-date is
     * picked.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateFrom.setText(sdf.format(myCalendarFrom.getTime()));
        dateTo.setText(sdf.format(myCalendarTo.getTime()));
    }

    /**
     * Rewrites only the to-date label after the to-date picker closes.
     */
    private void updateLabel_() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateTo.setText(sdf.format(myCalendarTo.getTime()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, e.g. first 3 plus 7 visible equals a total of 10.
        // The non-zero check keeps an empty list from starting a load-more before any data
        // arrives.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
            if (flag_loading == false) {
                flag_loading = true;
                getDebtHistory(true);
            }
        }
    }

    /**
     * Changes currentPage before the request, so the server receives the new page number. onError
     * rolls a load-more's increment back.
     */
    private void getDebtHistory(final boolean isLoadMore) {
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.SkyRequestEvent sre = new SkyRequest.SkyRequestEvent<List<DebtHistoryListModel>>() {
            @Override
            public void onSuccess(List<DebtHistoryListModel> mList) {
                progress_bar.setVisibility(View.GONE);
                if (mList.size() > 0) {
                    if (isLoadMore) {
                        debtHistoryListModels.addAll(mList);
                        // Load-more only starts once the list has rows, and only a fresh load sets
                        // the adapter, so adapter is set here.
                        adapter.notifyDataSetChanged();
                        System.out.println("nuatAdapter" + adapter);
                    } else {
                        // The old list is emptied first, then the field points at the response
                        // list, and a new adapter wraps it with debtID.
                        debtHistoryListModels.clear();
                        debtHistoryListModels = mList;
                        adapter = new DebHistoryListAdapter(DebtHistory.this, (ArrayList<DebtHistoryListModel>) debtHistoryListModels, debtID);
                        debtHistoryList.setAdapter(adapter);
                    }
                    // A full page of 10 clears the flag, so the next bottom reach asks for the
                    // next page. A page of 7 sets it, which stops paging until a later response
                    // clears it.
                    flag_loading = mList.size() < 10;
                } else {
                    // An empty page leaves flag_loading untouched, so no further pages are
                    // requested after an empty load-more. A new search with no rows empties the
                    // list, so the earlier search's rows are not shown for the new dates.
                    if (!isLoadMore && adapter != null) {
                        debtHistoryListModels.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(DebtHistory.this, "Үр дүн олдсонгүй", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                // Clearing the flag lets the next scroll to the bottom try the same page again.
                flag_loading = false;
                if (isLoadMore) {
                    // Undoes the advance made before the request, e.g. a failed page 3 leaves
                    // currentPage at 2.
                    currentPage--;
                }
                Toast.makeText(DebtHistory.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        if (isLoadMore) {
            currentPage++;
        } else {
            // a fresh search starts again from the first page
            currentPage = 1;
        }
        SkyRequest.getDebtHistoryList(sre, this, userId, debtID, currentPage, dateFrom.getText().toString(), dateTo.getText().toString());
    }

}
