/*
 * Drives the shop detail screen against the backend: log in, open a shop by code through the shop
 * list, pick the card type and start serial in pickers shown in frame1, count cards to get the end
 * serial and prices, then add to a basket. The static helpers openShop, pick, count and
 * addToBasket are used in that order, since each step needs the choices made before it. Baskets
 * are read straight from the backend through BDealerMobHttpClient, with user 7 and shop ids 101
 * and 102 for codes G1001 and G1002.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.adapter.PromoListAdapter;
import com.lorlezo.bolorhuu.bdealler.model.BasketItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ShopDetailTest extends AppTest {

    /** Logs in, finds the shop by its code and taps it, as the user does. */
    static ShopDetailActivity openShop(String code) throws InterruptedException {
        LoginActivity login = logIn("99112233", "bat123");
        waitFor(login::isFinishing);
        // Takes the MainActivity intent the login started; the shop list is instead opened
        // directly in QR mode with the code.
        shadowOf(login).getNextStartedActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("isQR", true).putExtra("qrCode", code);
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        // A non-null adapter field means the shop search answered, and row 0 is the shop with that
        // code.
        waitFor(() -> list.adapter != null);
        tap(list.findViewById(R.id.drawerList), 0);
        // The tap starts ShopDetailActivity, which is built here from that intent.
        return Robolectric.buildActivity(ShopDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Lifts a finger on the field, which opens the picker, and taps the picker's row. */
    static void pick(ShopDetailActivity shop, int field, int row) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // The field reacts to ACTION_UP, so a lone up event at 5,5 is sent. Idling then runs the
        // transaction that places the picker in frame1.
        shop.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = shop.getSupportFragmentManager().findFragmentById(R.id.frame1);
        // The picker's rows come from the backend, so the test waits for its adapter before
        // tapping.
        waitFor(() -> ((RecyclerView) picker.getView().findViewById(R.id.drawerList)).getAdapter() != null);
        tap(picker.getView().findViewById(R.id.drawerList), row);
    }

    /** Picks a range's start serial, types the count and presses Done. */
    static void count(ShopDetailActivity shop, int serialPosition, String count) throws InterruptedException {
        Spinner serials = shop.findViewById(R.id.chooseSerial);
        // Waits until more than one serial entry is loaded; the counts in these tests use
        // positions from 1 up.
        waitFor(() -> serials.getAdapter() != null && serials.getAdapter().getCount() > 1);
        serials.setSelection(serialPosition);
        shop.countCardET.setText(count);
        // The end serial and prices are checked only after this Done editor action.
        shop.countCardET.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void addToBasket(ShopDetailActivity shop) {
        shop.findViewById(R.id.order_btn).performClick();
        // The order button opens an AlertDialog, and its add-to-basket button sends the item.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertShown(dialog.getWindow().getDecorView(), R.id.add_basket_button, R.id.close_btn);
        dialog.findViewById(R.id.add_basket_button).performClick();
    }

    private static String text(ShopDetailActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    @Test
    public void mainStockPickCountAndAddToBasket() throws Exception {
        ShopDetailActivity shop = openShop("G1001");
        // Card type row 0 is Нэгж 5000 with 70 left, at unit price 5000. Its promo spinner loads
        // two entries, the plain one first.
        pick(shop, R.id.cardType_te, 0);
        assertEquals("Нэгж 5000 (70)", text(shop, R.id.cardType_te));
        assertEquals("5000", text(shop, R.id.unitPrice_te));
        Spinner promo = shop.findViewById(R.id.promo);
        waitFor(() -> promo.getAdapter() != null && promo.getAdapter().getCount() == 2);
        assertEquals("Энгийн", promo.getAdapter().getItem(0));
        // A fresh PromoListAdapter over the same promList must render row 0 with the same plain
        // label as the spinner item.
        assertEquals("Энгийн", ((TextView) new PromoListAdapter(shop, shop.promList).getView(0, null, new FrameLayout(shop))).getText().toString());

        pick(shop, R.id.startSerial_te, 0);
        assertEquals("AB000100-AB000149(50)", text(shop, R.id.startSerial_te));
        // Position 3 with count 5 starts at AB000102 and ends at AB000106, five serials inclusive.
        // 5 × 5000 gives 25000, and the discounted 23750 is 95% of it.
        count(shop, 3, "5");
        assertEquals("AB000106", text(shop, R.id.endSerial_te));
        assertEquals("25000", text(shop, R.id.total_price_tv));
        assertEquals("23750", text(shop, R.id.discount_price_tv));
        assertShown(shop.getWindow().getDecorView(), R.id.basket_btn, R.id.total_price_tv, R.id.discount_price_tv);

        addToBasket(shop);
        waitFor(() -> "Сагсанд нэмэгдлээ".equals(ShadowToast.getTextOfLatestToast()));
        // After adding, the end serial is cleared, and the backend basket for shop 101 and user 7
        // holds one line with that range and the undiscounted 25000.
        assertEquals("", text(shop, R.id.endSerial_te));
        List<BasketItem> basket = BDealerMobHttpClient.getBasketUrl("101", 7);
        assertEquals(1, basket.size());
        assertEquals("AB000102", basket.get(0).getStartSerial());
        assertEquals("AB000106", basket.get(0).getEndSerial());
        assertEquals("25000", basket.get(0).getTotalPrice());
    }

    @Test
    public void endSerialKeepsLeadingZerosAndCountStaysInRange() throws Exception {
        ShopDetailActivity shop = openShop("G1001");
        // Ordering with nothing chosen, then counting before a start serial, each gives its own
        // toast.
        shop.findViewById(R.id.order_btn).performClick();
        assertEquals("Та захиалгаа гүйцэд оруулна уу", ShadowToast.getTextOfLatestToast());
        pick(shop, R.id.cardType_te, 0);
        shop.countCardET.setText("5");
        shop.countCardET.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Та эхлэл сериал аа оруулна уу", ShadowToast.getTextOfLatestToast());

        pick(shop, R.id.startSerial_te, 1);
        // An empty count asks for the end serial, and 21 is refused as above what the range
        // allows, leaving the end serial empty.
        count(shop, 1, "");
        assertEquals("Төгсгөл сериалаа оруулна уу.", ShadowToast.getTextOfLatestToast());
        count(shop, 1, "21");
        assertEquals("Таны оруулсан тоо боломжит утгаас их байна ", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(shop, R.id.endSerial_te));
        // Leading zeros survive: position 1 with count 5 gives 0007004, so it starts at 0007000.
        // Position 11 with 10 gives 0007019, starting at 0007010, and 47500 is 95% of 10 × 5000.
        count(shop, 1, "5");
        assertEquals("0007004", text(shop, R.id.endSerial_te));
        count(shop, 11, "10");
        assertEquals("0007019", text(shop, R.id.endSerial_te));
        assertEquals("47500", text(shop, R.id.discount_price_tv));
    }

    @Test
    public void temporaryStockUsesBranchRangesAndTurBasket() throws Exception {
        ShopDetailActivity shop = openShop("G1002");
        ((Spinner) shop.findViewById(R.id.choose)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shop.findViewById(R.id.promoContainer).getVisibility());
        pick(shop, R.id.cardType_te, 0);
        assertEquals("Нэгж 10000 (20)", text(shop, R.id.cardType_te));
        pick(shop, R.id.startSerial_te, 0);
        // Position 1 with count 3 ends at T00052, so it starts at T00050; 28800 is the discounted
        // price.
        count(shop, 1, "3");
        assertEquals("T00052", text(shop, R.id.endSerial_te));
        assertEquals("28800", text(shop, R.id.discount_price_tv));
        Spinner stock = shop.findViewById(R.id.choose);
        // Back on stock 0, touching the start serial asks for a card, and ordering is refused.
        stock.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        shop.findViewById(R.id.startSerial_te).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Та үлдэгдэл картаа сонгоно уу ", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.order_btn).performClick();
        assertEquals("Та захиалгаа гүйцэд оруулна уу", ShadowToast.getTextOfLatestToast());
        // Returning to stock 1 is enough for the add to go through. It lands in shop 102's tur
        // basket, and the main basket stays empty.
        stock.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        addToBasket(shop);
        waitFor(() -> "Сагсанд нэмэгдлээ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, BDealerMobHttpClient.getBasketUrlTur("102", 7).size());
        assertEquals(0, BDealerMobHttpClient.getBasketUrl("102", 7).size());
    }

    @Test
    public void openBasketAtAnotherShopSendsToThatShop() throws Exception {
        ShopDetailActivity shop = openShop("G1002");
        // Seeds an open basket at shop 101 first; adding at G1002 then sends the user to the shop
        // list with qrCode G1001.
        BDealerMobHttpClient.addBasketUrl(7, "101", 1, "1", "AB000100", "AB000100", "6", "2026-12-15", "11");
        pick(shop, R.id.cardType_te, 1);
        pick(shop, R.id.startSerial_te, 0);
        count(shop, 1, "2");
        addToBasket(shop);
        // peek waits without taking the intent, which the next line then takes.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1001", next.getStringExtra("qrCode"));
    }

    @Test
    public void feedbackSendsTypeAndDescription() throws Exception {
        ShopDetailActivity shop = openShop("G1001");
        // The feedback form opens in frame1 after idling; type 2 and a description are sent, and
        // the server's answer is shown as a toast.
        shop.findViewById(R.id.feedback_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View feedback = shop.getSupportFragmentManager().findFragmentById(R.id.frame1).getView();
        ((Spinner) feedback.findViewById(R.id.type_spinner)).setSelection(2);
        ((EditText) feedback.findViewById(R.id.descreption_te)).setText("Карт хурдан дууссан");
        feedback.findViewById(R.id.sendFeedButton).performClick();
        waitFor(() -> "Санал хүсэлт хүлээн авлаа".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void salesButtonListsTheShopsSales() throws Exception {
        ShopDetailActivity shop = openShop("G1001");
        // The sales button shows the shop's sales list in frame1, where one Нэгж 5000 sale comes
        // back.
        shop.findViewById(R.id.order_show_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sales = shop.getSupportFragmentManager().findFragmentById(R.id.frame1).getView().findViewById(R.id.drawerList);
        waitFor(() -> sales.getAdapter() != null);
        layOut(sales);
        assertEquals(1, sales.getAdapter().getItemCount());
        assertEquals("Нэгж 5000", ((TextView) sales.getChildAt(0).findViewById(R.id.Cart_type)).getText().toString());
    }
}
