/*
 * Shows a small untitled dialog for one debt that offers two actions: open the debt's history
 * screen or start closing the debt. newInstance packs the debt id and amount into the arguments,
 * and onCreate reads them back into fields. The click handlers pass those fields on to DebtHistory
 * or CloseDebtDialog and then dismiss this dialog. onStart sizes the window to the screen width
 * less a margin on each side.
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

import com.lorlezo.bolorhuu.bdealler.DebtHistory;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterHistoryActivity;

public class ChooseDialogFromDebtList extends DialogFragment {
    private ImageButton btnClose;
    private TextView debtHistory, closeDebt;
    /**
     * Filled from the arguments in onCreate; both stay null when the fragment was created without
     * arguments.
     */
    private String debtID, debtAmount;
    /**
     * Read from loginPrefs under key uid, with 0 when nothing is stored.
     */
    private int userID;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    public static ChooseDialogFromDebtList newInstance(String debtID, String debtAmount) {

        ChooseDialogFromDebtList chooseDialogFromDebtList = new ChooseDialogFromDebtList();

        // Values go through the arguments Bundle rather than straight into fields, so they survive
        // the system recreating the fragment; onCreate must read them back with these same keys.
        Bundle args = new Bundle();
        args.putString("debtID", debtID);
        args.putString("debtAmount", debtAmount);

        chooseDialogFromDebtList.setArguments(args);

        return chooseDialogFromDebtList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            debtID = getArguments().getString("debtID");
            debtAmount = getArguments().getString("debtAmount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_choose_dialog_from_debtlist, container, false);

        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        this.loginPrefsEditor = loginPreferences.edit();
        userID = loginPreferences.getInt("uid", 0);

        closeDebt = rootView.findViewById(R.id.closeDebt);
        debtHistory = rootView.findViewById(R.id.debtHistory);
        btnClose = rootView.findViewById(R.id.btn_dialog_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        debtHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the debt id is passed to DebtHistory, under extra key debtID.
                startActivity(new Intent(getContext(), DebtHistory.class).putExtra("debtID", debtID));
                getDialog().dismiss();
            }
        });

        closeDebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up dialog gets both id and amount and is shown through this
                // fragment's manager before this dialog is dismissed. setCancelable(false) means
                // it can't be closed by back press or by touching outside.
                CloseDebtDialog closeDebtDialog = CloseDebtDialog.newInstance(debtID, debtAmount);
                closeDebtDialog.setCancelable(false);
                closeDebtDialog.show(getFragmentManager(), "payment_dialog");
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is screen width minus twice the main dimension in pixels; e.g. a 1080 px screen
        // with a 48 px margin gives 1080 - 96 = 984 px, and height wraps the content. getDimension
        // returns a float that the cast truncates.
        getDialog().getWindow().setLayout( getScreenWidth(getContext()) - (int)(getActivity().getResources().getDimension(R.dimen.main) * 2) ,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here on the fresh dialog from super.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Returns the default display's width in pixels, or 0 when there is no context.
     */
    public static int getScreenWidth(Context context) {
        // Escape early if context is null.
        if (context == null) {
            return 0;
        }

        return getDisplayMetrics(context).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Fills a new DisplayMetrics from the default display of the window service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * Packs the ten receipt values as string extras under the same key names and starts the
     * Bluetooth history printing screen.
     */
    public void callPrinterActiviy(String date, String custMobile, String productName, String serialBeg,
                                   String serialEnd, String count, String total,
                                   String amountCash, String amountDebit, String unitPrice) {
        Intent intent = new Intent(getActivity(), BluetoothPrinterHistoryActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("custMobile", custMobile);
        intent.putExtra("productName", productName);
        intent.putExtra("serialBeg", serialBeg);
        intent.putExtra("serialEnd", serialEnd);
        intent.putExtra("count", count);
        intent.putExtra("total", total);
        intent.putExtra("amountCash", amountCash);
        intent.putExtra("amountDebit", amountDebit);
        intent.putExtra("unitPrice", unitPrice);
        startActivity(intent);
    }

}
