/*
 * Sends an email and IMEI pair to a remote delete endpoint in the background and reports the
 * outcome with toasts. doInBackground runs the blocking POST off the UI thread and hands each
 * reply message back to the activity with runOnUiThread, while network failures go through
 * SGI.makeToast. The activity must stay usable until the task finishes.
 */
package com.alnoNia.Chin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Delete extends AsyncTask<String,String,String>{
private Activity main;
String email="";
String imei="";
public Delete(String email,Activity main,String imei){
	this.main=main;
	this.email=email;
	this.imei=imei;
}
/**
 * Reads a string resource through the activity, so it works from the worker thread and from the UI
 * runnables.
 */
public String getS(int id){
	return main.getResources().getString(id);
	
}
@SuppressLint("SimpleDateFormat")
@Override
protected String doInBackground(String... dat) {
	
	HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost("http://levels.example/GCMDemo/dm/deletelevels.php");
    try {
    	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
    	nameValuePairs.add(new BasicNameValuePair("email",email));
    	nameValuePairs.add(new BasicNameValuePair("imei",imei));
    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

    	// Ejecutamos la llamada
    	HttpResponse response = httpclient.execute(httppost);
 
    	//Posteriormente obtenemos los datos el servidor 
    	HttpEntity entity = response.getEntity();
    	String respuesta = EntityUtils.toString(entity);// Nuestro String con la respuesta del servidor
    	// Only a reply that contains the substring "enviado" counts as success; any other body
    	// shows the error toast.
    	if(!respuesta.equals("")&&respuesta.indexOf("enviado")!=-1){
    		main.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				Toast.makeText(main.getApplicationContext(),getS(R.string.exitoest), Toast.LENGTH_SHORT).show();
    				
    			}
    		});
    	}
    	else{
    		main.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				Toast.makeText(main.getApplicationContext(), getS(R.string.errorest), Toast.LENGTH_SHORT).show();
    				
    			}
    		});
    	}
	} catch (ClientProtocolException e) {
		// A refused connection is recognised only by the word "refused" in the exception text and
		// gets the no-server message; other failures get the generic error.
		if(e.toString().indexOf("refused")!=-1){
			SGI.makeToast(getS(R.string.noserver));
		}
		else{
			SGI.makeToast(getS(R.string.errorest2));
		}
	} catch (IOException e) {
		if(e.toString().indexOf("refused")!=-1){
			SGI.makeToast(getS(R.string.noserver));
		}
		else{
			SGI.makeToast(getS(R.string.errorest2));
		}
	}
    // Runs after success and after caught failures, releasing the client's connections; the task
    // result is null.
    httpclient.getConnectionManager().shutdown();
    return null;
}
}
