package com.solvovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovex.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: maps the device paths the app reads
 * (/data/data/com.solvovex and /mnt/sdcard) onto this run's data and external directories, and
 * starts the app the way the launcher does.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /** Points the device paths at this run's directories, with the card mounted. Call before the app opens its database. */
    public static void map() {
        Context context = RuntimeEnvironment.getApplication();
        link("/data/data/com.solvovex", context.getDatabasePath("MmYearX.db").getParentFile().getParentFile());
        link("/mnt/sdcard", Environment.getExternalStorageDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void link(String device, File target) {
        try {
            Path path = Paths.get(device);
            Files.createDirectories(path.getParent());
            Files.createDirectories(target.toPath());
            Files.deleteIfExists(path);
            Files.createSymbolicLink(path, target.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot map " + device, e);
        }
    }

    /**
     * Launches WelcomeActivity as the launcher does, lets its database task and delayed post run,
     * and starts the activity it asks for. Returns that activity, created, started and resumed.
     */
    public static Activity start() throws InterruptedException {
        map();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("WelcomeActivity started nothing");
        }
        welcome.pause().stop().destroy();
        return startNext(next);
    }

    /** Creates, starts and resumes the activity that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A finger moving across the month grid from fromX to toX, after the swipe detector's 800 ms
     * guard against double swipes has passed.
     */
    public static void swipeMonth(Activity month, float fromX, float toX) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View grid = month.findViewById(R.id.m_MyGrid);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
