package com.alnoNia.Chin;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Host thread: waits on port 6002 for the one player who joins and handles one text line per
 * message, as Cliente does on the joining side. Every handled command is answered with "ok" and
 * "ok2" followed by the line.
 */
public class Coneccion extends Thread {

	private PrintWriter out;
	private BufferedReader in;
	private ServerSocket server;
	private Socket socket;
	private volatile boolean terminar = false;
	private volatile boolean terminado = false;
	private Resources resources;

	private String recibido = "nada";
	private String ultRec = "nada";

	private ArrayList<Sender> senders = new ArrayList<Sender>();

	private GameEngine engine;

	public Coneccion(GameEngine game, Resources resources, float screenWidth, float screenHeight) {
		this.engine = game;
		this.resources = resources;
	}

	public String getS(int id) {
		return resources.getString(id);
	}

	/**
	 * Messages go out one Sender at a time; a Sender is started here only when it is alone in the
	 * queue, later ones are started by resize().
	 */
	public synchronized void enviar(String msg) {
		Log.d("Sockets", "-->" + msg);
		senders.add(new Sender(this, out, msg));
		if (senders.size() == 1)
			senders.get(0).start();
	}

	/**
	 * Called by each Sender when it ends: drops it from the queue and starts the next one.
	 */
	public synchronized void resize() {
		if (senders.remove(Thread.currentThread()) && senders.size() != 0
				&& senders.get(0).getState() == Thread.State.NEW)
			senders.get(0).start();
	}

	private synchronized void confirmado(String ack) {
		// An ack names the head Sender's message behind "ok" or "ok2".
		if (senders.size() != 0 && (senders.get(0).msg.equals(ack.substring(2))
				|| senders.get(0).msg.equals(ack.substring(3))))
			senders.get(0).confirmed = true;
	}

	private void confirm(String toConfirm) {
		out.println("ok" + toConfirm);
		out.flush();
		out.println("ok2" + toConfirm);
		out.flush();
	}

	/**
	 * Leaves the match from the UI thread: "Terminar" goes out through its own Sender, then a
	 * closing thread waits for it and closes the streams and both sockets, so port 6002 is free.
	 */
	public void terminar() {
		terminado = true;
		terminar = true;
		final Sender fin;
		synchronized (this) {
			matarSenders();
			senders.clear();
			fin = new Sender(this, out, "Terminar");
			senders.add(fin);
			fin.start();
		}
		new Thread() {
			public void run() {
				try {
					fin.join(2000);
				} catch (InterruptedException e) {
				}
				cerrar();
			}
		}.start();
	}

	private synchronized void matarSenders() {
		for (Sender s : senders)
			s.killed = true;
	}

	private void cerrar() {
		try { if (in != null) in.close(); } catch (Exception e) {}
		if (out != null) out.close();
		try { if (socket != null) socket.close(); } catch (Exception e) {}
		try { if (server != null) server.close(); } catch (Exception e) {}
	}

	private Cards cardE(int n) {
		switch (n) {
		case 1: return engine.cardE1;
		case 2: return engine.cardE2;
		case 3: return engine.cardE3;
		case 4: return engine.cardE4;
		}
		return null;
	}

	private void setCardE(int n, Cards carta) {
		switch (n) {
		case 1: engine.cardE1 = carta; break;
		case 2: engine.cardE2 = carta; break;
		case 3: engine.cardE3 = carta; break;
		case 4: engine.cardE4 = carta; break;
		}
	}

	private ArrayList<Cards> abajoE(int n) {
		switch (n) {
		case 1: return engine.abajo5;
		case 2: return engine.abajo6;
		case 3: return engine.abajo7;
		default: return engine.abajo8;
		}
	}

