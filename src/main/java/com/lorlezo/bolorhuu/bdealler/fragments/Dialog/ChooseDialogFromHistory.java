/*
 * Shows an untitled dialog for one history entry with two actions: reprint its receipt or reverse
 * it. newInstance stores thirteen sale values as string arguments, and onCreate copies them into
 * fields. The print handler forwards eleven of them to BluetoothPrinterHistoryActivity, while the
 * reverse handler hands only the outcome id to ReverseCaptionFromHistory. Each action dismisses
 * this dialog afterward, and onStart sizes the window to the screen width less a margin on each
 * side.
 */
package com.lorlezo.bolorhuu.bdealler.fragments.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterHistoryActivity;

public class ChooseDialogFromHistory extends DialogFragment {
    private ImageButton btnClose;
    private TextView print, reverse;
    /**
     * Key for the reverse action, and the only value ReverseCaptionFromHistory receives.
     */
    private String outcome_id;
    private String date;
    private String custMobile;
    /**
     * Holds the value stored under the productName argument key.
     */
    private String cardType;
    private String serialBeg;
    private String serialEnd;
    private String count;
    /**
     * Holds the value stored under the total argument key.
     */
    private String totalPrice;
    private String amountCash;
    private String amountAccount;
    private String amountDebit;
    private String unitPrice;
    private String id;
    private String branchID;
    private int userID;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    public static ChooseDialogFromHistory newInstance(String id, String date, String custMobile,
                                                      String productName, String serialBeg, String serialEnd,
                                                      String count, String total,
                                                      String amountCash, String amountAccount, String amountDebit, String unitPrice, String outcomeID) {

        ChooseDialogFromHistory chooseDialogFromHistory = new ChooseDialogFromHistory();

        // Keys must match those read in onCreate. productName is read back into cardType and total
        // into totalPrice, so renaming a key here means changing it there too.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("date", date);
        args.putString("custMobile", custMobile);
        args.putString("productName", productName);
        args.putString("serialBeg", serialBeg);
        args.putString("serialEnd", serialEnd);
        args.putString("count", count);
        args.putString("total", total);
        args.putString("amountCash", amountCash);
        args.putString("amountAccount", amountAccount);
        args.putString("amountDebit", amountDebit);
        args.putString("unitPrice", unitPrice);
        args.putString("outcome_id", outcomeID);
        chooseDialogFromHistory.setArguments(args);

        return chooseDialogFromHistory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null, and the print action then forwards those nulls
        // as extras.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            date = getArguments().getString("date");
            custMobile = getArguments().getString("custMobile");
            cardType = getArguments().getString("productName");
            serialBeg = getArguments().getString("serialBeg");
            serialEnd = getArguments().getString("serialEnd");
            count  = getArguments().getString("count");
            totalPrice  = getArguments().getString("total");
            amountCash  = getArguments().getString("amountCash");
            amountAccount  = getArguments().getString("amountAccount");
            amountDebit  = getArguments().getString("amountDebit");
            unitPrice  = getArguments().getString("unitPrice");
            outcome_id  = getArguments().getString("outcome_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_choose_dialog_from_history, container, false);

        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        this.loginPrefsEditor = loginPreferences.edit();
        userID = loginPreferences.getInt("uid", 0);
        // Read from loginPrefs with an empty string when no branch is stored.
        branchID = loginPreferences.getString("branchID", "");

        print = rootView.findViewById(R.id.print);
        reverse = rootView.findViewById(R.id.reverse);
        btnClose = rootView.findViewById(R.id.btn_dialog_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order must match the parameters of callPrinterActiviy: cardType fills
                // productName and totalPrice fills total. All eleven values are passed on as the
                // strings they arrived as.
                callPrinterActiviy(date,
                        custMobile,
                        cardType,
                        serialBeg,
                        serialEnd,
                        count,
                        totalPrice,
                        amountCash,
                        amountAccount,
                        amountDebit,
                        unitPrice);
                getDialog().dismiss();
            }
        });

        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse dialog is shown non-cancelable under the tag payment_dialog, and
                // only after that is this dialog dismissed, while the fragment manager is still
                // reachable.
                ReverseCaptionFromHistory reverseCaptionFromHistory = ReverseCaptionFromHistory.newInstance(outcome_id);
                reverseCaptionFromHistory.setCancelable(false);
                reverseCaptionFromHistory.show(getFragmentManager(), "payment_dialog");
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is screen width minus twice the main dimension in pixels; e.g. 720 px with a 32 px
        // margin gives 720 - 64 = 656 px, and height wraps the content.
        getDialog().getWindow().setLayout( getScreenWidth(getContext()) - (int)(getActivity().getResources().getDimension(R.dimen.main) * 2) ,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the fresh dialog from super, before any content is set, as the no-title
        // feature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Returns the default display's width in pixels, or 0 for a null context.
     */
    public static int getScreenWidth(Context context) {
        // Escape early if context is null.
        if (context == null) {
            return 0;
        }

        return getDisplayMetrics(context).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * Extras reuse the argument key names, and unlike the debt-list dialog's method this one also
     * sends amountAccount, so the printing screen gets eleven values.
     */
    public void callPrinterActiviy(String date, String custMobile, String productName, String serialBeg,
            String serialEnd, String count, String total, String amountCash,
            String amountAccount, String amountDebit, String unitPrice) {
        Intent intent = new Intent(getActivity(), BluetoothPrinterHistoryActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("custMobile", custMobile);
        intent.putExtra("productName", productName);
        intent.putExtra("serialBeg", serialBeg);
        intent.putExtra("serialEnd", serialEnd);
        intent.putExtra("count", count);
        intent.putExtra("total", total);
        intent.putExtra("amountCash", amountCash);
        intent.putExtra("amountAccount", amountAccount);
        intent.putExtra("amountDebit", amountDebit);
        intent.putExtra("unitPrice", unitPrice);
        startActivity(intent);
    }

}
