/*
 * Hosts one screen of the game on a SurfaceView: the stage string given to setStage decides which
 * screen object is built. The choices are the tutorial, settings, report, stats and positions
 * screens, or a GameEngine set up from the stage string for any other value, and a GameThread is
 * created to update and draw that screen. The surface callbacks drive the thread's life.
 * surfaceCreated starts it, building a new thread if the previous one was paused; surfaceChanged
 * rebuilds the shared SGI paints and passes the new size on; surfaceDestroyed marks the thread
 * PAUSED and waits for it to end. onTouchEvent does not act on input itself: it writes the last
 * coordinates and a pending event code into each screen object present, and the thread hands them
 * to that screen on its next update.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder surfaceHolder;
    final int MAX_POINT_CNT = 2;
    float x[] = new float[MAX_POINT_CNT];
    float y[] = new float[MAX_POINT_CNT];
    boolean isTouch[] = new boolean[MAX_POINT_CNT];
    float x_last[] = new float[MAX_POINT_CNT];
    float y_last[] = new float[MAX_POINT_CNT];
    boolean isTouch_last[] = new boolean[MAX_POINT_CNT];
    private GameThread gameThread;
    /**
     * A single InitView call sets at most one of these screen fields. Every callback below checks
     * each one for null, so the same code serves whichever stage was chosen.
     */
    private GameEngine gameEngine = null;
    private Tuts tuts = null;
    private Opciones ops;
    private StatsMan stats;
    private PositionsMan positionsMan;
    private InformControl informs;
    /**
     * "nada" means no stage yet. The layout constructors run InitView with it, which then builds
     * nothing, so the real setup waits for setStage.
     */
    private String stage = "nada";
    Context context;

    private static final int INVALID_POINTER_ID = -1;
    /**
     * Id of the pointer whose moves are forwarded; -1 while no finger is being tracked.
     */
    private int activePointerId = INVALID_POINTER_ID;

    public GameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitView();
    }

    public GameSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        InitView();
    }

    /**
     * Each call runs InitView again. That adds this view as a holder callback once more and builds
     * a fresh screen object and an unstarted thread; screen fields set by an earlier call are not
     * cleared.
     */
    public void setStage(String stg) {
        stage = stg;
        InitView();
    }

    void InitView() {
        // Stage names are matched exactly. The literal "false" selects the tutorial screen, and
        // any name not listed below is passed to GameEngine.Init.
        if (!stage.equals("nada")) {
            if (stage.equals("false")) {
                // Each branch registers this view for surface callbacks, builds its screen from
                // the context's resources and wraps it in a GameThread that is not started here;
                // starting waits for surfaceCreated.
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                Log.d("Franco", "TUTS CREATED1");
                tuts = new Tuts(context, context.getResources());
                gameThread = new GameThread(surfaceHolder, context, new Handler(), tuts);
                setFocusable(true);
                Log.d("Franco", "TUTS CREATED2");
            } else if (stage.equals("settings")) {
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                ops = new Opciones(context, context.getResources());
                gameThread = new GameThread(surfaceHolder, context, new Handler(), ops);
                setFocusable(true);
            }else if (stage.equals("informe")) {
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                informs = new InformControl(context, context.getResources());
                gameThread = new GameThread(surfaceHolder, context, new Handler(), informs);
                setFocusable(true);
            }else if (stage.equals("stats")) {
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                stats = new StatsMan(context, context.getResources());
                gameThread = new GameThread(surfaceHolder, context, new Handler(), stats);
                setFocusable(true);
            }else if (stage.equals("positions")) {
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                positionsMan = new PositionsMan(context, context.getResources());
                gameThread = new GameThread(surfaceHolder, context, new Handler(), positionsMan);
                setFocusable(true);
            }
            else {
                SurfaceHolder surfaceHolder = getHolder();
                surfaceHolder.addCallback(this);
                // Init receives the stage string itself, so each unlisted stage name yields an
                // engine set up from that value.
                gameEngine = new GameEngine();
                gameEngine.Init(context, stage);
                gameThread = new GameThread(surfaceHolder, context, new Handler(), gameEngine);
                setFocusable(true);
            }


        }

    }

    // Called when the surface is destroyed; stops the game thread
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting PAUSED makes the run loop stop after its current frame, and join then blocks
        // until it has, so nothing draws on the surface once this method returns.
        boolean retry = true;
        gameThread.state = GameThread.PAUSED;
        // The engine is paused, and the seted flag is cleared on every screen present;
        // surfaceCreated sets it back only for the tutorial.
        if (gameEngine != null)
            gameEngine.setPausa();
        if (tuts != null)
            tuts.seted = false;
        if (ops != null)
            ops.seted = false;
        if (stats != null)
            stats.seted = false;
        if (positionsMan != null)
            positionsMan.seted = false;
        if (informs != null)
            informs.seted = false;

        // join is retried after an interrupt so the method does not return while the thread may
        // still be drawing.
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once. After a pause a new GameThread is built around the
        // same screen object; otherwise the thread built by InitView is started.
        if (gameThread != null) {
            if (gameThread.state == GameThread.PAUSED) {
                if (tuts != null) {
                    // The first non-null screen wins, in the order tutorial, settings, stats,
                    // positions, report, and gameEngine is the fallback.
                    gameThread = new GameThread(getHolder(), context, new Handler(), tuts);
                } else if (ops != null) {
                    gameThread = new GameThread(getHolder(), context, new Handler(), ops);
                } else if (stats != null) {
                    gameThread = new GameThread(getHolder(), context, new Handler(), stats);
                } else if (positionsMan != null) {
                    gameThread = new GameThread(getHolder(), context, new Handler(), positionsMan);
                } else if (informs != null) {
                    gameThread = new GameThread(getHolder(), context, new Handler(), informs);
                } else {
                    gameThread = new GameThread(getHolder(), context, new Handler(), gameEngine);
                }
                gameThread.start();
            } else {
                gameThread.start();
            }
        } else {
            // Reached when InitView built no thread, as when no stage was set. The same order
            // picks the screen, and with none set the thread runs with a null engine and updates
            // or draws nothing.
            if (tuts != null) {
                gameThread = new GameThread(getHolder(), context, new Handler(), tuts);
            } else if (ops != null) {
                gameThread = new GameThread(getHolder(), context, new Handler(), ops);
            } else if (stats != null) {
                gameThread = new GameThread(getHolder(), context, new Handler(), stats);
            } else if (positionsMan != null) {
                gameThread = new GameThread(getHolder(), context, new Handler(), positionsMan);
            } else if (informs != null) {
                gameThread = new GameThread(getHolder(), context, new Handler(), informs);
            } else {
                gameThread = new GameThread(getHolder(), context, new Handler(), gameEngine);
            }
            gameThread.start();
        }
        // On creation only the tutorial gets seted true; the other screens keep it false here.
        if (tuts != null)
            tuts.seted = true;
        if (ops != null)
            ops.seted = false;
        if (stats != null)
            stats.seted = false;
        if (positionsMan != null)
            positionsMan.seted = false;
        if (informs != null)
            informs.seted = false;
    }

    // Called when the surface size or format changes; sets up the shared text paints
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


        // The paints are rebuilt before any screen learns the new size. Each present screen then
        // receives width and height; with one stage set, only one of these branches runs.
        makePaints(context, height);

        if (gameEngine != null) {
            gameEngine.setSurfaceDimensions(width, height);
        }
        if (tuts != null) {
            tuts.setSurfaceDimensions(width, height);
        }
        if (ops != null) {
            ops.setSurfaceDimensions(width, height);
        }
        if (stats != null) {
            stats.setSurfaceDimensions(width, height);
        }
        if (positionsMan != null) {
            positionsMan.setSurfaceDimensions(width, height);
        }
        if (informs != null) {
            informs.setSurfaceDimensions(width, height);
        }
    }

    /**
     * Builds the shared text paints SGI.textPaint and SGI.stkPaint for a surface of this height;
     * every game surface calls it before sizing its screens.
     */
    static void makePaints(Context context, int height) {
        SGI.textPaint = new Paint();
        SGI.textPaint.setColor(Color.WHITE);
        SGI.stkPaint = new Paint();
        SGI.stkPaint.setStyle(Paint.Style.STROKE);
        // This integer stroke width and the fixed 30 px text sizes are replaced by the
        // height-proportional values at the end of the method.
        SGI.stkPaint.setStrokeWidth((9 * height / 713));
        SGI.stkPaint.setColor(Color.BLACK);
        SGI.stkPaint.setTextAlign(Paint.Align.CENTER);

        SGI.textPaint.setTextAlign(Paint.Align.CENTER);


        SGI.stkPaint.setTextSize(30.0f);
        // Both paints share typeface, size and center alignment, so text drawn with each at the
        // same point lines up exactly.
        SGI.stkPaint.setTypeface(FontCache.get("Exo-ExtraBold-Italic.otf", context));
        SGI.textPaint.setTextSize(30.0f);
        SGI.textPaint.setTypeface(FontCache.get("Exo-ExtraBold-Italic.otf", context));

        // Sizes scale with the surface height: a 1000 px tall surface gives a 9 px stroke and a 38
        // px text size.
        SGI.stkPaint.setStrokeWidth((float) (height * 0.009));
        SGI.stkPaint.setTextSize((float) (height * 0.038));
        SGI.textPaint.setTextSize((float) (height * 0.038));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Masking with ACTION_MASK strips the pointer-index bits, so actions from secondary
        // pointers match their base codes, such as ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                // A down stores the point in each present screen with EVENT_DOWN. The engine also
                // gets it in ult_x_blocks/ult_y_blocks, which later moves leave unchanged.
                if (gameEngine != null) {
                    gameEngine.ult_x = (int) x;
                    gameEngine.ult_y = (int) y;
                    gameEngine.ult_x_blocks = (int) x;
                    gameEngine.ult_y_blocks = (int) y;
                    gameEngine.pendingEvent = GameEngine.EVENT_DOWN;
                }

                if (tuts != null) {
                    tuts.ult_x = (int) x;
                    tuts.ult_y = (int) y;
                    tuts.pendingEvent = Tuts.EVENT_DOWN;
                }

                if (stats != null) {
                    stats.ult_x = (int) x;
                    stats.ult_y = (int) y;
                    stats.pendingEvent = StatsMan.EVENT_DOWN;
                }

                if (positionsMan != null) {
                    positionsMan.ult_x = (int) x;
                    positionsMan.ult_y = (int) y;
                    positionsMan.pendingEvent = PositionsMan.EVENT_DOWN;
                }

                if (ops != null) {
                    ops.ult_x = (int) x;
                    ops.ult_y = (int) y;
                    ops.pendingEvent = Opciones.EVENT_DOWN;
                }

                if (informs != null) {
                    informs.ult_x = (int) x;
                    informs.ult_y = (int) y;
                    informs.pendingEvent = InformControl.EVENT_DOWN;
                }

                // Remember the pointer that started the drag so moves follow it
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The move follows the pointer recorded at down time. It is looked up by id
                // because its index can shift as other fingers come and go; screens get the new
                // point and pending code 1.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                if (gameEngine != null) {
                    gameEngine.ult_x = (int) x;
                    gameEngine.ult_y = (int) y;
                    gameEngine.pendingEvent = 1;
                }

                if (tuts != null) {
                    tuts.ult_x = (int) x;
                    tuts.ult_y = (int) y;
                    tuts.pendingEvent = 1;
                }

                if (stats != null) {
                    stats.ult_x = (int) x;
                    stats.ult_y = (int) y;
                    stats.pendingEvent = 1;
                }

                if (positionsMan != null) {
                    positionsMan.ult_x = (int) x;
                    positionsMan.ult_y = (int) y;
                    positionsMan.pendingEvent = 1;
                }

                if (ops != null) {
                    ops.ult_x = (int) x;
                    ops.ult_y = (int) y;
                    ops.pendingEvent = 1;
                }

                if (informs != null) {
                    informs.ult_x = (int) x;
                    informs.ult_y = (int) y;
                    informs.pendingEvent = 1;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // An up sets EVENT_FIRE without new coordinates, so each screen acts on the point
                // from the last down or move.
                if (gameEngine != null) {
                    gameEngine.pendingEvent = GameEngine.EVENT_FIRE;
                }

                if (tuts != null) {
                    tuts.pendingEvent = Tuts.EVENT_FIRE;
                }

                if (stats != null) {
                    stats.pendingEvent = StatsMan.EVENT_FIRE;
                }

                if (positionsMan != null) {
                    positionsMan.pendingEvent = PositionsMan.EVENT_FIRE;
                }

                if (ops != null) {
                    ops.pendingEvent = Opciones.EVENT_FIRE;
                }

                if (informs != null) {
                    informs.pendingEvent = InformControl.EVENT_FIRE;
                }

                // Clearing the id stops tracking until the next down.
                activePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel only forgets the tracked pointer; screens keep whatever event code was
                // pending.
                activePointerId = INVALID_POINTER_ID;
                Log.d("Mauro", "CANCEL");
                break;
            }
            // a secondary pointer was lifted
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted pointer's index comes from the action's index bits. If that pointer
                // was the tracked one, tracking passes to the other of the first two indices:
                // lifting index 0 moves it to the pointer at index 1.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                }
            }
        }
        // Returning true claims the whole gesture, so the later move and up events keep coming to
        // this view.
        return true;
    }

}
