/*
 * A sign-up form that registers a new contractor. It collects a name, phone, register,
 * description, a three-level location, a market choice, a receipt flag, operator checkboxes, an
 * optional photo and an optional scanned QR code, then submits them all through
 * SkyRequest.getSignUp. The location, market and name lists fill in asynchronously from SkyRequest
 * callbacks, and the form's spinner positions index into them. Location loads in a chain: the
 * first list loads when the view is created, and choosing an item in each level loads the next.
 * Listeners and activity results set the photo, receipt flag, market id and QR text in fields, and
 * the submit click reads them.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lorlezo.bolorhuu.bdealler.Application;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.Aimag;
import com.lorlezo.bolorhuu.bdealler.model.Khoroo;
import com.lorlezo.bolorhuu.bdealler.model.Market;
import com.lorlezo.bolorhuu.bdealler.model.NewContractor;
import com.lorlezo.bolorhuu.bdealler.model.Sum;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Hosts that implement OnFragmentInteractionListener receive the uris passed to onButtonPressed;
 * the form works the same without one.
 */
public class SignUp extends Fragment {

    private boolean getQR = false;
    /**
     * Request codes share one onActivityResult. SCAN_QR must differ from 0 (camera) and 1
     * (gallery).
     */
    private static final int SCAN_QR = 3;
    private static final int PLACE_PICKER_REQUEST = 4;

    private CheckBox mobikom, unitel, gmobile;
    private Button button, imgBtn, mapBtn, qrBtn;
    private Spinner aimagSpinner, sumSpinner, khorooSpinner, actionSpinner;
    /**
     * These are null until their first SkyRequest response arrives. Each model list pairs by index
     * with the name list below it that feeds the spinner, so a spinner position picks the model at
     * that same index.
     */
    private List<Aimag> aimags;
    private List<Sum> sums;
    private List<Khoroo> khoroos;
    private List<Market> markets;
    /**
     * The name lists are cleared and refilled on each load rather than replaced, so the adapter
     * built on them always sees the latest names.
     */
    private List<String> aimagString = new ArrayList<String>();
    private List<String> sumString = new ArrayList<String>();
    private List<String> khorooString = new ArrayList<String>();
    private List<String> marketString = new ArrayList<String>();

    private EditText name, phone, description, register;
    private RadioGroup radioBarimt, radioPercent;
    private View progress_bar;
    private TextView text, latitude, longitude, qrText;

    /**
     * Set to 1 by radioYes and 0 by radioNo; if the group is never touched, the default 0 is sent.
     */
    private int isBarimt = 0;
    private int percent = 0;
    /**
     * The id of the chosen market, taken from markets at the selected position; it stays "" until
     * the market spinner reports a selection.
     */
    private String action = "";
    /**
     * The JSON array string of operator codes, built at each submit click. It is reassigned only
     * when at least one checkbox is checked, so with none checked it keeps the value from an
     * earlier click, or null on the first.
     */
    private String dataToSend;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * Base64 text of the last camera or gallery image as JPEG at quality 50. A later pick
     * overwrites it, and "" means no image is sent.
     */
    private String photo = "";
    private GoogleApiClient mGoogleApiClient;
    private Boolean isQR;
    /**
     * code holds the text of the last successful scan; userId is reread from preferences on every
     * submit.
     */
    private String code, userId;
    private CardView cardview;

    private OnFragmentInteractionListener mListener;

    public SignUp() {
        // Required empty public constructor
    }

    public static SignUp newInstance(String param1, String param2) {
        SignUp fragment = new SignUp();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_signup, container, false);

