/*
 * Drives a shop's basket screen end to end against the backend. It fills the basket through
 * BDealerMobHttpClient, checks rows and totals, removes a line, looks up a taxpayer, validates
 * payment amounts and places orders by SMS or for printing. Each test opens the shop through
 * ShopDetailTest.openShop, then the basket through the shop's button, and waits with settle or
 * waitFor for the requests to come back. Amounts come from shop G1001's duty of 5: 25000 + 6000 =
 * 31000, less 5%, gives 29450.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.adapter.BasketRecycleAdapter;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;
import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;
import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BasketTest extends AppTest {

    /** Shop G1001 (duty 5) with two basket lines: 5 x 5000 and 2 x 3000, and its basket screen. */
    private View openBasket(ShopDetailActivity shop) throws InterruptedException {
        // Both lines use the keys 7 and "101", which getBasketUrl reads back later; the first
        // line's end serial, AB000104, is what its row shows.
        BDealerMobHttpClient.addBasketUrl(7, "101", 1, "5", "AB000100", "AB000104", "6", "2026-12-15", "11");
        // The second line's last field is the text "null", which the SMS test checks never reaches
        // the message.
        BDealerMobHttpClient.addBasketUrl(7, "101", 2, "2", "55500", "55501", "6", "2026-12-15", "null");
        View basket = showBasket(shop);
        // Two line rows plus a totals row.
        assertEquals(3, list(basket).getAdapter().getItemCount());
        return basket;
    }

    /** Presses the shop's basket button and returns the basket screen once it has loaded. */
    private static View showBasket(ShopDetailActivity shop) throws InterruptedException {
        shop.findViewById(R.id.basket_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // frame1 is the shop screen's container that the basket fragment is placed in.
        View basket = shop.getSupportFragmentManager().findFragmentById(R.id.frame1).getView();
        // The screen loads the basket a second time for the stock spinner's selection: let both land.
        settle();
        return basket;
    }

    /** Waits for the SMS app that a successful SMS order opens. */
    private static void waitForSms(ShopDetailActivity shop) throws InterruptedException {
        // Peeks without consuming, so the caller can still take the intent with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(shop).peekNextStartedActivity().getAction()));
    }

    private static RecyclerView list(View basket) {
        return basket.findViewById(R.id.drawerList);
    }

    private static void orderBy(View basket, int button) {
        basket.findViewById(R.id.add_order_button).performClick();
        // The buttons are looked up in the order dialog that the order button opens.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
    }

    private static void pay(View basket, int box, int field, String amount) {
        ((CheckBox) basket.findViewById(box)).setChecked(true);
        ((EditText) basket.findViewById(field)).setText(amount);
    }

    @Test
    public void basketShowsRowsTotalsAndPrefilledCash() throws Exception {
        View basket = openBasket(ShopDetailTest.openShop("G1001"));
        assertShown(basket, R.id.cash, R.id.loan, R.id.account);
        RecyclerView rows = list(basket);
        assertShown(rows.getChildAt(0), R.id.endSerial_tv);
        assertShown(rows.getChildAt(2), R.id.total_price_tv, R.id.discount_price_tv);
        assertEquals("25000", text(rows.getChildAt(0), R.id.total_price_tv));
        // 25000 less 5% is 23750.0.
        assertEquals("23750.0", text(rows.getChildAt(0), R.id.hungulsun_price_tv));
        assertEquals("AB000104", text(rows.getChildAt(0), R.id.endSerial_tv));
        assertEquals("31000.0", text(rows.getChildAt(2), R.id.total_price_tv));
        // The totals row sums to 31000.0 and shows 31000 x 0.95 = 29450.0 after the discount.
        assertEquals("29450.0", text(rows.getChildAt(2), R.id.discount_price_tv));
        // With no other payment entered, cash is prefilled with the whole discounted total, shown
        // without a decimal part.
        assertEquals("29450", text(basket, R.id.cash));
        ((BasketRecycleAdapter) rows.getAdapter()).deleteRow(0);
        layOut(rows);
        // Deleting locally recomputes the totals from the lines left: only 2 x 3000 remains, so
        // the totals row, now at position 1, shows 6000.0.
        assertEquals("6000.0", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.total_price_tv));
    }

    @Test
    public void longPressRemovesTheLineAndReloads() throws Exception {
        View basket = openBasket(ShopDetailTest.openShop("G1001"));
        pay(basket, R.id.lendRadio, R.id.loan, "1000");
        // layOut is needed first so the row at child index 1, the 3000 line, exists to be pressed.
        layOut(list(basket)).getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows after the reload: the 5000 line and the totals row.
        waitFor(() -> list(basket).getAdapter().getItemCount() == 2);
        // The reload prefills cash with the new discounted total, 23750, and ignores the earlier
        // loan of 1000.
        assertEquals("23750", text(basket, R.id.cash));
        ((EditText) basket.findViewById(R.id.loan)).setText("750");
        // Typing a loan takes it off the cash at once: 23750 - 750 = 23000.
        assertEquals("23000", text(basket, R.id.cash));
        // The deletion reached the server, not just the screen.
        assertEquals(1, BDealerMobHttpClient.getBasketUrl("101", 7).size());
    }

    @Test
    public void organisationLooksUpTheTaxpayer() throws Exception {
        View basket = openBasket(ShopDetailTest.openShop("G1001"));
        // Choosing the organisation option enables the register field, fills it with 1234567 and
        // hides the order button until a lookup succeeds.
        basket.findViewById(R.id.rdBaiguullaga).performClick();
        EditText register = basket.findViewById(R.id.register);
        assertTrue(register.isEnabled());
        assertEquals("1234567", register.getText().toString());
        assertEquals(View.GONE, basket.findViewById(R.id.add_order_button).getVisibility());
        register.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing done sends the lookup; the button comes back only once a taxpayer name has been
        // found.
        waitFor(() -> basket.findViewById(R.id.add_order_button).getVisibility() == View.VISIBLE);
        assertEquals("Өргөө Трейд ХХК", text(basket, R.id.name));
        basket.findViewById(R.id.add_order_button).performClick();
        // Clearing the register after the dialog opens shows that the printer button checks the
        // register again.
        register.setText("");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.printer_btn).performClick();
        settle();
        assertEquals("Та заавал регистрийн дугаараа оруулна уу.", ShadowToast.getTextOfLatestToast());

        register.setText("7654321");
        register.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Татвар төлөгчийн мэдээлэл олдсонгүй".equals(ShadowToast.getTextOfLatestToast()));
        // A failed lookup shows its toast and hides the order button again.
        assertEquals(View.GONE, basket.findViewById(R.id.add_order_button).getVisibility());
    }

    @Test
    public void checkedBoxWithoutAmountGivesItsToastAndNoDialog() throws Exception {
        ShopDetailActivity shop = ShopDetailTest.openShop("G1001");
        View basket = openBasket(shop);
        basket.findViewById(R.id.rdHuwihun).performClick();
        ((CheckBox) basket.findViewById(R.id.accountRadio)).setChecked(true);
        // Kept so assertSame can prove that the failed order opened no new dialog.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        basket.findViewById(R.id.add_order_button).performClick();
        assertEquals("Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) basket.findViewById(R.id.account)).setText("29450");
        basket.findViewById(R.id.add_order_button).performClick();
        ((EditText) basket.findViewById(R.id.account)).setText("0");
        // Resetting makes the next assertion prove that a new toast was shown, not the old one.
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sms_btn).performClick();
        settle();
        assertEquals("Та чеклэсэн сонголтынхоо үнийн дүнг заавал оруулна уу.", ShadowToast.getTextOfLatestToast());
        ((EditText) basket.findViewById(R.id.account)).setText("29450");
        // orderBy presses the order button again and uses the fresh dialog.
        orderBy(basket, R.id.sms_btn);
        waitForSms(shop);
    }

    @Test
    public void orderThenPrintTheReceipt() throws Exception {
        ShopDetailActivity shop = ShopDetailTest.openShop("G1001");
        View basket = openBasket(shop);
        // Picks the rdHuwihun buyer option before ordering, as every order test here does.
        basket.findViewById(R.id.rdHuwihun).performClick();
        pay(basket, R.id.lendRadio, R.id.loan, "9450");
        // The loan comes off the prefilled total: 29450 - 9450 = 20000.
        assertEquals("20000", text(basket, R.id.cash));
        orderBy(basket, R.id.printer_btn);
        // Requiring a component picks out the explicit intent that starts the printer screen.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null
                && shadowOf(shop).peekNextStartedActivity().getComponent() != null);
        Intent printer = shadowOf(shop).getNextStartedActivity();
        assertEquals(BluetoothPrinterActivity.class.getName(), printer.getComponent().getClassName());
        assertEquals("DDTD00000001", printer.getStringExtra("lorlezo"));
        assertEquals("20000", printer.getStringExtra("cash"));
        assertEquals("9450", printer.getStringExtra("lend"));
        assertEquals("G1001", printer.getStringExtra("code"));
        // The totals row is not part of the basket list handed to the printer.
        assertEquals(2, ((List<?>) printer.getSerializableExtra("basketItemArray")).size());

        List<HistoryItem> sold = BDealerMobHttpClient.getHistoryUrl("101", 7, null, null, 0);
        assertEquals(3, sold.size());
        // The 5000 line's share is 25000/31000 of each payment: 20000 x 25000 / 31000 = 16129.03
        // and 9450 x 25000 / 31000 = 7620.97, with the fractions dropped.
        assertEquals("16129", sold.get(1).getAmountCash());
        assertEquals("7620", sold.get(1).getAmountDebit());

        PrinterSteps.pairPrinter();
        // The printer screen is started with the very intent the basket sent, so its extras are
        // the ones a real order produces.
        String receipt = PrinterSteps.connectAndPrint(Robolectric.buildActivity(BluetoothPrinterActivity.class, printer).setup().get());
        // The receipt text must match exactly, spacing and blank lines included.
        assertTrue(receipt, receipt.contains("1.Нэгж 5000\n\n              5       25000"));
        assertTrue(receipt, receipt.contains("Serial:55500-55501"));
        assertTrue(receipt, receipt.contains("Niit:    7        31000.0"));
        assertTrue(receipt, receipt.contains("Hungululttei une:    29450.0"));
        // Cash and loan are followed by both DDTD numbers of the order.
        assertTrue(receipt, receipt.contains("Belneer:20000\nZeeleer:9450\nDDTD:DDTD00000001\nDDTD:DDTD00000002"));
        assertTrue(receipt, receipt.contains("Dealer code: G1001"));
    }

    @Test
    public void prefilledCashOrdersWhenTheDiscountHasAFraction() throws Exception {
        ShopDetailActivity shop = ShopDetailTest.openShop("G1003");
        // A single unit at shop G1003, whose discount leaves a fraction in the total.
        BDealerMobHttpClient.addBasketUrl(7, "103", 4, "1", "K0100", "K0100", "6", "2026-12-15", "null");
        View basket = showBasket(shop);
        // The cash field shows the whole number 2473, and ordering with that prefilled amount must
        // still reach the SMS app.
        assertEquals("2473", text(basket, R.id.cash));
        basket.findViewById(R.id.rdHuwihun).performClick();
        orderBy(basket, R.id.sms_btn);
        waitForSms(shop);
    }

    @Test
    public void orderBySmsTextsTheShop() throws Exception {
        ShopDetailActivity shop = ShopDetailTest.openShop("G1001");
        View basket = openBasket(shop);
        basket.findViewById(R.id.rdHuwihun).performClick();
        orderBy(basket, R.id.sms_btn);
        waitForSms(shop);
        Intent sms = shadowOf(shop).getNextStartedActivity();
        // The SMS goes to the shop's phone number.
        assertEquals("sms:99001101", sms.getData().toString());
        String body = sms.getStringExtra("sms_body");
        // Each basket line becomes one line giving its name, quantity and line total.
        assertTrue(body, body.startsWith("нэр: Нэгж 5000 тоо/ш:5 нийт дүн:25000\nнэр: Нэгж 3000 тоо/ш:2 нийт дүн:6000\n"));
        assertTrue(body, body.contains("Нийт дүн: 31000.0\n Бэлнээр: 29450"));
        // No field that was missing, such as the second line's "null", may show up as the word
        // null.
        assertFalse(body, body.contains("null"));
    }
}
