/*
 * Shows a background with two translated lines of text, centred across the width at 10% and 20% of
 * the height. setSurfaceDimensions must run first: it records the size, takes the shared paints
 * and sets seted, and without it draw paints nothing. The background comes from the shared SGI
 * slot and is rebuilt from the saved "fondo" page when that slot is empty.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class PositionsMan {


	public Context context;

	public float screenHeight, screenWidth;
	private Resources resources;
	private Paint stkPaint,textPaint,stkPaintIZ,textPaintIZ;

	private SharedPreferences shared;

	public static final int EVENT_NONE = 0;
	public static final int EVENT_LEFT = 1;
	public static final int EVENT_RIGHT = 2;
	public static final int EVENT_THRUST = 3;
	public static final int EVENT_FIRE = 4;
	public static final int EVENT_DOWN = 5;

	public int ult_y = 0;
	public int ult_x = 0;
	public int pendingEvent = EVENT_NONE;
	public boolean bloked = false;

	public boolean seted = false;

	public PositionsMan(Context context, Resources resources) {
		Log.d("ChinDebug", "Started statsman");
		this.context = context;
		this.resources = resources;
		shared = context.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
		if(!shared.getString("tuts", "false").equals("false")){
		new Thread(new Runnable() {
			@Override
			public void run() {

			}
		}).start();
		}
		Log.d("ChinDebug", "Started end positionsman");
	}
	
	public void forceTheBackground() {
		SGI.fondo = new Fondo(screenWidth, screenHeight, resources, context, true, shared.getInt("fondo", 1));
	}

	public void setSurfaceDimensions(int width, int height) {
		screenHeight = height;
		screenWidth = width;
		SGI.width = width;
		SGI.height = height;
		textPaint = SGI.textPaint;stkPaint = SGI.stkPaint;
		// Copying the shared paints before switching them to left alignment leaves the shared ones
		// unchanged.
		stkPaintIZ = new Paint(stkPaint);
		textPaintIZ = new Paint(textPaint);
		textPaintIZ.setTextAlign(Paint.Align.LEFT);
		stkPaintIZ.setTextAlign(Paint.Align.LEFT);
		seted = true;
	}

	public void update() {
		if(seted && !bloked){

		}
	}
	
	private void print(String texto, float x, float y, Canvas canvas){
		// The second drawText goes over the first, with the same text at the same point.
		canvas.drawText(texto, x, y, stkPaint);
		canvas.drawText(texto, x, y, textPaint);
	}
	
	public String getS(int id){
		return resources.getString(id);
	}
	
	public void draw(Canvas canvas) {
		if(seted){
			// When no background exists yet, this frame draws only the text and builds one from
			// the saved page for the next frame.
			if(SGI.fondo!=null) SGI.fondo.draw(canvas);
			else forceTheBackground();
			String nivsyncDel1 = getS(R.string.nivsyncDel1);
			String nivsyncDel2 = getS(R.string.nivsyncDel2);
			print(nivsyncDel1, (float)(0.5*screenWidth), (float)(0.1*screenHeight), canvas);
			print(nivsyncDel2, (float)(0.5*screenWidth), (float)(0.2*screenHeight), canvas);
		}
	}	
}
