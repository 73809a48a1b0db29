package com.alnoNia.Chin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

public class GameEngine {
	public boolean rotateCI=false;
	public boolean lose=false;
	public float screenWidth;
	public float screenHeight;
	public  boolean cartasvisibles=true;
	public  boolean doblemazo=false;
	public  boolean superposiciones=true;
	public  boolean ultraposiciones=false;
	public int levelGrism=1;
	private  int levelseted;
	public ArrayList<String>miMazo=new ArrayList<String>();
	public ArrayList<String>mazoCentro=new ArrayList<String>();
	public ArrayList<String> cartas=new ArrayList<String>();
	public ArrayList<String> suMazo=new ArrayList<String>();
	public static String[] palos={"c","d","h","s"};
	public static String[] nums={"2","3","4","5","6","7","8","9","10","j","q","k","a"};
	private MediaPlayer mainbucle;
	public Bitmap bitmapCI;
	public Bitmap bitmapCD;
	float ancho;
	float ubicy;
	public  Cards cardCI;
	public  Cards cardCD;
	public Cards mazo;
	public Cards mazoEnemigo;
	public AchieEngine achie;
	public Cards flow1=null;
	public Cards flow2=null;
	public Cards flow3=null;
	public Cards flow4=null;
	public Cards flowGrism=null;
	public String stage="nada";
	public GameStatus gameStatus;
	
	public SharedPreferences sharedPref=null;
	
	public int nivelconseguido=1;
	public int mode=0;
		public Coneccion coneccion;
		/*
		 * 0-nada
		 * 1-Normal
		 * 4-CELECCIONADOR DE NIVELES
		 * 7-Arcade
		 */
	public AddPlayer player;
	private boolean modoarcade=false;
	private DibujoNiveles dibujoNiveles;
	private Cards comenzar=null;
	private Paint textPaint;
	private Paint stkPaint;
	
		public  CPU cpu;
		private  ArcadeConfig arcade;
		private boolean seted=false;
		float ex1,ex2,ex3,ex4;
		Context context;
		Resources resources;
		public Cliente cliente;//correr start cuando escucha la orden va a level 900x
		
