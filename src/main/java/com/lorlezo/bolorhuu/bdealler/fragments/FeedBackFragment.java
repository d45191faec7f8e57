/*
 * Lets the logged-in user send feedback: a spinner picks a type from R.array.type_array, a text
 * field holds the description, and the send button starts a feedBackAsync task. The task's
 * constructor runs on the UI thread and copies the inputs into the fragment's type, description
 * and userId fields, doInBackground posts them with createdUserId and line through
 * BDealerMobHttpClient.setFeedBackUrl, and onPostExecute shows the first returned status message.
 * A non-cancelable progress dialog covers the screen from the start of the task until its result
 * is handled.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.StatusItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.util.ArrayList;

public class FeedBackFragment extends Fragment {
    View view;
    EditText descriptionET;
    EditText bodyET;
    Spinner spinner;
    ArrayList<StatusItem> itemArray;
    Button sendButton;
    /**
     * Public and sent as-is; it stays null unless a caller assigns it before sending.
     */
    public String createdUserId;
    String type;
    String userId;
    String description;
    /**
     * Sent unchanged with every feedback request.
     */
    String line = "1";
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    public FeedBackFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        descriptionET = (EditText) view.findViewById(R.id.descreption_te);
        descriptionET.setEnabled(true);
        spinner = (Spinner) view.findViewById(R.id.type_spinner);
        //type id
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        sendButton = (Button) view.findViewById(R.id.sendFeedButton);
        // feedback yvuulah
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can be executed only once, so each click builds a new
                // task, which also takes a fresh copy of the inputs.
                new feedBackAsync().execute();
            }
        });
        return view;
    }

    private class feedBackAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;

        String isConnectionStatus = "";
        String na = "";
        String em = "";
        String ph = "";
        String me = "";

        public feedBackAsync() {
            // Spinner positions start at 0, so the first type is sent as "1" and the third as "3".
            type = String.valueOf((spinner.getSelectedItemPosition()) + 1);
            description = descriptionET.getText().toString().trim();
            // Read at send time; 0 when no uid is stored.
            userId = String.valueOf(loginPreferences.getInt("uid", 0)); //user ID
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            Log.e("____ ", "createdUserId = " + createdUserId);
            Log.e("____ ", "userId = " + userId);
            Log.e("____ ", "description = " + description);
            Log.e("____ ", "line = " + line);
            Log.e("____ ", "type = " + type);
            // Runs off the UI thread so the network call does not block it; the result is kept in
            // itemArray for onPostExecute.
            itemArray = BDealerMobHttpClient.setFeedBackUrl(
                    createdUserId,
                    userId,
                    description,
                    line, type);
            Log.e("____ ", "itemArray = " + itemArray);
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Toast.makeText(getActivity(), itemArray.get(0).getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            // The dismiss sits outside the try, so the dialog closes even when itemArray is null
            // or empty and the toast line throws.
            mProgressDialog.dismiss();
        }
    }
}
