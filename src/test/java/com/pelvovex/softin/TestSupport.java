package com.pelvovex.softin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ActivityWorkerThread;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the video-site stand-in, waiting for the app's threads, screenshots. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startSite() throws Exception {
        videosite.VideoSite.start();
    }

    /** Runs the main looper until the condition holds (the app's worker threads post back to it). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Cancels the app's worker threads that still run (the main screen's delayed player start) and
     * waits for them, so that none posts into the next test.
     */
    public static void stopWorkers() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ActivityWorkerThread) {
                ((ActivityWorkerThread) thread).cancel();
                thread.join();
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
