/*
 * Plays LAN matches with the real app on one side of loopback port 6002 and a Peer on the other.
 * When the app hosts, Peer.connect retries until the host's ServerSocket accepts. When the app
 * joins, listen binds 6002 first and the app connects to 127.0.0.1. Peer answers each line with ok
 * and ok2, and its send repeats a line until an ack naming it returns, which is the handshake the
 * app expects. Each test starts from cleared static state on the LAN menu and closes its game
 * screen afterwards.
 */
package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A LAN match on port 6002, each side of the app against a peer in the test that speaks the other side's lines. */
@RunWith(RobolectricTestRunner.class)
public class LanTest {
    private MainActivity main;
    private GameActivity game;

    @Before
    public void menu() {
        // Without this, static fields from an earlier test, such as a stale gameEngine or
        // connection, would carry over.
        Host.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(main, "LAN");
    }

    @After
    public void close() {
        // game stays null when a test fails before opening a screen.
        if (game != null) Host.close(game);
    }

    @Test
    public void hostDealsToTheJoiningPlayerPlaysAlongAndLeavesWithIt() throws Exception {
        SGI.setNickname("Anfitrion");
        game = open("Crear partida");
        GameEngine e = SGI.gameEngine;
        // before anyone joins, the host turns an option off on its screen
        assertTrue(e.superposiciones);
        // Touching flow1 turns superposiciones off before anyone joins, so the welcome no longer
        // includes SUPERPOSICIONES, as the later assertFalse checks.
        Screen.touch(game.findViewById(R.id.gamesurface), e.flow1.getX(), e.flow1.getY());
        Screen.waitFor("the option to go off", () -> !e.superposiciones);
        Peer p = Peer.connect();
        // Bienvenido is the host's first line after accept, so seeing it shows the connection is
        // up.
        p.await("Bienvenido");
        // Soy: makes the host record the nickname, ack the line and send its whole welcome.
        p.send("Soy:Invitado");
        String deck = p.await("TusCartas:");
        // CardCD is sent last, so once it is here the earlier welcome lines are already in got and
        // can be checked directly.
        assertEquals("CardCD:" + e.cardCD.getNom_completo(), p.await("CardCD:"));
        assertEquals("Invitado", SGI.getContrincante());
        assertTrue(p.got.contains("Soy:Anfitrion"));
        assertFalse(p.got.contains("SUPERPOSICIONES"));
        assertTrue(p.got.contains("GRISM" + e.levelGrism));
        assertEquals("TusCartas:" + String.join(";", e.cartas), deck);
        assertEquals("MITAM:" + e.miMazo.size(), p.await("MITAM:"));
        assertEquals("CardCI:" + e.cardCI.getNom_completo(), p.await("CardCI:"));
        // The host counts the joining player's deck as everything it sent minus the four cards
        // that player deals itself.
        assertEquals(e.cartas.size() - 4, e.suMazo.size());

        // the joining player deals and shows its hand; the host answers with its own
        p.send("CartasMano2:card_2_c");
        p.send("CartasMano1:card_3_c");
        p.send("CartasMano3:tapa");
        p.send("CartasMano4:card_5_c");
        assertEquals("card_3_c", e.cardE1.getNom_completo());
        assertEquals("card_5_c", e.cardE4.getNom_completo());
        // The host replies with its own hand as CartasMano lines.
        assertEquals("CartasMano1:" + e.card1.getNom_completo(), p.await("CartasMano1:"));
        assertEquals("CartasMano4:" + e.card4.getNom_completo(), p.await("CartasMano4:"));
        Screen.waitFor("play", () -> e.mode == 2);

        // a card played on the other side shows here, and its deck count follows
        int suyas = e.suMazo.size();
        p.send("ADDCENTERCD:card_9_h");
        p.send("RESTENEM");
        assertEquals("9", e.cardCD.getNum());
        assertEquals("h", e.cardCD.getPalo());
        assertEquals(suyas - 1, e.suMazo.size());
        // a grism on the other side sends the centre pile to the host's deck
        int mias = e.miMazo.size() + e.mazoCentro.size();
        p.send("GRISM");
        assertEquals("MITAM:" + mias, p.await("MITAM:" + mias));
        assertTrue(e.mazoCentro.isEmpty());
        // An unknown line is still acked and is answered with a Comando desconocido: line, which
        // the host's own read loop skips if it comes back.
        p.send("hola");
        assertEquals("Comando desconocido:hola", p.await("Comando desconocido:"));

        // with the host's deck empty, NEEDCI and ALLYOU take the centre cards out of the pile once
        e.miMazo.clear();
        p.send("ADDCENTERCD:card_8_h");
        p.send("ADDCENTERCI:card_7_h");
        int pile = e.mazoCentro.size();
        p.send("NEEDCI");
        // The host answers NEEDCI with an ADDCENTERSOLOCI line.
        p.await("ADDCENTERSOLOCI:");
        assertEquals(pile, e.mazoCentro.size());
        p.send("ALLYOU");
        p.await("ADDCENTERSOLOCD:");
        assertEquals(pile, e.mazoCentro.size());

        // Terminar stops the host's read loop, and since the host was not leaving by itself, its
        // finally block closes the sockets, shows the game-over toast and stops the game.
        p.send("Terminar");
        Screen.waitFor("the host's screen to close", game::isFinishing);
        assertTrue(ShadowToast.showedToast(game.getString(R.string.gameover)));
        // portFree only succeeds once the host's ServerSocket is closed.
        Screen.waitFor("port 6002 to be free", LanTest::portFree);
    }

