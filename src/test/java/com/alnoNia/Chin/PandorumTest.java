package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Single-player jobs of issue 5 (Pandorum), played by touch on the game surface. */
@RunWith(RobolectricTestRunner.class)
public class PandorumTest {
    static final String[] RANKS = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k"};

    private final List<Activity> opened = new ArrayList<>();
    private GameActivity game;
    private MainActivity main;

    @Before
    public void reset() {
        Host.reset();
    }

    @After
    public void close() {
        for (Activity a : opened) Host.close(a);
        for (Activity a : opened) {
            GameSurface s = a.findViewById(R.id.gamesurface);
            Object e = s == null ? null : Host.field(s, "gameEngine");
            if (e != null && ((GameEngine) e).cpu != null) ((GameEngine) e).cpu.parar();
        }
    }

    // ---- the app as the menus open it ----

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
    }

    /** Main menu, then Pandorum as its button does; returns the game screen it opened. */
    GameActivity pandorum(int nivel) {
        prefs().edit().putInt("nivel", nivel).putString("tuts", "Pandorum").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickPandorum(null);
        return openNext();
    }

    GameActivity openNext() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a game screen was started", i);
        assertEquals(GameActivity.class.getName(), i.getComponent().getClassName());
        game = Host.open(GameActivity.class, i);
        opened.add(game);
        return game;
    }

    static GameEngine eng() {
        return SGI.gameEngine;
    }

    void send(int action, float x, float y) {
        GameSurface s = game.findViewById(R.id.gamesurface);
        s.onTouchEvent(Screen.event(action, x, y));
    }

    /** DOWN, wait until the engine has acted on it, then UP. */
    void tap(float x, float y, String what, java.util.function.BooleanSupplier done) {
        send(MotionEvent.ACTION_DOWN, x, y);
        Screen.waitFor(what, done);
        send(MotionEvent.ACTION_UP, x, y);
    }

    /** DOWN and UP at one point, for screens that act on the release. */
    void click(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Taps until the screen has taken it: a release sent before the engine has read the press can
     * be overwritten by the press's own handling, as a too-quick tap can on a phone.
     */
    void clickUntil(float x, float y, java.util.function.BooleanSupplier taken) {
        for (int i = 0; i < 50 && !taken.getAsBoolean(); i++) {
            click(x, y);
            long end = System.currentTimeMillis() + 300;
            while (System.currentTimeMillis() < end && !taken.getAsBoolean()) Screen.idle();
        }
        assertTrue("the tap was taken", taken.getAsBoolean());
    }

    /** Picks a hand card, drags it to (x, y) and lets it go, waiting on the engine at each step. */
    void drag(Cards c, float x, float y) {
        GameEngine e = eng();
        send(MotionEvent.ACTION_DOWN, c.getX(), c.getY());
        Screen.waitFor("card picked", () -> e.cambiar == c);
        send(MotionEvent.ACTION_MOVE, x, y);
        Screen.waitFor("card dragged", () -> c.getX() == (int) x && c.getY() == (int) y);
        send(MotionEvent.ACTION_UP, x, y);
        Screen.waitFor("card dropped", () -> e.cambiar == null && e.pendingEvent == 0);
    }

    void tapDeck() {
        GameEngine e = eng();
        tap(e.mazo.getX(), e.mazo.getY(), "deck tapped", () -> e.blok_x != 0);
        Screen.waitFor("deck released", () -> e.blok_x == 0 && e.pendingEvent == 0);
    }

    // ---- level picker geometry (PLAYING.md) ----

    float[] slot(int row, int col) {
        GameEngine e = eng();
        android.graphics.Bitmap b = e.getCartaSized("card_a_c");
        int w = b.getWidth(), h = b.getHeight();
        int rows = (int) ((float) Host.H / (h * 1.12f));
        float y = row * (float) (Host.H / (rows + 0.5));
        float c1 = Host.W / 2f - w / 2 - 3, c2 = Host.W / 2f + w / 2 + 3;
        float[] xs = {c1 - 3 - w, c1, c2, c2 + 3 + w};
        return new float[]{xs[col], y};
    }

    /** Taps a slot of the picker's current page (slot 0 is row 1 column 0). */
    void tapSlot(int slot) {
        float[] p = slot(slot / 4 + 1, slot % 4);
        GameEngine e = eng();
        tap(p[0], p[1], "picker took the tap", () -> e.ult_x == 0);
    }

    /** Taps the slot again when the engine read the press between its x and y (the tap is then lost). */
    void startLevel(int slot) {
        Screen.waitFor("countdown", () -> {
            if (eng().mode == GameEngine.DIBUJONIVELES) tapSlot(slot);
            return eng().mode == GameEngine.COUNTDOWN;
        });
    }

    static void waitPlay() {
        Screen.waitFor("play", () -> eng().mode == GameEngine.RUNNING && eng().cpu.isAlive());
    }

    /**
     * Stops the CPU's moves with its own pause switch, so that the centre cards the test sets stay
     * as set (the CPU plays at random times on its own thread). Called as play starts, while the
     * CPU still sleeps before its first turn.
     */
    static void holdCpu() {
        eng().cpu.setPausa(true);
    }

    // ---- cards ----

    static int rank(String num) {
        for (int i = 0; i < RANKS.length; i++) if (RANKS[i].equals(num)) return i;
        throw new AssertionError(num);
    }

    static String card(int rank, String suit) {
        return "card_" + RANKS[((rank % 13) + 13) % 13] + "_" + suit;
    }

    /** Puts the named card on the centre pile, as the CPU does when it plays there. */
    static void centreCD(String name) {
        eng().setCardCD(null, name);
    }

    static void centreCI(String name) {
        eng().setCardCI(null, name);
    }

    static HashMap<String, String> row(String level) {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getLevelById(level);
    }

    // ---- jobs ----

    Cards pickerCard(Object picker, int slot) {
        return (Cards) ((List<?>) Host.field(picker, "cards")).get(slot);
    }

    void turnPage(Object picker, int slot, int firstLevel) {
        Screen.waitFor("page turns allowed", () -> !((DibujoNiveles) picker).pauseBlock);
        tapSlot(slot);
        Screen.waitFor("page of level " + firstLevel, () -> pickerCard(picker, 1).index == firstLevel);
    }

    @Test
    public void pickerShowsUnlockedLevelsTurnsPagesAndStartsPlayAgainstTheCpu() {
        pandorum(20);
        assertEquals(GameEngine.DIBUJONIVELES, eng().mode);
        Object picker = Host.field(eng(), "dibujoNiveles");
        // It opens on the page of the unlocked level: 19 and 20 shown, 21 on is blank.
        assertEquals(19, pickerCard(picker, 1).index);
        assertEquals(0, pickerCard(picker, 2).estado); // SANO: level 20
        assertEquals(Cards.SINTOMAS, pickerCard(picker, 3).estado);
        tapSlot(3);
        assertEquals(GameEngine.DIBUJONIVELES, eng().mode);

        turnPage(picker, 0, 1);
        assertEquals(18, pickerCard(picker, 18).index);
        turnPage(picker, 19, 19);
        turnPage(picker, 0, 1);

        startLevel(2);
        assertEquals(2, eng().getLevelSeted());
        // The header as the frames draw it: the countdown centres its texts, then the running
        // level and time stay within the screen.
        List<float[]> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Host.W, Host.H, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float w = paint.measureText(text);
                Paint.Align a = paint.getTextAlign();
                float left = a == Paint.Align.CENTER ? x - w / 2 : a == Paint.Align.RIGHT ? x - w : x;
                texts.add(new float[]{left, left + w});
            }
        };
        eng().gameStatus.draw(canvas, Host.H, Host.W);
        waitPlay();
        Screen.waitFor("time running", () -> eng().gameStatus.getPassedLevelTime() > 0);
        texts.clear();
        eng().gameStatus.draw(canvas, Host.H, Host.W);
        assertEquals(2, texts.size());
        for (float[] t : texts) assertTrue(t[0] >= 0 && t[1] <= Host.W);
        CPU cpu = eng().cpu;
        Screen.waitFor("the CPU takes a turn on its own thread", () -> cpu.getTiempo() >= 2);
        assertEquals(GameEngine.RUNNING, eng().mode);
    }

    @Test
    public void playFitsGoesHomeRefillsStacksAndGrisms() {
        pandorum(1);
        startLevel(1);
        waitPlay();
        holdCpu();
        GameEngine e = eng();
        assertTrue(e.superposiciones);

        // A card one rank below the centre card plays there; its slot has no stack, so it empties.
        Cards played = e.card1;
        int r = rank(played.getNum());
        centreCD(card(r + 1, "c"));
        centreCI(card(r + 6, "c"));
        drag(played, e.cardCD.getX(), e.cardCD.getY());
        assertEquals(played.getNom_completo(), e.cardCD.getNom_completo());
        assertTrue(e.mazoCentro.contains(played.getNom_completo()));
        assertNull(e.card1);
        assertEquals(1, e.getCombo());

        // A card that does not fit goes home and leaves the centre as it was.
        Cards misfit = e.card2;
        centreCD(card(rank(misfit.getNum()), "c"));
        String cd = e.cardCD.getNom_completo();
        drag(misfit, e.cardCD.getX(), e.cardCD.getY());
        assertSame(misfit, e.card2);
        assertEquals(misfit.blok_x, misfit.getX(), 0);
        assertEquals(misfit.blok_y, misfit.getY(), 0);
        assertEquals(cd, e.cardCD.getNom_completo());

        // A deck tap with no grism and a gap in the hand refills the gap. The deck is cut to one
        // card (through the engine's public list) of card2's rank, to have something to stack.
        String twin = "card_" + misfit.getNum() + "_" + ("c".equals(misfit.getPalo()) ? "d" : "c");
        e.miMazo.clear();
        e.miMazo.add(twin);
        centreCI(card(rank(misfit.getNum()) + 6, "c"));
        tapDeck();
        assertNotNull(e.card1);
        assertEquals(twin, e.card1.getNom_completo());
        assertEquals(0, e.miMazo.size());

        // Stacking: the twin onto card2 (same rank, level 1 allows superposiciones).
        Cards top = e.card1;
        drag(top, misfit.getX(), misfit.getY());
        assertSame(top, e.card2);
        assertEquals(1, e.abajo2.size());
        assertSame(misfit, e.abajo2.get(0));
        assertNull(e.card1);

        // Grism: equal ranks in the centre; the deck tap hands the pile to the CPU.
        centreCI(card(4, "c"));
        centreCD(card(4, "d"));
        int pile = e.mazoCentro.size();
        int cpuCards = e.cpu.getTam();
        tapDeck();
        assertEquals(1, e.getMyGrism());
        assertEquals(cpuCards + pile - 2, e.cpu.getTam()); // took the pile, dealt CI and CD from it
        assertEquals(2, e.mazoCentro.size());
    }

    @Test
    public void winningStoresProgressAndTheNextTapGoesToTheNextLevel() {
        pandorum(1);
        // Into the arcade screen and Back out of it, then a normal level (gap 5).
        tapSlot(0);
        Screen.waitFor("arcade", () -> eng().mode == GameEngine.ARCADE);
        game.onBackPressed();
        assertEquals(GameEngine.DIBUJONIVELES, eng().mode);

        startLevel(1);
        GameEngine e = eng();
        e.miMazo.clear(); // shortened deck: only the hand is left to play
        waitPlay();
        holdCpu();
        for (int slot = 1; slot <= 4; slot++) {
            Cards c = slot == 1 ? e.card1 : slot == 2 ? e.card2 : slot == 3 ? e.card3 : e.card4;
            centreCD(card(rank(c.getNum()) - 1, "c"));
            drag(c, e.cardCD.getX(), e.cardCD.getY());
        }
        // win is set first; the records follow on the same frame, the stored level last.
        Screen.waitFor("win stored as nivel 2", () -> e.win && prefs().getInt("nivel", 1) == 2);
        assertFalse(e.lose);
        HashMap<String, String> row = row("1");
        assertEquals("1", row.get("opened"));
        assertEquals("1", row.get("winned"));
        assertEquals("0", row.get("losed"));
        assertEquals(String.valueOf(e.getCombo()), row.get("combos"));

        GameActivity won = game;
        clickUntil(Host.W / 2f, Host.H * 0.3f, won::isFinishing);
        Host.close(won);
        openNext();
        assertNotSame(e, eng());
        assertEquals(2, eng().getLevelSeted());
        assertEquals(GameEngine.COUNTDOWN, eng().mode);
    }

    @Test
    public void losingIsRecordedAndThePauseScreenReplaysTheLevel() {
        pandorum(6);
        startLevel(6); // CPU at 1250 ms a move
        GameEngine e = eng();
        e.cartas.clear(); // the CPU's deck, shortened: only its hand is left to play
        waitPlay();
        CPU cpu = e.cpu;
        // The test only keeps a centre card that one of the CPU's cards fits; the CPU plays it.
        Screen.waitFor("CPU empties its hand", () -> {
            if (e.lose) return true;
            for (String f : new String[]{"card1", "card2", "card3", "card4"}) {
                Cards c = (Cards) Host.field(cpu, f);
                if (c == null) continue;
                int d = Math.abs(rank(c.getNum()) - rank(e.cardCD.getNum()));
                if (d != 1 && d != 12) centreCD(card(rank(c.getNum()) + 1, "c"));
                break;
            }
            return false;
        });
        Screen.waitFor("loss", () -> e.mode == GameEngine.PAUSA);
        Screen.waitFor("the CPU's loss toast", () -> ShadowToast.showedToast("Perdiste"));
        assertTrue(e.lose);
        assertFalse(e.win);
        assertEquals(6, prefs().getInt("nivel", 1));
        assertEquals("1", row("6").get("losed"));
        assertEquals("0", row("6").get("winned"));

        GameActivity lost = game;
        clickUntil(Host.W / 2f, Host.H / 2f, lost::isFinishing);
        Host.close(lost);
        openNext();
        assertEquals(6, eng().getLevelSeted());
        assertEquals(GameEngine.COUNTDOWN, eng().mode);
    }

    @Test
    public void backPausesAndBackAgainResumes() {
        pandorum(1);
        startLevel(1);
        waitPlay();
        GameEngine e = eng();
        game.onBackPressed();
        assertEquals(GameEngine.PAUSA, e.mode);
        assertNotNull(e.pausa);
        assertNotNull(e.backLevels);
        assertNotNull(e.pauseOptions);
        assertEquals(true, Host.field(e.cpu, "pause"));
        game.onBackPressed();
        assertEquals(GameEngine.RUNNING, e.mode);
        assertEquals(false, Host.field(e.cpu, "pause"));

        // The screen going off pauses too (ScreenReceiver).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screen.idle();
        assertEquals(GameEngine.PAUSA, e.mode);
    }

    @Test
    public void theSettingsNoteFromThePauseScreenSilencesTheGame() {
        AtomicInteger sounds = new AtomicInteger();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
        pandorum(1);
        startLevel(1);
        waitPlay();
        holdCpu();
        GameEngine e = eng();
        GameActivity play = game;
        centreCI(card(4, "c"));
        centreCD(card(4, "d"));
        tapDeck();
        assertEquals(1, e.getMyGrism());
        assertTrue("a grism plays its sound", sounds.get() > 0);

        play.onBackPressed();
        clickUntil(e.pauseOptions.getX(), e.pauseOptions.getY(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        GameActivity settings = openNext();
        Opciones o = SGI.opciones;
        Screen.waitFor("settings built", () -> SGI.makedBackground);
        android.graphics.Bitmap on = ((DrawObject) Host.field(o, "nota")).bitmap;
        Screen.tapWhenReady(settings, o, "nota");
        Screen.waitFor("the note turned off", () -> ((DrawObject) Host.field(o, "nota")).bitmap != on);
        Screen.tapWhenReady(settings, o, "ok");
        Screen.waitFor("settings closed", settings::isFinishing);
        assertEquals(0, prefs().getInt("tono", 1));

        game = play;
        play.onBackPressed();
        holdCpu();
        int before = sounds.get();
        centreCI(card(5, "c"));
        centreCD(card(5, "d"));
        tapDeck();
        assertEquals(2, e.getMyGrism());
        assertEquals(before, sounds.get());
    }

    @Test
    public void arcadeHelpOnceThenOptionsWithinTheUnlockedLevelThenComenzar() {
        pandorum(12);
        tapSlot(0);
        Screen.waitFor("arcade", () -> eng().mode == GameEngine.ARCADE);
        GameEngine e = eng();
        ArcadeConfig a = (ArcadeConfig) Host.field(e, "arcade");
        assertEquals(ArcadeConfig.AYUDA, Host.field(a, "mode"));

        // This point leaves the help page and is also on Comenzar of the options page; the
        // release must not press Comenzar on the next frame (gap 6).
        Cards comenzar = (Cards) Host.field(a, "comenzar");
        float y = Host.H * 0.85f;
        assertTrue(comenzar.contacto(Host.W / 2f, y));
        click(Host.W / 2f, y);
        Screen.waitFor("help left", () -> ArcadeConfig.NORMAL == (int) Host.field(a, "mode"));
        assertEquals(1, prefs().getInt("sabearcade", 0));
        Screen.waitFor("help release cleared", () -> e.ult_y == Host.H);
        assertEquals(GameEngine.ARCADE, e.mode);

        tapOption(a, a.flow1);
        tapOption(a, a.flow2);
        tapOption(a, a.flow3); // needs level 15
        tapOption(a, a.flow4); // needs level 18
        tapOption(a, (Cards) Host.field(a, "flowGrism")); // needs level 56
        assertEquals(GameEngine.ARCADE, e.mode);
        assertTrue(a.superposiciones);
        assertTrue(a.doblemazo);
        assertFalse(a.ultraposiciones);
        assertTrue(a.cartasvisibles);
        assertEquals(1, Host.field(a, "levelGrism"));

        tapOption(a, comenzar);
        Screen.waitFor("arcade match", () -> e.mode == GameEngine.RUNNING);
        assertTrue(e.superposiciones);
        assertTrue(e.doblemazo);
        assertFalse(e.ultraposiciones);
        assertEquals(1, e.levelGrism);
        assertFalse(e.cpu.getTapas());
        assertEquals(27 + 26 - 4 - 2, e.miMazo.size());
        assertTrue(e.cpu.isAlive());
    }

    /** Taps an arcade card; the screen takes it when it moves the touch away to (0, H). */
    void tapOption(ArcadeConfig a, Cards c) {
        Screen.waitFor("arcade takes taps", () -> !a.bloked);
        GameEngine e = eng();
        click(c.getX(), c.getY());
        Screen.waitFor("option taken", () -> e.ult_y == Host.H);
    }
}
