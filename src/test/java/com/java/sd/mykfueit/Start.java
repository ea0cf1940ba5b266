/*
 * Robolectric runs Login and Main against a local port-80 listener, with native graphics so each
 * screen can be drawn. start() polls until Login starts another activity, then builds Main from
 * that intent. show() settles each screen, prints its texts through print(), and writes the PNG.
 */
package com.java.sd.mykfueit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its Robolectric host (README): the launcher Login, online, on to Main's
 * sign-in screen. Prints the texts each screen shows and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The host's part: "online" is a listener where the hosts file puts www.google.com.
        try (ServerSocket internet = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
            // setup() takes the activity through create, start and resume.
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            show(login, "login");
            Intent next = null;
            // Each pass runs the main looper's queued work, checks for a started intent, then
            // sleeps 20 ms of real time so work off the main thread can finish; the loop gives up
            // after 20 seconds.
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(login).getNextStartedActivity();
            }
            if (next == null)
                throw new AssertionError("Login opened no screen");
            // Main is built from Login's own intent, so it gets whatever extras Login put in it.
            show(Robolectric.buildActivity(Main.class, next).setup().get(), "main");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Queued work such as layout runs first, so the texts and size read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen);
        // createBitmap throws if the width or height is zero, so the decor view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getAbsolutePath());
    }

    /**
     * Walks depth first; an invisible or gone view hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; a missing hint becomes "null", which the next
            // check drops, along with any text that reads "null".
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.equals("null"))
                System.out.println("   " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
