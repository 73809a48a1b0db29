/*
 * Builds and draws the paged level-selection grid and turns touches on it into page changes or
 * level choices. The constructor reads the highest level reached from shared preferences, builds a
 * list of card drawable names and calls recard for the page holding that level. recard fills the
 * cards list, which draw paints and update hit-tests. A page is a grid of four columns and up to
 * five rows, where the top-left and bottom-right slots can be arrows to the previous or next page.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

public class DibujoNiveles {
private Paint stkPaint;
private Paint textPaint;
private Context context;
private Resources res;
private float screenHeight;
private float screenWidth;
private GameEngine engine;
/**
 * Highest level reached, defaulting to 1; slots for higher levels become placeholder cards.
 */
private int nivelconseguido;
private ArrayList<String> cartas=new ArrayList<String>();
private ArrayList<Cards> cards;
/**
 * update only rebuilds a page while this is false.
 */
public boolean pauseBlock=false;
public DibujoNiveles(GameEngine engine){
    	this.context = engine.context;
    	this.res = context.getResources();
    	this.screenHeight=engine.screenHeight;
        this.screenWidth=engine.screenWidth;
    	this.engine=engine;
        this.textPaint=SGI.textPaint;
        this.stkPaint=SGI.stkPaint;
        SharedPreferences shared = context.getSharedPreferences("key_niveles", Context.MODE_PRIVATE);
        nivelconseguido=shared.getInt("nivel", 1);
        // Names follow "card_<numsnive entry>_<palo>", one for each palo and number; the same
        // sequence is appended twice, so index n and n + palos×nums give the same drawable.
        for(int i=0;i<GameEngine.palos.length;i++){
    		for(int subi=0;subi<GameEngine.nums.length;subi++){
    			cartas.add("card_"+engine.numsnive[subi]+"_"+GameEngine.palos[i]);
    			
    		}
    	}
    	for(int i=0;i<GameEngine.palos.length;i++){
    		for(int subi=0;subi<GameEngine.nums.length;subi++){
    			cartas.add("card_"+engine.numsnive[subi]+"_"+GameEngine.palos[i]);
    			
    		}
    	}
    	// Pages start at multiples of 18: level 1 to 18 opens page 0, level 19 to 36 opens page
    	// 18, and so on, and anything above 90 opens page 90. For example, level 40 opens page 36.
    	if(nivelconseguido<=18){
        	recard(0);
        }
        else{
        	if(nivelconseguido<=36){
        		recard(18);
        	}
        	else{
        		if(nivelconseguido<=54){
            		recard(36);
            	}
        		else{
        			if(nivelconseguido<=72){
                		recard(54);
                	}
        			else{
                		if(nivelconseguido<=90){
                    		recard(72);
                    	}
                		else{
                			recard(90);
                    	}
                	}
            	}
        	}
        }

}
/**
 * Draws the text twice at the same point, first with stkPaint and then with textPaint, so the
 * second pass lies on top; drawing errors are printed and ignored.
 */
private void print(Canvas canvas,double x,double y,String texto){
	try{
	canvas.drawText(texto,(float)x,(float)y,stkPaint);
	canvas.drawText(texto,(float)x,(float)y,textPaint);
	}
	catch(Exception e){
		e.printStackTrace();
	}
}
/**
 * Scales to 109/713 of the screen height, keeping the aspect ratio: on a 1426-pixel screen the
 * target is 218, so a 300×436 source gives ratio 2 and a 150×218 card.
 */
private Bitmap getCartaSized(String carta){
	Bitmap takebitmap = BitmapFactory.decodeResource(res, getID(carta));

	float ratio=(float)(takebitmap.getHeight())/((screenHeight*109)/713);
	int nuevoan = Math.round((float)(takebitmap.getWidth())/ratio);
	int nuevoal = Math.round((float)(takebitmap.getHeight())/ratio);
	return Bitmap.createScaledBitmap(takebitmap, nuevoan, nuevoal, true);
}
private Bitmap getArcade(){
	Bitmap takebitmap = BitmapFactory.decodeResource(res, R.drawable.arcade);
	float ratio=(float)(takebitmap.getHeight())/((screenHeight*83)/713);
	int nuevoan = Math.round((float)(takebitmap.getWidth())/ratio);
	int nuevoal = Math.round((float)(takebitmap.getHeight())/ratio);
	return Bitmap.createScaledBitmap(takebitmap, nuevoan, nuevoal, true);
}
/**
 * Rebuilds cards for the page that starts after level strats, adding four slots per row, so on a
 * full page index 0 is the top-left slot and index 19 is the bottom-right slot, as update expects.
 * A level card gets index conteo+1, and conteo advances after every slot except the arcade slot.
 */