        name = (EditText) view.findViewById(R.id.name_title);
        phone = (EditText) view.findViewById(R.id.phone_title);
        description = view.findViewById(R.id.description_title);
        button = (Button) view.findViewById(R.id.button);
        aimagSpinner = (Spinner) view.findViewById(R.id.aimag);
        sumSpinner = (Spinner) view.findViewById(R.id.sum);
        khorooSpinner = (Spinner) view.findViewById(R.id.khoroo);
        radioBarimt = (RadioGroup) view.findViewById(R.id.radioBarimt);
        radioPercent = (RadioGroup) view.findViewById(R.id.radioPercent);
        actionSpinner = (Spinner) view.findViewById(R.id.action);
        mobikom = (CheckBox) view.findViewById(R.id.mobikom);
        unitel = (CheckBox) view.findViewById(R.id.unitel);
        gmobile = (CheckBox) view.findViewById(R.id.gmobile);
        imgBtn = (Button) view.findViewById(R.id.imgBtn);
        text = (TextView) view.findViewById(R.id.text);
        progress_bar = view.findViewById(R.id.progress_bar);
        qrBtn = view.findViewById(R.id.qr);
        register = view.findViewById(R.id.register_title);
        qrText = view.findViewById(R.id.qrText);
        cardview = view.findViewById(R.id.cardview);

        // These preferences supply the stored "uid" when the form is submitted.
        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Both requests run asynchronously and independently, so the location and market spinners
        // stay empty until their responses arrive. The location chain starts here with type "2"
        // and parent "1".
        getAimag("2","1");
        getMarket();

