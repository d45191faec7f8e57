/*
 * Checks the remaining-stock list and the sales history screen: the filters and date range sent
 * with a search, totals that restart on each search, reprinting a sale on a paired printer, and
 * reversing a sale through the payment_dialog fragment. The search helper clicks the filter views,
 * presses search and waits until the list holds a different adapter object, so it relies on each
 * answer installing a new adapter. One test holds AsyncTask work in a list so it can tap a row
 * while a search is in flight.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.bolorhuu.bdealler.model.utils.BDealerMobHttpClient;
import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class HistoryTest extends AppTest {


    /** Presses search, checking the given filter first, and waits for the new list. */
    private static RecyclerView search(View history, int... filters) throws InterruptedException {
        for (int filter : filters) {
            history.findViewById(filter).performClick();
        }
        RecyclerView list = history.findViewById(R.id.listHistory);
        // The old adapter is kept so the wait ends only when a new one replaces it; if the screen
        // reused one adapter, the wait would not end.
        RecyclerView.Adapter<?> before = list.getAdapter();
        history.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter() != before);
        return layOut(list);
    }

    private DialogFragment tapSale(View history, int row) {
        tap(history.findViewById(R.id.listHistory), row);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog");
    }

    @Test
    public void remainListsProductsWithCounts() throws Exception {
        // Three products come back; row 0 is Нэгж 5000 with 70 left, the same count the shop
        // screen shows in ShopDetailTest.
        View remain = open(R.id.remain_frag);
        RecyclerView list = remain.findViewById(R.id.drawerList);
        waitFor(() -> list.getAdapter() != null);
        layOut(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Нэгж 5000", text(list.getChildAt(0), R.id.shopName));
        assertEquals("70", text(list.getChildAt(0), R.id.counter_tv));
        assertEquals("20", text(list.getChildAt(1), R.id.counter_tv));
    }

    @Test
    public void historyFiltersReachTheServerAndTotalsStartAgain() throws Exception {
        View history = open(R.id.history);
        // The date field starts at today, and the first load returns one cash sale of 28800.
        String today = LocalDate.now().toString();
        assertEquals(today, text(history, R.id.dateFrom));
        RecyclerView list = history.findViewById(R.id.listHistory);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("28800.0₮", text(history, R.id.cashAmount));
        // Rebuilding the fragment's view must show 28800 again, not the same sales added twice.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        settle();
        // Reattaching creates a new view, so the old reference is replaced.
        history = shown.getView();
        assertEquals("28800.0₮", text(history, R.id.cashAmount));

        // The account filter lists one sale of 47000, and the cash total drops to 0.0, showing
        // that totals restart on each search.
        assertEquals(1, search(history, R.id.account).getAdapter().getItemCount());
        assertEquals("47000.0₮", text(history, R.id.accountAmount));
        assertShown(history, R.id.accountAmount, R.id.cashAmount);
        assertEquals("0.0₮", text(history, R.id.cashAmount));

        // tur together with cash lists a Нэгж 10000 sale worth 20000.0.
        RecyclerView temp = search(history, R.id.tur, R.id.cash);
        assertEquals("Нэгж 10000", text(temp.getChildAt(0), R.id.Cart_type));
        assertEquals("20000.0₮", text(history, R.id.cashAmount));

        history.findViewById(R.id.dateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(3);
        // DatePickerDialog months are zero-based, hence minus one; the field must show the new
        // date before searching.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from.toString(), text(history, R.id.dateFrom));
        // Three days back with undsen gives 2 sales, summing to 52550.0 cash.
        assertEquals(2, search(history, R.id.undsen).getAdapter().getItemCount());
        assertEquals("52550.0₮", text(history, R.id.cashAmount));
    }

    @Test
    public void reprintSendsTheSaleToThePrinter() throws Exception {
        View history = open(R.id.history);
        waitFor(() -> ((RecyclerView) history.findViewById(R.id.listHistory)).getAdapter() != null);
        DialogFragment choose = tapSale(history, 0);
        choose.getDialog().findViewById(R.id.print).performClick();
        Intent printer = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothPrinterHistoryActivity.class.getName(), printer.getComponent().getClassName());
        // The printer is paired before the printer screen is built, as PrinterSteps requires.
        PrinterSteps.pairPrinter();
        String receipt = PrinterSteps.connectAndPrint(Robolectric.buildActivity(BluetoothPrinterHistoryActivity.class, printer).setup().get());
        // The receipt shows 10 cards at 3000 for 30000.0, the ten-number serial range 55400-55409,
        // the Belneer line with 28800 and the dealer phone.
        assertTrue(receipt, receipt.contains("1.Нэгж 3000\n\n              10       30000.0"));
        assertTrue(receipt, receipt.contains("Serial:55400-55409"));
        assertTrue(receipt, receipt.contains("Niit:    10        30000.0"));
        assertTrue(receipt, receipt.contains("Belneer:28800"));
        assertTrue(receipt, receipt.contains("Dealer utas: 99001102"));
    }

    @Test
    public void tapDuringALoadOpensTheShownSaleAndReverseMayCloseBeforeTheAnswer() throws Exception {
        View history = open(R.id.history);
        waitFor(() -> ((RecyclerView) history.findViewById(R.id.listHistory)).getAdapter() != null);
        List<Runnable> held = new ArrayList<>();
        // Work sent to AsyncTask's executor is stored instead of run, so the account search stays
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        history.findViewById(R.id.account).performClick();
        history.findViewById(R.id.search).performClick();
        // Running only the first held task leaves the search unfinished when row 0 is tapped, so
        // the dialog must carry the cash sale of 28800 that is still shown.
        held.remove(0).run();
        DialogFragment choose = tapSale(history, 0);
        assertEquals("28800", choose.getArguments().getString("amountCash"));

        // Pressing reverse and then closing the dialog at once leaves the reverse with no dialog
        // to report to; the test passes if settling throws nothing.
        choose.getDialog().findViewById(R.id.reverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reverse = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog");
        ((EditText) reverse.getDialog().findViewById(R.id.reverseDesc)).setText("Буруу дэлгүүр");
        reverse.getDialog().findViewById(R.id.reverseBtn).performClick();
        reverse.getDialog().findViewById(R.id.btn_dialog_close).performClick();
        settle();
    }

    @Test
    public void reverseNeedsADescriptionThenTakesTheSaleBack() throws Exception {
        View history = open(R.id.history);
        waitFor(() -> ((RecyclerView) history.findViewById(R.id.listHistory)).getAdapter() != null);
        tapSale(history, 0).getDialog().findViewById(R.id.reverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reverse = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog");
        // Reverse with an empty description is refused: the backend history for shop 102 and user
        // 7 still holds the sale.
        reverse.getDialog().findViewById(R.id.reverseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BDealerMobHttpClient.getHistoryUrl("102", 7, null, null, 0).size());

        ((EditText) reverse.getDialog().findViewById(R.id.reverseDesc)).setText("Буруу дэлгүүр");
        // With a description, the reverse succeeds, the backend history empties, and a new search
        // shows no sales and 0.0 cash.
        reverse.getDialog().findViewById(R.id.reverseBtn).performClick();
        waitFor(() -> "Буцаалт хийгдлээ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BDealerMobHttpClient.getHistoryUrl("102", 7, null, null, 0).size());
        assertEquals(0, search(history).getAdapter().getItemCount());
        assertEquals("0.0₮", text(history, R.id.cashAmount));
    }
}
