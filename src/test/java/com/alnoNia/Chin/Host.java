package com.alnoNia.Chin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's part that Robolectric leaves out: it opens game screens and gives their surface a size. */
final class Host {
    static final int W = 720, H = 1280;

    private Host() {
    }

    static Intent stage(Class<? extends Activity> screen, String stage) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("stage", stage);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        sign();
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        size(a);
        return a;
    }

    static GameActivity game(String stage) {
        return open(GameActivity.class, stage(GameActivity.class, stage));
    }

    /** A phone's installed app has its signing certificate; GameActivity logs its digest. */
    static void sign() {
        PackageInfo p = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (p.signatures == null) p.signatures = new Signature[] {new Signature("0123456789abcdef")};
    }

    /** Creates the surface and sets its size, as the phone does once the window is laid out. */
    static void size(Activity a) {
        SurfaceView s = a.findViewById(R.id.gamesurface);
        if (s == null) s = a.findViewById(R.id.gamesurfacetp);
        if (s == null) return;
        SurfaceHolder.Callback c = (SurfaceHolder.Callback) s;
        c.surfaceCreated(s.getHolder());
        c.surfaceChanged(s.getHolder(), PixelFormat.RGBA_8888, W, H);
    }

    /**
     * Destroys the surface, which stops its game thread, as the phone does when the screen goes. The
     * main looper keeps running meanwhile: under Robolectric a game thread that is starting a screen
     * waits on it, and the callback waits for that thread.
     */
    static void close(Activity a) {
        SurfaceView s = a.findViewById(R.id.gamesurface);
        if (s == null) s = a.findViewById(R.id.gamesurfacetp);
        if (s == null) return;
        SurfaceView surface = s;
        Thread t = new Thread(() -> ((SurfaceHolder.Callback) surface).surfaceDestroyed(surface.getHolder()));
        t.start();
        Screen.waitFor("the game thread to stop", () -> !t.isAlive());
    }

    /** Clears the app's static state, which a phone's new process would not have. */
    static void reset() {
        SGI.gameEngine = null;
        SGI.fondo = null;
        SGI.makedBackground = false;
        SGI.levelRestart = 0;
        SGI.mainActivity = null;
        SGI.gameActivity = null;
        SGI.gameActivityOpciones = null;
        SGI.informActivity = null;
        SGI.howActivity = null;
        SGI.opciones = null;
        SGI.inmanual = false;
        SGI.openingOptions = false;
        SGI.cpu = null;
        SGI.coneccion = null;
        SGI.cliente = null;
    }

    /** Reads a screen's private state, for tests that wait on it. */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
