package com.alnoNia.Chin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What a user does on the screen, for the tests. */
final class Screen {
    private Screen() {
    }

    static View withText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) fail("no view says " + text);
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void tap(Activity a, String text) {
        withText(a, text).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until the condition holds (real threads run meanwhile). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** The activity the screen asked to start, once its game thread has asked. */
    static Intent next(Activity from) {
        Screen.waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the screen has built the button and taken the last tap (it parks ult_x at 0), then taps it. */
    static void tapWhenReady(Activity a, Object screen, String button) {
        Screen.waitFor(button + " ready", () -> Host.field(screen, button) != null && (int) Host.field(screen, "ult_x") == 0);
        DrawObject b = (DrawObject) Host.field(screen, button);
        touch(a.findViewById(R.id.gamesurface), b.getX(), b.getY());
    }

    static void touch(View surface, float x, float y) {
        surface.dispatchTouchEvent(Screen.event(MotionEvent.ACTION_DOWN, x, y));
        surface.dispatchTouchEvent(Screen.event(MotionEvent.ACTION_UP, x, y));
    }
}
