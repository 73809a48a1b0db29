/*
 * Runs the frame loop shared by the game surfaces. Each GameThread holds the screen objects its
 * constructor received, and while state is RUNNING it calls update on each present one, locks the
 * holder's canvas, calls draw on each present one and posts the canvas. Frames are paced to 25 per
 * second by sleeping out the rest of each 40 ms slot. Time lost to slow frames is banked and paid
 * back with up to five extra updates that are not drawn. Writing PAUSED into state from another
 * thread ends the loop after the current frame, and because a finished thread cannot start again
 * the surfaces build a new one.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    /**
     * Caps the catch-up updates per frame, so a long stall cannot keep the loop updating without
     * ever drawing.
     */
    private static final int MAX_FRAME_SKIPS = 5;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    private AddPlayer player;
    private SurfaceHolder surfaceHolder;
    private GameEngine gameEngine;
    private Tuts tuts;
    private Opciones ops;
    private StatsMan stats;
    private PositionsMan posi;
    private InformControl inform;
    private Canvas canvas;
    private long sleepTime;
    /**
     * 1,000,000,000 / 25 = 40,000,000 ns, which is 40 ms per frame.
     */
    private long delay = 1000000000 / 25; // frame time in nanoseconds for 25 FPS
    private long beforeTime = 0;
    private long afterTime = 0;
    private long timeDiff = 0;
    /**
     * How much longer the last sleep lasted than requested; it is subtracted from the next sleep.
     */
    private long overSleepTime = 0;
    /**
     * Accumulated time by which frames overran their 40 ms slot, paid back by the catch-up loop.
     */
    private long excess = 0;
    /**
     * volatile so that PAUSED, written by a surface callback on another thread, is seen by this
     * loop.
     */
    volatile int state = RUNNING;

    /**
     * No constructor stores the Context or Handler; each keeps the holder and the screen objects
     * it was given.
     */
    public GameThread(SurfaceHolder sh, Context c, Handler h, GameEngine ge) {
        surfaceHolder = sh;
        gameEngine = ge;
    }

    public GameThread(SurfaceHolder sh, Context c, Handler h, GameEngine ge, AddPlayer p) {
        player = p;
        surfaceHolder = sh;
        gameEngine = ge;

    }
    public GameThread(SurfaceHolder sh, Context c, Handler h, Opciones ops) {
        surfaceHolder = sh;
        this.ops = ops;
    }
    public GameThread(SurfaceHolder sh, Context c, Handler h, StatsMan stats) {
        Log.d("Franco", "TUTS IN THREAD");
        surfaceHolder = sh;
        this.stats = stats;
    }
    public GameThread(SurfaceHolder sh, Context c, Handler h, PositionsMan posi) {
        Log.d("Franco", "TUTS IN THREAD");
        surfaceHolder = sh;
        this.posi = posi;
    }
    public GameThread(SurfaceHolder sh, Context c, Handler h, InformControl inform) {
        Log.d("Franco", "TUTS IN THREAD");
        surfaceHolder = sh;
        this.inform = inform;
    }
    public GameThread(SurfaceHolder sh, Context c, Handler h, Tuts tuts) {
        Log.d("Franco", "TUTS IN THREAD");
        surfaceHolder = sh;
        this.tuts = tuts;
        if(tuts!=null)
            Log.d("Franco", "TUTS IN THREAD AND NOT NULL");
    }

    // main game loop
    @Override
    public void run() {
        while (state == RUNNING) {
            beforeTime=System.nanoTime();
            if (gameEngine != null) {
                gameEngine.update();
            }
            if(player!=null){
                player.update();
            }
            if(tuts!=null){
                tuts.update();
            }
            if(stats!=null){
                stats.update();
            }
            if(posi!=null){
                posi.update();
            }
            if(ops!=null){
                ops.update();
            }
            if(inform!=null){
                inform.update();
            }

            try {
                canvas = null;
                // lock the canvas
                canvas = surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                    if (gameEngine != null) {
                        gameEngine.draw(canvas);
                    }
                    if(tuts!=null){
                        tuts.draw(canvas);
                    }
                    if(stats!=null){
                        stats.draw(canvas);
                    }
                    if(ops!=null){
                        ops.draw(canvas);
                    }
                    if(posi!=null){
                        posi.draw(canvas);
                    }
                    if(inform!=null){
                        inform.draw(canvas);
                    }

                }

            } catch (Exception e) {
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            afterTime = System.nanoTime();
            timeDiff = afterTime - beforeTime;
            // Example: a 15 ms frame with 2 ms of oversleep carried over gives 40 - 15 - 2 = 23 ms
            // of sleep. sleep takes milliseconds, so the nanosecond value is divided by 1,000,000.
            sleepTime = (delay - timeDiff) - overSleepTime;
            if (sleepTime > 0) {
                try {
                    sleep(sleepTime / 1000000L);
                } catch (InterruptedException e) {
                }
                // Oversleep is the time actually spent since afterTime minus the requested
                // nanoseconds.
                overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
            } else {
                // sleepTime is zero or negative here, so subtracting it adds the overrun to
                // excess: a 55 ms frame with no carried oversleep adds 15 ms.
                excess -= sleepTime;
                overSleepTime = 0L;
            }

            // If frame animation is taking too long, update without rendering to
            // keep the game
            // state current. This skips to the next frame without drawing it.
            int skips = 0;
            // Each pass pays back one 40 ms slot with an update and no draw. For example, 95 ms of
            // excess gives two extra updates and leaves 15 ms.
            while ((excess > delay) && (skips < MAX_FRAME_SKIPS)) {
                excess -= delay;
                if (gameEngine != null) {
                    gameEngine.update();
                }
                if(tuts!=null){
                    tuts.update();
                }
                if(player!=null){
                    player.update();
                }
                if(stats!=null){
                    stats.update();
                }
                if(ops!=null){
                    ops.update();
                }
                if(inform!=null){
                    inform.update();
                }
                if(posi!=null){
                    posi.update();
                }

                skips++;
            }
        }
    }
}
