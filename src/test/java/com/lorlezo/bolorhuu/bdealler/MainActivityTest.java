/*
 * Checks the main screen's drawer. The header shows the logged-in name, the first item starts
 * checked with HomeFragment shown, each menu id places a specific fragment in the frame, and
 * logout empties loginPrefs, starts LoginActivity and finishes main.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lorlezo.bolorhuu.bdealler.fragments.ContactFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.DebtList;
import com.lorlezo.bolorhuu.bdealler.fragments.History;
import com.lorlezo.bolorhuu.bdealler.fragments.HomeFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.RemainFragment;
import com.lorlezo.bolorhuu.bdealler.fragments.SignUp;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void drawerShowsNameAndOpensEachScreen() throws Exception {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Бат-Эрдэнэ", ((TextView) nav.getHeaderView(0).findViewById(R.id.gereet_name_tv)).getText().toString());
        // Menu item 0 is checked at start, matching the HomeFragment shown.
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        // select returns the fragment then in the frame, so each line pairs one menu id with its
        // fragment class; b_diller leads back to HomeFragment.
        assertEquals(ContactFragment.class, select(main, R.id.nav_contact).getClass());
        assertEquals(RemainFragment.class, select(main, R.id.remain_frag).getClass());
        assertEquals(SignUp.class, select(main, R.id.signup).getClass());
        assertEquals(History.class, select(main, R.id.history).getClass());
        assertEquals(DebtList.class, select(main, R.id.debt).getClass());
        assertEquals(HomeFragment.class, select(main, R.id.b_diller).getClass());
    }

    @Test
    public void logoutClearsPrefsAndReturnsToLogin() throws Exception {
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Every key is gone, not only the login fields.
        assertTrue(main.getSharedPreferences("loginPrefs", 0).getAll().isEmpty());
        assertTrue(main.isFinishing());
    }
}
