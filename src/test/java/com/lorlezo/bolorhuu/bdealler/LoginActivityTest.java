/*
 * Checks the login screen's input toasts and the backend login. A seeded user lands on
 * MainActivity with profile fields saved in loginPrefs, while a wrong password stays on the login
 * screen with an error toast.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyPhoneOrPasswordGivesItsToast() {
        // Phone is checked before password, so an empty form shows the phone toast first.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("Утасны дугаараа оруулна уу.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.userNameEt)).setText("99112233");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("Нууц үгээ оруулна уу.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seededUserLogsInAndOpensMain() throws Exception {
        LoginActivity login = logIn("99112233", "bat123");
        // A successful login finishes the screen, so isFinishing marks the answer as handled.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // uid 7 is the user id the other tests send with their requests; the password itself is
        // not stored.
        SharedPreferences prefs = login.getSharedPreferences("loginPrefs", 0);
        assertEquals(7, prefs.getInt("uid", 0));
        assertEquals("Бат-Эрдэнэ", prefs.getString("name", ""));
        assertEquals("bat@dealer.example", prefs.getString("email", ""));
        assertEquals("99112233", prefs.getString("phone", ""));
        assertEquals("2", prefs.getString("branchID", ""));
        assertNull(prefs.getString("Password", null));
    }

    @Test
    public void wrongPasswordGivesItsToast() throws Exception {
        LoginActivity login = logIn("99112233", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Утас дугаар эсвэл нууц үг буруу байна!", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the user remains on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
