/*
 * Runs the arcade-mode setup screen that comes before a game. The constructor chooses help or
 * normal mode from the "sabearcade" preference. It then lays out four option cards in a row, a
 * grism card and a start button, all scaled to the screen height. update handles taps only when
 * engine.pendingEvent is EVENT_FIRE. In help mode a tap on the bottom band switches to normal mode
 * and saves that choice. In normal mode a tap toggles an option, some of which need a high enough
 * nivelconseguido. goComenzar copies the chosen options into GameEngine, builds the CPU, deals,
 * and sets the engine mode to COUNTDOWN. Each tap that is handled calls block(), which ignores
 * further taps for a short time.
 */
package com.alnoNia.Chin;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class ArcadeConfig {

	/**
	 * Values for mode; draw and update take different paths for AYUDA and NORMAL.
	 */
	public static final int WAITING = 0;
	public static final int AYUDA = 1;
	public static final int NORMAL = 2;
	
	public static final int EVENT_NONE = 0;
	public static final int EVENT_LEFT = 1;
	public static final int EVENT_RIGHT = 2;
	public static final int EVENT_THRUST = 3;
	public static final int EVENT_FIRE = 4;
	public static final int EVENT_DOWN = 5;
	
	public int ult_y = 0;
	public int ult_x = 0;
	
	public int pendingEvent = EVENT_NONE;
	
	public Cards flow1 = null;
	public Cards flow2 = null;
	public Cards flow3 = null;
	public Cards flow4 = null;
	private Cards flowGrism = null;
	private Cards comenzar = null;
	
	public boolean seted = false;
	private int nivelconseguido = 1;
	/**
	 * BlockThread sets this to true for its cooldown, and update ignores every tap while it is
	 * true.
	 */
	public boolean bloked =	 false;
	public boolean superposiciones = false;
	public boolean doblemazo = false;
	public boolean ultraposiciones = false;
	public boolean cartasvisibles = true;
	/**
	 * goGrism cycles this value; it is handed to the engine in goComenzar.
	 */
	private int levelGrism = GameEngine.NUMEGRISM;
	public String msjDown = "nada";
	
	private Resources resources = null;
    public float screenHeight;
    public float screenWidth;
    private GameEngine engine = null;
	private Paint stkPaint = null;
	private Paint textPaint = null;
	private SharedPreferences shared = null;
	private int mode = WAITING;
	
	public ArcadeConfig( int nivelconseguido , Resources resources , GameEngine engine , SharedPreferences shared ) {
		if( BuildConfig.DEBUG ) Log.d("Franco", "Started arcademan");
		this.resources = resources;
		this.engine = engine;
		this.nivelconseguido = nivelconseguido;
		this.shared = shared;
		
		int sabe = this.shared.getInt("sabearcade" , 0 );
		
		if( sabe == 0 ){
			mode = AYUDA;
		}else{
			mode = NORMAL;
		}
		
		if( SGI.stkPaint != null ) stkPaint = SGI.stkPaint;
		if( SGI.textPaint != null ) textPaint = SGI.textPaint;
		
		this.screenHeight = engine.screenHeight;
		this.screenWidth = engine.screenWidth;
		
		// The width of one card, scaled to 109/713 of the screen height, sets the spacing of the
		// row.
		float ancho = getCartaSized( "flow1" , 109).getWidth();
		
		// The two middle cards sit w/2+1 on either side of the centre, and the outer cards sit w+1
		// further out. For example, a width of 480 and w 60 give x positions 148, 209, 271 and
		// 332. The row's y is 15% of the screen width.
		float ubic2 = screenWidth/2 - ancho/2 - 1;
		float ubic3 = screenWidth/2 + ancho/2 + 1;
		float ubic1 = ubic2 - ancho - 1;
		float ubic4 = ubic3 + ancho + 1;
		float ubicy = (float) (screenWidth*0.15);
		
		// For flow1 to flow3 the "flowN" image means the option is on and "conflowN" means it is
		// off. For flow4 this is reversed: "conflow4" is shown while cartasvisibles is true.
		if( superposiciones ){
			flow1 = new Cards( ubic1 , ubicy , getCartaSized( "flow1" , 109) );
		}else{
			flow1 = new Cards( ubic1 , ubicy , getCartaSized( "conflow1" , 109) );
		}
		
		if( doblemazo ){
			flow2 = new Cards( ubic2 , ubicy , getCartaSized( "flow2" , 109) );
		}else{
			flow2 = new Cards( ubic2 , ubicy , getCartaSized( "conflow2" , 109) );
		}
		
		if( ultraposiciones ){
			flow3 = new Cards( ubic3 , ubicy , getCartaSized( "flow3" , 109) );
		}else{
			flow3 = new Cards( ubic3 , ubicy , getCartaSized( "conflow3" , 109) );
		}
		
		if( cartasvisibles ){
			flow4 = new Cards( ubic4 , ubicy , getCartaSized( "conflow4" , 109) );
		}else{
			flow4 = new Cards( ubic4 , ubicy , getCartaSized( "flow4" , 109) );
		}
		
		Bitmap img = null;
		
		// levelGrism is always NUMEGRISM here, so the constructor loads "numegrism".
		switch (levelGrism) {
		case GameEngine.ISNOGRISM:
			img = getCartaSized( "isnogrism" , 109);
			break;
		case GameEngine.NUMEGRISM:
			img = getCartaSized( "numegrism" , 109);
			break;
		case GameEngine.PALOGRISM:
			img = getCartaSized( "palogrism" , 109);
			break;
		case GameEngine.ALLSGRISM:
			img = getCartaSized( "allsgrism" , 109);
			break;

		default:
			break;
		}
		
		flowGrism = new Cards( screenWidth/2 , (float) (screenHeight*0.52) , img );
		comenzar = new Cards( screenWidth/2 , (float) (screenHeight*0.04) , getCartaSized( R.drawable.comenzararcade , 100) );
		
		// The button is first placed at 4% of the height, then moved so that its bottom edge sits
		// 4% above the bottom of the screen. For example, h 800 and a bitmap 100 high give y = 800
		// - 32 - 100 = 668.
		comenzar.setY( screenHeight - (float) (screenHeight*0.04) - comenzar.bitmap.getHeight() );
	}
	
	/**
	 * These parameters hide the fields of the same name. The hit tests use the tap position passed
	 * in, not the stored fields.
	 */
	public void update( int ult_y , int ult_x ){
		if( !bloked ){
			if( engine.pendingEvent == EVENT_FIRE ){
				if( mode == NORMAL ){
					if( comenzar != null ){
						if( comenzar.contacto(ult_x, ult_y) ){
							goComenzar();
							block();
						}
					}
					
					if( flowGrism != null ){
						if( flowGrism.contacto( ult_x , ult_y ) ){
							goGrism();
							block();
						}
					}
					
					if( flow1 != null ){
						if( flow1.contacto( ult_x , ult_y ) ){
							goSuper();
							block();
						}
					}
					
					if( flow2 != null ){
						if( flow2.contacto( ult_x , ult_y ) ){
							goDobleM();
							block();
						}
					}
					
					if( flow3 != null ){
						if( flow3.contacto( ult_x , ult_y ) ){
							goUltra();
							block();
						}
					}
					
					if( flow4 != null ){
						if( flow4.contacto( ult_x , ult_y ) ){
							goVisible();
							block();
						}
					}
				}else {
					if( mode == AYUDA ){
						// The dismiss area covers 77–95% of the height and 30–70% of the width,
						// around the arcade5 line drawn at 95%. On an 800×480 screen that is y
						// 616–760 and x 144–336. commit writes sabearcade=1 at once, so the next
						// ArcadeConfig opens in NORMAL mode.
						if( ult_y > screenHeight*0.77 && ult_y < screenHeight*0.95 ){
							if( ult_x > screenWidth*0.3 && ult_x < screenWidth*0.7 ){
								mode = NORMAL;
								SharedPreferences.Editor editor = shared.edit();
								editor.putInt("sabearcade", 1);
								editor.commit();
								block();
							}
						}
					}
				}
			}
		}
		
		
	}
	
	/**
	 * Hiding the CPU's cards needs level 18 or higher. Showing them again is always allowed.
	 */
	private void goVisible(){
		if( cartasvisibles ){
			if( nivelconseguido >= 18 ){
				flow4.bitmap = getCartaSized( "flow4" , 109);
				cartasvisibles = false;
			}
		}else{
			flow4.bitmap = getCartaSized( "conflow4" , 109);
			cartasvisibles = true;
		}
	}
	
	/**
	 * Turning this on needs level 15 or higher. Turning it off is always allowed.
	 */
	private void goUltra(){
		if( ultraposiciones ){
			flow3.bitmap = getCartaSized( "conflow3" , 109);
			ultraposiciones = false;
		}else{
			if( nivelconseguido >= 15 ){
				flow3.bitmap = getCartaSized( "flow3" , 109);
				ultraposiciones = true;
			}
		}
	}
	
	/**
	 * Turning this on needs level 12 or higher.
	 */
	private void goDobleM(){
		if( doblemazo ){
			flow2.bitmap = getCartaSized( "conflow2" , 109);
			doblemazo = false;
		}else{
			if( nivelconseguido >= 12 ){
				flow2.bitmap = getCartaSized( "flow2" , 109);
				doblemazo = true;
			}
		}
	}
	
	/**
	 * No level is needed.
	 */
	private void goSuper(){
		if( superposiciones ){
			flow1.bitmap = getCartaSized( "conflow1" , 109);
			superposiciones = false;
		}else{
			flow1.bitmap = getCartaSized( "flow1" , 109);
			superposiciones = true;
		}
	}
	
	/**
	 * Cycles NUMEGRISM → ISNOGRISM (needs level above 55) → ALLSGRISM (needs level above 70) →
	 * NUMEGRISM. If the level is too low, the value and the image stay as they are. For example,
	 * at level 60 the first tap reaches ISNOGRISM and later taps stay there. PALOGRISM is not part
	 * of the cycle.
	 */
	private void goGrism(){
		boolean cambiado = false;
		if( levelGrism == GameEngine.NUMEGRISM ){
			if( nivelconseguido > 55 ){
				levelGrism = GameEngine.ISNOGRISM;
				cambiado = true;
			}
		}else{
			if( levelGrism == GameEngine.ISNOGRISM ){
				if( nivelconseguido > 70 ){
					levelGrism = GameEngine.ALLSGRISM;
					cambiado = true;
				}
			}else{
				if( levelGrism == GameEngine.ALLSGRISM ){
					levelGrism = GameEngine.NUMEGRISM;
					cambiado = true;
				}
			}
		}
		
		if( cambiado ){
			Bitmap img = null;
			
			switch (levelGrism) {
			case GameEngine.ISNOGRISM:
				img = getCartaSized( "isnogrism" , 109);
				break;
			case GameEngine.NUMEGRISM:
				img = getCartaSized( "numegrism" , 109);
				break;
			case GameEngine.ALLSGRISM:
				img = getCartaSized( "allsgrism" , 109);
				break;

			default:
				break;
			}
			
			flowGrism.bitmap = img;
		}
	}
	
	/**
	 * The order matters. The double deck adds a second full set of card names to engine.cartas and
	 * fills miMazo with 26 random draws. This happens before the CPU gets engine.cartas, and the
	 * CPU needs its game engine, screen size and resources set before repartirse deals.
	 */
	private void goComenzar(){
		if( BuildConfig.DEBUG ) Log.d("Franco", "GO comenzar");
		engine.superposiciones = superposiciones;
		engine.ultraposiciones = ultraposiciones;
		engine.doblemazo = doblemazo;
		
		if( doblemazo ){
			for( int i = 0 ; i < GameEngine.palos.length ; i++ ){
				for( int j = 0 ; j < GameEngine.nums.length ; j++ ){
					engine.cartas.add("card_"+GameEngine.nums[j] + "_" + GameEngine.palos[i] );
				}
			}
			
			for( int i = 0 ; i < 26 ; i++ ){
				engine.miMazo.add(engine.randomMazo());
			}
		}
		
		engine.levelGrism = this.levelGrism;
		if( cartasvisibles ){
			// The extra true argument is used when cartasvisibles is off.
			engine.cpu = new CPU(1500);
		}else{
			engine.cpu = new CPU(1500 , true);
		}
		
		engine.cpu.setCartas( engine.cartas );
		engine.cpu.setGameengine(engine);
		SGI.setCPU( engine.cpu );
		engine.cpu.setAltoPant(screenHeight);
		engine.cpu.setAnchoPant(screenWidth);
		engine.cpu.setResources( resources );
		engine.cpu.repartirse();
		
		engine.las4();
		
		String card = engine.randomCarta();
		
		// randomCarta returns "nada" when it has no card, and then that centre slot is left empty.
		// The two centre cards sit w/2+7 to the left and right of the centre.
		if( !card.equals( "nada" ) ) {
			engine.mazoCentro.add( card );
			engine.bitmapCI = engine.getCartaSized(card);
			engine.cardCI = new Cards( 0 , resources , screenWidth/2 - engine.bitmapCI.getWidth()/2 - 7 ,
					screenHeight/2 , engine.bitmapCI , card );
		}
		
		card = engine.randomCarta();
		
		if( !card.equals( "nada" ) ) {
			engine.mazoCentro.add( card );
			engine.bitmapCD = engine.getCartaSized(card);
			engine.cardCD = new Cards( 0 , resources , screenWidth/2 + engine.bitmapCD.getWidth()/2 + 7 ,
					screenHeight/2 , engine.bitmapCD , card );
		}
		
		// The player's deck is placed against the right edge. The enemy deck is placed against the
		// left edge and rotated 180°.
		engine.mazo = new Cards( 0 , resources , 320f , screenHeight/2 , screenHeight );
		engine.mazo.setX( screenWidth - engine.mazo.bitmap.getWidth()/2 );
		
		engine.mazoEnemigo = new Cards( 0 , resources , 320f , screenHeight/2 - 5 , screenHeight );
		engine.mazoEnemigo.setX( engine.mazoEnemigo.bitmap.getWidth()/2 );
		
		engine.mazoEnemigo.setAngulo(180);
		
		// Only options that are on pass their card to the engine; flow4 is passed when the CPU's
		// cards are hidden.
		if( superposiciones ) engine.flow1 = flow1;
		if( doblemazo ) engine.flow2 = flow2;
		if( ultraposiciones ) engine.flow3 = flow3;
		if( !cartasvisibles ) engine.flow4 = flow4;
		engine.flowGrism = flowGrism;
		
		// The level is set to -1 and the mode to COUNTDOWN, which hands control to the engine.
		engine.gameStatus.setLevel(-1);
		engine.mode = GameEngine.COUNTDOWN;
	}
	
	public void draw( Canvas canvas ){
		// The background is drawn first so the text and cards appear above it.
		if( SGI.fondo != null ) SGI.fondo.draw(canvas);
		
		if( mode == NORMAL ){
			print( getS( R.string.arcade ) , screenWidth/2 , (float) (screenHeight*0.25) , canvas);
			
			if( flow1 != null ) flow1.draw( canvas );
			if( flow2 != null ) flow2.draw( canvas );
			if( flow3 != null ) flow3.draw( canvas );
			if( flow4 != null ) flow4.draw( canvas );
			if( flowGrism != null ) flowGrism.draw( canvas );
			if( comenzar != null ) comenzar.draw( canvas );
		}
		
		if( mode == AYUDA ){
			print( getS( R.string.arcade ) , screenWidth/2 , (float) (screenHeight*0.25) , canvas);
			print( getS( R.string.arcade1 ) , screenWidth/2 , (float) (screenHeight*0.35) , canvas);
			print( getS( R.string.arcade2 ) , screenWidth/2 , (float) (screenHeight*0.45) , canvas);
			print( getS( R.string.arcade3 ) , screenWidth/2 , (float) (screenHeight*0.55) , canvas);
			print( getS( R.string.arcade4 ) , screenWidth/2 , (float) (screenHeight*0.65) , canvas);
			print( getS( R.string.arcade5 ) , screenWidth/2 , (float) (screenHeight*0.95) , canvas);
		}
	}
	
	/**
	 * clean runs first, so the old tap position is cleared before the cooldown starts.
	 */
	private void block(){
		clean();
		BlockThread blocking = new BlockThread(this);
		blocking.start();
	}
	
	private void clean(){
		// Moves the engine's last tap to x 0 and y at the screen height.
		engine.ult_x = 0;
		engine.ult_y = (int) screenHeight;
	}
	
	/**
	 * Scales the bitmap so its height is screenHeight·ant/713, keeping its aspect ratio. For
	 * example, h 1426 and ant 109 give a target height of 218. A 300×436 source is divided by 2
	 * and becomes 150×218.
	 */
	private Bitmap getCartaSized( String carta , float ant ){
		Bitmap origin =BitmapFactory.decodeResource(resources,getID(carta) );
		float proporcion = (screenHeight*ant/713);
		float division = origin.getHeight()/proporcion;
		
		int ancho = Math.round(origin.getWidth()/division);
		int alto = Math.round(origin.getHeight()/division);
		return Bitmap.createScaledBitmap(origin, ancho, alto, true);
	}
	
	private Bitmap getCartaSized( int carta , float ant ){
		Bitmap origin =BitmapFactory.decodeResource(resources,carta);
		float proporcion = (screenHeight*ant/713);
		float division = origin.getHeight()/proporcion;
		
		int ancho = Math.round(origin.getWidth()/division);
		int alto = Math.round(origin.getHeight()/division);
		return Bitmap.createScaledBitmap(origin, ancho, alto, true);
	}
	
	/**
	 * Looks up the R.drawable field by name through reflection and returns 0 when the lookup
	 * fails.
	 */
	public int getID( String nombre ){
		int id = 0;
		
		try {
			id = R.drawable.class.getField(nombre).getInt(null);
		} catch (Exception e) {
			if( BuildConfig.DEBUG ) Log.d("Mauro","Error en getID " + e.toString() );
		}
		
		return id;
	}
	
	/**
	 * Draws the text twice at the same point, first with stkPaint and then with textPaint, so the
	 * second drawing is on top. Both paints come from SGI.
	 */
	private void print( String texto , float x , float y , Canvas canvas ){
		canvas.drawText( texto, x, y, stkPaint);
		canvas.drawText( texto, x, y, textPaint);
	}
	
	public String getS( int id ){
		return resources.getString(id);
	}
}
