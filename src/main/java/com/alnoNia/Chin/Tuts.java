/*
 * Runs a step-by-step tutorial for a card game on a Canvas, driven by the integer step counter
 * state, which moves from 0 up to 50. Outside code must call setSurfaceDimensions first: it
 * records the screen size, sets seted, loads the background, the back button and the starting
 * cards, and until then draw and update do nothing. Each frame, outside code puts an event code in
 * pendingEvent and a touch point in ult_x/ult_y, calls update, then calls draw. update reads and
 * clears that input, changes state and rebuilds the Cards objects a step needs. draw then paints
 * text and sprites chosen by state, and all bitmaps are scaled relative to screen height.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

public class Tuts {
	
	/**
	 * Event codes that outside code stores in pendingEvent. update treats DOWN as a tap or press,
	 * LEFT, RIGHT and THRUST as drag movement, and FIRE as the release that ends a drag.
	 */
	public static final int EVENT_NONE = 0;
	public static final int EVENT_LEFT = 1;
	public static final int EVENT_RIGHT = 2;
	public static final int EVENT_THRUST = 3;
	public static final int EVENT_FIRE = 4;
	public static final int EVENT_DOWN = 5;
	
	/**
	 * Surface size in pixels, set by setSurfaceDimensions. Every layout fraction and every bitmap
	 * scale is derived from these two values.
	 */
	public float screenHeight;
	public float screenWidth;
	/**
	 * The input for the next update. Only the branches that act on it reset it to EVENT_NONE, so
	 * an unused move event stays until outside code overwrites it.
	 */
	public int pendingEvent = EVENT_NONE;

	
    /**
     * Suit letters and rank names used to build resource names of the form card_<rank>_<suit>, for
     * example card_10_h.
     */
    public String[] palos = {"c","d","h","s"};
    public String[] orden = {"a","2","3","4","5","6","7","8","9","10","j","q","k","a"};
    public String[] nums = {"2","3","4","5","6","7","8","9","10","j","q","k","a"};
    /**
     * cartas starts with all 52 names (4 suits × 13 ranks). The constructor moves 27 of them,
     * picked at random, into miMazo, which leaves 25 in cartas.
     */
    public ArrayList<String> cartas = new ArrayList<String>();
    public ArrayList<String> miMazo = new ArrayList<String>();
	/**
	 * card1..card4 make up the player's hand, drawn at the bottom edge. cambiar is the card being
	 * dragged, and it is null when no drag is active.
	 */
	public Cards card1,card2,card3,card4,cambiar;
	/**
	 * cardCI and cardCD are the two centre cards, left and right of the middle. mazo is the
	 * player's deck. abajo1 and abajo2 are hand cards that were dropped onto another hand card and
	 * now sit 20 and 40 px above it.
	 */
	private Cards cardCI,cardCD,mazo,abajo1,abajo2;
	/**
	 * Opponent hand, drawn along the top edge and rotated 180 degrees. mazoE is the opponent deck
	 * on the left edge.
	 */
	public Cards cardE1,cardE2,cardE3,cardE4;
	private Cards mazoE;
	/**
	 * Picture sprites, built in startCards, that draw shows in the steps which explain flow and
	 * grism. Each is drawn only in its own step.
	 */
	public Cards flowAllGrism;
	public Cards flowNoGrism;
	public Cards flowNumGrism;
	public Cards flowPaloGrism;
	public Cards flow1,flow2,flow3,flow4;
	public Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmapCI,bitmapCD;
	/**
	 * Last touch point. update sets it back to 0 at the end of every call, so 0 means no fresh
	 * touch this frame, and the drag code skips movement when ult_x is 0.
	 */
	public int ult_y=0,ult_x=0;
	/**
	 * x1..x4 record the horizontal positions last computed for the four hand slots. blok_x/blok_y
	 * record where a drag began, and blok_x == 0 means no drag is in progress.
	 */
	public float x1,x2,x3,x4,x5,x6,x7,x8,blok_y = 0,blok_x =0;
	private Paint textPaint;
	/**
	 * Which hand slot (1, 2 or 3) is being dragged, so that on release the right field can be
	 * nulled and the card is not tested against itself. It is 0 when idle.
	 */
	public int numCarta = 0;
	/**
	 * Set by setSurfaceDimensions. draw and update check it, so no scaling runs before the screen
	 * height is known.
	 */
	public boolean seted = false;
	public Fondo fondo;
	private Bitmap backbmp;
	private DrawObject back;
	private Bitmap test;
	private Paint stkPaint;
	private Context context;
	private Resources resources;
	/**
	 * Current tutorial step. It selects both the screen that draw paints and the input that update
	 * accepts.
	 */
	int state = 0;
	/**
	 * Counts successful merges in steps 41 and 42.
	 */
	private int killed = 0;
	/**
	 * Makes step 41 deal its hand only on the first update spent in that step. No shown code sets
	 * it back to false.
	 */
	private boolean justone = false;
	
	/**
	 * Builds the 52 card names in suit-major order (all clubs, then diamonds, hearts and spades),
	 * then deals 27 of them into miMazo without repeats. No bitmaps are loaded here, because the
	 * screen size is not known yet.
	 */
	public Tuts(Context ctx, Resources res){
		Log.d("Nilo", "TUTS INITIALIZED1");
		this.context = ctx;
		this.resources = res;
		int i,subi;
		//NOMBRES DE LAS CARTAS GUARDADOS EN MI ARCHIVO
		for(i=0;i<palos.length;i++){
			// 4 suits × 13 ranks add 52 entries. For example, i=2 and subi=12 give card_a_h.
			for(subi=0;subi<nums.length;subi++) cartas.add("card_"+nums[subi]+"_"+palos[i]);
		}
		// Each call to randomMazo removes the card it returns from cartas, so the 27 names in
		// miMazo are all distinct.
		for(i=0;i<27;i++)miMazo.add(this.randomMazo());
		Log.d("Nilo", "TUTS INITIALIZED2");
	}
	
	//Funciones para redimensionar
    private Bitmap getCartaSized(String carta){
   	 // Looks up the drawable by name through getID, then scales it so its height is 109/713 of the
   	 // screen height, keeping the aspect ratio.
   	 Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
       // razon is the shrink factor. Example: screenHeight 1426 gives a target height of 218. A
       // 300×436 bitmap gives razon 2.0 and becomes 150×218. If screenHeight is still 0, the
       // target is 0, the widths round to 0 and createScaledBitmap throws, so this must only run
       // after setSurfaceDimensions.
       float razon = bitmap.getHeight()/ (screenHeight*109.0F/713.0F);
       int wid = Math.round(bitmap.getWidth() / razon);
       int hei = Math.round(bitmap.getHeight() / razon);
       return Bitmap.createScaledBitmap(bitmap, wid,
       		hei, true);
   }
    
	/**
	 * Same scaling as the String overload, but takes a resource id directly. It is used for the
	 * deck faces and the flow and grism pictures.
	 */
	private Bitmap getCartaSized(int carta){
    	 Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        float razon = bitmap.getHeight()/ (screenHeight*109.0F/713.0F);
        int wid = Math.round(bitmap.getWidth() / razon);
        int hei = Math.round(bitmap.getHeight() / razon);
        return Bitmap.createScaledBitmap(bitmap, wid,
        		hei, true);
    }
	
	/**
	 * stat replaces the fixed 109, so the target height is screenHeight*stat/713. Example: with
	 * stat 70 on a 713-px-high screen, the result is 70 px high.
	 */
	private Bitmap getCartaSized(int carta,int stat){
   	 Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
       float razon = bitmap.getHeight()/ (screenHeight*stat/713.0F);
       int wid = Math.round(bitmap.getWidth() / razon);
       int hei = Math.round(bitmap.getHeight() / razon);
       return Bitmap.createScaledBitmap(bitmap, wid,
       		hei, true);
   }
    /**
     * Must run before the first draw or update, because everything sized or positioned depends on
     * the width and height passed here. It may run again, for example when the surface changes
     * size.
     */
    public void setSurfaceDimensions(int width,int height){
    	Log.d("Nilo", "TUTS STABLESHIED");
    	screenHeight = height;
        screenWidth = width;
        // test is kept only for its height, which places the back button below a card-height band
        // at the top.
        test = getCartaSized("card_2_h");
        // The back button is scaled to 70/713 of the screen height, smaller than a card.
        backbmp = getCartaSized(R.drawable.back,70);
        Log.d("Nilo", height+""+width);
        ult_x =0;
        ult_y =0;
        seted = true;
        // The background choice comes from the "fondo" key of the key_niveles preferences and
        // falls back to 1 when unset. The last argument of Fondo's constructor is that choice.
        SharedPreferences shared = context.getSharedPreferences("key_niveles",Context.MODE_PRIVATE);
        fondo = new Fondo(width,height,resources,context,true,shared.getInt("fondo", 1));
        // The back button sits at the left edge, half its width in, and 60 px below a card's
        // height.
        back = new DrawObject(backbmp.getWidth()/2,test.getHeight()+60,backbmp);
        stkPaint = SGI.stkPaint;
        // Both paints are shared with SGI. print draws with stkPaint first and textPaint second.
        textPaint = SGI.textPaint;
        // Cards are only dealt when the whole hand is null, which is true on the first call. A
        // later call keeps the current hand and step, and only rebuilds the screen-sized
        // background and back button.
        if(card1 == null && card2 == null && card3 == null && card4 == null) this.startCards();
    }
    /**
     * Returns the localized string for a resource id. draw calls it every frame for every line of
     * text.
     */
    public String getS(int id){
    	return resources.getString(id);
    }
    
	/**
	 * Paints one frame: the background, then the back button (hidden on step 0, where it cannot be
	 * used), then the text and sprites of the current step. Text lines are placed at fixed
	 * fractions of screen size. For example, 0.2*screenHeight on a 1000-px screen gives y = 200,
	 * and every line is centred on 0.5*screenWidth. Cards are drawn after the text in most steps,
	 * so they cover it where they overlap.
	 */
	public void draw(Canvas canvas) {
		if(seted){
			if(fondo!=null)fondo.draw(canvas);
			// On step 0 the button is not drawn, and update also ignores it there.
			if(back!=null&&state!=0)back.draw(canvas);
            switch(state){
            	case 0:
            		// Step 0 is the intro screen. Its last two lines sit at 0.8 and 0.9 of the
            		// height, inside the bottom band where a tap in update leaves the tutorial
            		// instead of advancing.
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut1a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut1b));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut1c));
            		print(canvas,0.5*screenWidth,0.6*screenHeight,this.getS(R.string.tut1d));
            		// The bottom two lines change with SGI.inmanual, matching update: from the
            		// manual, a bottom tap returns there, and otherwise it calls SGI.reiniciar.
            		if(SGI.inmanual){
            			print(canvas,0.5*screenWidth,0.8*screenHeight,this.getS(R.string.tut1e));
                		print(canvas,0.5*screenWidth,0.9*screenHeight,this.getS(R.string.tut1f));
            		}else{
            			print(canvas,0.5*screenWidth,0.8*screenHeight,this.getS(R.string.tut1sube));
                		print(canvas,0.5*screenWidth,0.9*screenHeight,this.getS(R.string.tut1subf));
            		}
            		break;
            	// Steps 1 to 10 only show text and a changing set of the cards dealt by
            	// startCards. A tap moves on from each of them.
            	case 1://2cards
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut2a));
            		mycards(canvas);
            		break;
            	case 2://mazo
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut3a));
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 3: //2All cards Assigned
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut4a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut4b));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		break;
            	case 4://IA 2cards y mazo
            		print(canvas,0.5*screenWidth,0.7*screenHeight,this.getS(R.string.tut5a));
            		print(canvas,0.5*screenWidth,0.8*screenHeight,this.getS(R.string.tut5b));
            		hiscards(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		break;
            	case 5: //cards cartas de arriba
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut6a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 6: //All His cards
            		print(canvas,0.5*screenWidth,0.8*screenHeight,this.getS(R.string.tut7a));
            		hiscards(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		break;
            	case 7: //yourMove
            		hiscards(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(cardCD!=null){
            			cardCD.draw(canvas);
            			print(canvas,0.5*screenWidth,0.35*screenHeight,this.getS(R.string.tut8a));
            		}
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		break;
            	case 8: //summary Controles
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut9a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut9b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut9c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 9:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut10a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut10b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut10c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 10:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut11a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut11b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut11c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 11: //Drag AS
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut12a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut12b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut12c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 12://Drag 9 on h y 8 h al costado
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut13a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut13b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut13c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 13://Remainig deck y los 2 quedan fijos
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut14a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 14: //Tap mazo
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut15a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut15b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut15c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 15: //Suit arrive, Dragale nro 2
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut16a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut16b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut16c));
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		// The score "2" is drawn below cardCI: its y plus half its bitmap height plus
            		// 4% of the screen. For example, y 500, a 218-px card and height 1000 give
            		// 500+109+40 = 649. This line uses cardCI without a null check, so startCards
            		// must have built it before step 15.
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"2");
            		break;
            	case 16: //NumberArrive
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut17a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut17b));
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"2");
            		// Scores shown under a deck are placed the same way, at that deck's own x.
            		// mazoE is used here without a null check, and startCards is what creates it.
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"21");
            		
            		break;
            	case 17: //Cerrar ronda, te fuiste
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut18a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut18b));
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"2");
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"21");
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"21");
            		
            		break;
            	case 18: //*** LOGROS
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut19a));
            		break;
            	case 19: //No grism logro
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut20a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut20b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut20c));
            		
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 20: //Num Grism logro
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut21a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut21b));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 21: // Suit Grism Logro
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut22a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		break;
            	case 22: //All is grism
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut23a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut23b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut23c));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		mycards(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		
            		// Steps 22 and 23 show the deck count 0 under mazo. mazo must exist here, and
            		// the back handler rebuilds it on entry to either step.
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"0");
            		break;
            	case 23: // Tap &Anti2.0
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut24a));
            		print(canvas,0.5*screenWidth,0.65*screenHeight,this.getS(R.string.tut24b));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		if(mazo!=null) mazo.draw(canvas);
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"0");
            		break;
            	case 24: //** Rondas
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut25a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut25b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut25c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut25d));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut25e));
            		break;
            	case 25:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut26a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut26b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut26c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut26d));
            		break;
            	case 26:
            		hiscards(canvas);
            		mycards(canvas);
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut27a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"12");
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"19");
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"21");
            		break;
            	case 27: //CPU no pierde
            		hiscards(canvas);
            		mycards(canvas);
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut28a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"2");
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"30");
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"20");
            		break;
            	case 28:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut29a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut29b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut29c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut29d));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut29e));
            		break;
            	case 29:
            		hiscards(canvas);
            		mycards(canvas);
            		print(canvas,0.5*screenWidth,0.35*screenHeight,this.getS(R.string.tut30a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"2");
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"30");
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"20");
            		
            		break;
            	case 30: // Suit Victory
            		hiscards(canvas);
            		mycards(canvas);
            		print(canvas,0.5*screenWidth,0.65*screenHeight,this.getS(R.string.tut31a));
            		if(cardCD!=null)cardCD.draw(canvas);
            		if(cardCI!=null)cardCI.draw(canvas);
            		if(mazo!=null)mazo.draw(canvas);
            		if(mazoE!=null)mazoE.draw(canvas);
            		print(canvas,0.5*screenWidth,cardCI.getY()+cardCI.bitmap.getHeight()/2+0.04*screenHeight,"4");
            		print(canvas,mazoE.getX(),mazoE.getY()+mazoE.bitmap.getHeight()/2+0.04*screenHeight,"29");
            		print(canvas,mazo.getX(),mazo.getY()+mazo.bitmap.getHeight()/2+0.04*screenHeight,"19");
            		break;
            	case 31://** A tablero
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut32a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut32b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut32c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut32d));
            		break;
            	case 32://EVENT FLOW 1
            		// Steps 32 to 39 and 44 to 48 show the flow and grism pictures that startCards
            		// built, each only in its own step.
            		if(flow1!=null)flow1.draw(canvas);
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut33a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut33b));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut33c));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut33d));
            		break;
            	case 33: //EVENT FLOW 2
            		if(flow1!=null)flow1.draw(canvas);
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut34a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut34b));
            		break;
            	case 34: //EVENT FLOW 3
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut35a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut35b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut35c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut35d));
            		break;
            	case 35://EVENT FLOW 4
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut36a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut36b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut36c));
            		mycards(canvas);
            		break;
            	case 36://1A2
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut37a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut37b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut37c));
            		// From step 36 on, the merged card abajo1 (and from step 37, abajo2) is drawn
            		// before the hand, so the remaining hand cards are painted over it.
            		if(abajo1!=null)abajo1.draw(canvas);
            		mycards(canvas);
            		break;
            	case 37://2A3&4
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut38a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut38b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut38c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut38d));
            		if(abajo2!=null)abajo2.draw(canvas);
            		if(abajo1!=null)abajo1.draw(canvas);
            		mycards(canvas);
            		break;
            	case 38://EVENT FLOW HAMBRE
            		if(flow2!=null)flow2.draw(canvas);
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut39a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut39b));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut39c));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut39d));
            		break;
            	case 39://EVENT FLOW HAMBRE
            		if(flow3!=null)flow3.draw(canvas);
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut40a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut40b));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut40c));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut40d));
            		break;
            	case 40://2or3
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut41a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut41b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut41c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut41d));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut41e));
            		print(canvas,0.5*screenWidth,0.6*screenHeight,this.getS(R.string.tut41f));
            		break;
            	case 41://2or4
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut42a));
            		if(abajo2!=null)abajo2.draw(canvas);
            		if(abajo1!=null)abajo1.draw(canvas);
            		mycards(canvas);
            		
            		break;
            	case 42:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut43a));
            		if(abajo2!=null)abajo2.draw(canvas);
            		if(abajo1!=null)abajo1.draw(canvas);
            		mycards(canvas);
            		
            		break;
            	case 43://3or4
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut44a));
            		if(abajo2!=null)abajo2.draw(canvas);
            		if(abajo1!=null)abajo1.draw(canvas);
            		mycards(canvas);
            		
            		break;
            	case 44: //EVENT FLOW HAMBRE
            		if(flow4!=null)flow4.draw(canvas);
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut45a));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut45b));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut45c));
            		break;
            	case 45: //Sin GRISMES
            		if(flowNoGrism!=null)flowNoGrism.draw(canvas);
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut46a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut46b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut46c));
            		break;
            	case 46:
            		if(flowNumGrism!=null)flowNumGrism.draw(canvas);
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut47a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut47b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut47c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut47d));
            		break;
            	case 47:
            		if(flowPaloGrism!=null)flowPaloGrism.draw(canvas);
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut48a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut48b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut48c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut48d));
            		break;
            	case 48:
            		if(flowAllGrism!=null)flowAllGrism.draw(canvas);
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut49a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut49b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut49c));
            		print(canvas,0.5*screenWidth,0.4*screenHeight,this.getS(R.string.tut49d));
            		break;
            	case 49:
            		print(canvas,0.5*screenWidth,0.1*screenHeight,this.getS(R.string.tut50a));
            		print(canvas,0.5*screenWidth,0.2*screenHeight,this.getS(R.string.tut50b));
            		print(canvas,0.5*screenWidth,0.3*screenHeight,this.getS(R.string.tut50c));
            		print(canvas,0.5*screenWidth,0.5*screenHeight,this.getS(R.string.tut50d));
            		break;
            	case 50:
            		print(canvas,0.5*screenWidth,0.45*screenHeight,this.getS(R.string.tut51a));
            		print(canvas,0.5*screenWidth,0.55*screenHeight,this.getS(R.string.tut51b));
            		break;
            		
            	default:
            		break;
            }
		}
	}
	
	
	/**
	 * Handles one frame of input in a fixed order. First the back button, which takes a tap first
	 * and consumes it. Next, a generic tap-to-advance for steps that only show text. Then the
	 * handler of the current step for taps, deck touches and drags. Last, the touch point is
	 * cleared. Because the first two stages reset pendingEvent or the touch point, one tap never
	 * moves more than one step.
	 */
	public void update() {
		if(seted){
			//Botón volver/menu
			if(back!=null&&state!=0&&back.contacto(ult_x,ult_y)&&pendingEvent == Tuts.EVENT_DOWN){
				ult_x=0;
				ult_y=0;
				if(state ==0&&SGI.inmanual) SGI.showmanual();
				else if(state ==0&&!SGI.inmanual) SGI.reiniciar();
				else{
					// After stepping back, the cases below rebuild the layout that the earlier
					// step expects, because the forward handlers changed or nulled those cards.
					// Steps not listed keep the current cards.
					state--;
					switch(state){
					// Back into step 11 (from 12): puts the 2 of spades back in hand slot 3 and
					// the ace of spades back as cardCI, ready to be dragged again.
					case 11://subida de AS Bitmaps
						String carta="card_2_s";
						bitmap3 = this.getCartaSized(carta);
						// Hand positions follow one formula: slot 3 is at screenWidth/2 + w/2 + 3,
						// and slot 2 mirrors it at screenWidth/2 - w/2 - 3. Both have y =
						// screenHeight - h/2. Example: width 1000 and w 150 give slot 3 at 578 and
						// slot 2 at 422.
						card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						carta="card_a_s";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						break;
					case 12: // Drag2&9
						carta="card_2_s";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						carta="card_3_c";
						bitmap2 = this.getCartaSized(carta);
						card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						carta="card_9_h";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						carta="card_8_h";
						bitmap1 = this.getCartaSized(carta);
						// Slot 1 is placed from slot 2 (card2.getX() - 3 - w), so card2 must be
						// built first. With the numbers above, slot 1 is at 422-3-150 = 269.
						card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						break;
					case 20://mazo y 2, 3(c),8(h)  y 9(h),3(c)
						carta="card_8_h";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						carta="card_3_c";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						// The x of 320 passed to the constructor is replaced on the next line,
						// which puts the deck half its width in from the right edge.
						mazo = new Cards(0,resources,(float)320,screenHeight/2,screenHeight);
						mazo.setX(screenWidth - mazo.bitmap.getWidth()/2);
						// Step 20 begins with an empty hand, because its handler deals the hand
						// when the deck is tapped.
						card1=null;
						card2=null;
						card3=null;
						card4=null;
						break;
					case 22://Tap&&AntiRobot
						carta="card_8_h";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						carta="card_3_c";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						mazo = new Cards(0,resources,(float)320,screenHeight/2,screenHeight);
						mazo.setX(screenWidth - mazo.bitmap.getWidth()/2);
						carta="card_2_d";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_q_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_a_c";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_j_d";
						bitmap4 = this.getCartaSized(carta);
						x4 = card3.getX() + 3 + bitmap4.getWidth();
						card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						// The deck face is swapped for tapafantasma, which steps 22 and 23 show
						// and step 23 swaps back to tapa.
						mazo.bitmap=this.getCartaSized(R.drawable.tapafantasma);
						break;
					case 23:// Tap&&AntiRobot
						carta="card_8_h";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						carta="card_3_c";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						mazo = new Cards(0,resources,(float)320,screenHeight/2,screenHeight);
						mazo.setX(screenWidth - mazo.bitmap.getWidth()/2);
						mazo.bitmap=this.getCartaSized(R.drawable.tapafantasma);
						break;
					case 26://cards 2
						// startCards deals again and rebuilds the decks, the opponent cards and
						// the pictures. The centre cards are then replaced with the ones step 26
						// expects.
						this.startCards();
						carta="card_a_h";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						carta="card_a_s";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						break;
					case 29://2cards
						this.startCards();
						carta="card_j_h";
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0,resources,screenWidth/2-bitmapCI.getWidth()/2-7,screenHeight/2,bitmapCI, carta);
						carta="card_8_s";
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0,resources,screenWidth/2+bitmapCD.getWidth()/2+7,screenHeight/2,bitmapCD, carta);
						break;
					case 35://** EVENT LA 1 A 3 &DOS
						
						carta="card_j_c";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_j_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_j_s";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_3_d";
						if(!carta.equals("nada")){
							bitmap4 = this.getCartaSized(carta);
							x4 = card3.getX() + 3 + bitmap4.getWidth();
							card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						}
						
						break;
					case 36: //self &2
						// Going back from 37 skips 36 and lands on 35. Step 36 compares against
						// abajo1.x, which only the drop in step 35 sets, so both drags are redone
						// from 35.
						state = 35;
						carta="card_j_c";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_j_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_j_s";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_3_d";
						if(!carta.equals("nada")){
							bitmap4 = this.getCartaSized(carta);
							x4 = card3.getX() + 3 + bitmap4.getWidth();
							card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						}
						break;
					case 37: //2A3
						abajo1 = null;
						abajo2 = null;
						carta="card_j_c";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_j_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_j_s";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_3_d";
						if(!carta.equals("nada")){
							bitmap4 = this.getCartaSized(carta);
							x4 = card3.getX() + 3 + bitmap4.getWidth();
							card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						}
						// Stacks card2 on card3 and card1 on card2, each 20 px higher. This is the
						// state left by the two merges of steps 35 and 36, here kept in card1 and
						// card2, with abajo1 and abajo2 null.
						card2.setX(card3.getX());
						card2.setY(card3.getY()-20);
						card1.setX(card2.getX());
						card1.setY(card2.getY()-20);
						break;
					case 41: // 2or4 SELF AI
						abajo1 = null;
						abajo2 = null;
						carta="card_j_c";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_q_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_j_s";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_3_d";
						if(!carta.equals("nada")){
							bitmap4 = this.getCartaSized(carta);
							x4 = card3.getX() + 3 + bitmap4.getWidth();
							card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						}
						break;
					case 42: // 2or4 SELF AI
						// Going back from 43 lands on 41, not 42, for the same reason as step 36:
						// step 42 reads abajo1.x, which step 41 sets. The justone flag is already
						// true by then, so this rebuilt hand is the one step 41 uses.
						state=41;
						abajo1 = null;
						abajo2 = null;
						carta="card_j_c";
						if(!carta.equals("nada")){
							bitmap2 = this.getCartaSized(carta);
							x2 = screenWidth/2-bitmap2.getWidth()/2-3;
							card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
						}
						carta="card_q_h";
						if(!carta.equals("nada")){
							bitmap1 = this.getCartaSized(carta);
							x1 = card2.getX() - 3 - bitmap1.getWidth();
							card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
						}
						carta="card_j_s";
						if(!carta.equals("nada")){
							bitmap3 = this.getCartaSized(carta);
							x3 = screenWidth/2+bitmap3.getWidth()/2+3;
							card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
						}
						carta="card_3_d";
						if(!carta.equals("nada")){
							bitmap4 = this.getCartaSized(carta);
							x4 = card3.getX() + 3 + bitmap4.getWidth();
							card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
						}
						break;
					default:
						break;
					}
					// Clears any drag reference so that a drag started before the back tap cannot
					// move a card that was just rebuilt.
					cambiar=null;
				}
				// Consuming the tap here stops the tap-to-advance block below from also seeing it
				// in this frame.
				pendingEvent = Tuts.EVENT_NONE;
			}
			//Un tap avanza de paso salvo en los pasos interactivos
			if((pendingEvent == Tuts.EVENT_DOWN)&&(state!=0&&state!=11&&state!=12&&
				state!=20&&state!=22&&state!=23&&state!=24&&state!=25&&state!=26&&state!=29
				&&state!=33&&state!=35&&state!=36&&state!=41&&state!=42&&state!=49&&state!=50)){
					// In the steps left out of this list, a tap has its own meaning in the switch
					// below. Step 50 has no handler, so the tutorial stays on its last screen.
					// Clearing the touch point and the event means the handler of the new step
					// cannot act on the same tap in this frame.
					state ++;
					ult_x=0;
					ult_y=0;
					pendingEvent = Tuts.EVENT_NONE;
			}
			// Handlers for the interactive steps. Steps without a case only advance through the
			// generic tap above.
			switch(state){
			case 0://Tap arriba sigue; tap abajo va al manual o reinicia
				// Example: with screenHeight 1000, a tap at y 750 goes to step 1 and a tap at y
				// 850 leaves the tutorial. 0.8 is the same fraction at which draw prints the
				// bottom lines.
				if(pendingEvent == Tuts.EVENT_DOWN){
					
					if(ult_y<screenHeight*0.8){
						state ++;
						ult_x=0;
						ult_y=0;
					}else{
						// state is set to 46 before SGI.showmanual or SGI.reiniciar is called.
						state = 46;
						
						if(SGI.inmanual) SGI.showmanual();
						else SGI.reiniciar();
					}
					pendingEvent = Tuts.EVENT_NONE;
				}
				
				break;
			case 11://Drag a
				// A press on hand slot 3 starts a drag, but only when no drag is active (blok_x ==
				// 0). Here blok_x/blok_y hold the touch point and serve only as the drag-active
				// flag.
				if(card3!=null&&card3.contacto(ult_x, ult_y)&&blok_x==0&&pendingEvent == Tuts.EVENT_DOWN){
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 3;
					cambiar = card3;
				}
				// Move events place the dragged card at the touch point. ult_x != 0 skips frames
				// without a fresh touch, so a stale move event has no effect.
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				
				// Release. The event is consumed even when nothing was being dragged.
				if(pendingEvent == Tuts.EVENT_FIRE ){
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						// A drop on cardCI takes over the dragged card's face, suit, rank and full
						// name. The hand card is then removed and the tutorial advances. Any other
						// drop returns the card to the blok_x/blok_y stored in the Cards object
						// itself, not to these fields.
						if(cardCI.colision(cambiar)){
							cardCI.bitmap=cambiar.bitmap;
							cardCI.setPalo(cambiar.getPalo());
							cardCI.setNum(cambiar.getNum());
							cardCI.setNom_completo(cambiar.getNom_completo());
							state++;
							card3 = null;
						}else{
							// cambiar.blok_x/blok_y are fields of the Cards object, separate from
							// the blok_x/blok_y of this class set above.
							cambiar.setX(cambiar.blok_x);
							cambiar.setY(cambiar.blok_y);
						}
						
						ult_x=0;
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				break;
			case 12: //Drag 2 y 9
				// Unlike step 11, a press here needs no EVENT_DOWN: any fresh touch over card2 or
				// card1 starts a drag. The check for card1 comes second, so when the touch is over
				// both cards, card2 is taken.
				if(card2!=null&&card2.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 2;
					cambiar = card2;
				}
				if(card1!=null&&card1.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 1;
					cambiar = card1;
				}
				// Same move rule as step 11: the card follows fresh touch points only.
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				if(pendingEvent == Tuts.EVENT_FIRE ){
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						// Only slot 2 may land on cardCI, and only slot 1 on cardCD. Dropping a
						// card on the other centre card sends it back.
						if(cardCI.colision(cambiar)&&numCarta==2){
							cardCI.bitmap=cambiar.bitmap;
							cardCI.setPalo(cambiar.getPalo());
							cardCI.setNum(cambiar.getNum());
							cardCI.setNom_completo(cambiar.getNom_completo());
							card2 = null;
						}
						// The else below pairs only with this cardCD test. After a successful
						// card2 drop, it therefore still moves the old card2 object, which card2
						// no longer refers to.
						if(cardCD.colision(cambiar)&&numCarta==1){
							cardCD.bitmap=cambiar.bitmap;
							cardCD.setPalo(cambiar.getPalo());
							cardCD.setNum(cambiar.getNum());
							cardCD.setNom_completo(cambiar.getNom_completo());
							card1 = null;
						}else{
							cambiar.setX(cambiar.blok_x);
							cambiar.setY(cambiar.blok_y);
						}
						
						ult_x=0;
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				// Checked every frame, so the step moves on right after the second of the two
				// cards is placed, in either order.
				if(card1==null&&card2==null)state++;
				break;
			case 20: //2TAPS cards
				// Touching the deck deals the four-card hand. No event check is made, so any event
				// that brings a touch point over mazo counts.
				if(mazo!=null&&mazo.contacto(ult_x,ult_y)) {
					String carta="card_2_d";
					if(!carta.equals("nada")){
						bitmap2 = this.getCartaSized(carta);
						x2 = screenWidth/2-bitmap2.getWidth()/2-3;
						card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
					}
					carta="card_q_h";
					if(!carta.equals("nada")){
						bitmap1 = this.getCartaSized(carta);
						// card1 is positioned from card2 and card4 from card3, which fixes the
						// order in which the hand must be built.
						x1 = card2.getX() - 3 - bitmap1.getWidth();
						card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
					}
					carta="card_a_c";
					if(!carta.equals("nada")){
						bitmap3 = this.getCartaSized(carta);
						x3 = screenWidth/2+bitmap3.getWidth()/2+3;
						card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
					}
					carta="card_j_d";
					bitmap4 = this.getCartaSized(carta);
					x4 = card3.getX() + 3 + bitmap4.getWidth();
					card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
					// The event is consumed and the step advances, so the deal happens once.
					pendingEvent = Tuts.EVENT_NONE;
					state++;
				}
				break;
			case 22: //Tap mazo &Anti2.0
				// The ghost face is decoded and rescaled again on every update while step 22 is
				// active.
				mazo.bitmap = this.getCartaSized(R.drawable.tapafantasma);
				// Any tap clears the whole hand and moves to step 23, so draw shows only the
				// centre cards and the deck.
				if(pendingEvent == Tuts.EVENT_DOWN){
					card1=null;
					card2=null;
					card3=null;
					card4=null;
					state ++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 23:
				// A tap restores the normal deck face, deals the hand again and puts a 9 of spades
				// and a 9 of hearts in the centre.
				if(pendingEvent == Tuts.EVENT_DOWN){
					// randomCarta returns "nada" for an empty miMazo. Every name in these handlers
					// is a fixed literal, so each guarded branch runs.
					mazo.bitmap = this.getCartaSized(R.drawable.tapa);
					String carta="card_3_c";
					if(!carta.equals("nada")){
						bitmap2 = this.getCartaSized(carta);
						x2 = screenWidth/2-bitmap2.getWidth()/2-3;
						card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
					}
					carta="card_8_h";
					if(!carta.equals("nada")){
						bitmap1 = this.getCartaSized(carta);
						x1 = card2.getX() - 3 - bitmap1.getWidth();
						card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
					}
					carta="card_2_s";
					if(!carta.equals("nada")){
						bitmap3 = this.getCartaSized(carta);
						x3 = screenWidth/2+bitmap3.getWidth()/2+3;
						card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
					}
					carta="card_j_d";
					if(!carta.equals("nada")){
						bitmap4 = this.getCartaSized(carta);
						x4 = card3.getX() + 3 + bitmap4.getWidth();
						card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
					}
					carta="card_9_s";
					if(!carta.equals("nada")) {
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 - 7, screenHeight / 2, bitmapCI, carta);
					}
					carta="card_9_h";
					if(!carta.equals("nada")) {
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2 + 7, screenHeight / 2, bitmapCD, carta);
					}
					state++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 24:
				// Restores the deck face, then startCards rebuilds every card, deck and picture
				// for the round explained next.
				if(pendingEvent == Tuts.EVENT_DOWN){
					mazo.bitmap = this.getCartaSized(R.drawable.tapa);
					this.startCards();
					state ++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 25:
				if(pendingEvent == Tuts.EVENT_DOWN){
					// startCards runs first, then its centre cards are replaced with the ace of
					// hearts and the ace of spades.
					this.startCards();
					String carta="card_a_h";
					if(!carta.equals("nada")) {
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 - 7, screenHeight / 2, bitmapCI, carta);
					}
					carta="card_a_s";
					if(!carta.equals("nada")) {
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2 + 7, screenHeight / 2, bitmapCD, carta);
					}
					state++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 26://MAZO; suizo 2cards
				// Touching the deck puts new centre cards in place (jack of hearts, 8 of spades)
				// and advances. As in step 20, no event type is required.
				if(mazo!=null&&mazo.contacto(ult_x,ult_y)) {
					String carta="card_j_h";
					if(!carta.equals("nada")) {
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 - 7, screenHeight / 2, bitmapCI, carta);
					}
					carta="card_8_s";
					if(!carta.equals("nada")) {
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2 + 7, screenHeight / 2, bitmapCD, carta);
					}
					state++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 29://sudeste
				// Same deck-touch rule as step 26, this time with a 6 of clubs and a king of
				// diamonds.
				if(mazo!=null&&mazo.contacto(ult_x,ult_y)) {
					String carta="card_6_c";
					if(!carta.equals("nada")) {
						bitmapCI = this.getCartaSized(carta);
						cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 - 7, screenHeight / 2, bitmapCI, carta);
					}
					carta="card_k_d";
					if(!carta.equals("nada")) {
						bitmapCD = this.getCartaSized(carta);
						cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2 + 7, screenHeight / 2, bitmapCD, carta);
					}
					state++;
					pendingEvent = Tuts.EVENT_NONE;
				}
				break;
			case 33: //** event FLOW enemy
				// A tap deals three jacks and a 3 of diamonds, the hand the merge steps 35 to 37
				// use.
				if(pendingEvent == Tuts.EVENT_DOWN){
					String carta="card_j_c";
					if(!carta.equals("nada")){
						bitmap2 = this.getCartaSized(carta);
						x2 = screenWidth/2-bitmap2.getWidth()/2-3;
						card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
					}
					carta="card_j_h";
					if(!carta.equals("nada")){
						bitmap1 = this.getCartaSized(carta);
						x1 = card2.getX() - 3 - bitmap1.getWidth();
						card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
					}
					carta="card_j_s";
					if(!carta.equals("nada")){
						bitmap3 = this.getCartaSized(carta);
						x3 = screenWidth/2+bitmap3.getWidth()/2+3;
						card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
					}
					carta="card_3_d";
					if(!carta.equals("nada")){
						bitmap4 = this.getCartaSized(carta);
						x4 = card3.getX() + 3 + bitmap4.getWidth();
						card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
					}
					state++;
					pendingEvent = Tuts.EVENT_NONE;	
				}
				break;
			case 35: //1a2 la seilor
				//Si la arrastro Left o Right || Si esta presionando ( sin soltar)
				if(card3!=null&&card3.contacto(ult_x, ult_y)&&blok_x==0){
					// In the merge steps, blok_x/blok_y store the card's own position, not the
					// touch point, so a failed drop puts it back exactly where it started. Slot 4
					// can never be picked up here.
					blok_x = card3.getX();
					blok_y = card3.getY();
					numCarta = 3;
					cambiar = card3;
				}
				if(card2!=null&&card2.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = card2.getX();
					blok_y = card2.getY();
					numCarta = 2;
					cambiar = card2;
				}
				if(card1!=null&&card1.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = card1.getX();
					blok_y = card1.getY();
					numCarta = 1;
					cambiar = card1;
				}
				// Follows fresh touch points, as in steps 11 and 12.
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				//Se me soltó en alguno lo tomo e intento cruzar dos juegos
				if(pendingEvent == Tuts.EVENT_FIRE){
					// Release is handled once and the event consumed. Nothing happens unless a
					// card was being dragged.
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						// The dragged card is tested against each other hand card in the order 1,
						// 2, 3. A match makes it abajo1, placed at the target's x and 20 px
						// higher. If several match, the last one sets the position.
						boolean colisiono=false;
						// numCarta != 1 keeps a card from matching its own slot.
						if(card1!=null&&(cambiar!=null&&card1.colision(cambiar)&&numCarta!=1)){
							abajo1 = cambiar;
							abajo1.setX(card1.getX());
							abajo1.setY(card1.getY()-20);
							colisiono = true;
						}
						if(card2!=null&&(cambiar!=null&&card2.colision(cambiar)&&numCarta!=2)){
							abajo1 = cambiar;
							abajo1.setX(card2.getX());
							abajo1.setY(card2.getY()-20);
							colisiono = true;
						}
						if(card3!=null&&(cambiar!=null&&card3.colision(cambiar)&&numCarta!=3)){
							abajo1 = cambiar;
							abajo1.setX(card3.getX());
							abajo1.setY(card3.getY()-20);
							colisiono = true;
						}
						
						// On a match the slot the card came from is emptied. The card stays alive
						// through abajo1 and is drawn by draw from step 36 on.
						if(colisiono){
							switch (numCarta){
							case 1:
								card1=null;
								break;
							case 2:
								card2=null;
								break;
							case 3:
								card3=null;
								break;
							}
							state++;
						}else{
							// No match: the card goes back to the position saved when the press
							// began.
							cambiar.setX(blok_x);
							cambiar.setY(blok_y);
						}
						//Limpio
						ult_x=0;
						// Clears all drag state after every release, whether or not it matched, so
						// the next press can start a new drag.
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				break;
			case 36: //Merge 1a2& mi otra
				// Same drag as step 35, except that a card whose x equals abajo1.x cannot be
				// picked up. The card that abajo1 sits on has that x. abajo1 must be non-null
				// here, and only step 35's drop or the back handler's routing guarantee that.
				if(card3!=null&&card3.contacto(ult_x, ult_y)&&blok_x==0&&card3.x!=abajo1.x){
					blok_x = card3.getX();
					blok_y = card3.getY();
					numCarta = 3;
					cambiar = card3;
				}
				if(card2!=null&&card2.contacto(ult_x, ult_y)&&blok_x==0&&card2.x!=abajo1.x){
					blok_x = card2.getX();
					blok_y = card2.getY();
					numCarta = 2;
					cambiar = card2;
				}
				if(card1!=null&&card1.contacto(ult_x, ult_y)&&blok_x==0&&card1.x!=abajo1.x){
					blok_x = card1.getX();
					blok_y = card1.getY();
					numCarta = 1;
					cambiar = card1;
				}
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				//Se me soltó en alguno lo tomo || Intento cruzar dos juegos
				if(pendingEvent == Tuts.EVENT_FIRE){
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						boolean colisiono=false;
						if(card1!=null&&(cambiar!=null&&card1.colision(cambiar)&&numCarta!=1)){
							// A match here makes the card abajo2, placed 40 px above the target,
							// one layer above the 20 px of abajo1.
							abajo2 = cambiar;
							abajo2.setX(card1.getX());
							abajo2.setY(card1.getY()-40);
							colisiono = true;
						}
						if(card2!=null&&(cambiar!=null&&card2.colision(cambiar)&&numCarta!=2)){
							abajo2 = cambiar;
							abajo2.setX(card2.getX());
							abajo2.setY(card2.getY()-40);
							colisiono = true;
						}
						if(card3!=null&&(cambiar!=null&&card3.colision(cambiar)&&numCarta!=3)){
							abajo2 = cambiar;
							abajo2.setX(card3.getX());
							abajo2.setY(card3.getY()-40);
							colisiono = true;
						}
						
						if(colisiono){
							switch (numCarta){
							case 1:
								card1=null;
								break;
							case 2:
								card2=null;
								break;
							case 3:
								card3=null;
								break;
							}
							state++;
						}else{
							cambiar.setX(blok_x);
							cambiar.setY(blok_y);
						}
						//Limpio
						ult_x=0;
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				break;
			case 41: //2or4 AI
				//Si la arrastro Left o Right || Si esta presionando ( sin RELOAD)
				if(!justone){
					// Clears earlier merges, so draw shows the full four-card hand again.
					justone = true;
					abajo1 = null;
					abajo2 = null;
					String carta2="card_j_c";
					if(!carta2.equals("nada")){
						bitmap2 = this.getCartaSized(carta2);
						x2 = screenWidth/2-bitmap2.getWidth()/2-3;
						card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta2);
					}
					carta2="card_q_h";
					if(!carta2.equals("nada")){
						bitmap1 = this.getCartaSized(carta2);
						x1 = card2.getX() - 3 - bitmap1.getWidth();
						card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta2);
					}
					carta2="card_j_s";
					if(!carta2.equals("nada")){
						bitmap3 = this.getCartaSized(carta2);
						x3 = screenWidth/2+bitmap3.getWidth()/2+3;
						card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta2);
					}
					carta2="card_3_d";
					if(!carta2.equals("nada")){
						bitmap4 = this.getCartaSized(carta2);
						x4 = card3.getX() + 3 + bitmap4.getWidth();
						card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta2);
					}
				}
				if(card3!=null&&card3.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = card3.getX();
					blok_y = card3.getY();
					numCarta = 3;
					cambiar = card3;
				}
				if(card2!=null&&card2.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = card2.getX();
					blok_y = card2.getY();
					numCarta = 2;
					cambiar = card2;
				}
				if(card1!=null&&card1.contacto(ult_x, ult_y)&&blok_x==0){
					blok_x = card1.getX();
					blok_y = card1.getY();
					numCarta = 1;
					cambiar = card1;
				}
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				//Se me soltó en alguno lo tomo e intento cruzar dos juegos
				if(pendingEvent == Tuts.EVENT_FIRE){
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						boolean colisiono=false;
						if(card1!=null&&(cambiar!=null&&card1.colision(cambiar)&&numCarta!=1)){
							abajo1 = cambiar;
							abajo1.setX(card1.getX());
							abajo1.setY(card1.getY()-20);
							colisiono = true;
						}
						if(card2!=null&&(cambiar!=null&&card2.colision(cambiar)&&numCarta!=2)){
							abajo1 = cambiar;
							abajo1.setX(card2.getX());
							abajo1.setY(card2.getY()-20);
							colisiono = true;
						}
						if(card3!=null&&(cambiar!=null&&card3.colision(cambiar)&&numCarta!=3)){
							abajo1 = cambiar;
							abajo1.setX(card3.getX());
							abajo1.setY(card3.getY()-20);
							colisiono = true;
						}
						
						if(colisiono){
							// Merges in steps 41 and 42 also add to killed.
							killed++;
							switch (numCarta){
							case 1:
								card1=null;
								break;
							case 2:
								card2=null;
								break;
							case 3:
								card3=null;
								break;
							}
							state++;
						}else{
							cambiar.setX(blok_x);
							cambiar.setY(blok_y);
						}
						//Limpio
						ult_x=0;
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				break;
			case 42: //Merge 1a2& mi otra
				// Repeats step 36's logic, including the abajo1.x exclusion, and counts the merge
				// in killed.
				if(card3!=null&&card3.contacto(ult_x, ult_y)&&blok_x==0&&card3.x!=abajo1.x){
					blok_x = card3.getX();
					blok_y = card3.getY();
					numCarta = 3;
					cambiar = card3;
				}
				if(card2!=null&&card2.contacto(ult_x, ult_y)&&blok_x==0&&card2.x!=abajo1.x){
					blok_x = card2.getX();
					blok_y = card2.getY();
					numCarta = 2;
					cambiar = card2;
				}
				if(card1!=null&&card1.contacto(ult_x, ult_y)&&blok_x==0&&card1.x!=abajo1.x){
					blok_x = card1.getX();
					blok_y = card1.getY();
					numCarta = 1;
					cambiar = card1;
				}
				if((pendingEvent == Tuts.EVENT_LEFT || pendingEvent == Tuts.EVENT_RIGHT || (pendingEvent == Tuts.EVENT_THRUST && cambiar!=null))&&cambiar!=null&&ult_x!=0){
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				//Se me soltó en alguno lo tomo || Intento cruzar dos juegos
				if(pendingEvent == Tuts.EVENT_FIRE){
					pendingEvent = Tuts.EVENT_NONE;
					if(cambiar!=null){
						boolean colisiono=false;
						if(card1!=null&&(cambiar!=null&&card1.colision(cambiar)&&numCarta!=1)){
							abajo2 = cambiar;
							abajo2.setX(card1.getX());
							abajo2.setY(card1.getY()-40);
							colisiono = true;
						}
						if(card2!=null&&(cambiar!=null&&card2.colision(cambiar)&&numCarta!=2)){
							abajo2 = cambiar;
							abajo2.setX(card2.getX());
							abajo2.setY(card2.getY()-40);
							colisiono = true;
						}
						if(card3!=null&&(cambiar!=null&&card3.colision(cambiar)&&numCarta!=3)){
							abajo2 = cambiar;
							abajo2.setX(card3.getX());
							abajo2.setY(card3.getY()-40);
							colisiono = true;
						}
						
						if(colisiono){
							killed++;
							switch (numCarta){
							case 1:
								card1=null;
								break;
							case 2:
								card2=null;
								break;
							case 3:
								card3=null;
								break;
							}
							state++;
						}else{
							cambiar.setX(blok_x);
							cambiar.setY(blok_y);
						}
						//Limpio
						ult_x=0;
						ult_y=0;
						blok_x=0;
						cambiar = null;
						blok_y=0;
						numCarta=0;
					}
				}
				break;
			case 49: //Fin de Tuto
				// The final tap shows step 50, copies the saved level ("nivel" in key_niveles, 1
				// when unset) into SGI.levelRestart and asks SGI to restart via reiniciarTut.
				if(pendingEvent == Tuts.EVENT_DOWN){
					state++;
					// The same preferences file that setSurfaceDimensions reads the background
					// choice from.
					SharedPreferences shared = context.getSharedPreferences("key_niveles",Context.MODE_PRIVATE);
					int nivelconseguido =shared.getInt("nivel", 1);
					SGI.levelRestart = nivelconseguido;
					SGI.reiniciarTut();
				}
				break;
			default:
				break;
			}
			// The touch point is used for one frame only. Clearing it stops a deck-touch or drag
			// check from firing again on the next frame without new input.
			ult_x=0;
			ult_y=0;
		}
	}
	
	//MIS CARDS ABAJO
    private void mycards(Canvas canvas) {
		          // Draws the hand slots in order 1 to 4, skipping removed (null) slots, so slot 4
		          // is painted last and on top where cards overlap.
		          if(card1 != null){
	           		   card1.draw(canvas);
		          }
		          if(card2 != null){
	                   card2.draw(canvas);
		          }
		          if(card3 != null){
	                   card3 .draw(canvas);
		          }
		          if(card4 != null){
	                   card4 .draw(canvas);
		          }
	}
    
    //HIS CARDS ARRIBA
    private void hiscards(Canvas canvas) {
		          // Same pattern for the opponent cards. Each one was rotated 180 degrees in
		          // startCards.
		          if(cardE1 != null){
		        	  cardE1.draw(canvas);
		          }
		          if(cardE2 != null){
		        	  cardE2.draw(canvas);
		          }
		          if(cardE3 != null){
		        	  cardE3 .draw(canvas);
		          }
		          if(cardE4 != null){
		        	  cardE4 .draw(canvas);
		          }
	}
		
	/**
	 * Draws each string twice at the same point, first with the stroke paint and then with the
	 * fill paint, which gives an outline around the text.
	 */
	private void print (Canvas canvas,double x,double y, String texto){
		try {
			// Any exception is printed and ignored, so one failed line does not stop the rest of
			// the frame.
			canvas.drawText(texto, (float)x, (float)y, stkPaint);
			canvas.drawText(texto, (float)x, (float)y, textPaint);
        } catch (Exception e) {
               e.printStackTrace();
        }
	}
	
	/**
	 * Builds the standard table: a four-card hand, both decks, two centre cards, four opponent
	 * cards and all flow and grism pictures. It needs screenWidth and screenHeight, and it
	 * replaces every object it builds on each call.
	 */
	private void startCards(){
		String carta="card_3_c";
		if(!carta.equals("nada")){
			bitmap2 = this.getCartaSized(carta);
			x2 = screenWidth/2-bitmap2.getWidth()/2-3;
			card2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,screenHeight-bitmap2.getHeight()/2,bitmap2,carta);
		}
		carta="card_8_h";
		if(!carta.equals("nada")){
			bitmap1 = this.getCartaSized(carta);
			// Hand cards follow the slot formula used in update: slots 2 and 3 are placed around
			// the middle, and slots 1 and 4 are placed outward from them.
			x1 = card2.getX() - 3 - bitmap1.getWidth();
			card1 = new Cards(0,resources,card2.getX() - 3 - bitmap1.getWidth(),screenHeight-bitmap1.getHeight()/2,bitmap1,carta);
		}
		carta="card_2_s";
		if(!carta.equals("nada")){
			bitmap3 = this.getCartaSized(carta);
			x3 = screenWidth/2+bitmap3.getWidth()/2+3;
			card3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,screenHeight-bitmap3.getHeight()/2,bitmap3,carta);
		}
		carta="card_j_d";
		if(!carta.equals("nada")){
			bitmap4 = this.getCartaSized(carta);
			x4 = card3.getX() + 3 + bitmap4.getWidth();
			card4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),screenHeight-bitmap4.getHeight()/2,bitmap4,carta);
		}
		// The 320 in the constructor is replaced at once by setX, which puts mazo half its width
		// in from the right edge.
		mazo = new Cards(0,resources,(float)320,screenHeight/2,screenHeight);
		mazo.setX(screenWidth - mazo.bitmap.getWidth()/2);
		
		// The opponent deck is placed from mazo's bitmap width, half a width in from the left
		// edge, and is turned 180 degrees.
		mazoE = new Cards(0,resources,(float)320,screenHeight/2,screenHeight);
		mazoE.setX(mazo.bitmap.getWidth()/2);
		mazoE.setAngulo(180);
				
		carta="card_a_s";
		if(!carta.equals("nada")) {
			bitmapCI = this.getCartaSized(carta);
			cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 - 7, screenHeight / 2, bitmapCI, carta);
		}
		carta="card_9_h";
		if(!carta.equals("nada")) {
			bitmapCD = this.getCartaSized(carta);
			cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2 + 7, screenHeight / 2, bitmapCD, carta);
		}
		
		//ENEMY CARDS
		carta="card_4_c";
		if(!carta.equals("nada")){
			bitmap2 = this.getCartaSized(carta);
			x2 = screenWidth/2-bitmap2.getWidth()/2-3;
			// Opponent cards use the same x formula as the hand, with y = h/2, so they line up
			// with the top edge. They reuse the fields bitmap1..4 and x1..x4, which afterwards
			// hold opponent values.
			cardE2 = new Cards(0,resources,screenWidth/2-bitmap2.getWidth()/2-3,(float)(bitmap2.getHeight()/2),bitmap2,carta);
			cardE2.setAngulo(180);
		}
		carta="card_k_c";
		if(!carta.equals("nada")){
			bitmap1 = this.getCartaSized(carta);
			// x1 is computed from the player's card2 here, while cardE1 itself is positioned from
			// cardE2.
			x1 = card2.getX() - 3 - bitmap1.getWidth();
			cardE1 = new Cards(0,resources,cardE2.getX() - 3 - bitmap1.getWidth(),(float)(bitmap1.getHeight()/2),bitmap1,carta);
			cardE1.setAngulo(180);
		}
		carta="card_5_s";
		if(!carta.equals("nada")){
			bitmap3 = this.getCartaSized(carta);
			x3 = screenWidth/2+bitmap3.getWidth()/2+3;
			cardE3 = new Cards(0,resources,screenWidth/2+bitmap3.getWidth()/2+3,(float)(bitmap3.getHeight()/2),bitmap3,carta);
			cardE3.setAngulo(180);
		}
		carta="card_4_h";
		if(!carta.equals("nada")){
			bitmap4 = this.getCartaSized(carta);
			x4 = cardE3.getX() + 3 + bitmap4.getWidth();
			// cardE4 is positioned from the player's card3 x.
			cardE4 = new Cards(0,resources,card3.getX() + 3 + bitmap4.getWidth(),(float)(bitmap4.getHeight()/2),bitmap4,carta);
			cardE4.setAngulo(180);
		}
		//EVENT FLOW
		float ancho = getCartaSized(R.drawable.flow1).getWidth();
		// Four flow pictures in a row, 1 px apart. For example, width 1000 and picture width 200
		// give ex2 = 399, ex3 = 601, ex1 = 198 and ex4 = 802.
		float ex2 = screenWidth/2-ancho/2-1;
		float ex3 = screenWidth/2+ancho/2+1;
		float ex1 = ex2 - 1 - ancho;
		float ex4 = ex3 + 1 + ancho;
		// The row's y is 15% of screenWidth, not of height.
		float ubicy = (float) (0.15*screenWidth);
		// flow1 is decoded and scaled a second time here, after the call above that only read its
		// width.
		flow1 = new Cards(ex1,ubicy,getCartaSized(R.drawable.flow1));
		flow2 = new Cards(ex2,ubicy,getCartaSized(R.drawable.flow2));
		flow3 = new Cards(ex3,ubicy,getCartaSized(R.drawable.flow3));
		flow4 = new Cards(ex4,ubicy,getCartaSized(R.drawable.flow4));
		// Grisms
		flowNoGrism = new Cards(screenWidth/2,(float) (0.62*screenHeight),getCartaSized(R.drawable.isnogrism));
		// All four grism pictures share one centre point at 62% of the height. draw shows only one
		// of them per step (45 to 48).
		flowPaloGrism = new Cards(screenWidth/2,(float) (0.62*screenHeight),getCartaSized(R.drawable.palogrism));
		flowNumGrism = new Cards(screenWidth/2,(float) (0.62*screenHeight),getCartaSized(R.drawable.numegrism));
		flowAllGrism = new Cards(screenWidth/2,(float) (0.62*screenHeight),getCartaSized(R.drawable.allsgrism));
	}
	
	  //Funciones de Shuffle
	  public int random_index(int i){
	       // Math.random() is in [0, 1), so the result is an index from 0 to i-1. For example, i =
	       // 52 gives 0 to 51.
	       return  (int) ( Math.random()*(double)(i));
	  }
		
	  /**
	   * Draws one name without repeats: it picks a random index into cartas, removes that entry
	   * and returns it. cartas must not be empty, because an index of 0 on an empty list throws.
	   */
	  public String randomMazo(){
	  	 int rand = random_index(cartas.size());
	   	 String red = cartas.get(rand);
	   	 // Removing the card here is what keeps repeated calls from returning the same card twice.
	   	 cartas.remove(rand);
	   	 // Shrinks the list's backing array to its new size after each removal.
	   	 cartas.trimToSize();
	   	 return red;
	  }
	  /**
	   * Resolves a drawable name such as card_q_h to its resource id by reading the static field
	   * of that name in R.drawable through reflection.
	   */
	  public int getID(String nombre){
			int identificador=0;
			try{
				// getInt(null) reads a static field, so no instance is needed. A name with no
				// matching field throws and ends in the catch below.
				identificador = R.drawable.class.getField(nombre).getInt(null);
			}catch (Exception e){
				Log.d("Teo","Error en getID " + e.toString());
			}
			// Returns 0 after logging when the lookup fails, so callers get no exception from
			// here.
			return identificador;
	  }
	  /**
	   * Draws and removes a random name from miMazo, the same way randomMazo does with cartas.
	   */
	  public String randomCarta(){
		  	 // "nada" is the result when miMazo is empty. The name guards elsewhere in this class
		  	 // test for that value.
		  	 String carta = "nada";
		  	 // The size check keeps random_index(0) from producing an index into an empty list.
		  	 if(miMazo.size()!=0){
			  	 int rand = random_index(miMazo.size());
			   	 carta = miMazo.get(rand);
			   	 miMazo.remove(rand);
			   	 miMazo.trimToSize();
		  	 }
		  	 return carta;
		  }
}
