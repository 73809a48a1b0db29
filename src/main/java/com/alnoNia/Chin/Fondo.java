/*
 * Loads one of several wood background images, chosen by a position number, and scales it to the
 * screen height for drawing at the top-left corner. Both constructors store the size and position
 * and build the scaled bitmap at once, so draw only blits the cached copy.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

public class Fondo {
public  float screenHeight,screenWidth;
private Resources resources; 
private Bitmap scaled;
private int posicion;
	public Fondo(float width,float height,Resources res,Context contex,boolean horizontal,int posicion){
		this.screenHeight=height;
		this.resources=res;
		this.screenWidth=width;
		Log.d("Franco", "screennnss "+screenHeight+"  "+screenWidth);
		this.posicion=posicion;
		makeItGood();
	}
	public Fondo(float width,float height,Resources res,Context contex,int posicion){
		this.screenHeight=height;
		this.resources=res;
		this.screenWidth=width;
		Log.d("Franco", "screennnss "+screenHeight+"  "+screenWidth);
		this.posicion=posicion;
		makeItGood();
	}
	public void makeItGood(){
		Bitmap takebitmap = null;
		// Positions 1 to 13 pick the images in order; any other value, including 0, falls back to
		// the image used for position 1.
		switch(posicion){
		case 1:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood2s);
		break;
		case 2:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood3s);
		break;
		case 3:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood4s);
		break;
		case 4:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood5s);
		break;
		case 5:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood6s);
		break;
		case 6:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood7s);
		break;
		case 7:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood8s);
		break;
		case 8:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood9s);
		break;
		case 9:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood10);
		break;
		case 10:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood11);
		break;
		case 11:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood12);
		break;
		case 12:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood13);
		break;
		case 13:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood14);
		break;
		default:
			takebitmap = BitmapFactory.decodeResource(resources, R.drawable.wood2s);
		break;
		}
		
		// Matches the screen height exactly and keeps the aspect ratio, so the width may differ
		// from the screen's: an 800×1200 image on a 600-high screen gives ratio 2 and a 400×600
		// bitmap.
		float ratio=(float)(takebitmap.getHeight())/screenHeight;
		int nuevoan = Math.round((float)(takebitmap.getWidth())/ratio);
		int nuevoal = Math.round((float)(takebitmap.getHeight())/ratio);
		this.scaled=Bitmap.createScaledBitmap(takebitmap, nuevoan, nuevoal, true);
		
	}
	public void draw(Canvas canvas){
		// Drawn at the top-left with no Paint; when the scaled width is less than the screen
		// width, the area to its right is not covered.
		canvas.drawBitmap(scaled, 0, 0,null);
	}
}
