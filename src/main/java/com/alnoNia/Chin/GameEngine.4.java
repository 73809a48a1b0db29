package com.alnoNia.Chin;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobpartner.android.publisher.views.MobPartnerAdInterstitial;
import com.mobpartner.android.publisher.views.MobPartnerAdListener;

import java.util.ArrayList;

/**
 * Holds the game and menu state as public fields and paints the screen for the current mode. Each
 * draw call paints back to front, so whatever is drawn later sits on top.
 */
public class GameEngine {


    public int ult_x=0;
    public int ult_y=0;
    /**
     * draw() also handles 5, which only clears to black. Any value without a case (0 included)
     * paints nothing.
     */
    public int mode=0; //1 = entrada  2= juego  3=game over  4=niveles  6=pausa  7=arcade
    public Paint blackPaint, semiTransparentPaint; //PINTURAS DE FONDO
    private Paint stkPaint, textPaint;
    public float screenHeight, screenWidth;
    public String smsAbajo="nada", smsArriba="nada", smsHint="nada";
    public Cards card1,card2,card3,card4,cardE1,cardE2,cardE3,cardE4;
    public boolean rotateCI=false,rotateCD=false,win=false,lose=false;
    public String stage="nada"; //HOST, LAN, Apollo
    public ArrayList<String> mazoCentro = new ArrayList<>(), miMazo = new ArrayList<>(), suMazo = new ArrayList<>();
    public Cards cardCD = null,cardCI=null,mazo=null,mazoEnemigo=null;
    public ArrayList<Cards> abajo1 = new ArrayList<>(), abajo2 = new ArrayList<>(), abajo3 = new ArrayList<>(),abajo4 = new ArrayList<>(),
            abajo5 = new ArrayList<>(), abajo6 = new ArrayList<>(),abajo7 = new ArrayList<>(), abajo8 = new ArrayList<>();
    public boolean escapador=false;
    public AddPlayer player;
    public CPU cpu; //Cpu
    public GameStatus gameStatus; //Representacion del estado del juego y la UI
    public DrawObject stun;
    private DibujoNiveles dibujoNiveles; //Selector de nivel UI
    public Cards flow1, flow2, flow3, flow4, flowGrism;
    private Cards comenzar = null;
    public Cards pausa, backLevels, pauseOptions, pauseIcon;
    public SharedPreferences sharedPref;
    public int nivelconseguido=1;
    public int ultTiempo;

    private ArcadeConfig arcade;

    private MobPartnerAdInterstitial mInterstitial;

    /**
     * Set once an interstitial is shown, so showmeMoney shows at most one until undoPausa clears
     * it.
     */
    boolean showed=false;


    /**
     * Builds an interstitial that shows itself as soon as it reports ready. escapador becomes true
     * after showing or after a failed load, and false after a successful load or once the ad
     * disappears.
     */
    public void interstitialShow(){
        mInterstitial = new MobPartnerAdInterstitial(SGI.gameActivity, SGI.mPoolID);

        mInterstitial.setMobPartnerAdListener(new MobPartnerAdListener(){
            public void onAdDisappeared(){
                Log.d("GameAds", "ESTE MALDITOO 1");
                if(escapador){
                    escapador=false;
                }
            }

            public void onLoadAdSucceeded(){
                Log.d("GameAds", "ESTE MALDITOO 3 ");
                escapador=false;
            }

            public void onLoadAdFailed(String message){
                Log.d("GameAds", "ESTE MALDITOO 2 " + message);
                escapador=true;
            }

            public void onReady(){
                Log.d("GameAds", "ESTE MALDITOO 4 ");
                mInterstitial.show();
                escapador=true;
            }

            public void onStartDownloadAds(){
            }
        });

    }