    @Test
    public void backOnTheHostSendsTerminarAndFreesThePort() throws Exception {
        game = open("Crear partida");
        Peer p = Peer.connect();
        p.await("Bienvenido");
        // The peer must still see Terminar although the host closes the connection right after it,
        // and the port must end up free.
        game.onBackPressed();
        p.await("Terminar");
        assertTrue(game.isFinishing());
        Screen.waitFor("port 6002 to be free", LanTest::portFree);
    }

    @Test
    public void joiningPlayerTakesTheHostsDealAndLeavesWithIt() throws Exception {
        SGI.setNickname("Invitado");
        // The test holds port 6002 itself so the joining app connects here, and the try block
        // releases the port afterwards.
        try (ServerSocket server = listen()) {
            Screen.tap(main, "Unirse");
            ((EditText) main.findViewById(R.id.tbIp)).setText("127.0.0.1");
            game = open("Conectar");
            GameEngine e = SGI.gameEngine;
            // accept blocks until the joining screen's client connects.
            Peer p = new Peer(server.accept());
            p.send("Bienvenido");
            assertEquals("Soy:Invitado", p.await("Soy:"));
            List<String> deck = new ArrayList<>();
            // Every rank from 2 to 8 in each suit of GameEngine.palos; with four suits that makes
            // 28 names.
            for (String palo : GameEngine.palos) for (int n = 2; n <= 8; n++) deck.add("card_" + n + "_" + palo);
            // These lines follow the host's welcome order, with CardCD last.
            p.send("Soy:Anfitrion");
            p.send("DOBLEMAZO");
            p.send("VISIBILIDADNULL");
            p.send("GRISM2");
            p.send("TusCartas:" + String.join(";", deck));
            p.send("MITAM:21");
            p.send("CardCI:card_3_h");
            p.send("CardCD:card_4_d");
            assertEquals("CartasMano4:tapa", p.await("CartasMano4:"));
            assertEquals("Anfitrion", SGI.getContrincante());
            assertTrue(e.doblemazo);
            assertFalse(e.cartasvisibles);
            assertEquals(2, e.levelGrism);
            // The joining side keeps every sent name except the four it dealt.
            assertEquals(deck.size() - 4, e.miMazo.size());
            assertEquals(21, e.suMazo.size());
            assertEquals("card_3_h", e.cardCI.getNom_completo());
            assertEquals("card_4_d", e.cardCD.getNom_completo());
            assertTrue(deck.contains(e.card1.getNom_completo()));
            assertFalse(e.miMazo.contains(e.card1.getNom_completo()));

            p.send("CartasMano1:card_k_h");
            assertEquals("card_k_h", e.cardE1.getNom_completo());
            Screen.waitFor("play", () -> e.mode == 2);
            p.send("ADDCENTERCI:card_4_s");
            assertEquals("4", e.cardCI.getNum());

            // two lines in a row, each sent once, are both taken
            p.out.println("CartasMano2:card_q_h");
            p.out.println("CartasMano3:card_j_h");
            // This is a wait, not an immediate assert, because raw println has no ack loop to
            // block until the app has read both lines.
            Screen.waitFor("both lines", () -> e.cardE2 != null && e.cardE3 != null
                    && e.cardE2.getNom_completo().equals("card_q_h") && e.cardE3.getNom_completo().equals("card_j_h"));
            // a card stacked onto a slot that is empty here still lands in that slot
            Cards king = e.cardE1;
            // NULL:4 empties slot 4 first, so in ADDABAJO:14 the digit at index 9 (origin 1) moves
            // onto index 10's empty slot 4.
            p.send("NULL:4");
            p.send("ADDABAJO:14");
            // The card object itself moves between slots; it is not rebuilt.
            assertSame(king, e.cardE4);

            p.send("Terminar");
            Screen.waitFor("the joining screen to close", game::isFinishing);
        }
    }

