/*
 * Uploads one level's statistics to the server and keeps a list of level ids whose upload threw an
 * exception. All the work happens inside the constructor, on the calling thread. It posts the
 * player's email and IMEI, a fixed game name and eight counters from the data map, then logs
 * whether the reply contained "enviado". When the request throws, the level id is added to the
 * "sendfail" preference so it can be retried; a reply without "enviado" is only logged.
 */
package com.alnoNia.Chin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendLevel{
    private Resources resources;
    private Context context;
    
    public String getS(int st) {
        return resources.getString(st);
    }
    
    public SendLevel(final HashMap<String, String> data, Activity act) {
        this.resources = act.getResources();
        this.context = act.getApplicationContext();
        // A null map skips the upload entirely; only the resources and the application context are
        // stored.
        if(data != null) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://chin-server.example/GCMDemo/dm/uploadlevel.php");
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("email", SGI.getEmail(context)));
                nameValuePairs.add(new BasicNameValuePair("imei", SGI.getIMEI(act)));
                nameValuePairs.add(new BasicNameValuePair("id", data.get("id")));
                nameValuePairs.add(new BasicNameValuePair("game", "chin"));
                nameValuePairs.add(new BasicNameValuePair("opened", data.get("opened")));
                nameValuePairs.add(new BasicNameValuePair("combos", data.get("combos")));
                nameValuePairs.add(new BasicNameValuePair("bigcombos", data.get("bigcombos")));
                nameValuePairs.add(new BasicNameValuePair("mygrism", data.get("mygrism")));
                nameValuePairs.add(new BasicNameValuePair("hisgrism", data.get("hisgrism")));
                nameValuePairs.add(new BasicNameValuePair("hiscards", data.get("hiscards")));
                nameValuePairs.add(new BasicNameValuePair("winned", data.get("winned")));
                nameValuePairs.add(new BasicNameValuePair("losed", data.get("losed")));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                String respuesta = null;
                
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity httpEntity = response.getEntity();
                //if need, get returned text str:
                respuesta = EntityUtils.toString(httpEntity);
                // Only the presence of "enviado" decides which message is logged. In either case
                // the id is not added to the retry list.
                if(!respuesta.equals("") && respuesta.indexOf("enviado") != -1) {
                    Log.d("ChinLog", respuesta+"level "+data.get("id") + " Enviado");
                }else {
                    Log.d("ChinLog", respuesta+"level "+data.get("id") + " NO Enviado");
                }
            }catch(Exception e) {
                // Remember the level id so it can be sent again later
                SharedPreferences sharedPref = context.getSharedPreferences("key_niveles",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // "0" marks an empty list; otherwise the value holds ids joined by ", ", for
                // example "3, 7, 12".
                final String viejo = sharedPref.getString("sendfail", "0");
                String newValue = "";
                
                // Traced: a stored "0" with id "5" gives "5"; id "7" then gives "5, 7"; id "7"
                // again leaves "5, 7", because the split search finds it.
                if(viejo.equals("0")) {
                    newValue = data.get("id");
                }else {
                    // A single stored id has no separator, so it is compared directly instead of
                    // being split.
                    if(viejo.indexOf(", ") != -1) {
                        String []vectorcito = viejo.split(", ");
                        boolean existia = false;
                        for(String idS : vectorcito) {
                            if(idS.equals(data.get("id"))) {
                                existia = true;
                                break;
                            }
                        }
                        if(!existia) {
                            newValue = viejo+", "+data.get("id");
                        }else newValue = viejo;
                    }else {
                        if(!viejo.equals(data.get("id"))) {
                            newValue = viejo+", "+data.get("id");
                        }else newValue = viejo;
                    }
                }
                editor.putString("sendfail",newValue);
                // commit writes synchronously, so the updated list is saved before the constructor
                // returns.
                editor.commit();
                Log.d("ChinLog", "sendfail seteandose a "+newValue);
            }
        }
    }
}
