/*
 * Shows a dialog that takes a free-text description and sends a reverse request for one history
 * entry through SkyRequest.getReverse. The entry id comes through the arguments, while the user id
 * and branch id are read from the "loginPrefs" SharedPreferences in onCreateView. A click on the
 * button calls getReverse only when the description is not empty. Both of the request's callbacks
 * hide the progress bar, show a toast and close the dialog, unless the fragment has already been
 * detached.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequest;
import com.lorlezo.bolorhuu.bdealler.network.SkyRequestError;

public class ReverseCaptionFromHistory extends DialogFragment {
    private EditText reverseDesc;
    private Button reverseBtn;
    private ImageButton btnClose;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private int userID;
    private String branchID;
    private String id;
    private View progress_bar;

    /**
     * Stores the entry id in the arguments Bundle, so it survives when the system recreates the
     * fragment.
     */
    public static ReverseCaptionFromHistory newInstance(String id) {
        ReverseCaptionFromHistory reverseDialog = new ReverseCaptionFromHistory();
        Bundle args = new Bundle();
        args.putString("id", id);
        reverseDialog.setArguments(args);
        return reverseDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, id stays null and is sent as null.
            id = getArguments().getString("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reverse_caprion_from_history, container, false);
        loginPreferences = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Both values use fallback defaults when they are missing: 0 for the user id and an empty
        // string for the branch.
        userID = loginPreferences.getInt("uid", 0);
        branchID = loginPreferences.getString("branchID", "");
        btnClose = v.findViewById(R.id.btn_dialog_close);
        reverseBtn = v.findViewById(R.id.reverseBtn);
        reverseDesc = v.findViewById(R.id.reverseDesc);
        progress_bar = v.findViewById(R.id.progress_bar);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        reverseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description does nothing at all, with no toast and no request, so the
                // dialog simply stays open.
                if(reverseDesc.length() > 0) {
                    getReverse(reverseDesc.getText().toString(), id, branchID, userID);
                }
            }
        });
        return v;
    }

    private void getReverse(String desc, String id, String branchID, int userID) {
        progress_bar.setVisibility(View.VISIBLE);
        // The request carries the description, the entry id, the branch id and the user id, in
        // that order.
        SkyRequest.getReverse(new SkyRequest.SkyRequestEvent<String>() {
            @Override
            public void onSuccess(String data) {
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                // The server's reply string is shown as it is, without a null check, and then the
                // dialog closes.
                Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                getDialog().dismiss();
            }

            @Override
            public void onError(SkyRequestError error) {
                progress_bar.setVisibility(View.GONE);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Unlike CloseDebtDialog, this dialog also closes after an error, so the user has
                // to reopen it to try again.
                getDialog().dismiss();
            }
        }, getContext(), desc, id, branchID, userID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is the screen width minus twice R.dimen.main, and the height wraps the
        // content, as in CloseDebtDialog.
        int width = getScreenWidth(getContext()) - (int) (getActivity().getResources().getDimension(R.dimen.main) * 2.0f);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Asks for a window without a title bar before the dialog shows its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Returns 0 when there is no context. Otherwise it returns the default display's width in
     * pixels, taken from getDisplayMetrics.
     */
    public static int getScreenWidth(Context cxt) {
        if (cxt == null)
            return 0;
        else
            return getDisplayMetrics(cxt).widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context cxt) {
        // Fills a new DisplayMetrics from the default display of the WINDOW_SERVICE WindowManager.
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
