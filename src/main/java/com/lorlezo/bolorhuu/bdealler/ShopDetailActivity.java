/*
 * Shows one shop's detail screen, where a worker picks a product from one of two stocks, a serial
 * range, a start serial and a count, and the screen works out the end serial and the prices before
 * adding the order line to a basket on the server. Overlays for the product list, serial list,
 * basket, history and feedback are swapped into one frame under one shared tag. Picks come back
 * through the close callbacks. A serial pick fetches the start-serial list. Entering the count
 * then fills the end serial, total and discounted price, and the order button confirms in a dialog
 * before sendAsync posts the line. Fields such as item, itemTur, serialItem, chooseItem, promoID
 * and statusItem carry state between these steps, and a map marks the shop's position.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorlezo.bolorhuu.bdealler.adapter.PromoListAdapter;
import com.lorlezo.bolorhuu.bdealler.fragments.BasketFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.FeedBackFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.HistoryFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.ShopListFragment;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItemTur;
import com.lorlezo.bolorhuu.bdealler.model.PromoList;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;
import com.lorlezo.bolorhuu.bdealler.model.ShopListItem;
import com.lorlezo.bolorhuu.bdealler.model.StatusItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the callback target for the picker overlays, the click listener for the feedback, order
 * and history buttons, and the map-ready callback.
 */
public class ShopDetailActivity extends AppCompatActivity implements CloseInterFace, View.OnClickListener, OnMapReadyCallback {
    EditText cardTypeET, priceTypeET;
    EditText countCardET, endSerialET, startSerial;
    Button sendButton, feedButton, historyButton;
    ArrayList<ShopListItem> itemArray;
    private Spinner chooseSerial;
    Spinner choose,promo;
    /**
     * Every overlay is added and looked up under this one tag, so back, the up arrow and each
     * close callback remove whichever overlay is showing. shop_id and image_url come from the
     * launching intent.
     */
    private String fragmenttag = "asd", shop_id, image_url;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    ImageButton basketButton;
    ImageView shopIV;
    /**
     * The product picked from stock 0 or stock 1. closeCard and closeCardTur each set one and null
     * the other, so at most one of the two is non-null.
     */
    ListItem item;
    ListItemTur itemTur;
    TextView amountCostET, disCountCostET;
    String endSerialString;
    /**
     * Set only by the count computation, and shown again in the order confirmation dialog.
     */
    Integer amount, discount;
    private String duty="";
    private String mobile="";
    private String longtitude="";
    private String latitude="";
    private String code="";
    public String register;
    /**
     * Id of the entry selected in the promo spinner, looked up in promList at the same index. It
     * is sent only with stock-0 basket requests and is handed to the basket overlay.
     */
    public String promoID;
    private String outcomeUserId="";
    private String name;
    private String workerName ;
    private String workerPhone ;
    /**
     * Written by endSerailCreater and read by countFunc, so endSerailCreater must run first.
     */
    Boolean isWithStr;
    String serialChars;
    SerialItem serialItem;
    /**
     * rangeCount is how many serials lie from the selected start to the picked range's end,
     * inclusive. endSerial holds countFunc's last result.
     */
    BigInteger rangeCount, endSerial;
    GoogleMap googleMap;
    public String branchID ;
    /**
     * Selected position of the stock spinner, 0 or 1. It decides which product field must be set
     * and which basket endpoint is called, and it is passed to the list and history overlays.
     */
    int chooseItem = 0;
    private int userId;
    private View progress_bar ;
    LinearLayout promoContainer ;
    private String[] chooseList = {"Үндсэн","Түр сан"};
    PromoListAdapter adapter ;
    /**
     * promoString is filled from promList in the same order, so one spinner position indexes both
     * lists.
     */
    ArrayList<PromoList> promList ;
    private List<String> promoString = new ArrayList<>();

    /**
     * Loads the promotions for the product picked from stock 0 and fills the promo spinner with
     * their sub-names.
     */
    private class getPromoList extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        int product_id;
        String isConnectionStatus = "";

