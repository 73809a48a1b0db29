/*
 * Draws the level header and the pre-level countdown over the game canvas, plus a game-over
 * screen, with text sizes scaled to the surface width. setLevel stamps a start time one second
 * ahead, update turns the elapsed time into whole seconds, and draw picks the countdown or the
 * running header from that value. updateSurfaceDimensions must run before any drawing, since it
 * creates the two paints the draw methods use.
 */
package com.alnoNia.Chin;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GameStatus{
	
	private GameEngine ge;
	private Resources resources;
	private float smallTextSize=25;
	private float mediumTextSize=30;
	private float largeTextSize=50;
	private float yHead=0;
	
	public GameStatus(Resources resources,GameEngine ge) {
		this.ge=ge;
		this.resources = resources;
		// yHead is the pixel height of the flow2 drawable and serves as the vertical offset for
		// the centred header text.
		yHead = BitmapFactory.decodeResource(resources,R.drawable.flow2).getHeight();
		}
	
	public void updateSurfaceDimensions(int surfaceWidth, int surfaceHeight) {
		// Integer division of the width: a 720-pixel surface gives sizes of 60, 72 and 120.
		smallTextSize = (surfaceWidth / 12);
		mediumTextSize = (surfaceWidth / 10);
		largeTextSize = (surfaceWidth / 6);
		// These copies of SGI's shared paints take the alignment and size changes made in this
		// class.
		textPaint = new Paint(SGI.textPaint);
		stkPaint = new Paint(SGI.stkPaint);
	}
	
	//Level
	private Paint textPaint;
	private Paint stkPaint;
	private int level;
	private long levelStartTime;
	private long passedLevelTime;
	
	//Timing
	private static final long GRACE_PERIOD = 1000000000L;
	
	public int getLevel() {
	return level;
	}

	public void setLevel(int level) {
		this.level = level;
		//The level time starts 1 second in the future which is the grace period
		levelStartTime = System.nanoTime() + GRACE_PERIOD;
		}
	
	public long getPassedLevelTime() {
		return passedLevelTime;
	}
	
	public void update() {
		// Truncating integer division: any difference between -1 s and +1 s gives 0 (for example
		// -0.4 s gives 0), so the value stays 0 through the grace period and the first second,
		// then counts 1, 2 and so on.
		passedLevelTime = (System.nanoTime() - levelStartTime) / 1000000000;
	}
	
	public void draw(Canvas canvas, float screenHeight, float screenWidth) {
		
        if (passedLevelTime> 0) {
                String level = resources.getString(R.string.Nivel);
                // The countdown leaves the paint centred: the level starts at the left edge and
                // the time ends at the right one.
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(level+ ": " + this.level , 1, 45, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Tiempo: "+passedLevelTime+"s",screenWidth-1, 45, textPaint);
            } else {
            	textPaint.setTextAlign(Paint.Align.CENTER);
            	String levelstr = resources.getString(R.string.Nivel);
            	// Levels 800, 900 and -1 show no level number: HOST shows SGI.myIp, -1 shows the
            	// arcade label, and 800 or 900 outside HOST draw no header. The header y is yHead
            	// plus 1% of the height plus the medium size, for example 100 + 12.8 + 72 = 184.8.
            	if (level==800 || level==900 || level==-1) {
                	if (ge.stage.equals("HOST")) {
                		// Each text is drawn first with stkPaint and then with textPaint at the
                		// same spot, so the fill lies over the stroke.
                		canvas.drawText(SGI.myIp,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),stkPaint);
                		canvas.drawText(SGI.myIp,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),textPaint);
					}
                	else if (level==-1) {
                		levelstr = resources.getString(R.string.arcade);
                    	canvas.drawText(levelstr,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),stkPaint);
                        canvas.drawText(levelstr,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),textPaint);
                	}
            	}
            	else{
                	canvas.drawText(levelstr+" "+level,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),stkPaint);
                    canvas.drawText(levelstr+" "+level,screenWidth/2,(float)(yHead+screenHeight*.01+mediumTextSize),textPaint);	
            	}
                String tiempo;
                // A zero value shows the starting message; a negative passed time shows its
                // magnitude as the seconds left.
                if (-passedLevelTime==0) tiempo = resources.getString(R.string.comenzando);
                else{
                	String comienzaen = resources.getString(R.string.comienzaen);
                	tiempo = comienzaen+" "+(-passedLevelTime)+"s";
                } 
                canvas.drawText(tiempo,screenWidth/2,(float)(screenHeight*.80),stkPaint);
                canvas.drawText(tiempo,screenWidth/2,(float)(screenHeight*.80),textPaint);
            }
	}
	
	public void drawGameOverScreen(Canvas canvas, float screenHeight, float screenWidth) {
		textPaint.setTextAlign(Paint.Align.CENTER);
        // These sizes stay on textPaint after this call, leaving it at the small size for later
        // draw calls.
        textPaint.setTextSize(largeTextSize);
        canvas.drawText("GAME OVER",screenWidth/2,(float)(screenHeight*.30), textPaint);
        textPaint.setTextSize(smallTextSize);
        canvas.drawText("Alcanzaste el nivel "+this.level,screenWidth/2,(float)(screenHeight*.40), textPaint);
        canvas.drawText("Presiona 'AtrÃ¡s' para ir",screenWidth/2,(float)(screenHeight*.55), textPaint);
        canvas.drawText("al menÃº principal",screenWidth/2,(float)(screenHeight*.65), textPaint);
        canvas.drawText("Reintentar",screenWidth/2,(float)(screenHeight*.80), textPaint);
	}
}
