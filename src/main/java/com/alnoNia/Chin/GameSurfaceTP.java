/*
 * Two-touch variant of the game surface: one GameEngine with an AddPlayer attached is driven by a
 * GameThread that updates both, and touches are split by pointer id. Pointer 0 steers the engine
 * and pointer 1 the player. setStage builds the engine, player and thread, and surfaceCreated
 * starts the thread, building a new one after a pause. surfaceChanged rebuilds the shared paints
 * through GameSurface.makePaints and sizes the engine, and surfaceDestroyed pauses and joins the
 * thread. Touch handling only writes coordinates and a pending event code into the engine or
 * player, which use them on their next update.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceTP extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder surfaceHolder;
    /**
     * At most three simultaneous pointers are accepted; events with more are consumed without
     * changing any state.
     */
    final int MAX_POINT_CNT = 3;
    /**
     * Indexed by pointer id, not pointer index. Each accepted event copies the previous position
     * and touch flag into the _last arrays before storing the new coordinates.
     */
    float x[] = new float[20];
    float y[] = new float[20];
    boolean isTouch[] = new boolean[20];
    float x_last[] = new float[20];
    float y_last[] = new float[20];
    boolean isTouch_last[] = new boolean[20];
    private GameThread gameThread;
    GameEngine gameEngine;
    private AddPlayer player;
    private String stage = "nada";
    Context context;

    public GameSurfaceTP(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitView();
    }

    public GameSurfaceTP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        InitView();
    }

    /**
     * Until this is called with a stage other than "nada", gameEngine, player and gameThread stay
     * null.
     */
    public void setStage(String stg) {
        stage = stg;
        InitView();
    }

    void InitView() {
        if (!stage.equals("nada")) {
            SurfaceHolder surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            gameEngine = new GameEngine();
            player = new AddPlayer();
            // setPlayer runs before Init. The same player object goes to the thread, so the
            // thread's updates and the touch routing reach the player the engine holds.
            gameEngine.setPlayer(player);
            gameEngine.Init(context, stage);
            gameThread = new GameThread(surfaceHolder, context, new Handler(), gameEngine, player);
            setFocusable(true);

        }
    }

    // Called when the surface is destroyed; stops the game thread
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // PAUSED ends the loop after its current frame, and join waits for that, retrying on
        // interrupt, so drawing has stopped when this returns.
        boolean retry = true;
        gameThread.state = GameThread.PAUSED;
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    // Called after the surface is first created
    public void surfaceCreated(SurfaceHolder holder) {
        // A finished thread cannot be restarted, so after a pause a new one is built around the
        // same engine and player; the first time, the thread from InitView is started.
        if (gameThread.state == GameThread.PAUSED) {
            gameThread = new GameThread(getHolder(), context, new Handler(), gameEngine, player);
            gameThread.start();
        } else {
            gameThread.start();
        }
    }

    // Called when the surface size or format changes
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reuses GameSurface's paint setup so text sizes follow this surface's height.
        GameSurface.makePaints(context, height);
        gameEngine.setSurfaceDimensions(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int pointerId = 0;
        int pointCnt = event.getPointerCount();
        // For POINTER_DOWN and POINTER_UP the index bits name the acting pointer. For other
        // actions they are 0, so pointerId is then the id of the pointer at index 0.
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        pointerId = event.getPointerId(pointerIndex);

        // With three as the limit, a fourth finger, or an acting index above 2, makes the whole
        // event be ignored.
        if (pointCnt > MAX_POINT_CNT || pointerIndex > MAX_POINT_CNT - 1) {
            return true;
        }

        // The positions of all pointers are recorded by id before dispatch, whatever the action.
        for (int i = 0; i < pointCnt; ++i) {
            int id = event.getPointerId(i);
            x_last[id] = x[id];
            y_last[id] = y[id];
            isTouch_last[id] = isTouch[id];

            x[id] = event.getX(i);
            y[id] = event.getY(i);
        }

        switch (actionCode) {
            // Down, move and up all route by pointer id: id 0 drives the engine, id 1 the player,
            // each with its own position (getX/getY of the acting index).
            case MotionEvent.ACTION_DOWN:
                if (pointerId == 0) {
                    Log.d("Touch", "Down " + pointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    Log.d("Mauro", "DOWN");

                    gameEngine.ult_x = (int) x;
                    gameEngine.ult_y = (int) y;
                    gameEngine.pendingEvent = GameEngine.EVENT_DOWN;
                }

                if (pointerId == 1) {
                    Log.d("Touch", "Down " + pointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    Log.d("Mauro", "DOWN");

                    player.ult_x = (int) x;
                    player.ult_y = (int) y;
                    player.pendingEvent = AddPlayer.EVENT_DOWN;
                }

                break;
            // A finger landing while another is down arrives as POINTER_DOWN with its own index,
            // and gets the same id-based routing as a first touch.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointerId == 0) {
                    Log.d("Touch", "PDown " + pointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    Log.d("Mauro", "DOWN");

                    gameEngine.ult_x = (int) x;
                    gameEngine.ult_y = (int) y;
                    gameEngine.pendingEvent = GameEngine.EVENT_DOWN;
                }

                if (pointerId == 1) {
                    Log.d("Touch", "PDown " + pointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    Log.d("Mauro", "DOWN");

                    player.ult_x = (int) x;
                    player.ult_y = (int) y;
                    player.pendingEvent = AddPlayer.EVENT_DOWN;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                pointCnt = event.getPointerCount();
                // A MOVE carries every pointer, so each one is checked. A pointer's move is
                // applied only while its target's pendingEvent is 5 or 1, and each applied move
                // sets it to 1.
                for (int i = 0; i < pointCnt; ++i) {
                    pointerIndex = i;
                    pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == 0 && (gameEngine.pendingEvent == 5 || gameEngine.pendingEvent == 1)) {
                        Log.d("Touch", "move " + Integer.toString(pointerId));
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        gameEngine.ult_x = (int) x;
                        gameEngine.ult_y = (int) y;
                        gameEngine.pendingEvent = 1;
                    }

                    if (pointerId == 1 && (player.pendingEvent == 5 || player.pendingEvent == 1)) {
                        Log.d("Touch", "move " + Integer.toString(pointerId));
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        player.ult_x = (int) x;
                        player.ult_y = (int) y;
                        player.pendingEvent = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP is the last finger leaving and POINTER_UP any earlier one; both fire the
                // target of the lifted pointer's id.
                if (pointerId == 0) {
                    Log.d("Touch", "UP " + pointerId);
                    gameEngine.pendingEvent = GameEngine.EVENT_FIRE;
                }
                if (pointerId == 1) {
                    Log.d("Touch", "UP " + pointerId);
                    player.pendingEvent = AddPlayer.EVENT_FIRE;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId == 0) {
                    Log.d("Touch", "PUP " + pointerId);
                    gameEngine.pendingEvent = GameEngine.EVENT_FIRE;
                }
                if (pointerId == 1) {
                    Log.d("Touch", "PUP " + pointerId);
                    player.pendingEvent = AddPlayer.EVENT_FIRE;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel, like the default case below, only logs; no routing state is changed.
                if (pointerIndex == 0) {
                    Log.d("Touch", "Ca " + pointerId);
                }

                if (pointerIndex == 1) {
                    Log.d("Touch", "Ca " + pointerId);
                }

                break;
            default:
                if (pointerIndex == 0) {
                    Log.d("Touch", "D " + pointerId);
                }

                if (pointerIndex == 1) {
                    Log.d("Touch", "D " + pointerId);
                }
        }
        // Returning true keeps the rest of the gesture coming to this view, including POINTER_DOWN
        // and later moves.
        return true;
    }

}
