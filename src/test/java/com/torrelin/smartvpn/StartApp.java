/*
 * Drives the app screen by screen. start() keeps three things between rounds: the intent to open
 * next, the screen on display, and, when that screen asked for a result, the caller and its
 * request. Each round either builds the next activity or hands a finished screen's result back to
 * its caller. Then runLooper advances app time and show prints and pictures the screen, using
 * texts. The intents that screen started decide the following round.
 */
package com.torrelin.smartvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app as a phone would (README: mvn -q test -Dtest=StartApp): the stub server, the manifest's
 * Application and launcher activity, then each activity that gets started, in turn. Prints each screen's class
 * and visible texts and writes a PNG of each to target/screens/. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Upper bound on rounds, so screens that keep starting each other cannot loop forever;
     * reaching it ends the run without a message.
     */
    private static final int SCREENS = 20;
    /**
     * App time given to each screen; runLooper turns 6 seconds into 60 steps of 100 ms, with about
     * 1.8 s of real sleep.
     */
    private static final int SECONDS_PER_SCREEN = 6;

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Made up front because show writes each PNG into this folder with a plain
        // FileOutputStream.
        new File("target/screens").mkdirs();

        // Null when the package has no launcher activity; the first round then falls to the else
        // branch and stops.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // caller and forResult are set together when a screen starts another for a result, and
        // cleared together once the result is delivered.
        Activity caller = null;
        ShadowActivity.IntentForResult forResult = null;
        Activity current = null;
        for (int screen = 1; screen <= SCREENS; screen++) {
            // Intents with no component that no activity resolves, such as a share or store link,
            // are logged as leaving the app and replaced by the next started intent.
            while (next != null && next.getComponent() == null && next.resolveActivity(app.getPackageManager()) == null) {
                System.out.println("\n[" + screen + "] outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                // An implicit intent that does resolve gets its component filled in so the class
                // name below can be read.
                if (next.getComponent() == null) next.setComponent(next.resolveActivity(app.getPackageManager()));
                String name = next.getComponent().getClassName();
                Class<?> cls;
                try {
                    cls = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    System.out.println("\n[" + screen + "] " + name + ": not in the build yet, the start stops here");
                    return;
                }
                System.out.println("\n[" + screen + "] " + name + (forResult != null ? " (for result " + forResult.requestCode + ")" : ""));
                try {
                    // Built with the intent itself, so extras the previous screen put in reach the
                    // new activity.
                    current = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().visible().get();
                } catch (RuntimeException e) {
                    System.out.println("  crashed while starting: " + e);
                    e.printStackTrace(System.out);
                    return;
                }
            } else if (caller != null && current.isFinishing()) {
                // The screen that was started for a result has finished: its result goes back to the caller.
                ShadowActivity done = shadowOf(current);
                // Reached when nothing new was started but the screen opened for a result is
                // finishing.
                System.out.println("\n[" + screen + "] back to " + caller.getClass().getName() + " with result " + done.getResultCode());
                current = caller;
                caller = null;
                try {
                    // receiveResult looks up the caller's recorded start by forResult.intent to
                    // give onActivityResult the matching request code.
                    shadowOf(current).receiveResult(forResult.intent, done.getResultCode(), done.getResultIntent());
                } catch (RuntimeException e) {
                    System.out.println("  crashed: " + e);
                    e.printStackTrace(System.out);
                }
                forResult = null;
            } else {
                System.out.println("\nNo further screen was started.");
                return;
            }
            try {
                // A crash in posted work is logged but the screen is still shown, capturing its
                // state at the crash.
                runLooper(SECONDS_PER_SCREEN);
            } catch (RuntimeException e) {
                System.out.println("  crashed: " + e);
                e.printStackTrace(System.out);
            }
            show(current, screen);

            ShadowActivity shadow = shadowOf(current);
            // One intent is taken from the application's queue and one for-result record from the
            // screen; the record's intent is used only when the application's queue gave none, but
            // a record with a valid code always makes this screen the caller.
            next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // A negative request code is a plain start with no result expected, so only codes of
            // zero or more mark a caller.
            if (started != null && started.requestCode >= 0) {
                if (next == null) next = started.intent;
                caller = current;
                forResult = started;
            }
        }
    }

    /** Runs the main looper for the given seconds of app time, giving background threads real time too. */
    private static void runLooper(int seconds) throws InterruptedException {
        // Each step moves the main looper 100 ms and then sleeps 30 ms; for 6 seconds that is 60
        // steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * Prints the screen's visible texts and any showing dialog's, then lays the decor view out at
     * display size and saves it as a PNG.
     */
    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("  screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + ": " + texts(root));
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at full display size first gives the decor view a size to draw
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Round 3 showing an activity named Home gives target/screens/03-Home.png; %02d keeps
        // files in round order.
        String file = String.format("target/screens/%02d-%s.png", screen, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    /**
     * Collects texts depth-first in child order, keeping only shown TextViews, subclasses such as
     * buttons included, whose text is non-empty.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