    /**
     * All interstitial work is posted to the UI thread. Nothing happens while showed is true.
     */
    public void showmeMoney(){
        Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con SHOWED "+showed);
        if(!showed){
            Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con SHOWED primer if pasado");
            SGI.gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try{
                        // When an ad is ready it is shown, and a new instance is created and
                        // loaded at once so the next call has one waiting.
                        if(SGI.interstitial.isLoaded()){
                            Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con IF one");
                            showed=true;
                            SGI.interstitial.show();
                            try{
                                SGI.interstitial = new InterstitialAd(SGI.gameActivity);
                                SGI.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                AdRequest adRequest = new AdRequest.Builder().build();
                                SGI.interstitial.loadAd(adRequest);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con IF 2");
                            try{
                                SGI.interstitial = new InterstitialAd(SGI.gameActivity);
                                SGI.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                AdRequest adRequest = new AdRequest.Builder().build();
                                SGI.interstitial.loadAd(adRequest);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            if(SGI.interstitial.isLoaded()){
                                Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con IF 3");
                                showed=true;
                                SGI.interstitial.show();
                            }
                        }
                    }catch(Exception e){}
                }
            });
        }
        Log.d("GameAds", "Fin  ShowMEMONEYYYYYY");
    }

    /**
     * Resumes the match if a CPU game exists. Otherwise it goes to the level menu with ult_x/ult_y
     * set to 0 and 100. Clearing showed lets the next pause show an ad again.
     */
    public void undoPausa(){
        showed=false;
        if(cpu!=null){
            cpu.setPausa(false);
            mode=2;
        }else{
            mode=4;
            ult_x=0;
            ult_y=100;
        }
    }


    //DIBUJA EL OBJETO
    public void draw(Canvas canvas)
    {
        // Every case starts by filling the canvas with blackPaint, so nothing from the previous
        // frame survives.
        switch(mode)
        {
            case 1: //Presentacion del juego
                //pintado la escena en negro primero
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), semiTransparentPaint); //RECIBE LA LUZ O NO EL FONDO 1
                    if (SGI.fondo != null)
                        SGI.fondo.draw(canvas);
                    // Reads the stored time for the current level when it is 1, else for the
                    // previous one. For example, nivelconseguido 3 reads "ult_tiempo2". A missing
                    // key gives 0, and sharedPref must be set before mode 1 is drawn.
                    if(nivelconseguido==1)
                        ultTiempo=sharedPref.getInt("ult_tiempo"+nivelconseguido,0);
                    else
                        ultTiempo=sharedPref.getInt("ult_tiempo"+(nivelconseguido-1),0);
                    //LUEGO TEXTOS PRINCIPAL
                    gameStatus.draw(canvas,screenHeight,screenWidth);
                    //LUEGO MENU DE OPCIONES SEGUN AVANCE DE NIVEL
                    //CON FLECHAS EN DONDE APUNTAN PARA AVANZAR
                if(flow1!=null)
                    flow1.draw(canvas);
                if(flow2!=null)
                    flow2.draw(canvas);
                if(flow3!=null)
                    flow3.draw(canvas);
                if(flow4!=null)
                    flow4.draw(canvas);
                if(comenzar!=null)
                    comenzar.draw(canvas);
                if(flowGrism!=null)
                    flowGrism.draw(canvas);

                break;
            case 2: //Dibujo el juego
                //pintado la escena en negro primero
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                //DIBUJO LOS ELEMENTOS EN ORDEN PARA QUE APAREZCAN LAS CARTAS
                if(SGI.fondo!=null)
                    SGI.fondo.draw(canvas);

                // An exception in the CPU's drawing is printed, and the rest of the frame still
                // draws.
                try {
                    if (cpu != null)
                        cpu.draw(canvas);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                if (cardCI != null) {

                    // Turns the card 180° around a point 2 px above its position. save/restore
                    // keeps the rotation from affecting later draws.
                    if (rotateCI) {
                        canvas.save(Canvas.MATRIX_SAVE_FLAG);
                        canvas.rotate(180,cardCI.getX(),cardCI.getY()-2);
                        cardCI.draw(canvas);
                        canvas.restore();
                    }else{
                        cardCI.draw(canvas);
                    }
                }
                if (cardCD != null) {
                    if (rotateCD) {
                        canvas.save(Canvas.MATRIX_SAVE_FLAG);
                        canvas.rotate(180,cardCD.getX(),cardCD.getY()-2);
                        cardCD.draw(canvas);
                        canvas.restore();
                    }else{
                        cardCD.draw(canvas);
                    }
                }
                // mazoCentro is never null from its initializer. This block requires cardCI to be
                // set, because its bitmap positions the count.
                if (mazoCentro != null) {

                    // Each label is drawn twice at the same spot, first with the stroke paint and
                    // then with the fill paint, so the fill sits inside an outline.
                    canvas.drawText("" +mazoCentro.size(), screenWidth/2, cardCI.getY()+cardCI.bitmap.getHeight()/2+(float)(screenHeight*0.03), stkPaint);
                             
                    canvas.drawText("" +mazoCentro.size(), screenWidth/2, cardCI.getY()+cardCI.bitmap.getHeight()/2+(float)(screenHeight*0.03), textPaint);
 
                 
                }
                // PILAS DE ABAJO, DE LA ULTIMA A LA PRIMERA
                if (!abajo1.isEmpty())
                    for (int i = abajo1.size() - 1; i >= 0; i--)
                        if (abajo1.get(i) != null)
                            abajo1.get(i).draw(canvas);

                if (!abajo2.isEmpty())
                    for (int i = abajo2.size() - 1; i >= 0; i--)
                        if (abajo2.get(i) != null)
                            abajo2.get(i).draw(canvas);

                if (!abajo3.isEmpty())
                    for (int i = abajo3.size() - 1; i >= 0; i--)
                        if (abajo3.get(i) != null)
                            abajo3.get(i).draw(canvas);

                if (!abajo4.isEmpty())
                    for (int i = abajo4.size() - 1; i >= 0; i--)
                        if (abajo4.get(i) != null)
                            abajo4.get(i).draw(canvas);

                if (!abajo5.isEmpty())
                    for (int i = abajo5.size() - 1; i >= 0; i--)
                        if (abajo5.get(i) != null)
                            abajo5.get(i).draw(canvas);

                if (!abajo6.isEmpty())
                    for (int i = abajo6.size() - 1; i >= 0; i--)
                        if (abajo6.get(i) != null)
                            abajo6.get(i).draw(canvas);

                if (!abajo7.isEmpty())
                    for (int i = abajo7.size() - 1; i >= 0; i--)
                        if (abajo7.get(i) != null)
                            abajo7.get(i).draw(canvas);

                if (!abajo8.isEmpty())
                    for (int i = abajo8.size() - 1; i >= 0; i--)
                        if (abajo8.get(i) != null)
                            abajo8.get(i).draw(canvas);

                if (mazo != null) {
                    mazo.draw(canvas);

                    // Count sits half the bitmap height plus 3% of screen height below the deck's
                    // y. For example, a 200 px bitmap on a 1000 px screen gives y + 100 + 30.
                    canvas.drawText("" +miMazo.size(), mazo.getX(), (float) (mazo.bitmap.getHeight() / 2)+(float)(screenHeight*0.03)+mazo.getY(), stkPaint);
                    canvas.drawText("" +miMazo.size(), mazo.getX(), (float) (mazo.bitmap.getHeight() / 2)+(float)(screenHeight*0.03)+mazo.getY(), textPaint);

                }
                if (mazoEnemigo != null) {
                    mazoEnemigo.draw(canvas);
                    // The CPU count uses the enemy deck's x but the player deck's y. mazo must
                    // therefore be non-null whenever mazoEnemigo is.
                    if(cpu != null)
                        canvas.drawText("" +cpu.getTam(), mazoEnemigo.getX(), mazo.getY() + mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), stkPaint);
                    if(cpu != null)
                        canvas.drawText("" +cpu.getTam(), mazoEnemigo.getX(), mazo.getY() + mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), textPaint);

                    // In HOST and LAN games the opponent's count comes from suMazo instead of the
                    // CPU.
                    if(stage.equals("HOST") || stage.equals("LAN")){
                        canvas.drawText("" +suMazo.size(), mazoEnemigo.getX(), mazoEnemigo.getY()+mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), stkPaint);
                        canvas.drawText("" +suMazo.size(), mazoEnemigo.getX(), mazoEnemigo.getY()+mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), textPaint);
                    }
                    //Cantidad de cartas del otro jugador, rotada hacia su lado
                    if (player != null)
                    {
                        canvas.save(Canvas.MATRIX_SAVE_FLAG);
                        canvas.rotate(180,mazoEnemigo.getX(),mazoEnemigo.getY()-mazoEnemigo.bitmap.getHeight()/2-20);
                        canvas.drawText("" +suMazo.size(), mazoEnemigo.getX(), mazoEnemigo.getY()-mazoEnemigo.bitmap.getHeight()/2-20, textPaint);
                        canvas.restore();
                    }
                }else{
                    Log.d("Host","mazo enemigo null");
                }



                // "nada" marks an empty message. smsAbajo sits at 65% of the height and smsArriba
                // at 35%.
                if(!smsAbajo.equals("nada")){

                    canvas.drawText(smsAbajo, screenWidth/2, (float)(screenHeight*0.65), stkPaint);

                    canvas.drawText(smsAbajo, screenWidth/2, (float)(screenHeight*0.65), textPaint);

                }
                if(!smsArriba.equals("nada")){

                    canvas.drawText(smsArriba, screenWidth/2, (float)(screenHeight*0.35), stkPaint);

                    canvas.drawText(smsArriba, screenWidth/2, (float)(screenHeight*0.35), textPaint);

                }

                // Enemy cards are painted before the player's four, so the player's cards cover
                // any overlap.
                if (cardE1 != null)
                        cardE1.draw(canvas);
                if (cardE2 != null)
                    cardE2.draw(canvas);
                if (cardE3 != null)
                    cardE3.draw(canvas);
                if (cardE4 != null)
                    cardE4.draw(canvas);


                if (card1 != null)
                    card1.draw(canvas);
                if (card2 != null)
                    card2.draw(canvas);
                if (card3 != null)
                    card3.draw(canvas);
                if (card4 != null)
                    card4.draw(canvas);
                // Apollo games never show the retry/continue prompt. The prompt shares the 65%
                // line with smsAbajo.
                if(!stage.equals("Apollo"))
                    if(lose || win){
                        if(lose)
                            canvas.drawText(getS(R.string.reintentar), screenWidth/2, (float)(screenHeight*0.65), stkPaint);
                        if(win)
                            canvas.drawText(getS(R.string.continuar), screenWidth/2, (float)(screenHeight*0.65), stkPaint);
                        if(lose)
                            canvas.drawText(getS(R.string.reintentar), screenWidth/2, (float)(screenHeight*0.65), textPaint);
                        if(win)
                            canvas.drawText(getS(R.string.continuar), screenWidth/2, (float)(screenHeight*0.65), textPaint);
                    }

                // stun is drawn on top of everything and must be non-null in mode 2.
                stun.draw(canvas);
                break;
            // The status is drawn first, then dimmed by the overlay, and the game over panel goes
            // on top undimmed.
            case 3: //GAME OVER
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                //MOSTRAR ESCENA CONGELADA, FONDO OSCURO, PANTALLA DE GAME OVER
                //MUESTRO EL CUADRO DE DIALO DE STATUS
                gameStatus.draw(canvas,screenHeight,screenWidth);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), semiTransparentPaint);
                gameStatus.drawGameOverScreen(canvas,screenHeight,screenWidth);
                break;
            case 4: //MENU SELECCION DE NIVELES
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                    if(SGI.fondo!=null)
                        SGI.fondo.draw(canvas);
                    // dibujoNiveles must be set before mode 4 is drawn.
                    dibujoNiveles.draw(canvas);
                break;
            case 5:
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                break;
            case 6: //PAUSA
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                if(SGI.fondo!=null)
                    SGI.fondo.draw(canvas);
                if(pausa!=null)
                    pausa.draw(canvas);
                if(backLevels!=null)
                    backLevels.draw(canvas);
                if(pauseOptions!=null)
                    pauseOptions.draw(canvas);
                if(pauseIcon!=null)
                    pauseIcon.draw(canvas);
                if(flow1!=null)
                    flow1.draw(canvas);
                if(flow2!=null)
                    flow2.draw(canvas);
                if(flow3!=null)
                    flow3.draw(canvas);
                if(flow4!=null)
                    flow4.draw(canvas);
                if(flowGrism!=null)
                    flowGrism.draw(canvas);


                    // The hint sits at 90% of the screen height, below the pause controls.
                    if(!smsHint.equals("nada")){

                        canvas.drawText(smsHint, screenWidth/2, (float)(screenHeight*0.9), stkPaint);

                        canvas.drawText(smsHint, screenWidth/2, (float)(screenHeight*0.9), textPaint);

                    }

                break;
            case 7: //ARCADE
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                // arcade must be set before mode 7 is drawn.
                arcade.draw(canvas);
                break;



        }

    }
}