        /**
         * Reads item's id on the calling thread, so item must already be non-null; closeCard sets
         * it just before starting this task.
         */
        public getPromoList() {
            product_id = item.getId();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ShopDetailActivity.this);
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            // uid is only logged here. The request uses the product id and the branch id stored at
            // login.
            int uid = loginPreferences.getInt("uid", 0);
            String branchID = loginPreferences.getString("branchID", "");
            Log.e("____ ", "uid = " + uid);
            Log.e("____ ", "shop_id = " + shop_id);
            Log.e("____ ", "product_id = " + branchID);
            // The result goes into the shared promList field, which onPostExecute and the promo
            // spinner listener later read on the UI thread.
            promList  = BDealerMobHttpClient.setPromoList(product_id,branchID);

            Log.e("____ ", "itemArray_result = " + statusItem);


            // Always returns an empty string; onPostExecute works from promList, not from this
            // result.
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null promList or an adapter failure lands in the catch and shows a generic error
            // toast.
            try {
                promoString.clear();
                for (int i = 0; i < promList.size(); i++) {
                    promoString.add(promList.get(i).getSubName());
                    }
                ArrayAdapter<String> promo_adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_promo_list, promoString);
                promo_adapter.setDropDownViewResource(R.layout.drop_down_promo);

                // A selection in this spinner runs the promo listener set in onCreate, which maps
                // the position back into promList.
                promo.setAdapter(promo_adapter);
            } catch (Exception e) {
                Toast.makeText(ShopDetailActivity.this, "Алдаа гарлаа", Toast.LENGTH_SHORT).show();

            }
            // Reached after both the success path and the catch, so the dialog never stays open.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts the current order line to the server basket and reacts to the returned status.
     */
    private class sendAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus = "";
        /**
         * outComeId is a fixed value. date is today's date in yyyy-MM-dd, taken when the task
         * object is created.
         */
        String count = "", sSerial = "", eSerial = "", outComeId = "6";
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        /**
         * The form is read here on the UI thread, so the request sends what was on screen when the
         * dialog's add button was pressed.
         */
        public sendAsync() {
            count = countCardET.getText().toString().trim();
            sSerial = chooseSerial.getSelectedItem().toString().trim();
            eSerial = endSerialET.getText().toString().trim();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ShopDetailActivity.this);
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            int uid = loginPreferences.getInt("uid", 0);
            Log.e("____ ", "uid = " + uid);
            Log.e("____ ", "shop_id = " + shop_id);
            Log.e("____ ", "count = " + count);
            Log.e("____ ", "duty = " + sSerial);
            Log.e("____ ", "duty = " + eSerial);
            Log.e("____ ", "duty = " + date);
            // Stock 0 sends item's id plus promoID. Stock 1 sends itemTur's id and no promotion.
            // The order button has already checked that the chosen stock's product is non-null.
            if (chooseItem == 0) {
                statusItem = BDealerMobHttpClient.addBasketUrl(uid, shop_id, item.getId(), count, sSerial, eSerial, outComeId, date,promoID);
            } else {
                statusItem = BDealerMobHttpClient.addBasketUrlTur(uid, shop_id, itemTur.getId(), count, sSerial, eSerial, outComeId, date);
            }
            Log.e("____ ", "itemArray_result = " + statusItem);


            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Status "1" clears the whole form for the next line. Status "0" with code "402"
                // opens ShopListActivity in QR mode, passing the returned outcome user id. Any
                // other reply only shows the server's message, and a null statusItem throws inside
                // the try and shows the generic toast.
                if (statusItem.getStatus().equals("1")) {
                    cardTypeET.getText().clear();
                    priceTypeET.getText().clear();
                    countCardET.getText().clear();
                    endSerialET.getText().clear();
                    amountCostET.setText("");
                    disCountCostET.setText("");
                    startSerial.getText().clear();
                    Toast.makeText(ShopDetailActivity.this, statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("____00000 ", "TRUE " + statusItem.getStatus());
                } else {
                    if(statusItem.getStatus().equals("0")){
                        if(statusItem.getCode().equals("402")){
                            System.out.println("code + message + status" +  statusItem.getStatus() +" "+  statusItem.getCode() +" "+ statusItem.getMessage());
                            Toast.makeText(ShopDetailActivity.this, statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(),ShopListActivity.class);
                            intent.putExtra("qrCode",statusItem.getOutcomeUsrID());
                            intent.putExtra("isQR",true);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(ShopDetailActivity.this, statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(ShopDetailActivity.this, statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(ShopDetailActivity.this, "Алдаа гарлаа", Toast.LENGTH_SHORT).show();

            }
            mProgressDialog.dismiss();
        }
    }

    /**
     * Latest server reply from sendAsync, written in doInBackground and read in onPostExecute.
     */
    private StatusItem statusItem = null;
    /**
     * Backing list of the start-serial spinner. getSerials is its only writer and always puts the
     * placeholder at index 0.
     */
    private List<String> newList = new ArrayList<>();

    /**
     * Reads the login preferences and the shop extras, binds the form views, and attaches the
     * listeners that drive the pick, compute and order flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // These login values are only passed on to the overlays. name keeps its current value,
        // still null here, when no workname is stored.
        userId = loginPreferences.getInt("uid", 0);
        workerName = loginPreferences.getString("name","");
        workerPhone = loginPreferences.getString("phone","");
        branchID = loginPreferences.getString("branchID","");
        name = loginPreferences.getString("workname",name);
        System.out.println("workerPhone -------- "+ workerName);

        // getExtras must be non-null. onMapReady later needs "Long" and "Lati" to be present,
        // either empty or numeric.
        Intent intent = getIntent();
        shop_id = intent.getExtras().getString("shopId");
        image_url = intent.getExtras().getString("image_url");
        duty = intent.getExtras().getString("duty");
        mobile = intent.getExtras().getString("mobile");
        longtitude = intent.getExtras().getString("Long");
        latitude = intent.getExtras().getString("Lati");
        code = intent.getExtras().getString("code");
        register = intent.getExtras().getString("register");
        Log.d("hi","longtitude " + longtitude);
        Log.d("hi","latitude " + latitude);
        Log.d("hi","duty" + duty);
        cardTypeET = findViewById(R.id.cardType_te);
        priceTypeET = findViewById(R.id.unitPrice_te);
        countCardET = findViewById(R.id.amountCount_te);
        endSerialET = findViewById(R.id.endSerial_te);
        amountCostET = findViewById(R.id.total_price_tv);
        disCountCostET = findViewById(R.id.discount_price_tv);
        choose= findViewById(R.id.choose);
        promo= findViewById(R.id.promo);
        promoContainer = findViewById(R.id.promoContainer);
        chooseSerial = findViewById((R.id.chooseSerial));
        progress_bar = findViewById(R.id.progress_bar);

        // The two entries of chooseList become stock positions 0 and 1 in chooseItem.
        ArrayAdapter<String> adapt = new ArrayAdapter<>(getApplicationContext(),R.layout.item,chooseList);
        adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        choose.setAdapter(adapt);

        choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The promo row is shown only for position 0, the only mode whose basket request
                // carries promoID.
                chooseItem = choose.getSelectedItemPosition();
                if(chooseItem==0){
                    promoContainer.setVisibility(View.VISIBLE);
                }else {
                    promoContainer.setVisibility(View.GONE);
                }
                System.out.println("position = " + chooseItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The map loads asynchronously, and onMapReady places the shop marker once it is ready.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        supportMapFragment.getMapAsync(this);
        // The end serial is never typed. It is filled only by the count computation below.
        endSerialET.setFocusable(false);
        cardTypeET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens when the finger lifts. Returning true consumes the touch, so the
                // field itself does not handle it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The same overlay class is opened with isCard true for products and false for
                    // serials. Its pick returns through this activity's close callbacks.
                    ShopListFragment fragment = new ShopListFragment();
                    fragment.closeInterFace = ShopDetailActivity.this;
                    fragment.isCard = true;
                    fragment.choose = chooseItem;
                    FragmentTransaction fragmentTransaction = ShopDetailActivity.this.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame1, fragment, ShopDetailActivity.this.fragmenttag);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
        promo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions line up with promList because promoString was built from it in the
                // same order.
                promoID = promList.get(promo.getSelectedItemPosition()).getId();
                System.out.println("promoID = " + promoID);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        startSerial = findViewById(R.id.startSerial_te);
        startSerial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ShopListFragment fragment = new ShopListFragment();
                    fragment.closeInterFace = ShopDetailActivity.this;
                    fragment.isCard = false;
                Log.e("is  nULL ", "startSerial item = " + item);
                    // A product must be picked first from the chosen stock, because the serial
                    // picker needs its id. In temporary mode it also needs the branch id.
                    if (chooseItem == 0 ? item != null : itemTur != null) {
                        Log.e("is not nULL ", "item = " + item);
                        fragment.choose = chooseItem ;
                        if(chooseItem==0){
                            // Stock 0 needs only the product id. Stock 1 also needs the branch id
                            // of the picked itemTur.
                            fragment.product_id = item.getId() ;

                        }else if(chooseItem==1){
                            fragment.branch_id = itemTur.getBranchId();
                            fragment.product_id = itemTur.getId();
                        }
                        FragmentTransaction fragmentTransaction = ShopDetailActivity.this.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame1, fragment, ShopDetailActivity.this.fragmenttag);
                        fragmentTransaction.commit();
                        return true;
                    } else {
                        Log.e("is  nULL ", "item = " + item);
                        Toast.makeText(ShopDetailActivity.this.getApplicationContext(), "Та үлдэгдэл картаа сонгоно уу ", Toast.LENGTH_SHORT).show();
                    }
                }
                // After the toast the touch is not consumed.
                return false;
            }
        });
        countCardET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("setOnKeyListener ", "setOnKeyListener ");
                // Enter key events are consumed here, and all other keys go on to the field.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        historyButton = findViewById(R.id.order_show_btn);
        historyButton.setOnClickListener(this);
        feedButton = findViewById(R.id.feedback_btn);
        feedButton.setOnClickListener(this);
        sendButton = findViewById(R.id.order_btn);
        sendButton.setOnClickListener(this);
        endSerialET = findViewById(R.id.endSerial_te);
        // The basket overlay gets the shop, worker and customer values gathered in onCreate, plus
        // the current promoID, which is still null if no promotion was ever selected.
        basketButton = (ImageButton) findViewById(R.id.basket_btn);
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasketFragment fragment = new BasketFragment();
                fragment.product_id = shop_id;
                fragment.userId = userId;
                fragment.phonenumber = mobile;
                fragment.duty = duty;
                fragment.workerPhone = workerPhone;
                fragment.workerName = workerName;
                fragment.code = code;
                fragment.name = name;
                fragment.registerM = register;
                fragment.promo_ID = promoID;
                System.out.println("workerPhone  1-------- "+ workerPhone);
                FragmentTransaction fragmentTransaction = ShopDetailActivity.this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame1, fragment, ShopDetailActivity.this.fragmenttag);
                fragmentTransaction.commit();
            }
        });
        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        countCardET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Runs the computation on Enter or on the Done action.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    // Position 0 is the placeholder row added by getSerials, so a real start
                    // serial must be chosen first.
                    if (chooseSerial.getSelectedItemPosition() < 1) {
                        Toast.makeText(ShopDetailActivity.this.getApplicationContext(), "Та эхлэл сериал аа оруулна уу", Toast.LENGTH_SHORT).show();

                    } else if (countCardET.getText().toString().matches("")) {
                        Toast.makeText(ShopDetailActivity.this.getApplicationContext(), "Төгсгөл сериалаа оруулна уу.", Toast.LENGTH_SHORT).show();

                    } else {
                        // Example: start "A00105" and picked end "A00200" give digit runs 105 and
                        // 200, so rangeCount = 200 - 105 + 1 = 96. serialItem must already have
                        // been set by closeSerial.
                        BigInteger startNumber = new BigInteger(getDigits(chooseSerial.getSelectedItem().toString()));
                        BigInteger endNumber = new BigInteger(getDigits(serialItem.getEndSerial()));
                        Log.e("setOnKeyListener ", "ser1 =  "+startNumber);
                        Log.e("setOnKeyListener ", "ser2 =  "+endNumber);
                        rangeCount = endNumber.subtract(startNumber).add(BigInteger.ONE);

                        // A count above rangeCount is refused; for example, 100 against 96 shows
                        // this toast.
                        if (!checkRange()) {
                            Toast.makeText(ShopDetailActivity.this.getApplicationContext(), "Таны оруулсан тоо боломжит утгаас их байна ", Toast.LENGTH_SHORT).show();

                        } else {
                            String s;
                            // The end serial is zero-padded to the start's digit width and gets
                            // the start's letter prefix, if it has one. With count 10 and start
                            // "A00105", endSerailCreater returns 114, "%05d" makes "00114", and
                            // the result is "A00114".
                            if (!getLetters(chooseSerial.getSelectedItem().toString()).isEmpty()) {
                                 s = String.format("%0" + getDigits(chooseSerial.getSelectedItem().toString()).length() + "d", endSerailCreater(new BigInteger(String.valueOf(countCardET.getText()))));
                                String preFixString = getLetters(chooseSerial.getSelectedItem().toString());
                                endSerialString = preFixString + s ;
                            } else {
                                 s = String.format("%0" + getDigits(chooseSerial.getSelectedItem().toString()).length() + "d", endSerailCreater(new BigInteger(String.valueOf(countCardET.getText()))));
                                endSerialString = s;
                            }
                            // Example: price "1500.0" truncates to 1500, and count 10 gives an
                            // amount of 15000. Duty "5" then gives 15000 - 75000/100 = 14250. duty
                            // must be an integer string, and integer division drops fractions: 333
                            // at 5 gives 333 - 16 = 317.
                            int count = Integer.valueOf(countCardET.getText().toString());
                            amount = (Double.valueOf(priceTypeET.getText().toString().trim()).intValue() * count);
                            int disc =  Integer.valueOf(duty);
                            discount = amount - (amount * disc)/100;
                            amountCostET.setText(String.valueOf(amount));
                            disCountCostET.setText(String.valueOf(discount));
                            endSerialET.setText(endSerialString);
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard still gets its
                // default handling of Done.
                return false;
            }
        });
    }

    /**
     * Shows the shop on a hybrid map with traffic, indoor and building layers, one marker and zoom
     * level 15.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);



        // When either coordinate is empty, both are replaced by a fixed fallback pair. A null or
        // non-numeric value still fails in the parsing below.
        if(longtitude.isEmpty() || latitude.isEmpty()){
             latitude = "47.921230";
             longtitude = "106.918556";
        }
        double position_lon_d = Double.parseDouble(longtitude);
        double position_lan_d = Double.parseDouble(latitude);

        // LatLng takes latitude first, then longitude.
        LatLng latLng = new LatLng(position_lan_d, position_lon_d);

        map.addMarker(new MarkerOptions().position(latLng).title("Дэлгүүр"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Handles the three buttons registered in onCreate. Every case returns, so none falls through.
     */
    @Override
    public void onClick(View view) {
        FragmentTransaction fragmentTransaction;
        FeedBackFragment feedBackFragment;
        switch (view.getId()) {
            case R.id.feedback_btn:
                feedBackFragment = new FeedBackFragment();
                // The feedback overlay receives the shop id as its createdUserId.
                feedBackFragment.createdUserId = String.valueOf(shop_id);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame1, feedBackFragment, this.fragmenttag);
                fragmentTransaction.commit();
                return;
            case R.id.order_btn:
                Log.v("endSerialET =  ", String.valueOf(endSerialET.getText()));

                // The end serial is only filled by a completed count computation, so an empty
                // field means nothing has been calculated yet. The product must come from the
                // chosen stock: each pick clears the other stock's product.
                if (endSerialET.getText().toString().equals("") || (chooseItem == 0 ? item : itemTur) == null) {
                    Toast.makeText(ShopDetailActivity.this, "Та захиалгаа гүйцэд оруулна уу", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog summarises the line, using the amount and discount from the count
                // step. Nothing is sent until its add button is pressed.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ShopDetailActivity.this);
                final View mView = getLayoutInflater().inflate(R.layout.fragment_order_type, null);
                final Button close_btn,add_basket_button;
                final TextView CardName,total_price_tv,counter_tv,start_tv,end_tv,amountCost_tv,hungulsun_tv;
                close_btn = (Button) mView.findViewById(R.id.close_btn);
                add_basket_button = (Button) mView.findViewById(R.id.add_basket_button);
                CardName = (TextView) mView.findViewById(R.id.Cart_type);
                total_price_tv = (TextView) mView.findViewById(R.id.total_price_tv);
                counter_tv = (TextView) mView.findViewById(R.id.counter_tv);
                start_tv = (TextView) mView.findViewById(R.id.start_tv);
                end_tv = (TextView) mView.findViewById(R.id.end_tv);
                amountCost_tv = (TextView) mView.findViewById(R.id.amountCost_tv);
                hungulsun_tv = (TextView) mView.findViewById(R.id.hungulsun_tv);

                CardName.setText(cardTypeET.getText().toString().trim());
                total_price_tv.setText(priceTypeET.getText().toString().trim());
                counter_tv.setText(countCardET.getText().toString().trim());
                start_tv.setText(chooseSerial.getSelectedItem().toString().trim());
                end_tv.setText(endSerialET.getText().toString().trim());
                amountCost_tv.setText(String.valueOf(amount));
                hungulsun_tv.setText(String.valueOf(discount));

                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                dialog.show();
                // Closing clears the dialog's fields and dismisses it without sending anything.
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardName.setText("");
                        total_price_tv.setText("");
                        counter_tv.setText("");
                        start_tv.setText("");
                        end_tv.setText("");
                        amountCost_tv.setText("");
                        hungulsun_tv.setText("");
                        dialog.dismiss();
                    }
                });
                add_basket_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The form values are captured at this press, because sendAsync reads them
                        // in its constructor.
                        new sendAsync().execute();
                        dialog.dismiss();
                    }
                });
                return;
            case R.id.order_show_btn:
                // The history overlay gets the shop, the user and the current stock mode.
                HistoryFragment historyFragment = new HistoryFragment();
                historyFragment.product_id = shop_id;
                historyFragment.userId = userId;
                historyFragment.chooseItem = chooseItem;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame1, historyFragment, this.fragmenttag);
                fragmentTransaction.commit();
                return;
            default:
                return;
        }
    }

    /**
     * The up arrow closes the open overlay if there is one, and finishes the activity only when
     * none is showing. Other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(this.fragmenttag);
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commit();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Back only removes the current overlay, if any. Leaving the screen goes through the up arrow,
     * which calls finish.
     */
    @Override
    public void onBackPressed() {
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(this.fragmenttag);
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commit();
        }
        Log.e("setOnKeyListener ", "BACCCCCK ");
    }

    /**
     * Computes the numeric end serial as start + count - 1 for the selected start. It splits off
     * the letter prefix into serialChars and isWithStr, then hands countFunc the raw digit
     * characters and the start's digits printed without leading zeros.
     */
    public BigInteger endSerailCreater(BigInteger count) {
        String serials = chooseSerial.getSelectedItem().toString();

        if(!getLetters(serials).isEmpty()) {
            serialChars = getLetters(serials);
            serials = getDigits(serials);
            Log.e("setOnKeyListener ", "serialChars = "+serialChars);
            Log.e("setOnKeyListener ", "number = "+serials);
            isWithStr = true;
        }else {
            isWithStr = false;
        }
        Log.e("setOnKeyListener ", "number = "+serials);
        char[] data = serials.toCharArray();
        BigInteger start = new BigInteger(serials);
        Log.e("setOnKeyListener ", "data = "+data.length);
        // For a whole number, "#.#" prints no decimal part and no leading zeros, so 00105 prints
        // as "105". The length gap against the raw digits shows countFunc that leading zeros
        // exist.
        DecimalFormat formatter = new DecimalFormat("#.#");
        String str = formatter.format(start);
        Log.e("setOnKeyListener ", "str = "+str);

        return countFunc(data,str,count);
    }

    /**
     * Returns start + number - 1. Example: data "00105", st "105" and number 10 give zeroCount 2
     * and endSerial 105 - 1 + 10 = 114.
     */
    public BigInteger countFunc(char[] data,String st,BigInteger number){
        char[] formattedDigits = st.toCharArray();
        Log.e("setOnKeyListener ", "data1 = "+formattedDigits.length);
        int zeroCount = 0;
        // Leading zeros are counted only when the raw digits are longer than the printed number.
        // The loop stops at the first non-zero digit.
        if(data.length>formattedDigits.length){
            for(int i= 0;i<data.length;i++){
                if(Integer.parseInt(String.valueOf(data[i]))==0){
                    zeroCount++;
                }else {
                    break;
                }
            }
        }else {
            zeroCount = 0;
        }

        // With a prefix, the digits are extracted again from the spinner text. Without one, the
        // whole selected text is parsed, so it must consist of digits only.
        if(isWithStr == true){
            endSerial = new BigInteger(getDigits(chooseSerial.getSelectedItem().toString())).subtract(BigInteger.ONE).add(number);
            Log.e("setOnKeyListener ", "endSerial1 = "+endSerial);
        }else {
            endSerial = new BigInteger(chooseSerial.getSelectedItem().toString()).subtract(BigInteger.ONE).add(number);
        }

        Log.e("setOnKeyListener ", "endSerial123 = "+endSerial);
        // A BigInteger holds no leading zeros: the caller pads the end serial to the start
        // serial's width.
        if(zeroCount>0){
            // The zeros prepended here are dropped again by the BigInteger constructor, so "00114"
            // comes back as 114.
            String bar = endSerial.toString();
            int val = data.length-formattedDigits.length;
            for (int i=0;i<val;i++) {
                bar = "0"+bar;
            }
            endSerial = new BigInteger(bar);
        }

        return endSerial;
    }

    /**
     * Returns the first run of digits in key, with its leading zeros kept ("A00105" gives
     * "00105"), or an empty string, which makes the BigInteger constructors above throw.
     */
    public String getDigits(String key) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(key);
            while (m.find()) {
                return m.group();
            }
                return "";
    }
    /**
     * Returns the first run of ASCII uppercase letters in key, or an empty string. Serials with
     * only lowercase or non-Latin letters are treated as having no prefix.
     */
    public String getLetters(String key) {
        Pattern p = Pattern.compile("[A-Z]+");
        Matcher m = p.matcher(key);
        while (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * True when the typed count is at most rangeCount. rangeCount must already be computed, and
     * the count must parse as an int, or Integer.parseInt throws.
     */
    public boolean checkRange() {
        String s = countCardET.getText().toString();
        if(rangeCount.intValue() >= Integer.parseInt(s)){
            Log.e("setOnKeyListener ", "BIG ");
            return true;
        }else {
            return false;
        }
    }

    /**
     * Receives a stock-0 product pick. It shows the pick's name, count and price, makes it the
     * only selected product, closes the overlay, and clears the serial, count and price fields so
     * no stale computation stays behind.
     */
    @Override
    public void closeCard(ListItem listItem) {
        cardTypeET.setText(listItem.getProductName()+ " (" + listItem.getCount() +")");
        this.cardTypeET.setTextColor(Color.BLUE);
        priceTypeET.setText(listItem.getPrice());
        priceTypeET.setTextColor(Color.BLUE);
        item = listItem;
        itemTur = null;
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(fragmenttag);
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commit();
        }
        startSerial.setText("");
        countCardET.setText("");
        endSerialET.setText("");
        amountCostET.setText("");
        disCountCostET.setText("");
        // Started last, after item is set, because the task's constructor reads item's id.
        new getPromoList().execute();

    }
    /**
     * Works like closeCard for a stock-1 product, but loads no promotions.
     */
    @Override
    public void closeCardTur(ListItemTur item) {
        cardTypeET.setText(item.getProductName()+ " (" + item.getCount() +")");
        this.cardTypeET.setTextColor(Color.BLUE);
        priceTypeET.setText(item.getPrice());
        priceTypeET.setTextColor(Color.BLUE);
        itemTur = item;
        this.item = null;
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(fragmenttag);
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commit();
        }
        startSerial.setText("");
        countCardET.setText("");
        endSerialET.setText("");
        amountCostET.setText("");
        disCountCostET.setText("");
    }

    /**
     * Receives a picked serial range. It shows the range as start-end(count), keeps it in
     * serialItem for the range check, and fetches the start serials inside it.
     */
    @Override
    public void closeSerial(SerialItem serialItem) {
        startSerial.setText(serialItem.getStartSerial()+ "-"+serialItem.getEndSerial()+ "("+serialItem.getCount()+ ")");
        this.startSerial.setTextColor(Color.BLUE);
        getSerials(serialItem.getStartSerial(),serialItem.getEndSerial());
        getDigits(serialItem.getEndSerial());
        this.serialItem = serialItem;
        Fragment overlay = getSupportFragmentManager().findFragmentByTag(fragmenttag);
        if (overlay != null) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commit();
        }
    }

    /**
     * Asks the server for the serials between start and end. The progress bar stays visible until
     * either callback runs.
     */
    private void getSerials(String start, String end) {
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.getSerials(new SkyRequest.SkyRequestEvent<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {

                progress_bar.setVisibility(View.GONE);
                newList.clear();
                // This placeholder is why the count step rejects positions below 1; real serials
                // start at index 1.
                newList.add(0,"Эхлэл сериал");
                for(int i=0;i<data.size();i++){
                    newList.add(i+1, data.get(i));

                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item, newList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                chooseSerial.setAdapter(adapter);

            }


            @Override
            public void onError(SkyRequestError error) {

                progress_bar.setVisibility(View.GONE);
                // On error the spinner keeps its previous contents.
                Toast.makeText(SkyRequest.getContext(),"Баримтын мэдээлэл авахад алдаа гарлаа",Toast.LENGTH_SHORT).show();
            }
        },this,start,end);
    }

}
