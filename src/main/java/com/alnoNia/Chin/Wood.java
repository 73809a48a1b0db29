/*
 * Holds a bitmap at a centre position, tests whether a point falls on it and draws itself through
 * the inherited GfxObject draw.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Wood extends GfxObject {
    
    public float blok_x = 0;
    public float blok_y = 0;
    private Paint paint = new Paint();
    
    public Wood(float x, float y, Bitmap bp) {
        bitmap = bp;
        this.x = x;
        this.y = y;
    }
    
    public Wood(Resources res, float x, float y, Context context) {
        bitmap = BitmapFactory.decodeResource(res, R.drawable.wood2s);
        this.x = x;
        this.y = y;
    }
    
    public void setX(float x) {
        this.x = x;
    }
    
    public void setY(float y) {
        this.y = y;
    }
    
    public boolean contacto(float ult_x, float ult_y) {
        boolean devolver = false;
        // Bounds are centred on (x, y) and inclusive: a 40x20 bitmap at (100, 100) accepts x from
        // 80 to 120 and y from 90 to 110. Half sizes use integer division, so a width of 41 still
        // gives a half of 20.
        if( ult_y >= (getY()-(bitmap.getHeight()/2)) && ult_y <= (getY()+(bitmap.getHeight()/2))     //TOCO EN Y
                && ult_x >= (getX()-(bitmap.getWidth()/2)) && ult_x <= (getX()+(bitmap.getWidth()/2))){               //TOCO EN X
            devolver = true;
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
        // Passes the stored position and this object's own Paint to the inherited draw.
        draw(canvas, x, y, paint);
    }
}
