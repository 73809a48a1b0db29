package com.alnoNia.Chin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

public class InformControl {

    //constantes de evento para la cola de eventos
    public final static int EVENT_NONE = 0;
    public final static int EVENT_LEFT = 1;
    public final static int EVENT_RIGHT = 2;
    public final static int EVENT_THRUST = 3;
    public final static int EVENT_FIRE = 4;
    public final static int EVENT_DOWN = 5;
    
    //se almacena como estaba en el ultimo evento MotionEvent enviado por onTouch
    public int ult_y=0;
    public int ult_x=0;
    
    //evento pendiente por procesar
    public int pendingEvent=EVENT_NONE;
    
    public EditText comentario;
    public EditText titulo;
    
    public float screenHeight;
    public float screenWidth;
    
	private Paint textPaint;
	private Paint stkPaint;
	
	public Context context;
	public Resources resources;
	
	public boolean seted=false;
	public boolean bloked=false;
    
    
    public InformControl(Context context,Resources resources)
    {
    	

    	this.context=context;
    	this.resources=resources;

    }
        
    //si se debe bloquear la pantalla por un tiempofijo
    private void block()
    {
    	Thread blockThread=new BlockThread(this);
    	blockThread.start();//arranco el blocador
    	
    }
    
    //si se establecieron las dimensiones de la interfaz, esto es para cuando se cree por primera vez, 
    //el surface no esta seteado y necesitamos conocer sus tamaño
    public void setSurfaceDimensions(int xpixels, int ypixels){
    	screenHeight=ypixels;
    	screenWidth=xpixels;
    	SGI.width=xpixels;
    	SGI.height=ypixels;
    	
    	textPaint=SGI.textPaint;
		stkPaint=SGI.stkPaint;
		seted=true;
		
		// Needs SGI.informActivity, set in InformActivity.onCreate, before this runs.
		comentario=SGI.informActivity.comentario;
		titulo=SGI.informActivity.titulo;
		
		titulo.setWidth(xpixels);
		comentario.setWidth(xpixels);

	    //Posiciono las views con margenes relativos a la pantalla
	    FrameLayout.LayoutParams layoutp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    // The title params are copied from layoutp before margins are set, so the two views get
	    // independent margins.
	    FrameLayout.LayoutParams layoutptitulo = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutp);
	    
	    // Top margins scale with the width. With width 480, the side margins are 48, the comment
	    // top is 192 and the title top is 96.
	    layoutp.setMargins((int)(screenWidth*0.1), (int)(screenWidth*0.4),(int)(screenWidth*0.1),0);
	    comentario.setLayoutParams(layoutp);
	    
	    layoutptitulo.setMargins((int)(screenWidth*0.1), (int)(screenWidth*0.2),(int)(screenWidth*0.1),0);
	    titulo.setLayoutParams(layoutptitulo);

    }
    
    //actualiza el control y realiza las acciones
    //de un evento pendiente
    public void update(){
    	
    	// Acts only on a FIRE event inside the send band: 77% to 95% of the height and 30% to 70%
    	// of the width. On an 800x480 screen that is y 616 to 760 and x 144 to 336.
    	if (seted)
    		if (!bloked)
    			if (ult_y>screenHeight*0.77 && ult_y < screenHeight*0.95 && ult_x>screenWidth*0.3 && ult_x < screenWidth*0.7
    			 	&& pendingEvent == EVENT_FIRE){
    				Log.d("Dev","hola dev");
    				
    				// Moves the stored touch out of the band so the same touch cannot trigger
    				// again on the next update.
    				ult_y=(int)screenHeight;
    				ult_x=0;
    				
    				block();
    					
    		    	// Both fields must hold text; otherwise a missing-fields toast is shown
    		    	// instead.
    		    	if (!comentario.getText().toString().equals("") && !titulo.getText().toString().equals("")){
    		    		
    		    		SGI.informActivity.enviar(null);
    		    	}
    		    	else
    		    		SGI.informActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SGI.informActivity.getApplicationContext(), getS(R.string.faltancampos), Toast.LENGTH_SHORT).show();
							}
    		    		});
    			}
    }
    
    //redibuja el dibujo sobre la pantalla
    public void draw(Canvas canvas){

    	// Paints are only assigned in setSurfaceDimensions, so nothing is drawn before it runs.
    	if (seted){
    		
	    	if (SGI.fondo!=null)
	    		SGI.fondo.draw(canvas);
	    	
	    	print(getS(R.string.tituloLayoutInforme), screenWidth/2f, (float) (screenHeight*0.10),canvas);
	    	// Drawn at 90% of the height, inside the tap band checked in update.
	    	print(getS(R.string.enviarcoment), screenWidth/2f, (float) (screenHeight*0.90),canvas);
    	}
    }
    
    private void print(String texto,float x, float y,Canvas canvas){

    	// The stroke is drawn first so the fill lies over it, giving outlined text.
    	canvas.drawText(texto, x, y, stkPaint);
    	canvas.drawText(texto, x, y, textPaint);

    }
    
    public String getS(int id)
    {
    	return resources.getString(id);
    }
}
