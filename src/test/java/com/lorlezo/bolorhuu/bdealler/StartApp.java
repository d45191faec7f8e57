/*
 * Starts BackendServer, builds LoginActivity through its full lifecycle, prints the visible texts
 * of its window, and draws the decor view into an ARGB bitmap saved as PNG. Nothing is asserted,
 * so the run only reports what the screen holds. The backend is started before the activity is
 * built, because setup() runs the whole lifecycle at once.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: brings up the backend stand-in, opens the launcher activity under Robolectric
 * (the app's host here) pointed at it, prints the texts on its screen and saves a screenshot to
 * target/start/login.png. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_PORT).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port() + "/sps");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which follows the qualifiers in
        // @Config. That size is only known after setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/login.png");
        // The result of mkdirs is not checked, so if the folder cannot be made, the failure shows
        // up when the FileOutputStream is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        backend.stop();
    }

    /**
     * Walks the view tree depth-first in child order. Only a TextView's own visibility is checked,
     * not its parents'. Buttons and EditTexts are TextViews too, so an empty field prints its hint
     * in brackets.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
