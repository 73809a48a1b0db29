/*
 * Stores per-level game results through DatabaseHandler and reads them back as totals for a stats
 * screen. An instance built from a GameEngine reads the current level's counters, writes them with
 * capture, and marks the level won, lost or opened. After each mark it starts a background thread
 * that calls sincronize. An instance built from StatsMan reads the highest reached level from the
 * "key_niveles" preferences and sums or maximises one column over levels 1 to that level.
 */
package com.alnoNia.Chin;

import android.content.SharedPreferences;

import java.util.HashMap;

public class AchieEngine {

	public StatsMan stats = null;
	private DatabaseHandler db ;
	private SharedPreferences shared;
	public GameEngine engine = null;
	
	/**
	 * Game-side constructor: it leaves shared unset, so getAllField and getBestField work only on
	 * instances built by the StatsMan constructor.
	 */
	public AchieEngine(GameEngine engine) {
		this.engine = engine;
		db = new DatabaseHandler(engine.context);
	}
	
	public AchieEngine(StatsMan stats) {
		this.stats = stats;
		db = new DatabaseHandler(this.stats.context);
		shared = stats.context.getSharedPreferences("key_niveles", android.content.Context.MODE_PRIVATE);
	}
	
	public void capture(){
		HashMap<String, String> data = allRecolect();
		db.addLevel(data);
	}
	
	public void callWin(){
		HashMap<String, String> data = infoColect();
		db.updateWinned(data);
		
		sync( Integer.parseInt( data.get("id") ));
	}
	
	public void callLose(){
		HashMap<String, String> data = infoColect();
		db.updateLosed(data);
		
		sync( Integer.parseInt( data.get("id") ));
	}
	
	/**
	 * Copies db into a final local so the anonymous Runnable can use it. Each call starts a new
	 * thread and does not wait for it, so the caller returns before sincronize finishes.
	 */
	private void sync( final int level ){
		final DatabaseHandler datab = db;
		new Thread( new Runnable() {
			@Override
			public void run() {
				datab.sincronize( SGI.gameActivity , level);
			}
		}).start();
	}
	
	/**
	 * Sums the column over levels 1..nivel, where nivel defaults to 1, and skips levels that have
	 * no value. For example, values 3, null and 5 give "8". A stored value that is not an integer
	 * throws NumberFormatException.
	 */
	public String getAllField( String field ){
		int acumulo = 0;
		int nivelconseguido = shared.getInt("nivel", 1);
		
		for( int index = 1; index <= nivelconseguido; index++ ){
			String value = db.getLevelById( field, String.valueOf(index) );
			if( value != null ){
				acumulo += Integer.parseInt( value );
			}
		}
		
		return String.valueOf( acumulo );
	}
	
	/**
	 * The result starts at 0, so a column with only negative values or no values gives "0". For
	 * example, values 3, 7 and 5 give "7".
	 */
	public String getBestField( String field ){
		int acumulo = 0;
		int nivelconseguido = shared.getInt("nivel", 1);
		
		for( int index = 1; index <= nivelconseguido; index++ ){
			String value = db.getLevelById( field, String.valueOf(index) );
			
			if( value != null && acumulo < Integer.parseInt( value ) ){
				acumulo = Integer.parseInt( value );
			}
		}
		
		return String.valueOf( acumulo );
	}
	
	/**
	 * Converts every counter to a string, keyed by column name; "id" is the current level and
	 * selects the row.
	 */
	private HashMap<String, String> allRecolect(){
		HashMap<String, String> data = new HashMap<String, String>(); 
		data.put( "id"			, String.valueOf( engine.getLevelSeted() ) );
		data.put( "combos"		, String.valueOf( engine.getCombo() ) );
		data.put( "bigcombos"	, String.valueOf( engine.getBigCombo() ) );
		data.put( "mygrism"		, String.valueOf( engine.getMyGrism() ) );
		data.put( "hisgrism"	, String.valueOf( engine.getHisGrism() ) );
		data.put( "hiscards"	, String.valueOf( engine.getHisBigCards() ) );
		
		return data;
	}
	
	/**
	 * Win and lose updates need only the row key.
	 */
	private HashMap<String, String> infoColect(){
		HashMap<String, String> data = new HashMap<String, String>(); 
		data.put( "id"			, String.valueOf( engine.getLevelSeted() ) );
		return data;
	}
	
	public void updateOpened(){
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("id", String.valueOf( engine.getLevelSeted() ) );
		
		db.updateOpened(data);
		sync( engine.getLevelSeted() );
	}
}
