/*
 * Menu screen that launches GameActivity with a string "stage" extra naming what to open, and
 * registers itself in SGI's static fields so other code can reach it. On the first run, when the
 * "tuts" preference is still missing or "false", it stores a new value and starts the game at
 * once, before its own layout is set. The Icarium and Apollo buttons launch only while their flags
 * are true, and both flags start false.
 */
package com.alnoNia.Chin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class HowtoActivity extends Activity {

	private boolean habApollo=false;
	private boolean habIcarium=false;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        SGI.inmanual=true;
	        SGI.howActivity=this;
	        
			SharedPreferences settings = getApplicationContext().getSharedPreferences("key_niveles", Activity.MODE_PRIVATE);
			// The default "false" makes a missing key count as a first run.
			String habtuts=settings.getString("tuts", "false");
			if (habtuts.equals("false")) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("tuts", "Pandorum");
						// The value is written before the launch, so the automatic start happens
						// only once per install.
						editor.commit();
						// Passing null is fine because onClickGame never reads its view argument.
						onClickGame(null);
			}

	        setContentView(R.layout.comojugar);
	 }

	 /**
	  * Reloading the layout rebuilds every view from the XML, dropping any changes made to them.
	  */
	 public void dibujar() {
		 
		 setContentView(R.layout.comojugar);

	 }
	 
	 public void onClickGame(View targetView){
			Intent myIntent = new Intent(this, GameActivity.class);
			myIntent.putExtra("stage", "false");
	        startActivity(myIntent);
	    }
	 public void onClickSettings(View targetView){
			Intent myIntent = new Intent(this, GameActivity.class);
			myIntent.putExtra("stage", "settings");
	        startActivity(myIntent);
	    }
	 public void onClickIcarium(View targetView){
		 // While the flag is false the click does nothing and shows no feedback.
		 if (habIcarium)
		 {
				Intent myIntent = new Intent(this, GameActivity.class);
				myIntent.putExtra("stage", "Icarium");
		        startActivity(myIntent);
		 }
	 }
	 public void onClickApollo(View targetView){
		 if (habApollo)
		 {
				Intent myIntent = new Intent(this, GameActivity.class);
				myIntent.putExtra("stage", "Apollo");
		        startActivity(myIntent);
		 }
	 }
	 

}
