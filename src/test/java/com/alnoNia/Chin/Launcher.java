/*
 * Drives the app interactively under Robolectric. `main` runs `run` through `JUnitCore`, so the
 * Robolectric runner builds the Android environment before any app code runs. `run` launches
 * `MainActivity`, then loops over lines from standard input, sending each command to the top
 * activity on `screens` or to its game surface. After each command it calls `show`, which opens
 * activities that were started and drops finished ones from `screens`. `show` then prints the top
 * screen's views, the engine state when it matches that screen, and any new toast or dialog.
 */
package com.alnoNia.Chin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app in its host, Robolectric: MainActivity from the launcher intent, then every screen
 * that the app opens, each game surface sized 720x1280 as a phone would. It prints what is on
 * screen, then takes one command a line from standard input:
 * tap TEXT | click ID | type ID TEXT | back | down X Y | move X Y | up | wait MS | show | quit.
 * Not a test: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Open activities, newest on top; commands always go to the top one. `show` never pops the
     * last entry, so `peek` in `run` always has a screen.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Number of toasts already printed; `show` prints only when the shadow's running total passes
     * it, so each toast is reported once.
     */
    private int toasts = 0;
    /**
     * Last dialog printed, so a dialog still showing is not printed again on every later command.
     */
    private AlertDialog dialog;

    public static void main(String[] args) {
        // `Request.method` runs only `run`, through the runner named by `@RunWith`; that runner is
        // what sets up the application and resources the loop uses.
        Result r = new JUnitCore().run(Request.method(Launcher.class, "run"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        screens.push(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        Thread.sleep(2000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Input ends at end of stream or at "quit"; blank or unknown lines fall to `default` and
        // only reprint the screen.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // A limit of 3 keeps the text of "type ID TEXT" whole, e.g. "type tbIp hello there"
            // gives ["type", "tbIp", "hello there"].
            String[] w = line.trim().split(" ", 3);
            Activity top = screens.peek();
            // The surface is looked up under either game id and is used only by `down`, `move` and
            // `up`.
            View surface = top.findViewById(R.id.gamesurface) != null ? top.findViewById(R.id.gamesurface)
                    : top.findViewById(R.id.gamesurfacetp);
            switch (w[0]) {
                // Drops the 4 characters "tap " so that text with spaces survives, e.g. "tap Crear
                // partida" taps "Crear partida".
                case "tap": Screen.tap(top, line.trim().substring(4)); break;
                case "click": top.findViewById(id(w[1])).performClick(); break;
                // With no text given, the field is cleared.
                case "type": ((EditText) top.findViewById(id(w[1]))).setText(w.length > 2 ? w[2] : ""); break;
                case "back": top.onBackPressed(); break;
                case "down": surface.onTouchEvent(Screen.event(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]))); break;
                case "move": surface.onTouchEvent(Screen.event(MotionEvent.ACTION_MOVE, f(w[1]), f(w[2]))); break;
                // A release carries no position, so it is sent at (0, 0).
                case "up": surface.onTouchEvent(Screen.event(MotionEvent.ACTION_UP, 0, 0)); break;
                case "wait": Thread.sleep(Long.parseLong(w[1])); break;
                default: break;
            }
            // Short pause so the app can act on the command before the screen is read.
            Thread.sleep(200);
            show();
        }
        System.out.flush();
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private static int id(String name) {
        // Resolves an id by its resource name in the app package; `getIdentifier` returns 0 for an
        // unknown name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.alnoNia.Chin");
    }

    /** Follows the screens the app opened or closed, then prints the top one. */
    private void show() {
        // Runs pending main-thread work first, so that activities started by the last command are
        // already recorded.
        Screen.idle();
        Intent next;
        // `getNextStartedActivity` removes each intent as it returns it, so each started screen is
        // opened once, in start order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component names no class here, so it is printed rather than
            // opened.
            if (next.getComponent() == null) {
                System.out.println("[sent to another app] " + next);
                continue;
            }
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Host.open(c, next));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Idles after each open so that screens started by the new screen's own startup are
            // caught by this same loop.
            Screen.idle();
        }
        // Pops finished screens from the top but keeps the bottom one, which is then printed with
        // "(closed)".
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Host.close(screens.pop());
        }
        Activity top = screens.peek();
        System.out.println("=== " + top.getClass().getSimpleName()
                + (top.getIntent().hasExtra("stage") ? " stage " + top.getIntent().getStringExtra("stage") : "")
                + (top.isFinishing() ? " (closed)" : ""));
        print(top.getWindow().getDecorView(), "  ");
        GameEngine e = SGI.gameEngine;
        // The engine is printed only for the game screen whose "stage" extra matches it; with no
        // extra, `equals(null)` is false.
        if (e != null && top instanceof GameActivity && e.stage.equals(top.getIntent().getStringExtra("stage"))) {
            System.out.println("  engine mode " + e.mode + ", level " + e.getLevelSeted()
                    + ", hand " + name(e.card1) + " " + name(e.card2) + " " + name(e.card3) + " " + name(e.card4)
                    + ", centre " + name(e.cardCI) + " " + name(e.cardCD)
                    + ", top hand " + name(e.cardE1) + " " + name(e.cardE2) + " " + name(e.cardE3) + " " + name(e.cardE4)
                    + ", decks " + e.miMazo.size() + "/" + e.suMazo.size()
                    + (e.win ? ", won" : "") + (e.lose ? ", lost" : ""));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d != dialog && d.isShowing()) {
            dialog = d;
            System.out.println("  [dialog] " + shadowOf(d).getMessage());
        }
    }

    private static String name(Cards c) {
        // An empty slot prints "-", palo "nada" prints "tapa", and otherwise num 7 with palo "c"
        // prints "card_7_c".
        return c == null ? "-" : c.getPalo().equals("nada") ? "tapa" : "card_" + c.getNum() + "_" + c.getPalo();
    }

    private static void print(View v, String pad) {
        // A view that is not visible is skipped along with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids from the app package (top byte 0x7f) are named; framework ids and views with no
        // id print an empty name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        // `EditText` is tested before `TextView` because it is a subclass of it.
        if (v instanceof EditText) {
            System.out.println(pad + "[field " + id + "] " + ((EditText) v).getText());
        } else if (v instanceof TextView) {
            System.out.println(pad + "[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        } else if (v instanceof ImageView) {
            System.out.println(pad + "[image " + id + "] " + v.getContentDescription());
        } else if (!(v instanceof ViewGroup)) {
            System.out.println(pad + "[" + v.getClass().getSimpleName() + " " + id + "]");
        }
        // Groups print no line of their own, and children keep the same padding, so the listing is
        // flat.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), pad);
        }
    }
}
