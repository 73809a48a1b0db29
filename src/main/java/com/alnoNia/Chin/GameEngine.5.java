package com.alnoNia.Chin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public class GameEngine {

	/**
	 * Este archivo contiene variables estados globales.
	 */
	
	Resources resources;
	
	public Cards card1,card2,card3,card4,cardCI,cardCD,cardE1,cardE2,cardE3,cardE4,mazo,pausa;
	
	public float screenWidth,screenHeight,superposMargen;
	
	public AddPlayer player;
	
	public Coneccion coneccion;
	public Cliente cliente;
	
	//Interfaz grafica
	public Cards pauseOptions,pauseIcon;
	public Bitmap bitmapCI,bitmapCD;
	public Cards backLevels;
	
	/**
	 * La CPU del modo 1v1.
	 */
	public CPU cpu;
	
	/**
	 * Booleano que se coloca en true si el jugador no pudo tirar una carta.
	 */
	public boolean noPuedo = false;
	
	/**
	 * Booleano que se coloca en true si la CPU no pudo tirar una carta.
	 */
	public boolean noPuede = false;
	
	/**
	 * Boolean que indica si mis cartas se muestran al rival
	 * o se envian como "tapa".
	 */
	public boolean cartasvisibles = true;
	
	/**
	 * Variable que reserva la Y al entrar en pausa
	 */
	public int pY = 0;
	
	/**
	 * ArrayList que administra las cartas que estan a medias
	 * afuera en la posicion que corresponde dentro del PAD.
	 */
	public ArrayList<Cards> abajo1 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo2 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo3 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo4 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo5 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo6 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo7 = new ArrayList<Cards>();
	public ArrayList<Cards> abajo8 = new ArrayList<Cards>();
	
	public ArrayList<String> miMazo = new ArrayList<String>();
	
	public ArrayList<String> mazoCentro = new ArrayList<String>();
	
	public ArrayList<String> suMazo = new ArrayList<String>();
	
	public int ult_y = 0;
	
	//===========DEFINICION============
	//stage = HOST -> Host
	//stage = nada -> Nada
	public String stage = "nada";
	
	public int mode = 0;
	
	public String smsAbajo = "nada";
	public String smsArriba = "nada";
	
	//Indicadores que se ubican en la pantalla de pausa.
	public Cards flow1 = null;
	public Cards flow2 = null;
	public Cards flow3 = null;
	public Cards flow4 = null;
	public Cards flowGrism = null;
	
	/**
	 * Places the opponent's card in slot 1 to 4, rotated 180 degrees. With screenWidth 800 and a
	 * card 100 wide, the x values are 244, 347, 453 and 556, leaving a 3-pixel gap on each side of
	 * the center line. "tapa" uses the constructor that takes screenHeight and no bitmap.
	 */
	public void setEnCards(String carta, int seleccionada){
		Bitmap bitmap;
		bitmap = getCartaSized(carta);
		if (bitmap != null){
			Log.d("Host","bitmap no es null");
		}
		switch(seleccionada){
		
		
		case 1: if (carta.equals("tapa")){
			cardE1 = new Cards(0,resources,screenWidth / 2 - bitmap.getWidth() / 2 - 3 - 3 - bitmap.getWidth(), bitmap.getHeight() / 2, screenHeight);
			}
		else {
			cardE1 = new Cards(0,resources,screenWidth / 2 - bitmap.getWidth() / 2 - 3 - 3 - bitmap.getWidth(), bitmap.getHeight() / 2, bitmap,carta);
		}
		cardE1.setAngulo(180);
		break;
		
		case 2: if (carta.equals("tapa")){
			cardE2 = new Cards(0,resources,screenWidth / 2- bitmap.getWidth() / 2 - 3, bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE2 = new Cards(0,resources,screenWidth / 2- bitmap.getWidth() / 2 - 3, bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE2.setAngulo(180);
				
		break;
		
		case 3: if (carta.equals("tapa")){
			cardE3 = new Cards(0,resources,screenWidth / 2+ bitmap.getWidth() / 2 + 3, bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE3 = new Cards(0,resources,screenWidth / 2+ bitmap.getWidth() / 2 + 3, bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE3.setAngulo(180);
		break;
		
		case 4: if (carta.equals("tapa")){
			cardE4 = new Cards(0,resources,screenWidth / 2 + bitmap.getWidth() / 2  + 3 + 3 + bitmap.getWidth(), bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE4 = new Cards(0,resources,screenWidth / 2 + bitmap.getWidth() / 2  + 3 + 3 + bitmap.getWidth(), bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE4.setAngulo(180);
				// Slot 4 is the last slot filled, so the host sends its own hand here, only the
				// first time. Hidden hands are sent as "tapa".
				if (stage.equals("HOST")){
					if (firstsendeddecartas == false){
						firstsendeddecartas = true;
						if (cartasvisibles == true){
							//Las mias son visibles.
							coneccion.enviar("CartasMano2:"+card2.getNom_completo());
							coneccion.enviar("CartasMano1:"+card1.getNom_completo());
							coneccion.enviar("CartasMano3:"+card3.getNom_completo());
							coneccion.enviar("CartasMano4:"+card4.getNom_completo());
						}else {
							//Las mias no son visibles.
							//Tirar como que son "tapa"
							coneccion.enviar("CartasMano2:tapa");
							coneccion.enviar("CartasMano1:tapa");
							coneccion.enviar("CartasMano3:tapa");
							coneccion.enviar("CartasMano4:tapa");
						}
					}
				}
		break;		
		}
	}
	
	public void running(int ult_x, int ult_y){
		
		
	}
	
	/**
	 * Builds a new list with the incoming card first and the older cards after it, shifting every
	 * card by superposMargen: up for positions 1 to 4, down for 5 to 8. For any other numabajo the
	 * cards are still shifted, but no list is replaced.
	 */
	public void added( ArrayList<Cards> lista, Cards carta,int numabajo){
		ArrayList<Cards> newCards = new ArrayList<Cards>();
		if (numabajo < 5){
			carta.setY(carta.getY() - superposMargen);
		}
		else
		{
			carta.setY(carta.getY() + superposMargen);
		}
		newCards.add(carta);
		for (int i = 0; i < lista.size(); i++){
			if (numabajo < 5){
				lista.get(i).setY(lista.get(i).getY() - superposMargen);
			}
			else {
				lista.get(i).setY(lista.get(i).getY() + superposMargen);
			}
			newCards.add(lista.get(i));
		}
		switch (numabajo){
		
		case 1:
			abajo1 = newCards;
			break;
			
		case 2:
			abajo2 = newCards;
			break;
			
		case 3:
			abajo3 = newCards;
			break;
			
		case 4:
			abajo4 = newCards;
			break;
			
		case 5:
			abajo5 = newCards;
			break;
			
		case 6:
			abajo6 = newCards;
			break;
			
		case 7:
			abajo7 = newCards;
			break;
			
		case 8:
			abajo8 = newCards;
			break;
			
		}
	}
	
	
	public AddPlayer getPlayer() {
		return player;
	}

	public void agregarCartasTP(ArrayList<String> cartas){
		boolean cambiado = false;
		for (int i = 0; i < cartas.size(); i++){
			suMazo.add(cartas.get(i));
			// Removes from the caller's list, so the argument is always empty on return.
			cartas.remove(i);
			//El siguiente elemento paso a ocupar la posicion i.
			i--;
			// The enemy deck is shown once, and only when at least one card was moved; GRISM is
			// still sent for an empty list.
			if (cambiado == false){
				setMazoEnemigo(true);
				cambiado = true;
			}
		}
		if (coneccion != null){
			coneccion.enviar("GRISM");
		}
		if (cliente != null){
			cliente.enviar("GRISM");
		}
	}
	
	public void lanGrism(){
			// The center pile goes into my deck before its reference is replaced, and the peer
			// gets the new size of my deck.
			for(String a : mazoCentro){
				miMazo.add(a);
			}
			if (coneccion != null){
				coneccion.enviar("MITAM:"+miMazo.size());
			}
			if (cliente != null){
				cliente.enviar("MITAM:"+miMazo.size());
			}
			mazoCentro = new ArrayList<String>();
			mazo.bitmap = getCartaSized(R.drawable.tapa);
	}
	
	/**
	 * Only the count of the enemy deck is kept in step with the peer: surplus entries are dropped
	 * from the end and missing ones are filled with a placeholder name.
	 */
	public void setSizeEnem(int tam){

		if (tam != suMazo.size())
		{
			if (tam < suMazo.size()){
				while (tam < suMazo.size()){
					suMazo.remove(suMazo.size() - 1);
				}
				}
			else {
				if (tam > suMazo.size()){
					while (tam > suMazo.size()){
						suMazo.add("cartasa");
					}
				}
			}
			}
	}
	
	public boolean callCI(){
		String carta;
		// "nada" means no enemy card was available, and then the method returns false and leaves
		// the center card unchanged.
		carta = randomCartaEnemiga();
		boolean can = false;
		if (!carta.equals("nada")){
			Bitmap bitmap;
			bitmap = getCartaSized(carta);
			setCardCI(bitmap, carta);
			can = true;
		}
		return can;
	}
	
	public boolean callCD(){
		String carta;
		carta = randomCartaEnemiga();
		boolean can = false;
		if (!carta.equals("nada")){
			Bitmap bitmap;
			bitmap = getCartaSized(carta);
			setCardCD(bitmap, carta);
			can = true;
		}
		return can;
	}
	
	public void cleanArr(){
		noPuede = false;
	}
	
	public void cleanAb(){
		smsAbajo = "nada";
		noPuedo = false;
	}
	
	public void cleanAll(){
		smsAbajo = "nada";
		noPuedo = false;
		noPuede = false;
	}
	
	public void setPlayer(AddPlayer player) {
		this.player = player;
	}
	
	/**
	 * Pone el juego en pausa y ubica los elementos de la pantalla de pausa.
	 */
	
	public void setPausa(){
		// The pause screen is built only in CPU mode; mode 6 is set and the touch Y is saved to pY
		// and cleared.
		if (cpu != null){
			mode = 6;
			cpu.setPausa(true);
			pY = ult_y;
			ult_y = 0;
		pausa = new Cards(screenWidth / 2, screenHeight / 2,getCartaSized(R.drawable.comenzarpausa,143));
		Bitmap backbit = getCartaSized(R.drawable.macito,130);
		backLevels = new Cards(backbit.getWidth() / 2.0F ,(float) (screenHeight * 0.8),backbit);
		backbit = getCartaSized(R.drawable.engra,70);
		pauseOptions = new Cards (screenWidth - backbit.getWidth() / 2 - (float) (screenWidth * 0.01),(float) (screenHeight * 0.8),backbit);
		backbit = getCartaSized(R.drawable.pausa,54);
		pauseIcon = new Cards(screenWidth / 2,(float) (screenHeight * 0.1),backbit);
		
		// The indicators form a column at the top right with 1% screen margins, each one below the
		// previous. If the previous one is null, a fixed multiple of the card's own height is used
		// instead.
		if  (flow1 != null){
			flow1.setY((float)(screenHeight * 0.01) + flow1.bitmap.getHeight() / 2);
			flow1.setX(screenWidth - flow1.bitmap.getWidth() / 2 - (float)(screenWidth * 0.01));
		}
		
		if  (flow2 != null){
			if (flow1 != null){
			flow2.setY((float) (screenHeight * 0.01) + flow1.getY()  + flow1.bitmap.getHeight() / 2 + flow2.bitmap.getHeight() / 2);
			}
			else
			{
				flow2.setY((float) ((flow2.bitmap.getHeight()  * 1.5)));		
			}
			flow2.setX(screenWidth - flow2.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
		if  (flow3 != null){
			if (flow2 != null){
			flow3.setY((float) (screenHeight * 0.01) + flow2.getY() + flow2.bitmap.getHeight() / 2 + flow3.bitmap.getHeight() / 2);
			}
			else
			{
				flow3.setY((float) (screenHeight * 0.01) + (float) ((flow3.bitmap.getHeight()  * 2.5)));		
			}
			flow3.setX(screenWidth - flow3.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
		if  (flow4 != null){
			if (flow3 != null){
			flow4.setY((float) (screenHeight * 0.01) + flow3.getY() + flow3.bitmap.getHeight() / 2 + flow4.bitmap.getHeight() / 2);
			}
			else
			{
			flow4.setY((float) ((screenHeight * 0.01)) + (float) ((flow4.bitmap.getHeight()  * 3.5)));		
			}
			flow4.setX(screenWidth - flow4.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
			// flowGrism goes at the top left with the same 1% margins.
			flowGrism.setX((float) (screenWidth * 0.01) + flowGrism.bitmap.getWidth() / 2);
			flowGrism.setY((float) (screenHeight * 0.01) + (float) (screenHeight * 0.01) + flowGrism.bitmap.getHeight() / 2);
			
		}
	}
	
	
public void recepcionCD(String carta){
		
		smsArriba = "nada";
		
		//Obtengo bitmap:
		cardCD.bitmap = getCartaSized(carta);
		
		//Mezclado contiene el numero y la letra.
		String mezclado = carta.substring(5,carta.length());
		cardCD.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
		Log.d("Ramiro","mezclado 4000 "+mezclado);
		if  (mezclado.length() == 4){
			cardCD.setNum("10");
		}
		else
		{
			cardCD.setNum(mezclado.substring(0, 1));
		}
		mazoCentro.add(carta);
		
	}

public void recepcionCI(String carta){
	
	smsArriba = "nada";
	
	//Obtengo bitmap:
	cardCI.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCI.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	Log.d("Ramiro","mezclado 4000 "+mezclado);
	if  (mezclado.length() == 4){
		cardCI.setNum("10");
	}
	else
	{
		cardCI.setNum(mezclado.substring(0, 1));
	}
	mazoCentro.add(carta);
	
}

public void recepcionSoloCD(String carta){
	smsArriba = "nada";
	
	//Obtengo bitmap:
	
	cardCD.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCD.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	if  (mezclado.length() == 4){
		cardCD.setNum("10");
	}
	else
	{
		cardCD.setNum(mezclado.substring(0, 1));
	}
	
}

public void recepcionSoloCI(String carta){
	smsArriba = "nada";
	
	//Obtengo bitmap:
	
	cardCI.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCI.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	if  (mezclado.length() == 4){
		cardCI.setNum("10");
	}
	else
	{
		cardCI.setNum(mezclado.substring(0, 1));
	}
	
}

/**
 * When the last enemy card is removed, the enemy deck is hidden.
 */
public void restEnem(){
	if (suMazo != null){
		
	
	if (suMazo.size() != 0){
		suMazo.remove(suMazo.size() - 1);
	}
	if (suMazo.size() == 0){
		setMazoEnemigo(false);
	}
	}
}

private boolean firstsendeddecartas = false;
	
/**
 * Sends on whichever link exists, and on both if both are set.
 */
private void enviar(String msg){
	if (coneccion != null){
		coneccion.enviar(msg);
	}
	if (cliente != null){
		cliente.enviar(msg);
	}
}


/**
 * Up to two cards are drawn from my deck, for the left and right center slots. Each card drawn
 * tells the peer to show it and to decrease my deck count.
 */
public void allYou(){
	String carta;
	boolean ci = false,cd = false;
	smsArriba = "nada";
	carta = randomCarta();
	if (!carta.equals("nada")){
		bitmapCI = getCartaSized(carta);
		cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
		mazoCentro.add(carta);
		Log.d("Host","yo agregue una carta");
		enviar("ADDCENTERCI:"+carta);
		enviar("RESTENEM");
		ci = true;
	}
	carta = randomCarta();
	if (!carta.equals("nada")){
		bitmapCD = getCartaSized(carta);
		cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
		mazoCentro.add(carta);
		Log.d("Host","yo agregue una carta");
		enviar("ADDCENTERCD:"+carta);
		enviar("RESTENEM");
		cd = true;
	}
	// With no card from my deck, both slots are filled from the center pile. The SOLO messages
	// tell the peer not to decrease my deck count.
	if (!cd && !ci){
		//Ahora tambien cargo al centro...
		carta = getRandomCentro();
		if (!carta.equals("nada")){
			bitmapCI = getCartaSized(carta);
			cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
			mazoCentro.add(carta);
			Log.d("Host","yo agregue una carta");
			enviar("ADDCENTERSOLOCI:"+carta);
			mazoCentro.add(carta);
		}
		carta = getRandomCentro();
		if (!carta.equals("nada")){
			bitmapCD = getCartaSized(carta);
			cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
			mazoCentro.add(carta);
			Log.d("Host","yo agregue una carta");
			enviar("ADDCENTERSOLOCD:"+carta);
			mazoCentro.add(carta);
		}
	}else if (!cd || !ci){
		if (!cd){
			carta = getRandomCentro();
			if (!carta.equals("nada")){
				bitmapCD = getCartaSized(carta);
				cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
				mazoCentro.add(carta);
				Log.d("Host","yo agregue una carta");
				enviar("ADDCENTERSOLOCD:"+carta);
				mazoCentro.add(carta);
			}
		} else if (!ci){
			carta = getRandomCentro();
			if (!carta.equals("nada")){
				bitmapCI = getCartaSized(carta);
				cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
				mazoCentro.add(carta);
				Log.d("Host","yo agregue una carta");
				enviar("ADDCENTERSOLOCI:"+carta);
				mazoCentro.add(carta);
			}
		}
	}
}
	
}
