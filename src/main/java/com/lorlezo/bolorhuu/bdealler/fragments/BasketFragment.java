/*
 * Shows the user's basket, lets them split the payment between cash, loan and account, and places
 * the order, then opens a printer screen or an SMS draft. basketListAsync fetches the items for
 * the list picked in the spinner (chooseItem), sets cash to the total less the duty percent, and
 * binds a BasketRecycleAdapter, whose long-press removes an item and triggers a reload. The order
 * buttons check the buyer type and register, getObjectIsNull writes the split into nestedObj, and
 * getClickOn opens a dialog whose buttons start basketOrderAsync or smsBasketOrderAsync. Those
 * tasks send the first item's outcome id, userId, the split and the current lat/lng, and leave the
 * reply in statusItem. The fused location client fills lat/lng at view creation and on each
 * resume. duty must be set before the first load finishes.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lorlezo.bolorhuu.bdealler.BasketClickInterface;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.adapter.BasketRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.BasketItem;
import com.lorlezo.bolorhuu.bdealler.model.EbarimtName;
import com.lorlezo.bolorhuu.bdealler.model.StatusItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;
import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketFragment extends Fragment implements Serializable, BasketClickInterface, OnMapReadyCallback {

    /**
     * Register number field. It is enabled only while rdBaiguullaga is checked, and its text or
     * enabled state decides which orderBasketUrl variant the order tasks send.
     */
    private EditText register;
    Button orderButton;
    /**
     * Passed unchanged to the printer screen as the "code" extra.
     */
    public String code;
    public String promo_ID;
    /**
     * When non-null, it is copied into the register field each time rdBaiguullaga is chosen.
     */
    public String registerM;
    /**
     * Sent with every basket load, item removal and order request made here.
     */
    public int userId;
    private RadioButton huwi, bai;
    private RadioGroup radio;
    private EditText barimtname;
    private RecyclerView recyclerView;
    HttpEntity resEntity;
    /**
     * Becomes the recipient of the "sms:" URI in smsPrinterActiviy.
     */
    public String phonenumber;
    /**
     * Taxpayer name from the last lookup that returned a non-empty name. It stays "" until then,
     * and it goes to the printer extra "ebarimtname" and into the SMS body.
     */
    private String namebarimt = "";
    private View progress_bar;
    /**
     * Rebuilt on every basket load around the same itemArray object, so the order tasks can clear
     * itemArray and then call notifyDataSetChanged on it. A load must have finished first, or this
     * is still null.
     */
    BasketRecycleAdapter adapter;
    private EditText loan, cash, account;
    /**
     * These are CheckBoxes despite their names. Each one enables or disables its amount field, and
     * together they choose the branch in getObjectIsNull.
     */
    private CheckBox lendRadio, cashRadio, accountRadio;
    Button orderButtonTur;
    LinearLayout tur, real;
    Spinner choose;
    /**
     * Position 0 shows the real layout and uses the getBasketUrl / orderBasketUrl /
     * getRemoveFromBasketUrl calls. Position 1 shows the tur layout and uses their Tur
     * counterparts.
     */
    private String[] chooseList = {"Үндсэн", "Түр сан"};
    /**
     * Passed to both basket-list calls along with userId.
     */
    public String product_id;
    private FusedLocationProviderClient fusedLocationClient;

    public String workerName;
    public String workerPhone;
    public String name;
    /**
     * Spinner position, 0 until the first selection. The tasks read it in doInBackground, on the
     * background thread, to pick endpoints.
     */
    public int chooseItem;
    /**
     * Percent as a string. basketListAsync parses it with Integer.parseInt, callPrinterActiviy
     * with Double.parseDouble, and it is also handed to the adapter on each load.
     */
    public String duty;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Request code used by requestPermissions(). Of all the request codes here, only a grant under
     * this one triggers further work in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ID = 44;

    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    private static final int MY_PERMISSION_ACCESS_FINE_LOCATION = 12;


    /**
     * Set only in onMapReady.
     */
    private GoogleMap googleMap;
    private LocationManager locationManager;

    /**
     * Payment split sent with main-list orders. Every successful branch of getObjectIsNull
     * overwrites all three keys, so after the first successful check it never carries a key from
     * an older split.
     */
    private JSONObject nestedObj = new JSONObject();
    /**
     * itemArray feeds the adapter, the orders, the printer and the SMS. itemArrayAgain is a second
     * fetch from the same endpoint used only to add up the total, so clearing itemArray does not
     * alter it.
     */
    ArrayList<BasketItem> itemArray, itemArrayAgain;
    /**
     * They stay 0.0 until a location fix arrives. The order tasks send whatever values are here
     * when they run.
     */
    private double lat = 0.0, lng = 0.0;
    /**
     * Reply of whichever order or remove task wrote it last. Each task's onPostExecute reads it.
     */
    StatusItem statusItem;
    /**
     * Root view kept so basketListAsync can find the RecyclerView when its load finishes.
     */
    View view;


    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request made in onCreateView.
     */
    private final static int REQUEST = 112;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts empty so the list is non-null, and logged as such, before the first load replaces
        // it.
        itemArray = new ArrayList<BasketItem>();
        view = inflater.inflate(R.layout.fragment_basket, container, false);
        register = (EditText) view.findViewById(R.id.register);
        radio = (RadioGroup) view.findViewById(R.id.radio);
        huwi = (RadioButton) view.findViewById(R.id.rdHuwihun);
        bai = (RadioButton) view.findViewById(R.id.rdBaiguullaga);
        barimtname = (EditText) view.findViewById(R.id.name);
        progress_bar = view.findViewById(R.id.progress_bar);
        orderButton = (Button) view.findViewById(R.id.add_order_button);
        orderButtonTur = (Button) view.findViewById(R.id.add_order_button_tur);
        loan = (EditText) view.findViewById(R.id.loan);
        cash = (EditText) view.findViewById(R.id.cash);
        account = (EditText) view.findViewById(R.id.account);
        lendRadio = (CheckBox) view.findViewById(R.id.lendRadio);
        cashRadio = (CheckBox) view.findViewById(R.id.cashRadio);
        accountRadio = (CheckBox) view.findViewById(R.id.accountRadio);
        choose = (Spinner) view.findViewById(R.id.choose);
        real = (LinearLayout) view.findViewById(R.id.real);
        tur = (LinearLayout) view.findViewById(R.id.tur);
        // Cash starts checked, so an untouched form goes through the cash-only branch of
        // getObjectIsNull.
        cashRadio.setChecked(true);
        // Runs on every view creation and prompts whenever CAMERA is not yet granted.
        this.checksCameraPermission();
        // Runtime permission requests exist only from API 23, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (!hasPermissions(getContext(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST );
            }
        }

        // The client must exist before getLastLocation, which calls getLastLocation() on it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        getLastLocation();

        // This local adapter is only for the spinner; the field adapter is the basket list's.
        ArrayAdapter adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item, chooseList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        choose.setAdapter(adapter);
        choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // chooseItem is stored before the task starts so that its doInBackground fetches
                // from the endpoint for the newly chosen list.
                chooseItem = choose.getSelectedItemPosition();
                if (chooseItem == 0) {
                    real.setVisibility(View.VISIBLE);
                    tur.setVisibility(View.GONE);
                    new basketListAsync().execute();
                }else {
                    real.setVisibility(View.GONE);
                    tur.setVisibility(View.VISIBLE);
                    orderButtonTur.setVisibility(View.VISIBLE);
                    new basketListAsync().execute();
                }
                System.out.println("position = "+chooseItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Brings each amount field's enabled state into line with its box at creation. The
        // listeners below keep them in step afterwards.
        if(!lendRadio.isChecked()){
            loan.setEnabled(false);
        }else{
            loan.setEnabled(true);
        }
        if(!accountRadio.isChecked()){
            account.setEnabled(false);
        }else{
            account.setEnabled(true);
        }

        lendRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!lendRadio.isChecked()){
                    loan.setEnabled(false);
                }else{
                    loan.setEnabled(true);
                }
            }
        });
        accountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!accountRadio.isChecked()){
                    account.setEnabled(false);
                }else{
                    account.setEnabled(true);
                }
            }
        });

        // Each edit of loan moves money between loan and cash. beforeTextChanged adds the old loan
        // value back to cash, and afterTextChanged subtracts the new one, so cash ends up as cash
        // + old - new. With cash 9300: typing "3" subtracts 3 to give 9297, and typing "0" to make
        // "30" adds 3 and subtracts 30 to give 9270. Whenever loan is non-empty, cash must hold an
        // integer, or parseInt throws.
        loan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    int cashtotal = (Integer.parseInt(cash.getText().toString()))
                            + (Integer.parseInt(s.toString()));
                    cash.setText(String.valueOf(cashtotal));
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int lendtotal = (Integer.parseInt(cash.getText().toString())
                            - (Integer.parseInt(s.toString())));
                    cash.setText(String.valueOf(lendtotal));
                    // When cash reaches exactly zero, the cash box is unchecked so that the split
                    // validates without cash. Nothing re-checks it if cash rises again.
                    if(lendtotal == 0){
                        cashRadio.setChecked(false);
                    }
                }
            }

        });
        // Works like the loan watcher and draws on the same cash field, so the two deductions add
        // up. With cash 9300, loan 3000 and account 2000, cash shows 4300.
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    int cashtotal = (Integer.parseInt(cash.getText().toString()))
                            + (Integer.parseInt(s.toString()));
                    cash.setText(String.valueOf(cashtotal));
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int lendtotal = (Integer.parseInt(cash.getText().toString())
                            - (Integer.parseInt(s.toString())));
                    cash.setText(String.valueOf(lendtotal));
                    if(lendtotal == 0){
                        cashRadio.setChecked(false);
                    }
                }
            }

        });

        // Stays disabled until the organisation option is picked.
        register.setEnabled(false);

        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    // For an organisation, the order button stays hidden until getEbarimtName
                    // finds a name for the entered register, and its onSuccess shows the button
                    // again.
                    case R.id.rdBaiguullaga:
                        orderButton.setVisibility(View.GONE);
                        barimtname.setVisibility(View.GONE);
                        register.setEnabled(true);
                        if (registerM != null) {
                            register.setText(registerM);
                        }
                        break;
                    // Clearing the register means both order tasks take their non-register path:
                    // basketOrderAsync because the field is disabled, smsBasketOrderAsync because
                    // it is empty.
                    case R.id.rdHuwihun:
                        barimtname.setVisibility(View.GONE);
                        register.setEnabled(false);
                        register.getText().clear();
                        orderButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // getObjectIsNull fills nestedObj before the dialog opens, which opens only when the amounts
        // pass its check, and the order tasks call it again in onPreExecute before sending.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither buyer type chosen, only a toast is shown and no dialog opens.
                if (!huwi.isChecked() && !bai.isChecked()) {
                    Toast.makeText(getContext(), "Та Хувь хүн болон байгууллага аль нэгийг нь сонгоно уу.", Toast.LENGTH_SHORT).show();
                } else if (bai.isChecked()) {
                    if (register.getText().length() == 0) {
                        Toast.makeText(getContext(), "Та регистрийн дугаараа оруулна уу", Toast.LENGTH_SHORT).show();
                    } else if (getObjectIsNull()) {
                        getClickOn();
                    }
                } else if (huwi.isChecked()) {

                    if (getObjectIsNull()) {
                        getClickOn();
                    }
                }
            }
        });

        // This button skips the buyer-type and payment checks. With chooseItem not 0, both order
        // tasks also skip them and send only the outcome id, userId and location.
        orderButtonTur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    getClickOn();


            }
        });

        register.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Pressing Done starts the taxpayer lookup. Returning true marks the action as
                // handled; the lookup callbacks hide the keyboard.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    getEbarimtName(register.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Initial basket load for the list at chooseItem, which is 0 at this point.
        basketListAsync asyncTask = new basketListAsync();
        asyncTask.execute();

        return view;
    }

    /**
     * Returns true below API 23, when context or permissions is null, or when the list is empty.
     * Otherwise it returns false at the first permission not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when read access is already granted or the device is below API 23. Otherwise it
     * starts a request, through the rationale dialog when the system asks for one, and returns
     * false, so the caller has to wait for onRequestPermissionsResult. context must be an
     * Activity, since it is cast to one.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * The request is sent only from the positive button. Cancelling or dismissing the dialog sends
     * nothing.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * When CAMERA is missing, it requests it under code 0. When the system says no rationale is
     * due, it also shows an OK/Cancel dialog whose OK requests it again. getActivity() must be
     * non-null, which holds while onCreateView runs.
     */
    public void checksCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // you should add the permission in manifest so after Android 6 it can get Permission
                // from the user.
                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA },
                        0);
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA)) {
                    showMessageOKCancel("You need to allow camera usage",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA },
                                            0);
                                }
                            });
                }
            } else {
                Log.d("MyApp","Permission granted: taking pic");
            }
        } else {
            Log.d("MyApp","Android < 6.0");
        }
    }

    /**
     * With either location permission granted, it turns on the my-location layer and checks the
     * last fix from the best provider. If that fix is null it opens location settings; otherwise
     * it moves the camera. Without permission, it requests each missing permission separately. In
     * every case the camera ends at the ulaanBaatar point at zoom 14.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            Criteria criteria = new Criteria();

            locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Passing false to getBestProvider lets it return a provider that is switched off. A
            // null last fix from that provider sends the user to the settings screen.
            if (locationManager.getLastKnownLocation(
                    locationManager.getBestProvider(criteria, false)) == null) {
                Toast.makeText(getContext(), "Ta locationaa neene uu" , Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }else{
                LatLng ulaanBaatar = new LatLng(47.913357, 106.914378);
                googleMap.setMyLocationEnabled(true);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        ulaanBaatar, 14));
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_ACCESS_FINE_LOCATION );
            }
        }
        LatLng ulaanBaatar = new LatLng(47.913357, 106.914378);

        // Move the camera to Ulaanbaatar with zoom level 14.
        googleMap
                .moveCamera(CameraUpdateFactory.newLatLngZoom(ulaanBaatar, 14));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Most cases only read the first result and return; PERMISSION_ID is the one that acts on
        // it. An empty results array means the request was cancelled.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
            // Other case statements for other permissions
            case PERMISSION_ID: {
                // A granted location permission retries getLastLocation, so lat/lng get filled
                // without the user reopening the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastLocation();
                }
                return;
            }

            case REQUEST: {
                if(grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }

                return;
            }
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
            case MY_PERMISSION_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
        }
    }

    /**
     * doInBackground replaces both item lists for the list at chooseItem. onPostExecute then
     * resets the payment fields and rebinds the RecyclerView on the UI thread.
     */
    private class basketListAsync extends AsyncTask<String, String, String> {

        String isConnectionStatus = "";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("basketListAsync: ", "itemArray = "+itemArray);
            Log.e("____ ", "product_id = " + product_id + " , userId = " + userId);
            // chooseItem is read when the task runs, so a spinner change made before that point
            // decides the endpoint.
            if(chooseItem == 0){
                itemArray = BDealerMobHttpClient.getBasketUrl(product_id, userId);
                itemArrayAgain = BDealerMobHttpClient.getBasketUrl(product_id, userId);
            }else{
                itemArray = BDealerMobHttpClient.getBasketUrlTur(product_id, userId);
                itemArrayAgain = BDealerMobHttpClient.getBasketUrlTur(product_id, userId);
            }

            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String msg) {

            // Sums getTotalPrice over itemArrayAgain. Each price must parse as a double, and an
            // empty basket gives 0.0. The cashTotal set inside the loop is overwritten below.
            Double totalPrice = 0.0;
            Double cashTotal = 0.0;
            for (int i = 0; i < itemArrayAgain.size(); i++) {
                BasketItem item = itemArrayAgain.get(i);
                totalPrice += Double.valueOf(item.getTotalPrice());
                cashTotal = totalPrice;
            }
            // The basket total is reduced by the duty percent and truncated to whole units for the
            // cash field. Items totalling 10000 with duty "7" give 10000 - 700 = 9300, shown as
            // "9300"; 10050 with duty "7" gives 9346.5, shown as "9346". duty must hold an integer
            // string before the first load finishes, or parseInt throws here on the main thread.
            // Loan and account are cleared first, since their watchers move amounts in and out of
            // cash: the reloaded basket starts again from cash = total.
            loan.getText().clear();
            account.getText().clear();
            cashTotal = totalPrice - ((totalPrice * Integer.parseInt(duty)) / 100)  ;
            cash.setText(Integer.toString(cashTotal.intValue()));

            try {
                // BasketFragment.this is passed as the click interface, so a long-press calls
                // basketOnLongClicked with the row position.
                adapter = new BasketRecycleAdapter(getActivity(), itemArray, BasketFragment.this);
                adapter.duty = duty;
                // The RecyclerView is looked up again and given a new vertical layout manager on
                // every reload.
                recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);

                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the progress bar and looks up the taxpayer name for the given register. A non-empty
     * name shows the name field and the order button and stores namebarimt. An empty name hides
     * both. An error leaves the button as it was. Every path hides the keyboard, and
     * result.getName() must be non-null.
     */
    private void getEbarimtName(String register) {
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.getEbarimtName(new SkyRequest.SkyRequestEvent<EbarimtName>() {
            @Override
            public void onSuccess(EbarimtName result) {
                progress_bar.setVisibility(View.GONE);
                if(result.getName().equals("")){
                    Toast.makeText(getContext(), "Татвар төлөгчийн мэдээлэл олдсонгүй", Toast.LENGTH_SHORT).show();
                    barimtname.setVisibility(View.GONE);
                    orderButton.setVisibility(View.GONE);
                    hideKeyboard();
                }else{
                    barimtname.setVisibility(View.VISIBLE);
                    orderButton.setVisibility(View.VISIBLE);
                    barimtname.setText(result.getName());
                    namebarimt = result.getName();
                    hideKeyboard();
                }
            }

            @Override
            public void onError(SkyRequestError error) {
                hideKeyboard();
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Баримтын мэдээлэл авахад алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
        }, getActivity(), register);
    }

    /**
     * The printer button orders and prints; the SMS button orders and opens a message. Each press
     * starts a new task, the dialog stays open, and Close dismisses it.
     */
    private void getClickOn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflated with no parent, since the dialog supplies the container.
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_order, null);
        Button closeButton = (Button) dialogView.findViewById(R.id.close_btn);
        dialogView.findViewById(R.id.printer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new basketOrderAsync().execute();
            }
        });
        dialogView.findViewById(R.id.sms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new smsBasketOrderAsync().execute();
            }
        });
        builder.setView(dialogView);
        // Final so the Close listener can dismiss this very dialog. That listener is attached
        // after show(), which works because dialogView is already built.
        final AlertDialog dialog = builder.create();
        dialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private class basketOrderAsync extends AsyncTask<String, String, String> {

        String isConnectionStatus = "";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The register and the payment split are checked here, on the UI thread, since the
            // checks read the views and show toasts. A failed check cancels the order.
            if (chooseItem == 0 && register.isEnabled() && register.getText().length() == 0) {
                Toast.makeText(getActivity(), "Та заавал регистрийн дугаараа оруулна уу.", Toast.LENGTH_SHORT).show();
                cancel(false);
                return;
            }
            if (chooseItem == 0 && !getObjectIsNull()) {
                cancel(false);
                return;
            }
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The first item's outcome id stands for the whole basket. itemArray must hold at
            // least one item, or get(0) throws on the background thread.
            String outcomeid = itemArray.get(0).getOutComeId();
            Log.e("doInBackground_ ", "outcomeid = " + outcomeid + " , userId = " + userId);
            // For the main list, the split in nestedObj is sent. For the other list, the Tur call
            // carries no split and no register.
            if(chooseItem == 0) {
                if (register.isEnabled()) {
                    // An empty register sends no order: onPreExecute has cancelled the task with its
                    // toast. nestedObj was filled by onPreExecute's getObjectIsNull.
                    if (register.getText().length() != 0) {
                            // Register mode sends the literal "3" with the register text. The
                            // branch below sends "1" with an empty register.
                            statusItem = BDealerMobHttpClient.orderBasketUrl(outcomeid, userId, "3", register.getText().toString(), nestedObj.toString(), String.valueOf(lat), String.valueOf(lng));
                            Log.e("doInBackground_", "itemArray = " + statusItem);
                            mProgressDialog.dismiss();
                    }
                } else {
                        statusItem = BDealerMobHttpClient.orderBasketUrl(outcomeid, userId, "1", "", nestedObj.toString(), String.valueOf(lat), String.valueOf(lng));
                        Log.e("doInBackground_", "itemArray = " + statusItem);
                        mProgressDialog.dismiss();

                }
            }else{
                statusItem = BDealerMobHttpClient.orderBasketUrlTur(outcomeid, userId, String.valueOf(lat), String.valueOf(lng));
            }
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String msg) {
            try {
                    // A success of "1" opens the printer screen and then empties the basket. A "0"
                    // with status "104" shows the server message. Any other reply shows nothing. A
                    // null statusItem throws into the catch, which shows a generic toast.
                    if (statusItem.getSuccess().equals("1")) {
                        Log.e("onPostExecute_", "amjilttai zahiallaa ");
                        // callPrinterActiviy reads itemArray to build the receipt, so the list is
                        // cleared only after the printer intent has been started, and the adapter
                        // is told once it is cleared.
                        callPrinterActiviy();
                        itemArray.clear();
                        adapter.notifyDataSetChanged();
                    }else if(statusItem.getSuccess().equals("0") && statusItem.getStatus().equals("104")){
                        Toast.makeText(getActivity(), statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    }

            } catch (Exception e) {
                Toast.makeText(getActivity(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, including the caught exception.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Differs from basketOrderAsync in three ways: it has no register-required check, it picks the
     * register path by the field's text length rather than its enabled state, and after success it
     * opens an SMS draft instead of the printer.
     */
    private class smsBasketOrderAsync extends AsyncTask<String, String, String> {

        String isConnectionStatus = "";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The payment split is checked on the UI thread, as in basketOrderAsync.
            if (chooseItem == 0 && !getObjectIsNull()) {
                cancel(false);
                return;
            }
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Same precondition as the printer order: itemArray must not be empty.
            String outcomeid = itemArray.get(0).getOutComeId();
            Log.e("____ ", "outcomeid = " + outcomeid + " , userId = " + userId);
            if(chooseItem == 0) {
                // nestedObj was filled by onPreExecute's getObjectIsNull.
                if (register.getText().length() == 0) {
                        statusItem = BDealerMobHttpClient.orderBasketUrl(outcomeid, userId, "1", "", nestedObj.toString(), String.valueOf(lat), String.valueOf(lng));
                        Log.e("____", "itemArray = " + statusItem);
                        mProgressDialog.dismiss();

                } else {
                        statusItem = BDealerMobHttpClient.orderBasketUrl(outcomeid, userId, "3", register.getText().toString(), nestedObj.toString(), String.valueOf(lat), String.valueOf(lng));
                        Log.e("____", "itemArray = " + statusItem);
                        mProgressDialog.dismiss();
                }
            }else{
                statusItem = BDealerMobHttpClient.orderBasketUrlTur(outcomeid, userId, String.valueOf(lat), String.valueOf(lng));
            }
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String msg) {
            try {
                    // The lorlezo value from the reply decides which group of SMS branches is
                    // checked.
                    if (statusItem.getSuccess().equals("1")) {
                        Log.e("____", "amjilttai zahiallaa ");
                        smsPrinterActiviy(statusItem.getLorlezo(), statusItem.getSkymedia());
                        itemArray.clear();
                        adapter.notifyDataSetChanged();

                    }else if(statusItem.getStatus().equals("104")){
                        Toast.makeText(getActivity(), statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getContext(), statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            } catch (Exception e) {

                Toast.makeText(getActivity(), "Алдаа гарлаа", Toast.LENGTH_SHORT).show();
            }

            mProgressDialog.dismiss();
        }
    }

    @Override
    public void basketOnLongClicked(int position) {
        Log.e(" ","position ======= "+position);
        removeFromBasketListAsync removeFromBasket = new removeFromBasketListAsync();
        removeFromBasket.execute(position);
    }

    /**
     * Removes one item through the endpoint for the current list. On success it reloads the whole
     * basket, which also clears loan and account and recomputes cash.
     */
    private class removeFromBasketListAsync extends AsyncTask<Integer, String, String> {

        String isConnectionStatus = "";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {

            Log.e("____ ---------------", "Remove_id = " + itemArray.get(params[0]).getId() + " , userId = " + userId);
            if(chooseItem == 0){
                // itemArray is read on the background thread. The index must still be valid here,
                // or get throws.
                statusItem = BDealerMobHttpClient.getRemoveFromBasketUrl(itemArray.get(params[0]).getId(), userId);
            }else{
                statusItem = BDealerMobHttpClient.getRemoveFromBasketUrlTur(itemArray.get(params[0]).getId(), userId);
            }
            Log.e("basketListAsync: ", "itemArray = "+itemArray);
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.e("basketListAsync: ", "11111111111212121212121212 = "+statusItem.getSuccess());
            try {

                // Success is tested with getStatus() "1" here, while the order tasks test
                // getSuccess().
                if (statusItem.getStatus().equals("1")) {
                    Toast.makeText(getContext(), statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                    basketListAsync basket = new basketListAsync();
                    basket.execute();
                } else {
                    Toast.makeText(getContext(), statusItem.getMessage(), Toast.LENGTH_SHORT).show();
                }
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.e("basketListAsync: ", e.toString());
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Puts the order reply, register, taxpayer name and the three payment amounts into the printer
     * intent. An empty field is sent as "". Loan text travels under the key "lend".
     */
    public void callPrinterActiviy() {

        Intent salesList = new Intent(getActivity(), BluetoothPrinterActivity.class);
        salesList.putExtra("code", code);
        salesList.putExtra("lorlezo", statusItem.getLorlezo());
        salesList.putExtra("skymedia", statusItem.getSkymedia());
        salesList.putExtra("register", register.getText().toString());
        salesList.putExtra("ebarimtname", namebarimt);

        // An empty amount field is sent as "", never omitted, so the printer screen always finds
        // all three keys.
        if (loan.getText().length() > 0) {
            salesList.putExtra("lend", loan.getText().toString());
        } else {
            salesList.putExtra("lend", "");
        }
        if (cash.getText().length() > 0) {
            salesList.putExtra("cash", cash.getText().toString());
        } else {
            salesList.putExtra("cash", "");
        }
        if (account.getText().length() > 0) {
            salesList.putExtra("account", account.getText().toString());
        } else {
            salesList.putExtra("account", "");
        }

        for (int i = 0; i < itemArray.size(); i++) {

            BasketItem item = itemArray.get(i);

            // Each item's dutyCost is its total minus the duty percent, written back into the item
            // before the list is serialised. A total of "20000" with duty "10" gives dutyAmount
            // 2000 and dutyCost "18000.0", since String.valueOf formats a double. duty and every
            // total price must parse as numbers.
            Double totalPrice = Double.parseDouble(item.getTotalPrice());
            Double dutyAmount = ((Double.parseDouble(duty) * totalPrice) / 100)  ;
            item.setDutyPrecent(duty);
            item.setDutyCost(String.valueOf(totalPrice - dutyAmount));
        }

        Bundle bundle = new Bundle();
        // The receipt items travel as one Serializable extra under "basketItemArray", as a copy,
        // since itemArray is cleared once the printer screen has been started.
        bundle.putSerializable("basketItemArray", new ArrayList<>(itemArray));
        salesList.putExtras(bundle);

        startActivity(salesList);
    }

    /**
     * Opens the SMS app addressed to phonenumber with a body chosen by the first matching branch.
     * There are fourteen branches in two groups of seven, split by whether lorlezo is empty, and
     * both groups build the same seven body layouts. With cash "4300", loan "3000" and account
     * "2000", the first branch applies: it lists the three amounts with ₮ and adds no name or
     * register lines. skymedia is not read here.
     */
    public void smsPrinterActiviy(String lorlezo, String skymedia) {
        String itemLines = "";
        Double total = 0.0;
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:" + phonenumber));

        // Builds one text line per item plus a running total. total is a double, so items "5000"
        // and "3000" print a total of 8000.0.
        for (int i = 0; i < itemArray.size(); i++) {

            BasketItem item = itemArray.get(i);
            itemLines = itemLines + "нэр: " + item.getCardName() + " тоо/ш:" + item.getCount() + " нийт дүн:" + item.getTotalPrice() + "\n";
            total = total + Double.parseDouble(item.getTotalPrice());

        }
        // The first branch in each group needs all three fields non-empty. Its body is the only
        // one without the name and register lines.
        if (lorlezo.equals("") && cash.getText().length() > 0 && loan.getText().length() > 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString()+"₮" +
                    " \n "+"Зээлээр: " + loan.getText().toString()+"₮" +
                    " \n "+"Дансаар: " + account.getText().toString()+"₮ ");
        }
        else if (lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (lorlezo.equals("") && cash.getText().length() > 0 && loan.getText().length() == 0 && account.getText().toString().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() == 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (lorlezo.equals("") && !cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().toString().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (lorlezo.equals("") && !cash.getText().toString().equals("0") && loan.getText().length() == 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && cash.getText().length() > 0 && loan.getText().length() > 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString()+"₮" +
                    " \n "+"Зээлээр: " + loan.getText().toString()+"₮" +
                    " \n "+"Дансаар: " + account.getText().toString()+"₮ ");
        }
        else if (!lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && cash.getText().length() > 0 && loan.getText().length() == 0 && account.getText().toString().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() == 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && !cash.getText().toString().equals("0") && loan.getText().length() > 0 && account.getText().toString().length() == 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Зээлээр: " + loan.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        else if (!lorlezo.equals("") && !cash.getText().toString().equals("0") && loan.getText().length() == 0 && account.getText().toString().length() > 0) {
            smsIntent.putExtra("sms_body", itemLines +
                    "\n "+"Нийт дүн: " + total +
                    "\n "+"Бэлнээр: " + cash.getText().toString() +
                    "\n "+"Дансаар: " + account.getText().toString() +
                    "\n "+"Нэр: " + namebarimt +
                    "\n TTД: " + register.getText().toString());
        }
        // With all three fields empty, no branch matches, no "sms_body" extra is set, and the SMS
        // app opens with an empty draft.
        startActivity(smsIntent);


    }

    /**
     * Uses the fragment root's window token. getView() must be non-null, so a callback that
     * arrives after the view is destroyed would throw here.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Builds the payment split in nestedObj under keys "1" (cash), "3" (account) and "6" (loan).
     * Each checked box needs an amount above zero, and each unchecked one needs zero or an empty
     * field. Otherwise a toast is shown and nestedObj keeps what an earlier call put there, which
     * is empty {} at first. With no box checked, nothing is written and no message appears. Only
     * cash checked with "5000" gives {"1":"5000","3":0,"6":0}. Non-numeric text in any field
     * throws NumberFormatException. Returns false when it shows the toast, true otherwise.
     */
    public boolean getObjectIsNull(){
        // An empty field counts as 0. Any other text must parse as an int. A negative value parses
        // but fails every "> 0" check.
        int cashPay, lend, accountPay;
        if(cash.getText().toString().length() != 0){
            cashPay = Integer.parseInt(cash.getText().toString());
        }else{
            cashPay = 0;
        }
        if(loan.getText().toString().length() != 0){
            lend = Integer.parseInt(loan.getText().toString());
        }else{
            lend = 0;
        }
        if(account.getText().toString().length() != 0){
            accountPay = Integer.parseInt(account.getText().toString());
        }else{
            accountPay = 0;
        }

        // The branches cover seven of the eight check-box combinations; all boxes unchecked falls
        // through to return true. Entered amounts are stored as strings, while unchecked ones get
        // the int 0. With cash "6300", loan "3000" and account empty, the cash-and-loan branch
        // gives {"1":"6300","3":0,"6":"3000"}.
        if(cashRadio.isChecked() && lendRadio.isChecked() && accountRadio.isChecked()){
            if(cashPay > 0 && lend > 0 && accountPay > 0) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("3", account.getText().toString());
                    nestedObj.put("6", loan.getText().toString());
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(cashRadio.isChecked() && !lendRadio.isChecked() && !accountRadio.isChecked()){
            // Cash alone needs cash above 0 and the other two at 0 or empty. Since an empty field
            // already parses to 0, either test in the paired condition accepts an empty loan.
            if(cashPay > 0 && (lend == 0 || loan.getText().toString().length() == 0) && accountPay == 0) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("3", 0);
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(cashRadio.isChecked() && lendRadio.isChecked() && !accountRadio.isChecked()){
            if(cashPay > 0 && lend > 0 && (account.getText().length() == 0 || accountPay == 0)) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("3", 0);
                    nestedObj.put("6", loan.getText().toString());
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(!cashRadio.isChecked() && lendRadio.isChecked() && accountRadio.isChecked()){
            if(cashPay == 0 && lend > 0 && accountPay > 0) {
                try {
                    nestedObj.put("1", 0);
                    nestedObj.put("3", account.getText().toString());
                    nestedObj.put("6", loan.getText().toString());
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(cashRadio.isChecked() && !lendRadio.isChecked() && accountRadio.isChecked()){
            if(cashPay > 0 && (loan.getText().length() == 0 || lend == 0) && accountPay > 0) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("3", account.getText().toString());
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(!cashRadio.isChecked() && !lendRadio.isChecked() && accountRadio.isChecked()){
            if(cashPay == 0 && (loan.getText().length() == 0 || lend == 0) && accountPay > 0) {
                try {
                    nestedObj.put("1", 0);
                    nestedObj.put("3", account.getText().toString());
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else if(!cashRadio.isChecked() && lendRadio.isChecked() && !accountRadio.isChecked()){
            if(cashPay == 0 && lend > 0 && (account.getText().length() == 0 || accountPay == 0)) {
                try {
                    nestedObj.put("1", 0);
                    nestedObj.put("3", 0);
                    nestedObj.put("6", loan.getText().toString());
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            }else{
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;

    }

    /**
     * Needs both location permissions and an enabled provider. A cached fix goes straight into
     * lat/lng, and a null one starts a one-shot fresh request. With location turned off, it opens
     * settings. Without permission, it requests both under PERMISSION_ID, and
     * onRequestPermissionsResult calls back here on a grant. lat/lng change asynchronously, after
     * this method returns.
     */
    private void getLastLocation(){
        if (checkPermissions()) {
            if (isLocationEnabled()) {

                fusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                Location location = task.getResult();
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                    System.out.println("lat ===" + lat);
                                    System.out.println("lng ===" + lng);

                                }
                            }
                        }
                );
            } else {
                Toast.makeText(getContext(), "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    private void requestNewLocationData() {

        // Asks for a single high-accuracy update; setNumUpdates(1) ends the request after the
        // first fix. The 5 and 0 ms intervals have no effect beyond that one delivery.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // A fresh client replaces the field. The callback runs on the calling thread's looper,
        // which is the main one when called from the Task completion listener.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        fusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );

    }

    /**
     * Receives the one-shot fix and stores it in lat/lng for the next order request.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            lat = mLastLocation.getLatitude();
            lng = mLastLocation.getLongitude();
            System.out.println("lat ===" + lat);
            System.out.println("lng ===" + lng);
        }
    };

    /**
     * Returns true only when both coarse and fine location are granted; one alone is not enough.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * Counts location as on if either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes lat/lng on each resume but does not prompt here; the only prompt happens in
        // onCreateView's getLastLocation.
        if (checkPermissions()) {
            getLastLocation();
        }
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
        }
    };
}
