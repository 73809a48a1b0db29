/*
 * Runs the network side of a two-player match on its own thread. run connects to port 6002 at the
 * address from SGI, reads one line at a time and turns each command into GameEngine calls. Every
 * handled command is answered through confirm with two acknowledgement lines. Outgoing messages
 * from enviar wait in the senders queue, where only the head Sender is started and resize hands
 * over to the next one; incoming acknowledgement lines mark that head as confirmed. terminar sends
 * a final message, stops the loop and closes the socket and streams, and run calls it again on
 * exit whenever a socket was created.
 */
package com.alnoNia.Chin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;

public class Cliente extends Thread {

	private PrintWriter out;
	private BufferedReader in;
	private Socket socket;
	private boolean terminar = false;
	private Resources resources;

	/**
	 * Last line read. ultRec holds the previous handled line, so a line equal to it is skipped
	 * with no handling and no acknowledgement.
	 */
	private String recibido = "nada";
	private String ultRec = "nada";

	/**
	 * Set once the socket and writer exist. socketActivo is set only after the peer's Soy: line
	 * arrives.
	 */
	public boolean conectado = false;

	public boolean socketActivo = false;
	
	/**
	 * Makes the first CardCD line, and only that one, call engine.las4.
	 */
	private boolean instaled = false;
	
	/**
	 * Outgoing queue. Index 0 is the only started Sender; the rest wait until resize starts them.
	 */
	private ArrayList<Sender> senders = new ArrayList<Sender>();
	
	private boolean afuerawhile = false;
	
	private String toCheck = "";
	
	private GameEngine engine;
	
	public Cliente(GameEngine game,Resources resources){
		this.engine = game;
		this.resources = resources;
	}
	
	public String getS(int id){
        return resources.getString(id);
	}
	
	public String getRecibido(){
		return this.recibido;
	}

	public boolean getConectado(){
		return conectado;
	}

	public boolean getActivo(){
		return socketActivo;
	}

	/**
	 * Starts the new Sender only when it is alone in the queue; otherwise it waits for resize. It
	 * needs out from run, and before that the Sender is given null.
	 */
	public void enviar(String msg){
		Log.d("Sockets", "-->"+msg);
		senders.add(new Sender(this,out,msg));
		if(senders.size()==1)
			senders.get(senders.size()-1).start();
	}

	/**
	 * Writes "ok" and then "ok2", each followed by the handled line; the loop body runs once. For
	 * "Soy:x" the peer receives "okSoy:x" and then "ok2Soy:x", two different lines.
	 */
	private void confirm(String toConfirm){
		int veces = 0;
		while(veces<1)
			try {
				Log.d("Sockets", "-->ok" +toConfirm);
				Log.d("Sockets", "-->ok2" +toConfirm);
				out.println("ok" +toConfirm);
		        out.flush();
		        out.println("ok2" +toConfirm);
		        out.flush();
		        veces++;
		        
			} catch (Exception err) {

				break;
			}
	}
	
	/**
	 * Drops the finished head Sender and starts the next one if any, so one sender runs at a time.
	 */
	public void resize(){
		senders.remove(0);
		senders.trimToSize();
		if(senders.size()!=0)
			senders.get(0).start();
		Log.d("Sockets", "new size for client"+senders.size());
		
	}

	/**
	 * Queues "Terminar" for the peer, sets terminar so the run loop stops, marks the head Sender
	 * killed and sets recibido to null before closing. Any exception is only printed.
	 */
	public void terminar(){//Hacerlo

		try {


			enviar("Terminar");
			Log.d("Sockets", "TERMINANDO");

			Cliente.this.terminar = true;

			if(senders.size()!=0)
				senders.get(0).killed = true;
			
			Log.d("Sockets", "CLIENTE TERMINAR KILLED SENDERS");
			recibido = null;

			// The socket goes first: closing it wakes the reading thread, which holds the reader.
			socket.close();
			in.close();
			out.close();

			conectado = false;



		} catch (Exception err) {
			err.printStackTrace();
		}	

	}

