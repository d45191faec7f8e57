/*
 * Robolectric tests that drive the home screen, the QR scanner and the shop list through real
 * clicks, scrolls and lifecycle calls, then check the intents they start, the toasts they show and
 * the rows the list adapter holds. Every ShopListActivity is built from an intent carrying "isQR",
 * plus "qrCode" in code mode, which is how the home screen and the scanner hand over a search.
 * Shop rows arrive after the activity is set up, so list checks first wait for the adapter to
 * exist. The paging test swaps the AsyncTask executor for a list, so it can choose when each
 * background answer runs.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorlezo.bolorhuu.bdealler.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class ShopListTest extends AppTest {

    /**
     * Builds and fully starts the list activity. The qrCode extra is added only for a non-null
     * code, so the browse-mode test starts with no code extra at all rather than an empty one.
     */
    private static ShopListActivity shopList(boolean isQR, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("isQR", isQR);
        if (code != null) {
            intent.putExtra("qrCode", code);
        }
        return Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
    }

    /**
     * The adapter is set only once the first answer has arrived, so this waits for it before
     * passing the list through layOut and letting callers read its children.
     */
    private static RecyclerView rows(ShopListActivity activity) throws InterruptedException {
        waitFor(() -> activity.adapter != null);
        return layOut(activity.findViewById(R.id.drawerList));
    }

    /**
     * getChildAt(0) is null until a row has been laid out, so calling this on an empty or unlaid
     * list throws NullPointerException.
     */
    private static String firstShopName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.shopName)).getText().toString();
    }

    private static MainActivity mainWithHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void homeButtonsOpenListSearchAndScanner() {
        MainActivity main = mainWithHome();
        View view = home(main).getView();
        view.findViewById(R.id.homeBtn).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), browse.getComponent().getClassName());
        // The default of true means a missing extra would fail here too, so the check proves the
        // browse button puts isQR false explicitly.
        assertFalse(browse.getBooleanExtra("isQR", true));

        view.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertShown(dialog.getWindow().getDecorView(), R.id.order_btn, R.id.close_btn);
        dialog.findViewById(R.id.order_btn).performClick();
        // getNextStartedActivity removes intents from the queue in order, so if the empty search
        // had started an activity, the next read would take that intent and the "G1003" check
        // would fail.
        assertEquals(main.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.search_et)).setText("G1003");
        dialog.findViewById(R.id.order_btn).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("G1003", search.getStringExtra("qrCode"));
        // Here the default is false, so only an explicit true passes.
        assertEquals(true, search.getBooleanExtra("isQR", false));

        view.findViewById(R.id.qrBtn).performClick();
        assertEquals(QrActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineHomeButtonsGiveNoInternet() {
        MainActivity main = mainWithHome();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the home buttons must show the no-internet toast instead of
        // navigating.
        shadowOf(cm).setActiveNetworkInfo(null);
        home(main).getView().findViewById(R.id.homeBtn).performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Drains every intent the activity started. An explicit one, with a component, would mean
        // the offline click still opened a screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void scanResultOpensListForTheCode() {
        // Pausing and resuming again before the check means the scanner view, the first child of
        // the content frame, must still hold a camera handler thread after a resume; the field is
        // read by reflection.
        QrActivity qr = Robolectric.buildActivity(QrActivity.class).setup().pause().resume().get();
        assertNotNull(ReflectionHelpers.getField(((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0), "mCameraHandlerThread"));
        // Calls the decode callback directly with a QR result, so no camera frame is needed.
        qr.handleResult(new Result("G1005", null, null, BarcodeFormat.QR_CODE));
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1005", next.getStringExtra("qrCode"));
    }

    @Test
    public void listPagesByTenOnceEachWhenTheAnswerComesAfterTheDrag() throws Exception {
        ShopListActivity activity = shopList(false, null);
        waitFor(() -> activity.adapter != null);
        RecyclerView list = activity.findViewById(R.id.drawerList);
        // The first page fills the adapter with 10 rows before any scrolling.
        assertEquals(10, activity.adapter.getItemCount());
        assertEquals("Өргөө дэлгүүр", firstShopName(list));
        List<Runnable> answers = new ArrayList<>();
        // From here on, each AsyncTask's background work is added to answers instead of running.
        // The test therefore decides when a page's answer arrives, which is after the drag has
        // finished.
        ShadowPausedAsyncTask.overrideExecutor(answers::add);
        for (int page = 2; page <= 3; page++) {
            for (int step = 0; step < 100; step++) {
                // One hundred scrolls of 20 pixels each make a 2000-pixel drag with many scroll
                // events, enough to reach the end of the list.
                list.scrollBy(0, 20);
            }
            // However many scroll events reached the end, exactly one page request may be pending.
            assertEquals(1, answers.size());
            int shown = activity.adapter.getItemCount();
            // Running only the background part must not change the rows; they appear only after
            // the main looper runs the posted completion.
            answers.remove(0).run();
            assertEquals(shown, activity.adapter.getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Page 2 raises the count from 10 to 12. Page 3 adds nothing and the count stays 12,
            // which is the case that must produce the toast checked below.
            assertEquals(12, activity.adapter.getItemCount());
        }
        assertEquals("Татаж дууслаа", ShadowToast.getTextOfLatestToast());
        // A single toast in the whole test shows the empty page 3 is reported once, and page 2
        // shows none.
        assertEquals(1, ShadowToast.shownToastCount());
        list.scrollBy(0, 20);
        // After the empty page, further scrolling must start no new request.
        assertEquals(0, answers.size());
    }

    @Test
    public void codeModeListsTheMatchingShopOrNone() throws Exception {
        RecyclerView list = rows(shopList(true, "G1003"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Мөнх сонин", firstShopName(list));
        ImageView picture = list.getChildAt(0).findViewById(R.id.shopImageView);
        // The condition passes only once the row's ImageView holds a BitmapDrawable whose bitmap
        // is 64 pixels wide.
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

        // A code with an ampersand matches no shop. The adapter must still be set, with zero rows,
        // and the toast text below begins with a space.
        ShopListActivity none = shopList(true, "G1003&x");
        waitFor(() -> none.adapter != null);
        assertEquals(0, none.adapter.getItemCount());
        assertEquals(" дэлгүүр олдсонгүй", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAShopOpensItsDetail() throws Exception {
        ShopListActivity activity = shopList(true, "G1003");
        RecyclerView list = rows(activity);
        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("shopId"));
        assertEquals("3", detail.getStringExtra("duty"));
        assertEquals("99001103", detail.getStringExtra("mobile"));
        assertEquals("G1003", detail.getStringExtra("code"));
        // A shop with no latitude still reaches the detail screen, as an empty string and not a
        // missing extra, and the detail must still build its map fragment.
        assertEquals("", detail.getStringExtra("Lati"));
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        assertNotNull(shop.getSupportFragmentManager().findFragmentById(R.id.mapView));
    }
}
