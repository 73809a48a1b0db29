/*
 * Runs the app's server jobs end to end under Robolectric against a ChinServer that setUp starts
 * on port 80, then checks what the server stored or received and what the app left in its
 * preferences, database, toasts and dialogs. Each test begins from Host.reset() with one Google
 * account, ANA, in the AccountManager, and the assertions expect the app to post under that email.
 * The app's network work runs on other threads, so every check after a launch or tap polls with
 * Screen.waitFor instead of asserting at once. Helpers upload rows directly over HTTP, filter the
 * server's reports to ANA, and read the news dialog and the NOTICIAS table.
 */
package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.alnoNia.Chin.server.ChinServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs the app does with its web server, run over HTTP against the stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Every server lookup and report filter in these tests is keyed on this email, and uploads for
     * a second account check that nothing crosses between users.
     */
    static final String ANA = "ana@chin.example";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the app keeps its flags in; tests seed dbcreated, purgue and tuts, and
     * read back nivel, sendfail and versionsended.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
    /**
     * Each screen opened through game() or the inform screen is kept here so tearDown can close
     * it.
     */
    private final List<Activity> games = new ArrayList<>();
    /**
     * Replaced when a test stops and restarts the server, so tearDown stops whichever instance is
     * current.
     */
    private ChinServer server;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the account added next is the only one this test sees.
        Host.reset();
        shadowOf(AccountManager.get(ctx)).addAccount(new Account(ANA, "com.google"));
        // Started before any launch, because the app's first screen already talks to the server.
        server = ChinServer.start(80);
    }

    @After
    public void tearDown() {
        for (Activity a : games) Host.close(a);
        // SGI.cpu is static and can outlive the closed screens, so its thread is stopped here.
        if (SGI.cpu != null) SGI.cpu.parar();
        if (server != null) server.stop();
    }

    @Test
    public void firstLaunchDownloadsTheLevelsSavedOnTheServer() throws Exception {
        // Three levels for ANA and one, id 9, for another account; after the launch only ANA's
        // three should be local, and nivel is expected to be 4, one above the highest downloaded
        // id 3.
        upload(ANA, 1, "opened=3&combos=4&winned=1");
        upload(ANA, 2, "opened=2&bigcombos=1&winned=2&losed=1");
        upload(ANA, 3, "opened=5&mygrism=7&winned=1&losed=2");
        upload("otro@chin.example", 9, "opened=1&winned=1");

        launch();
        Screen.waitFor("nivsync toast", () -> ShadowToast.showedToast("Niveles sincronizados"));
        DatabaseHandler db = new DatabaseHandler(ctx);
        // The row of level 3 is awaited on its own after the toast, before any stored value is
        // read.
        Screen.waitFor("level 3 stored", () -> db.getLevelById("3") != null);
        assertEquals("4", db.getLevelById("combos", "1"));
        assertEquals("1", db.getLevelById("losed", "2"));
        assertEquals("7", db.getLevelById("mygrism", "3"));
        assertEquals("2", db.getLevelById("losed", "3"));
        // Level 9 belongs to the other account and must not be downloaded.
        assertNull(db.getLevelById("9"));
        assertEquals(4, prefs.getInt("nivel", 1));
        // purgue turns "true" after the download, the same flag the upload test waits on.
        assertEquals("true", prefs.getString("purgue", "false"));
    }

    @Test
    public void launchUploadsEveryLevelOfALocalDatabaseNotYetUploaded() {
        DatabaseHandler db = new DatabaseHandler(ctx);
        // make() builds the tables; dbcreated "true" with purgue "false" marks a local database
        // that has not been uploaded yet.
        db.make();
        // combos 10, 20 and 30 make each server row traceable to its id.
        for (int id = 1; id <= 3; id++) db.addLevel(level(id, 10 * id));
        prefs.edit().putString("dbcreated", "true").putString("purgue", "false").commit();

        launch();
        Screen.waitFor("purgue true", () -> prefs.getString("purgue", "false").equals("true"));
        Map<Integer, Map<String, String>> stored = server.levels(ANA);
        assertEquals("[1, 2, 3]", stored.keySet().toString());
        for (int id = 1; id <= 3; id++) assertEquals("" + 10 * id, stored.get(id).get("combos"));
        Screen.waitFor("nivsyncUp toast", () -> ShadowToast.showedToast("Niveles subidos al servidor"));
    }

    @Test
    public void levelResultsAreUploadedAndThoseThatFailAreSentOnTheNextLaunch() throws Exception {
        new DatabaseHandler(ctx).make();
        prefs.edit().putString("dbcreated", "true").putString("purgue", "true").putString("tuts", "Pandorum").commit();

        // callWin runs the win path of level 1; its upload should leave winned and opened at "1"
        // on the server.
        play(1).achie.callWin();
        Screen.waitFor("level 1 won", () -> "1".equals(field(1, "winned")));
        assertEquals("1", field(1, "opened"));
        play(2).achie.callLose();
        Screen.waitFor("level 2 lost", () -> "1".equals(field(2, "losed")));

        // With the server down, levels 3 and 4 can't be uploaded; their ids pile up in sendfail
        // joined by a comma and a space, "3" then "3, 4".
        server.stop();
        play(3);
        Screen.waitFor("level 3 kept", () -> prefs.getString("sendfail", "0").equals("3"));
        play(4);
        Screen.waitFor("level 4 kept", () -> prefs.getString("sendfail", "0").equals("3, 4"));

        // A fresh server and a new launch must send both kept levels and set sendfail back to "0".
        server = ChinServer.start(80);
        launch();
        Screen.waitFor("levels 3 and 4 sent", () -> server.levels(ANA).keySet().containsAll(List.of(3, 4)));
        assertEquals("1", field(4, "opened"));
        assertEquals("0", prefs.getString("sendfail", "?"));
    }

    @Test
    public void newsForThisAppShowOnceInADialog() {
        // Of these five notices only 1 and 2 match this app, category and user; 3 is addressed to
        // another user, 4 has another category and 5 another app. Each shown line is the date part
        // of the timestamp followed by the text.
        server.addNoticia("1", "Estadisticas", "Chin", "all", "Hola a todos", "2026-01-05 10:00:00");
        server.addNoticia("2", "Estadisticas", "Chin", ANA, "Para Ana", "2026-01-06 10:00:00");
        server.addNoticia("3", "Estadisticas", "Chin", "otro@chin.example", "Para otro", "2026-01-06 11:00:00");
        server.addNoticia("4", "Statistics", "Chin", "all", "In English", "2026-01-06 12:00:00");
        server.addNoticia("5", "Estadisticas", "Otra", "all", "Otra app", "2026-01-06 13:00:00");

        launch();
        assertEquals("2026-01-05 Hola a todos\n2026-01-06 Para Ana\n", newsShown());
        // Shown notices are stored by id, which is how the second launch skips them.
        assertEquals("[1, 2]", noticias());

        server.addNoticia("6", "Estadisticas", "Chin", "all", "Nueva", "2026-01-07 09:00:00");
        // Clearing the recorded dialogs makes newsShown wait for the second launch's dialog, which
        // should carry only notice 6.
        ShadowAlertDialog.reset();
        launch();
        assertEquals("2026-01-07 Nueva\n", newsShown());
        assertEquals("[1, 2, 6]", noticias());
    }

    @Test
    public void versionIsSentOncePerVersionCode() {
        launch();
        // The first launch reports the version and records it in versionsended.
        Screen.waitFor("versionsended", () -> prefs.getString("versionsended", "0").equals("1"));
        launch();
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after the launch's own tasks
        // Once this marker runs, the second launch's queued tasks are done, so a second version
        // report would already have arrived.
        Screen.waitFor("tasks of the second launch", done::get);
        List<Map<String, String>> sent = reports("informeversion.php");
        // Exactly one informeversion.php post from ANA over both launches.
        assertEquals(1, sent.size());
        assertEquals("Chin", sent.get(0).get("app"));
        assertEquals("1", sent.get(0).get("version"));
    }

    @Test
    public void reportFromTheSettingsIsSentOnlyWithBothFieldsFilled() throws Exception {
        // Host.stage opens the game screen in its "settings" stage; tapping its "data" button asks
        // to start InformActivity.
        GameActivity settings = game(Host.stage(GameActivity.class, "settings"));
        Screen.tapWhenReady(settings, SGI.opciones, "data");
        InformActivity inform = Host.open(InformActivity.class, Screen.next(settings));
        games.add(inform);
        View surface = inform.findViewById(R.id.gamesurface);

        inform.titulo.setText("Se cuelga");
        // The touch at mid-width and 90% of the height is the send tap; with only the title filled
        // no report may reach informe.php.
        Screen.touch(surface, Host.W / 2f, Host.H * 0.9f);
        Screen.waitFor("faltancampos toast", () -> ShadowToast.showedToast("Completa titulo y comentario"));
        assertEquals(0, reports("informe.php").size());

        inform.comentario.setText("Al abrir el nivel 3");
        Screen.touch(surface, Host.W / 2f, Host.H * 0.9f);
        Screen.waitFor("exitoinforme toast", () -> ShadowToast.showedToast("Informe enviado, gracias!"));
        List<Map<String, String>> sent = reports("informe.php");
        assertEquals(1, sent.size());
        assertEquals("Se cuelga", sent.get(0).get("titulo"));
        assertEquals("Al abrir el nivel 3", sent.get(0).get("comentario"));
        // After a sent report the inform screen finishes itself.
        assertTrue(inform.isFinishing());
    }

    @Test
    public void deleteFromTheStatsDropsThisUsersLevelsOnTheServer() throws Exception {
        new DatabaseHandler(ctx).make();
        prefs.edit().putString("dbcreated", "true").putString("tuts", "Pandorum").commit();
        GameActivity settings = game(Host.stage(GameActivity.class, "settings"));
        Screen.tapWhenReady(settings, SGI.opciones, "stats");
        GameActivity statsScreen = game(Screen.next(settings));
        // The stats screen is expected to register itself as SGI's current activity.
        assertSame(statsScreen, SGI.gameActivity);

        // StatsMan is read from the surface's private "stats" field so its drawn buttons can be
        // tapped at their positions.
        StatsMan stats = (StatsMan) Host.field(statsScreen.findViewById(R.id.gamesurface), "stats");
        server.stop();
        Screen.tapWhenReady(statsScreen, stats, "trash");
        Screen.tapWhenReady(statsScreen, stats, "ok");
        // With the server stopped, either failure toast is accepted.
        Screen.waitFor("noserver toast", () -> ShadowToast.showedToast("Sin conexion al servidor")
                || ShadowToast.showedToast("No se pudieron borrar los datos"));

        server = ChinServer.start(80);
        // Two rows for ANA and one for another account; deleting must clear only ANA's.
        upload(ANA, 1, "winned=1");
        upload(ANA, 2, "losed=1");
        upload("otro@chin.example", 1, "winned=1");
        Screen.tapWhenReady(statsScreen, stats, "trash");
        Screen.tapWhenReady(statsScreen, stats, "ok");
        Screen.waitFor("exitoest toast", () -> ShadowToast.showedToast("Estadisticas borradas"));
        assertTrue(server.levels(ANA).isEmpty());
        assertEquals("[1]", server.levels("otro@chin.example").keySet().toString());
    }

    private MainActivity launch() {
        // setup() runs create, start and resume, and each call builds a new MainActivity, so two
        // calls are two launches.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private GameActivity game(Intent intent) {
        GameActivity g = Host.open(GameActivity.class, intent);
        games.add(g);
        return g;
    }

    /** Opens a Pandorum level as replaying it does (SGI.levelRestart); opening it uploads it. */
    private GameEngine play(int level) {
        // The previous level's cpu thread is stopped so only one runs at a time.
        if (SGI.cpu != null) SGI.cpu.parar();
        // levelRestart chooses the level the Pandorum stage opens.
        SGI.levelRestart = level;
        game(Host.stage(GameActivity.class, "Pandorum"));
        // The new screen installs its engine in SGI, and that engine is returned.
        return SGI.gameEngine;
    }

    /**
     * Returns null while the server has no row for the level, which the "1".equals(...) wait
     * conditions tolerate.
     */
    private String field(int level, String name) {
        Map<String, String> l = server.levels(ANA).get(level);
        return l == null ? null : l.get(name);
    }

    private static HashMap<String, String> level(int id, int combos) {
        HashMap<String, String> l = new HashMap<>();
        // Every counter is "1" except opened, "2", and the given combos.
        for (String f : new String[] {"bigcombos", "mygrism", "hisgrism", "hiscards", "winned", "losed"}) l.put(f, "1");
        l.put("id", "" + id);
        l.put("opened", "2");
        l.put("combos", "" + combos);
        return l;
    }

    /** What this user sent to the script (other processes using port 80 may post there too). */
    private List<Map<String, String>> reports(String script) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> m : server.reports()) {
            // Keeps only posts to this script that carry ANA's email.
            if (m.get("path").endsWith("/" + script) && ANA.equals(m.get("email"))) r.add(m);
        }
        return r;
    }

    private String newsShown() {
        // The dialog appears after the news request returns, so it is awaited first.
        Screen.waitFor("news dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return shadowOf(d).getMessage().toString();
    }

    private String noticias() {
        List<Integer> ids = new ArrayList<>();
        // Ids come back sorted and print as, for example, "[1, 2]"; the cursor is closed by the
        // try block.
        try (Cursor c = new DatabaseHandler(ctx).getReadableDatabase().rawQuery("SELECT id FROM NOTICIAS ORDER BY id", null)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids.toString();
    }

    /** Stores a level for a user on the server, as another device of that user would have. */
    private static void upload(String user, int id, String values) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://levels.example/GCMDemo/dm/uploadlevel.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is fields joined by hand with & and =, so the given values are appended as
            // they are.
            out.write(("email=" + user + "&id=" + id + "&" + values).getBytes(StandardCharsets.UTF_8));
        }
        // The server answers "enviado" when it stored the row; any other reply fails the test.
        assertEquals("enviado", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
