/*
 * Holds process-wide static state shared by the game's screens: the running activities, the
 * engine, network and CPU objects, the text paints, the current background and flags such as
 * makedBackground. Screens store themselves through the setters and other code reads the fields,
 * so any field can be null until its owner sets it. It also offers navigation helpers that finish
 * one activity and start another, and a toast helper that falls back across activities. Further
 * helpers return the device name, an e-mail account, the device id and MD5 hex strings.
 */
package com.alnoNia.Chin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public abstract class SGI {

	public static GameEngine gameEngine;

	public static float height;
	public static float width;
	public static Cliente cliente;
	public static Coneccion coneccion;
	public static CPU cpu;
	public static String ipCliente = "null";
	public static String nickname = "nick";
	public static String contrincante = "Contrincante";
	public static String estado = "normal";
	public static Paint textPaint,stkPaint;

	public static Tuts tuts;
	public static Opciones opciones;
	public static StatsMan stats;
	
	public static String myIp = "";
	public static boolean inmanual = false;

	public static MainActivity mainActivity;
	public static GameActivity gameActivity;
	/**
	 * The options screen runs in its own GameActivity, kept apart from gameActivity so that
	 * closing one leaves the other open.
	 */
	public static GameActivity gameActivityOpciones;
	public static InformActivity informActivity;
	public static HowtoActivity howActivity;
	public static InterstitialAd interstitial;
	
	public static boolean openingOptions = false;
	/**
	 * The options builder thread sets this when a pass ends and clears it when a pass fails.
	 */
	public static boolean makedBackground = false;

	/**
	 * A single background shared by all screens; a screen replaces it when the page changes.
	 */
	public static Fondo fondo = null;

	public static int levelRestart = 0;

	public static String mPoolID = "YOUR_POOL_ID";
	
	public static void setGameEngine(GameEngine ge) {
		gameEngine = ge;
	}
	
	public static GameEngine getGameEngine() {
		return gameEngine;
	}

	//nombre del dispositivo y país de la SIM
	public static String getDeviceName(Context context) {
		// When the model already starts with the manufacturer name, only the capitalised model is
		// returned, without the SIM country. Otherwise two spaces separate the model from the
		// country. Example: manufacturer lge, model Nexus 5 and country ar give "Lge Nexus 5  AR".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		  TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		  String networkOperator = tel.getSimCountryIso().toUpperCase();
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model+"  "+networkOperator;
		}
	}
	
	//hashear
	public static final String md5(final String s) {
		// Each digest byte becomes two lowercase hex digits (0x0A gives 0a), so the result is 32
		// characters. The input bytes use the platform default charset. Returns an empty string
		// when MD5 is unavailable.
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte md : messageDigest) {
				String h = Integer.toHexString(0xFF & md);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIMEI(Activity act) {
		// Any exception, including a null device id, leaves the literal text "null" as the result.
		String imei = "null";
		try {
			TelephonyManager mngr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mngr.getDeviceId().toString();
		} catch (Exception e) {
		}
		return imei;

	}
	
	//Agarro la primera cuenta q tenga el correo
	public static String getEmail(Context context) {
		// The result is one matching account name, or an empty string when no account matches.
		String possibleEmail = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(context).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail += account.name;
				break;
			}
		}
		return possibleEmail;
	}
	
	public static String capitalize(String s) {
		// Only the first character changes; null and empty input both give an empty string.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	
	public static void setGameActivity(GameActivity game) {
		gameActivity = game;
	}
	
	public static void setGameActivityOptions(GameActivity game) {
		gameActivityOpciones = game;
	}
	
	public static void showmanual(){
		// Needs howActivity to be set; dibujar runs on that activity's UI thread after the game
		// activity is asked to finish.
		gameActivity.finish();
		howActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				howActivity.dibujar();
			}
		});
	}

	public static void setMainActivity(MainActivity game) {
		mainActivity = game;
	}
	
	public static void reiniciar(){
		gameActivity.finish();
		// A failure in startGame is only logged.
		try {
			mainActivity.startGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After an Apollo match: opens a new Apollo match, as the menu's Apollo button does, in place
	 * of the finished one. Back still goes through reiniciar.
	 */
	public static void reiniciarApollo(){
		gameActivity.startActivity(new Intent(gameActivity, GameActivity.class).putExtra("stage", "Apollo"));
		gameActivity.finish();
	}
	
	public static void stopTheGame() {
		gameActivity.finish();
	}
	
	public static void stopGameOpciones(){
		gameActivityOpciones.finish();
	}
	
	public static void reiniciarTut(){
		// Closes the manual only if it is set, since it may not be open.
		if(howActivity!=null){
			howActivity.finish();
		}
		gameActivity.finish();
		mainActivity.startGame();
	}

	public static GameActivity getGameActivity() {//ojo q puede ser null
		return gameActivity;
	}
	
	public static MainActivity getMainActivity() {//ojo q puede ser null
		return mainActivity;
	}
	
	public static void makeToast(final String msg){
		boolean pudo = false;
		// Tries gameActivity, then mainActivity, then gameActivityOpciones, and a null field
		// throws here and moves on to the next. The toast shows in the first one that does not
		// throw; if all three throw, nothing is shown.
		try {
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(gameActivity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
				}
			});
			pudo = true;
		} catch (Exception e) {}
		if(!pudo){
			pudo = false;
			try {
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mainActivity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
					}
				});
				pudo = true;
			} catch (Exception e) {}
			if(!pudo){
				pudo = false;
				try {
					gameActivityOpciones.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(gameActivityOpciones.getBaseContext(), msg, Toast.LENGTH_LONG).show();
						}
					});
					pudo = true;
				} catch (Exception e) {}
			}
		}
	}

	public static void setConecccion(Coneccion coneccion) {
		SGI.coneccion = coneccion;
	}
	
	public static Cliente getCliente() {
		return cliente;
	}
	
	public static void setCliente(Cliente cliente) {
		SGI.cliente = cliente;
	}
	
	public static Coneccion getConeccion() {
		return coneccion;
	}
	
	public static void setCPU(CPU cpu) {
		SGI.cpu = cpu;
	}
	
	public static CPU getCPU() {
		return cpu;
	}
	
	public static void setIP(String ip) {
		ipCliente = ip;
	}
	
	public static String getIP() {
		return ipCliente;
	}
	
	public static void setContrincante(String nick) {
		contrincante = nick;
	}
	
	public static String getContrincante() {
		return contrincante;
	}
	
	public static void setNickname(String nick) {
		nickname = nick;
	}
	
	public static String getNickname() {
		return nickname;
	}

	public static void setEstado(String estado) {
		SGI.estado = estado;
	}
	
	public static String getEstado() {
		return estado;
	}
	
	public static final String dominio = "http://chin-server.example";
}
