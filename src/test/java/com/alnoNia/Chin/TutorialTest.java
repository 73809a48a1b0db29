/*
 * Plays the first-launch tutorial to its end by sending touch events straight to
 * GameSurface.onTouchEvent. Tuts reacts on another thread, so tap() and drag() send a down, wait
 * until Tuts.state or the picked card changes, then send the rest. The loop picks the gesture each
 * step needs by its number until step 49, checking that every step advances; a final tap leaves
 * the tutorial, and the screen it starts must be the unlocked level in countdown mode.
 */
package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The tutorial that the first Pandorum launch opens, played by touch to its end. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final List<GameActivity> opened = new ArrayList<>();
    private GameSurface surface;
    private Tuts tuts;

    @Before
    public void reset() {
        Host.reset();
    }

    @After
    public void close() {
        for (GameActivity a : opened) Host.close(a);
        // The cpu thread belongs to the engine, which exists only once a level has started.
        if (SGI.gameEngine != null && SGI.gameEngine.cpu != null) SGI.gameEngine.cpu.parar();
    }

    private GameActivity openNext() {
        // Takes the intent the app asked to start, so each call consumes one request.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        GameActivity a = Host.open(GameActivity.class, i);
        opened.add(a);
        return a;
    }

    private void send(int action, float x, float y) {
        surface.onTouchEvent(Screen.event(action, x, y));
    }

    /** A tap that the tutorial answers by changing step. */
    private void tap(float x, float y) {
        // The step changes on the down, so the up is sent only after the change is seen.
        int from = tuts.state;
        send(MotionEvent.ACTION_DOWN, x, y);
        Screen.waitFor("step after " + from, () -> tuts.state != from);
        send(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(Cards c, Object target) {
        float x = ((GfxObject) target).x, y = ((GfxObject) target).y;
        int from = tuts.state;
        send(MotionEvent.ACTION_DOWN, c.getX(), c.getY());
        // cambiar holds the picked card; the move is sent only once the card is held.
        Screen.waitFor("picked in step " + from, () -> tuts.cambiar == c);
        send(MotionEvent.ACTION_MOVE, x, y);
        // The card's position is an int, so the target is compared truncated.
        Screen.waitFor("dragged in step " + from, () -> c.getX() == (int) x && c.getY() == (int) y);
        send(MotionEvent.ACTION_UP, x, y);
        Screen.waitFor("dropped in step " + from, () -> tuts.cambiar == null);
    }

    private Object field(String name) {
        return Host.field(tuts, name);
    }

    @Test
    public void firstLaunchTutorialStepsByTouchBackStepsBackAndItsEndStartsTheUnlockedLevel() {
        // nivel 3 is the level the end of the tutorial must start.
        PandorumTest.prefs().edit().putInt("nivel", 3).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickPandorum(null);
        // peek leaves the intent in place for openNext; stage "false" marks the tutorial.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("false", first.getStringExtra("stage"));
        GameActivity tutorial = openNext();
        surface = tutorial.findViewById(R.id.gamesurface);
        tuts = (Tuts) Host.field(surface, "tuts");
        // No engine exists while the tutorial runs.
        assertNull(SGI.gameEngine);
        float cx = Host.W / 2f, cy = Host.H / 2f;

        boolean wentBack = false;
        while (tuts.state < 49) {
            int s = tuts.state;
            if (s == 3 && !wentBack) { // Back inside the tutorial steps back
                wentBack = true;
                DrawObject back = (DrawObject) field("back");
                tap(back.x, back.y);
                // Back turns step 3 into 2; two centre taps then carry it forward past step 3
                // again.
                assertEquals(2, tuts.state);
                tap(cx, cy);
                tap(cx, cy);
            } else if (s == 11) {
                drag(tuts.card3, field("cardCI"));
                // Placing the card clears card3.
                assertNull(tuts.card3);
            } else if (s == 12) {
                drag(tuts.card2, field("cardCI"));
                drag(tuts.card1, field("cardCD"));
                // The step changes after both cards are placed, so it is awaited here.
                Screen.waitFor("step 13", () -> tuts.state == 13);
            } else if (s == 20 || s == 26 || s == 29) {
                // These steps advance by a tap on the deck.
                Cards deck = (Cards) field("mazo");
                tap(deck.getX(), deck.getY());
            } else if (s == 35 || s == 41) {
                // The hand of these steps is dealt after the step starts, so card1 is awaited.
                Screen.waitFor("hand of step " + s, () -> tuts.card1 != null);
                drag(tuts.card1, tuts.card2);
            } else if (s == 36 || s == 42) {
                drag(tuts.card3, tuts.card2);
            } else {
                tap(cx, cy);
            }
            // Each gesture must move the tutorial forward, or the loop would never end.
            assertTrue("step " + s + " went on", tuts.state > s);
        }

        tap(cx, cy);
        // The tap after step 49 finishes the tutorial screen, which asks for the level screen.
        Screen.waitFor("tutorial left", tutorial::isFinishing);
        Host.close(tutorial);
        GameActivity game = openNext();
        assertEquals("Pandorum", game.getIntent().getStringExtra("stage"));
        assertEquals(3, SGI.gameEngine.getLevelSeted());
        // The level opened after the tutorial starts in countdown mode.
        assertEquals(GameEngine.COUNTDOWN, SGI.gameEngine.mode);
    }
}
