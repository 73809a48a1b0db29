/*
 * Runs an options screen where the player pages through 13 backgrounds, toggles a note icon and
 * opens the help, info, stats or sharing screens. The constructor reads the saved level and
 * background page from preferences and works out how many pages are unlocked. setSurfaceDimensions
 * must be called next, and its first call builds every button bitmap on a worker thread. The host
 * stores touches in ult_x, ult_y and pendingEvent, then calls update to act on a tap and draw to
 * paint; both cope with buttons that are still null while the worker runs. The chosen page and the
 * note state are written back to the same preferences.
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
import android.util.Log;

import java.util.ArrayList;

public class Opciones {

	private DrawObject backI,backD,ok,info,face,data,stats,nota,lock;
	/**
	 * posi is the background page on screen, 1 to 13; lastpermit is the highest unlocked page and
	 * is derived once in the constructor.
	 */
	private int posi = 1,lastpermit = 1;
	private Context context;
	private Resources resources;
	private Paint textPaint,stkPaint;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	public static final int EVENT_NONE = 0;
	public static final int EVENT_LEFT = 1;
	public static final int EVENT_RIGHT = 2;
	public static final int EVENT_THRUST = 3;
	public static final int EVENT_FIRE = 4;
	public static final int EVENT_DOWN = 5;

	public float screenHeight, screenWidth;

	public int ult_y = 0;
	public int ult_x = 0;
	/**
	 * Only EVENT_FIRE is acted on here; with any other value update ignores the touch.
	 */
	public int pendingEvent = EVENT_NONE;
	/**
	 * While true, update ignores all taps and draw hides the share button.
	 */
	public boolean bloked = false;

	private int nivelconseguido;
	/**
	 * 1 while the active note icon is shown, 0 otherwise; goOk is the only place that saves it, as
	 * "tono".
	 */
	private int notaestado;

	private ArrayList<String> cartas = new ArrayList<String>();
	public String[] palos = { "c", "d", "h", "s" };
	public String[] nums = { "2", "3", "4", "5", "6", "7", "8", "9", "10","j", "q", "k", "a" };
	/**
	 * numsnive sets the rank order used in card names; nums only supplies the count of 13.
	 */
	public String[] numsnive = { "a", "2", "3", "4", "5", "6", "7", "8", "9","10", "j", "q", "k" };
	

	public Opciones(Context context, Resources resources){
		this.context = context;
		this.resources = resources;
		// Level, background page and note state all live in this one preference file; with nothing
		// saved, level and page both start at 1.
		shared = context.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
		editor = shared.edit();
		nivelconseguido = shared.getInt("nivel", 1);
		posi = shared.getInt("fondo", 1);
		// Unlocked pages grow by one per 7 levels up to level 49, then by one per 10 levels. Level
		// 7 gives 1, level 8 gives 2, level 50 gives 8, and level 100 or more gives 13. Levels of
		// 0 or below also give 1.
		if(nivelconseguido<=7){
			lastpermit = 1;
		}else if(nivelconseguido<=14){
			lastpermit = 2;
		}else if(nivelconseguido<=21){
			lastpermit = 3;
		}else if(nivelconseguido<=28){
			lastpermit = 4;
		}else if(nivelconseguido<=35){
			lastpermit = 5;
		}else if(nivelconseguido<=42){
			lastpermit = 6;
		}else if(nivelconseguido<=49){
			lastpermit = 7;
		}else if(nivelconseguido<=59){
			lastpermit = 8;
		}else if(nivelconseguido<=69){
			lastpermit = 9;
		}else if(nivelconseguido<=79){
			lastpermit = 10;
		}else if(nivelconseguido<=89){
			lastpermit = 11;
		}else if(nivelconseguido<=99){
			lastpermit = 12;
		}else {
			lastpermit = 13;
		}
		Log.d("ChinDebug","lastpermit = "+lastpermit);
	}

	//escala la imagen para que su altura sea proporcional a la de la pantalla
	private Bitmap getCartaSized(int carta, float ant){
		Bitmap temp = BitmapFactory.decodeResource(resources, carta);
		float altura = temp.getHeight();
		// The target height is ant pixels on a 713-pixel-tall screen, scaled to the real height.
		// Dividing width and height by the same ratio keeps the aspect. Example: screenHeight 1426
		// and ant 70 give 140, so a 200x280 source has ratio 2 and becomes 100x140.
		float quiero = screenHeight*ant/713.0F;
		float cociente = altura/quiero;
		int w = Math.round(temp.getWidth()/cociente);
		int h = Math.round(temp.getHeight()/cociente);
		return Bitmap.createScaledBitmap(temp, w, h, true);
	}

	public boolean seted = false;
	public void setSurfaceDimensions(int width, int height) {
		screenHeight = height;
		screenWidth = width;
		SGI.width = width;
		SGI.height = height;
		// Only the first call starts the builder; later calls just update the stored size, so
		// buttons keep the positions and sizes from the first call.
		if(!seted){
			SGI.makedBackground = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any exception clears makedBackground and the whole pass runs again. The loop
					// ends only after every bitmap and the background finish without throwing.
					while (!SGI.makedBackground) {
						try {
							// A background that another screen already made is reused.
							if(SGI.fondo==null) SGI.fondo = new Fondo(width, height, resources, context, true, posi);
							textPaint = SGI.textPaint;stkPaint = SGI.stkPaint;
							Bitmap bitlock = getCartaSized(R.drawable.back,70);
							backI = new DrawObject(bitlock.getWidth()/2, screenHeight/2, bitlock);
							backD = new DrawObject(screenWidth-(bitlock.getWidth()/2), screenHeight/2, bitlock);
							backD.angle = 180;
							// The confirm button is created only when the saved page is unlocked.
							if(posi<=lastpermit){
								bitlock = getCartaSized(R.drawable.ok,80);
								ok = new DrawObject(screenWidth-(bitlock.getWidth()/2+bitlock.getHeight()/4), screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
							}
							bitlock = getCartaSized(R.drawable.info,80);
							info = new DrawObject(bitlock.getWidth()/2+bitlock.getHeight()/4, screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
							Bitmap facebtm = getCartaSized(R.drawable.face,50);
							face = new DrawObject((float)(facebtm.getWidth()/2+(screenWidth*0.01)), (float)(facebtm.getHeight()/2+(screenHeight*0.01)), facebtm);
							bitlock = getCartaSized(R.drawable.data,80);
							data = new DrawObject(screenWidth/2, screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
							bitlock = getCartaSized(R.drawable.stats,80);
							// Sits above the data button by 1.3 times that button's height, so
							// data must be built first.
							stats = new DrawObject((float)(screenWidth*0.5), (float)(data.getY()-data.bitmap.getHeight()*1.3), bitlock);
							notaestado = shared.getInt("tono", 1);
							if(notaestado==1) bitlock = getCartaSized(R.drawable.notaact,130); else bitlock = getCartaSized(R.drawable.nota,130);
							nota = new DrawObject(screenWidth/2, screenHeight/2, bitlock);
							// Names run suit by suit in palos order, with ranks in numsnive order:
							// index 0 is card_a_c, 13 is card_a_d and 14 is card_2_d.
							for (int i = 0; i<palos.length; i++){
								for (int subi = 0; subi<nums.length; subi++){
									cartas.add("card_"+numsnive[subi]+"_"+palos[i]);
								}
							}
							// Appends the same 52 names again, so indexes i and i+52 name the same
							// card.
							for (int i = 0; i<palos.length; i++){
								for (int subi = 0; subi<nums.length; subi++){
									cartas.add("card_"+numsnive[subi]+"_"+palos[i]);
								}
							}
							// Set before makeItGood so that if makeItGood throws, the catch can
							// clear it and start another pass.
							SGI.makedBackground = true;
							try {
								SGI.fondo.makeItGood();
							} catch (Exception e) {
								SGI.makedBackground = false;
								e.printStackTrace();
							}
						} catch (Exception e) {
							SGI.makedBackground = false;
							e.printStackTrace();
						}
					}
				}
			}).start();
			// Set as soon as the thread starts, not when it finishes, which is why update and draw
			// null-check every button.
			seted = true;
			SGI.opciones = this;
		}
	}
	
	public void forceTheBackground() {
		// Uses the saved page, not posi; goD and goI save only unlocked pages, so a locked page
		// that is merely being viewed is not shown.
		SGI.fondo = new Fondo(screenWidth, screenHeight, resources, context, true, shared.getInt("fondo", 1));
	}

	private void block(){
		// Moving the stored touch to the bottom-left corner stops the same tap from matching
		// buttons that are checked later in this update pass.
		clean();
		new BlockThread(this).start(); 
	}

	private void clean() {
		ult_x = 0;
		ult_y = (int) screenHeight;
	}

	public void update() {
		// The checks are not exclusive; a match calls block, which moves the stored touch before
		// the remaining checks run.
		if(seted && !bloked){
			if(backD!=null && backD.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goD();
					block();
				}
			}
			if(face!=null && face.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					block();
					// Shares the card for the level reached; level 1 gives index 0.
					SGI.gameActivityOpciones.shareFace(cartas.get(nivelconseguido-1));
				}
			}
			if(backI!=null && backI.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goI();
					block();
				}
			}
			if(nota!=null && nota.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goNota();
					block();
				}
			}
			if(ok!=null && ok.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goOk();
					block();
				}
			}
			if(info!=null && info.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goInfo();
					block();
				}
			}
			if(stats!=null && stats.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goStats();
					block();
				}
			}
			if(data!=null && data.contacto(ult_x, ult_y)){
				if(pendingEvent==EVENT_FIRE){
					goData();
					block();
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		if(seted){
			// Paints the background first, then the lock and buttons over it, then the title on
			// top.
			if(SGI.fondo!=null) SGI.fondo.draw(canvas);
			if(lock!=null) lock.draw(canvas);
			if(backI!=null) backI.draw(canvas);
			if(backD!=null) backD.draw(canvas);
			if(nota!=null) nota.draw(canvas);
			if(stats!=null) stats.draw(canvas);
			if(info!=null) info.draw(canvas);
			if(ok!=null) ok.draw(canvas);
			if(data!=null) data.draw(canvas);
			if(!bloked && face!=null) face.draw(canvas);
			print(canvas, 0.5*screenWidth, 0.1*screenHeight, getS(R.string.opciones));
		}else{
			Log.d("ChinDebug","danger not seted");
		}
	}
	
	public String getS(int id){
		return resources.getString(id);
	}
	
	private void print(Canvas canvas, double x, double y, String texto){
		try {
			// Draws the same text twice at one point, with the second paint over the first.
			canvas.drawText(texto, (float)x, (float)y, stkPaint);
			canvas.drawText(texto, (float)x, (float)y, textPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goInfo() {
		Intent i = new Intent(context, HowtoActivity.class);
		SGI.gameActivityOpciones.startActivity(i);
	}

	private void goData() {
		Intent i = new Intent(context, InformActivity.class);
		SGI.gameActivityOpciones.startActivity(i);
	}

	private void goStats() {
		Intent i = new Intent(context, GameActivity.class);
		i.putExtra("stage", "stats");
		SGI.gameActivityOpciones.startActivity(i);
	}

	private void goOk() {
		// Commit writes synchronously, so both values are stored before the options activity is
		// closed.
		editor.putInt("fondo", posi);
		editor.putInt("tono", notaestado);
		editor.commit();
		SGI.stopGameOpciones();
	}

	private void goNota(){
		// Flips between 1 and 0 and rebuilds the icon at the screen centre.
		if(notaestado==1){
			notaestado = 0;
			Bitmap bitlock = getCartaSized(R.drawable.nota,130);
			nota = new DrawObject(screenWidth/2, screenHeight/2, bitlock);
		}else{
			notaestado = 1;
			Bitmap bitlock = getCartaSized(R.drawable.notaact,130);
			nota = new DrawObject(screenWidth/2, screenHeight/2, bitlock);
		}
	}

	private void goD() {
		// At page 13 it returns without building anything.
		if(posi<13) posi++; else return;
		SGI.fondo = new Fondo(screenWidth, screenHeight, resources, context, true, posi);
		Log.d("ChinDebug","posiD = "+posi);
		// An unlocked page is saved at once and gets a confirm button. A locked page shows a lock
		// in the same corner and drops the confirm button, so goOk cannot be reached. Example:
		// with lastpermit 3, moving from page 3 to page 4 shows the lock.
		if(posi<=lastpermit){
			lock = null;
			editor.putInt("fondo", posi);
			editor.commit();
			Bitmap bitlock = getCartaSized(R.drawable.ok,80);
			ok = new DrawObject(screenWidth-(bitlock.getWidth()/2+bitlock.getHeight()/4), screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
		}else{
			Bitmap bitlock = getCartaSized(R.drawable.lock,80);
			lock = new DrawObject(screenWidth-(bitlock.getWidth()/2+bitlock.getHeight()/4), screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
			ok = null;
		}
	}

	private void goI() {
		// Works like goD but stops at page 1.
		if(posi>1) posi--; else return;
		SGI.fondo = new Fondo(screenWidth, screenHeight, resources, context, true, posi);
		Log.d("ChinDebug","posiI = "+posi);
		if(posi<=lastpermit){
			lock = null;
			editor.putInt("fondo", posi);
			editor.commit();
			Bitmap bitlock = getCartaSized(R.drawable.ok,80);
			ok = new DrawObject(screenWidth-(bitlock.getWidth()/2+bitlock.getHeight()/4), screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
		}else{
			Bitmap bitlock = getCartaSized(R.drawable.lock,80);
			lock = new DrawObject(screenWidth-(bitlock.getWidth()/2+bitlock.getHeight()/4), screenHeight-(bitlock.getHeight()/2+bitlock.getHeight()/4), bitlock);
			ok = null;
		}
	}
}