	/**
	 * Looks up a drawable id by field name on R.drawable through reflection. An unknown name
	 * leaves 0 and logs the error.
	 */
	private int getID(String nombre){

		int id = 0;
		
		try {  
			Class res = R.drawable.class;
			Field field = res.getField(nombre);
			id = field.getInt(null);//modificarlo

		}
		catch (Exception err) {
			Log.d("Ramiro","Error en getID "+err.toString());
		}

		return id;
	}
	
	
	/**
	 * Reads the first line right after connecting. Each loop pass handles recibido and reads the
	 * next line at its end, so every command is handled before the following read.
	 */
	public void run(){

		try {
			try {
				socket = new Socket(SGI.getIP(),6002);
				Log.d("Ulises", "Conectado a "+SGI.getIP());
				out = new PrintWriter(socket.getOutputStream(), true);
		        Log.d("Ulises", "Seteado el out");
				conectado = true;
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				recibido = in.readLine();
				
				while(!terminar){


						if(recibido!=null){//null cuando se cerro la conexion
							afuerawhile = false;
							Log.d("Sockets", "SIN FILTROS.."+recibido);
							if(!recibido.equals(ultRec)){
								Log.d("Sockets", recibido);
								ultRec = recibido;
								// Handshake: the greeting is acknowledged and answered with this
								// player's nickname. The peer's Soy: line sets the opponent and
								// marks the connection active.
								if (recibido.equals("Bienvenido")){

									confirm(recibido);
									enviar("Soy:" + SGI.getNickname());
									
								}

								else if (recibido.startsWith("Soy:")){

									String contrincante = recibido.substring(4, recibido.length());
									Log.d("Ulises","Contrincante "+contrincante);
									socketActivo = true;
									SGI.setContrincante(contrincante);
									confirm(recibido);
								}

								else if(!recibido.startsWith("ok")&&!recibido.startsWith("ok2")&&recibido.indexOf("Comando desconocido:")==-1){
									if(recibido.startsWith("TusCartas:")){
										// TusCartas: is followed by card names separated by
										// semicolons; they go to the engine as a list.
										String cartas = recibido.substring(10,recibido.length());

										String cartas1[] = cartas.split(";");
										ArrayList<String> mazo = new ArrayList<String>();
										for(String carta : cartas1){
											mazo.add(carta);
										}
										
										engine.agregarCartas(mazo);
										confirm(recibido);
									}
									else if(recibido.startsWith("CardCI:")){
										String carta = recibido.substring(7, recibido.length());
										Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
										engine.setCardCI(bitmap,carta);
										confirm(recibido);
									}
									else if(recibido.startsWith("CardCD:")){
										String carta = recibido.substring(7, recibido.length());
										Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
										engine.setCardCD(bitmap,carta);
										
										if(!instaled){
											
											instaled = true;
											engine.las4();
										}
										
										confirm(recibido);
									}
									else if(recibido.startsWith("CartasMano")){

										// The slot digit sits at index 10 and the name starts at
										// index 12, so CartasMano2:abc gives slot 2 and name abc.
										// Only one digit fits.
										String carta = recibido.substring(12,recibido.length());
										int numCarta = Integer.parseInt(recibido.substring(10, 11));
										Log.d("Host","num carta es ."+numCarta+". y su nombre es "+carta);
										engine.setEnCards(carta,numCarta);
										
										confirm(recibido);
									}
									
									else if(recibido.startsWith("SUPERPOSICIONES")){
										
										engine.superposiciones = true;
										confirm(recibido);
									}
									
									else if(recibido.startsWith("DOBLEMAZO")){
										
										engine.doblemazo = true;
										confirm(recibido);
									}
									
									else if(recibido.startsWith("ULTRAPOSICIONES")){
										
										engine.ultraposiciones = true;
										confirm(recibido);
									}
									
									else if(recibido.startsWith("VISIBILIDADNULL")){
										
										engine.cartasvisibles = false;
										confirm(recibido);
									}
									
									
									else if(recibido.equals("GRISM")){
										
										engine.lanGrism();
										confirm(recibido);
									}
									else if(recibido.startsWith("GRISM")){
										engine.levelGrism = Integer.parseInt(recibido.substring(5));
										engine.checkflows();
										confirm(recibido);
									}
									
									else if(recibido.startsWith("RESABAJO:")){
										
										// Reads the single digit at index 9.
										String carta = recibido.substring(9, 10);
										
										engine.resizeAbajo(Integer.parseInt(carta));
										confirm(recibido);
									}
									
									
									else if(recibido.startsWith("ADDABAJO:")){
										
										Cards cartaDestiny;
										
										// Index 9 holds the origin digit and index 10 the
										// destination digit. For ADDABAJO:31 the origin is cardE3
										// and the destination cardE1. engine.added gets abajo5,
										// cardE1 and 5; then cardE3 takes cardE1's x and is stored
										// in cardE1.
										String carta = recibido.substring(9, 10);//Cual origen
										
										String abajo = recibido.substring(10, 11);//Cual destino
										
										
										Cards cartaSelection = null;
										// A digit outside 1 to 4 leaves the origin null, and then
										// no slot is reassigned.
										switch (Integer.parseInt(carta)) {
										
										case 1:
											cartaSelection = engine.cardE1;
											
											break;
										case 2:
											cartaSelection = engine.cardE2;
											break;
										case 3:
											cartaSelection = engine.cardE3;
											break;
										case 4:
											cartaSelection = engine.cardE4;
											break;
										default:
											break;
										}
										
										//Destino/Origen
										
										
										switch (Integer.parseInt(abajo)) {
										case 1:
											
											cartaDestiny = engine.cardE1;
											
											break;
										case 2:
											cartaDestiny = engine.cardE2;
											break;
										case 3:
											cartaDestiny = engine.cardE3;
											break;
										case 4:
											cartaDestiny = engine.cardE4;
											break;
										default:
											cartaDestiny = null;
											break;
										}
										
										if (cartaDestiny!=null){
											switch (Integer.parseInt(abajo)) {
											case 1:
												
												engine.added(engine.abajo5, cartaDestiny, 5);
												
												break;
											case 2:
												engine.added(engine.abajo6, cartaDestiny, 6);
												break;
											case 3:
												engine.added(engine.abajo7, cartaDestiny, 7);
												break;
											case 4:
												engine.added(engine.abajo8, cartaDestiny, 8);
												break;
											
											default:
												break;
											}
										}
										
										// The origin card takes the destination's x, when that slot
										// still holds a card here, and then replaces the destination
										// in its cardE slot.
										if (cartaSelection!=null){
											
											if (cartaDestiny!=null)
												cartaSelection.setX(cartaDestiny.getX());//Apenas llega que se situe en la abajo
											
											switch (Integer.parseInt(abajo)) {
											case 1:
												
												engine.cardE1 = cartaSelection;
												
												break;
											case 2:
												engine.cardE2 = cartaSelection;
												break;
											case 3:
												engine.cardE3 = cartaSelection;
												break;
											case 4:
												engine.cardE4 = cartaSelection;
												break;
											default:
												break;
											}
										}
										confirm(recibido);
									}
									else if(recibido.startsWith("ADDCENTERCD:")){
										
										String carta = recibido.substring(12, recibido.length());
										
										
										engine.recepcionCD(carta);
										confirm(recibido);
										
									}
									
									else if(recibido.startsWith("ADDCENTERCI:")){
										
										String carta = recibido.substring(12, recibido.length());
										
										
										engine.recepcionCI(carta);
										confirm(recibido);
									}
									
									else if(recibido.startsWith("ADDCENTERSOLOCD:")){
										
										String carta = recibido.substring(16, recibido.length());
										engine.recepcionSoloCD(carta);
										confirm(recibido);
									}
									
									else if(recibido.startsWith("ADDCENTERSOLOCI:")){
										
										String carta = recibido.substring(16, recibido.length());
										engine.recepcionSoloCI(carta);
										confirm(recibido);
									}
									
									else if(recibido.startsWith("RESTENEM")){
										
										
										engine.restEnem();
										confirm(recibido);
									}
									
									else if(recibido.startsWith("MITAM:")){

										// The text after MITAM: must be a decimal number. A
										// non-number throws, and the outer catch then ends run.
										int tam = Integer.parseInt(recibido.substring(6, recibido.length()));
										engine.setSizeEnem(tam);
										confirm(recibido);
									}
									
									else if(recibido.startsWith("NEEDCI")){
										
										engine.needCI();
										confirm(recibido);
									}
									
									else if(recibido.startsWith("Terminar")){ 
										Log.d("Sockets", "Terminando porque lo recibi Cliente");
										confirm(recibido);
										terminar = true;
										// The peer's Terminar is acknowledged before the game is
										// stopped; the flag ends the loop after this pass.
										SGI.makeToast(getS(R.string.gameover));
										SGI.stopTheGame();
									
									
									}
									
									else if(recibido.equals("ALLYOU")){ 
										
										engine.allYou();
										confirm(recibido);
									
									}
									
									else if(recibido.startsWith("SMS:")){
										engine.smsArriba = recibido.substring(4, recibido.length());
										confirm(recibido);
										
									}
									
									
									else if(recibido.startsWith("NULL:")){
										 // Clears the numbered slot. After acknowledging,
										 // loseProtocol runs when all four slots are empty and
										 // suMazo has no cards left.
										 int carta = Integer.parseInt(recibido.substring(5, recibido.length()));
										 switch (carta) {
										case 1:
											 engine.cardE1 = null;
											break;
										case 2:
											engine.cardE2 = null;
											break;
										case 3:
											engine.cardE3 = null;
											break;
										case 4:
											engine.cardE4 = null;
											break;

										}
										 confirm(recibido);
										 if (engine.cardE1==null&&engine.cardE2==null&&engine.cardE3==null&&engine.cardE4==null
										 &&engine.suMazo.size()==0){

												engine.loseProtocol();
											}
									}
									
									else{
										// Unknown commands are reported back and still
										// acknowledged.
										enviar("Comando desconocido:"+recibido);
										confirm(recibido);
									}

								}

								else{
									try {
										// The peer echoes the message after ok or ok2, so both
										// prefix lengths are tried: okSoy:x minus two characters
										// and ok2Soy:x minus three both give Soy:x. With an empty
										// queue get(0) throws, and the exception is only printed.
										if(senders.get(0).msg.indexOf(recibido.substring(2)) != -1 || senders.get(0).msg.indexOf(recibido.substring(3)) != -1){
											senders.get(0).confirmed = true;
										}
										Log.d("Socked","CONFIRMADO");
									} catch (Exception err) {
										err.printStackTrace();
									}
									
								}


							}

							try {
								recibido = in.readLine();
								
								// Lines reading the text null are skipped. At end of stream
								// readLine returns null, the equals call then throws, and the
								// catch below sets recibido to null.
								while(recibido.equals("null")){
									recibido = in.readLine();
								}
							} catch (Exception err) {
								err.printStackTrace();
								Log.d("Sockets", "A PUNTO DE LEER pero "+err.toString());
								
								// A failed read leaves no line, which ends the loop below like
								// the end of the stream; a connection reset by the peer also
								// sets terminar here.
								recibido = null;
								if (err.toString().indexOf("java.net.SocketException: recvfrom failed: ECONNRESET (Connection reset by peer)") != -1){
									terminar = true;
								}
							}

						}
					
					// Logs after each pass that handled a line, since every non-null line resets
					// afuerawhile.
					if (!afuerawhile){
						Log.d("Sockets", "AFUERA DEL WHILE");
						afuerawhile = true;
					}
					
					// The next line was already read above; null means the peer closed the connection.
					if (recibido == null) terminar = true;
					// After this close the loop test is false, and run falls through to the
					// finally block.
					if (terminar) terminar();
					
				}   
				
				
			}catch (Exception err) {//socket cerrado

				err.printStackTrace();
				Log.d("Sockets", "ALTA EXCEPTION " + err.toString());
				// Keeps the text of the exception that ended the connection.
				toCheck = err.toString();

			}
		} finally{
			Log.d("Sockets", "IN FINALLY CLIENT");
						
			
			// A failed initial connect (no socket) shows an error toast and leaves the game screen.
			// Any other exit closes the connection through terminar().
			if (socket!=null){
				terminar();
			}
			else{
				SGI.makeToast(getS(R.string.errorconectando));
				SGI.gameActivity.onREALYBackPressed();
			}
			
		}
		
	}

}
