/*
 * Follows the app's start from its launcher intent, building each activity it starts, until none
 * are left, then reports the last activity built. Each activity is set up and the main looper
 * idled so the starts it requests are recorded. These are drained, put back into the order they
 * were made, and queued behind those still pending. The final screen's visible texts are printed
 * by a depth-first walk, and its decor view is drawn with native graphics into a bitmap saved as
 * PNG.
 */
package com.jalmetix.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app under Robolectric the way Android does: the manifest's launcher activity, then
 * each activity it starts. Prints the activity it ends on with its visible texts and draws that
 * screen to target/start.png. Not a test: run it through its main method (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // before start() runs.
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on failure, so a script can tell the two apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Deque<Intent> pending = new ArrayDeque<>();
        Activity top = null;
        while (intent != null) {
            // The class named by each intent must be an Activity; the intent is passed on so the
            // activity sees its extras.
            top = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Idling runs the work the activity posted while starting, which may start further
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands back the newest start first; they are opened in the order started.
            Deque<Intent> started = new ArrayDeque<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // push puts each at the front, turning Robolectric's newest-first order back into
                // the order started.
                started.push(next);
            }
            // New starts go behind intents already pending, so activities open breadth-first.
            pending.addAll(started);
            // poll returns null once nothing is pending, which ends the loop with top holding the
            // last activity built.
            intent = pending.poll();
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = top.getWindow().getDecorView();
        System.out.println("Activity: " + top.getClass().getName());
        printTexts(root);

        // Sized to the laid-out decor view; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    public static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
