/*
 * Holds one card image with its position, its draw state and, for named cards, the suit and number
 * parsed from the full name. Constructors either take a ready bitmap or decode a drawable and
 * scale it to a height derived from the HUD drawer height. The position given at construction
 * stays in blok_x and blok_y, while setX and setY move only the drawn position. contacto and
 * colision hit-test a point or another card against this card's bitmap rectangle, centred on x and
 * y.
 */
package com.alnoNia.Chin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Cards extends GfxObject{
	
	/**
	 * State codes kept in estado. The resource-based constructors start at SINTOMAS, the
	 * named-card constructor starts at SANO, and update replaces the value.
	 */
	public final int SANO = 0;
	public final int HERIDO = 1;
	public static final int SINTOMAS = 2;
	public final int BOSS = 3;
	
	private String nom_completo;
	
	private String palo = "nada";
	String numero = "nada";
	
	public final int LAST = 4;
	
	/**
	 * Starting position. setX and setY change only x and y, so these keep the place the card was
	 * built at.
	 */
	public float blok_x = 0;
	public float blok_y = 0;
	public int estado;
	public int index;
	private Paint paint;
	
	public Cards(float x, float y, Bitmap bitmap){
		
		paint = new Paint();
		this.x = x;
		this.blok_x = x;
		this.blok_y = y;
		
		this.bitmap = bitmap;
		this.y = y;
	}
	
	/**
	 * Decodes the next drawable, scales it with valor 90 and starts the card in SINTOMAS.
	 */
	public Cards(int idx,Resources res, float x, float y, boolean boss, float hudDrawerHeight){
		
		paint = new Paint();
		this.index = idx;
		this.bitmap = getCartaSized(res,R.drawable.next,hudDrawerHeight,90);
		this.x = x;
		this.blok_x = x;
		this.blok_y = y;
		this.estado = SINTOMAS;
		
		this.y = y;
	
	}
	
	
	public String getPalo() {
		return palo;
	}
	
	
	public String getNum() {
		return numero;
	}
	
	public void setPalo(String palo){
		this.palo = palo;
	}
	
	public void setNum(String numero){
		this.numero = numero;
	}
	
	public Cards(int idx,Resources res, float x, float y, float hudDrawerHeight) {//La carta vacia
		
		paint = new Paint();
		this.index = idx;
		this.bitmap = getCartaSized(res,R.drawable.tapa,hudDrawerHeight,109);
		this.x = x;
		this.blok_x = x;
		this.blok_y = y;
		this.estado = SINTOMAS;
		
		this.y = y;
	}
	
	
	/**
	 * The first five characters of nom_completo are dropped. The last character of the rest is the
	 * suit and its first character is the number, except that a four-character rest is read as 10.
	 * A rest of "7xc" gives palo "c" and numero "7"; "10xc" gives "10" and "c". A name shorter
	 * than six characters makes substring throw.
	 */
	public Cards(int idx,Resources res, float x, float y, Bitmap bitmap,String nom_completo) {
		
		paint = new Paint();	
		this.index = idx;
		this.x = x;
		this.blok_x = x;
		this.nom_completo = nom_completo;
		String mezclado = nom_completo.substring(5,nom_completo.length());
		palo = mezclado.substring(mezclado.length()-1,mezclado.length());
		if (mezclado.length() == 4){//Es un 10
			numero = "10";
		}
		else{
			numero = mezclado.substring(0,1);
		}
		this.blok_y = y;
		this.estado = SANO;
		this.bitmap = bitmap;
		this.y = y;
	}
	
	
	/**
	 * The height becomes hudDrawerHeight*valor/713 and the width keeps the aspect ratio. For a
	 * 180-pixel-high image with a drawer height of 713 and valor 90, the target height is 90 and
	 * the factor is 2, so both sides are halved. A zero drawer height rounds both sides to 0,
	 * which createScaledBitmap rejects.
	 */
	private Bitmap getCartaSized(Resources res,int bitMapID,float hudDrawerHeight,float valor){
		Bitmap bitmapOriginal = BitmapFactory.decodeResource(res,bitMapID);
		
		float factorReductor = (bitmapOriginal.getHeight()/(hudDrawerHeight*valor/713));
		int newWidth = Math.round(bitmapOriginal.getWidth() / factorReductor);
		int newHeight = Math.round(bitmapOriginal.getHeight() / factorReductor);
		
		return Bitmap.createScaledBitmap(bitmapOriginal,newWidth,newHeight,true);
	}
	
	public void setX(float xPas){
		this.x = xPas;
	}
	
	public void setY(float yPas){
		this.y = yPas;
	}
	
	/**
	 * Swaps image and state together; later hit tests use the new bitmap's size.
	 */
	public void update(Bitmap bitmap, int estad){
		this.bitmap = bitmap;
		this.estado = estad;
	}
	
	/**
	 * True when the point lies inside the bitmap rectangle centred on x and y, edges included.
	 * Half sizes use integer division, so a 101-pixel-wide card reaches 50 pixels to each side.
	 */
	public boolean contacto(float ult_x,float ult_y){
		boolean devolver=false;
		
		if (ult_y >= this.getY()-(this.bitmap.getHeight()/2) 
				&& ult_y <= this.getY()+(this.bitmap.getHeight()/2) 
				&& ult_x >= this.getX()-(this.bitmap.getWidth()/2) 
				&& ult_x <= this.getX()+(this.bitmap.getWidth()/2))
			devolver = true;
		
		return devolver;
	}
	
	/**
	 * Tests the other card's centre first. If that misses, it tests the midpoint of the other
	 * card's bottom edge when its angle is 180, and the midpoint of its top edge otherwise.
	 */
	public boolean colision(Cards cambiar){
		boolean devolver=false;
		float ult_x = cambiar.getX();
		float ult_y = cambiar.getY();
		
		if (ult_y >= this.getY()-(this.bitmap.getHeight()/2) 
				&& ult_y <= this.getY()+(this.bitmap.getHeight()/2) 
				&& ult_x >= this.getX()-(this.bitmap.getWidth()/2) 
				&& ult_x <= this.getX()+(this.bitmap.getWidth()/2))
			devolver = true;
		
		if (!devolver){
			if(cambiar.getAngulo()==180){

				ult_y = cambiar.getY()+(cambiar.bitmap.getHeight()/2);
				if (ult_y >= this.getY()-(this.bitmap.getHeight()/2) 
						&& ult_y <= this.getY()+(this.bitmap.getHeight()/2) 
						&& ult_x >= this.getX()-(this.bitmap.getWidth()/2) 
						&& ult_x <= this.getX()+(this.bitmap.getWidth()/2))
					devolver = true;
			}
			else{

				ult_y = cambiar.getY()-(cambiar.bitmap.getHeight()/2);
				if (ult_y >= this.getY()-(this.bitmap.getHeight()/2) 
						&& ult_y <= this.getY()+(this.bitmap.getHeight()/2) 
						&& ult_x >= this.getX()-(this.bitmap.getWidth()/2) 
						&& ult_x <= this.getX()+(this.bitmap.getWidth()/2))
					devolver = true;
			}
		}
		
		return devolver;
	}
	
	public float getX(){
		return x;
	}
	
	public float getY(){
		return this.y;
	}
	
	/**
	 * Draws at the current x and y with this card's own Paint, through the inherited four-argument
	 * draw.
	 */
	public void draw(Canvas canvas){
		draw(canvas,x,y,paint);
	}

	public String getNom_completo() {
		return nom_completo;
	}

	public void setNom_completo(String nom_completo) {
		this.nom_completo = nom_completo;
	}

}
