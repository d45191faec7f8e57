/*
 * Base class for the Robolectric tests. Before each test it starts a BackendServer on its default
 * port and hooks counters into the app's Volley queue and into Robolectric's AsyncTask executor.
 * After each test it waits for that work to finish and stops the server. The helpers drive the UI
 * as a user would: logging in, opening a drawer item, laying out and tapping list rows. They wait
 * through waitFor and settle, which keep idling the main looper until the counted work is done.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.lorlezo.bolorhuu.bdealler.cache.MySingleton;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: a fresh backend stand-in for each test, on the port the test resources point
 * the app at, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Started fresh in startBackend and stopped in stopBackend.
     */
    protected BackendServer backend;
    /** The main screen that open last opened. */
    protected MainActivity main;
    /** The app's Volley requests queued and not yet finished. */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * Counts up when a request is queued and down when it finishes, so the count is zero only when
     * every request queued since the listener was added has finished.
     */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
    };
    /** The app's AsyncTasks started and not yet done, run one at a time as AsyncTask does. */
    private static final AtomicInteger tasks = new AtomicInteger();
    /**
     * A single daemon thread runs the tasks in order and does not keep the JVM alive after the
     * tests.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    @Before
    public void startBackend() throws Exception {
        // Every test binds the same port, which works only because stopBackend stopped the
        // previous test's server.
        backend = new BackendServer(BackendServer.DEFAULT_PORT).start();
        // The queue is the process-wide one from MySingleton, so the listener sees every request
        // the app adds through it; stopBackend removes it again so listeners do not pile up across
        // tests.
        MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener(counter);
        // Sends each AsyncTask to the single background thread and counts it while it runs. The
        // count drops in finally, so a task that throws still releases settle.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            tasks.incrementAndGet();
            background.execute(() -> {
                try {
                    command.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopBackend() throws InterruptedException {
        try {
            // Settling first lets late replies arrive while the server is still up. The finally
            // still detaches the listener and stops the server if settling times out.
            settle();
        } finally {
            MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().removeRequestEventListener(counter);
            backend.stop();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time; once it passes, the assertion fails the
        // test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs work posted to the main looper, such as Volley deliveries and AsyncTask
            // results, which is what lets the condition change; the sleep gives the background
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's requests and background tasks are done and their results shown. */
    protected static void settle() throws InterruptedException {
        // Idling first lets posted work queue its requests before the counters are read, so counts
        // that are zero for a moment do not end the wait too early.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> pending.get() == 0 && tasks.get() == 0);
    }

    /** Lays the list out in a window 480 by 300 pixels, so its first rows are there to read and tap. */
    protected static <T extends View> T layOut(T list) {
        return layOut(list, 300);
    }

    /** Lays the list out in a window 480 pixels wide and the given height. */
    protected static <T extends View> T layOut(T list, int height) {
        // EXACTLY specs force the given size whatever the view's layout params say, so the
        // RecyclerView creates only the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    /** Taps the list's row at the given index as a finger would. */
    protected static void tap(RecyclerView list, int index) {
        // The index counts laid-out children, not adapter positions, so it must name a row inside
        // the 300-pixel window.
        View row = layOut(list).getChildAt(index);
        long now = SystemClock.uptimeMillis();
        // Five pixels inside the row's top-left corner, so findChildViewUnder finds this row and
        // no other.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a single tap for GestureDetector
        // and so reach RecyclerTouchListener.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the tap posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the first seeded user and opens the main screen. */
    protected static MainActivity openMain() throws InterruptedException {
        // The phone and password of the first user seeded on the BackendServer.
        LoginActivity login = logIn("99112233", "bat123");
        // Waiting for the login screen to finish covers the login request's round trip.
        waitFor(login::isFinishing);
        // Takes the intent the login screen started, so it is not mistaken for a later one; the
        // main screen is built directly instead.
        shadowOf(login).getNextStartedActivity();
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Picks a drawer item, waits for the requests its screen sends as a user waits for the screen to
     * load, and returns the fragment it put in the main screen's frame.
     */
    protected static Fragment select(MainActivity main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Waits for the screen's first requests and for their results to be shown.
        settle();
        // frame is the main screen's container that each drawer item's fragment is placed in.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Logs in, opens a drawer item and returns its screen's view. */
    protected View open(int item) throws InterruptedException {
        // Kept in the field so tests can reach the activity after open returns.
        main = openMain();
        return select(main, item).getView();
    }

    /** Runs a real layout pass and asserts that it gave each of the views a width and a height. */
    protected static void assertShown(View root, int... ids) {
        // Layout runs on the main looper, so idling first gives the views their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            View view = root.findViewById(id);
            // The failure message is the view's resource name, so a failure points at the view
            // that got no size.
            assertTrue(root.getResources().getResourceEntryName(id), view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** The text of the view's text view with the given id. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in through the login screen as the given seeded user. */
    protected static LoginActivity logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        // The click only sends the login request; callers wait for its reply themselves.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
