/*
 * Runs the statistics screen: totals of won, lost and abandoned games, the best combo and two
 * counters, plus a delete mode and a link to server-side stats. The constructor loads the numbers
 * on a worker thread, which waits for setSurfaceDimensions to set seted before it builds the
 * screen-sized buttons. The caller feeds touches through ult_x, ult_y and pendingEvent, then calls
 * update to act on them and draw to render the current mode. mode switches between NORMAL, with
 * the trash and stats buttons, and DELETE, with the ok and cancel buttons.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

public class StatsMan {
    private int mode;
    public static final int DELETE        = 1;
    public static final int NORMAL        = 0;
    
    public static final int EVENT_NONE    = 0;
    public static final int EVENT_LEFT    = 1;
    public static final int EVENT_RIGHT   = 2;
    public static final int EVENT_THRUST  = 3;
    public static final int EVENT_FIRE    = 4;
    public static final int EVENT_DOWN    = 5;
    
    public int ult_y = 0;
    public int ult_x = 0;
    public int pendingEvent = EVENT_NONE;
    public float screenWidth;
    public float screenHeight;
    private DrawObject trash;
    private DrawObject ok;
    private DrawObject cancel;
    private DrawObject serverStats;
    private Paint textPaint;
    private Paint stkPaint;
    private Paint textPaintIZ;
    private Paint stkPaintIZ;
    public boolean bloked = false;
    /**
     * volatile because the loader thread polls it. It is written last in setSurfaceDimensions, so
     * the sizes and paints are visible once that thread reads true.
     */
    public volatile boolean seted = false;
    private int opened = 0;
    private int wined = 0;
    private int losed = 0;
    private int bigCombo = 0;
    private int grismR = 0;
    private int grismH = 0;
    public Context context;
    private Resources resources;
    private SharedPreferences shared;
    private AchieEngine achie;
    
    public StatsMan(Context context, Resources res) {
        Log.d("ChinLog", "Started statsman");
        mode = NORMAL;
        this.context = context;
        this.resources = res;
        shared = context.getSharedPreferences("key_niveles",Context.MODE_PRIVATE);
        achie = new AchieEngine(this);
        // Stats and buttons load only when the "tuts" preference holds something other than
        // "false". Otherwise every counter stays 0 and every button stays null, which draw and
        // update both check for.
        if(!(shared.getString("tuts", "false")).equals("false")) { 
            new Thread(new Runnable() {
                @Override
                public void run() {
                    opened = Integer.parseInt(achie.getAllField("opened"));
                    wined  = Integer.parseInt(achie.getAllField("winned"));
                    losed  = Integer.parseInt(achie.getAllField("losed"));
                    // Abandoned games are the opened ones that ended in neither a win nor a loss:
                    // 10 opened, 4 won and 3 lost leave 3.
                    opened = opened-(wined+losed);
                    bigCombo = Integer.parseInt(achie.getBestField("bigcombos"));
                    grismH = Integer.parseInt(achie.getAllField("mygrism"));
                    grismR = Integer.parseInt(achie.getAllField("hisgrism"));
                    // The buttons are sized and placed from the surface: wait until it has its size.
                    while (!seted) {
                        try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                    }
                    // Buttons are scaled to 80/713 of the screen height. Each is centred half its
                    // width plus a quarter of its height in from the side edge, and three quarters
                    // of its height above the bottom. ok and trash share the bottom-right spot and
                    // cancel and serverStats the bottom-left, since each pair belongs to a
                    // different mode.
                    Bitmap bitlock = getCartaSized(R.drawable.ok,80);
                    ok         = new DrawObject(screenWidth-( ((bitlock.getWidth()/2)+(bitlock.getHeight()/4)) ), 
                            screenHeight-( ((bitlock.getHeight()/2)+(bitlock.getHeight()/4)) ), bitlock);
                    bitlock = getCartaSized(R.drawable.cancel,80);
                    cancel     = new DrawObject(((bitlock.getWidth()/2)+(bitlock.getHeight()/4)), 
                            screenHeight-( ((bitlock.getHeight()/2)+(bitlock.getHeight()/4)) ), bitlock);
                    bitlock = getCartaSized(R.drawable.datadel,80);
                    trash      = new DrawObject(screenWidth-( ((bitlock.getWidth()/2)+(bitlock.getHeight()/4)) ), 
                            screenHeight-( ((bitlock.getHeight()/2)+(bitlock.getHeight()/4)) ), bitlock);
                    bitlock = getCartaSized(R.drawable.stats,80);
                    serverStats= new DrawObject(((bitlock.getWidth()/2)+(bitlock.getHeight()/4)), 
                            screenHeight-( ((bitlock.getHeight()/2)+(bitlock.getHeight()/4)) ), bitlock);
                    
                }
                }).start();
        }
        Log.d("ChinLog", "Started end statsman");
    }
    
    /**
     * Builds a fresh background from the screen size and the "fondo" preference, which defaults to
     * 1; draw calls this when SGI.fondo is null.
     */
    public void forceTheBackground() {
        SGI.fondo = new Fondo(screenWidth, screenHeight, resources,
                context, true, shared.getInt("fondo", 1));
    }
    
    /**
     * Also publishes the size to SGI and makes left-aligned copies of the shared paints for
     * printI.
     */
    public void setSurfaceDimensions(int width, int height) { 
        screenHeight = height;
        screenWidth  = width;
        SGI.width    = width;
        SGI.height   = height;
        textPaint = SGI.textPaint;
        stkPaint  = SGI.stkPaint;
        stkPaintIZ = new Paint(stkPaint);
        textPaintIZ = new Paint(textPaint);
        textPaintIZ.setTextAlign(Paint.Align.LEFT);
        stkPaintIZ.setTextAlign(Paint.Align.LEFT);
        seted = true;
    }
    
    /**
     * Resets the stored touch before starting BlockThread, so checks later in the same update see
     * the reset point instead of the tap just handled.
     */
    private void block(){
        clean();
        new BlockThread(this).start();
    }
    
    private void clean() {
        ult_x = 0;
        ult_y = (int)screenHeight;
    }
    
    public void update() {
        // Acts only on a fire event, once the surface is set and while bloked is false; each
        // handled button ends in block().
        if(seted && !bloked && pendingEvent == EVENT_FIRE) {
            if(mode == NORMAL) {
                if(trash != null && trash.contacto(ult_x, ult_y)) {
                    mode = DELETE;
                    block();
                }
                if(serverStats != null && serverStats.contacto(ult_x, ult_y)) {
                    // Opens the server stats page in a browser, passing the URI-encoded email and
                    // SGI.md5 of that email as query parameters.
                    String url = "http://chin-server.example/login/searchuser.php?user="+Uri.encode(SGI.getEmail(SGI.gameActivity))+"&keysvn="+SGI.md5(SGI.getEmail(SGI.gameActivity));
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    SGI.gameActivity.startActivity(i);
                    block();
                }
            } else {
                if(ok != null && ok.contacto(ult_x, ult_y)) {
                    // Confirming starts the Delete task with the player's email and IMEI, then
                    // returns to the normal view.
                    new Delete(SGI.getEmail(context), SGI.gameActivityOpciones, 
                            SGI.getIMEI(SGI.gameActivityOpciones)).execute("");
                    mode = NORMAL;
                    block();
                }
                if(cancel != null && cancel.contacto(ult_x, ult_y)) {
                    if(pendingEvent == EVENT_FIRE) {
                        mode = NORMAL;
                        block();
                    }
                }
            }
        }
    }
    
    private void print(String texto, float x, float y, Canvas canva) {
        canva.drawText(texto, x, y, stkPaint);
        canva.drawText(texto, x, y, textPaint);
    }
    
    /**
     * Left-aligned text at 5% of the screen width. As in print, the stroke paint is drawn first so
     * the fill lies on top of its outline.
     */
    private void printI(String texto, float y, Canvas canva) {
        canva.drawText(texto, (float)(screenWidth*0.05), y, stkPaintIZ);
        canva.drawText(texto, (float)(screenWidth*0.05), y, textPaintIZ);
    }
    
    public String getS(int id) {
        return resources.getString(id);
    }
    
    public void draw(Canvas canva) {
        if(seted) {
            if(SGI.fondo != null)
                SGI.fondo.draw(canva);
            else
                forceTheBackground();
            // Rows sit at fixed fractions of the height: on a 1000-pixel screen the title is at y
            // 100 and the lines follow every 100 pixels down to 800.
            if(mode == NORMAL) {
                print(getS(R.string.estadisticas), screenWidth/2, (float)(screenHeight*0.1), canva);
                printI(getS(R.string.ganados)+"  "+wined, (float)(screenHeight*0.2), canva);
                printI(getS(R.string.perdidos)+"  "+losed, (float)(screenHeight*0.3), canva);
                printI(getS(R.string.abandonos)+"  "+opened, (float)(screenHeight*0.4), canva);
                printI(getS(R.string.maycombo)+"  "+bigCombo, (float)(screenHeight*0.5), canva);
                print("Chin", screenWidth/2, (float)(screenHeight*0.6), canva);
                printI(getS(R.string.hechos)+"  "+grismH, (float)(screenHeight*0.7), canva);
                printI(getS(R.string.recibidos)+"  "+grismR, (float)(screenHeight*0.8), canva);
                if(trash != null)
                    trash.draw(canva);
                if(serverStats != null)
                    serverStats.draw(canva);
            } else {
                print(getS(R.string.nivsyncDel1), (float)(screenWidth*0.5), (float)(screenHeight*0.1), canva);
                print(getS(R.string.nivsyncDel2), (float)(screenWidth*0.5), (float)(screenHeight*0.2), canva);
                if(ok != null)
                    ok.draw(canva);
                if(cancel != null)
                    cancel.draw(canva);
            }
        }
    }
    
    private Bitmap getCartaSized(int carta, float ant) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        // cociente is the ratio of the bitmap's height to the target height screenHeight*ant/713.
        // For a 1426-pixel screen and ant 80 the target is 160, so a 320-pixel-high bitmap gets
        // cociente 2 and is halved in both dimensions, keeping its aspect ratio.
        float cociente =  bitmap.getHeight() / (((screenHeight*ant)/713f));
        int width  = Math.round(bitmap.getWidth()  / cociente);
        int height = Math.round(bitmap.getHeight() / cociente);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
