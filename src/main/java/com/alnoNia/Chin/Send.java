/*
 * Sends a user report (title, comment, email, device name and IMEI) as a form POST on a background
 * AsyncTask thread and reacts to the server's plain-text reply. The constructor captures the
 * values and two activities: main supplies resources and the UI thread for toasts, and end is
 * finished once the server confirms. Any reply containing "enviado" counts as success; any other
 * reply, or a network failure, only produces an error toast.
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

public class Send extends AsyncTask<String, String, String> {
    String titulo           = "";
    String comentario       = "";
    String email            = "";
    String acerca           = "";
    String imei            = "";
    private Activity main;
    Activity end;
    public Send(String t, String c, String em, Activity main, String deviceName, String imei, Activity informActivity) {
        this.main = main;
        titulo = t;
        acerca = deviceName;
        comentario = c;
        email = em;
        this.imei = imei;
        end = informActivity;
    }

    /**
     * Resolves a string resource id through main's resources; both the toast runnables and the
     * catch blocks use it.
     */
    public String getS(int st) {
        return main.getResources().getString(st);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected String doInBackground(final String... params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://chin-server.example/GCMDemo/dm/informe.php");
        try {
            // The capacity of 4 is only an initial size; the list grows to hold the five pairs.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("acerca",   acerca));
            nameValuePairs.add(new BasicNameValuePair("titulo",   titulo));
            nameValuePairs.add(new BasicNameValuePair("comentario",  comentario));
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
            // The success test is a substring match, so a reply such as "ok enviado" counts, while
            // an empty body or any text without that word takes the error path.
            if(!respuesta.equals("") && respuesta.indexOf("enviado") != -1) {
                // Toasts must be shown on the UI thread, so both branches post them through main
                // instead of calling Toast directly here.
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(main.getApplicationContext(), getS(R.string.exitoinforme),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                end.finish();
            } else {
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(main.getApplicationContext(), getS(R.string.errorinforme),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (ClientProtocolException e) {
            // A refused connection is told apart from other failures only by finding "refused" in
            // the exception text. The IOException branch below applies the same rule and also
            // receives encoding errors from UrlEncodedFormEntity.
            if(e.toString().indexOf("refused") != -1)
                SGI.makeToast(getS(R.string.noserver));
            else
                SGI.makeToast(getS(R.string.errormsj));
        } catch (IOException e) {
            if(e.toString().indexOf("refused") != -1)
                SGI.makeToast(getS(R.string.noserver));
            else
                SGI.makeToast(getS(R.string.errormsj));
        }
        // The result is always null; callers learn the outcome only from the toasts and from end
        // being finished.
        return null;
    }
}
