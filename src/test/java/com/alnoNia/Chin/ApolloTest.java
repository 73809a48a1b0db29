package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Apollo: two players on one screen, finger 0 for the bottom hand and finger 1 for the top hand. */
@RunWith(RobolectricTestRunner.class)
public class ApolloTest {
    private static final float NONE = Float.NaN;
    private GameSurfaceTP surface;
    private long downTime;

    @Test
    public void bothPlayAtOnceTheTopHandWinsAndItsNamedDeckStartsANewApolloMatch() {
        SGI.textPaint = null; // Apollo is the first game screen opened
        SGI.stkPaint = null;
        Host.sign();
        GameActivity a = Robolectric.buildActivity(GameActivity.class, Host.stage(GameActivity.class, "Apollo"))
                .setup().get();
        GameEngine e = SGI.gameEngine;
        // To reach a win quickly the decks are cut short before the deal (public lists): the bottom
        // deck to eight fives (names repeat; the deal must leave it a card), so both centre cards are
        // fives, and the top deck to
        // the four cards of its hand, three sixes and a five, which can all be played out.
        e.miMazo.clear();
        for (String s : "c d h s c d h s".split(" ")) e.miMazo.add("card_5_" + s);
        e.cartas.clear();
        e.cartas.addAll(Arrays.asList("card_6_c", "card_6_d", "card_6_h", "card_5_c"));
        try {
            play(a, e);
        } finally {
            Host.close(a);
        }
    }

