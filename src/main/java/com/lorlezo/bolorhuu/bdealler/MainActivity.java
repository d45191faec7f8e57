/*
 * Hosts the navigation drawer and swaps fragments into the frame container, showing HomeFragment
 * at start and then whichever menu item is picked. The drawer header shows the "name" that
 * LoginActivity saved in "loginPrefs", and logout clears that file and returns to LoginActivity.
 * Most menu entries open only when CheckInternet.isNetworkAvailable returns true, while the
 * contact entry is not gated. On start it also asks for the camera permission that the QR scanner
 * needs.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.lorlezo.bolorhuu.bdealler.fragments.ContactFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.DebtList;
import com.lorlezo.bolorhuu.bdealler.fragments.History;
import com.lorlezo.bolorhuu.bdealler.fragments.HomeFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.RemainFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.SignUp;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,ContactFragment.OnFragmentInteractionListener {
    /**
     * Editor on the same "loginPrefs" file that LoginActivity writes; here it is used only to
     * clear that file on logout.
     */
    private SharedPreferences.Editor loginPrefsEditor;
    TextView nameTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first menu item is checked to match the HomeFragment placed in the frame below.
        navigationView.getMenu().getItem(0).setChecked(true);

        View header_view = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        nameTV = (TextView) header_view.findViewById(R.id.gereet_name_tv);

        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        // Falls back to an empty string when nothing was saved, so the header stays blank.
        String user_name = loginPreferences.getString("name", "");
        nameTV.setText(user_name);

        HomeFragment fragment= new HomeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.commit();
        cameraPermission();
    }

    public  void cameraPermission(){
        // If the system says a rationale should be shown, which happens after an earlier denial,
        // only a log line is written and no request is made; otherwise CAMERA is requested with
        // request code 0.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
            Log.d("sd","shouldShowRequestPermissionRationale(), no permission requested");
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does it do the
        // default action.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        Fragment fragment = null;

        int id = item.getItemId();

        // Each gated block checks the network again and shows the no-internet toast whenever the
        // device is offline, whatever item was picked. One tap while offline therefore queues five
        // toasts, and the contact item still opens because its block has no gate.
        if(CheckInternet.isNetworkAvailable(getApplicationContext())) {
            if (id == R.id.b_diller) {
                fragment = new HomeFragment();
            }
        }else{
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.nav_contact) {
            fragment = new ContactFragment();
        }
        if(CheckInternet.isNetworkAvailable(getApplicationContext())){
            if (id == R.id.remain_frag) {
                fragment = new RemainFragment();
            }
        }else{
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        if(CheckInternet.isNetworkAvailable(getApplicationContext())){
            if (id == R.id.signup) {
                fragment = new SignUp();
            }
        }else
        {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        if(CheckInternet.isNetworkAvailable(getApplicationContext())){
            if (id == R.id.history) {
                fragment = new History();
            }
        }else
        {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        if(CheckInternet.isNetworkAvailable(getApplicationContext())){
            if (id == R.id.debt) {
                fragment = new DebtList();
            }
        }else
        {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
        // Logout clears every key in loginPrefs, including the saved login. finish stops this
        // activity so that Back cannot return to it, and because fragment stays null no
        // transaction follows.
        if (id == R.id.nav_logout) {
            loginPrefsEditor.clear();
            loginPrefsEditor.commit();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }

        // fragment stays null when the item's gate failed offline or the id matched nothing, and
        // the current fragment then stays in place.
        if (fragment != null) {
            setCurrentFragment(fragment);
            Log.d("hi", "dood ");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes and true is returned in every case, so the tapped item is shown as
        // selected even when nothing changed.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * replace removes whatever fragment is in the frame. The transaction is not added to the back
     * stack, so Back leaves the activity rather than returning to the earlier fragment.
     */
    private void setCurrentFragment(Fragment fragment) {
        final FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
