/*
 * Report form: the layout holds two text fields and a GameSurface, which is put in "informe" mode.
 * The activity registers itself in SGI so the control code can read the fields and call enviar.
 * enviar either sends the title and comment, with the user's email, device name and IMEI, through
 * a Send task and clears the fields, or, when the title matches a fixed phrase and the comment
 * holds a marker, stores a level number in the "key_niveles" preferences and closes.
 */
package com.alnoNia.Chin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class InformActivity extends Activity
{
	
	public EditText titulo;
	public EditText comentario;

    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
		setContentView(R.layout.inform_layout);

		// Any failure here is swallowed, including a null surface, so the form still opens.
		try{

		GameSurface gameSurface = (GameSurface) findViewById(R.id.gamesurface);
		gameSurface.setStage("informe");
		}catch(Exception e){};
		
		titulo=(EditText)findViewById(R.id.tituloInformeView);
		comentario=(EditText)findViewById(R.id.comentarioInformeView);
		
		// This is set after both fields are assigned, so InformControl reads filled fields through
		// it.
		SGI.informActivity=this;

	} 
	
    public void enviar(View v) {

    	
		// The report is sent unless both checks hold: the right title with a comment of "hello" is
		// still sent.
		if (!titulo.getText().toString().equals("Altos Trucos Aca")|| comentario.getText().toString().indexOf("EsLaReposta")==-1)
		{
    		new Send(titulo.getText().toString(),comentario.getText().toString(),SGI.getEmail(getApplicationContext()),SGI.gameActivityOpciones,SGI.getDeviceName(getApplicationContext()),SGI.getIMEI(this),this).execute("");
	    	// The fields are cleared on the UI thread whichever thread called enviar, since
	    	// InformControl.update also calls it.
	    	runOnUiThread(new Runnable() {	
				@Override
				public void run() {
			    	titulo.setText("");
			    	comentario.setText("");
				}
	    	});
		}
		else
		{
			// The level is read right after the marker, wherever it stands: "EsLaReposta7" gives 7.
			// Text that is not an integer there leaves everything as it is.
			final int level;
			try {
				level = Integer.parseInt(comentario.getText().toString().substring(comentario.getText().toString().indexOf("EsLaReposta")+11)); //11 porque tiene "EsLaReposta" que son 11 caracteres
			} catch (NumberFormatException e) {
				return;
			}
			
	    	// The toast is posted through gameActivityOpciones and uses that activity's context.
	    	SGI.gameActivityOpciones.runOnUiThread(new Runnable() {	
				@Override
				public void run() {
			    	Toast.makeText(SGI.gameActivityOpciones.getApplicationContext(), "Truco activado Nivel "+level+" desbloqueado", Toast.LENGTH_SHORT).show();
				}
	    	});
		
			SharedPreferences settings = getApplicationContext().getSharedPreferences("key_niveles", Activity.MODE_PRIVATE);
		    		
		    		SharedPreferences.Editor editor = settings.edit();
		    		// The parsed value replaces "nivel" even when it is lower than the stored one.
		    		editor.putInt("nivel", level);
		    		
		    		editor.commit();

			// Only this path closes the form; after a send the form stays open with empty fields.
			finish();
		}
    }
   
}
