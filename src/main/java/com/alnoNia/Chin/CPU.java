/*
 * Runs a computer opponent for a card game on its own thread. Each pass sleeps, then tries to play
 * one of up to four face cards onto either centre pile held by the game engine, where ranks must
 * be adjacent and an ace counts as next to king and two. Cards are drawn at random from the
 * caller's string list. Emptied slots are refilled by repartirse, and equal ranks among the four
 * slots stack into the abajo lists through chequear_repetidas. setResources, setAnchoPant,
 * setAltoPant, setGameengine and setCartas must run before dealing or starting the thread. sinNada
 * counts idle rounds and drives both the grism check in run and the no-move banner in draw.
 */
package com.alnoNia.Chin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CPU extends Thread{
	private Resources resources;
	private float screenWidth = 0;
	private float screenHeight = 0;
	private ArrayList<String> cartas;
	private Cards card1;
	private Cards card2;
	private Cards card3;
	private Cards card4;
	/**
	 * Rank sequence searched by jugar to find a card's index. Aces never reach that search, so
	 * only indices 1 to 12 are ever matched and neighbouring ranks differ by exactly one.
	 */
	private String[] orden = {"a","2","3","4","5","6","7","8","9","10","j","q","k","a"};
	/**
	 * Idle counter. jugar adds 2 on every call, and a play or any draw from the deck resets it
	 * first, so it reads 2 right after a play and 4, 6, 8 after each further miss.
	 */
	private int sinNada = 0;
	private boolean pause = false;
	
	//ultraposiciones
	private boolean ultraposiciones = false;
	/**
	 * One stack per slot, holding cards pushed under that slot by chequear_repetidas; index 0 is
	 * the card that comes up next when the slot is played.
	 */
	private ArrayList<Cards> abajo1 = new ArrayList<Cards>();
	private ArrayList<Cards> abajo2 = new ArrayList<Cards>();
	private ArrayList<Cards> abajo3 = new ArrayList<Cards>();
	private ArrayList<Cards> abajo4 = new ArrayList<Cards>();
	
	/**
	 * Names dealt into each slot by repartirse; the index is the slot number minus one.
	 */
	private String[] actuales = {"nada","nada","nada","nada"};
	
	private boolean parar = false;
	private GameEngine gameengine;
	private int espero = 1500;//milisegundos que demora en jugar

	private Paint textPaint;
	private Paint stkPaint;
	/**
	 * When true, dealt cards show the tapa bitmap instead of their face.
	 */
	private boolean tapas = false;
	/**
	 * played and waiting make cpuSin fire once per idle stretch: run sets waiting each pass, draw
	 * sets played when it fires, and a play in jugar clears played.
	 */
	private boolean played = false;
	private String puedo = "esperando";
	private boolean waiting = true;
	
	
	public CPU(int tiempo){
		this.espero = tiempo;
	}
	
	public CPU(int tiempo, boolean tapas){
		this.espero = tiempo;
		this.tapas = tapas;
	}
	
	/**
	 * Resolves the name to a drawable id through getID, which yields 0 for an unknown name.
	 */
	private Bitmap getCartaSized(String carta){
		return getCartaSized(getID(carta));
	}

	public boolean getTapas(){
		return tapas;
	}
	
	private Bitmap getCartaSized(int carta){
		Bitmap imagen = BitmapFactory.decodeResource(resources, carta);
		// Scales so the height becomes 115/713 of the screen height. Example: screen 713 high
		// means target 115; a 230-high image gives factor 2, so it becomes 115 high and half its
		// width.
		float factor = imagen.getHeight()/(((float)115/(float)713)*screenHeight);
		int altoIm = Math.round(imagen.getHeight()/factor);
		int anchoIm = Math.round(imagen.getWidth()/factor);
		return Bitmap.createScaledBitmap(imagen, anchoIm, altoIm, true);
	}
	
	public void parar(){
		this.parar = true;
	}

	public void setPausa(boolean estadoPausa){
		pause = estadoPausa;
	}
	
	/**
	 * Debug text: a fixed prefix, each non-null slot's full name, then a note when the deck still
	 * holds cards.
	 */
	public String getActual(){
		String devuelvo = "nadita  ";
		if(card1!=null)
			devuelvo+=card1.getNom_completo()+"  ";
		if(card2!=null)
			devuelvo+=card2.getNom_completo()+"  ";
		if(card3!=null)
			devuelvo+=card3.getNom_completo()+"  ";
		if(card4!=null)
			devuelvo+=card4.getNom_completo()+"  ";
		if(cartas.size()!=0)
			devuelvo+="  ademas tengo en el mazo";
		return devuelvo;
	}
	
	public int getTam(){
		return cartas.size();
	}
	
	/**
	 * Called from outside to clear the idle count and status after the other side acts.
	 */
	public void sinNada0(){
		sinNada = 0;
		puedo = "esperando";
	}
	
	/**
	 * Draws a random card and places it on the left centre pile; false means the deck was empty
	 * and nothing was placed. The draw itself also resets sinNada.
	 */
	public boolean callCI(){
		String aux = randomCarta();
		if(!aux.equals("nada")){
			gameengine.setCardCI(getCartaSized(aux), aux);
			return true;
		}
		return false;
	}
	
	public boolean callCD(){
		String aux = randomCarta();
		if(!aux.equals("nada")){
			gameengine.setCardCD(getCartaSized(aux), aux);
			return true;
		}
		return false;
	}
	
	/**
	 * setMazoEnemigo(true) is sent only once, and only if the incoming list is non-empty.
	 */
	public void agregarCartas(ArrayList<String> recibidas){
		boolean primera = false;
		for(int i=0;i<recibidas.size();i++){
			cartas.add(recibidas.get(i));
			if(!primera){
				gameengine.setMazoEnemigo(true);
				primera = true;
			}
		}
	}
	
	public String getCarta(){
		String aux = randomCarta();
		Log.d("CPU","carta pedida es "+aux);
		return aux;
	}
	
	public int getTiempo(){
		return sinNada;
	}
	
	public String getEstado(){
		return puedo;
	}

	/**
	 * For each non-null slot i, looks for another slot e of equal rank. The match takes slot i's x
	 * and home position, slot i's old card is pushed onto its abajo stack, slot e is emptied and
	 * repartirse refills it. Since repartirse calls back here after every deal, chains of repeats
	 * resolve through nested calls.
	 */
	public void chequear_repetidas() {
		Cards base = null;
		String baseS = "";
		String cambiarS = "";
		for(int i=0;i<4;i++){
			switch (i) {
			case 0:
				base = card1;
				baseS = "card1";
				break;
			case 1:
				base = card2;
				baseS = "card2";
				break;
			case 2:
				base = card3;
				baseS = "card3";
				break;
			case 3:
				base = card4;
				baseS = "card4";
				break;
			default:
				break;
			}
			if(base != null){
				Cards cambiar = null;
				for(int e=0;e<4;e++){
					switch (e) {
					case 0:
						cambiar = card1;
						cambiarS = "card1";
						break;
					case 1:
						cambiar = card2;
						cambiarS = "card2";
						break;
					case 2:
						cambiar = card3;
						cambiarS = "card3";
						break;
					case 3:
						cambiar = card4;
						cambiarS = "card4";
						break;
					default:
						break;
					}
					// Reference comparison, so a slot is never matched with itself.
					if(cambiar != null && base != cambiar){
						if(cambiar.getNum().equals(base.getNum())){//hay que cambiarla
							if(cambiar != null){//por las dudas..no mueve la base y comprueba todas menos la mia
								//agrego la del centro actual al abajo correspondiente
								Log.d("Ramiro", "base "+baseS+" puede con "+cambiarS);
								cambiar.setX(base.getX());//la pongo en el centro
								switch (i) { //recien entran las nuevas
								case 0://card1
									// added must run while card1 still holds the old card, before
									// card1 is replaced below.
									added(abajo1, card1, 1);
									// blok_x and blok_y are the slot's home position, restored in
									// jugar when a card comes up from the stack.
									cambiar.blok_x = card1.blok_x;
									cambiar.blok_y = card1.blok_y;
									card1 = cambiar;//le digo que esta es la mia
									break;
								case 1://card2
									added(abajo2, card2,2);
									cambiar.blok_x = card2.blok_x;
									cambiar.blok_y = card2.blok_y;
									card2 = cambiar;//le digo que esta es la mia
									break;
								case 2://card3
									added(abajo3, card3, 3);
									cambiar.blok_x = card3.blok_x;
									cambiar.blok_y = card3.blok_y;
									card3 = cambiar;//le digo que esta es la mia
									break;
								case 3://card4
									added(abajo4, card4, 4);
									cambiar.blok_x = card4.blok_x;
									cambiar.blok_y = card4.blok_y;
									card4 = cambiar;//le digo que esta es la mia
									break;
								default:
									break;
								}
								switch (e) {//pongo todo y me repartiris
								case 0://card1
									card1 = null;
									break;
								case 1://card2
									card2 = null;
									break;
								case 2://card3
									card3 = null;
									break;
								case 3://card4
									card4 = null;
									break;
								default:
									break;
								}
								repartirse();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fills slots in the order 2, 1, 3, 4 because slot 1 is placed left of card2 and slot 4 right
	 * of card3. Example: width 720, card 80 wide gives card2 x 317, card1 234, card3 403, card4
	 * 486.
	 */
	public void repartirse(){
		Bitmap base = getCartaSized(R.drawable.tapa);
		if(card2 == null){//tengo que poner una carta en la 2
			String algo = randomCarta();
			if(!algo.equals("nada")){
				actuales[1] = algo;
				if(!tapas){
					base = getCartaSized(algo);
				}else
					base = getCartaSized(R.drawable.tapa);
				card2 = new Cards(0, resources, (screenWidth/2) - (base.getWidth()/2) - 3, (base.getHeight()/2), base, algo);
				card2.setAngulo(180);
				chequear_repetidas();
			}
		}
		if(card1 == null){//le doi que compra si hay
			String algo = randomCarta();
			if(!algo.equals("nada")){
				if(!tapas){
					base = getCartaSized(algo);
				}else
					base = getCartaSized(R.drawable.tapa);
				actuales[0] = algo;
				card1 = new Cards(0, resources, card2.getX()-3-base.getWidth(), (base.getHeight()/2), base, algo);
				card1.setAngulo(180);
				chequear_repetidas();
			}
		}
		if(card3 == null){//le doi que compra si hay
			String algo = randomCarta();
			if(!algo.equals("nada")){
				if(!tapas){
					base = getCartaSized(algo);
				}else
					base = getCartaSized(R.drawable.tapa);
				actuales[2] = algo;
				card3 = new Cards(0, resources, (screenWidth/2) + (base.getWidth()/2) + 3, (base.getHeight()/2), base, algo);
				card3.setAngulo(180);
				chequear_repetidas();
			}
		}
		if(card4 == null){//le doi que compra si hay
			String algo = randomCarta();
			if(!algo.equals("nada")){
				if(!tapas){
					base = getCartaSized(algo);
				}else
					base = getCartaSized(R.drawable.tapa);
				actuales[3] = algo;
				card4 = new Cards(0, resources, card3.getX()+3+base.getWidth(), (base.getHeight()/2), base, algo);
				card4.setAngulo(180);
				chequear_repetidas();
			}
		}
	}
	
	/**
	 * True only when all four slots are empty and the deck is empty; the abajo stacks are not
	 * consulted.
	 */
	public boolean checkGanado(){
		return (card1 == null && card2 == null && card3 == null && card4 == null && cartas.size() == 0);
	}
	
	/**
	 * Tries the right pile, then the left, and for each pile slots 1 to 4 in order. The first
	 * legal card replaces that pile through the engine, and its slot takes the top of its abajo
	 * stack. At most one card is played per call.
	 */
	private synchronized void jugar(){
		boolean seJugo = false;
		
		Cards base = null;
		
		for(int i=0;i<2;i++){//pruebo con las dos del centro
			
			//consigo la base
			switch (i) {
			case 0:
				base = gameengine.getCardCD();//el circulo derecho
				break;
			case 1:
				base = gameengine.getCardCI();//el circulo izquierdo
				break;
			default:
				break;
			}
			
			if(base != null){
				//comparo con las mías
				Cards cambiar = null;
				for(int e=0;e<4;e++){
					switch (e) {
					case 0:
						cambiar = card1;
						break;
					case 1:
						cambiar = card2;
						break;
					case 2:
						cambiar = card3;
						break;
					case 3:
						cambiar = card4;
						break;
					default:
						break;
					}
					if(cambiar != null && base != cambiar){
						//comparo las posiciones
						boolean puedoCambiar = false;
						// 200 lies outside orden, so an unmatched rank can never be adjacent to
						// anything.
						int posMia = 200;
						int posCentro = 200;
						// Example: a 7 (index 7) fits on an 8 or a 6. In the else branch an ace
						// fits on a king or two, a king or two fits on an ace, and ace on ace
						// never fits.
						if(!(cambiar.getNum().equals("a") || base.getNum().equals("a"))){
							for(int u=0;u<orden.length;u++){
								if(cambiar.getNum().equalsIgnoreCase(orden[u]))
									posMia = u;
								if(base.getNum().equalsIgnoreCase(orden[u]))
									posCentro = u;
							}
							if( ((posMia+1)==posCentro || (posMia-1)==posCentro) )
								puedoCambiar = true;
						}else{
							if( (cambiar.getNum().equals("a") && !base.getNum().equals("a")) && (base.getNum().equals("k") || base.getNum().equals("2")) )
								puedoCambiar = true;
							if( (!cambiar.getNum().equals("a") && base.getNum().equals("a")) && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2")) )
								puedoCambiar = true;
						}
						if(puedoCambiar){//lo cambio
							seJugo = true;
							Log.d("CPU", "puedo con base = "+base.getNum()+" y carta "+cambiar.getNum());
							// i picks the pile that base was read from: 0 is right, 1 is left.
							switch (i) {//pongo todo y me repartiris
							case 0://card1 del centro
								gameengine.setCardCD(cambiar.bitmap, cambiar.getNom_completo());
								break;
							case 1://card2 del centro
								gameengine.setCardCI(cambiar.bitmap, cambiar.getNom_completo());
								break;

							default:
								break;
							}
							switch (e) {//pongo todo y me repartiris
							case 0://card1
								Cards aux = null;
								//tomo la primera de abajo
								if(!abajo1.isEmpty()){
									aux = abajo1.get(0);
									aux.blok_x = cambiar.blok_x;
									aux.blok_y = cambiar.blok_y;
									abajo1.remove(0);
								}
								//le cambio la posición a todas las de abajo
								if(!abajo1.isEmpty()){
									// The cards left in the stack move up by one margin, undoing
									// the shift that added applied when they were pushed.
									for(int c=abajo1.size()-1;c>=0;c--){
										if(abajo1.get(c) != null)
											abajo1.get(c).setY(abajo1.get(c).getY()-gameengine.superposMargen);
									}
								}
								// aux stays null when the stack was empty, leaving the slot for
								// repartirse to fill from the deck.
								card1 = aux;
								//cambio la posici0n de esa
								if(card1 != null){
									card1.setX(card1.blok_x);
									card1.setY(card1.blok_y);
								}
								break;
							case 1://card2
								aux = null;
								//tomo la primera de abajo
								if(!abajo2.isEmpty()){
									aux = abajo2.get(0);
									aux.blok_x = cambiar.blok_x;
									aux.blok_y = cambiar.blok_y;
									abajo2.remove(0);
								}
								//le cambio la posición a todas las de abajo
								if(!abajo2.isEmpty()){
									for(int c=abajo2.size()-1;c>=0;c--){
										if(abajo2.get(c) != null)
											abajo2.get(c).setY(abajo2.get(c).getY()-gameengine.superposMargen);
									}
								}
								card2 = aux;
								//cambio la posici0n de esa
								if(card2 != null){
									card2.setX(card2.blok_x);
									card2.setY(card2.blok_y);
								}
								break;
							case 2://card3
								aux = null;
								//tomo la primera de abajo
								if(!abajo3.isEmpty()){
									aux = abajo3.get(0);
									aux.blok_x = cambiar.blok_x;
									aux.blok_y = cambiar.blok_y;
									abajo3.remove(0);
								}
								//le cambio la posición a todas las de abajo
								if(!abajo3.isEmpty()){
									for(int c=abajo3.size()-1;c>=0;c--){
										if(abajo3.get(c) != null)
											abajo3.get(c).setY(abajo3.get(c).getY()-gameengine.superposMargen);
									}
								}
								card3 = aux;
								//cambio la posici0n de esa
								if(card3 != null){
									card3.setX(card3.blok_x);
									card3.setY(card3.blok_y);
								}
								break;
							case 3://card4
								aux = null;
								//tomo la primera de abajo
								if(!abajo4.isEmpty()){
									aux = abajo4.get(0);
									aux.blok_x = cambiar.blok_x;
									aux.blok_y = cambiar.blok_y;
									abajo4.remove(0);
								}
								//le cambio la posición a todas las de abajo
								if(!abajo4.isEmpty()){
									for(int c=abajo4.size()-1;c>=0;c--){
										if(abajo4.get(c) != null)
											abajo4.get(c).setY(abajo4.get(c).getY()-gameengine.superposMargen);
									}
								}
								card4 = aux;
								//cambio la posici0n de esa
								if(card4 != null){
									card4.setX(card4.blok_x);
									card4.setY(card4.blok_y);
								}
								break;	
							default:
								break;
							}
						}
					}
					// Stops after the first play so no second slot is used against the same pile.
					if(seJugo)
						break;
				}
			}
			// sinNada set here becomes 2 after the final increment below, so the next run pass
			// performs the grism check.
			if(seJugo){//lo mueve en la UI y delante
				gameengine.seMueveCarta();
				sinNada = 0;
				puedo = "si puedo";
				played = false;
				waiting = false;
				repartirse();
				// Checked once the played slot is emptied and refilled: no card left means a loss.
				if(checkGanado()){
					SGI.makeToast("Perdiste");
				}
				break;
			}
		}
		// Runs after both plays and misses.
		sinNada+=2;
	}
	
	@Override
	public void run(){
		while(!parar){
			try{
				puedo = "esperando";
				waiting = true;
				checkGanado();
				Thread.sleep(espero);
				boolean grism = false;
				if(!pause){
					if(sinNada == 2 || sinNada == 4 || sinNada == 6){
						grism = gameengine.grism();
					}
					if(!grism){//si no se grism lo jugamos
						jugar();
					}
				}
			}catch(InterruptedException ie){
				Thread.currentThread().interrupt();
			}
		}
	}


	/**
	 * Stacks are drawn from last to first so index 0 paints over the rest, and slot cards paint
	 * over the stacks. Text at 35% of screen height is drawn twice at one point, outline paint
	 * first and fill on top.
	 */
	public synchronized void draw(Canvas canvas) {
		int i = 0;
		if(!abajo1.isEmpty()){
			for(i=abajo1.size()-1;i>=0;i--){
				if(abajo1.get(i) != null)
					abajo1.get(i).draw(canvas);
			}
		}
		if(!abajo2.isEmpty()){
			for(i=abajo2.size()-1;i>=0;i--){
				if(abajo2.get(i) != null)
					abajo2.get(i).draw(canvas);
			}
		}
		if(!abajo3.isEmpty()){
			for(i=abajo3.size()-1;i>=0;i--){
				if(abajo3.get(i) != null)
					abajo3.get(i).draw(canvas);
			}
		}
		if(!abajo4.isEmpty()){
			for(i=abajo4.size()-1;i>=0;i--){
				if(abajo4.get(i) != null)
					abajo4.get(i).draw(canvas);
			}
		}
		
		
		if(card1 != null)
			card1.draw(canvas);
		if(card2 != null)
			card2.draw(canvas);
		if(card3 != null)
			card3.draw(canvas);
		if(card4 != null)
			card4.draw(canvas);
		
		if(sinNada >= 4){
			// The tono preference defaults to 1, so the sound plays unless it is set to another
			// value.
			if(waiting && !played && gameengine.sharedPref.getInt("tono", 1) == 1){
				waiting = false;
				played = true;
				gameengine.cpuSin();
			}
			puedo = "esperando";
			canvas.drawText(gameengine.getS(R.string.oponentesinmov), screenWidth/2, (float)(screenHeight*0.35) , stkPaint);
			canvas.drawText(gameengine.getS(R.string.oponentesinmov), screenWidth/2, (float)(screenHeight*0.35), textPaint);
		}else{
			if(gameengine.getCombo()!=0){
				canvas.drawText("x"+gameengine.getCombo(), screenWidth/2, (float)(screenHeight*0.35) , stkPaint);
				canvas.drawText("x"+gameengine.getCombo(), screenWidth/2, (float)(screenHeight*0.35), textPaint);
			}
		}
		
	}
	
	/**
	 * Reads the static field of R.drawable by name through reflection; any failure is logged and 0
	 * is returned.
	 */
	private int getID(String nombre){
		int id = 0;
		try {
			Class<R.drawable> res = R.drawable.class;
			Field field;
			field = res.getField(nombre);
			id = field.getInt(null);
		} catch (Exception e) {
			Log.d("Ignacio", "Error en getID "+e.toString());
		}
		return id;
	}



	/**
	 * Keeps the paint references SGI holds at this moment; later reassignment of SGI's fields is
	 * not seen here.
	 */
	public void setResources(Resources resources){
		this.resources = resources;
		textPaint = SGI.textPaint;
		stkPaint = SGI.stkPaint;
	}
	

	public float getAltoPant() {
		return screenHeight;
	}

	public void setAltoPant(float altoPant) {
		this.screenHeight = altoPant;
	}

	public float getAnchoPant() {
		return screenWidth;
	}

	public void setAnchoPant(float anchoPant) {
		this.screenWidth = anchoPant;
	}

	/**
	 * Returns 0 to maxLength minus one, since Math.random stays below 1.
	 */
	private int random_index(int maxLength){
		  return (int)(Math.random()*maxLength);
	}

	/**
	 * Keeps the caller's list itself, so draws in randomCarta remove entries from that same list.
	 */
	public void setCartas(ArrayList<String> cartas){
		this.cartas = cartas;
	}
	
	/**
	 * Removes and returns a random entry, or "nada" when the deck is empty. A successful draw
	 * resets sinNada. The engine is told the deck is empty whenever the list ends empty, including
	 * calls that drew nothing.
	 */
	private String randomCarta(){
		String devuelta = "nada";
		if(cartas.size()!=0){
			int random = random_index(cartas.size());
			devuelta = cartas.get(random);
			cartas.remove(random);
			cartas.trimToSize();
			sinNada = 0;
		}
		if(cartas.size() == 0){
			gameengine.setMazoEnemigo(false);
		}
		return devuelta;
	}

	public GameEngine getGameengine() {
		return gameengine;
	}

	public void setGameengine(GameEngine gameengine) {
		this.gameengine = gameengine;
	}

	/**
	 * Builds a new list with the incoming card at index 0, then the old entries, each moved down
	 * by superposMargen. Example: margin 12, incoming y 50, one old card y 62 gives [incoming at
	 * 62, old at 74].
	 */
	private void added(ArrayList<Cards> lista, Cards carta, int numabajo){
		ArrayList<Cards> ponerAqui = new ArrayList<Cards>();
		carta.setY(carta.getY()+gameengine.superposMargen);
		ponerAqui.add(carta);//la pongo arriba de todo conmigo
		for(int i=0;i<lista.size();i++){
			lista.get(i).setY(lista.get(i).getY()+gameengine.superposMargen);
			ponerAqui.add(lista.get(i));
		}
		//le aviso de done estan ahora(actualizar la dos gordas)
		switch (numabajo) {
		case 1:
			abajo1 = ponerAqui;
			break;
		case 2:
			abajo2 = ponerAqui;
			break;
		case 3:
			abajo3 = ponerAqui;
			break;
		case 4:
			abajo4 = ponerAqui;
			break;
		default:
			break;
		}
	}

	public boolean isUltraposiciones() {
		return ultraposiciones;
	}

	public void setUltraposiciones(boolean ultraposiciones) {
		this.ultraposiciones = ultraposiciones;
	}


}
