/*
 * Hosts the game screen for the stage named in the launching intent's "stage" extra. It chooses
 * the layout, registers the activity with SGI and hands the stage to whichever game surface the
 * layout contains. Each lifecycle and activity-result event is forwarded to a Facebook
 * UiLifecycleHelper, which backs the share dialog. Back presses are routed by stage: settings and
 * stats simply close, while Pandorum steps through the engine's modes before onREALYBackPressed
 * stops the network and CPU threads and finishes. The screen receiver registered in onCreate is
 * removed through unre, both from the exit paths and from onDestroy.
 */
package com.alnoNia.Chin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameActivity extends Activity{
	
	private String stage;
	public BroadcastReceiver mReceiver;
	private UiLifecycleHelper uiHelper;
	
    private Resources res;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        res=getResources();
		// Read once and used by every later branch; the stage strings compared below select the
		// layout, the SGI registration, the resume behaviour and the back behaviour.
		stage = getIntent().getStringExtra("stage");
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        
        Log.d("Chin","Stage:"+stage);
        
        // Apollo is the only stage that inflates gametp; every other stage, settings included,
        // uses the game layout.
        if (stage.equals("Apollo")) {
        	setContentView(R.layout.gametp);
		}
        else{
        	setContentView(R.layout.game);
		}
        
        // Settings registers this activity through the options setter, and every other stage
        // through setGameActivity.
        if (stage.equals("settings")) {
			SGI.setGameActivityOptions(GameActivity.this);
		}
		else{
			SGI.setGameActivity(GameActivity.this);
		}
        
        // Only one of the two surfaces exists in the inflated layout
        try {
        	// A view that is absent yields null and one of another type fails the cast; either way
        	// the catch skips that surface.
        	GameSurface surfGame = (GameSurface) findViewById(R.id.gamesurface);
        	surfGame.setStage(stage);
        }
        catch (Exception e) {
        }
        try {
        	GameSurfaceTP surfGame = (GameSurfaceTP) findViewById(R.id.gamesurfacetp);
        	surfGame.setStage(stage);
        }
        catch (Exception e) {
        }
        
        // Removed through unre(), at the latest on destroy; the broadcast covers both screen on
        // and screen off.
        try {
        	IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        	filter.addAction("android.intent.action.SCREEN_OFF");
        	mReceiver = new ScreenReceiver();
        	registerReceiver(mReceiver, filter);
        }
        catch (Exception e) {
        }
        
		// Logs a Base64 SHA digest of each signing certificate of the package; a missing package
		// or algorithm is ignored, so startup continues.
		try {
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "com.alnoNia.Chin", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("Chin",Base64.encodeToString(md.digest(), Base64.DEFAULT));
	            }
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	    } 
	    catch (NoSuchAlgorithmException e) {
	
	    }
    }
    
    /**
     * Opens the Facebook share dialog with a picture named after carta and the localized
     * misavances title. The pending call is tracked by uiHelper so onActivityResult can deliver
     * its outcome; any failure shows the errface toast instead.
     */
    public void shareFace(String carta){
		try {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
					.setLink("http://cardgame.example")
					.setPicture("http://cardgame.example/cartas/"+carta+".png")
				    .setName(getS(R.string.misavances))
				    .setDescription("Chin Android")
				    .build();
				uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (Exception e) {
			SGI.makeToast(getS(R.string.errface));
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onResume() {
    	// Facebook
    	super.onResume();
    	uiHelper.onResume();
    	try {
        	// Only a paused Pandorum game reacts on resume. A set openingOptions flag is consumed
        	// and skips showmeMoney once, so the next such resume calls it; an absent engine
        	// throws and is only printed.
        	if ( (SGI.gameEngine.mode==GameEngine.PAUSA) && (stage.equals("Pandorum")) ) {
        		if (SGI.openingOptions) {
        			SGI.openingOptions = false;
				}
        		else{
        			SGI.gameEngine.showmeMoney();
        		}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    
	public String getS(int id){
		// Depends on res being cached in onCreate, so it must not be called before that.
		return res.getString(id);
	}
	    
	// Facebook metodos
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper must see every lifecycle event of the activity to keep its pending share call
        // consistent.
        uiHelper.onSaveInstanceState(outState);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        uiHelper.onDestroy();
        // unre tolerates a receiver already removed by a back-press path, so calling it again here
        // is harmless.
        unre();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	try {
    		// The helper matches the result to the dialog tracked in shareFace and reports through
    		// this callback, which only logs.
    		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
                @Override
                public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                    Log.e("Activity", String.format("Error: %s", error.toString()));
                }

                @Override
                public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                    Log.i("Activity", "Success!");
                }
            });
		} catch (Exception e) {
		}
    }
    
    // Facebook metodos
    
    class PostName extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
 
              try {
                  // Connects to SGI.getIP() on port 6002, writes four fixed lines with auto-flush
                  // on and closes the socket; errors are only printed and the result is always
                  // null.
                  Socket socket = new Socket(SGI.getIP(), 6002);
                      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                      out.println("Se enviaran dos paquetes");
                      out.flush();
                      out.println("Este es el primero");
                      out.flush();
                      out.println("Y este es el segundo");
                      out.flush();
                      out.println("Terminar");
                      out.flush();
                      socket.close();
              } 
              catch (UnknownHostException e) {e.printStackTrace();} 
              catch (IOException e) {e.printStackTrace();}

              return null;
        }
  }
    
	@Override
    public void finish(){
        // Only Pandorum captures achievements before finishing; onREALYBackPressed calls
        // super.finish directly and so bypasses this capture.
        if (stage.equals("Pandorum")) {
        	try {
				if (SGI.gameEngine!=null && SGI.gameEngine.achie!=null) {
					SGI.gameEngine.achie.capture();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
        
  		super.finish();
  	}
  	
    private void unre(){
    	// unregisterReceiver throws when the receiver is not registered; the catch lets unre run
    	// on several exit paths and again in onDestroy.
    	try {
    		unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
    }
  	
	public void onBackPressed(){
		if (stage.equals("settings")) {
  			if (SGI.opciones!=null) {
  				SGI.opciones.forceTheBackground();
  			}
  			unre();
  			this.finish();
		}
  		else if (stage.equals("stats")) {
  			unre();
  			this.finish();
  		}
  		else if (stage.equals("Pandorum")) {
  			// With an engine, back moves between modes instead of leaving: the level screen exits,
  			// pause resumes, arcade returns to the level screen with the position reset to (0,
  			// 300), and any other mode pauses. From play, a first back pauses and a second
  			// resumes.
  			if (SGI.gameEngine!=null) {
  				// IN GAME!
  				if (SGI.gameEngine.mode==GameEngine.DIBUJONIVELES) {
  		  			onREALYBackPressed();
  				}
  				else if (SGI.gameEngine.mode==GameEngine.PAUSA) {
  		  			SGI.gameEngine.undoPausa();
  				}
  				else if (SGI.gameEngine.mode==GameEngine.ARCADE) {
  		  			SGI.gameEngine.ult_x=0;
  		  			SGI.gameEngine.ult_y=300;
  		  			SGI.gameEngine.mode=GameEngine.DIBUJONIVELES;
  				}
				else{
	  				SGI.gameEngine.setPausa();
  				}
			}
  			else{
  	  			onREALYBackPressed();
  			}
  		}
  		else{
  			onREALYBackPressed();
  		}
	}
	
	public void onREALYBackPressed(){
		if (SGI.gameEngine!=null) {
	  		// Each thread is stopped in its own try, so one failing or absent thread does not stop
	  		// the others from being ended.
	  		try {
	  			SGI.getConeccion().terminar();
	  			Log.d("Chin","Thread terminado");
	  		} catch (Exception e) {
	  			Log.d("Chin","Error a Thread Host terminado "+e.toString());
	  			e.printStackTrace();
	  		}
	  		try {
	  			SGI.getCliente().terminar();
	  			Log.d("Chin","Thread terminado");
	  		} catch (Exception e) {
	  			Log.d("Chin","Error a Thread Cliente terminado "+e.toString());
	  		}
	  		try {
	  			SGI.getCPU().parar();
	  			Log.d("CPU","Thread terminado");
	  		} catch (Exception e) {
	  			Log.d("Chin","Error a Thread Cliente terminado "+e.toString());
	  		}
  			// From the level screen the activity closes without calling SGI.reiniciar.
  			if (SGI.gameEngine.mode==GameEngine.DIBUJONIVELES) {
  	  			unre();
  				super.finish();
  		  		Log.d("Chin","MODE EN GAMEENGINE ES DIBUJONIVELES");
			}
  			else{
  				try {
  					if (SGI.mainActivity.lugar==MainActivity.CONECTAR || SGI.mainActivity.lugar==MainActivity.LAN) {
  						Log.d("Chin","MODE EN MAIN ES "+SGI.mainActivity.lugar);
  						unre();
  						super.finish();
					}
				} catch (Exception e) {
				}	
  				
  				// SGI.reiniciar runs for every stage except LAN and HOST.
  				if ( !(stage.equals("LAN")) && !(stage.equals("HOST")) )
  				SGI.reiniciar();
  				
  				unre();
  	  			super.finish();
  			}
  		}
  		else{
  			
  			// Without an engine there is nothing to stop, so the activity only unregisters and
  			// closes.
  			unre();
  			super.finish();
  		}
	}
}