        // qrText is empty when the view is created, so the scan button is shown. The scan result
        // comes back under SCAN_QR.
        if (qrText.getText().toString().length() == 0) {
            qrBtn.setVisibility(View.VISIBLE);
            qrBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), QR.class);
                    // Starting it from the fragment rather than the activity sends the result back
                    // to this fragment's onActivityResult.
                    startActivityForResult(intent, SCAN_QR);
                }
            });
        }

        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consuming NEXT by returning true moves focus straight to the phone field instead
                // of letting the default focus search run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    phone.requestFocus();
                    return true;
                }
                return false;
            }
        });

        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // DONE hides the keyboard using the root view's window token. Returning false
                // still lets the default editor handling run afterwards.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                return false;
            }
        });

        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with a toast, so nothing is
                // sent. Only an exactly empty string is rejected; whitespace passes.
                if (name.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "Та нэрээ оруулна уу", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "Та утсаа оруулна уу", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The seven blocks match the seven non-empty checkbox combinations, and they
                // exclude each other, so exactly one runs when any box is checked. mobikom
                // contributes "639", unitel "640" and gmobile "641". For example, with only unitel
                // and gmobile checked, dataToSend becomes ["640","641"].
                if (mobikom.isChecked() && !unitel.isChecked() && !gmobile.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("639");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                if (unitel.isChecked() && !gmobile.isChecked() && !mobikom.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("640");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                if (gmobile.isChecked() && !unitel.isChecked() && !mobikom.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("641");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                // With all three checked the codes go out in the order 640, 639, 641, not in
                // checkbox order.
                if (gmobile.isChecked() && mobikom.isChecked() && unitel.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("640");
                    operatorCodes.add("639");
                    operatorCodes.add("641");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                if (gmobile.isChecked() && mobikom.isChecked() && !unitel.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("639");
                    operatorCodes.add("641");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                if (gmobile.isChecked() && unitel.isChecked() && !mobikom.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("640");
                    operatorCodes.add("641");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                if (mobikom.isChecked() && unitel.isChecked() && !gmobile.isChecked()) {
                    ArrayList<String> operatorCodes = new ArrayList<String>();
                    operatorCodes.add("640");
                    operatorCodes.add("639");
                    JSONArray jsArray = new JSONArray(operatorCodes);
                    dataToSend = jsArray.toString();
                }

                // With no stored "uid" the default 0 is used, so "0" is sent as the user id.
                userId = String.valueOf(loginPreferences.getInt("uid", 0));
                // The four calls differ only in whether the QR code and register are sent as typed
                // or as "". Type is always 4. Each spinner position indexes the list that was
                // loaded for that spinner, so all three location lists must have arrived, with a
                // place chosen in each, before submitting.
                if (aimagSpinner.getSelectedItemPosition() < 0 || sumSpinner.getSelectedItemPosition() < 0
                        || khorooSpinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(getContext(), "Та байршлаа сонгоно уу", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(qrText.getText().toString().length() > 0)
                {
                    if(register.getText().toString().length() > 0) {
                        getSignUp(qrText.getText().toString(), userId, photo,
                                name.getText().toString(), phone.getText().toString(), register.getText().toString(), 4,
                                aimags.get(aimagSpinner.getSelectedItemPosition()).getId(), sums.get(sumSpinner.getSelectedItemPosition()).getId(),
                                khoroos.get(khorooSpinner.getSelectedItemPosition()).getId(), isBarimt, action, dataToSend, description.getText().toString());
                    } else {
                        getSignUp(qrText.getText().toString(), userId, photo,
                                name.getText().toString(), phone.getText().toString(), "", 4,
                                aimags.get(aimagSpinner.getSelectedItemPosition()).getId(), sums.get(sumSpinner.getSelectedItemPosition()).getId(),
                                khoroos.get(khorooSpinner.getSelectedItemPosition()).getId(), isBarimt, action, dataToSend, description.getText().toString());
                    }
                } else {
                    if (register.getText().toString().length() > 0) {
                        getSignUp("", userId, photo,
                                name.getText().toString(), phone.getText().toString(), register.getText().toString(), 4,
                                aimags.get(aimagSpinner.getSelectedItemPosition()).getId(), sums.get(sumSpinner.getSelectedItemPosition()).getId(),
                                khoroos.get(khorooSpinner.getSelectedItemPosition()).getId(), isBarimt, action, dataToSend, description.getText().toString());
                    } else {
                        getSignUp("", userId, photo,
                                name.getText().toString(), phone.getText().toString(), "", 4,
                                aimags.get(aimagSpinner.getSelectedItemPosition()).getId(), sums.get(sumSpinner.getSelectedItemPosition()).getId(),
                                khoroos.get(khorooSpinner.getSelectedItemPosition()).getId(), isBarimt, action, dataToSend, description.getText().toString());
                    }
                }

            }
        });


        // Setting a non-empty adapter makes the spinner select its first item and fire this
        // listener. That is how loading the first list cascades: a selection here loads the second
        // level, and a selection there loads the third.
        aimagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // aimags is already assigned when this fires, because onSuccess stores the list
                // before it sets the adapter. "3" is passed as the type for this second level.
                getSum("3", aimags.get(aimagSpinner.getSelectedItemPosition()).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same cascade one level down, passing "4" as the type together with the id of
                // the chosen item.
                getKhoroo("4", sums.get(sumSpinner.getSelectedItemPosition()).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        radioBarimt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than the two buttons, such as the -1 given when the group is
                // cleared, leaves isBarimt unchanged.
                switch (checkedId) {
                    case R.id.radioYes:
                        isBarimt = 1;
                        break;
                    case R.id.radioNo:
                        isBarimt = 0;
                        break;
                    default:
                        break;
                }
            }
        });

        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // markets and the spinner's names share an order, because getMarket builds the
                // names by iterating markets.
                action = markets.get(actionSpinner.getSelectedItemPosition()).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return view;
    }

    /**
     * The dialog item order is the reverse of the request codes: item 0 opens the gallery (request
     * 1) and item 1 opens the camera (request 0).
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Сонгоно уу");
        String[] pictureDialogItems = {
                "Галерейнаас зураг сонгох",
                "Зураг авах"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                getFromGallery();
                                break;
                            case 1:
                                getTakePicture();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void getTakePicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no output uri supplied, the camera returns a small bitmap in the "data" extra,
        // which case 0 of onActivityResult reads.
        startActivityForResult(cameraIntent, 0);
    }

    public void getFromGallery() {
        // The picked image comes back as a content Uri in the result's getData, which case 1
        // handles.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap thumbnail;
        // Request codes other than 0, 1 and SCAN_QR are ignored. A result that is not RESULT_OK,
        // such as a cancel, leaves photo, labels and QR text as they were.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    thumbnail = (Bitmap) data.getExtras().get("data");
                    // The timestamped name only labels the pick on screen; it is not sent, and
                    // only the encoded bytes go into photo.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = timeStamp + ".jpg";
                    text.setText(imageFileName);


                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The camera's bitmap is encoded as is, without the downsampling the gallery
                    // path applies; Base64.DEFAULT inserts line breaks into the encoded text.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    photo = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contentURI = data.getData();
                    // The shown name is the text after the last '/'. For example,
                    // "/storage/DCIM/a.jpg" shows as "a.jpg". A provider with no file path gives
                    // the last segment of the picked address.
                    String selectImagePath = getRealPathFromURI(contentURI);
                    String img_name = selectImagePath == null ? contentURI.getLastPathSegment() : selectImagePath.substring(selectImagePath.lastIndexOf("/") + 1);

                    text.setText(img_name);
                    // bitmap stays null both when getThumbnail throws and when it cannot read the
                    // image size. The label is then cleared and photo keeps its previous value.
                    Bitmap bitmap = null;
                    try {
                        bitmap = getThumbnail(contentURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        text.setText("");
                        Toast.makeText(getContext(), "Зургийг уншиж чадсангүй", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // This uses the same JPEG quality and Base64 flags as the camera path, but
                    // starts from the downsampled bitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    photo = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

                    System.out.println("from gallery == " + photo);
                }
                break;
            case SCAN_QR:
                if (resultCode == Activity.RESULT_OK) {
                    // getBoolean gives false when the extra is absent, so the card is shown and
                    // the code copied only when the scan explicitly reports true. A missing
                    // "qrCode" string becomes "".
                    isQR = data.getExtras().getBoolean("isQR");
                    if(isQR) {
                        cardview.setVisibility(View.VISIBLE);
                        code = data.getExtras().getString("qrCode", "");

                        qrText.setText(code);
                    }
                }
                break;
        }
    }

    /**
     * Queries the media DATA column for the uri and returns its value from the first row. The
     * gallery handler falls back to the uri's last path segment when this returns null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
        // The image is decoded twice, once for size and once for pixels. The first pass consumes
        // this stream, so a fresh one is opened for the second.
        InputStream input = getActivity().getContentResolver().openInputStream(uri);

        //no need to get bitmap from specified uri, just need to decode bounds info.
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // The decoder reports -1 for width or height when it cannot recognise an image, and the
        // method then returns null instead of decoding.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        //Image size 70px x 70px
        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
                : onlyBoundsOptions.outWidth;


        // originalSize / 70 is integer division before widening. For example, a 1000x600 image
        // gives 1000 / 70 = 14, so ratio is 14.0, and 100 px gives 1.0. Sizes of 70 or less skip
        // the division and use 1.0.
        double ratio = (originalSize > 70) ? (originalSize / 70) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // With ratio 14.0 the sample size is 8, so the 1000x600 example decodes to about 125x75
        // pixels.
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        input = getActivity().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Floors the ratio, then keeps only its highest set bit, so inSampleSize is always a power of
     * two. For example, 14.0 gives 8 and 1.0 gives 1. A ratio below 1 floors to 0, which has no
     * set bit, so it becomes 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    /**
     * On success the aimag list and its names are replaced and a new adapter is set. Because
     * setting the adapter triggers a selection, one successful response here also starts the sum
     * request.
     */
    public void getAimag(String type, String parentId) {
        SkyRequest.getAimag(new SkyRequest.SkyRequestEvent<List<Aimag>>() {
            @Override
            public void onSuccess(List<Aimag> result) {
                aimags = result;
                aimagString.clear();
                for (int i = 0; i < aimags.size(); i++) {
                    aimagString.add(aimags.get(i).getName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, aimagString);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                aimagSpinner.setAdapter(dataAdapter);

            }
            @Override
            public void onError(SkyRequestError error) {
                // The toast uses the application context rather than the activity. Any exception
                // while showing it is caught and dropped, so the error is shown at most as a
                // toast.
                try {
                    Toast.makeText(Application.getInstance(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }, getActivity(), type, parentId);
    }

    /**
     * Same pattern as getAimag for the second level. Its new adapter triggers a selection, which
     * requests the third level.
     */
    public void getSum(String type, String parentId) {
        SkyRequest.getSum(new SkyRequest.SkyRequestEvent<List<Sum>>() {
            @Override
            public void onSuccess(List<Sum> result) {
                sums = result;
                sumString.clear();
                for (int i = 0; i < sums.size(); i++) {
                    sumString.add(sums.get(i).getName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sumString);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                sumSpinner.setAdapter(dataAdapter);

            }
            @Override
            public void onError(SkyRequestError error) {
                try {
                    Toast.makeText(Application.getInstance(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }, getActivity(), type, parentId);
    }

    /**
     * Same pattern for the last location level. Nothing further loads from its selection; the
     * submit click reads its position directly.
     */
    public void getKhoroo(String type, String parentId) {
        SkyRequest.getKhoroo(new SkyRequest.SkyRequestEvent<List<Khoroo>>() {
            @Override
            public void onSuccess(List<Khoroo> result) {
                khoroos = result;
                khorooString.clear();
                for (int i = 0; i < khoroos.size(); i++) {
                    khorooString.add(khoroos.get(i).getName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, khorooString);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                khorooSpinner.setAdapter(dataAdapter);

            }
            @Override
            public void onError(SkyRequestError error) {
                try {
                    Toast.makeText(Application.getInstance(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }, getActivity(), type, parentId);
    }

    /**
     * Loads the market list once, with no type or parent. Its spinner's selection sets the action
     * field.
     */
    public void getMarket() {
        SkyRequest.getMarket(new SkyRequest.SkyRequestEvent<List<Market>>() {
            @Override
            public void onSuccess(List<Market> result) {
                markets = result;
                marketString.clear();
                for (int i = 0; i < markets.size(); i++) {
                    marketString.add(markets.get(i).getName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, marketString);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                actionSpinner.setAdapter(dataAdapter);

            }
            @Override
            public void onError(SkyRequestError error) {
                try {
                    Toast.makeText(Application.getInstance(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }, getActivity());
    }

    /**
     * competitors carries the JSON array string built from the checkboxes, and type is the fixed form
     * type.
     */
    public void getSignUp(String qrCode, String userId, String photo, String name,
                          String phone, String register, int type, String aimag, String sum, String khoroo,
                          int isBarimt, String action, String competitors, String description) {
        // The progress bar is shown before the request and hidden in both callbacks. The form
        // fields are left as they are after either outcome.
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.getSignUp(new SkyRequest.SkyRequestEvent<NewContractor>(){

            @Override
            public void onSuccess(NewContractor newContractor) {
                progress_bar.setVisibility(View.GONE);
                System.out.println("result.getMessage() ?????" + newContractor.getMessage());
                // The server's message is shown as is, and the fragment takes no other action on
                // success.
                Toast.makeText(getContext(), newContractor.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                try {
                    Toast.makeText(Application.getInstance(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }, getActivity(), qrCode, userId, photo, name, phone, register, type, aimag, sum, khoroo, isBarimt, action, competitors, description);
    }

    /**
     * Forwards the uri only when the host registered in onAttach; without a listener the call does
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
        // A host context that does not implement the interface leaves mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it drops the fragment's reference to the host once it is detached.
        mListener = null;
    }


    /**
     * Implemented by the host context to receive the uris that onButtonPressed forwards.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
