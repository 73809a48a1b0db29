/*
 * Briefly blocks input on a single screen object. Each constructor sets one target and leaves the
 * others null, and run skips the null ones. run sets the target's bloked or pauseBlock flag,
 * sleeps 500 ms, or 1500 ms when longban is set, and then clears the flag. Callers start it with
 * start(), as ArcadeConfig.block does, so the sleep does not hold up the caller.
 */
package com.alnoNia.Chin;

public class BlockThread extends Thread {
	
	PositionsMan posi = null;
	Opciones opciones = null;
	InformControl inform = null;
	GameEngine engine = null;
	StatsMan stats = null;
	DibujoNiveles dibujo = null;
	ArcadeConfig arcade = null;
	private boolean longban = false;
	
	public BlockThread( Opciones opciones ){
		this.opciones = opciones;
	}
	
	public BlockThread( InformControl inform ){
		this.inform = inform;
	}
	
	public BlockThread( PositionsMan posi ){
		this.posi = posi;
	}
	
	public BlockThread( GameEngine engine ){
		this.engine = engine;
	}
	
	/**
	 * This is the only constructor that can select the 1500 ms lock.
	 */
	public BlockThread( GameEngine engine , boolean longban ){
		this.engine = engine;
		this.longban = longban;
	}
	
	public BlockThread( StatsMan stats ){
		this.stats = stats;
	}
	
	public BlockThread( DibujoNiveles dibujo ){
		this.dibujo = dibujo;
	}
	
	public BlockThread( ArcadeConfig arcade ){
		this.arcade = arcade;
	}
	
	@Override
	public void run(){
		try {
			if( opciones != null ) opciones.bloked = true;
			if( arcade != null ) arcade.bloked = true;
			if( inform != null ) inform.bloked = true;
			if( posi != null ) posi.bloked = true;
			if( engine != null ) engine.pauseBlock = true;
			if( dibujo != null ) dibujo.pauseBlock = true;
			if( stats != null ) stats.bloked = true;
			
			if( !longban ){
				Thread.sleep(500);
			}else{
				Thread.sleep(1500);
			}
			
			if( opciones != null ) opciones.bloked = false;
			if( inform != null ) inform.bloked = false;
			if( posi != null ) posi.bloked = false;
			if( arcade != null ) arcade.bloked = false;
			// Clears the engine's hint text when its lock ends.
			if( engine != null ){
				engine.pauseBlock = false;
				engine.smsHint = "nada";
			}
			if( stats != null ) stats.bloked = false;
			if( dibujo != null ) dibujo.pauseBlock = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
