/*
 * Tests the settings, stats and how-to screens, reached from MainActivity as a user would and
 * driven by Screen.tapWhenReady on buttons the screens keep in fields. settings(nivel) seeds the
 * unlocked level, opens the settings through the main menu's how-to button and waits until the
 * background is built. Stats tests insert level rows straight into the database, open the stats
 * screen and read its text by drawing StatsMan onto a Canvas that records each drawText call.
 * Opened screens are collected and closed after each test, together with SGI.cpu.
 */
package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings, stats and how-to screens, driven by taps on their drawn buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Kept so the background test can start a game from the same main menu afterwards.
     */
    private MainActivity main;
    /**
     * Set by openStats and drawn by shown().
     */
    private StatsMan stats;

    @Before
    public void reset() {
        Host.reset();
    }

    @After
    public void close() {
        // SGI.cpu is static, so it is stopped apart from the screens.
        for (Activity a : opened) Host.close(a);
        if (SGI.cpu != null) SGI.cpu.parar();
    }

    /** The main menu's how-to button, which opens the settings screen, with this level unlocked. */
    private GameActivity settings(int nivel) {
        // nivel is the highest unlocked level, which decides the backgrounds and the card the
        // settings offer.
        prefs.edit().putInt("nivel", nivel).putString("tuts", "Pandorum").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ComoJugarMain).performClick();
        GameActivity s = open(GameActivity.class, Screen.next(main));
        // Tests read SGI.fondo, so they wait until the background exists.
        Screen.waitFor("settings built", () -> SGI.makedBackground);
        return s;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Host.open(screen, intent);
        opened.add(a);
        return a;
    }

    private static Object background() {
        // The background's number, read from its private "posicion" field.
        return Host.field(SGI.fondo, "posicion");
    }

    @Test
    public void arrowsStepThroughTheUnlockedBackgroundsAndOkKeepsOneForTheNextGame() {
        GameActivity s = settings(8); // levels 8 to 14 unlock backgrounds 1 and 2
        Opciones o = SGI.opciones;
        Object first = SGI.fondo;
        Screen.tapWhenReady(s, o, "backI"); // none before the first
        Screen.tapWhenReady(s, o, "backD");
        // Moving right replaces SGI.fondo with a new object at number 2, and Opciones' posi
        // follows it.
        Screen.waitFor("background 2", () -> SGI.fondo != first && background().equals(2));
        assertEquals(2, Host.field(o, "posi"));
        Screen.tapWhenReady(s, o, "backD");
        // With level 8, background 3 is shown locked: lock appears and ok is removed, so it can't
        // be chosen.
        Screen.waitFor("background 3, locked", () -> Host.field(o, "lock") != null);
        assertEquals(3, background());
        assertNull(Host.field(o, "ok"));
        Screen.tapWhenReady(s, o, "backI");
        Screen.waitFor("background 2 again", () -> Host.field(o, "ok") != null);
        assertNull(Host.field(o, "lock"));

        // ok saves fondo 2 and closes the settings; the next Pandorum game must start on that
        // background.
        Screen.tapWhenReady(s, o, "ok");
        Screen.waitFor("settings closed", s::isFinishing);
        assertEquals(2, prefs.getInt("fondo", 1));
        main.onClickPandorum(null);
        open(GameActivity.class, Screen.next(main));
        assertEquals(2, background());
    }

    @Test
    public void theFaceButtonSharesTheCardOfTheHighestUnlockedLevel() {
        GameActivity s = settings(14);
        Screen.tapWhenReady(s, SGI.opciones, "face");
        Intent chooser = Screen.next(s);
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the card image path for the highest unlocked level, 14 here.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/cartas/card_a_d.png"));
    }

    @Test
    public void infoOpensTheHowToWhoseButtonsStartTheTutorialAndTheSettingsAndBackLeaves() {
        GameActivity s = settings(1);
        Screen.tapWhenReady(s, SGI.opciones, "info");
        HowtoActivity howto = open(HowtoActivity.class, Screen.next(s));

        Screen.tap(howto, "Tutorial");
        // The tutorial button starts a game with stage "false", the value the first Pandorum
        // launch uses for the tutorial.
        assertEquals("false", shadowOf(howto).getNextStartedActivity().getStringExtra("stage"));
        Screen.tap(howto, "Opciones");
        GameActivity again = open(GameActivity.class, shadowOf(howto).getNextStartedActivity());
        assertEquals("settings", again.getIntent().getStringExtra("stage"));
        // Back on the settings reached from the how-to only finishes that screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        howto.onBackPressed();
        assertTrue(howto.isFinishing());
    }

    /** A levels row as the game leaves it after playing that level. */
    private void level(DatabaseHandler db, int id, int opened, int won, int lost, int combo, int made, int received) {
        // opened, winned and losed are stored as strings and the other counters as numbers, as the
        // game leaves them.
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("opened", "" + opened);
        v.put("winned", "" + won);
        v.put("losed", "" + lost);
        v.put("bigcombos", combo);
        v.put("mygrism", made);
        v.put("hisgrism", received);
        db.getWritableDatabase().insert("levels", null, v);
    }

    /** The texts the stats screen draws. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // The subclass records every drawText string instead of drawing it; the bitmap only gives
        // the canvas its screen size.
        stats.draw(new Canvas(Bitmap.createBitmap(Host.W, Host.H, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }
        });
        return shown;
    }

    /** Levels 1 to 3 played, then the settings' stats button. */
    private GameActivity openStats() {
        GameActivity s = settings(3);
        DatabaseHandler db = new DatabaseHandler(ctx);
        // Totals the stats should show: won 1+1+0=2, lost 1+0+0=1, opened 3+2+1=6 so abandons
        // 6-2-1=3, biggest combo max(4,7,2)=7, grism made 2+1+0=3, received 1+3+0=4.
        level(db, 1, 3, 1, 1, 4, 2, 1);
        level(db, 2, 2, 1, 0, 7, 1, 3);
        level(db, 3, 1, 0, 0, 2, 0, 0);
        Screen.tapWhenReady(s, SGI.opciones, "stats");
        // Built with Robolectric directly and then added to opened so it is still closed after the
        // test.
        GameActivity st = Robolectric.buildActivity(GameActivity.class, Screen.next(s)).setup().get();
        opened.add(st);
        stats = (StatsMan) Host.field(st.findViewById(R.id.gamesurface), "stats");
        // As on a phone, the surface gets its size after the screen has read its numbers.
        Screen.waitFor("numbers read", () -> (int) Host.field(stats, "grismR") == 4);
        // Gives the surface its size only after the numbers are read.
        Host.size(st);
        return st;
    }

    @Test
    public void statsShowTheTotalsOfTheLevelsPlayedAndBackCloses() {
        GameActivity st = openStats();
        List<String> shown = shown();
        assertTrue(shown.contains("Ganados:  2"));
        assertTrue(shown.contains("Perdidos:  1"));
        assertTrue(shown.contains("Abandonos:  3"));
        assertTrue(shown.contains("Mayor combo:  7"));
        assertTrue(shown.contains("Grism hechos:  3"));
        assertTrue(shown.contains("Grism recibidos:  4"));
        st.onBackPressed();
        assertTrue(st.isFinishing());
    }

    @Test
    public void statsTrashAsksAndCancelReturnsAndTheStatsButtonOpensThisUsersPage() {
        String email = "ana@chin.example";
        // The account lets the serverStats page carry this user's email and key.
        shadowOf(AccountManager.get(ctx)).addAccount(new Account(email, "com.google"));
        GameActivity st = openStats();
        Screen.tapWhenReady(st, stats, "trash");
        // The trash button swaps the totals for a confirm prompt; cancel must bring the totals
        // back.
        Screen.waitFor("delete prompt", () -> shown().contains("Borrar todos los datos?"));
        Screen.tapWhenReady(st, stats, "cancel");
        Screen.waitFor("totals again", () -> shown().contains("Ganados:  2"));

        Screen.tapWhenReady(st, stats, "serverStats");
        Intent view = Screen.next(st);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri page = view.getData();
        assertEquals(email, page.getQueryParameter("user"));
        // keysvn must be the md5 of the email as SGI computes it.
        assertEquals(SGI.md5(email), page.getQueryParameter("keysvn"));
        assertNotNull(page.getHost());
    }
}
