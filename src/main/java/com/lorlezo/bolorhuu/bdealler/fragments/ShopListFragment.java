/*
 * Loads one of four lists in the background and shows it in a vertical RecyclerView whose row taps
 * are reported through closeInterFace. The caller sets choose, isCard, product_id and branch_id
 * before the view is created. onCreateView then starts cardListAsync: its doInBackground picks the
 * request from choose and isCard, and its onPostExecute builds the adapter and touch listener for
 * the same case. With choose 0 it loads cards or serials for the stored user id; with choose 1 it
 * loads cards for the user id or serials by branch and product.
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
import com.lorlezo.bolorhuu.bdealler.CloseInterFace;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.adapter.RecyclerTouchListener;
import com.lorlezo.bolorhuu.bdealler.adapter.SelectionRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItemTur;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopListFragment extends Fragment {
    SelectionRecycleAdapter adapter;
    /**
     * Must be assigned before the user taps a row, since each click handler calls it directly.
     */
    public CloseInterFace closeInterFace;
    /**
     * choose picks the request set, 0 or 1; any other value loads nothing and attaches no adapter.
     * branch_id is read only when choose is 1 and isCard is false.
     */
    public  int product_id,choose,branch_id;
    ArrayList<ListItem> itemArray;
    /**
     * A boxed flag that both background and post-execute steps unbox, so it must hold a value
     * before onCreateView runs.
     */
    public  Boolean isCard;
    ArrayList<SerialItem> itemSerials;
    ArrayList<ListItemTur> itemTurs;
    View view;
    private RecyclerView recyclerView;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        // Fresh lists replace any earlier ones each time the view is created, before the task
        // starts.
        itemArray = new ArrayList<>();
        itemSerials = new ArrayList<>();
        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        this.loginPrefsEditor = loginPreferences.edit();
        // The task starts here, so choose, isCard and the ids must already be set; the worker
        // thread reads them from the fragment's fields.
        new cardListAsync().execute();
        // Logs product_id at error level under tag asd each time the view is created.
        Log.e("asd", "BOOL = " + product_id);
        return view;
    }

    /**
     * Fetched lists reach the UI thread through the fragment's fields, not through the return
     * value, which is always the empty isConnectionStatus.
     */
    private class cardListAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Falls back to 0 when no uid is stored.
            int uid = loginPreferences.getInt("uid", 0);
            if(choose==0){
                if (isCard) {
                    itemArray = BDealerMobHttpClient.getCards(uid);
                } else {
                    itemSerials = BDealerMobHttpClient.getSerials(uid, product_id);
                }
            }else if(choose==1) {
                if (isCard) {
                    itemTurs = BDealerMobHttpClient.getCardsTur(uid);
                } else {
                    // The serial request for choose 1 is keyed by branch rather than by user id.
                    itemSerials = BDealerMobHttpClient.getSerialsTur(branch_id, product_id);
                }
            }
            return isConnectionStatus;
        }

        /********* FUNCTION TO READ NUMBER & LETTER FROM SERIAALS *******************/
        // read serial digits
        public int getDigits(String s) {
            // Returns the first run of digits as an int, e.g. "AB00125X" gives 125 with the
            // leading zeros dropped. It returns 0 when there is no digit, and a run too long for
            // int makes parseInt throw NumberFormatException.
            Matcher matcher = Pattern.compile("\\d+").matcher(s);
            if (matcher.find())
                return Integer.parseInt(matcher.group());
            else
                return 0;
        }

        // read serial letters
        public String getLetters(String s) {
            // Returns the first run of uppercase ASCII letters, e.g. "AB00125X" gives "AB";
            // lowercase letters don't match, and the result is empty when none are found.
            Matcher matcher = Pattern.compile("[A-Z]+").matcher(s);
            if (matcher.find())
                return matcher.group();
            else
                return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception thrown while building the adapter or listener is caught here, and only
            // a short toast is shown. Exceptions raised later inside a click handler are outside
            // this try.
            try {
               // Every branch hands the adapter all three lists plus choose, and the adapter picks
               // the one to show. The click handler must read the same list: itemArray goes to
               // closeCard, itemTurs to closeCardTur, and itemSerials to closeSerial.
               if(choose==0){
                    if (isCard) {
                        adapter = new SelectionRecycleAdapter(getActivity(), itemArray, itemSerials, isCard,itemTurs,choose);
                        recyclerView = view.findViewById(R.id.drawerList);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                ListItem itemItemModel = itemArray.get(position);
                                // The item is taken at the tapped child's layout position, so it
                                // matches the row as laid out.
                                final int itemPosition = recyclerView.getChildLayoutPosition(view);
                                closeInterFace.closeCard(itemArray.get(itemPosition));
                            }

                        }));
                        // Each branch repeats this set-up: a new vertical LinearLayoutManager is
                        // set, then the adapter.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                    } else {
                        adapter = new SelectionRecycleAdapter(getActivity(), itemArray, itemSerials, isCard, itemTurs,choose);
                        recyclerView = view.findViewById(R.id.drawerList);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                SerialItem itemItemModel = itemSerials.get(position);
                                final int itemPosition = recyclerView.getChildLayoutPosition(view);
                                // Serials from the choose 0 request are reported through
                                // closeSerial.
                                closeInterFace.closeSerial(itemSerials.get(itemPosition));
                            }

                        }));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    }
                }else if(choose==1) {
                    if (isCard) {
                        adapter = new SelectionRecycleAdapter(getActivity(), itemArray, itemSerials, isCard, itemTurs, choose);
                        recyclerView = view.findViewById(R.id.drawerList);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                ListItemTur itemItemModel = itemTurs.get(position);
                                final int itemPosition = recyclerView.getChildLayoutPosition(view);
                                // Only this case reports through closeCardTur, with an item from
                                // itemTurs.
                                closeInterFace.closeCardTur(itemTurs.get(itemPosition));
                            }

                        }));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                    } else {
                        adapter = new SelectionRecycleAdapter(getActivity(), itemArray, itemSerials, isCard, itemTurs, choose);
                        recyclerView = view.findViewById(R.id.drawerList);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                SerialItem itemItemModel = itemSerials.get(position);
                                final int itemPosition = recyclerView.getChildLayoutPosition(view);
                                // Both serial cases report through closeSerial, so the receiver
                                // can't tell from the item type whether choose was 0 or 1.
                                closeInterFace.closeSerial(itemSerials.get(itemPosition));
                            }

                        }));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }catch (Exception ex){
                Toast.makeText(Application.getInstance(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
