/*
 * Drives the debt list, its payment dialog, the debt history screen and the shop sign-up form
 * against the local test backend, checking both what each screen shows and what the backend
 * receives. Most steps tap a view, idle the main looper so posted work runs, then wait for a
 * network answer before asserting. Dialogs are always found through the payment_dialog tag, which
 * the next dialog reuses, so lookups come after idling. Some tests stop the shared backend to make
 * a load fail and start it again before it is next needed.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorlezo.bolorhuu.bdealler.fragments.QR;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;

public class DebtSignUpTest extends AppTest {


    /** The debt list, waiting for it to load. */
    private ListView debts() throws InterruptedException {
        ListView list = open(R.id.debt).findViewById(R.id.debtList);
        // Waits for the adapter to be present before the rows are laid out and read.
        waitFor(() -> list.getAdapter() != null);
        return layOut(list, 400);
    }

    /**
     * Opens the payment dialog for a row and presses one of its actions. It then looks the tag up
     * again after idling, so the returned root view belongs to the dialog the action leaves under
     * payment_dialog, not to the first one.
     */
    private View chooseDebt(ListView list, int row, int action) {
        list.getChildAt(row).performClick();
        // Idling runs the posted fragment transaction, so the dialog exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog")).getDialog().findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void debtsGoInTheirColumnBySignAndSumTheNonNegative() throws Exception {
        ListView list = debts();
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is a receivable: its 118000 lands in the debt column while liabilities shows 0.
        // Row 1 is the reverse, with -15000 in liabilities.
        assertEquals("118000₮", text(list.getChildAt(0), R.id.debtAmount));
        assertEquals("0₮", text(list.getChildAt(0), R.id.liabilitiesAmount));
        assertEquals("-15000₮", text(list.getChildAt(1), R.id.liabilitiesAmount));
        assertEquals("0₮", text(list.getChildAt(1), R.id.debtAmount));
        // The header total reads 148000, which leaves out row 1's -15000.
        assertEquals("Нийт авлагын дүн: 148000₮", text(main.findViewById(R.id.frame), R.id.debtAmountText));
        Fragment debts = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Detaching and reattaching rebuilds the fragment's view; the total must read 148000 again
        // rather than being added a second time.
        main.getSupportFragmentManager().beginTransaction().detach(debts).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(debts).commitNow();
        settle();
        assertEquals("Нийт авлагын дүн: 148000₮", text(main.findViewById(R.id.frame), R.id.debtAmountText));

        // Reselecting the debt screen and leaving at once for b_diller has no assertion; the step
        // passes if switching while a load may be pending throws nothing.
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.debt, 0);
        shadowOf(Looper.getMainLooper()).idle();
        nav.getMenu().performIdentifierAction(R.id.b_diller, 0);
        settle();
    }

    @Test
    public void debtHistoryPagesByTenForTheDates() throws Exception {
        ListView list = debts();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payment_dialog")).getDialog().findViewById(R.id.debtHistory).performClick();
        // The history action starts DebtHistory with the row's id in the debtID extra; row 0
        // carries id 1.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("debtID"));
        // Robolectric does not launch started activities, so DebtHistory is built from the
        // captured intent.
        DebtHistory history = Robolectric.buildActivity(DebtHistory.class, intent).setup().get();
        // With no action by the test, the screen searches on opening, finds nothing and says so in
        // a toast.
        waitFor(() -> "Үр дүн олдсонгүй".equals(ShadowToast.getTextOfLatestToast()));

        ListView entries = history.findViewById(R.id.debtHistoryList);
        // A range starting 30 days back returns a first page of 10 entries.
        searchFrom(history, LocalDate.now().minusDays(30));
        waitFor(() -> entries.getAdapter() != null);
        assertEquals(10, entries.getAdapter().getCount());
        // With the server down, selecting row 9, the last one loaded, asks for the next page, and
        // the failure shows as a toast. Resetting the toast first means only a new toast ends the
        // wait.
        backend.stop();
        ShadowToast.reset();
        layOut(entries, 400).setSelection(9);
        layOut(entries, 400);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Once the server is back, the list reaches 12 with no further scroll, so the next page
        // held 2 entries.
        backend = new BackendServer(BackendServer.DEFAULT_PORT).start();
        waitFor(() -> entries.getAdapter().getCount() == 12);

        // A range starting today yields no entries, and the list empties.
        searchFrom(history, LocalDate.now());
        waitFor(() -> entries.getAdapter().getCount() == 0);
    }

    /** Picks the first day of the range and presses search. */
    private static void searchFrom(DebtHistory history, LocalDate from) {
        history.findViewById(R.id.dateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked date reach the field before search reads it.
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.search).performClick();
    }

    @Test
    public void closeDebtPostsThePaymentOrAsksForAnAmount() throws Exception {
        ListView list = debts();
        View dialog = chooseDebt(list, 0, R.id.closeDebt);
        // The close dialog shows the whole 118000 to return and offers cash and account amount
        // fields.
        assertEquals("Буцаалт хийх нийт дүн: 118000₮", text(dialog, R.id.debtAmountText));
        assertShown(dialog, R.id.cash, R.id.account);
        // Pressing close with no box checked and no amount is refused with a toast.
        dialog.findViewById(R.id.closeDebt).performClick();
        assertEquals("Та аль нэгийг нь чеклээд дүнгээ оруулна уу.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.cash)).setText("18000");
        // An amount typed into a field whose box is unchecked is refused as well.
        dialog.findViewById(R.id.closeDebt).performClick();
        settle();
        assertEquals("Та үнийн дүн оруулсан талбарыг чеклэнэ үү.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) dialog.findViewById(R.id.cashRadio)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.accountRadio)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.account)).setText("10000");
        // With both boxes checked, 18000 cash plus 10000 account pays 28000 of 118000, leaving the
        // 90000 in the toast.
        dialog.findViewById(R.id.closeDebt).performClick();
        waitFor(() -> "Авлага хаагдлаа. Үлдэгдэл: 90000₮".equals(ShadowToast.getTextOfLatestToast()));

        // A second payment is sent and the dialog is closed at once, before the answer; the test
        // passes if the late answer throws nothing once settled.
        dialog = chooseDebt(list, 0, R.id.closeDebt);
        ((CheckBox) dialog.findViewById(R.id.cashRadio)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.cash)).setText("1000");
        dialog.findViewById(R.id.closeDebt).performClick();
        dialog.findViewById(R.id.btn_dialog_close).performClick();
        settle();
    }

    /**
     * Opens the form and waits for the sum, khoroo and market spinners to get adapters, since
     * their lists come from the backend.
     */
    private View signUp() throws InterruptedException {
        View form = open(R.id.signup);
        Spinner sums = form.findViewById(R.id.sum);
        Spinner khoroos = form.findViewById(R.id.khoroo);
        Spinner markets = form.findViewById(R.id.action);
        waitFor(() -> khoroos.getAdapter() != null && markets.getAdapter() != null && sums.getAdapter() != null);
        return form;
    }

    private static void select(Spinner spinner, int position) {
        // Spinner selection callbacks are posted, so idling lets any reload tied to the choice
        // start.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placeListsLoadInCascadeAndSubmitSendsTheForm() throws Exception {
        View form = signUp();
        assertShown(form, R.id.mobikom, R.id.unitel, R.id.gmobile);
        Spinner aimags = form.findViewById(R.id.aimag);
        Spinner sums = form.findViewById(R.id.sum);
        Spinner khoroos = form.findViewById(R.id.khoroo);
        assertEquals("Улаанбаатар", aimags.getSelectedItem());
        assertEquals(2, sums.getAdapter().getCount());
        assertEquals(2, khoroos.getAdapter().getCount());
        // Choosing aimag 1 reloads sums down to the single Дархан entry, which in turn reloads
        // khoroos. Each step waits because each list comes from its own request.
        select(aimags, 1);
        waitFor(() -> sums.getAdapter().getCount() == 1 && "Дархан".equals(sums.getSelectedItem()));
        waitFor(() -> "3-р баг".equals(khoroos.getSelectedItem()));
        // Action position 2 is what the server later receives as operations 52.
        select(form.findViewById(R.id.action), 2);

        // The QR button starts the QR activity for a result. The test builds that activity, pauses
        // and resumes it, and checks that the scanner view's camera handler thread was set.
        form.findViewById(R.id.qr).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QR.class.getName(), scan.intent.getComponent().getClassName());
        QR qr = Robolectric.buildActivity(QR.class, scan.intent).setup().pause().resume().get();
        assertNotNull(ReflectionHelpers.getField(((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0), "mCameraHandlerThread"));
        // handleResult sets the activity result, which is forwarded to main by hand; the code then
        // appears in qrText and the card view becomes visible.
        qr.handleResult(new Result("G7001", null, null, BarcodeFormat.QR_CODE));
        shadowOf(main).receiveResult(scan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("G7001", text(form, R.id.qrText));
        assertEquals(View.VISIBLE, form.findViewById(R.id.cardview).getVisibility());

        // Chooser item 1 starts the camera. The faked capture returns an 8 by 8 bitmap in the data
        // extra, and the form then shows a file name ending in .jpg.
        form.findViewById(R.id.imgBtn).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertTrue(text(form, R.id.text).endsWith(".jpg"));

        ((EditText) form.findViewById(R.id.name_title)).setText("Шинэ түц");
        ((EditText) form.findViewById(R.id.phone_title)).setText("99887766");
        ((EditText) form.findViewById(R.id.register_title)).setText("6789012");
        ((CheckBox) form.findViewById(R.id.mobikom)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.gmobile)).setChecked(true);
        // radioYes reaches the server as isBarimt 1.
        form.findViewById(R.id.radioYes).performClick();
        form.findViewById(R.id.button).performClick();
        waitFor(() -> "Гэрээт бүртгэгдлээ: G7001".equals(ShadowToast.getTextOfLatestToast()));

        // Reads back what the backend stored for G7001. Mobikom and gmobile become codes 639 and
        // 641, the place choices arrive as ids 11, 22 and 33, and userId 7 is the logged-in user.
        JSONObject sent = backend.signUpForm("G7001");
        assertEquals("[\"639\",\"641\"]", sent.getString("competitors"));
        assertEquals("52", sent.getString("operations"));
        assertEquals("11", sent.getString("aimagId"));
        assertEquals("22", sent.getString("sumId"));
        assertEquals("33", sent.getString("khorooId"));
        assertEquals("1", sent.getString("isBarimt"));
        assertEquals("7", sent.getString("userId"));
        assertFalse(sent.getString("photo").isEmpty());
        // Submitting the same code again is turned away with a second, different toast.
        form.findViewById(R.id.button).performClick();
        waitFor(() -> "Энэ кодтой гэрээт бүртгэлтэй байна".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitNeedsThePlaceListsAndAReadablePicture() throws Exception {
        // NATIVE graphics mode makes bitmap decoding work on real bytes, which the
        // unreadable-picture check at the end depends on.
        main = openMain();
        // The backend is down while the form opens, so the place lists never load; it is back up
        // for the requests that follow.
        backend.stop();
        View form = select(main, R.id.signup).getView();
        backend = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ((EditText) form.findViewById(R.id.name_title)).setText("Түц");
        ((EditText) form.findViewById(R.id.phone_title)).setText("99887766");
        // With name and phone set but no place lists, submit stops at the location toast.
        form.findViewById(R.id.button).performClick();
        assertEquals("Та байршлаа сонгоно уу", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.imgBtn).performClick();
        // Chooser item 0 opens the gallery. The picked URI resolves to a cursor that reads null
        // for every column, and to a stream of three bytes that are not an image, so the form
        // reports that it cannot read the picture.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://photos.example/picked/5");
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return null; }
        });
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Зургийг уншиж чадсангүй", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitNeedsNameAndPhoneAndOperatorCodesFollowTheChosenBoxes() throws Exception {
        View form = signUp();
        // Checks run in order, name before phone, so each submit shows the first missing field's
        // toast.
        form.findViewById(R.id.button).performClick();
        assertEquals("Та нэрээ оруулна уу", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name_title)).setText("Түц");
        form.findViewById(R.id.button).performClick();
        assertEquals("Та утсаа оруулна уу", ShadowToast.getTextOfLatestToast());
        // After a refused submit, the progress bar must be hidden.
        settle();
        assertEquals(View.GONE, form.findViewById(R.id.progress_bar).getVisibility());
        ((EditText) form.findViewById(R.id.phone_title)).setText("99887766");
        // Each case lists boxes to check and the competitors JSON expected. Codes always come out
        // as unitel 640, mobikom 639, gmobile 641 in that order, whatever the case order; for
        // example, all three give ["640","639","641"].
        String[][] cases = {{"mobikom", "[\"639\"]"}, {"unitel", "[\"640\"]"}, {"gmobile", "[\"641\"]"},
                {"mobikom unitel", "[\"640\",\"639\"]"}, {"unitel gmobile", "[\"640\",\"641\"]"},
                {"mobikom unitel gmobile", "[\"640\",\"639\",\"641\"]"}};
        for (String[] c : cases) {
            // A box is checked when its resource entry name appears in the case string, so the
            // case words must match the ids.
            for (int box : new int[]{R.id.mobikom, R.id.unitel, R.id.gmobile}) {
                ((CheckBox) form.findViewById(box)).setChecked(c[0].contains(main.getResources().getResourceEntryName(box)));
            }
            ((EditText) form.findViewById(R.id.register_title)).setText(c[0]);
            form.findViewById(R.id.button).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Гэрээт бүртгэгдлээ"));
            // The toast ends with ": " and the stored entry's code, which is used to read back
            // what the server got. Resetting the toast keeps the next case's wait from matching
            // this one.
            String toast = ShadowToast.getTextOfLatestToast();
            ShadowToast.reset();
            // The case string is the failure message, so a failed assertion names the box set that
            // went wrong.
            assertEquals(c[0], c[1], backend.signUpForm(toast.substring(toast.indexOf(": ") + 2)).getString("competitors"));
        }
    }
}