    private void play(GameActivity a, GameEngine e) {
        Host.size(a);
        assertNotNull(SGI.textPaint);
        assertNotNull(SGI.stkPaint);
        surface = a.findViewById(R.id.gamesurfacetp);
        AddPlayer p = e.player;
        Screen.waitFor("play", () -> e.mode == 2 && p.mode == 2);
        assertEquals(0, e.suMazo.size());

        // Both at once: finger 0 drags a bottom five, finger 1 a top six, both onto CD; the top
        // player lets go first (its six goes on the five), then the bottom one (its five on the six).
        Cards b = e.card1, t = six(e);
        touch(MotionEvent.ACTION_DOWN, b.getX(), b.getY(), NONE, NONE);
        Screen.waitFor("bottom card held", () -> e.cambiar == b);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), b.getX(), b.getY(), t.getX(), t.getY());
        Screen.waitFor("top card held", () -> p.cambiar == t);
        assertSame(b, e.cambiar);
        float cx = e.cardCD.getX(), cy = e.cardCD.getY();
        touch(MotionEvent.ACTION_MOVE, cx, cy, cx, cy);
        Screen.waitFor("both cards over CD", () -> t.getX() == (int) cx && b.getX() == (int) cx);
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), cx, cy, cx, cy);
        Screen.waitFor("top six played", () -> p.cambiar == null && "6".equals(e.cardCD.getNum()));
        touch(MotionEvent.ACTION_UP, cx, cy, NONE, NONE);
        Screen.waitFor("bottom five played", () -> e.cambiar == null && "5".equals(e.cardCD.getNum()));
        assertNull(e.card1);
        assertTrue(e.mazoCentro.containsAll(Arrays.asList(t.getNom_completo(), b.getNom_completo())));

        // The top player plays out its hand with finger 1 while finger 0 rests on the table; in the
        // last move finger 0 lifts first, so finger 1's release comes as the only pointer.
        float nx = Host.W / 2f, ny = Host.H * 0.3f;
        for (int left = 3; left > 0; left--) {
            Cards c = playable(e), pile = c.getNum().equals(e.cardCD.getNum()) ? e.cardCI : e.cardCD;
            float px = pile.getX(), py = pile.getY();
            touch(MotionEvent.ACTION_DOWN, nx, ny, NONE, NONE);
            touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), nx, ny, c.getX(), c.getY());
            Screen.waitFor("top card held", () -> p.cambiar == c);
            touch(MotionEvent.ACTION_MOVE, nx, ny, px, py);
            Screen.waitFor("top card over a pile", () -> c.getX() == (int) px);
            if (left > 1) {
                touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), nx, ny, px, py);
                Screen.waitFor("top card played", () -> p.cambiar == null);
                touch(MotionEvent.ACTION_UP, nx, ny, NONE, NONE);
                Screen.waitFor("finger 0 up", () -> e.pendingEvent == 0);
            } else {
                touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), nx, ny, px, py);
                Screen.waitFor("finger 0 up", () -> e.pendingEvent == 0);
                touch(MotionEvent.ACTION_UP, NONE, NONE, px, py);
            }
            Screen.waitFor("top card played", () -> p.cambiar == null && pile.getNum().equals(c.getNum()));
        }
        Screen.waitFor("top hand wins", () -> e.ganaste);
        assertTrue(e.lose);
        assertTrue(e.smsAbajo.contains("Toca tu mazo"));

        // The named deck (the bottom one) starts a new Apollo match in place of this one.
        touch(MotionEvent.ACTION_DOWN, e.mazo.getX(), e.mazo.getY(), NONE, NONE);
        Screen.waitFor("restart", a::isFinishing);
        touch(MotionEvent.ACTION_UP, e.mazo.getX(), e.mazo.getY(), NONE, NONE);
        Intent next = shadowOf(a).getNextStartedActivity();
        Host.close(a);
        assertEquals("Apollo", next.getStringExtra("stage"));
        GameActivity again = Host.open(GameActivity.class, next);
        try {
            assertNotNull(again.findViewById(R.id.gamesurfacetp));
            assertNotSame(e, SGI.gameEngine);
            assertEquals("Apollo", SGI.gameEngine.stage);
            assertTrue(!SGI.gameEngine.ganaste && SGI.gameEngine.cardE1 != null && SGI.gameEngine.card1 != null);
        } finally {
            Host.close(again);
        }
    }

    @Test
    public void backLeavesApollo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        GameActivity a = Host.game("Apollo");
        try {
            a.onBackPressed();
            Screen.idle();
            assertTrue(a.isFinishing());
            Intent next = shadowOf(main).getNextStartedActivity(); // the only activity started
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNotEquals("Apollo", next.getStringExtra("stage"));
        } finally {
            Host.close(a);
        }
    }

    private static Cards six(GameEngine e) {
        for (Cards c : new Cards[] {e.cardE1, e.cardE2, e.cardE3, e.cardE4}) if ("6".equals(c.getNum())) return c;
        throw new AssertionError("no six in the top hand");
    }

    /** A top card that fits a centre card (fives and sixes only: one whose rank differs). */
    private static Cards playable(GameEngine e) {
        for (Cards c : new Cards[] {e.cardE1, e.cardE2, e.cardE3, e.cardE4})
            if (c != null && !(c.getNum().equals(e.cardCD.getNum()) && c.getNum().equals(e.cardCI.getNum()))) return c;
        throw new AssertionError("no top card fits");
    }

    private static int pointer(int action, int index) {
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Sends one event with finger 0 at (x0, y0) and finger 1 at (x1, y1); NaN leaves a finger out. */
    private void touch(int action, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        float[][] at = {{x0, y0}, {x1, y1}};
        int n = 0;
        PointerProperties[] pp = new PointerProperties[2];
        PointerCoords[] pc = new PointerCoords[2];
        for (int id = 0; id < 2; id++) {
            if (Float.isNaN(at[id][0])) continue;
            pp[n] = new PointerProperties();
            pp[n].id = id;
            pp[n].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[n] = new PointerCoords();
            pc[n].x = at[id][0];
            pc[n].y = at[id][1];
            n++;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, now, action, n, Arrays.copyOf(pp, n), Arrays.copyOf(pc, n),
                0, 0, 1, 1, 0, 0, 0, 0);
        surface.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
