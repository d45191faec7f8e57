/*
 * Shows a dialog for closing a debt, paid by cash, by account or by both, and sends the payment to
 * the server through SkyRequest.getCloseDebt. newInstance puts the debt id and amount into the
 * arguments, and onCreate reads them back before onCreateView builds the form. Each checkbox
 * enables its own amount field. On the submit click, getObjectIsNull checks the entries and fills
 * the shared nestedObj, and only a true result lets getCloseDebt send that JSON. Both of the
 * request's callbacks hide the progress bar, then do nothing more if the fragment is no longer
 * added.
 */
package com.lorlezo.bolorhuu.bdealler.fragments.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseDebtDialog extends DialogFragment {

    private CheckBox cashRadio, accountRadio;
    private EditText cash, account;
    private ImageButton btnClose;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private int userID;
    private Button closeDebt;
    private String debtId, debtAmount;
    private View progress_bar;
    private TextView debtAmountText;
    /**
     * One JSON object per dialog instance, reused on every submit click; each successful fill in
     * getObjectIsNull overwrites keys "1", "2" and "6".
     */
    private JSONObject nestedObj = new JSONObject();

    /**
     * Passes the id and amount through the arguments Bundle rather than a constructor, so the
     * system can restore them when it recreates the fragment.
     */
    public static CloseDebtDialog newInstance(String id, String debtAmount) {
        CloseDebtDialog debtDialog = new CloseDebtDialog();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("debtAmount", debtAmount);
        debtDialog.setArguments(args);
        return debtDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, debtId and debtAmount stay null.
        if (getArguments() != null) {
            debtId = getArguments().getString("id");
            debtAmount = getArguments().getString("debtAmount");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_close_debt_dialog, container, false);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // With no "uid" stored, userID falls back to 0 and is sent as is.
        userID = loginPreferences.getInt("uid", 0);
        cashRadio = v.findViewById(R.id.cashRadio);
        accountRadio = v.findViewById(R.id.accountRadio);
        cash = v.findViewById(R.id.cash);
        account = v.findViewById(R.id.account);
        btnClose = v.findViewById(R.id.btn_dialog_close);
        closeDebt = v.findViewById(R.id.closeDebt);
        progress_bar = v.findViewById(R.id.progress_bar);
        debtAmountText = v.findViewById(R.id.debtAmountText);

        // Only amounts whose first character is not "-" are written into debtAmountText, with the
        // ₮ sign. For example, "150000" is shown, while "-5000" leaves the text from the layout.
        if(!debtAmount.substring(0, 1).equals("-")){
            debtAmountText.setText("Буцаалт хийх нийт дүн: "+ debtAmount + "₮");
        }

        // Brings each field's enabled state in line with its checkbox's state from the layout
        // before any listener exists, because the listeners only react to later changes.
        if (!cashRadio.isChecked()) {
            cash.setEnabled(false);
        } else {
            cash.setEnabled(true);
        }
        if (!accountRadio.isChecked()) {
            account.setEnabled(false);
        } else {
            account.setEnabled(true);
        }

        // Disabling a field does not clear its text. A value typed before unchecking stays in it,
        // which is why getObjectIsNull also checks the unchecked field.
        cashRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!cashRadio.isChecked()) {
                    cash.setEnabled(false);
                } else {
                    cash.setEnabled(true);
                }
            }
        });

        accountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!accountRadio.isChecked()) {
                    account.setEnabled(false);
                } else {
                    account.setEnabled(true);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        closeDebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first check only rejects the case where both fields are empty. Any mismatch
                // between the boxes and the fields is left to getObjectIsNull, which shows its own
                // toast and returns false.
                if (cash.getText().toString().length() == 0 && account.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Та аль нэгийг нь чеклээд дүнгээ оруулна уу.", Toast.LENGTH_SHORT).show();
                } else if (getObjectIsNull()) {
                    getCloseDebt();
                }
            }
        });
        return v;
    }

    /**
     * Sends userID, debtId and the current nestedObj as a JSON string. It must run only after
     * getObjectIsNull has returned true, or the last filled, or empty, object goes out.
     */
    private void getCloseDebt() {
        progress_bar.setVisibility(View.VISIBLE);
        SkyRequest.getCloseDebt(new SkyRequest.SkyRequestEvent<String>() {
            @Override
            public void onSuccess(String data) {
                // Hides the progress bar before the isAdded guard, so it is hidden even when the
                // fragment is already detached.
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                // A non-null reply is shown as the toast text and closes the dialog. A null reply
                // keeps the dialog open with a failure toast, so the user can try again.
                if (data != null) {
                    Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();
                } else {
                    Toast.makeText(getContext(), "Амжилтгүй боллоо", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                // On error the dialog stays open and shows the server's error message.
                Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }, getContext(), userID, debtId, nestedObj.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the dialog width to the screen width minus twice the R.dimen.main margin. For
        // example, a 1080 px screen with a 48 px margin gives 1080 − 96 = 984 px. The height wraps
        // the content.
        int width = getScreenWidth(getContext()) - (int) (getActivity().getResources().getDimension(R.dimen.main) * 2.0f);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar. The request must come before the dialog shows its content,
        // which is why it is made here rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Returns 0 when no context is given. Otherwise it returns the default display's width in
     * pixels.
     */
    public static int getScreenWidth(Context cxt) {
        if (cxt == null)
            return 0;
        else
            return getDisplayMetrics(cxt).widthPixels;
    }

    /**
     * Reads the metrics of the default display through the WindowManager system service.
     */
    public static DisplayMetrics getDisplayMetrics(Context cxt) {
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Fills nestedObj from the checked boxes. A checked box sends its text and an unchecked one
     * sends 0, while "6" is always 0. When one box is checked, the other field must be empty. Text
     * left in a field whose box was unchecked therefore triggers the toast. nestedObj lives across
     * clicks, and each branch that fills it rewrites all three keys. Returns false when it shows a
     * toast, true when nestedObj was filled.
     */
    public boolean getObjectIsNull() {
        if (cashRadio.isChecked() && accountRadio.isChecked()) {
            if (cash.getText().length() > 0 && account.getText().length() > 0) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("2", account.getText().toString());
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            } else {
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (cashRadio.isChecked() && !accountRadio.isChecked()) {
            if (cash.getText().length() > 0 && account.getText().length() == 0) {
                try {
                    nestedObj.put("1", cash.getText().toString());
                    nestedObj.put("2", 0);
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            } else {
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (!cashRadio.isChecked() && accountRadio.isChecked()) {
            if (cash.getText().length() == 0 && account.getText().length() > 0) {
                try {
                    nestedObj.put("1", 0);
                    nestedObj.put("2", account.getText().toString());
                    nestedObj.put("6", 0);
                    System.out.println("obj = " + nestedObj.toString());
                } catch (JSONException e) {
                    System.out.println("obj = aldaatai");
                }
            } else {
                Toast.makeText(getContext(), "Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getContext(), "Та үнийн дүн оруулсан талбарыг чеклэнэ үү.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