		public void setLevel(int level)
		{
			// -1 selects arcade mode. It only builds the ArcadeConfig and sets mode 7, skipping
			// all of the board layout below.
			if(level==-1)
			{
				arcade=new ArcadeConfig(nivelconseguido,resources,this,sharedPref);
				mode=7;
				modoarcade=true;
			}else
			{
				levelseted=level;
				gameStatus.setLevel(level);
				if(stage.equals("Pandorum"))
				{
					// Branches are tested in order, so each covers from the previous bound up to
					// its own: 1, 2, 3-5, 6-8, 9-11, 12-14, and so on up to 91-100 and 101-104. No
					// branch here creates a CPU for a level outside 1-104.
					if(level==1)
						cpu=new CPU(3000);
					else if(level<3)
						cpu=new CPU(2000);
					else if(level<6)
						cpu=new CPU(1500);
					else if(level<9)
						cpu=new CPU(1250);
					else if(level<12)
						{cpu=new CPU(1100);
						superposiciones=false;
						}
					else if(level<15)
						{
						cpu=new CPU(1100);
						superposiciones=false;
						
						// Builds the 52 names, 4 suits times 13 ranks, in the form
						// "card_<rank>_<suit>", for example "card_10_h". cartas is appended to and
						// never cleared here.
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						// Draws 26 cards, half of the 52, into miMazo.
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						// This overrides the false set at the top of the branch, so these levels
						// end with superposiciones on.
						superposiciones=true;
						}
					else if(level<18)
						{
						cpu=new CPU(900);
						superposiciones=false;
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
						}
					else if(level<21)
					{
						cpu=new CPU(900,true);
						superposiciones=false;
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
					}else if(level<24)
					{
						cpu=new CPU(850,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
					}else if(level<27)
					{
						cpu=new CPU(800,true);
						superposiciones=true;
					}else if(level<30)
					{
						cpu=new CPU(730,true);
						superposiciones=false;
					}
					else if(level<33)
					{
						cpu=new CPU(730,true);
						superposiciones=true;
					}else if(level<39)
					{
						cpu=new CPU(700,true);
						superposiciones=true;
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
					}
					else if(level<45)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
					}else if(level<50)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
					}else if(level<=55)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
					}else if(level<=70)
					{
						cpu=new CPU(800,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
						
						// levelGrism picks the grism icon in checkflows. Only 0 to 3 have a
						// bitmap.
						levelGrism=0;
					}else if(level<=80)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=false;
						
						levelGrism=3;
					}
					else if(level<=90)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=true;
						
						levelGrism=3;
					}else if(level<=100)
					{
						cpu=new CPU(700,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=false;
						
						levelGrism=1;
					}
					else if(level<=104)
					{
						cpu=new CPU(670,true);
						
						for(int i=0;i<palos.length;i++)
						{
							for(int i2=0;i2<nums.length;i2++)
							{
								cartas.add("card_"+nums[i2]+"_"+palos[i]);
							}
						}
						for(int i=0;i<26;i++)
							miMazo.add(randomMazo());
						doblemazo=true;
						superposiciones=true;
						ultraposiciones=false;
						
						levelGrism=0;
					}
					
				cpu.setCartas(cartas);
				cpu.setGameengine(this);
				SGI.setCPU(cpu);
				}
				
				
				if(stage.equals("Pandorum"))
				{
					cpu.setAltoPant(screenHeight);
					cpu.setAnchoPant(screenWidth);
					cpu.setResources(resources);
					cpu.repartirse();
					
					if(!modoarcade)
					{
						// Achievements update only outside arcade mode, and any failure is
						// ignored.
						if(stage.equals("Pandorum"))
							try {achie.updateOpened();}catch (Exception e) {}
					}
				}
				if(stage.equals("Apollo"))
				{
					player.setGameengine(this);
					// This assignment shares the list. suMazo and cartas become the same object,
					// so a change through either name shows in both.
					suMazo=cartas;
					rotateCI=true;
				}
				////////TEMA PL vs PL////////
				if(stage.equals("Pandorum")||stage.equals("HOST")||stage.equals("Apollo"))
				{
						las4();
						
						String carta=randomCarta();
						// A result of "nada" leaves mazoCentro and this center card untouched.
						if(!carta.equals("nada"))
						{
						mazoCentro.add(carta);
						bitmapCI=getCartaSized(carta);
						// The two center cards sit width/2+7 either side of center. With
						// screenWidth 1080 and a 100 px card, x is 483 here and 597 for cardCD.
						cardCI=new Cards(0,resources, screenWidth/2-(bitmapCI.getWidth()/2)-7, screenHeight/2, bitmapCI,carta);
						}
						
						carta=randomCarta();
						if(!carta.equals("nada"))
						{
						mazoCentro.add(carta);
						bitmapCD=getCartaSized(carta);
						cardCD=new Cards(0,resources, screenWidth/2+(bitmapCD.getWidth()/2)+7, screenHeight/2, bitmapCD,carta);
						}
				}
				
				
			
				//tema flows
				ancho=getCartaSized("flow1",109).getWidth();
				
				// Four flow slots are laid out around the center with 1 px gaps. With screenWidth
				// 1080 and ancho 100, the positions are ex1=388, ex2=489, ex3=591 and ex4=692.
				ex2=screenWidth/2-ancho/2-1;//centrolevel 
				ex3=screenWidth/2+ancho/2+1;
				ex1=ex2-ancho-1;
				ex4=ex3+ancho+1;
				
				ubicy=(float) (screenWidth*0.15);
				
				checkflows();
				if(stage.equals("HOST"))
				{
				comenzar=new Cards(screenWidth/2,(float) (screenHeight*0.04),getCartaSized(R.drawable.comenzararcade,100));
				comenzar.setY(screenHeight-comenzar.bitmap.getHeight());
				comenzar.setX(screenWidth-comenzar.bitmap.getWidth());
				}
				//Mazo
				mazo=new Cards(0,resources,320,screenHeight/2,screenHeight);
				// The player's deck goes at the right edge, and the enemy deck at the left edge,
				// rotated 180.
				mazo.setX(screenWidth-mazo.bitmap.getWidth()/2);
				
				//mazo enemigo 
				mazoEnemigo=new Cards(0,resources,320,screenHeight/2-5,screenHeight);
				mazoEnemigo.setX(mazoEnemigo.bitmap.getWidth()/2);
				mazoEnemigo.setAngulo(180);
				
