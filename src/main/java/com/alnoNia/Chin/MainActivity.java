/*
 * Runs the game's menu screen, swapping layouts inside one activity and recording which one is
 * showing in lugar so that onBackPressed can step back a level. Each game mode is opened by
 * starting GameActivity with a "stage" extra. onCreate registers the activity, the Wi-Fi IP and
 * the nickname with SGI, loads an interstitial ad and starts background work: a version report, a
 * database sync through Sincronizar, a news fetch, and a retry of ids stored under "sendfail".
 * Flags live as strings in the "key_niveles" preferences, mostly "true"/"false", and several
 * handlers read and write them.
 */
package com.alnoNia.Chin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Address typed on the connect screen; PostName also connects to this host.
	 */
	private String ipCliente;
	/**
	 * Written by JsonReadTask on a background thread and read by ListDrwaer on the UI thread;
	 * stays null when the request fails.
	 */
	private String jsonResult;
	private String nickname;
	private ListView listView;
	private ImageView comenzar;
	private SharedPreferences sharedPref = null;
	/**
	 * onClickIcarium opens the Icarium stage only while this is true.
	 */
	private boolean habIcarium = false;
	/**
	 * MAIN and NIVELES (0, 1) share one numbering with LAN and CONECTAR (2, 3) so onBackPressed
	 * can switch on all four; the values must stay distinct.
	 */
	private final int MAIN = 0;
	private final int NIVELES = 1;
	public int lugar = 0;
	private boolean giro = false;//Para que salte las animaciones
	/**
	 * Released in both onPause and onDestroy whenever it is non-null.
	 */
	public MediaPlayer mainbucle;
	public Context context;
	public Activity act;
	
	public static final int LAN = 2;
	public static final int CONECTAR = 3;
	
	public static String PACKAGE_NAME;
	
	/**
	 * Steps back one screen level: from MAIN the default back behaviour closes the activity; LAN
	 * returns to the main layout, NIVELES to the main layout, CONECTAR to the LAN layout.
	 * setContentView inflates new views, so comenzar has to be looked up again before it is
	 * animated.
	 */
	public void onBackPressed()
	{
		switch(lugar)
		{
		
		case MAIN:
			super.onBackPressed();
		break;
		
		case LAN:
			lugar= MAIN;
			setContentView(R.layout.activity_main);
			// The listener runs onAnimationEnd, but once giro is true that method starts nothing
			// further.
			Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.rotate);
		    slideUpIn.setAnimationListener(this);
		    comenzar = (ImageView)findViewById(R.id.btnComenzarMain);
		    comenzar.startAnimation(slideUpIn);
		break;
		
		case NIVELES:
			setContentView(R.layout.activity_main);
			lugar = MAIN;
		break;
		
		case CONECTAR:
			lugar = LAN;
			setContentView(R.layout.lan);
		break;
		}
	}

	protected void onResume() {
		super.onResume();
		Log.d("Bruno", "RESUME---------------");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		
		// Stored statically so other classes can read the package name without a Context.
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		setContentView(R.layout.activity_main);
		lugar = MAIN;
		// The Wi-Fi address becomes the default target IP; onClickConectarIp later replaces it
		// with whatever the user types.
		SGI.setIP(getIpAddr());
		SGI.myIp = getIpAddr();
				
		//Comenzar animaciones
		giro = false;
		sharedPref = getApplicationContext().getSharedPreferences(
		        "key_niveles", Context.MODE_PRIVATE);
		
		  // An ad that fails to set up is only printed, and the menu carries on without it.
		  try {
		    	SGI.interstitial = new InterstitialAd(this);
			    SGI.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			    AdRequest adRequest = new AdRequest.Builder().build();
			    SGI.interstitial.loadAd(adRequest);
			}
			catch(Exception e) {
				e.printStackTrace();
			}


		SGI.setMainActivity(this);
		// A player who has never saved a nickname is registered as "none".
		nickname = sharedPref.getString("nickname", "none");
		SGI.setNickname(nickname);


	    // Only this slide-in has the activity as listener; when it ends, onAnimationEnd starts the
	    // rotate on the how-to button.
	    Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
	    slideUpIn.setAnimationListener(this);
	    comenzar = (ImageView)findViewById(R.id.btnComenzarMain);
	    
	    comenzar.startAnimation(slideUpIn) ;
	    
	    // The second animation gets no listener, so its end triggers nothing.
	    slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_inhow);
	    
	    ImageView tv = (ImageView)findViewById(R.id.btn_ComoJugarMain);
	    tv.startAnimation(slideUpIn) ;
	    
	    context = getApplicationContext();
	    String database = sharedPref.getString("dbcreated", "false");
	    String purgue = sharedPref.getString("purgue", "false");
	    String noticias = sharedPref.getString("noticias", "false");
	    String versionsended = sharedPref.getString("versionsended", "0");
	    
	    // Reports the version whenever the stored value differs from the app_versioncode resource;
	    // the default "0" makes a first launch report.
	    if(!versionsended.equals(getString(R.string.app_versioncode)))
	    {
	    	SendVersion sv = new SendVersion(SGI.getEmail(getApplicationContext()), this, SGI.getDeviceName(getApplicationContext()), SGI.getIMEI(this), sharedPref);
	    	sv.execute(new String[] {""});
	    }
	    
	    // Sincronizar receives the dbcreated flag: "false" downloads the database, "true" uploads
	    // it. With dbcreated "true" and purgue "true", neither branch runs and no sync starts.
	    if(database.equals("false"))
	    {
	    	 	Sincronizar s = new Sincronizar();
	    	    s.setMain(this);
	    	    s.execute(new String[] {database});
	    }
	    
	    else if(purgue.equals("false") && database.equals("true"))
	    {
	    	 	Sincronizar s = new Sincronizar();
	    	    s.setMain(this);
	    	    s.execute(new String[] {database});
	    }
	    
	    
	    if(noticias.equals("false"))
	    {
	    	new DatabaseHandler(context).makeNoticias();
	    }

	    act = this;
	    
	    // act is assigned just before this thread starts, so getNoticias receives this activity.
	    new Thread(new Runnable() {
	        public void run() {
	        	new DatabaseHandler(context).getNoticias(act);
	        }
	        
	    }).start();
	    
	    // Retry the syncs that failed last time
	    new Thread(new Runnable() {
	        public void run() {
		// "sendfail" holds ids joined by ", ", with "0" meaning none; "4, 9" syncs id 4, then id
		// 9. The key is reset and committed before the loop. An entry that is not an integer
		// throws NumberFormatException and ends the thread before the ids after it.
		String viejo = sharedPref.getString("sendfail", "0");
		if(!viejo.equals("0")) {
		      	 SharedPreferences.Editor editor = sharedPref.edit();
				 editor.putString("sendfail", "0");
				 editor.commit();
				 String[] vectorcito = viejo.split(", ");
				 DatabaseHandler datab = new DatabaseHandler(context);
				 for(String idS: vectorcito) {
					 datab.sincronize(SGI.mainActivity, Integer.parseInt(idS));
	        	 }
		}
	        }
	        
	    }).start();

	}
	

	/**
	 * An empty message shows no dialog; a null message throws on equals.
	 */
	public void showNoticias(String msj)
	{
		Log.d("Bruno", "MENSAJE ES"+msj);
		if(!msj.equals("")) {
        	new AlertDialog.Builder(this)
        	.setTitle("")
            .setMessage(msj)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                { 
                    // No hacer nada, el descarte es suficiente
                }
            })
            .show();
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	public void onClickLan(View v) {
		setContentView(R.layout.lan);
		lugar = LAN;
	}
	@SuppressLint("DefaultLocale")
	public String getIpAddr() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		Log.d("Bruno", "ip local es "+ip);
		return String.format(
		"%d.%d.%d.%d",
		(ip & 0xff),
		(ip >> 8 & 0xff),
		(ip >> 16 & 0xff),
		(ip >> 24 & 0xff));
	
		}
	/**
	 * The typed text goes to SGI unchecked before GameActivity opens in LAN mode.
	 */
	public void onClickConectarIp(View v) {
		
		TextView campo = (TextView)findViewById(R.id.tbIp);
		ipCliente = campo.getText().toString();
		SGI.setIP(ipCliente);
		
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("stage", "LAN");
		startActivity(i);
	}

	/**
	 * The field comes from the newly inflated conectar layout and is filled with SGI's current IP
	 * unless its text is the literal "null".
	 */
	public void onClickConectarse(View v) {
		setContentView(R.layout.conectar);
		lugar = CONECTAR;
		
		TextView campo = (TextView)findViewById(R.id.tbIp);
		if(!campo.getText().toString().equals("null"))
		{
			campo.setText(SGI.getIP());
		}
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        if(mainbucle != null)
        {
        	mainbucle.release();
        }
        Log.d("Bruno", "destroy");
 
    }
	
	@Override
    public void onPause() {
        super.onPause();
        if(mainbucle != null)
        {
        	mainbucle.release();
        }
        Log.d("Bruno", "pause");
        
 
    }
	
	/**
	 * The task posts to the online-users endpoint; when it finishes, ListDrwaer replaces the whole
	 * screen with the returned list.
	 */
	public void accessWebService() {
		JsonReadTask task = new JsonReadTask();
		// passes values for the urls string array
		task.execute(new String[] { "http://api.example/lainfeccion/onlineusers.php"});
	}
	
	// build list for list view
		public void ListDrwaer() {
			List<Map<String, String>> employeeList = new ArrayList<Map<String, String>>();
			
			try {
				JSONObject jsonResponse = new JSONObject(jsonResult);
				JSONArray jsonMainNode = jsonResponse.optJSONArray("emp_info");

				for (int i = 0; i < jsonMainNode.length(); i++) {
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

					String name = jsonChildNode.optString("name");
					employeeList.add(createEmployee("employees", name));
				}

			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, employeeList,
					android.R.layout.simple_list_item_1,
					new String[] { "employees" }, new int[] { android.R.id.text1 });
			listView = new ListView(this);
			setContentView(listView);
			listView.setAdapter(simpleAdapter);

		}
		/**
		 * The first argument is the map key and the second its value, whatever the parameter names
		 * say.
		 */
		private HashMap<String, String> createEmployee(String name, String number) {
			HashMap<String, String> employeeNameNo = new HashMap<String, String>();
			employeeNameNo.put(name, number);

			return employeeNameNo;

		}
	/**
	 * Sets lugar to LAN after launching the host game, so back from the menu returns to the main
	 * layout.
	 */
	public void onClickHosting(View v) {
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("stage", "HOST");
		startActivity(i);
		lugar = LAN;
	}
	
	public void onClickHost(View v) {
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("stage", "HOST");
		startActivity(i);
	}

	public void onClickGame(View v) {
		setContentView(R.layout.activity_mainplay);
		lugar = NIVELES;
	}
	
	
	/**
	 * The stage extra is the previous "tuts" value: "false" on the first run, "Pandorum"
	 * afterwards. If dbcreated is "false", the flag is committed and the database built on the UI
	 * thread before GameActivity starts.
	 */
	public void onClickPandorum(View v) {
		Intent i = new Intent(this, GameActivity.class);
		
		sharedPref = getApplicationContext().getSharedPreferences(
		        "key_niveles", Context.MODE_PRIVATE);
		String status = sharedPref.getString("tuts", "false");
		String database = sharedPref.getString("dbcreated", "false");
		
		i.putExtra("stage", status);
		if(status.equals("false"))
		{
	      	 SharedPreferences.Editor editor = sharedPref.edit();
			 editor.putString("tuts", "Pandorum");
			 editor.commit();
			 
		}
		
		if(database.equals("false"))
		{
	      	 SharedPreferences.Editor editor = sharedPref.edit();
			 editor.putString("dbcreated", "true");
			 editor.commit();
			 new DatabaseHandler(getApplicationContext()).make();
			 Log.d("Bruno", "DATABASE CREATED");
		}
		
			
		startActivity(i);
	}
	
	
	/**
	 * Same logic as onClickPandorum, callable without a View.
	 */
	public void startGame(){
		Intent i = new Intent(this, GameActivity.class);
		
		sharedPref = getApplicationContext().getSharedPreferences(
		        "key_niveles", Context.MODE_PRIVATE);
		String status = sharedPref.getString("tuts", "false");
		String database = sharedPref.getString("dbcreated", "false");
		
		i.putExtra("stage", status);
		if(status.equals("false"))
		{
	      	 SharedPreferences.Editor editor = sharedPref.edit();
			 editor.putString("tuts", "Pandorum");
			 editor.commit();
			 
		}
		
		if(database.equals("false"))
		{
	      	 SharedPreferences.Editor editor = sharedPref.edit();
			 editor.putString("dbcreated", "true");
			 editor.commit();
			 new DatabaseHandler(getApplicationContext()).make();
			 Log.d("Bruno", "DATABASE CREATED");
		}
		
			
		startActivity(i);
	}

	
	public void onClickIcarium(View v) {
		if(habIcarium)
		{ 		   Intent i = new Intent(this, GameActivity.class);
		   			i.putExtra("stage", "Icarium");
		   			startActivity(i);
		}
	}
	
	public void onClickApollo(View v) {
		Intent i = new Intent(this, GameActivity.class);
		 i.putExtra("stage", "Apollo");
		     startActivity(i);
		
	}
	public void makeToast(String msg) {
		Toast.makeText(getApplicationContext(), msg ,Toast.LENGTH_LONG).show();
	}


	/**
	 * Relies on sharedPref having been set in onCreate; it builds the database first if needed,
	 * then opens the settings stage.
	 */
	public void onClickHowto(View v) {
		
		
		String database = sharedPref.getString("dbcreated", "false");
		
		
		if(database.equals("false"))
		{
	      	 SharedPreferences.Editor editor = sharedPref.edit();
			 editor.putString("dbcreated", "true");
			 editor.commit();
			 new DatabaseHandler(getApplicationContext()).make();
			 Log.d("Bruno", "DATABASE CREATED");
		}
		
		
		Intent i = new Intent(this, GameActivity.class);
		i.putExtra("stage", "settings");
		startActivity(i);
	}
	
	public void onAnimationStart(Animation animation){
		
	}
	public void onAnimationRepeat(final Animation animation){

	}
	
	/**
	 * The first listened animation end (the slide-in) starts the rotate on the how-to button and
	 * sets giro. That rotate also has this listener, but giro now stops another chain. comenzar is
	 * reassigned to the how-to button, and exceptions are dropped.
	 */
	public void onAnimationEnd(final Animation animation) 
	{
		if(!giro && comenzar != null)
		{
			try {
			Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.rotate);
		    slideUpIn.setAnimationListener(this);
		    comenzar = (ImageView)findViewById(R.id.btn_ComoJugarMain);
		    comenzar.startAnimation(slideUpIn) ;
		    giro = true;
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Always returns null; the body reaches onPostExecute only through the jsonResult field.
	 */
	private class JsonReadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			try {
				HttpResponse response = httpclient.execute(httppost);
				jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Lines are appended without separators, so the JSON text loses its line breaks.
		 */
		private StringBuilder inputStreamToString(InputStream is) {
			String rLine = "";
			StringBuilder answer = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			try {
				while ((rLine = rd.readLine()) != null) {
					answer.append(rLine);
				}
			} catch (final IOException e) {
				// Read off the UI thread, so the toast is posted to it.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Error..." + e.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return answer;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed request leaves jsonResult null and nothing to list.
			if (jsonResult != null)
				ListDrwaer();
		}
	}// end async task
	
	
	/**
	 * Parses params[0] as JSON, writes "name" back unchanged, copies "unicid" into "numunic", then
	 * builds a POST whose UTF-8 body and "json" header both carry the result. A missing key throws
	 * JSONException, which is logged.
	 */
	class PostData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) { 
		     try {
		    	Log.d("Bruno", params[0].toString());
		    	JSONObject json = new JSONObject(params[0].toString());
		    	Log.d("Bruno", json.getString("name"));
		    	json.getString("name");
		    	json.put("name", json.getString("name"));
		    	json.put("numunic", json.getString("unicid"));
		    	
		    	
		        // The 9000 ms connect and read timeouts are set on this params object.
		        HttpParams httpParams = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpParams, 9000);
		        HttpConnectionParams.setSoTimeout(httpParams, 9000);
		        String url = "http://api.example/lainfeccion/webservice2.php";
		        HttpPost request = new HttpPost(url);
		        request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
		        request.setHeader("json", json.toString());
		     }
		     catch (Exception t) {
		           Log.d("Bruno", "Error!!: "+t.toString());
		           t.printStackTrace();
		        }
			return null;
		  }
		}
	
	/**
	 * Connects to ipCliente on port 6002 and writes four lines; the last, "Terminar", is the
	 * marker Host reads as the end of a connection.
	 */
	class PostName extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) { 
		     try {
		    	 int port = 6002;
		    	 Socket socket = new Socket(ipCliente, port);
					PrintWriter out = new PrintWriter(
							socket.getOutputStream(), true
							);
					out.println("Se enviaran dos paquetes");
					out.flush();
					
					out.println("Este es el primero");
					out.flush();
					out.println("Y este es el segundo");
					out.flush();
					out.println("Terminar");
					out.flush();
					socket.close();
		     }catch (UnknownHostException e) {
					e.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			return null;
		  }
		}
	
	
	/**
	 * Listens on port 6002 and, for each client, toasts every line until "Terminar" or end of
	 * stream, then closes it and waits for the next. The loop leaves only through an exception,
	 * for example when the port is already bound.
	 */
	class Host extends AsyncTask<String, Void, String> {
		private MainActivity main;
		
		public void setMain(MainActivity m)
		{
			main = m;
		}
		
		/**
		 * doInBackground runs off the UI thread, so the toast is posted through main, which
		 * setMain must set before execute.
		 */
		private void toast(final String mensaje) {
			main.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(main.getBaseContext(),mensaje, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		@Override
		protected String doInBackground(String... params) { 
		     try {
		    	 ServerSocket server = new ServerSocket(6002);
		    	 BufferedReader in;
		    	 
		    	 toast("Iniciado");
		    	 
		    	 while(true) {
		    	 Socket client = server.accept();
		    	 in = new BufferedReader(
		             new InputStreamReader(client.getInputStream())
		               );

		    	 String recibido = in.readLine();
		    	 
		    	 while(recibido != null && !recibido.equals("Terminar")) {
		    		 toast(recibido);
		    		 recibido = in.readLine();
		    		 if(recibido == null) {
		    			 break;
		    		 }
		    	 }
		    	 client.close();
		    	 
		     }
		     
		     }catch (Exception e) {
		    	 Log.d("Bruno", "Problemas con hosting:"+e.toString()+" "+e.getStackTrace());
				}
			return null;
		  }
		}
	
	
	/**
	 * Same steps as PostData, aimed at the offline endpoint.
	 */
	class PostOffline extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) { 
		     try {
		    	Log.d("Bruno", params[0].toString());
		    	JSONObject json = new JSONObject(params[0].toString());
		    	Log.d("Bruno", json.getString("name"));
		    	json.getString("name");
		    	json.put("name", json.getString("name"));
		    	json.put("numunic", json.getString("unicid"));
		    	
		    	
		        HttpParams httpParams = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpParams, 9000);
		        HttpConnectionParams.setSoTimeout(httpParams, 9000);
		        String url = "http://api.example/lainfeccion/offline.php";
		        HttpPost request = new HttpPost(url);
		        request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
		        request.setHeader("json", json.toString());
		     }
		     catch (Exception t) {
		           Log.d("Bruno", "Error!!: "+t.toString());
		           t.printStackTrace();
		        }
			return null;
		  }
		}
	
	/**
	 * Uses the outer context field set in onCreate; setMain must be called before execute, because
	 * DatabaseHandler receives main.
	 */
	private class Sincronizar extends AsyncTask<String, String, String>
     {
     MainActivity main;
     
     public void setMain(MainActivity m)
     {
     	main = m;
     }

       @Override
       protected void onPreExecute()
       {
            super.onPreExecute();
       }

      // Uploads when the database already exists, otherwise downloads it
      @Override
      protected String doInBackground(String... args)
      {
    	  
    	  // args[0] is the dbcreated flag that onCreate passes in.
    	  if(args[0].equals("true")) {
    		
    		  
    		   new DatabaseHandler(context).sincronize(main);
    		  
    	  }
    	  else {
    		  new DatabaseHandler(context).syncDown(main);
    	  }
    	  
    	  
            
           return null;
      }
      
      protected void onPostExecute(final String file_url)
      {

      }
  }
}
