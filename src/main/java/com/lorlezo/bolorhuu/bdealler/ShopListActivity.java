/*
 * Lists shops in a RecyclerView, either in pages of 10 from
 * BDealerMobHttpClient.getCompanyListView or from getCompanyItem when the activity is opened with
 * "isQR" true and a "qrCode" extra. shopListAsync fetches the first batch into itemArray, and
 * fillAdapder then builds the adapter, the tap listener and the scroll listener. Scrolling down to
 * the last row starts loadMoreShopListAsync, which appends the next page to the same list and
 * notifies the adapter. The loading flag blocks a second page request until the current one
 * finishes. Tapping a row passes its fields to ShopDetailActivity as extras.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.adapter.RecyclerTouchListener;
import com.lorlezo.bolorhuu.bdealler.adapter.ShopRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.ShopListItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.util.ArrayList;

public class ShopListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Backs the adapter. New pages are appended to this same list, so notifyDataSetChanged is
     * enough for the adapter to show them.
     */
    ArrayList<ShopListItem> itemArray;
    ArrayList<ShopListItem> moreItems = null;
    ShopRecycleAdapter adapter;
    /**
     * Scroll metrics refreshed on each downward scroll and used to tell when the last row is on
     * screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Page number starting at 1; it is incremented before each load-more request, so the first
     * extra request asks for page 2.
     */
    private int page = 1;
    /**
     * True while another page may be requested. It is cleared when a request starts or the end is
     * reached, and set back to true only by a non-empty page.
     */
    private boolean loading = true;
    public Boolean isQR;
    public String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // getBoolean returns false when "isQR" is absent, so that case takes the paged path; the
        // intent must still carry some extras, since getExtras is used without a null check.
        isQR = bundle.getBoolean("isQR");
        if (isQR) {
            // In the QR path itemArray is not created here; the background task assigns it from
            // getCompanyItem.
            code = intent.getExtras().getString("qrCode","");
        } else {
            itemArray = new ArrayList<ShopListItem>();
        }
        new shopListAsync().execute();
    }

    private void fillAdapder(){
        // An empty result still builds an empty adapter after the toast.
        if (itemArray.size() == 0) {
            Toast.makeText(getApplicationContext(), " дэлгүүр олдсонгүй", Toast.LENGTH_SHORT).show();
        }
        adapter = new ShopRecycleAdapter(getApplicationContext(), itemArray);
        recyclerView = (RecyclerView) findViewById(R.id.drawerList);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes itemArray directly, which relies on the adapter showing that
                // same list in the same order.
                ShopListItem item = itemArray.get(position);

                Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);

                intent.putExtra("shopId", item.getId());
                intent.putExtra("duty", item.getDuty());
                intent.putExtra("image_url",item.getFile_picture());
                intent.putExtra("mobile",item.getMobile());
                intent.putExtra("Long",item.getLongtitude());
                intent.putExtra("Lati",item.getLatitude());
                intent.putExtra("code",item.getCode());
                intent.putExtra("name",item.getShopName());
                intent.putExtra("register",item.getRegister());

                startActivity(intent);

            }
        }));
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                // Only downward scrolls, where dy is positive, can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    Log.v("...", "visibleItemCount = " + visibleItemCount);
                    Log.v("...", "totalItemCount = " + totalItemCount);
                    Log.v("...", "pastVisiblesItems = " + pastVisiblesItems);
                    Log.v("...", "loading = " + loading);
                    if (loading) {
                        System.out.println("inner");

                        // The last row is on screen when the first visible index plus the visible
                        // count equals the total. For example, with 10 rows, a first visible index
                        // of 6 and 4 rows visible, 6 + 4 = 10, so page becomes 2 and one request
                        // starts. Setting loading to false blocks repeats until that request
                        // completes.
                        if ( (visibleItemCount + pastVisiblesItems) == totalItemCount) {
                            System.out.println("loadmore");
                            loading = false;
                            page++;
                            new loadMoreShopListAsync().execute();
                        }
                        else if ( (visibleItemCount + pastVisiblesItems) > totalItemCount )
                        {
                            // A sum past the total stops paging without making a request.
                            loading = false;
                            System.out.println("finsih");
                        }
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    private class shopListAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("bdealer", " !!!!!!!!!!!! ");
            mProgressDialog = new ProgressDialog(ShopListActivity.this);
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The QR branch leaves the status empty and the paged branch sets "1"; onPostExecute
            // ignores the value either way.
            if (isQR){
                itemArray = BDealerMobHttpClient.getCompanyItem(code);
            }
            else {
                isConnectionStatus = "1";
                // Fetches the first page of 10 items, since page is still 1 at this point.
                itemArray = BDealerMobHttpClient.getCompanyListView(page, 10);
                Log.v("COMPANY", "itemArray.count = " + itemArray);
            }
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(final String isConnectionStatus) {

            // Any exception while building the list is swallowed, so the dialog below is still
            // dismissed and the screen is left without rows.
            try {
                fillAdapder();
            } catch (Exception e) {
            }


            mProgressDialog.dismiss();
        }
    }

    private class loadMoreShopListAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ShopListActivity.this);
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The previous batch was already copied into itemArray element by element, so clearing
            // it does not remove any rows from the list.
            if (moreItems != null)
                moreItems.clear();
            moreItems = BDealerMobHttpClient.getCompanyListView(page, 10);
            Log.v("____","loadMoreShopListAsync=");
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(final String isConnectionStatus) {
            // A null or empty page ends paging for good: loading stays false, so later scrolls
            // never make another request.
            if ( moreItems == null || moreItems.size() == 0 ) {
                // nothing more to load, stop requesting further pages
                loading = false;
                Toast.makeText(getApplicationContext(), "Татаж дууслаа", Toast.LENGTH_SHORT).show();
            }
            else {
                // loading turns true again only after rows arrive, which lets the next scroll to
                // the bottom fetch the following page.
                loading = true;
                for (int i = 0 ;i<moreItems.size();i++)
                {
                    itemArray.add(moreItems.get(i));
                }
                Log.v("____"," itemArray =" + itemArray.size());
                // The adapter is told the whole data set changed, so all rows are rebound and not
                // just the appended ones.
                adapter.notifyDataSetChanged();

            }
            mProgressDialog.dismiss();
        }
    }
}