private void recard(int strats){
    	new BlockThread(this).start();
    		cards=new ArrayList<Cards>();
    	int conteo=strats;
    	Bitmap takebitmap=getCartaSized(cartas.get(0));
    	int divisionAncho=(int)((float)(int)screenWidth/(float)(takebitmap.getWidth()*1.5));
    	// Rows sit at bajando × screenHeight/(divisionAlto+0.5), with the size of the first card
    	// setting every cell. On a 713 screen the card is 109 high and 713/122.08 gives 5, so rows
    	// are about 129.6 apart, from 129.6 down to 648.
    	int divisionAlto=(int)((float)(int)screenHeight/(float)(takebitmap.getHeight()*1.12));
    	Log.d("Franco", "Resultado division alto" + divisionAlto);
    	  Log.d("Franco", "Resultado division ancho" +divisionAncho);
    	  Log.d("Franco", "Resultado nivel final" +nivelconseguido);
    	// Trace for page 0: row 1 holds arcade, 1, 2 and 3; rows 2 to 4 hold 4 to 15; row 5 holds
    	// 16, 17, 18 and the forward card, index 20. Page 18 puts a back card first and shows
    	// levels 19 to 36.
    	for(int bajando=1;bajando<=5;bajando++){
    		if(strats==90&&bajando==5)return;
    		Cards bamc;
    		Cards ultimoial=null;
    		Log.d("Franco", "strats first " +strats+"bajando = ");
    		// Every page except the first gets a back card, turned 180 degrees, whose index update
    		// maps to the previous page.
    		if(bajando==1&&strats!=0){
    			// carta para volver a la pagina anterior
    			if(strats==18){
    				ultimoial=new Cards(0,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    				ultimoial.angle=180;
    			}
    			if(strats==36){
    				ultimoial=new Cards(20,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    				ultimoial.angle=180;
    			}
    			if(strats==54){
    				ultimoial=new Cards(40,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    				ultimoial.angle=180;
    			}
    			if(strats==72){
    				ultimoial=new Cards(60,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    				ultimoial.angle=180;
    			}
    			if(strats==90){
    				ultimoial=new Cards(70,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    				ultimoial.angle=180;
    			}
    			
    			bamc=ultimoial;
    		}
    		else{
    			// Only page 0 gets here with conteo 0, so its first slot is the arcade card with
    			// index -1; conteo stays at 0, so the next slot is level 1.
    			if(conteo==0){
            		bamc=new Cards(-1,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),getArcade(),"arcade");
            	}
    			else{
    				// A level above the reached level, or conteo past 103, leaves the slot null.
    				if(nivelconseguido<conteo+1||conteo>103){
    					bamc=null;
    				}
    				else{
    					bamc=new Cards(conteo+1,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),getCartaSized(cartas.get(conteo)),cartas.get(conteo));
    				}
    				conteo++;
    			}
    		}
    		
    		Cards bamc2;
    		if(nivelconseguido<conteo+1||conteo>103){
				bamc2=null;
			}
			else{
				bamc2=new Cards(conteo+1,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3,bajando*(float)(screenHeight/(divisionAlto+0.5)),getCartaSized(cartas.get(conteo)),cartas.get(conteo));
			}
    	
    		conteo++;    		
    		Cards bamc3; 
    		if(nivelconseguido<conteo+1||conteo>103){
				bamc3=null;
			}
			else{
				bamc3=new Cards(conteo+1,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3,bajando*(float)(screenHeight/(divisionAlto+0.5)),getCartaSized(cartas.get(conteo)),cartas.get(conteo));
			}
    		conteo++;    		
    		Cards ultimo=null;
    		// The last slot of row 5 is the forward card; update maps its index to the next page,
    		// and page 72 points to 100, which opens page 90.
    		if(bajando==5){
    			// carta para pasar a la pagina siguiente
    			if(strats==0){
    				ultimo=new Cards(20,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
    			}
    			else{
    				if(strats==18){
    				ultimo=new Cards(40,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
            		}
    				else{
            			if(strats==36){
                			ultimo=new Cards(60,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
                		}
            			else{
                			if(strats==54){
                    			ultimo=new Cards(80,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
                    		}
                			else{
                    			if(strats==72){
                        			ultimo=new Cards(100,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),true,screenHeight);
                        		}
                			}
                		}
            		}
    				
    			}
    			
       		}
    		else{
    			if(nivelconseguido<conteo+1||conteo>103){
    				ultimo=null;
    			}
    			else{
    				ultimo=new Cards(conteo+1,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),getCartaSized(cartas.get(conteo)),cartas.get(conteo));
    			}
    			conteo++;
    		}
    		if(bamc!=null){
    			cards.add(bamc);
    		}
    		else{
    			// A null slot becomes a placeholder card built from position and screen height
    			// only, which keeps four entries per row so that indexes 0 and 19 stay fixed.
    			cards.add(new Cards(conteo+1,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3-3-takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),screenHeight));
    		}
    		if(bamc2!=null){
    			cards.add(bamc2);
    		}
    		else{
    			cards.add(new Cards(conteo+1,res,(screenWidth/2)-(takebitmap.getWidth()/2)-3,bajando*(float)(screenHeight/(divisionAlto+0.5)),screenHeight));
    		}
    		if(bamc3!=null){
    			cards.add(bamc3);
    		}
    		else{
    			cards.add(new Cards(conteo+1,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3,bajando*(float)(screenHeight/(divisionAlto+0.5)),screenHeight));
    		}
    		if(ultimo!=null){
    			cards.add(ultimo);
    		}
    		else{
    			// Page 90 has no row 5, and a null last slot from row 4 on ends the build. Trace:
    			// conteo reaches 104 at the fourth slot of row 4, so the page stops after level
    			// 104 with 15 cards.
    			if(strats==90&&bajando>3)return;
        			cards.add(new Cards(conteo+1,res,(screenWidth/2)+(takebitmap.getWidth()/2)+3+3+takebitmap.getWidth(),bajando*(float)(screenHeight/(divisionAlto+0.5)),screenHeight));
        	
    		}
    		
    		
    	}
              
    }
/**
 * Touching card 0 or card 19 when its estado is 2 loads a page chosen by its index: 0 gives page
 * 0, 20 gives 18, 40 gives 36, 60 gives 54, 70 or 80 gives 72, and 100 gives 90. Any other touch
 * on those two slots passes the index to engine.setLevel, which is -1 for the arcade card. Other
 * touched cards go to setLevel only when their estado is not 2.
 */
public void update(int ult_x,int ult_y){
	for(int i=0;i<cards.size();i++){
		if(i==0){
			if(cards.get(0).contacto(ult_x,ult_y)){
				Log.d("Franco", "index" +cards.get(0).index);
	    		if(cards.get(0).index==0&&cards.get(0).estado==2){
		        	if(!pauseBlock)recard(0);
		        }
		        else{
		        	if(cards.get(0).index==20&&cards.get(0).estado==2){
		        		if(!pauseBlock)recard(18);
		        	}
		        	else{
		        		if(cards.get(0).index==30&&cards.get(0).estado==2){
			        		if(!pauseBlock)recard(36);
			        	}
			        	else{
			        		if(cards.get(0).index==40&&cards.get(0).estado==2){
			        			if(!pauseBlock)recard(36);
			        		}
			        		else{
			        			if(cards.get(0).index==60&&cards.get(0).estado==2){
				        			if(!pauseBlock)recard(54);
				        		}
				        		else{
				        			if(cards.get(0).index==70&&cards.get(0).estado==2){
				        				if(!pauseBlock)recard(72);
					        		} 
					        		else{
					        			engine.setLevel(cards.get(0).index);
						        	}
			        			}
			        		}
			        	}
		        	}
		        }
				
				}
		}
		else{
			if(i==19&&cards.size()>15){
				if(cards.get(19).contacto(ult_x,ult_y)){
					Log.d("Franco", "index" +cards.get(19).index);
	    		if(cards.get(19).index==20&&cards.get(19).estado==2){
		        	if(!pauseBlock)recard(18);
		        }
		        else{
		        	if(cards.get(19).index==40&&cards.get(19).estado==2){
		        		if(!pauseBlock)recard(36);
		        	}
		        	else{
		        		if(cards.get(19).index==60&&cards.get(19).estado==2){
			        		if(!pauseBlock)recard(54);
			        	}
			        	else{
			        		if(cards.get(19).index==80&&cards.get(19).estado==2){
			        			if(!pauseBlock)recard(72);
				        	} 
				        else{
				        	if(cards.get(19).index==100&&cards.get(19).estado==2){
		        				if(!pauseBlock)recard(90);
		        			} 
		        			else{
				        		engine.setLevel(cards.get(19).index);
		        			}
				        }
			        			
		        		}
		        	}
		        }
				
				}
			}
			else{
				if(cards.get(i).contacto(ult_x,ult_y)&&cards.get(i).estado!=2){
	    			engine.setLevel(cards.get(i).index);
	    			Log.d("Franco", "index detectado sub else" +cards.get(i).index +" En carta "+i);
	    		}
			}
		}
	}
}
public String getS(int id){
	return this.res.getString(id);
}
/**
 * Paints the cards in list order, then the title at half the screen width with its baseline one
 * text size below the top.
 */
public void draw(Canvas canvas) {
	for(Cards c:cards){
		c.draw(canvas);
	}
	print(canvas,0.5*this.screenWidth,this.stkPaint.getTextSize(),getS(R.string.niveles));
}
/**
 * Finds the drawable id by field name through reflection on R.drawable; an unknown name is logged
 * and gives 0.
 */
public int getID(String nombre){
    int id = 0;
    try{
        id = R.drawable.class.getField(nombre).getInt(null);
    }
    catch(Exception e){
        Log.d("Mauro", "Error en getID "+e.toString());
    }
    return id;
}
}
