/*
 * Reports the installed app name and version code, with device name, email and IMEI, to the server
 * on an AsyncTask background thread. When the reply contains "enviado", the version code is saved
 * under "versionsended" in the SharedPreferences passed to the constructor. The stored value
 * therefore records the last version the server accepted. Failures of any kind are only logged.
 */
package com.alnoNia.Chin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendVersion extends AsyncTask<String, String, String> {
    String titulo           = "";
    String comentario       = "";
    String email            = "";
    String acerca           = "";
    String imei            = "";
    private SharedPreferences sharedPref;
    private Activity main;
    public SendVersion(String em, Activity main, String deviceName, String imei, SharedPreferences sp) {
        this.sharedPref = sp;
        this.main = main;
        acerca = deviceName;
        email = em;
        this.imei = imei;
    }

    public String getS(int st) {
        return main.getResources().getString(st);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected String doInBackground(final String... params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://chin-server.example/GCMDemo/dm/informeversion.php");
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("acerca",   acerca));
            // App name and version code are read from string resources through main.
            nameValuePairs.add(new BasicNameValuePair("app",   getS(R.string.app_name)));
            nameValuePairs.add(new BasicNameValuePair("version",   getS(R.string.app_versioncode)));
            nameValuePairs.add(new BasicNameValuePair("email",  email));
            nameValuePairs.add(new BasicNameValuePair("imei",  imei));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            /*
             EJECUTAR LA INSTRUCCION DE ENVIO
             */
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity httpEntity = response.getEntity();
            //if need, get returned text str:
            String respuesta = EntityUtils.toString(httpEntity);
            if(!respuesta.equals("") && respuesta.indexOf("enviado") != -1) {
                SharedPreferences.Editor editor = sharedPref.edit();
                // The value is stored only on confirmation; a failed or rejected send leaves the
                // previous value in place.
                editor.putString("versionsended", getS(R.string.app_versioncode));
                editor.commit();
                Log.d("ChinLog", "Version enviada");
            } else {
                Log.d("ChinLog", "Error enviando version");
            }
        } catch (Exception e) {
            Log.d("ChinLog", "Error enviando version");
        }
        // Runs on both the success and the failure paths and releases the client's connections
        // before the task ends.
        httpclient.getConnectionManager().shutdown();
        return null;
    }
}