				mode=1;
			
			}//end else
		}
		public void checkflows()
		{
			// The first pass sets the "con" bitmaps for disabled options. The second pass below
			// replaces them for enabled ones, so the two passes must stay in this order.
			if(!superposiciones)
				flow1=new Cards(ex1,ubicy,getCartaSized(R.drawable.conflow1,109));
			
			if(!doblemazo)
				flow2=new Cards(ex2,ubicy,getCartaSized(R.drawable.conflow2,109));

		
			if(!ultraposiciones)
				flow3=new Cards(ex3,ubicy,getCartaSized(R.drawable.conflow3,109));
			
			
			if(!cartasvisibles)
				flow4=new Cards(ex4,ubicy,getCartaSized(R.drawable.flow4,109));
			else
				flow4=new Cards(ex4,ubicy,getCartaSized(R.drawable.conflow4,109));
			
			
			
		
			if (superposiciones)
				flow1= new Cards(ex1,ubicy,getCartaSized("flow1",109));
		
			if(doblemazo)
			flow2=new Cards(ex2,ubicy,getCartaSized("flow2",109));
			
			if(ultraposiciones)
			flow3= new Cards(ex3,ubicy,getCartaSized("flow3",109));
				
			// getTapas can override flow4 only when a CPU exists; otherwise cartasvisibles alone
			// decides.
			if(cpu!=null)
			{
				if(cpu.getTapas())
				flow4=new Cards(ex4,ubicy,getCartaSized("flow4",109));
			}
			Bitmap grismBit=null;
			// Any levelGrism outside 0-3 leaves grismBit null for flowGrism.
			switch(levelGrism)
			{
			
			case 0:grismBit=getCartaSized("isnogrism",109);
			break;
			case 1:grismBit=getCartaSized("numegrism",109);
			break;
			case 2:grismBit=getCartaSized("palogrism",109);
			break;
			case 3:grismBit=getCartaSized("allsgrism",109);
			break;
			}
			
			flowGrism=new Cards(screenWidth/2,(float) (screenHeight*0.52),grismBit);
			
			
					
		}
		
		
		private void setLevelIcarium(int level)
		{
			
			// In HOST the level is not passed to gameStatus.
			if(!stage.equals("HOST"))
			gameStatus.setLevel(level);
			mode=1; 
			// Level 21 uses mode 5 instead of 1.
			if(level==21)
				mode=5;
			Log.d("Ramiro","set level Icarium");
		}
		
		public void onDestroy()
		{
			
		}
		public void setSurfaceDimensions(int setscreenWidth, int setscreenHeight)
		{
		// This runs only on the first call, so later surface size changes are ignored.
		if(!seted)
			{
			seted=true;
			// These are set before any setLevel call below, which reads SGI and the screen sizes.
			SGI.gameEngine=this;
			screenWidth=setscreenWidth;
			screenHeight=setscreenHeight;
			Log.d("Ramiro","screennnss "+screenHeight+"  "+screenWidth);
			
			if(player!=null)
			{
				player.setAltoPant(screenHeight);
				player.setAnchoPant(screenWidth);
			}
			textPaint=SGI.textPaint;
			stkPaint=SGI.stkPaint;
			doTheBackground();
			if(stage.equals("Apollo"))
			{
				// Apollo is not Pandorum, so level 100 only reaches gameStatus and no CPU is
				// created.
				setLevel(100);
				las4E();
			}
			try{gameStatus.updateSurfaceDimensions(setscreenWidth, setscreenHeight);}catch (Exception e) {}
			if(stage.equals("HOST"))
			{
				setLevel(800);
				coneccion=new Coneccion(this, resources, screenWidth, screenHeight);
				SGI.setConecccion(coneccion);
				coneccion.start();
			}
			else if(stage.equals("LAN"))
			{
				cliente=new Cliente(this, resources);
				cliente.start();
				SGI.setCliente(cliente);
				setLevel(900);// is pl vs pl
			}else if(mode==0)
			{
				dibujoNiveles=new DibujoNiveles(this);
				// A levelRestart of 0 opens the level selector (mode 4). Otherwise that level is
				// replayed and levelRestart is reset, so the replay happens once.
				if(SGI.levelRestart==0)
					mode=4;
				else{
					
					setLevel(SGI.levelRestart);
					SGI.levelRestart=0;
				}
			}
			}
		}
		public void doTheBackground()
		{
			
			// The background is built once and shared through SGI by every engine.
			if(SGI.fondo==null)
			SGI.fondo=new Fondo(screenWidth, screenHeight, resources,context,true,sharedPref.getInt("fondo", 1));
		}
		public void loseProtocol()
		{
			SGI.makeToast(getS(R.string.gameover));
			// Sound plays only when "tono" is 1, which is also the default when unset. The
			// previous player is released before a new one is created.
			if(sharedPref.getInt("tono", 1)==1)
			{
				try{mainbucle.release();}catch (Exception e) {}
				try
				{
				mainbucle = MediaPlayer.create(SGI.gameActivity, R.raw.lose);
				mainbucle.start();
				}catch (Exception e) {e.printStackTrace();}
				
			}
			 // lose is set even if the sound fails.
			 lose=true;
		}
	}
