/*
 * Robolectric tests of the main menu. The first checks that the start buttons are animated right
 * after create and that a resumed activity is registered in `SGI`. The second walks the menus
 * through clicks, taps and Back, down to finishing the activity. The third calls
 * `accessWebService` three times: once with nothing listening, then against a local socket server
 * that gives one reply per request. `awaitTasks` blocks until the app's queued `AsyncTask` work
 * has run.
 */
package com.alnoNia.Chin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startsOnTheMainMenuWithItsAnimatedButtons() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = c.get();
        // The animations are checked after create only, before start, resume and visible are run.
        assertNotNull(main.findViewById(R.id.btnComenzarMain).getAnimation());
        assertNotNull(main.findViewById(R.id.btn_ComoJugarMain).getAnimation());
        c.start().resume().visible();
        Screen.idle();
        assertSame(main, SGI.mainActivity);
        Screen.withText(main, "LAN");
    }

    @Test
    public void menusOpenAndBackStepsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnComenzarMain).performClick();
        Screen.withText(main, "Pandorum");
        Screen.withText(main, "Apollo");
        // Opening a menu replaces the main buttons in the view tree, so the button's id resolves
        // to null until Back restores it.
        assertNull(main.findViewById(R.id.btnComenzarMain));
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.btnComenzarMain));

        Screen.tap(main, "LAN");
        Screen.tap(main, "Unirse");
        EditText ip = main.findViewById(R.id.tbIp);
        // The join screen's address field starts filled with the value `getIpAddr` returns.
        assertEquals(main.getIpAddr(), ip.getText().toString());
        main.onBackPressed();
        assertNull(main.findViewById(R.id.tbIp));
        Screen.withText(main, "Crear partida");
        main.onBackPressed();
        assertNotNull(main.findViewById(R.id.btnComenzarMain));
        main.onBackPressed();
        // Back from the main menu itself finishes the activity.
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void onlineUsersAreListedAndAFailedOrBrokenReplyDoesNotCrashTheMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // api.example is this machine (stubs/server/hosts); with nothing listening the menu stays.
        main.accessWebService();
        awaitTasks();
        assertNotNull(main.findViewById(R.id.btnComenzarMain));

        // Content-Length is taken from `String.length`, which equals the UTF-8 byte count only
        // because the body is all ASCII.
        String users = "{\"emp_info\":[{\"name\":\"Ana\"},{\"name\":\"Beto\"}]}\n";
        // The try-with-resources closes the port after both replies.
        try (ServerSocket server = listen()) {
            answer(server, "Content-Length: " + users.length() + "\r\n\r\n" + users);
            main.accessWebService();
            awaitTasks();
            // The list is the first child of the content view; `populateItems` makes the shadow
            // create the item views, so their texts can be found.
            ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(list).populateItems();
            Screen.withText(main, "Ana");
            Screen.withText(main, "Beto");

            // the reply breaks after the names: the read error is told in a toast
            answer(server, "Transfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(users.length()) + "\r\n" + users + "\r\nzz\r\n");
            main.accessWebService();
            awaitTasks();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error..."));
        }
    }

    private static void awaitTasks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after the tasks started before it
        Screen.waitFor("the request", done::get);
    }

    private static ServerSocket listen() throws Exception {
        ServerSocket s = new ServerSocket();
        // Reuse lets port 80 be bound again soon after an earlier socket on it was closed.
        s.setReuseAddress(true);
        // Loopback on port 80, the default for plain HTTP, so a URL with no port reaches this
        // server.
        s.bind(new InetSocketAddress("127.0.0.1", 80));
        return s;
    }

    /** Answers the next request on the server with a 200 and the given headers and body. */
    private static void answer(ServerSocket server, String rest) {
        // `accept` blocks until the app connects, which happens only after the test thread calls
        // `accessWebService`, so serving runs on its own thread.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                // Reads until the blank line that ends the request headers.
                while (!in.readLine().isEmpty()) {
                    // the request's headers; a POST with no body
                }
                OutputStream out = s.getOutputStream();
                // The status line and "Connection: close" come first, then the caller's headers
                // and body. Closing the socket at the end of the try marks where the response
                // ends.
                out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + rest).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
    }
}
