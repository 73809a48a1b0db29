package com.alnoNia.Chin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base of every sprite: a bitmap drawn centred on (x, y) and turned by angle degrees about that
 * centre (the top player's cards use 180).
 */
public class GfxObject {
	public float x;
	public float y;
	public Bitmap bitmap;
	public int angle = 0;

	public int getAngulo() {
		return angle;
	}

	public void setAngulo(int angulo) {
		angle = angulo;
	}

	public void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}
}
