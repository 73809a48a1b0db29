/*
 * Holds a bitmap whose inherited (x, y) acts as its centre for hit tests against touch points and
 * against Cards. Both tests use a box the size of the bitmap around (x, y), with inclusive edges.
 */
package com.alnoNia.Chin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawObject extends GfxObject {
	private Paint paint=new Paint();
    public DrawObject(float X,float Y, Bitmap bitmp) {
        this.x = X;
        this.y = Y;
        this.bitmap=bitmp;
    }
    public void setX(float xPas) { 
         x = xPas; 
         }
     public void setY(float yPas) { 
         y = yPas; 
         }
     /**
      * For a 100×60 bitmap at (200, 300), the box spans x from 150 to 250 and y from 270 to 330.
      */
     public boolean contacto(float ult_x,float ult_y){
    	 boolean devolver=false;
    	 if(ult_y>=(getY()-(bitmap.getHeight()/2))&&ult_y<=(getY()+(bitmap.getHeight()/2))&&ult_x>=(getX()-(bitmap.getWidth()/2))&&ult_x<=(getX()+(bitmap.getWidth()/2))){
    		 devolver=true;
    	 }
    	 return devolver;
     }
     /**
      * A card collides when its centre falls in the box. Otherwise the midpoint of one horizontal
      * edge is tested: y + height/2 when its angle is 180, or y − height/2 for any other angle.
      */
     public boolean colision(Cards cambiar){
    	 boolean devolver=false;
    	 float ult_x=cambiar.getX();
    	 
    	 float ult_y=cambiar.getY();
    	 if(ult_y>=(getY()-(bitmap.getHeight()/2))&&ult_y<=(getY()+(bitmap.getHeight()/2))&&ult_x>=(getX()-(bitmap.getWidth()/2))&&ult_x<=(getX()+(bitmap.getWidth()/2))){
    		 devolver=true;
    	 }
    	 if(!devolver){
    		 // prueba el borde de la carta segun su orientacion
    		 if(cambiar.getAngulo()==180){
    			 ult_y=cambiar.getY()+(cambiar.bitmap.getHeight()/2);
    			 if(ult_y>=(getY()-(bitmap.getHeight()/2))&&ult_y<=(getY()+(bitmap.getHeight()/2))&&ult_x>=(getX()-(bitmap.getWidth()/2))&&ult_x<=(getX()+(bitmap.getWidth()/2))){
    	    		 devolver=true;
    	    	 }
    		 }
    		 else{
    			 ult_y=cambiar.getY()-(cambiar.bitmap.getHeight()/2);
    			 if(ult_y>=(getY()-(bitmap.getHeight()/2))&&ult_y<=(getY()+(bitmap.getHeight()/2))&&ult_x>=(getX()-(bitmap.getWidth()/2))&&ult_x<=(getX()+(bitmap.getWidth()/2))){
    	    		 devolver=true;
    	    	 }
    		 }
    	 }
    	 return devolver;
     }
     public float getX() {
		return x;
	}
     public float getY() {
		return y;
	}
    public void draw(Canvas canvas) {
    	draw(canvas, x, y, paint); 
    }
}
