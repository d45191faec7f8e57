/*
 * Collects a phone number and password, checks that neither is empty, and runs a background login
 * task. That task first probes the configured login URL for an HTTP 200 and only then calls
 * BDealerMobHttpClient.loginToOon. It hands back the string "1" or "0", and on "1" the first
 * UserModel in the shared userModels list decides whether login succeeded. Success opens
 * MainActivity and writes the user's details into the private "loginPrefs" preferences through the
 * editor made in onCreate. The keyboard's Next action moves from phone to password, and Done only
 * hides the keyboard.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorlezo.bolorhuu.bdealler.model.UserModel;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Editor on the "loginPrefs" file, opened once in onCreate and reused by saveUser; nothing
     * reaches storage until commit is called.
     */
    private SharedPreferences.Editor loginPrefsEditor;

    private EditText edittextPassword;
    private EditText edittextPhone;
    private CheckBox saveLoginCheckBox;
    /**
     * Assigned on the background thread by the login task, then read on the UI thread in
     * onPostExecute and saveUser; only element 0 is ever used.
     */
    private ArrayList<UserModel> userModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edittextPhone = (EditText) findViewById(R.id.userNameEt);
        edittextPassword = (EditText) findViewById(R.id.passwordEt);
        saveLoginCheckBox = (CheckBox) findViewById(R.id.savePassChk);
        Button btnLogin = (Button) findViewById(R.id.loginBtn);
        btnLogin.setOnClickListener(this);

        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Next on the phone field moves focus to the password field and returns true so the
        // default action is consumed; any other action returns false and gets default handling.
        edittextPhone.
                setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textview, int id,
                                                  KeyEvent key) {
                        if (id == EditorInfo.IME_ACTION_NEXT) {
                            edittextPassword.requestFocus();
                            return true;
                        }
                        return false;
                    }
                });

        edittextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int id, KeyEvent key) {
                // Done only hides the soft keyboard and does not submit, so a login always starts
                // from the button.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        Log.d("BOLOR","type");
        // Login starts only when both fields are non-empty; otherwise the phone field is checked
        // before the password field, so with both empty the phone message is the one shown.
        if((!edittextPhone.getText().toString().equals("") && !(edittextPassword.getText().toString()).equals("")))
        {
            if(CheckInternet.isNetworkAvailable(getApplicationContext())){
                // Arguments are positional (URL, phone, password) and must match arg0[0], arg0[1]
                // and arg0[2] in doInBackground.
                new loginAsync().execute(getString(R.string.loginURL),edittextPhone.getText().toString(),edittextPassword.getText().toString()); }
            else{
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
        else if (edittextPhone.getText().toString().equals(""))
        {
            showToast("Утасны дугаараа оруулна уу.");
        }else if (edittextPassword.getText().toString().equals(""))
        {
            showToast("Нууц үгээ оруулна уу.");
        }
        else
        {
            showToast("Утасны дугаар болон нууц үгээ оруулна уу.");
        }
    }
    private void showToast(String text){
        Toast toast = Toast.makeText(this,text, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * finish removes the login screen, so Back from MainActivity leaves the app instead of
     * returning here.
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
    /**
     * Both branches store the username and the user fields from element 0 of userModels. The
     * checkbox only decides the value of saveLogin and whether Password is written or removed.
     * commit writes synchronously before returning.
     */
    private void saveUser(String phone,String pass) {
        if (saveLoginCheckBox.isChecked()) {
            loginPrefsEditor.putBoolean("saveLogin", true);
            loginPrefsEditor.putString("Username", phone);
            loginPrefsEditor.putString("Password", pass);
            loginPrefsEditor.putInt("uid", userModels.get(0).getId());
            loginPrefsEditor.putString("name", userModels.get(0).getName());
            loginPrefsEditor.putString("email", userModels.get(0).getEmail());
            loginPrefsEditor.putString("phone", userModels.get(0).getPhonenumber());
            loginPrefsEditor.putString("branchID", userModels.get(0).getBranchID());

            loginPrefsEditor.commit();
        } else {
            loginPrefsEditor.putBoolean("saveLogin", false);
            loginPrefsEditor.putString("Username", phone);
            loginPrefsEditor.remove("Password");
            loginPrefsEditor.putInt("uid", userModels.get(0).getId());
            loginPrefsEditor.putString("name", userModels.get(0).getName());
            loginPrefsEditor.putString("email", userModels.get(0).getEmail());
            loginPrefsEditor.putString("phone", userModels.get(0).getPhonenumber());
            loginPrefsEditor.putString("branchID", userModels.get(0).getBranchID());

            loginPrefsEditor.commit();
        }
    }
    /**
     * Reports its outcome as a string: "0" for a non-200 probe or any thrown error, and "1" once
     * the probe got 200, whether or not the login itself succeeded.
     */
    private class loginAsync extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;
        String isConnectionStatus="0";
        String phone = "";
        String pword = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(LoginActivity.this);
            mProgressDialog.setMessage("Түр хүлээнэ үү");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground (String... arg0) {
            String dataURL = arg0[0];
            // phone and pword are kept in fields so that onPostExecute can pass them on to
            // saveUser.
            phone = arg0[1];
            pword = arg0[2];

            try {
                URL url = new URL(dataURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Android Application");
                connection.setRequestProperty("Connection", "close");
                // 10 000 ms connect timeout; no read timeout is set.
                connection.setConnectTimeout(1000 * 10);
                connection.connect();
                // Only a 200 response counts as connected; any other code leaves the status at its
                // initial "0" and skips loginToOon entirely.
                if (connection.getResponseCode() == 200) {
                    isConnectionStatus = "1";
                    Log.v("lesson", "lesson: internet connected");
                    userModels = BDealerMobHttpClient.loginToOon(phone, pword);
                }
            } catch (Throwable t) {
                isConnectionStatus = "0";
                t.printStackTrace();
            }
            return isConnectionStatus;
        }

        @Override
        protected void onPostExecute(final String isConnectionStatus) {
            Log.v("bdealer","bdealer: not connection "+isConnectionStatus);
            if ("0".equals(isConnectionStatus)) {
                Log.v("oon","oon: not connection");
                showToast(getString(R.string.no_internet));
            }else if ("1".equals(isConnectionStatus)) {
                Log.v("oon","SUCCESS = "+userModels);
                // Success is the first user's success field compared with the string "1"; any
                // other value shows the wrong-credentials message.
                if(userModels.get(0).getSuccess().equals("1")) {
                    // saveUser still runs after startMain, because finish only schedules the
                    // activity's end and this method keeps executing.
                    startMain();
                    saveUser(phone, pword);
                }
                else {
                    showToast("Утас дугаар эсвэл нууц үг буруу байна!");
                }
                }
            // The dialog is dismissed on every path, after any toast or navigation.
            mProgressDialog.dismiss();
            }
        }
    }