    @Test
    public void theJoiningSideStopsReadingWhenTheHostClosesTheConnection() throws Exception {
        try (ServerSocket server = listen()) {
            Screen.tap(main, "Unirse");
            ((EditText) main.findViewById(R.id.tbIp)).setText("127.0.0.1");
            game = open("Conectar");
            Socket s = server.accept();
            Peer p = new Peer(s);
            p.send("Bienvenido");
            p.await("Soy:");
            Cliente reader = SGI.gameEngine.cliente;
            // Closing the host's end makes the client's read end, so its thread stops.
            s.close();
            Screen.waitFor("the joining side's reader to end", () -> !reader.isAlive());
        }
    }

    @Test
    public void backOnTheJoiningSideLeavesAndEndsTheConnection() throws Exception {
        try (ServerSocket server = listen()) {
            Screen.tap(main, "Unirse");
            ((EditText) main.findViewById(R.id.tbIp)).setText("127.0.0.1");
            game = open("Conectar");
            Peer p = new Peer(server.accept());
            p.send("Bienvenido");
            p.await("Soy:");
            // the joining side is now blocked reading the next line; Back must not wait for it
            game.onBackPressed();
            assertTrue(game.isFinishing());
            // The peer's reader ends only when the app closes its socket, so this shows Back ended
            // the connection.
            Screen.waitFor("the connection to end", () -> !p.reader.isAlive());
        }
    }

    @Test
    public void aWrongAddressLeavesTheGameScreen() {
        Screen.tap(main, "Unirse");
        ((EditText) main.findViewById(R.id.tbIp)).setText("127.0.0.1");
        // Nothing listens on 6002 in this test, so connecting fails and the screen closes with the
        // errorconectando toast.
        game = open("Conectar");
        Screen.waitFor("the game screen to close", game::isFinishing);
        assertTrue(ShadowToast.showedToast(game.getString(R.string.errorconectando)));
    }

    /** Taps the menu button that starts the game screen, and opens that screen as the phone does. */
    private GameActivity open(String button) {
        Screen.tap(main, button);
        // Robolectric records the started intent instead of starting it, so the screen is built
        // from that intent here.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Host.open(GameActivity.class, i);
    }

    private static ServerSocket listen() throws IOException {
        ServerSocket s = new ServerSocket();
        // SO_REUSEADDR lets the bind succeed while an earlier connection on 6002 lingers, as the
        // host's own bind does.
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(6002));
        return s;
    }

    /**
     * This returns true only while nothing else holds 6002, and try-with-resources releases the
     * port at once.
     */
    private static boolean portFree() {
        try (ServerSocket s = listen()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The other phone: acknowledges each line as the app does, and resends its own until acknowledged. */
    static class Peer {
        /**
         * Non-ack lines from the app; an immediate repeat of the previous line is dropped, since
         * the app resends until it is acked.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        private final List<String> acks = new CopyOnWriteArrayList<>();
        private final PrintWriter out;
        final Thread reader;

        Peer(Socket s) throws IOException {
            out = new PrintWriter(s.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.startsWith("ok")) {
                            acks.add(line);
                            continue;
                        }
                        if (got.isEmpty() || !got.get(got.size() - 1).equals(line)) got.add(line);
                        // Both ok and ok2 go out, matching the app's confirm; the app accepts
                        // either form against the message at the head of its queue.
                        out.println("ok" + line);
                        out.println("ok2" + line);
                    }
                } catch (IOException e) {
                    // the app closed the connection
                }
            });
            // As a daemon, a reader still blocked on an open socket can't keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        static Peer connect() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try {
                    return new Peer(new Socket("127.0.0.1", 6002));
                } catch (IOException e) {
                    // The retry runs every 50 ms for up to 10 s, since the host binds 6002 on its
                    // own thread after the screen opens.
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(50);
                }
            }
        }

        void send(String line) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            // acks is never cleared, so sending a text that was already acked returns at once
            // without writing it again.
            while (!acks.contains("ok" + line) && !acks.contains("ok2" + line)) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no ack for " + line);
                out.println(line);
                Thread.sleep(50);
            }
        }

        String await(String prefix) {
            Screen.waitFor(prefix, () -> got.stream().anyMatch(l -> l.startsWith(prefix)));
            // The result is the latest line with the prefix; for example, two MITAM lines give the
            // second.
            return got.stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).get();
        }
    }
}