	/**
	 * After "Soy:" the joining player gets the host's options, the rest of the deck, the size of
	 * the host's deck and the two centre cards; CardCD goes last, since it makes the client deal.
	 */
	private void bienvenida() {
		enviar("Soy:" + SGI.getNickname());
		if (engine.superposiciones) enviar("SUPERPOSICIONES");
		if (engine.doblemazo) enviar("DOBLEMAZO");
		if (engine.ultraposiciones) enviar("ULTRAPOSICIONES");
		if (!engine.cartasvisibles) enviar("VISIBILIDADNULL");
		enviar("GRISM" + engine.levelGrism);
		enviar("TusCartas:" + TextUtils.join(";", engine.cartas));
		enviar("MITAM:" + engine.miMazo.size());
		enviar("CardCI:" + engine.cardCI.getNom_completo());
		enviar("CardCD:" + engine.cardCD.getNom_completo());
		// The client deals its four cards out of what it was sent.
		engine.setSizeEnem(engine.cartas.size() - 4);
		engine.setContricante(true);
	}

	private void handle(String linea) {
		if (linea.startsWith("Soy:")) {
			SGI.setContrincante(linea.substring(4));
			confirm(linea);
			bienvenida();
			return;
		}
		if (linea.startsWith("CartasMano")) {
			engine.setEnCards(linea.substring(12), Integer.parseInt(linea.substring(10, 11)));
		} else if (linea.startsWith("RESTENEM")) {
			engine.restEnem();
		} else if (linea.startsWith("ADDCENTERCD:")) {
			engine.recepcionCD(linea.substring(12));
		} else if (linea.startsWith("ADDCENTERCI:")) {
			engine.recepcionCI(linea.substring(12));
		} else if (linea.startsWith("ADDCENTERSOLOCD:")) {
			engine.recepcionSoloCD(linea.substring(16));
		} else if (linea.startsWith("ADDCENTERSOLOCI:")) {
			engine.recepcionSoloCI(linea.substring(16));
		} else if (linea.startsWith("NEEDCI")) {
			engine.needCI();
		} else if (linea.equals("ALLYOU")) {
			engine.allYou();
		} else if (linea.equals("GRISM")) {
			engine.lanGrism();
		} else if (linea.startsWith("MITAM:")) {
			engine.setSizeEnem(Integer.parseInt(linea.substring(6)));
		} else if (linea.startsWith("RESABAJO:")) {
			engine.resizeAbajo(Integer.parseInt(linea.substring(9, 10)));
		} else if (linea.startsWith("ADDABAJO:")) {
			// Origin slot at index 9, destination at 10, as on the joining side.
			int destino = Integer.parseInt(linea.substring(10, 11));
			Cards cartaSelection = cardE(Integer.parseInt(linea.substring(9, 10)));
			Cards cartaDestiny = cardE(destino);
			if (cartaDestiny != null)
				engine.added(abajoE(destino), cartaDestiny, destino + 4);
			if (cartaSelection != null) {
				if (cartaDestiny != null)
					cartaSelection.setX(cartaDestiny.getX());
				setCardE(destino, cartaSelection);
			}
		} else if (linea.startsWith("NULL:")) {
			setCardE(Integer.parseInt(linea.substring(5)), null);
			confirm(linea);
			if (engine.cardE1 == null && engine.cardE2 == null && engine.cardE3 == null
					&& engine.cardE4 == null && engine.suMazo.size() == 0)
				engine.loseProtocol();
			return;
		} else if (linea.startsWith("SMS:")) {
			engine.smsArriba = linea.substring(4);
		} else if (linea.startsWith("Terminar")) {
			terminar = true;
		} else {
			enviar("Comando desconocido:" + linea);
		}
		confirm(linea);
	}

	public void run() {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(6002));
			socket = server.accept();
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			enviar("Bienvenido");
			while (!terminar && (recibido = in.readLine()) != null) {
				// A resent line equal to the last handled one takes effect once.
				if (recibido.equals(ultRec) || recibido.indexOf("Comando desconocido:") != -1)
					continue;
				ultRec = recibido;
				Log.d("Sockets", recibido);
				if (recibido.startsWith("ok"))
					confirmado(recibido);
				else
					handle(recibido);
			}
		} catch (Exception err) {
			Log.d("Sockets", "Host: " + err.toString());
		} finally {
			// Left by the other side, the end of the stream or an error: the game screen closes.
			if (!terminado) {
				matarSenders();
				cerrar();
				SGI.makeToast(getS(R.string.gameover));
				SGI.stopTheGame();
			}
		}
	}
}
