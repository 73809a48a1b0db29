package com.alnoNia.Chin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;
import com.mobpartner.android.publisher.views.MobPartnerAdInterstitial;

import java.util.ArrayList;

public class GameEngine {

    //definiciones del estado del juego
    public static final int WAITING_FOR_SURFACE = 0;//todavia no carge el archivo de niveles
    public static final int COUNTDOWN = 1;//jugando pero no se mueve nada aun
    public static final int RUNNING = 2;//jugando carajo
    public static final int GAMEOVER = 3;//se perdio o se gano
    public static final int DIBUJONIVELES = 4;//mirando la pantalla de niveles
    public static final int TUTORIAL = 5;//estoy aprendiendo
    public static final int PAUSA = 6;//pausa memoria
    public static final int ARCADE = 7;//solo consegue algo el mas rapido del mundo

    public static final int SANO = 0;
    public static final int HERIDO = 1;
    public static final int BOSS = 2;

    public static final int ISNOGRISM = 0;
    public static final int NUMEGRISM = 1;
    public static final int PALOGRISM = 2;
    public static final int ALLSGRISM = 3;

    //var utiles de piedra
    public static String palos[] = {"c", "d", "h", "s"};
    public static String nums[] = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};
    boolean showed = false;
    public boolean printedPausa = false;
    public boolean win = false;
    public boolean lose = false;
    private boolean seted = false;
    public GameStatus gameStatus;
    public AchieEngine achie;
    public CPU cpu;
    public Coneccion coneccion;
    public Cliente cliente;
    public AddPlayer player;
    public boolean contrincanteConectado = false;
    Resources resources;
    private Paint stkPaint;
    private Paint textPaint;
    public float screenWidth;
    public float screenHeight;
    public Paint blackPaint;
    public Paint semiTransparentPaint;
    Context context;
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;
    public Bitmap bitmapCI;
    public Bitmap bitmapCD;
    public Cards card1;
    public Cards card2;
    public Cards card3;
    public Cards card4;
    public Cards cardE1;
    public Cards cardE2;
    public Cards cardE3;
    public Cards cardE4;
    public Cards cardCI;
    public Cards cardCD;
    public Cards pausa;
    public float x1;
    public float x2;
    public float x3;
    public float x4;
    public float x5;
    public float x6;
    public float x7;
    public float x8;
    float ex1;
    float ex2;
    float ex3;
    float ex4;
    public static final int EVENT_NONE = 0;
    public static final int EVENT_LEFT = 1;   //eventos posibles
    public static final int EVENT_RIGHT = 2;
    public static final int EVENT_THRUST = 3;
    public static final int EVENT_FIRE = 4;
    public static final int EVENT_DOWN = 5;
    private int levelseted;
    public int pendingEvent = EVENT_NONE;
    public int ult_x = 0;
    public int ult_x_blocks = 0;
    public int pY = 0;
    public boolean noPuedo = false;
    public boolean noPuede = false;
    public boolean rotateCI = false;
    public boolean rotateCD = false;
    public boolean pauseBlock = false;
    private MediaPlayer mainbucle;
    private MobPartnerAdInterstitial mInterstitial;
    public ArrayList<Cards> abajo1 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo2 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo3 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo4 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo5 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo6 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo7 = new ArrayList<Cards>();
    public ArrayList<Cards> abajo8 = new ArrayList<Cards>();
    /**
     * The ace appears both before "2" and after "k", so it can sit at either end of a run. This
     * array has 14 entries, while nums has 13.
     */
    public String[] orden = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};
    public ArrayList<String> miMazo = new ArrayList<String>();
    public ArrayList<String> mazoCentro = new ArrayList<String>();
    public ArrayList<String> cartas = new ArrayList<String>();
    public ArrayList<String> suMazo = new ArrayList<String>();
    public Cards mazo;
    public Cards mazoEnemigo;
    public Cards backLevels;
    public Cards cambiar = null;
    public int blok_x = 0;
    public int blok_y = 0;
    public int ult_y = 0;
    public int ult_y_blocks = 0;
    public Cards flow1 = null;
    public Cards flow2 = null;
    public Cards flow3 = null;
    public Cards flow4 = null;
    public Cards flowGrism = null;
    float ubicy;
    float ancho;
    public int levelGrism = 1;
    private boolean modoarcade = false;
    public boolean cartasvisibles = true;
    public boolean cambiando = false;
    private DibujoNiveles dibujoNiveles;
    /**
     * Same 13 values as nums, but with the ace first.
     */
    public String[] numsnive = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k"};
    public int lvlActual = 1;
    public String stage = "nada";
    private boolean firstsendeddecartas = false;
    private Cards comenzar = null;
    public SharedPreferences sharedPref = null;
    public int nivelconseguido = 1;
    public int ultTiempo = 0;
    public int numCarta = 0;
    public int mode = 0;
    public String smsAbajo = "nada";
    public String smsArriba = "nada";
    public String smsHint = "nada";
    public boolean ganaste = false;
    public boolean biggrism = false;
    public boolean doblemazo = false;
    public boolean escapador = false;
    public DrawObject stun;
    public Cards pauseOptions;
    public boolean superposiciones=true;
    public boolean ultraposiciones=false;

    ///variables de arcade
    private ArcadeConfig arcade;
    private int combo = 0;
    private int bigCombo = 0;
    private int hisGrism = 0;
    private int myGrism = 0;
    private int hisBigCards = 0;

    public Cards pauseIcon;

    public float superposMargen;

    public int getCombo() {
        return combo;
    }

    public int getHisBigCards() {
        return hisBigCards;
    }


    public int getHisGrism() {
        return hisGrism;
    }

    public int getMyGrism() {
        return myGrism;
    }

    public int getBigCombo() {
        return bigCombo;
    }

    public void Init(Context context, String stg) {//inicia el juego y scar cosas de preferencias

        //claridades de piedra
        stage = stg;
        this.context = context;
        // Publishes this engine through SGI before anything else is built, so code reached from
        // the constructors below can find it.
        SGI.gameEngine = this;
        resources = context.getResources();
        // Mode 0 is Context.MODE_PRIVATE. "nivel" defaults to 1 and "tiempo1" defaults to 0 when
        // nothing has been saved.
        sharedPref = context.getSharedPreferences("key_niveles", 0);
        nivelconseguido = sharedPref.getInt("nivel", 1);
        ultTiempo = sharedPref.getInt("tiempo1", 0);
        Log.d("Lucio", "init FRIKING game engine con nivel" + nivelconseguido);
        //paints
        blackPaint = new Paint();
        blackPaint.setARGB(230, 246, 239, 225);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        semiTransparentPaint = new Paint();
        semiTransparentPaint.setColor(Color.BLACK);
        semiTransparentPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because setColor also sets alpha and would reset it to
        // opaque.
        semiTransparentPaint.setAlpha(200);

        sharedPref = context.getSharedPreferences("key_niveles", 0);
        nivelconseguido = sharedPref.getInt("nivel", 1);
        // If GameStatus throws, the error is only printed and gameStatus stays null. Later calls
        // such as setContricante depend on it.
        try {
            gameStatus = new GameStatus(resources, this);
            if (gameStatus == null)
                Log.d("Lucio", "gamestatus null");
            else
                Log.d("Lucio", "gamestatus  NOT null");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only these four stages build a deck; other stages leave cartas and miMazo empty.
        if (stage.equals("Pandorum") || stage.equals("HOST") || stage.equals("Apollo") || stage.equals("LAN")) {
            for (int i = 0; i < palos.length; i++) {
                for (int subi = 0; subi < nums.length; subi++) {
                    cartas.add("card_" + nums[subi] + "_" + palos[i]);
                }

            }
            // Draws 27 entries from the 52 names built above (4 suits x 13 values).
            for (int i = 0; i < 27; i++) {
                miMazo.add(randomMazo());
            }
            if(stage.equals("LAN")){
                // In LAN the 27 entries drawn above are dropped and miMazo starts empty.
                miMazo=new ArrayList<String>();
                // suMazo becomes the same list object as cartas, not a copy, so the four removals
                // below also shorten cartas.
                suMazo=cartas;
                // cartas was filled suit by suit in the order c, d, h, s, so the last four entries
                // are the j, q, k and a of "s".
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                superposiciones=false;
            }

        }

        achie = new AchieEngine(this);

    }

    public void setContricante(boolean estado) {
        contrincanteConectado = estado;
        // Goes to COUNTDOWN whether estado is true or false.
        gameStatus.setLevel(COUNTDOWN);
    }

    public int getLevelSeted() {
        return levelseted;
    }

    public Bitmap getCartaSized(String carta) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
        // Scales the card so its height is screenHeight * 109 / 713, keeping the aspect ratio. For
        // example, screenHeight 1426 gives a target of 218 px, so a 436 x 300 bitmap has scale 2
        // and becomes 218 x 150. screenHeight must be set first: at 0 the scale is infinite, both
        // sizes round to 0, and createScaledBitmap throws.
        float scale = (float) bitmap.getHeight()
                / (float) (screenHeight * 109 / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private Bitmap getCartaSized(int carta) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        float scale = (float) bitmap.getHeight()
                / (float) (screenHeight * 109 / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private Bitmap getCartaSized(String carta, float ant) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
        float scale = (float) bitmap.getHeight()
                / (float) (screenHeight * ant / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private Bitmap getCartaSized(int carta, float ant) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        float scale = (float) bitmap.getHeight()
                / (float) (screenHeight * ant / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }




    //reparte las 4 cartas de la mano abajo y en LAN las manda al otro
    public void las4() {
        String carta;

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap2 = getCartaSized(carta);
                    // bitmap2.getWidth() / 2 is integer division, so odd widths lose half a pixel.
                    // The 3 px is the gap between neighbouring cards.
                    x2 = (float) screenWidth / 2 - bitmap2.getWidth() / 2 - 3;
                    card2 = new Cards(0, resources, (float) screenWidth / 2 - bitmap2.getWidth() / 2 - 3, (float) screenHeight - bitmap2.getHeight() / 2, bitmap2, carta);
                    // The overlap margin is 12% of the card height, e.g. 218 px gives 26.16.
                    superposMargen=(float)(bitmap2.getHeight()*0.12);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap1 = getCartaSized(carta);
                    // card1 is placed from card2's x, so card2 must be dealt first. If this round
                    // drew "nada" for card2, card1 uses the previous card2, which is still null on
                    // the first deal.
                    x1 = card2.getX() - 3 - bitmap1.getWidth();
                    card1 = new Cards(0, resources, card2.getX() - 3 - bitmap1.getWidth(), (float) screenHeight - bitmap1.getHeight() / 2, bitmap1, carta);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap3 = getCartaSized(carta);
                    x3 = (float) screenWidth / 2 + bitmap3.getWidth() / 2 + 3;
                    card3 = new Cards(0, resources, (float) screenWidth / 2 + bitmap3.getWidth() / 2 + 3, (float) screenHeight - bitmap3.getHeight() / 2, bitmap3, carta);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap4 = getCartaSized(carta);
                    // card4 is placed from card3's x in the same way, so card3 must be dealt
                    // before it.
                    x4 = card3.getX() + 3 + bitmap4.getWidth();
                    card4 = new Cards(0, resources, card3.getX() + 3 + bitmap4.getWidth(), (float) screenHeight - bitmap4.getHeight() / 2, bitmap4, carta);
                }
            // Sends the hand in the order it was dealt (2, 1, 3, 4). In LAN, cliente must already
            // be set and all four cards must exist.
            if(stage.equals("LAN")){
                // When the cards are hidden, the other side gets "tapa" instead of each card's
                // full name.
                if(cartasvisibles) {
                    cliente.enviar("CartasMano2:" + card2.getNom_completo());
                    cliente.enviar("CartasMano1:" + card1.getNom_completo());
                    cliente.enviar("CartasMano3:" + card3.getNom_completo());
                    cliente.enviar("CartasMano4:" + card4.getNom_completo());
                }else{
                    cliente.enviar("CartasMano2:tapa");
                    cliente.enviar("CartasMano1:tapa");
                    cliente.enviar("CartasMano3:tapa");
                    cliente.enviar("CartasMano4:tapa");
                }
            }

    }

    //reparte las 4 cartas del enemigo arriba, giradas
    public void las4E() {
        String carta;



                // Enemy hand, with the same layout as las4 but at the top edge (y = half the card
                // height) and turned 180 degrees. It reuses bitmap1..bitmap4, so the player's
                // bitmaps are overwritten. Its x positions go to x5..x8.
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap2 = getCartaSized(carta);
                    x6 = (float) screenWidth / 2 - bitmap2.getWidth() / 2 - 3;
                    cardE2 = new Cards(0, resources, (float) screenWidth / 2 - bitmap2.getWidth() / 2 - 3, bitmap2.getHeight() / 2, bitmap2, carta);
                    cardE2.setAngulo(180);
                }
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap1 = getCartaSized(carta);
                    // cardE1 depends on cardE2's x, and cardE4 on cardE3's, so the deal order
                    // matters.
                    x5 = cardE2.getX() - 3 - bitmap1.getWidth();
                    cardE1 = new Cards(0, resources, cardE2.getX() - 3 - bitmap1.getWidth(), bitmap1.getHeight() / 2, bitmap1, carta);
                    cardE1.setAngulo(180);
                }
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap3 = getCartaSized(carta);
                    x7 = (float) screenWidth / 2 + bitmap3.getWidth() / 2 + 3;
                    cardE3 = new Cards(0, resources, (float) screenWidth / 2 + bitmap3.getWidth() / 2 + 3, bitmap3.getHeight() / 2, bitmap3, carta);
                    cardE3.setAngulo(180);
                }
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap4 = getCartaSized(carta);
                    x8 = cardE3.getX() + 3 + bitmap4.getWidth();
                    cardE4 = new Cards(0, resources, cardE3.getX() + 3 + bitmap4.getWidth(), bitmap4.getHeight() / 2, bitmap4, carta);
                    cardE4.setAngulo(180);
                }
    }

}
