/*
 * Keeps per-level game statistics in a local SQLite database, along with a powers table and a
 * table of news ids already shown. The tables exist only after make() or makeNoticias() has run,
 * because onCreate is empty. Most methods open the database into the shared db field and close it
 * before returning. Level rows travel as string maps: getLevelById reads them,
 * updateOpened/updateWinned/updateLosed add one to a counter, and addLevel merges a map into a
 * row. charge downloads an XML level list, stores progress in the "key_niveles" preferences and
 * passes each level to addLevel, while getNoticias downloads news, skips ids already stored and
 * hands the collected text to the UI thread.
 */
package com.alnoNia.Chin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Subclasses SQLiteOpenHelper only for its open and close handling; the schema is built by make
 * and makeNoticias rather than by onCreate.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Reassigned each time a method opens the database, and closed by that method itself, so no
	 * connection is meant to stay open between calls.
	 */
	private SQLiteDatabase db;
	/**
	 * Used for the "key_niveles" preferences and for string resources in getNoticias.
	 */
	private Context context;

	//Constantes para la tabla de niveles
	private static final String TABLE_LEVELS = "levels";
	/**
	 * Column names of the levels table; the maps read and written below use the same literal
	 * strings as keys, e.g. "combos".
	 */
	public static final String ID = "id";
	public static final String OPENED = "opened";
	public static final String COMBOS = "combos";
	public static final String BIGCOMBOS = "bigcombos";
	public static final String MYGRISM = "mygrism";
	public static final String HISGRISM = "hisgrism";
	public static final String HISCARDS = "hiscards";
	public static final String WINNED = "winned";
	public static final String LOSED = "losed";
	
	
	/**
	 * Columns of the powers table that make() creates; no method here reads or writes it.
	 */
	private static final String TABLE_POWERS = "powers";
	public static final String FUERZA = "fuerza";
	public static final String TIPO = "tipo";
	public static final String CANTIDAD = "cantidad";
	
	//Nombre y numero de version de la base de datos
	private static final String DATABASE_NAME = "TheGrismDB";

	/**
	 * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising this number runs no schema
	 * change.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}


	
	
	/**
	 * Crea las tablas en la base de datos o no hace nada si estas ya existen.
	 * */
	public void make() {
		// getReadableDatabase returns a writable database unless opening for writing fails, which
		// is why the CREATE statements and all later inserts and updates can run on it.
		db = this.getReadableDatabase();
		// IF NOT EXISTS lets make() be called repeatedly without error. opened, winned and losed
		// are declared text but hold numbers that the update methods parse with Integer.parseInt.
		String CREATE_LEVELS_TABLE = "CREATE TABLE IF NOT EXISTS levels("
				+ "`id` bigint(20) PRIMARY KEY ," 
				+ "`opened` text, "
				+ "`combos` int, "
				+ "`bigcombos` int, " 
				+ "`mygrism` int, " 
				+ "`hisgrism` int," 
				+ "`hiscards` int," 
				+ "`winned` text," 
				+ "`losed` text)";
		db.execSQL(CREATE_LEVELS_TABLE);
		// The same variable is reused for the powers statement; both statements run before the
		// single close below.
		CREATE_LEVELS_TABLE = "CREATE TABLE IF NOT EXISTS powers("
				+ "`id` bigint(20) PRIMARY KEY ," 
				+ "`fuerza` int , "
				+ "`tipo` text, " 
				+ "`cantidad` int)";
		db.execSQL(CREATE_LEVELS_TABLE);
		Log.d("GrismDB", "Tablas creadas con exito :)");
		db.close();
	}



	/**
	 * Devuelve toda la información de una fila en la tabla LEVELS como un
	 * HashMap.
	 */
	public HashMap<String, String> getLevelById(String id) {
		// Returns all nine columns keyed by column name, or null when the id has no row or reading
		// fails. Numeric columns are read with getInt and turned into decimal text, e.g. combos 5
		// becomes "5". winned and losed go through String.valueOf, so a NULL there becomes the
		// text "null".
		db = this.getReadableDatabase();
		HashMap<String, String> song = new HashMap<String, String>();
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { ID, OPENED,
						COMBOS, BIGCOMBOS, MYGRISM, HISGRISM, HISCARDS, WINNED, LOSED }, ID + "=?",
				new String[] { id }, null, null, null, null);
		try {
			// moveToFirst is false when no row matches, which falls through to the null return
			// after the try.
			if (cursor != null && cursor.moveToFirst()) {
				song.put("id", cursor.getString(0));
				song.put("opened", cursor.getString(1));
				song.put("combos", new StringBuilder(String.valueOf(cursor.getInt(2))).toString());
				song.put("bigcombos", new StringBuilder(String.valueOf(cursor.getInt(3))).toString());
				song.put("mygrism", new StringBuilder(String.valueOf(cursor.getInt(4))).toString());
				song.put("hisgrism", new StringBuilder(String.valueOf(cursor.getInt(5))).toString());
				song.put("hiscards", new StringBuilder(String.valueOf(cursor.getInt(6))).toString());
				song.put("winned", new StringBuilder(String.valueOf(cursor.getString(7))).toString());
				song.put("losed", new StringBuilder(String.valueOf(cursor.getString(8))).toString());
				cursor.close();
				db.close();
				return song;
			}
		} catch (Exception e) {
			cursor.close();
			db.close();
			return null;
		}
		cursor.close();
		db.close();
		return null;
	}
	
	/**
	 * Devuelve un dato de una fila (si existe) en forma de String.
	 * 
	 * */
	public String getLevelById(String which, String id) {
		// The which argument goes into the projection unchanged, so it must be a real column name
		// such as OPENED. The query runs before the try, so an error in it reaches the caller. The
		// result is the raw column text, or null when there is no row.
		db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { which },
				ID + "=?", new String[] { id }, null, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				String value = cursor.getString(0);
				cursor.close();
				db.close();
				return value;
			}
		} catch (Exception e) {
			cursor.close();
			db.close();
			return null;
		}
		cursor.close();
		db.close();
		return null;
	}
	
	public void sincronize(Activity main) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The count only decides how many ids to send; the loop below asks for ids 1 through that
		// count, e.g. 3 rows means ids "1", "2" and "3".
		int numero = (int) DatabaseUtils.queryNumEntries(db, TABLE_LEVELS);
		// With zero or one row nothing is sent and no toast is shown, but "purgue" is still set
		// below.
		if (numero != 1 && numero != 0) {
			for (int i = 1; i <= numero; i++) {
				new SendLevel(getLevelById("" + i), main);
			}
			SGI.makeToast(getS(main.getResources(), R.string.nivsyncUp));
		}
		SharedPreferences sharedPref = context
				.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// commit writes the preference synchronously before the method returns.
		editor.putString("purgue", "true").commit();
	}
	
	/**
	 * Sends a single level without the toast or the "purgue" preference that the other overload
	 * sets.
	 */
	public void sincronize(Activity main, int id) {
		new SendLevel(getLevelById("" + id), main);
	}
	
	public void syncDown(MainActivity main){
		charge(main);
	}
	
	/**
	 * Adds one to losed for an existing row and writes nothing when the id has no row. For
	 * example, a stored "2" becomes "3". The stored value must parse as an integer; parseInt runs
	 * outside the try, so text such as "null" throws to the caller.
	 */
	public void updateLosed(HashMap<String, String> level){
		db = this.getReadableDatabase();
		HashMap<String, String> song = new HashMap<String, String>();
		// Becomes true only once the row has been copied into song; a read failure or a missing
		// row leaves it false.
		Boolean catched = false;
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { ID, OPENED,
						COMBOS, BIGCOMBOS, MYGRISM, HISGRISM, HISCARDS, WINNED, LOSED }, ID + "=?",
				new String[] { (level.get("id")) }, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					song.put("id", cursor.getString(0));
					song.put("opened", cursor.getString(1));
					song.put("combos", new StringBuilder(String.valueOf(cursor
							.getInt(2))).toString());
					song.put("bigcombos", new StringBuilder(String.valueOf(cursor
							.getInt(3))).toString());
					song.put("mygrism", new StringBuilder(String.valueOf(cursor
							.getInt(4))).toString());
					song.put("hisgrism", new StringBuilder(String.valueOf(cursor
							.getInt(5))).toString());
					song.put("hiscards", new StringBuilder(String.valueOf(cursor
							.getInt(6))).toString());
					song.put("winned", new StringBuilder(String.valueOf(cursor
							.getString(7))).toString());
					song.put("losed", new StringBuilder(String.valueOf(cursor
							.getString(8))).toString());
					catched = true;
				}
			} catch (Exception e) {
				catched = false;
				e.printStackTrace();
			}
			// Closed on every path through the try, before the database is updated or closed.
			cursor.close();
		}
		if (catched) {
			ContentValues values = new ContentValues();
			values.put(LOSED, ""
					+ (Integer.parseInt(song.get("losed"))+1));
			Log.d("GrismDB",
					"Existia el nivel en la base de datos y se ha perdido "
							+ (Integer.parseInt(song.get("losed"))+1) + " veces");
			db.update(TABLE_LEVELS, values, ID
							+ " = ?",
					new String[] { (level.get("id")) });
			db.close();
		} else {
			db.close();
		}
	}
	
	/**
	 * Same flow as updateLosed, applied to the winned counter: existing rows go up by one and
	 * missing ids are ignored.
	 */
	public void updateWinned(HashMap<String, String> level){
		db = this.getReadableDatabase();
		HashMap<String, String> song = new HashMap<String, String>();
		Boolean catched = false;
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { ID, OPENED,
						COMBOS, BIGCOMBOS, MYGRISM, HISGRISM, HISCARDS, WINNED, LOSED }, ID + "=?",
				new String[] { (level.get("id")) }, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					song.put("id", cursor.getString(0));
					song.put("opened", cursor.getString(1));
					song.put("combos", new StringBuilder(String.valueOf(cursor
							.getInt(2))).toString());
					song.put("bigcombos", new StringBuilder(String.valueOf(cursor
							.getInt(3))).toString());
					song.put("mygrism", new StringBuilder(String.valueOf(cursor
							.getInt(4))).toString());
					song.put("hisgrism", new StringBuilder(String.valueOf(cursor
							.getInt(5))).toString());
					song.put("hiscards", new StringBuilder(String.valueOf(cursor
							.getInt(6))).toString());
					song.put("winned", new StringBuilder(String.valueOf(cursor
							.getString(7))).toString());
					song.put("losed", new StringBuilder(String.valueOf(cursor
							.getString(8))).toString());
					catched = true;
				}
			} catch (Exception e) {
				catched = false;
				e.printStackTrace();
			}
			cursor.close();
		}
		if (catched) {
			ContentValues values = new ContentValues();
			values.put(WINNED, ""
					+ (Integer.parseInt(song.get("winned"))+1));
			Log.d("GrismDB",
					"Existia el nivel en la base de datos y se ha ganado "
							+ (Integer.parseInt(song.get("winned"))+1) + " veces");
			db.update(TABLE_LEVELS, values, ID
							+ " = ?",
					new String[] { (level.get("id")) });
			db.close();
		} else {
			db.close();
		}
	}
	
	
	
	/**
	 * Adds one to opened when the row exists. Unlike updateWinned and updateLosed, a missing id
	 * inserts a new row with opened "1" and zero counters.
	 */
	public void updateOpened(HashMap<String, String> level){
		db = this.getReadableDatabase();
		HashMap<String, String> song = new HashMap<String, String>();
		Boolean catched = false;
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { ID, OPENED,
						COMBOS, BIGCOMBOS, MYGRISM, HISGRISM, HISCARDS, WINNED, LOSED }, ID + "=?",
				new String[] { (level.get("id")) }, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					song.put("id", cursor.getString(0));
					song.put("opened", cursor.getString(1));
					song.put("combos", new StringBuilder(String.valueOf(cursor
							.getInt(2))).toString());
					song.put("bigcombos", new StringBuilder(String.valueOf(cursor
							.getInt(3))).toString());
					song.put("mygrism", new StringBuilder(String.valueOf(cursor
							.getInt(4))).toString());
					song.put("hisgrism", new StringBuilder(String.valueOf(cursor
							.getInt(5))).toString());
					song.put("hiscards", new StringBuilder(String.valueOf(cursor
							.getInt(6))).toString());
					catched = true;
				}
			} catch (Exception e) {
				catched = false;
				e.printStackTrace();
			}
			cursor.close();
		}
		if (catched) {
			ContentValues values = new ContentValues();
			values.put(OPENED, ""
					+ (Integer.parseInt(song.get("opened"))+1));
			Log.d("GrismDB",
					"Existia el nivel en la base de datos y se abrio "
							+ (Integer.parseInt(song.get("opened"))+1) + " veces");
			db.update(TABLE_LEVELS, values, ID
							+ " = ?",
					new String[] { (level.get("id")) });
			db.close();
		} else {
			ContentValues values = new ContentValues();
			Log.d("GrismDB",
					"NO Existia el nivel en la base de datos");
			// The id must be numeric text, since parseInt throws otherwise.
			values.put(ID, Integer.parseInt(level.get("id")));
			values.put(OPENED, "1");
			// COMBOS is not set here, so the inserted row keeps NULL in that column.
			values.put(BIGCOMBOS, 0);
			values.put(MYGRISM, 0);
			values.put(HISGRISM, 0);
			values.put(HISCARDS, 0);
			values.put(WINNED, 0);
			values.put(LOSED, 0);
			db.insert(TABLE_LEVELS, null, values);
			db.close();
		}
	}

	/**
	 * Ingresa datos o los actualiza en la tabla LEVELS.
	 */
	public void addLevel(HashMap<String, String> level) {
		// Merges an incoming level into the table. An existing row keeps, column by column, the
		// larger of the stored and incoming scores. A missing row is inserted from the map. The
		// projection leaves out winned and losed, so an update never changes them.
		db = this.getReadableDatabase();
		HashMap<String, String> song = new HashMap<String, String>();
		Boolean catched = false;
		Cursor cursor = db.query(TABLE_LEVELS, new String[] { ID, OPENED,
						COMBOS, BIGCOMBOS, MYGRISM, HISGRISM, HISCARDS }, ID + "=?",
				new String[] { (level.get("id")) }, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					song.put("id", cursor.getString(0));
					song.put("opened", cursor.getString(1));
					song.put("combos", new StringBuilder(String.valueOf(cursor
							.getInt(2))).toString());
					song.put("bigcombos", new StringBuilder(String.valueOf(cursor
							.getInt(3))).toString());
					song.put("mygrism", new StringBuilder(String.valueOf(cursor
							.getInt(4))).toString());
					song.put("hisgrism", new StringBuilder(String.valueOf(cursor
							.getInt(5))).toString());
					song.put("hiscards", new StringBuilder(String.valueOf(cursor
							.getInt(6))).toString());
					catched = true;
				}
			} catch (Exception e) {
				catched = false;
				e.printStackTrace();
			}
			cursor.close();
		}
		if (catched) {
			ContentValues values = new ContentValues();
			Log.d("GrismDB",
					"Existia el nivel en la base de datos y se abrio "
							+ (Integer.parseInt(song.get("opened"))+1) + " veces");
			// Keeps the maximum: with stored combos 7 and incoming 4 the row keeps 7, and with
			// incoming 9 it takes 9. Equal values take the incoming branch, which writes the same
			// number. The four blocks below follow the same rule.
			if(Integer.parseInt(song.get("combos")) > Integer.parseInt(level.get("combos"))){
				values.put(COMBOS, Integer.parseInt(song.get("combos")));
			} else {
				values.put(COMBOS, Integer.parseInt(level.get("combos")));
			}
			if(Integer.parseInt(song.get("bigcombos")) > Integer.parseInt(level.get("bigcombos"))){
				values.put(BIGCOMBOS, Integer.parseInt(song.get("bigcombos")));
			} else {
				values.put(BIGCOMBOS, Integer.parseInt(level.get("bigcombos")));
			}
			if(Integer.parseInt(song.get("mygrism")) > Integer.parseInt(level.get("mygrism"))){
				values.put(MYGRISM, Integer.parseInt(song.get("mygrism")));
			} else {
				values.put(MYGRISM, Integer.parseInt(level.get("mygrism")));
			}
			if(Integer.parseInt(song.get("hisgrism")) > Integer.parseInt(level.get("hisgrism"))){
				values.put(HISGRISM, Integer.parseInt(song.get("hisgrism")));
			} else {
				values.put(HISGRISM, Integer.parseInt(level.get("hisgrism")));
			}
			if(Integer.parseInt(song.get("hiscards")) > Integer.parseInt(level.get("hiscards"))){
				values.put(HISCARDS, Integer.parseInt(song.get("hiscards")));
			} else {
				values.put(HISCARDS, Integer.parseInt(level.get("hiscards")));
			}
			db.update(TABLE_LEVELS, values, ID
							+ " = ?",
					new String[] { (level.get("id")) });
			db.close();
		} else {
			// Insert branch: opened, winned and losed are optional and default to "1", 0 and 0.
			// combos through hiscards are required, because parseInt of a missing key throws
			// NumberFormatException to the caller.
			ContentValues values = new ContentValues();
			Log.d("GrismDB",
					"NO Existia el nivel en la base de datos");
			values.put(ID, Integer.parseInt(level.get("id")));
			if (level.get("opened") != null) {
				values.put(OPENED, Integer.parseInt(level.get("opened")));
			} else {
				values.put(OPENED, "1");
			}
			values.put(COMBOS, Integer.parseInt(level.get("combos")));
			values.put(BIGCOMBOS, Integer.parseInt(level.get("bigcombos")));
			values.put(MYGRISM, Integer.parseInt(level.get("mygrism")));
			values.put(HISGRISM, Integer.parseInt(level.get("hisgrism")));
			values.put(HISCARDS, Integer.parseInt(level.get("hiscards")));
			if (level.get("winned") != null) {
				values.put(WINNED, Integer.parseInt(level.get("winned")));
			} else {
				values.put(WINNED, 0);
			}
			if (level.get("losed") != null) {
				values.put(LOSED, Integer.parseInt(level.get("losed")));
			} else {
				values.put(LOSED, 0);
			}
			db.insert(TABLE_LEVELS, null, values);
			db.close();
		}
	}

	/**
	 * Empty, so a new database has no tables; querying levels before make() has run throws because
	 * the table does not exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Downloads the player's saved levels as XML, records the highest level to unlock in
	 * preferences, then merges every level into the table through addLevel.
	 */
	private void charge(Activity act) {
		try {
			ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();
			String link = "";
			// A non-empty value from SGI.getEmail selects the email parameter, URL-encoded with
			// Uri.encode. Otherwise the value from SGI.getIMEI is appended as-is.
			if(!SGI.getEmail(context).toString().equals("")){
				link = "http://levels.example/GCMDemo/dm/getlevels.php?email="+Uri.encode(SGI.getEmail(context).toString());	
			} else {
				link = "http://levels.example/GCMDemo/dm/getlevels.php?imei="+SGI.getIMEI(act).toString();
			}
			Log.d("GrismDB", "pidiendo xml");
			String xml = parser.getXmlFromUrl(link);
			Log.d("GrismDB", "pidiendo documento");
			Document doc = parser.getDomElement(xml);
			Log.d("GrismDB", "parseando nodos");
			NodeList nl = doc.getElementsByTagName("nivel");
			
			int biglevel = 0;
			int aDesbloquear = 0;
			for (int i = 0; i < nl.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				
				// biglevel changes only when a strictly larger idlevel appears, so node order does
				// not matter and the first node with the top id decides. Example: idlevel 1 winned
				// 2, then idlevel 2 winned 0, gives aDesbloquear 2; if level 2 had winned 1, the
				// result would be 3.
				if(biglevel < Integer.parseInt(parser.getValue(e, "idlevel"))){
					biglevel = Integer.parseInt(parser.getValue(e, "idlevel"));
					if(Integer.parseInt(parser.getValue(e, "winned")) > 0){
						aDesbloquear = biglevel+1;
					} else {
						aDesbloquear = biglevel;
					}
				}
				// adding each child node to HashMap key => value
				map.put("id", parser.getValue(e, "idlevel"));
				map.put("opened", parser.getValue(e, "opened"));
				map.put("combos", parser.getValue(e, "combos"));
				map.put("bigcombos", parser.getValue(e, "bigcombos"));
				map.put("mygrism", parser.getValue(e, "mygrism"));
				map.put("hisgrism", parser.getValue(e, "hisgrism"));
				map.put("hiscards", parser.getValue(e, "hiscards"));
				map.put("winned", parser.getValue(e, "winned"));
				map.put("losed", parser.getValue(e, "losed"));
				songsList.add(map);
			}
			// An empty download leaves the preferences alone and skips make(). When levels did
			// arrive, make() runs here first so the table exists before addLevel writes to it
			// below.
			if(!songsList.isEmpty()){
				make();
				SharedPreferences sharedPref = context.getSharedPreferences(
					      "key_niveles", Context.MODE_PRIVATE);
					  SharedPreferences.Editor editor = sharedPref.edit();
					  editor.putString("tuts", "Pandorum");
					  editor.putString("dbcreated", "true");
					  editor.putString("purgue", "true");
					  // "nivel" is written only when some idlevel was above zero, since biglevel
					  // starts at 0.
					  if(biglevel != 0)editor.putInt("nivel", aDesbloquear);
					  Log.d("GrismDB", "Nivel sincronizado hasta " + aDesbloquear);
					  editor.commit();
					  SGI.makeToast(getS(act.getResources(), R.string.nivsync));
			}
			// addLevel keeps the higher of stored and downloaded scores; downloaded winned and
			// losed values are used only for rows that did not exist yet.
			for (HashMap<String,String> map : songsList){
				addLevel(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the table of news ids already shown and marks that in the "noticias" preference;
	 * getNoticias needs this table.
	 */
	public void makeNoticias() {
		db = this.getReadableDatabase();
		String CREATE_LEVELS_TABLE = "CREATE TABLE IF NOT EXISTS NOTICIAS ("
				+ "`id` bigint(20) PRIMARY KEY)";
		db.execSQL(CREATE_LEVELS_TABLE);
		db.close();
		SharedPreferences sharedPref = context
				.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("noticias", "true").commit();
	}
	
	/**
	 * Fetches news, keeps only items not yet stored whose lang, app and recipient match this
	 * install, records their ids, and passes the joined text to the main activity.
	 */
	public void getNoticias(final Activity act) {
		String mensajeNoticias = "";
		try {
			XMLParser parser = new XMLParser();
			String link = "http://levels.example/GCMDemo/dm/getnoticias.php";
			Log.d("GrismDB", "pidiendo xml");
			String xml = parser.getXmlFromUrl(link);
			Log.d("GrismDB", "pidiendo documento");
			Document doc = parser.getDomElement(xml);
			Log.d("GrismDB", "parseando nodos");
			NodeList nl = doc.getElementsByTagName("nivel");
			
			db = this.getReadableDatabase();
			String[] cols = {"id"};
			Cursor cursor = null;
			// Distinct query over every stored news id; these ids decide which downloaded items
			// are skipped.
			cursor = db.query(true, "NOTICIAS", cols, null, null, null, null, null, null);
			ArrayList<Integer> ides = new ArrayList<Integer>();
			// A failure while reading ids is swallowed, leaving the ids gathered so far; the
			// missing ones would then be treated as new.
			try {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(0);
						ides.add(Integer.parseInt(id));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
			}
			cursor.close();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				String id = parser.getValue(e, "id");
				boolean existe = false;
				// Linear scan of the stored ids for each downloaded item.
				for(int ide : ides){
					if(ide == Integer.parseInt(id)){
						existe = true;
						Log.d("GrismDB", "la noticia ya existia");
						break;
					}
				}
				if(!existe){
					String lang = parser.getValue(e, "lang");
					String app = parser.getValue(e, "app");
					String destino = parser.getValue(e, "name");
					// Both fields must equal the app's own string resources. Only then is the
					// recipient checked: "all", the email value or the IMEI value.
					if(lang.equals(context.getString(R.string.estadisticas)) && app.equals(context.getString(R.string.app_name))){
						if(destino.equals("all") || destino.equals(SGI.getEmail(context)) || destino.equals(SGI.getIMEI(act))){
							Log.d("GrismDB", "noticia agregada a mensaje");
							String mensaje = parser.getValue(e, "mensaje");
							String fecha = parser.getValue(e, "fecha");
							// Each accepted item adds one line made of the first ten characters of
							// fecha, a space and the message. A fecha shorter than ten characters
							// throws and ends the loop through the outer catch.
							mensajeNoticias += fecha.substring(0,10) + " " + mensaje + '\n';
							ContentValues values = new ContentValues();
							values.put("id", Integer.parseInt(id));
							// Storing the id means the same item is skipped on every later call.
							db.insert("NOTICIAS", null, values);
						} else {
							Log.d("GrismDB", "la noticia no era para mi("+destino+")");
						}
					} else {
						Log.d("GrismDB", "la estadistica o el nombre no era igual: " + lang
								+ " "
								+ context.getString(R.string.estadisticas)
								+ "  " + app + " "
								+ context.getString(R.string.app_name));
					}
				}
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			// SQLiteOpenHelper.close() closes whatever database is still open. The text gathered
			// before the error is still posted below.
			close();
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String toSend = mensajeNoticias;
		// Posted to the UI thread because the main activity's views may only be touched there; it
		// runs even when no news was collected, passing an empty string.
		SGI.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SGI.mainActivity.showNoticias(toSend);
			}
		});
	}
	
	/**
	 * Looks up a string resource, used for the toast texts in sincronize and charge.
	 */
	public String getS(Resources resources, int id){
		  return resources.getString(id);
	  }
}
