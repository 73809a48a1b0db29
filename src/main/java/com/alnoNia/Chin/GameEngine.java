/*
 * Runs one card game session on a Canvas. All table state lives in fields: update() advances that
 * state from the last touch (ult_x, ult_y, pendingEvent), and draw() paints it; both switch on
 * mode. Init must run first. setSurfaceDimensions comes next: it stores the screen size that every
 * getCartaSized call scales by, then starts a level through setLevel. From there, mode moves from
 * COUNTDOWN to RUNNING and on to PAUSA, the level picker or arcade. The stage string picks the
 * opponent: a CPU object (Pandorum), a second player on the same screen (Apollo), or a peer
 * reached through coneccion or cliente (HOST, LAN). Moves go to that peer as text commands, and
 * the recepcion*, allYou, needCI and resize methods apply the commands that come back. Cards exist
 * as name strings in the deck lists and as Cards objects in the hand slots, the two centre cards
 * and the abajo stacks under each slot.
 */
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
import android.content.Intent;
import android.graphics.Canvas;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobpartner.android.publisher.views.MobPartnerAdListener;
import java.lang.reflect.Field;

/**
 * Most fields are public because this instance is handed to CPU, Coneccion, Cliente,
 * DibujoNiveles, ArcadeConfig, AchieEngine and SGI, which may read or change its state. A change
 * to what a field means here has to be matched in those classes.
 */
public class GameEngine {

    //definiciones del estado del juego
    public static final int WAITING_FOR_SURFACE = 0;//todavia no carge el archivo de niveles
    /**
     * In COUNTDOWN, update waits until gameStatus reports elapsed level time above zero and then
     * switches to RUNNING. The HOST stage also handles its setup toggles while in this state.
     */
    public static final int COUNTDOWN = 1;//jugando pero no se mueve nada aun
    public static final int RUNNING = 2;//jugando carajo
    /**
     * In GAMEOVER, update only reacts to a tap in a 50 px band centred at 80% of the screen
     * height, which restarts lvlActual.
     */
    public static final int GAMEOVER = 3;//se perdio o se gano
    /**
     * Level picker state: update forwards each tap to dibujoNiveles and then clears ult_x so the
     * same tap is not handled again on the next frame.
     */
    public static final int DIBUJONIVELES = 4;//mirando la pantalla de niveles
    public static final int TUTORIAL = 5;//estoy aprendiendo
    /**
     * Entered only through setPausa, which needs a CPU to exist; undoPausa leaves it again.
     */
    public static final int PAUSA = 6;//pausa memoria
    /**
     * Chosen by setLevel(-1); update and draw then hand everything to the ArcadeConfig held in the
     * arcade field.
     */
    public static final int ARCADE = 7;//solo consegue algo el mas rapido del mundo

    public static final int SANO = 0;
    public static final int HERIDO = 1;
    public static final int BOSS = 2;

    /**
     * Values of levelGrism, which decides when the two centre cards form a grism. NUMEGRISM needs
     * equal ranks, PALOGRISM equal suits and ALLSGRISM both. ISNOGRISM matches no case that sets
     * canGrism, so with it a deck touch never wins the centre pile.
     */
    public static final int ISNOGRISM = 0;
    public static final int NUMEGRISM = 1;
    public static final int PALOGRISM = 2;
    public static final int ALLSGRISM = 3;

    //var utiles de piedra
    public static String palos[] = {"c", "d", "h", "s"};
    /**
     * Rank part of a card name; with palos it forms names such as card_10_h. getID turns such a
     * name into a drawable by reflection, so every combination needs a drawable of that exact
     * name. The recepcion* parsers rely on each rank being one character, except 10.
     */
    public static String nums[] = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};
    /**
     * Set once an interstitial has been shown after a loss, so showmeMoney does nothing further
     * until undoPausa clears it.
     */
    boolean showed = false;
    public boolean printedPausa = false;
    /**
     * win and lose mark the end of the round. While RUNNING, the next release (EVENT_FIRE) then
     * restarts or stops the game instead of being treated as a card drop.
     */
    public boolean win = false;
    public boolean lose = false;
    /**
     * Guards setSurfaceDimensions so that its setup (sizes, connection threads, first level) runs
     * only on the first call.
     */
    private boolean seted = false;
    public GameStatus gameStatus; //Representacion del estado del juego y la UI
    public AchieEngine achie;
    /**
     * La CPU del modo 1v1.
     */
    public CPU cpu; //Cpu
    public Coneccion coneccion;
    public Cliente cliente; //correr start cuando escucha la orden va a level 900x
    public AddPlayer player;
    /**
     * HOST stays in COUNTDOWN, handling setup taps, until setContricante makes this true; only
     * then does the countdown clock run.
     */
    public boolean contrincanteConectado = false;
    /**
     * Este archivo contiene variables estados globales.
     */
    Resources resources;
    /**
     * stkPaint and textPaint are copied from SGI in setSurfaceDimensions. Most texts are drawn
     * first with stkPaint and then with textPaint at the same spot, so the textPaint layer lies on
     * top.
     */
    private Paint stkPaint;
    private Paint textPaint;
    /**
     * Both stay 0 until setSurfaceDimensions. getCartaSized divides by a value derived from
     * screenHeight, so no card can be sized before then.
     */
    public float screenWidth;
    public float screenHeight;
    /**
     * Fills the whole canvas at the start of every draw branch.
     */
    public Paint blackPaint; //PINTURAS DE FONDO
    /**
     * Dims the frame in COUNTDOWN and GAMEOVER.
     */
    public Paint semiTransparentPaint;
    Context context;
    /**
     * Scratch bitmaps: las4, las4E and the refill code reuse them for whichever card they are
     * building. After a deal they hold the last image sized, not a fixed slot's image.
     */
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;
    /**
     * Last sized images of the left (CI) and right (CD) centre cards, rebuilt whenever a new
     * centre card object is created.
     */
    public Bitmap bitmapCI;
    public Bitmap bitmapCD;
    /**
     * Bottom hand slots 1 to 4, left to right; null means the slot is empty. numCarta values 1–4
     * refer to these, and abajo1–abajo4 hold the cards stacked under them.
     */
    public Cards card1;
    public Cards card2;
    public Cards card3;
    public Cards card4;
    /**
     * Top row slots, drawn turned 180 degrees; they hold the other side's cards in Apollo and in
     * the networked stages. numCarta values 5–8 and abajo5–abajo8 belong to them.
     */
    public Cards cardE1;
    public Cards cardE2;
    public Cards cardE3;
    public Cards cardE4;
    /**
     * The two centre cards. A legal play keeps these objects and copies the played card's image
     * and identity into them, while setCardCI and setCardCD build new objects at fixed positions
     * either side of the middle.
     */
    public Cards cardCI;
    public Cards cardCD;
    /**
     * Resume button of the pause screen; setPausa builds it, and update calls undoPausa when it is
     * tapped.
     */
    public Cards pausa;
    /**
     * Home X of each bottom slot, recorded by las4 so the refill code in update puts a new card
     * back in the same column. x5–x8 do the same for the top row through las4E.
     */
    public float x1;
    public float x2;
    public float x3;
    public float x4;
    public float x5;
    public float x6;
    public float x7;
    public float x8;
    /**
     * X positions of the four rule icons in the setup row, computed in setLevel around the screen
     * middle.
     */
    float ex1;
    float ex2;
    float ex3;
    float ex4;
    /**
     * Values of pendingEvent. update treats 1, 2 and 3 alike as a drag that moves the held card
     * with the finger. EVENT_FIRE is the release that drops the card or presses a button.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_LEFT = 1;   //eventos posibles
    public static final int EVENT_RIGHT = 2;
    public static final int EVENT_THRUST = 3;
    public static final int EVENT_FIRE = 4;
    public static final int EVENT_DOWN = 5;
    /**
     * Level last started through setLevel. After a loss it is copied to SGI.levelRestart so the
     * same level reloads. A win only unlocks the next level when this equals nivelconseguido.
     */
    private int levelseted;
    public int pendingEvent = EVENT_NONE;
    /**
     * Last touch point, written from outside and read by update. Many branches reset it (x to 0, y
     * to 100 or to screenHeight) so one tap is not acted on twice.
     */
    public int ult_x = 0;
    public int ult_x_blocks = 0;
    /**
     * Variable que reserva la Y al entrar en pausa
     */
    public int pY = 0;
    /**
     * Booleano que se coloca en true si el jugador no pudo tirar una carta.
     */
    public boolean noPuedo = false;
    /**
     * Booleano que se coloca en true si la CPU no pudo tirar una carta.
     */
    public boolean noPuede = false;
    /**
     * When true, the matching centre card is drawn turned 180 degrees. update sets the flag true
     * after a top-row card (numCarta 5–8) is played there, and false after a bottom card.
     */
    public boolean rotateCI = false;
    public boolean rotateCD = false;
    /**
     * While true, taps on the HOST setup buttons and on the pause options button are ignored.
     */
    public boolean pauseBlock = false;
    /**
     * One player for every sound effect. Each new effect first releases the previous player and
     * then creates its own, so effects replace one another rather than overlap.
     */
    private MediaPlayer mainbucle;
    /**
     * Set by interstitialShow; its listener shows the ad as soon as it reports ready.
     */
    private MobPartnerAdInterstitial mInterstitial;
    /**
     * ArrayList que administra las cartas que estan a medias
     * afuera en la posicion que corresponde dentro del PAD.
     */
    public ArrayList<Cards> abajo1 = new ArrayList<Cards>();
    /**
     * Stacks under each slot: 1–4 bottom, 5–8 top. Index 0 is the card that comes back into the
     * slot next. added() puts a new card at index 0 and shifts the rest by superposMargen, and the
     * bottom drop code refuses to add once a stack holds five.
     */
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
    // card ranks in order; the ace appears at both ends so it can follow a king or precede a two
    public String[] orden = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};
    /**
     * randomCarta removes a random entry, so the order of this list does not matter. When it
     * empties, the deck image switches to tapafantasma.
     */
    public ArrayList<String> miMazo = new ArrayList<String>(); // guarda los nombres de las cartas en el propio mazo, barajadas
    /**
     * Cleared when a grism hands the pile to one side; draw shows its size as the centre count.
     */
    public ArrayList<String> mazoCentro = new ArrayList<String>(); // guardan las cartas que se agregaron al centro por turno
    /**
     * Pool of card names not yet dealt. Init fills it with all 52, and randomMazo pulls the
     * player's cards out of it. What remains goes to the CPU through setCartas, or becomes suMazo;
     * in LAN and Apollo suMazo is this very list object, so removing from one removes from the
     * other.
     */
    public ArrayList<String> cartas = new ArrayList<String>();
    /**
     * In HOST and LAN only its size is kept in step with the peer: setSizeEnem pads or trims it to
     * the reported count.
     */
    public ArrayList<String> suMazo = new ArrayList<String>(); // guarda los nombres de las cartas en el mazo del rival, barajadas
    /**
     * Image of the player's deck at the right edge. Touching it runs, in update, the grism check,
     * the stuck check or the hand refill, whichever applies.
     */
    public Cards mazo;
    /**
     * Image of the opponent's deck at the left edge, turned 180 degrees; in Apollo it is the top
     * player's deck to touch.
     */
    public Cards mazoEnemigo;
    /**
     * Pause-screen button that leaves through the activity's back handling.
     */
    public Cards backLevels;
    /**
     * Card being dragged, or null. It is the same object as one of card1–card4 or, in Apollo,
     * cardE1–cardE4, so moving it moves that slot's card. On release it either lands somewhere or
     * snaps back to its own blok_x and blok_y.
     */
    public Cards cambiar = null;
    /**
     * Where the current grab started. update only starts a new grab while blok_x is 0, so the
     * field also serves as the "a card is held" flag. It is set to ult_x (or to 20 for the Apollo
     * restart) and cleared after every release.
     */
    public int blok_x = 0;
    public int blok_y = 0;
    public int ult_y = 0;
    public int ult_y_blocks = 0;
    //Indicadores que se ubican en la pantalla de pausa.
    public Cards flow1 = null;
    public Cards flow2 = null;
    public Cards flow3 = null;
    public Cards flow4 = null;
    /**
     * Icon showing the current levelGrism; in HOST setup, tapping it cycles the rule through
     * goGrism.
     */
    public Cards flowGrism = null;
    /**
     * Y of the setup icon row, taken as 15% of the screen width.
     */
    float ubicy;
    float ancho;
    /**
     * Grism rule in force; setLevel changes it for some CPU levels, and goGrism changes it during
     * HOST setup.
     */
    public int levelGrism = NUMEGRISM;
    /**
     * True only after setLevel(-1). While it is true, achievement calls and level unlocking are
     * skipped.
     */
    private boolean modoarcade = false;
    /**
     * Boolean que indica si mis cartas se muestran al rival
     * o se envian como "tapa".
     */
    public boolean cartasvisibles = true;
    /**
     * Set once the end-of-round tap has started a restart or stop, so further taps in the same
     * round do nothing.
     */
    public boolean cambiando = false;
    private DibujoNiveles dibujoNiveles; //Selector de nivel UI
    public String[] numsnive = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k"};
    /**
     * Level restarted from the GAMEOVER screen.
     */
    public int lvlActual = 1;
    //===========DEFINICION============
    //stage = HOST -> Host
    //stage = nada -> Nada
    public String stage = "nada"; //HOST, LAN, Apollo
    /**
     * Lets setEnCards send the host's own hand only once, when the peer's fourth card first
     * arrives.
     */
    private boolean firstsendeddecartas = false;
    /**
     * HOST start button. The setup toggles only respond while it exists, and goComenzar clears it.
     */
    private Cards comenzar = null;
    public SharedPreferences sharedPref = null;
    public int nivelconseguido = 1; // se carga con la informacion de las preferencias, indica hasta que nivel paso
    /**
     * Reloaded in draw on every COUNTDOWN frame from an ult_tiempo key followed by a level number.
     */
    public int ultTiempo = 0;
    /**
     * Slot the held card came from: 1–4 bottom, 5–8 top. A deck touch also sets it to 1. The
     * release code picks the stack to pop and the slot to refill from this value.
     */
    public int numCarta = 0;
    /*
     * 0-nada
     * 1-Normal
     * 4-CELECCIONADOR DE NIVELES
     * 7-Arcade
     */
    public int mode = WAITING_FOR_SURFACE; //1 = entrada  2= juego  3=game over  4=niveles  6=pausa  7=arcade
    /**
     * Messages drawn at 65% and 35% of the screen height. The string nada means nothing is drawn;
     * an empty string is still drawn, just invisibly.
     */
    public String smsAbajo = "nada";
    public String smsArriba = "nada";
    /**
     * Hint shown at 90% of the height on the pause screen after a rule icon is tapped.
     */
    public String smsHint = "nada";
    /**
     * Set when either side ends the round. It stops the win checks from repeating and, in Apollo,
     * enables the restart taps on the decks.
     */
    public boolean ganaste = false;
    public boolean biggrism = false;
    /**
     * When set, 26 more cards from a second 52-card set go into the player's deck: in setLevel for
     * CPU levels, in goComenzar for HOST.
     */
    public boolean doblemazo = false;
    /**
     * Written by the interstitial listener: true after a failed load or after showing, false once
     * the ad loads or disappears.
     */
    public boolean escapador = false;
    /**
     * Drawn last in every RUNNING frame.
     */
    public DrawObject stun;
    //Interfaz grafica
    public Cards pauseOptions;
    /**
     * Allows a card to be put on another bottom slot holding the same rank. The setup toggles keep
     * ultraposiciones on only while this is on.
     */
    public boolean superposiciones=true;
    /**
     * Allows a card to be put on another slot holding an adjacent rank, using the same ace rule as
     * the centre cards.
     */
    public boolean ultraposiciones=false;

    ///variables de arcade
    private ArcadeConfig arcade;
    /**
     * Consecutive centre plays against the CPU. setCardCI and setCardCD reset it, and bigCombo
     * keeps the highest value reached.
     */
    private int combo = 0;
    private int bigCombo = 0;
    /**
     * hisGrism counts grisms won against the player in grism(); myGrism counts those the player
     * made by touching the deck.
     */
    private int hisGrism = 0;
    private int myGrism = 0;
    /**
     * Largest CPU deck size of at least 35 seen right after the player handed it a pile.
     */
    private int hisBigCards = 0;

    public Cards pauseIcon;

    /**
     * Vertical step between stacked cards: 12% of a card height, set in las4 when slot 2 is dealt.
     * Example: a card 218 px tall gives 26.16 px.
     */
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

    /**
     * Must run before setSurfaceDimensions. It reads saved progress, prepares the paints and
     * GameStatus, and, for the full-deck stages, builds the 52 names and deals the player's deck.
     * Nothing here needs the screen size.
     */
    public void Init(Context context, String stg) {//inicia el juego y scar cosas de preferencias

        //claridades de piedra
        stage = stg;
        this.context = context;
        // Publishes this engine through SGI so other classes can reach it; setSurfaceDimensions
        // assigns it again.
        SGI.gameEngine = this;
        resources = context.getResources();
        // Mode 0 is Context.MODE_PRIVATE. Other code in this class reads the tono, fondo and
        // ult_tiempo keys from the same file.
        sharedPref = context.getSharedPreferences("key_niveles", 0);
        // Highest unlocked level; 1 when nothing has been saved yet.
        nivelconseguido = sharedPref.getInt("nivel", 1);
        ultTiempo = sharedPref.getInt("tiempo1", 0);
        Log.d("Lucio", "init FRIKING game engine con nivel" + nivelconseguido);
        //paints
        blackPaint = new Paint();
        blackPaint.setARGB(230, 246, 239, 225);
        blackPaint.setStyle(Paint.Style.FILL);
        // setColor runs after setARGB and replaces the whole colour including alpha, so the fill
        // ends up opaque black.
        blackPaint.setColor(Color.BLACK);
        semiTransparentPaint = new Paint();
        semiTransparentPaint.setColor(Color.BLACK);
        semiTransparentPaint.setStyle(Paint.Style.FILL);
        // Alpha 200 of 255 covers about 78% of what lies beneath.
        semiTransparentPaint.setAlpha(200);

        sharedPref = context.getSharedPreferences("key_niveles", 0);
        nivelconseguido = sharedPref.getInt("nivel", 1);
        // Exceptions while building GameStatus are printed and not rethrown.
        try {
            gameStatus = new GameStatus(resources, this);
            if (gameStatus == null)
                Log.d("Lucio", "gamestatus null");
            else
                Log.d("Lucio", "gamestatus  NOT null");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stages that play with a full deck; any other stage value, such as Icarium, deals nothing
        // here.
        if (stage.equals("Pandorum") || stage.equals("HOST") || stage.equals("Apollo") || stage.equals("LAN")) {
            // Builds all 52 names suit by suit: card_2_c up to card_a_c, then the d, h and s
            // suits.
            for (int i = 0; i < palos.length; i++) {
                for (int subi = 0; subi < nums.length; subi++) {
                    cartas.add("card_" + nums[subi] + "_" + palos[i]);
                }

            }
            // Deals 27 random names to the player, leaving 25 in cartas for the other side.
            for (int i = 0; i < 27; i++) {
                miMazo.add(randomMazo());
            }
            // In LAN the player's deck starts empty here. The 25 remaining names become suMazo,
            // and four more are removed from its end, leaving 21. Because suMazo is the same list
            // as cartas, those removals shrink both. Superpositions start off in LAN.
            if(stage.equals("LAN")){
                miMazo=new ArrayList<String>();
                suMazo=cartas;
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                suMazo.remove(suMazo.size()-1);
                superposiciones=false;
            }

        }

        // Created last, after GameStatus and the decks exist.
        achie = new AchieEngine(this);

    }

    /**
     * Marks the peer as connected, which lets the HOST branch of update start counting down, and
     * calls gameStatus.setLevel with COUNTDOWN (1).
     */
    public void setContricante(boolean estado) {
        contrincanteConectado = estado;
        gameStatus.setLevel(COUNTDOWN);
    }

    public int getLevelSeted() {
        return levelseted;
    }

    /**
     * Loads the drawable named carta and scales it so its height is 109/713 of the screen height,
     * keeping the aspect ratio. Example: screenHeight 1426 gives a target of 218 px. A 300 × 200
     * image then has scale 300/218 ≈ 1.376, so it becomes 145 × 218.
     */
    public Bitmap getCartaSized(String carta) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
        float scale = (float) bitmap.getHeight()
                / (screenHeight * 109 / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Same scaling, for a resource id.
     */
    private Bitmap getCartaSized(int carta) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        float scale = (float) bitmap.getHeight()
                / (screenHeight * 109 / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Scales to alto/713 of the screen height instead. The setup icons use 109, and the pause
     * buttons use values from 54 to 143.
     */
    private Bitmap getCartaSized(String carta, float alto) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, getID(carta));
        float scale = (float) bitmap.getHeight()
                / (screenHeight * alto / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Id variant of the alto scaling; setPausa and checkflows size their buttons and icons with
     * it.
     */
    private Bitmap getCartaSized(int carta, float alto) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, carta);
        float scale = (float) bitmap.getHeight()
                / (screenHeight * alto / 713);
        int newWidth = Math.round((float) bitmap.getWidth() / scale);
        int newHeight = Math.round((float) bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }




    //reparte las 4 cartas de la mano abajo y en LAN las manda al otro
    public void las4() {
        // Deals the four bottom slots from the player's deck. Each slot is filled only when
        // randomCarta returned a real name, not nada.
        String carta;

                // Slot 2 is dealt first because slot 1 is placed from card2's X. Likewise slot 3
                // comes before slot 4; card1 and card4 need card2 and card3 to exist already.
                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap2 = getCartaSized(carta);
                    // Slot 2 sits left of the middle and slot 3 right of it, each half a card
                    // width plus 3 px away; slots 1 and 4 go one width plus 3 px further out.
                    // Example with screenWidth 1080 and 150 px cards: x2 = 462, x1 = 309, x3 =
                    // 618, x4 = 771.
                    x2 = screenWidth / 2 - bitmap2.getWidth() / 2 - 3;
                    // Y is the screen height minus half the card height, the same formula the
                    // refill code in update uses.
                    card2 = new Cards(0, resources, screenWidth / 2 - bitmap2.getWidth() / 2 - 3, screenHeight - bitmap2.getHeight() / 2, bitmap2, carta);
                    superposMargen=(float)(bitmap2.getHeight()*0.12);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap1 = getCartaSized(carta);
                    x1 = card2.getX() - 3 - bitmap1.getWidth();
                    card1 = new Cards(0, resources, card2.getX() - 3 - bitmap1.getWidth(), screenHeight - bitmap1.getHeight() / 2, bitmap1, carta);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap3 = getCartaSized(carta);
                    x3 = screenWidth / 2 + bitmap3.getWidth() / 2 + 3;
                    card3 = new Cards(0, resources, screenWidth / 2 + bitmap3.getWidth() / 2 + 3, screenHeight - bitmap3.getHeight() / 2, bitmap3, carta);
                }

                carta = randomCarta();
                if (!carta.equals("nada")) {
                    bitmap4 = getCartaSized(carta);
                    x4 = card3.getX() + 3 + bitmap4.getWidth();
                    card4 = new Cards(0, resources, card3.getX() + 3 + bitmap4.getWidth(), screenHeight - bitmap4.getHeight() / 2, bitmap4, carta);
                }
            // In LAN the new hand is sent to the peer slot by slot, in the order 2, 1, 3, 4. With
            // cartasvisibles off, the peer only receives tapa for each slot.
            if(stage.equals("LAN")){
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
        // Mirrors las4 for the top row, drawing from suMazo. It uses the same X layout, stored in
        // x5–x8, puts Y at half a card height from the top, and turns each card 180 degrees. The
        // same dealing order is needed, because cardE1 and cardE4 are placed from cardE2 and
        // cardE3.
        String carta;



                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap2 = getCartaSized(carta);
                    x6 = screenWidth / 2 - bitmap2.getWidth() / 2 - 3;
                    cardE2 = new Cards(0, resources, screenWidth / 2 - bitmap2.getWidth() / 2 - 3, bitmap2.getHeight() / 2, bitmap2, carta);
                    cardE2.setAngulo(180);
                }
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap1 = getCartaSized(carta);
                    x5 = cardE2.getX() - 3 - bitmap1.getWidth();
                    cardE1 = new Cards(0, resources, cardE2.getX() - 3 - bitmap1.getWidth(), bitmap1.getHeight() / 2, bitmap1, carta);
                    cardE1.setAngulo(180);
                }
                carta = randomCartaEnemiga();
                if (!carta.equals("nada")) {
                    bitmap3 = getCartaSized(carta);
                    x7 = screenWidth / 2 + bitmap3.getWidth() / 2 + 3;
                    cardE3 = new Cards(0, resources, screenWidth / 2 + bitmap3.getWidth() / 2 + 3, bitmap3.getHeight() / 2, bitmap3, carta);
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
		
		/**
		 * Starts a level. The value -1 switches to arcade and returns. Any other value clears
		 * arcade mode, configures the CPU and rules for Pandorum, deals hands and centre cards,
		 * lays out the setup icons and both decks, and leaves mode at COUNTDOWN. The screen size
		 * must already be known.
		 */
		public void setLevel(int level)
		{
			if(level==-1)
			{
				// ArcadeConfig receives the unlocked level and the preferences; no hand or centre
				// card is dealt on this path.
				arcade=new ArcadeConfig(nivelconseguido,resources,this,sharedPref);
				mode=ARCADE;
				modoarcade=true;
			}else
			{
				// A level chosen in the picker is a normal one, even after Back from arcade.
				modoarcade=false;
				levelseted=level;
				// GameStatus gets the level number for its countdown.
				gameStatus.setLevel(level);
				// Difficulty table for play against the CPU. The first number passed to CPU falls
				// from 3000 at level 1 to 670 at levels 101–104. A second true argument appears
				// from level 18 on, and the rule flags change per band. Levels 1–8 leave the rule
				// flags with whatever values they already held.
				if(stage.equals("Pandorum"))
				{
					// Each else-if takes the levels below its bound that earlier branches did not:
					// 1; 2; 3–5; 6–8; 9–11; 12–14, and so on.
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
						// Levels 9–11 play without superpositions.
						superposiciones=false;
						}
					else if(level<15)
						{
						// Levels 12–14 set superposiciones false and then true again further down,
						// so the band ends with superpositions on and a double deck.
						cpu=new CPU(1100);
						superposiciones=false;
						
						// Adds a second full set of 52 names to cartas and deals 26 of them to the
						// player. The player then holds 53 cards (27 + 26), and the CPU's pool
						// ends at 51 (25 + 26).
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
						}
					else if(level<18)
						{
						// Levels 15–17 add ultrapositions on top of the double deck.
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
						// Levels 18–20 are the first to pass true as the second CPU argument.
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
						// Levels 21–23 play a double deck with superpositions; ultraposiciones
						// keeps whatever value it already had.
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
						// Levels 24–26 play a single deck with superpositions on; 27–29 turn them
						// off and 30–32 turn them on again.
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
						// Levels 33–38 and 39–44 both play a double deck with superpositions.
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
						// Levels 45–49 and 50–55 add ultrapositions to the double deck.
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
						// Levels 56–70 change the grism rule to ISNOGRISM, so a deck touch never
						// wins the centre pile.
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
						
						levelGrism=ISNOGRISM;
					}else if(level<=80)
					{
						// Levels 71–80 require equal rank and suit for a grism and drop
						// ultrapositions; 81–90 keep that rule and bring ultrapositions back.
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
						
						levelGrism=ALLSGRISM;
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
						
						levelGrism=ALLSGRISM;
					}else if(level<=100)
					{
						// Levels 91–100 return to rank-only grisms without ultrapositions.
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
						
						levelGrism=NUMEGRISM;
					}
					else if(level<=104)
					{
						// Levels 101–104 form the last band; update stops saving progress beyond
						// level 104.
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
						
						levelGrism=ISNOGRISM;
					}
					
				// The CPU receives what is left of the pool, after any second-deck deal above.
				cpu.setCartas(cartas);
				cpu.setGameengine(this);
				SGI.setCPU(cpu);
				}
				
				
				if(stage.equals("Pandorum"))
				{
					// The CPU gets the screen size and resources before repartirse is called on
					// it.
					cpu.setAltoPant(screenHeight);
					cpu.setAnchoPant(screenWidth);
					cpu.setResources(resources);
					cpu.repartirse();
					
					// Always true at this point, because modoarcade was cleared above; failures
					// while updating achievements are ignored.
					if(!modoarcade)
					{
						if(stage.equals("Pandorum"))
							try {achie.updateOpened();}catch (Exception e) {}
					}
				}
				// Apollo: the top player draws from the remaining pool, which is the same list
				// object as cartas. The left centre card starts drawn turned 180 degrees.
				if(stage.equals("Apollo"))
				{
					// player must have been supplied through setPlayer before a level starts in
					// Apollo.
					player.setGameengine(this);
					suMazo=cartas;
					rotateCI=true;
				}
				////////TEMA PL vs PL////////
				if(stage.equals("Pandorum")||stage.equals("HOST")||stage.equals("Apollo"))
				{
						// Deals the player's hand, then two centre cards from the player's own
						// deck, each recorded in mazoCentro. LAN skips this block.
						las4();
						
						String carta=randomCarta();
						if(!carta.equals("nada"))
						{
						mazoCentro.add(carta);
						bitmapCI=getCartaSized(carta);
						// The left centre card sits half a width plus 7 px left of the middle; the
						// right one mirrors it, the same offsets setCardCI and setCardCD use.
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
				
				ex2=screenWidth/2-ancho/2-1;//centrolevel 
				ex3=screenWidth/2+ancho/2+1;
				ex1=ex2-ancho-1;
				ex4=ex3+ancho+1;
				
				// The row's Y is taken from the screen width: 15% of it, so 162 px on a 1080-wide
				// screen.
				ubicy=(float) (screenWidth*0.15);
				
				// Runs after ex1–ex4 and ubicy are computed, because checkflows places the icons
				// with them.
				checkflows();
				if(stage.equals("HOST"))
				{
				// HOST start button, scaled to 100/713 of the height and then moved one bitmap
				// size in from the bottom and right edges.
				comenzar=new Cards(screenWidth/2,(float) (screenHeight*0.04),getCartaSized(R.drawable.comenzararcade,100));
				comenzar.setY(screenHeight-comenzar.bitmap.getHeight());
				comenzar.setX(screenWidth-comenzar.bitmap.getWidth());
				}
				//Mazo
				mazo=new Cards(0,resources,320,screenHeight/2,screenHeight);
				mazo.setX(screenWidth-mazo.bitmap.getWidth()/2);
				
				//mazo enemigo 
				mazoEnemigo=new Cards(0,resources,320,screenHeight/2-5,screenHeight);
				mazoEnemigo.setX(mazoEnemigo.bitmap.getWidth()/2);
				mazoEnemigo.setAngulo(180);
				
				// The countdown runs in update before play starts.
				mode=COUNTDOWN;
			
			}//end else
		}
		/**
		 * Sets each setup icon's image from its flag. The first block creates the conflow image
		 * for flags that are off; the second creates the flow image for flags that are on, so
		 * flow1–flow4 and flowGrism are all non-null afterwards. flow4 shows flow4 when
		 * cartasvisibles is false or when the CPU reports getTapas, and conflow4 otherwise.
		 */
		public void checkflows()
		{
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
				
			if(cpu!=null)
			{
				if(cpu.getTapas())
				flow4=new Cards(ex4,ubicy,getCartaSized("flow4",109));
			}
			// The grism icon sits centred at 52% of the height. grismBit is set whenever
			// levelGrism holds one of the four constants.
			Bitmap grismBit=null;
			switch(levelGrism)
			{
			
			case ISNOGRISM:grismBit=getCartaSized("isnogrism",109);
			break;
			case NUMEGRISM:grismBit=getCartaSized("numegrism",109);
			break;
			case PALOGRISM:grismBit=getCartaSized("palogrism",109);
			break;
			case ALLSGRISM:grismBit=getCartaSized("allsgrism",109);
			break;
			}
			
			flowGrism=new Cards(screenWidth/2,(float) (screenHeight*0.52),grismBit);
			
			
					
		}
		
		
		/**
		 * Used for the Icarium stage from GAMEOVER. It restarts the countdown, except for level
		 * 21, which goes to TUTORIAL instead; in HOST, gameStatus is not touched.
		 */
		private void setLevelIcarium(int level)
		{
			
			if(!stage.equals("HOST"))
			gameStatus.setLevel(level);
			mode=COUNTDOWN; 
			if(level==21)
				mode=TUTORIAL;
			Log.d("Ramiro","set level Icarium");
		}
		
		public void onDestroy()
		{
			
		}
		/**
		 * Called once the drawing surface knows its size; every card sizing depends on these
		 * values. Only the first call has any effect.
		 */
		public void setSurfaceDimensions(int setscreenWidth, int setscreenHeight)
		{
		if(!seted)
			{
			seted=true;
			SGI.gameEngine=this;
			screenWidth=setscreenWidth;
			screenHeight=setscreenHeight;
			Log.d("Ramiro","screennnss "+screenHeight+"  "+screenWidth);
			
			// player exists only if setPlayer ran earlier; it needs the same size for its own
			// layout.
			if(player!=null)
			{
				player.setAltoPant(screenHeight);
				player.setAnchoPant(screenWidth);
			}
			textPaint=SGI.textPaint;
			stkPaint=SGI.stkPaint;
			// The background is built once and kept in SGI.fondo across restarts.
			doTheBackground();
			// Apollo starts level 100 at once. las4E has to come after it, because setLevel first
			// points suMazo at the pool.
			if(stage.equals("Apollo"))
			{
				setLevel(100);
				las4E();
			}
			try{gameStatus.updateSurfaceDimensions(setscreenWidth, setscreenHeight);}catch (Exception e) {}
			// HOST deals with level 800 and then creates and starts the connection. LAN creates
			// the client first and then starts level 900. The CPU table in setLevel applies only
			// to Pandorum, so neither number goes through it.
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
				SGI.setCliente(cliente);
				setLevel(900);// is pl vs pl
				cliente.start();
			}else if(mode==WAITING_FOR_SURFACE)
			{
				dibujoNiveles=new DibujoNiveles(this);
				if(SGI.levelRestart==0)
					mode=DIBUJONIVELES;
				else{
					
					setLevel(SGI.levelRestart);
					SGI.levelRestart=0;
				}
			}
			}
		}
		public void doTheBackground()
		{
			
			// Only the first engine creates the background, using the saved fondo preference (1 by
			// default).
			if(SGI.fondo==null)
			SGI.fondo=new Fondo(screenWidth, screenHeight, resources,context,true,sharedPref.getInt("fondo", 1));
		}
		/**
		 * Announces a loss: a toast, the lose sound when the tono preference is 1 (its default),
		 * and the lose flag, which makes the next release restart the level.
		 */
		public void loseProtocol()
		{
			SGI.makeToast(getS(R.string.gameover));
			if(sharedPref.getInt("tono", 1)==1)
			{
				try{mainbucle.release();}catch (Exception e) {}
				try
				{
				mainbucle = MediaPlayer.create(SGI.gameActivity, R.raw.lose);
				mainbucle.start();
				}catch (Exception e) {e.printStackTrace();}
				
			}
			 lose=true;
		}

    /**
     * Called once per frame. It reads the last touch (ult_x, ult_y, pendingEvent) and advances the
     * state for the current mode. RUNNING holds the whole rule set, split by stage.
     */
    public void update() {
        switch (mode) {
            case COUNTDOWN:
                // HOST stays here for setup until the peer connects; the countdown only runs after
                // that.
                if (stage.equals("HOST")) {
                    if (contrincanteConectado) {
                        gameStatus.update();
                        if (gameStatus.getPassedLevelTime() > 0L) {
                            pendingEvent = EVENT_NONE;
                            mode = RUNNING;
                            if (stage.equals("Pandorum")) {
                                cpu.start();
                            }
                        }
                        break;
                    }
                    // Setup taps: the start button, the grism rule and the four rule toggles.
                    // Every toggle also needs comenzar, so options can only change before start is
                    // pressed. block() moves the touch off the buttons so the following checks in
                    // this pass do not fire on the same tap.
                    if (!pauseBlock && pendingEvent == EVENT_FIRE) {
                        if (comenzar != null && comenzar.contacto(ult_x, ult_y)) {
                            goComenzar();
                            block();
                        }
                        if (flowGrism != null && comenzar != null && flowGrism.contacto(ult_x, ult_y)) {
                            goGrism();
                            block();
                        }
                        if (flow1 != null && comenzar != null && flow1.contacto(ult_x, ult_y)) {
                            goSuper();
                            block();
                        }
                        if (flow2 != null && comenzar != null && flow2.contacto(ult_x, ult_y)) {
                            goDobleM();
                            block();
                        }
                        if (flow3 != null && comenzar != null && flow3.contacto(ult_x, ult_y)) {
                            goUltra();
                            block();
                        }
                        if (flow4 != null && comenzar != null && flow4.contacto(ult_x, ult_y)) {
                            goVisible();
                            block();
                        }
                    }
                    break;
                }
                // Other stages: as soon as the status clock shows elapsed time, play starts and
                // any queued event is dropped, so a tap during the countdown is not taken as a
                // move.
                gameStatus.update();
                if (gameStatus.getPassedLevelTime() > 0L) {
                    pendingEvent = EVENT_NONE;
                    mode = RUNNING;
                    // The CPU only starts playing here, after the countdown.
                    if (stage.equals("Pandorum")) {
                        cpu.start();
                    }
                    // player is optional here; when one exists it enters its play mode, RUNNING (2).
                    if (player != null) {
                        player.mode = RUNNING;
                    }
                }
                break;
            case RUNNING:
                // Apollo restart after the round: when win is set, a touch on mazoEnemigo
                // restarts; when lose is set, a touch on mazo does. Setting blok_x to 20 marks the
                // touch as used, so no card is picked up with it.
                if (stage.equals("Apollo")) {
                    if (ganaste) {
                        if (win && mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0) {
                            SGI.reiniciarApollo();
                            smsAbajo = "Reiniciando, winer ;)";
                            blok_x = 20;
                        }
                        if (lose && mazo.contacto(ult_x, ult_y) && blok_x == 0) {
                            SGI.reiniciarApollo();
                            smsAbajo = "Reiniciando";
                            blok_x = 20;
                        }
                    }
                } else {
                    // Other stages: the first release after the round restarts single-device games
                    // or stops HOST and LAN games. cambiando keeps later taps from repeating this.
                    if (win && !cambiando && pendingEvent == EVENT_FIRE) {
                        if (!stage.equals("LAN") && !stage.equals("HOST")) {
                            SGI.reiniciar();
                        } else {
                            SGI.stopTheGame();
                        }
                        cambiando = true;
                    }
                    // A loss also stores the current level in SGI.levelRestart, so the restart
                    // reopens the same level instead of the picker.
                    if (lose && !cambiando && pendingEvent == EVENT_FIRE) {
                        if (!stage.equals("LAN") && !stage.equals("HOST")) {
                            SGI.levelRestart = levelseted;
                            SGI.reiniciar();
                        } else {
                            SGI.stopTheGame();
                        }
                        pendingEvent = EVENT_NONE;
                        cambiando = true;
                    }
                }
                // The CPU has won. The engine stops the CPU, plays the loss, shows an ad unless
                // one was shown since the last undoPausa, and switches to the pause screen.
                // ganaste makes this run only once.
                if (stage.equals("Pandorum") && cpu.checkGanado() && !ganaste) {
                    ganaste = true;
                    cpu.parar();
                    lose = true;
                    pendingEvent = EVENT_NONE;
                    loseProtocol();
                    // lose was set just above, so only showed decides; exceptions from the ad code
                    // are printed.
                    if (lose && !showed) {
                        try {
                            showmeMoney();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // setPausa changes mode to PAUSA, so play stops here.
                    setPausa();
                    // Achievements count only outside arcade, and errors while recording them are
                    // ignored.
                    if (!modoarcade && stage.equals("Pandorum")) {
                        try {
                            achie.capture();
                            achie.callLose();
                        } catch (Exception e) {}
                    }
                }
                if (!ganaste) {
                    if (stage.equals("Apollo")) {
                        // Apollo: the bottom player wins with an empty hand and deck; the top
                        // player wins when the top row and suMazo are empty.
                        if (card1 == null && card2 == null && card3 == null && card4 == null && miMazo.size() == 0
                                && !ganaste) {
                            ganaste = true;
                            smsAbajo = "Ganaste!! :D";
                            win = true;
                            pendingEvent = EVENT_NONE;
                        }
                        if (cardE1 == null && cardE2 == null && cardE3 == null && cardE4 == null && suMazo.size() == 0
                                && !ganaste) {
                            ganaste = true;
                            smsAbajo = "Perdiste .. :/ Toca tu mazo";
                            lose = true;
                            pendingEvent = EVENT_NONE;
                        }
                    } else if (card1 == null && card2 == null && card3 == null && card4 == null && miMazo.size() == 0
                            && !ganaste) {
                        ganaste = true;
                        if (stage.equals("Pandorum")) {
                            cpu.parar();
                        }
                        // Win sound, only when the tono preference is 1; the previous effect is
                        // released first.
                        SGI.makeToast(getS(R.string.ganaste));
                        if (sharedPref.getInt("tono", 1) == 1) {
                            try {
                                mainbucle.release();
                            } catch (Exception e) {}
                            try {
                                mainbucle = MediaPlayer.create(SGI.gameActivity, R.raw.win);
                                mainbucle.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        win = true;
                        if (!modoarcade && stage.equals("Pandorum")) {
                            try {
                                achie.capture();
                                achie.callWin();
                            } catch (Exception e) {}
                            // Progress only advances when the level just won is the highest
                            // unlocked one. Example: with nivelconseguido 7, winning level 7 gives
                            // 8, which is saved and set as the level to reopen; winning level 5
                            // saves nothing.
                            if (levelseted == nivelconseguido) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                nivelconseguido++;
                                // Past 104 the counter still grows in memory, but nothing is
                                // saved.
                                if (nivelconseguido <= 104) {
                                    SGI.levelRestart = nivelconseguido;
                                    editor.putInt("nivel", nivelconseguido);
                                    editor.commit();
                                }
                            }
                        }
                        pendingEvent = EVENT_NONE;
                    }
                    // Deck touch while no card is held. blok_x and blok_y take the touch, so the
                    // hand checks further down do not pick a card with it.
                    if (mazo != null && mazo.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("CPU", "Primer if no es null");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 1;
                        boolean canGrism = false;
                        // Grism test on the two centre cards according to levelGrism. ISNOGRISM
                        // falls to the default case and never allows it.
                        switch (levelGrism) {
                            case NUMEGRISM:
                                if (cardCD.getNum().equals(cardCI.getNum())) {
                                    canGrism = true;
                                }
                                break;
                            case PALOGRISM:
                                if (cardCD.getPalo().equals(cardCI.getPalo())) {
                                    canGrism = true;
                                }
                                break;
                            case ALLSGRISM:
                                if (cardCD.getNum().equals(cardCI.getNum()) && cardCD.getPalo().equals(cardCI.getPalo())) {
                                    canGrism = true;
                                }
                                break;
                            default:
                                break;
                        }
                        // A grism by the player: counted in myGrism, announced with the hacergrism
                        // text and its sound.
                        if (canGrism) {
                            myGrism++;
                            String hicistegrism = getS(R.string.hacergrism);
                            if (sharedPref.getInt("tono", 1) == 1) {
                                try {
                                    mainbucle.release();
                                } catch (Exception e) {}
                                try {
                                    mainbucle = MediaPlayer.create(SGI.gameActivity, R.raw.makegrism);
                                    mainbucle.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The centre pile goes to the other side: into the CPU's deck in
                            // Pandorum, and into suMazo (with a GRISM message) in the other
                            // stages.
                            if (stage.equals("Pandorum")) {
                                smsAbajo = hicistegrism;
                                cpu.agregarCartas(mazoCentro);
                                // Tracks the largest CPU deck of at least 35 that a grism
                                // produced. Example: if grisms leave the CPU at 30, then 40, then
                                // 38 cards, hisBigCards ends at 40.
                                if (cpu.getTam() >= 35 && cpu.getTam() > hisBigCards) {
                                    hisBigCards = cpu.getTam();
                                }
                            }
                            if (stage.equals("Apollo")) {
                                smsAbajo = hicistegrism;
                                agregarCartasTP(mazoCentro);
                            }
                            if (stage.equals("HOST")) {
                                smsAbajo = hicistegrism;
                                agregarCartasTP(mazoCentro);
                            }
                            if (stage.equals("LAN")) {
                                smsAbajo = hicistegrism;
                                agregarCartasTP(mazoCentro);
                            }
                            // Single-device stages deal new centre cards at once. The player gives
                            // the right card, then the other side gives the left one. If the other
                            // side has none, the player gives that one too; if neither added a
                            // card, randomCentro is called, which only acts while the pile holds
                            // cards.
                            if (!stage.equals("LAN") && !stage.equals("HOST")) {
                                mazoCentro = new ArrayList<>();
                                boolean yo = false;
                                boolean pc = false;
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    bitmapCD = getCartaSized(carta);
                                    cardCD = new Cards(0, resources,
                                            screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F, screenHeight / 2.0F,
                                            bitmapCD, carta);
                                    mazoCentro.add(carta);
                                    Log.d("CPU", "yo agregue una carta");
                                    yo = true;
                                }
                                // Apollo: the top player's left card comes from suMazo through
                                // callCI.
                                if (stage.equals("Apollo")) {
                                    boolean tp = callCI();
                                    if (tp && !yo) {
                                        callCD();
                                    } else if (!tp && yo) {
                                        carta = randomCarta();
                                        Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                        if (!carta.equals("nada")) {
                                            setCardCI(getCartaSized(carta), carta);
                                            Log.d("CPU", "yo agregue otra carta");
                                            yo = true;
                                        }
                                    } else if (!pc && !yo) {
                                        Log.d("CPU", "nadie agrego una carta");
                                        randomCentro();
                                    } else {
                                        Log.d("CPU", "todos agregaron una carta");
                                    }
                                }
                                // cpu.callCI reports whether the CPU had a card to give for the
                                // left side.
                                if (stage.equals("Pandorum")) {
                                    pc = cpu.callCI();
                                    if (pc && !yo) {
                                        if (stage.equals("Pandorum")) {
                                            cpu.callCD();
                                        }
                                    } else if (!pc && yo) {
                                        carta = randomCarta();
                                        Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                        if (!carta.equals("nada")) {
                                            setCardCI(getCartaSized(carta), carta);
                                            Log.d("CPU", "yo agregue otra carta");
                                        }
                                    } else if (!pc && !yo) {
                                        Log.d("CPU", "nadie agrego una carta");
                                        randomCentro();
                                    } else {
                                        Log.d("CPU", "todos agregaron una carta");
                                    }
                                    // The CPU's sinNada0 is called after every centre change made
                                    // in this branch.
                                    if (stage.equals("Pandorum")) {
                                        cpu.sinNada0();
                                    }
                                }
                            } else {
                                mazoCentro = new ArrayList<>();
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    bitmapCD = getCartaSized(carta);
                                    cardCD = new Cards(0, resources,
                                            screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F, screenHeight / 2.0F,
                                            bitmapCD, carta);
                                    mazoCentro.add(carta);
                                    Log.d("Host", "yo agregue una carta");
                                    enviar("ADDCENTERCD:" + carta);
                                    enviar("RESTENEM");
                                    enviar("NEEDCI");
                                } else {
                                    enviar("ALLYOU");
                                }
                            }
                        } else if (card1 != null && card2 != null && card3 != null && card4 != null
                                || miMazo.size() == 0) {
                            if (stage.equals("Pandorum")) {
                                // Against the CPU the request is only taken while the CPU reports
                                // the esperando state and its getTiempo value has reached 4.
                                if (cpu.getEstado().equals("esperando") && cpu.getTiempo() >= 4) {
                                    boolean puede = false;
                                    ArrayList<Cards> cartitas = new ArrayList<>();
                                    ArrayList<Cards> cartitash1 = new ArrayList<>();
                                    ArrayList<Cards> cartitasCentro = new ArrayList<>();
                                    cartitasCentro.add(cardCI);
                                    cartitasCentro.add(cardCD);
                                    int posicionCart = 0;
                                    int posicionCentro = 0;
                                    ArrayList<String> obtenidasnotnull = new ArrayList<>();
                                    // cartitash1 and obtenidasnotnull are filled in step, so
                                    // obtenidasnotnull.get(i) gives the slot number (1–4) of the
                                    // i-th card.
                                    if (card1 != null) {
                                        cartitas.add(card1);
                                        obtenidasnotnull.add("1");
                                        cartitash1.add(card1);
                                    }
                                    if (card2 != null) {
                                        obtenidasnotnull.add("2");
                                        cartitash1.add(card2);
                                        cartitas.add(card2);
                                    }
                                    if (card3 != null) {
                                        obtenidasnotnull.add("3");
                                        cartitas.add(card3);
                                        cartitash1.add(card3);
                                    }
                                    if (card4 != null) {
                                        obtenidasnotnull.add("4");
                                        cartitas.add(card4);
                                        cartitash1.add(card4);
                                    }
                                    // Checks whether any hand card can go on a centre card. Two
                                    // non-aces fit when their positions in orden differ by one; an
                                    // ace fits on a k or a 2, and a k or a 2 fits on an ace.
                                    // Example: 9 is at 8 and 10 at 9, so a 9 fits on a 10, while k
                                    // (12) and 2 (1) do not fit each other.
                                    for (Cards change : cartitash1) {
                                        for (Cards centro : cartitasCentro) {
                                            if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart = i;
                                                    }
                                                    if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro = i;
                                                    }
                                                }
                                                if (posicionCart + 1 != posicionCentro
                                                        && posicionCart - 1 != posicionCentro) {
                                                    continue;
                                                }
                                                puede = true;
                                                continue;
                                            }
                                            if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                    && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                                puede = true;
                                            }
                                            if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                    && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                                puede = true;
                                            }
                                        }
                                    }
                                    int recorrido;
                                    // With superpositions on, a move also exists when two
                                    // different slots hold the same rank and both have fewer than
                                    // five stacked cards.
                                    if (!puede && superposiciones) {
                                        recorrido = 0;
                                        for (Cards change : cartitash1) {
                                            int subrecorrido = 0;
                                            boolean maybe1 = false;
                                            // Slot number of the outer card, used to look up that
                                            // slot's stack and check it still has room.
                                            int abajoact1 = Integer.parseInt(obtenidasnotnull.get(recorrido));
                                            switch (abajoact1) {
                                                case 1:
                                                    if (abajo1.size() < 5) {
                                                        Log.d("Zorel", "vuelta 1 abajo1 true size" + abajo1.size());
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 2:
                                                    if (abajo2.size() < 5) {
                                                        Log.d("Zorel", "vuelta 1 abajo2 true size" + abajo2.size());
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 3:
                                                    if (abajo3.size() < 5) {
                                                        Log.d("Zorel", "vuelta 1 abajo3 true size" + abajo3.size());
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 4:
                                                    if (abajo4.size() < 5) {
                                                        Log.d("Zorel", "vuelta 1 abajo4 true size" + abajo4.size());
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Inner pass over the same cards. subrecorrido indexes
                                            // obtenidasnotnull to find the second card's slot.
                                            for (Cards subchange : cartitash1) {
                                                int abajoact = Integer.parseInt(obtenidasnotnull.get(subrecorrido));
                                                boolean maybe = false;
                                                if (abajoact != abajoact1) {
                                                    switch (abajoact) {
                                                        case 1:
                                                            if (abajo1.size() < 5) {
                                                                Log.d("Zorel",
                                                                        "vuelta 2 abajo1 true size" + abajo1.size());
                                                                maybe = true;
                                                            }
                                                            break;
                                                        case 2:
                                                            if (abajo2.size() < 5) {
                                                                Log.d("Zorel",
                                                                        "vuelta 2 abajo2 true size" + abajo2.size());
                                                                maybe = true;
                                                            }
                                                            break;
                                                        case 3:
                                                            if (abajo3.size() < 5) {
                                                                Log.d("Zorel",
                                                                        "vuelta 2 abajo3 true size" + abajo3.size());
                                                                maybe = true;
                                                            }
                                                            break;
                                                        case 4:
                                                            if (abajo4.size() < 5) {
                                                                Log.d("Zorel",
                                                                        "vuelta 2 abajo4 true size" + abajo4.size());
                                                                maybe = true;
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // Both slots need room and must be different slots
                                                    // holding equal ranks; the break only leaves the
                                                    // inner loop.
                                                    if (maybe && maybe1 && abajoact != abajoact1
                                                            && subrecorrido != recorrido
                                                            && change.getNum().equals(subchange.getNum())) {
                                                        puede = true;
                                                        Log.d("Zorel",
                                                                "puedesuper1 con " + abajoact + " y " + abajoact1
                                                                + " y recorridos" + recorrido + " y " + subrecorrido);
                                                        break;
                                                    }
                                                }
                                                subrecorrido++;
                                            }
                                            recorrido++;
                                        }
                                    }
                                    // With ultrapositions on, two different slots with adjacent
                                    // ranks, both with room, also count as a move.
                                    if (!puede && ultraposiciones) {
                                        recorrido = 0;
                                        for (Cards change : cartitas) {
                                            int subrecorrido = 0;
                                            boolean maybe1 = false;
                                            int abajoact1 = Integer.parseInt(obtenidasnotnull.get(recorrido));
                                            Log.d("Zorel", "recorrido abajoact1 " + abajoact1);
                                            switch (abajoact1) {
                                                case 1:
                                                    if (abajo1.size() < 5) {
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 2:
                                                    if (abajo2.size() < 5) {
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 3:
                                                    if (abajo3.size() < 5) {
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                case 4:
                                                    if (abajo4.size() < 5) {
                                                        maybe1 = true;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Compares each card with every other hand card under
                                            // the same adjacency rule used for the centre.
                                            for (Cards centro : cartitas) {
                                                boolean maybe = false;
                                                int abajoact = Integer.parseInt(obtenidasnotnull.get(subrecorrido));
                                                if (abajoact != abajoact1) {
                                                    Log.d("Zorel", "subrecorrido abajoact " + abajoact);
                                                    switch (abajoact) {
                                                        case 1:
                                                            if (abajo1.size() < 5) {
                                                                maybe = true;
                                                                Log.d("Zorel",
                                                                        "subrecorrido abajo1 size " + abajo1.size());
                                                            }
                                                            break;
                                                        case 2:
                                                            if (abajo2.size() < 5) {
                                                                maybe = true;
                                                                Log.d("Zorel",
                                                                        "subrecorrido abajo2 size " + abajo2.size());
                                                            }
                                                            break;
                                                        case 3:
                                                            if (abajo3.size() < 5) {
                                                                maybe = true;
                                                                Log.d("Zorel",
                                                                        "subrecorrido abajo3 size " + abajo3.size());
                                                            }
                                                            break;
                                                        case 4:
                                                            if (abajo4.size() < 5) {
                                                                maybe = true;
                                                                Log.d("Zorel",
                                                                        "subrecorrido abajo4 size " + abajo4.size());
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    if (maybe && maybe1) {
                                                        Log.d("Zorel",
                                                                "los maybe dicen todo OK en " + abajoact + " y "
                                                                + abajoact1);
                                                        if (change != centro) {
                                                            if (!change.getNum().equals("a")
                                                                    && !centro.getNum().equals("a")) {
                                                                for (int i = 0; i < orden.length; i++) {
                                                                    if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                                        posicionCart = i;
                                                                    }
                                                                    if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                                        posicionCentro = i;
                                                                    }
                                                                }
                                                                if (posicionCart + 1 == posicionCentro
                                                                        || posicionCart - 1 == posicionCentro) {
                                                                    puede = true;
                                                                    Log.d("Zorel",
                                                                            "puede1 con recorrido " + recorrido
                                                                            + " y subrecorrido" + subrecorrido);
                                                                    Log.d("Zorel",
                                                                            "Carta recorrido es "
                                                                            + change.getNom_completo()
                                                                            + " Carta subrecorrido es "
                                                                            + centro.getNom_completo());
                                                                }
                                                            } else {
                                                                if (change.getNum().equals("a")
                                                                        && !centro.getNum().equals("a")
                                                                        && (centro.getNum().equals("k")
                                                                        || centro.getNum().equals("2"))) {
                                                                    puede = true;
                                                                    Log.d("Zorel", "puede2");
                                                                }
                                                                if (!change.getNum().equals("a")
                                                                        && centro.getNum().equals("a")
                                                                        && (change.getNum().equals("k")
                                                                        || change.getNum().equals("2"))) {
                                                                    Log.d("Zorel", "puede3");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                subrecorrido++;
                                            }
                                            recorrido++;
                                        }
                                    }
                                    // No move found. The player gives the right centre card and
                                    // the CPU the left; if one side has no cards the other gives
                                    // both, and if neither does, randomCentro tries to bring two
                                    // back from the pile.
                                    if (!puede) {
                                        Log.d("CPU", "esperando y mayor a 4");
                                        cpu.sinNada0();
                                        boolean yo = false;
                                        String carta = randomCarta();
                                        if (!carta.equals("nada")) {
                                            bitmapCD = getCartaSized(carta);
                                            cardCD = new Cards(0, resources,
                                                    screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                                    screenHeight / 2.0F, bitmapCD, carta);
                                            mazoCentro.add(carta);
                                            Log.d("CPU", "yo agregue una carta");
                                            yo = true;
                                        }
                                        boolean pc = cpu.callCI();
                                        // pc true and yo false means only the CPU had cards, so it
                                        // also supplies the right card through callCD.
                                        if (pc && !yo) {
                                            cpu.callCD();
                                        } else if (!pc && yo) {
                                            String carta1 = randomCarta();
                                            Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                            if (!carta1.equals("nada")) {
                                                setCardCI(getCartaSized(carta1), carta1);
                                                Log.d("CPU", "yo agregue otra carta");
                                            }
                                        } else if (!pc && !yo) {
                                            Log.d("CPU", "nadie agrego una carta");
                                            randomCentro();
                                        } else {
                                            Log.d("CPU", "todos agregaron una carta");
                                        }
                                    } else {
                                        // Otherwise the player is told a move still exists, and
                                        // nothing is dealt.
                                        smsAbajo = getS(R.string.todaviamovimientos);
                                    }
                                }
                                Log.d("CPU", cpu.getEstado() + "  " + cpu.getTiempo());
                                Log.d("CPU", cpu.getActual());
                                Log.d("CPU", cardCI.getNom_completo());
                            } else if (stage.equals("Apollo")) {
                                boolean puede = false;
                                ArrayList<Cards> cartitas = new ArrayList<>();
                                ArrayList<Cards> cartitasCentro = new ArrayList<>();
                                cartitasCentro.add(cardCI);
                                cartitasCentro.add(cardCD);
                                int posicionCart = 0;
                                int posicionCentro = 0;
                                if (card1 != null) {
                                    cartitas.add(card1);
                                }
                                if (card2 != null) {
                                    cartitas.add(card2);
                                }
                                if (card3 != null) {
                                    cartitas.add(card3);
                                }
                                if (card4 != null) {
                                    cartitas.add(card4);
                                }
                                // Same centre-card adjacency test as against the CPU, without
                                // stack bookkeeping.
                                for (Cards change : cartitas) {
                                    for (Cards centro : cartitasCentro) {
                                        if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart = i;
                                                }
                                                if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro = i;
                                                }
                                            }
                                            if (posicionCart + 1 != posicionCentro && posicionCart - 1 != posicionCentro) {
                                                continue;
                                            }
                                            puede = true;
                                            continue;
                                        }
                                        if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                        if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                    }
                                }
                                // Apollo checks superpositions more loosely: any two hand cards
                                // with the same rank and different names count, with no stack-size
                                // limit.
                                if (!puede && superposiciones) {
                                    for (Cards change : cartitas) {
                                        for (Cards subchange : cartitas) {
                                            if (!change.getNom_completo().equals(subchange.getNom_completo())
                                                    && change.getNum().equals(subchange.getNum())) {
                                                puede = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Ultrapositions in Apollo: any two different hand cards with
                                // adjacent ranks count.
                                if (!puede && ultraposiciones) {
                                    for (Cards change : cartitas) {
                                        for (Cards centro : cartitas) {
                                            if (change != centro) {
                                                if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                                    for (int i = 0; i < orden.length; i++) {
                                                        if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                            posicionCart = i;
                                                        }
                                                        if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                            posicionCentro = i;
                                                        }
                                                    }
                                                    if (posicionCart + 1 != posicionCentro
                                                            && posicionCart - 1 != posicionCentro) {
                                                        continue;
                                                    }
                                                    puede = true;
                                                    continue;
                                                }
                                                if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                        && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                                    puede = true;
                                                }
                                                if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                        && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                                    puede = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Dealing here takes the right card from the player's deck and the
                                // left card from the top player's suMazo through callCI.
                                if (!puede) {
                                    if (noPuede) {
                                        boolean yo = false;
                                        String carta = randomCarta();
                                        if (!carta.equals("nada")) {
                                            bitmapCD = getCartaSized(carta);
                                            cardCD = new Cards(0, resources,
                                                    screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                                    screenHeight / 2.0F, bitmapCD, carta);
                                            mazoCentro.add(carta);
                                            Log.d("CPU", "yo agregue una carta");
                                            yo = true;
                                        }
                                        if (stage.equals("Apollo")) {
                                            boolean tp = callCI();
                                            if (tp && !yo) {
                                                callCD();
                                            } else if (!tp && yo) {
                                                String carta1 = randomCarta();
                                                Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                                if (!carta1.equals("nada")) {
                                                    setCardCI(getCartaSized(carta1), carta1);
                                                    Log.d("CPU", "yo agregue otra carta");
                                                }
                                            } else if (!tp && !yo) {
                                                Log.d("CPU", "nadie agrego una carta");
                                                randomCentro();
                                            } else {
                                                Log.d("CPU", "todos agregaron una carta");
                                            }
                                        }
                                        noPuede = false;
                                        noPuedo = false;
                                        // cleanAll clears both stuck flags and the message once
                                        // new cards are on the centre.
                                        cleanAll();
                                    } else {
                                        // First stuck report from the bottom player: noPuedo waits
                                        // for the top player's report.
                                        smsAbajo = "nada";
                                        noPuedo = true;
                                    }
                                } else {
                                    smsAbajo = getS(R.string.todaviamovimientos);
                                    noPuedo = false;
                                }
                            } else if (stage.equals("LAN") || stage.equals("HOST")) {
                                boolean puede = false;
                                ArrayList<Cards> cartitas = new ArrayList<>();
                                ArrayList<Cards> cartitash1 = new ArrayList<>();
                                ArrayList<Cards> cartitasCentro = new ArrayList<>();
                                cartitasCentro.add(cardCI);
                                cartitasCentro.add(cardCD);
                                int posicionCart = 0;
                                int posicionCentro = 0;
                                ArrayList<String> obtenidasnotnull = new ArrayList<>();
                                if (card1 != null) {
                                    cartitas.add(card1);
                                    obtenidasnotnull.add("1");
                                    cartitash1.add(card1);
                                }
                                if (card2 != null) {
                                    obtenidasnotnull.add("2");
                                    cartitash1.add(card2);
                                    cartitas.add(card2);
                                }
                                if (card3 != null) {
                                    obtenidasnotnull.add("3");
                                    cartitas.add(card3);
                                    cartitash1.add(card3);
                                }
                                if (card4 != null) {
                                    obtenidasnotnull.add("4");
                                    cartitas.add(card4);
                                    cartitash1.add(card4);
                                }
                                for (Cards change : cartitash1) {
                                    for (Cards centro : cartitasCentro) {
                                        if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart = i;
                                                }
                                                if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro = i;
                                                }
                                            }
                                            if (posicionCart + 1 != posicionCentro && posicionCart - 1 != posicionCentro) {
                                                continue;
                                            }
                                            puede = true;
                                            continue;
                                        }
                                        if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                        if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                    }
                                }
                                int recorrido;
                                if (!puede && superposiciones) {
                                    recorrido = 0;
                                    for (Cards change : cartitash1) {
                                        int subrecorrido = 0;
                                        boolean maybe1 = false;
                                        int abajoact1 = Integer.parseInt(obtenidasnotnull.get(recorrido));
                                        switch (abajoact1) {
                                            case 1:
                                                if (abajo1.size() < 5) {
                                                    Log.d("Zorel", "vuelta 1 abajo1 true size" + abajo1.size());
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 2:
                                                if (abajo2.size() < 5) {
                                                    Log.d("Zorel", "vuelta 1 abajo2 true size" + abajo2.size());
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 3:
                                                if (abajo3.size() < 5) {
                                                    Log.d("Zorel", "vuelta 1 abajo3 true size" + abajo3.size());
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 4:
                                                if (abajo4.size() < 5) {
                                                    Log.d("Zorel", "vuelta 1 abajo4 true size" + abajo4.size());
                                                    maybe1 = true;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        for (Cards subchange : cartitash1) {
                                            int abajoact = Integer.parseInt(obtenidasnotnull.get(subrecorrido));
                                            boolean maybe = false;
                                            if (abajoact != abajoact1) {
                                                switch (abajoact) {
                                                    case 1:
                                                        if (abajo1.size() < 5) {
                                                            Log.d("Zorel", "vuelta 2 abajo1 true size" + abajo1.size());
                                                            maybe = true;
                                                        }
                                                        break;
                                                    case 2:
                                                        if (abajo2.size() < 5) {
                                                            Log.d("Zorel", "vuelta 2 abajo2 true size" + abajo2.size());
                                                            maybe = true;
                                                        }
                                                        break;
                                                    case 3:
                                                        if (abajo3.size() < 5) {
                                                            Log.d("Zorel", "vuelta 2 abajo3 true size" + abajo3.size());
                                                            maybe = true;
                                                        }
                                                        break;
                                                    case 4:
                                                        if (abajo4.size() < 5) {
                                                            Log.d("Zorel", "vuelta 2 abajo4 true size" + abajo4.size());
                                                            maybe = true;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (maybe && maybe1 && abajoact != abajoact1
                                                        && subrecorrido != recorrido
                                                        && change.getNum().equals(subchange.getNum())) {
                                                    puede = true;
                                                    Log.d("Zorel",
                                                            "puedesuper1 con " + abajoact + " y " + abajoact1
                                                            + " y recorridos" + recorrido + " y " + subrecorrido);
                                                    break;
                                                }
                                            }
                                            subrecorrido++;
                                        }
                                        recorrido++;
                                    }
                                }
                                if (!puede && ultraposiciones) {
                                    recorrido = 0;
                                    for (Cards change : cartitas) {
                                        int subrecorrido = 0;
                                        boolean maybe1 = false;
                                        int abajoact1 = Integer.parseInt(obtenidasnotnull.get(recorrido));
                                        Log.d("Zorel", "recorrido abajoact1 " + abajoact1);
                                        switch (abajoact1) {
                                            case 1:
                                                if (abajo1.size() < 5) {
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 2:
                                                if (abajo2.size() < 5) {
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 3:
                                                if (abajo3.size() < 5) {
                                                    maybe1 = true;
                                                }
                                                break;
                                            case 4:
                                                if (abajo4.size() < 5) {
                                                    maybe1 = true;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        for (Cards centro : cartitas) {
                                            boolean maybe = false;
                                            int abajoact = Integer.parseInt(obtenidasnotnull.get(subrecorrido));
                                            if (abajoact != abajoact1) {
                                                Log.d("Zorel", "subrecorrido abajoact " + abajoact);
                                                switch (abajoact) {
                                                    case 1:
                                                        if (abajo1.size() < 5) {
                                                            maybe = true;
                                                            Log.d("Zorel", "subrecorrido abajo1 size " + abajo1.size());
                                                        }
                                                        break;
                                                    case 2:
                                                        if (abajo2.size() < 5) {
                                                            maybe = true;
                                                            Log.d("Zorel", "subrecorrido abajo2 size " + abajo2.size());
                                                        }
                                                        break;
                                                    case 3:
                                                        if (abajo3.size() < 5) {
                                                            maybe = true;
                                                            Log.d("Zorel", "subrecorrido abajo3 size " + abajo3.size());
                                                        }
                                                        break;
                                                    case 4:
                                                        if (abajo4.size() < 5) {
                                                            maybe = true;
                                                            Log.d("Zorel", "subrecorrido abajo4 size " + abajo4.size());
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                if (maybe && maybe1) {
                                                    Log.d("Zorel",
                                                            "los maybe dicen todo OK en " + abajoact + " y " + abajoact1);
                                                    if (change != centro) {
                                                        if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                                            for (int i = 0; i < orden.length; i++) {
                                                                if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                                    posicionCart = i;
                                                                }
                                                                if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                                    posicionCentro = i;
                                                                }
                                                            }
                                                            if (posicionCart + 1 == posicionCentro
                                                                    || posicionCart - 1 == posicionCentro) {
                                                                puede = true;
                                                                Log.d("Zorel",
                                                                        "puede1 con recorrido " + recorrido
                                                                        + " y subrecorrido" + subrecorrido);
                                                                Log.d("Zorel",
                                                                        "Carta recorrido es " + change.getNom_completo()
                                                                        + " Carta subrecorrido es "
                                                                        + centro.getNom_completo());
                                                            }
                                                        } else {
                                                            if (change.getNum().equals("a")
                                                                    && !centro.getNum().equals("a") && (centro.getNum()
                                                                    .equals("k") || centro.getNum().equals("2"))) {
                                                                puede = true;
                                                                Log.d("Zorel", "puede2");
                                                            }
                                                            if (!change.getNum().equals("a")
                                                                    && centro.getNum().equals("a") && (change.getNum()
                                                                    .equals("k") || change.getNum().equals("2"))) {
                                                                Log.d("Zorel", "puede3");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            subrecorrido++;
                                        }
                                        recorrido++;
                                    }
                                }
                                // No move found. When smsArriba holds usersinmov (the text a stuck
                                // peer sends), the peer was stuck first, so this touch deals: the
                                // right card from the own deck with ADDCENTERCD, RESTENEM and
                                // NEEDCI, or ALLYOU when the deck is empty. Otherwise the touch
                                // shows sinmovimientos above and sends SMS with usersinmov to the
                                // peer.
                                if (!puede) {
                                    if (!smsArriba.equals(getS(R.string.sinmovimientos)) && !smsArriba.equals("")
                                            && !smsArriba.equals("nada")) {
                                        if (smsArriba.equals(getS(R.string.usersinmov))) {
                                            smsArriba = "";
                                            String carta = randomCarta();
                                            if (!carta.equals("nada")) {
                                                bitmapCD = getCartaSized(carta);
                                                cardCD = new Cards(0, resources,
                                                        screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                                        screenHeight / 2.0F, bitmapCD, carta);
                                                mazoCentro.add(carta);
                                                Log.d("Host", "yo agregue una carta");
                                                enviar("ADDCENTERCD:" + carta);
                                                enviar("RESTENEM");
                                                enviar("NEEDCI");
                                            } else {
                                                enviar("ALLYOU");
                                            }
                                        }
                                    } else {
                                        smsArriba = getS(R.string.sinmovimientos);
                                        enviar("SMS:" + getS(R.string.usersinmov));
                                    }
                                } else {
                                    smsAbajo = getS(R.string.todaviamovimientos);
                                }
                            }
                        } else {
                            if (card1 == null) {
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    // Both links are checked separately, so the same code serves
                                    // the LAN client and the HOST side.
                                    if (cliente != null) {
                                        if (cartasvisibles) {
                                            cliente.enviar("CartasMano1:" + carta);
                                        } else {
                                            cliente.enviar("CartasMano1:tapa");
                                        }
                                        cliente.enviar("RESTENEM");
                                    }
                                    if (coneccion != null) {
                                        if (cartasvisibles) {
                                            coneccion.enviar("CartasMano1:" + carta);
                                        } else {
                                            coneccion.enviar("CartasMano1:tapa");
                                        }
                                        coneccion.enviar("RESTENEM");
                                    }
                                    // Y uses the same bottom-edge formula as las4, so the refilled
                                    // card lines up with the others.
                                    bitmap1 = getCartaSized(carta);
                                    card1 = new Cards(0, resources, x1, screenHeight - bitmap1.getHeight() / 2, bitmap1,
                                            carta);
                                    Log.d("CPU", "Rellenada carta1");
                                }
                            }
                            // Slot 2 refill, sent as CartasMano2.
                            if (card2 == null) {
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    if (cliente != null) {
                                        if (cartasvisibles) {
                                            cliente.enviar("CartasMano2:" + carta);
                                        } else {
                                            cliente.enviar("CartasMano2:tapa");
                                        }
                                        cliente.enviar("RESTENEM");
                                    }
                                    if (coneccion != null) {
                                        if (cartasvisibles) {
                                            coneccion.enviar("CartasMano2:" + carta);
                                        } else {
                                            coneccion.enviar("CartasMano2:tapa");
                                        }
                                        coneccion.enviar("RESTENEM");
                                    }
                                    bitmap2 = getCartaSized(carta);
                                    card2 = new Cards(0, resources, x2, screenHeight - bitmap2.getHeight() / 2, bitmap2,
                                            carta);
                                    Log.d("CPU", "Rellenada carta2");
                                }
                            }
                            // Slot 3 refill, sent as CartasMano3.
                            if (card3 == null) {
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    if (cliente != null) {
                                        if (cartasvisibles) {
                                            cliente.enviar("CartasMano3:" + carta);
                                        } else {
                                            cliente.enviar("CartasMano3:tapa");
                                        }
                                        cliente.enviar("RESTENEM");
                                    }
                                    if (coneccion != null) {
                                        if (cartasvisibles) {
                                            coneccion.enviar("CartasMano3:" + carta);
                                        } else {
                                            coneccion.enviar("CartasMano3:tapa");
                                        }
                                        coneccion.enviar("RESTENEM");
                                    }
                                    bitmap3 = getCartaSized(carta);
                                    card3 = new Cards(0, resources, x3, screenHeight - bitmap3.getHeight() / 2, bitmap3,
                                            carta);
                                    Log.d("CPU", "Rellenada carta3");
                                }
                            }
                            // Slot 4 refill, sent as CartasMano4.
                            if (card4 == null) {
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    if (cliente != null) {
                                        if (cartasvisibles) {
                                            cliente.enviar("CartasMano4:" + carta);
                                        } else {
                                            cliente.enviar("CartasMano4:tapa");
                                        }
                                        cliente.enviar("RESTENEM");
                                    }
                                    if (coneccion != null) {
                                        if (cartasvisibles) {
                                            coneccion.enviar("CartasMano4:" + carta);
                                        } else {
                                            coneccion.enviar("CartasMano4:tapa");
                                        }
                                        coneccion.enviar("RESTENEM");
                                    }
                                    bitmap4 = getCartaSized(carta);
                                    card4 = new Cards(0, resources, x4, screenHeight - bitmap4.getHeight() / 2, bitmap4,
                                            carta);
                                    Log.d("CPU", "Rellenada carta4");
                                }
                            }
                        }
                    }
                    boolean puede;
                    int posicionCart;
                    int posicionCentro;
                    // Opponent's deck touch, single-device stages only. A grism here compares
                    // ranks only, whatever levelGrism is set to; the pile goes into the CPU's deck
                    // in Pandorum and into the bottom player's miMazo in Apollo.
                    if (mazoEnemigo != null && mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0 && !stage.equals("LAN")
                            && !stage.equals("HOST")) {
                        Log.d("CPU", "Primer if no es null");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 1;
                        if (cardCD.getNum().equals(cardCI.getNum())) {
                            smsAbajo = getS(R.string.hacergrism);
                            if (stage.equals("Pandorum")) {
                                cpu.agregarCartas(mazoCentro);
                            }
                            if (stage.equals("Apollo")) {
                                smsAbajo = getS(R.string.recibirgrism);
                                agregarCartas(mazoCentro);
                            }
                            mazoCentro = new ArrayList<>();
                            boolean yo = false;
                            boolean tp = false;
                            String carta = randomCarta();
                            if (!carta.equals("nada")) {
                                bitmapCD = getCartaSized(carta);
                                cardCD = new Cards(0, resources, screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                        screenHeight / 2.0F, bitmapCD, carta);
                                mazoCentro.add(carta);
                                Log.d("CPU", "yo agregue una carta");
                                yo = true;
                            }
                            // Only Apollo draws the left card from suMazo. Elsewhere tp stays
                            // false, so the player also gives the left card when it has one.
                            if (stage.equals("Apollo")) {
                                tp = callCI();
                            }
                            if (tp && !yo) {
                                if (stage.equals("Apollo")) {
                                    callCD();
                                }
                            } else if (!tp && yo) {
                                String carta1 = randomCarta();
                                Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                if (!carta1.equals("nada")) {
                                    setCardCI(getCartaSized(carta1), carta1);
                                    Log.d("CPU", "yo agregue otra carta");
                                }
                            } else if (!tp && !yo) {
                                Log.d("CPU", "nadie agrego una carta");
                                randomCentro();
                            } else {
                                Log.d("CPU", "todos agregaron una carta");
                            }
                        } else if (cardE1 != null && cardE2 != null && cardE3 != null && cardE4 != null
                                || suMazo.size() == 0) {
                            if (stage.equals("Apollo")) {
                                puede = false;
                                ArrayList<Cards> cartitas = new ArrayList<>();
                                ArrayList<Cards> cartitasCentro = new ArrayList<>();
                                cartitasCentro.add(cardCI);
                                cartitasCentro.add(cardCD);
                                posicionCart = 0;
                                posicionCentro = 0;
                                if (cardE1 != null) {
                                    cartitas.add(cardE1);
                                }
                                if (cardE2 != null) {
                                    cartitas.add(cardE2);
                                }
                                if (cardE3 != null) {
                                    cartitas.add(cardE3);
                                }
                                if (cardE4 != null) {
                                    cartitas.add(cardE4);
                                }
                                for (Cards change : cartitas) {
                                    for (Cards centro : cartitasCentro) {
                                        if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart = i;
                                                }
                                                if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro = i;
                                                }
                                            }
                                            if (posicionCart + 1 != posicionCentro && posicionCart - 1 != posicionCentro) {
                                                continue;
                                            }
                                            puede = true;
                                            continue;
                                        }
                                        if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                        if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                            puede = true;
                                        }
                                    }
                                }
                                if (!puede && superposiciones) {
                                    for (Cards change : cartitas) {
                                        for (Cards subchange : cartitas) {
                                            if (!change.getNom_completo().equals(subchange.getNom_completo())
                                                    && change.getNum().equals(subchange.getNum())) {
                                                puede = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!puede && ultraposiciones) {
                                    for (Cards change : cartitas) {
                                        for (Cards centro : cartitas) {
                                            if (change != centro) {
                                                if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                                    for (int i = 0; i < orden.length; i++) {
                                                        if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                            posicionCart = i;
                                                        }
                                                        if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                            posicionCentro = i;
                                                        }
                                                    }
                                                    if (posicionCart + 1 != posicionCentro
                                                            && posicionCart - 1 != posicionCentro) {
                                                        continue;
                                                    }
                                                    puede = true;
                                                    continue;
                                                }
                                                if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                        && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                                    puede = true;
                                                }
                                                if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                        && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                                    puede = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!puede) {
                                    // The bottom player was already stuck, so this report deals
                                    // new centre cards and clears both flags.
                                    if (noPuedo) {
                                        Log.d("CPU", "esperando y mayor a 4");
                                        boolean yo = false;
                                        String carta = randomCarta();
                                        if (!carta.equals("nada")) {
                                            bitmapCD = getCartaSized(carta);
                                            cardCD = new Cards(0, resources,
                                                    screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                                    screenHeight / 2.0F, bitmapCD, carta);
                                            mazoCentro.add(carta);
                                            Log.d("CPU", "yo agregue una carta");
                                            yo = true;
                                        }
                                        if (stage.equals("Apollo")) {
                                            boolean tp = callCI();
                                            if (tp && !yo) {
                                                callCD();
                                            } else if (!tp && yo) {
                                                String carta1 = randomCarta();
                                                Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                                if (!carta1.equals("nada")) {
                                                    setCardCI(getCartaSized(carta1), carta1);
                                                    Log.d("CPU", "yo agregue otra carta");
                                                }
                                            } else if (!tp && !yo) {
                                                Log.d("CPU", "nadie agrego una carta");
                                                randomCentro();
                                            } else {
                                                Log.d("CPU", "todos agregaron una carta");
                                            }
                                        }
                                        noPuede = false;
                                        noPuedo = false;
                                        cleanAll();
                                    } else {
                                        // First stuck report from the top player: it waits for the
                                        // bottom player and shows oponentesinmov.
                                        noPuede = true;
                                        smsAbajo = getS(R.string.oponentesinmov);
                                    }
                                } else {
                                    noPuede = false;
                                }
                            }
                        } else {
                            if (cardE1 == null) {
                                String carta = randomCartaEnemiga();
                                if (!carta.equals("nada")) {
                                    bitmap1 = getCartaSized(carta);
                                    cardE1 = new Cards(0, resources, x5, bitmap1.getHeight() / 2, bitmap1, carta);
                                    cardE1.setAngulo(180);
                                    Log.d("CPU", "Rellenada carta1");
                                }
                            }
                            if (cardE2 == null) {
                                String carta = randomCartaEnemiga();
                                if (!carta.equals("nada")) {
                                    bitmap2 = getCartaSized(carta);
                                    cardE2 = new Cards(0, resources, x6, bitmap2.getHeight() / 2, bitmap2, carta);
                                    Log.d("CPU", "Rellenada carta2");
                                    cardE2.setAngulo(180);
                                }
                            }
                            if (cardE3 == null) {
                                String carta = randomCartaEnemiga();
                                if (!carta.equals("nada")) {
                                    bitmap3 = getCartaSized(carta);
                                    cardE3 = new Cards(0, resources, x7, bitmap3.getHeight() / 2, bitmap3, carta);
                                    Log.d("CPU", "Rellenada carta3");
                                    cardE3.setAngulo(180);
                                }
                            }
                            if (cardE4 == null) {
                                String carta = randomCartaEnemiga();
                                if (!carta.equals("nada")) {
                                    bitmap4 = getCartaSized(carta);
                                    cardE4 = new Cards(0, resources, x8, bitmap4.getHeight() / 2, bitmap4, carta);
                                    Log.d("CPU", "Rellenada carta4");
                                    cardE4.setAngulo(180);
                                }
                            }
                        }
                    }
                    // Picks up a hand card. Each check needs blok_x to be 0, and the first match
                    // sets it, so normally one touch picks one card. cleanAll resets the stuck
                    // flags and the message.
                    if (card1 != null && card1.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        cambiar = card1;
                        numCarta = 1;
                        smsArriba = "";
                        cleanAll();
                    }
                    // Slot 2; numCarta tells the release code which stack refills the slot.
                    if (card2 != null && card2.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 2;
                        cambiar = card2;
                        smsArriba = "";
                        cleanAll();
                    }
                    // Slot 3, same pick-up.
                    if (card3 != null && card3.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 3;
                        cambiar = card3;
                        smsArriba = "";
                        cleanAll();
                    }
                    // Slot 4, same pick-up.
                    if (card4 != null && card4.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 4;
                        cambiar = card4;
                        smsArriba = "";
                        cleanAll();
                    }
                    // In Apollo the top player's cards (numCarta 5–8) can be picked up the same
                    // way.
                    if (stage.equals("Apollo")) {
                        if (cardE1 != null && cardE1.contacto(ult_x, ult_y) && blok_x == 0) {
                            Log.d("Quint", "Primer if");
                            blok_x = ult_x;
                            blok_y = ult_y;
                            numCarta = 5;
                            cambiar = cardE1;
                            smsArriba = "";
                            cleanAll();
                        }
                        if (cardE2 != null && cardE2.contacto(ult_x, ult_y) && blok_x == 0) {
                            Log.d("Quint", "Primer if");
                            blok_x = ult_x;
                            blok_y = ult_y;
                            numCarta = 6;
                            cambiar = cardE2;
                            smsArriba = "";
                            cleanAll();
                        }
                        if (cardE3 != null && cardE3.contacto(ult_x, ult_y) && blok_x == 0) {
                            Log.d("Quint", "Primer if");
                            blok_x = ult_x;
                            blok_y = ult_y;
                            numCarta = 7;
                            cambiar = cardE3;
                            smsArriba = "";
                            cleanAll();
                        }
                        if (cardE4 != null && cardE4.contacto(ult_x, ult_y) && blok_x == 0) {
                            Log.d("Quint", "Primer if");
                            blok_x = ult_x;
                            blok_y = ult_y;
                            numCarta = 8;
                            cambiar = cardE4;
                            smsArriba = "";
                            cleanAll();
                        }
                    }
                    // the picked card follows the finger while it is being dragged
                    if ((pendingEvent == 1 || pendingEvent == 2 || pendingEvent == 3) && cambiar != null) {
                        cambiar.setX(ult_x);
                        cambiar.setY(ult_y);
                    }
                    // Release: the event is consumed, then the held card is tried on the right
                    // centre card first, then on the left, then on the slots.
                    if (pendingEvent == EVENT_FIRE) {
                        pendingEvent = EVENT_NONE;
                        if (cambiar != null) {
                            // The sentinel 200 keeps a rank that is not found from matching
                            // anything, since no index of orden is 200 ± 1.
                            if (cardCD.colision(cambiar)) {
                                puede = false;
                                posicionCart = 200;
                                posicionCentro = 200;
                                if (!cambiar.getNum().equals("a") && !cardCD.getNum().equals("a")) {
                                    for (int i = 0; i < orden.length; i++) {
                                        if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCart = i;
                                        }
                                        if (cardCD.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCentro = i;
                                        }
                                    }
                                    // Example: a held j is at 10 and a centre q at 11, so 10 + 1 =
                                    // 11 fits; a held 3 on a centre 3 does not.
                                    if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
                                        puede = true;
                                    }
                                } else {
                                    if (cambiar.getNum().equals("a") && !cardCD.getNum().equals("a")
                                            && (cardCD.getNum().equals("k") || cardCD.getNum().equals("2"))) {
                                        puede = true;
                                    }
                                    if (!cambiar.getNum().equals("a") && cardCD.getNum().equals("a")
                                            && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                        puede = true;
                                    }
                                }
                                // Legal play against the CPU: the CPU's sinNada0 is called and the
                                // combo grows, raising bigCombo when it beats the record.
                                if (puede) {
                                    if (stage.equals("Pandorum")) {
                                        cpu.sinNada0();
                                        combo++;
                                        if (combo > bigCombo) {
                                            bigCombo = combo;
                                        }
                                    }
                                    // The centre card object stays where it is and takes over the
                                    // held card's image and identity; the held object is then
                                    // replaced in its slot.
                                    cardCD.bitmap = cambiar.bitmap;
                                    cardCD.setPalo(cambiar.getPalo());
                                    cardCD.setNum(cambiar.getNum());
                                    cardCD.setNom_completo(cambiar.getNom_completo());
                                    // Every legal play goes into the centre pile, which a later
                                    // grism hands over as a whole.
                                    mazoCentro.add(cambiar.getNom_completo());
                                    smsArriba = "nada";
                                    // The peer puts the same card on its right centre card.
                                    if (stage.equals("LAN")) {
                                        cliente.enviar("ADDCENTERCD:" + cambiar.getNom_completo());
                                    }
                                    if (stage.equals("HOST")) {
                                        coneccion.enviar("ADDCENTERCD:" + cambiar.getNom_completo());
                                    }
                                    // Refills the emptied slot from the head of its stack. The
                                    // next card takes the slot's home (the held card's blok
                                    // position), and the peer is told the new hand card (or tapa)
                                    // and RESABAJO; when the stack was empty, NULL is sent and the
                                    // slot stays null. The remaining stacked cards move 20 px
                                    // down.
                                    switch (numCarta) {
                                        case 1:
                                            {
                                                Cards newCard = null;
                                                if (!abajo1.isEmpty()) {
                                                    newCard = abajo1.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo1.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano1:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano1:tapa");
                                                    }
                                                    enviar("RESABAJO:1");
                                                } else {
                                                    enviar("NULL:1");
                                                }
                                                if (!abajo1.isEmpty()) {
                                                    for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                        if (abajo1.get(i) != null) {
                                                            abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card1 = newCard;
                                                if (card1 != null) {
                                                    card1.setX(card1.blok_x);
                                                    card1.setY(card1.blok_y);
                                                }
                                                // The right centre card is then drawn upright,
                                                // facing the bottom player.
                                                rotateCD = false;
                                                break;
                                            }
                                        // Slot 2 refill from abajo2; NULL:2 tells the peer slot 2
                                        // is now empty.
                                        case 2:
                                            {
                                                Cards newCard = null;
                                                if (!abajo2.isEmpty()) {
                                                    newCard = abajo2.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo2.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano2:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano2:tapa");
                                                    }
                                                    enviar("RESABAJO:2");
                                                } else {
                                                    enviar("NULL:2");
                                                }
                                                if (!abajo2.isEmpty()) {
                                                    for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                        if (abajo2.get(i) != null) {
                                                            abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card2 = newCard;
                                                if (card2 != null) {
                                                    card2.setX(card2.blok_x);
                                                    card2.setY(card2.blok_y);
                                                }
                                                rotateCD = false;
                                                break;
                                            }
                                        // Slot 3 refill from abajo3, with the same messages.
                                        case 3:
                                            {
                                                Cards newCard = null;
                                                if (!abajo3.isEmpty()) {
                                                    newCard = abajo3.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo3.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano3:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano3:tapa");
                                                    }
                                                    enviar("RESABAJO:3");
                                                } else {
                                                    enviar("NULL:3");
                                                }
                                                if (!abajo3.isEmpty()) {
                                                    for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                        if (abajo3.get(i) != null) {
                                                            abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card3 = newCard;
                                                if (card3 != null) {
                                                    card3.setX(card3.blok_x);
                                                    card3.setY(card3.blok_y);
                                                }
                                                rotateCD = false;
                                                break;
                                            }
                                        // Slot 4 refill from abajo4, with the same messages.
                                        case 4:
                                            {
                                                Cards newCard = null;
                                                if (!abajo4.isEmpty()) {
                                                    newCard = abajo4.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo4.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano4:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano4:tapa");
                                                    }
                                                    enviar("RESABAJO:4");
                                                } else {
                                                    enviar("NULL:4");
                                                }
                                                if (!abajo4.isEmpty()) {
                                                    for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                        if (abajo4.get(i) != null) {
                                                            abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card4 = newCard;
                                                if (card4 != null) {
                                                    card4.setX(card4.blok_x);
                                                    card4.setY(card4.blok_y);
                                                }
                                                rotateCD = false;
                                                break;
                                            }
                                        // Top-row slots (Apollo) refill the same way but send
                                        // nothing, and the centre card is then drawn turned 180
                                        // degrees, facing the top player.
                                        case 5:
                                            {
                                                Cards newCard = null;
                                                if (!abajo5.isEmpty()) {
                                                    newCard = abajo5.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo5.remove(0);
                                                }
                                                if (!abajo5.isEmpty()) {
                                                    for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                        if (abajo5.get(i) != null) {
                                                            abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE1 = newCard;
                                                if (cardE1 != null) {
                                                    cardE1.setX(cardE1.blok_x);
                                                    cardE1.setY(cardE1.blok_y);
                                                }
                                                rotateCD = true;
                                                break;
                                            }
                                        // Top slot 2 refill from abajo6.
                                        case 6:
                                            {
                                                Cards newCard = null;
                                                if (!abajo6.isEmpty()) {
                                                    newCard = abajo6.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo6.remove(0);
                                                }
                                                if (!abajo6.isEmpty()) {
                                                    for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                        if (abajo6.get(i) != null) {
                                                            abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE2 = newCard;
                                                if (cardE2 != null) {
                                                    cardE2.setX(cardE2.blok_x);
                                                    cardE2.setY(cardE2.blok_y);
                                                }
                                                rotateCD = true;
                                                break;
                                            }
                                        // Top slot 3 refill from abajo7.
                                        case 7:
                                            {
                                                Cards newCard = null;
                                                if (!abajo7.isEmpty()) {
                                                    newCard = abajo7.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo7.remove(0);
                                                }
                                                if (!abajo7.isEmpty()) {
                                                    for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                        if (abajo7.get(i) != null) {
                                                            abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE3 = newCard;
                                                if (cardE3 != null) {
                                                    cardE3.setX(cardE3.blok_x);
                                                    cardE3.setY(cardE3.blok_y);
                                                }
                                                rotateCD = true;
                                                break;
                                            }
                                        // Top slot 4 refill from abajo8.
                                        case 8:
                                            {
                                                Cards newCard = null;
                                                if (!abajo8.isEmpty()) {
                                                    newCard = abajo8.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo8.remove(0);
                                                }
                                                if (!abajo8.isEmpty()) {
                                                    for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                        if (abajo8.get(i) != null) {
                                                            abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE4 = newCard;
                                                if (cardE4 != null) {
                                                    cardE4.setX(cardE4.blok_x);
                                                    cardE4.setY(cardE4.blok_y);
                                                }
                                                rotateCD = true;
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                } else {
                                    cambiar.setX(cambiar.blok_x);
                                    cambiar.setY(cambiar.blok_y);
                                }
                            } else if (cardCI.colision(cambiar)) {
                                boolean puede1 = false;
                                int posicionCart1 = 200;
                                int posicionCentro1 = 200;
                                if (!cambiar.getNum().equals("a") && !cardCI.getNum().equals("a")) {
                                    for (int i = 0; i < orden.length; i++) {
                                        if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCart1 = i;
                                        }
                                        if (cardCI.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCentro1 = i;
                                        }
                                    }
                                    if (posicionCart1 + 1 == posicionCentro1 || posicionCart1 - 1 == posicionCentro1) {
                                        puede1 = true;
                                    }
                                } else {
                                    if (cambiar.getNum().equals("a") && !cardCI.getNum().equals("a")
                                            && (cardCI.getNum().equals("k") || cardCI.getNum().equals("2"))) {
                                        puede1 = true;
                                    }
                                    if (!cambiar.getNum().equals("a") && cardCI.getNum().equals("a")
                                            && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                        puede1 = true;
                                    }
                                }
                                // Same combo bookkeeping as for the right centre card.
                                if (puede1) {
                                    if (stage.equals("Pandorum")) {
                                        cpu.sinNada0();
                                        combo++;
                                        if (combo > bigCombo) {
                                            bigCombo = combo;
                                        }
                                    }
                                    cardCI.bitmap = cambiar.bitmap;
                                    cardCI.setPalo(cambiar.getPalo());
                                    cardCI.setNum(cambiar.getNum());
                                    cardCI.setNom_completo(cambiar.getNom_completo());
                                    // The name is read back from cardCI after the copy, which is
                                    // the held card's name.
                                    mazoCentro.add(cardCI.getNom_completo());
                                    smsArriba = "nada";
                                    if (stage.equals("LAN")) {
                                        cliente.enviar("ADDCENTERCI:" + cambiar.getNom_completo());
                                    }
                                    if (stage.equals("HOST")) {
                                        coneccion.enviar("ADDCENTERCI:" + cambiar.getNom_completo());
                                    }
                                    // Slot refill after a play on the left card; the messages
                                    // match the right-card case.
                                    switch (numCarta) {
                                        case 1:
                                            {
                                                Cards newCard = null;
                                                if (!abajo1.isEmpty()) {
                                                    newCard = abajo1.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo1.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano1:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano1:tapa");
                                                    }
                                                    enviar("RESABAJO:1");
                                                } else {
                                                    enviar("NULL:1");
                                                }
                                                if (!abajo1.isEmpty()) {
                                                    for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                        if (abajo1.get(i) != null) {
                                                            abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card1 = newCard;
                                                if (card1 != null) {
                                                    card1.setX(card1.blok_x);
                                                    card1.setY(card1.blok_y);
                                                }
                                                // After a bottom card lands, the left centre card is
                                                // drawn upright.
                                                rotateCI = false;
                                                break;
                                            }
                                        case 2:
                                            {
                                                Cards newCard = null;
                                                if (!abajo2.isEmpty()) {
                                                    newCard = abajo2.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo2.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano2:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano2:tapa");
                                                    }
                                                    enviar("RESABAJO:2");
                                                } else {
                                                    enviar("NULL:2");
                                                }
                                                if (!abajo2.isEmpty()) {
                                                    for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                        if (abajo2.get(i) != null) {
                                                            abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card2 = newCard;
                                                if (card2 != null) {
                                                    card2.setX(card2.blok_x);
                                                    card2.setY(card2.blok_y);
                                                }
                                                rotateCI = false;
                                                break;
                                            }
                                        case 3:
                                            {
                                                Cards newCard = null;
                                                if (!abajo3.isEmpty()) {
                                                    newCard = abajo3.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo3.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano3:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano3:tapa");
                                                    }
                                                    enviar("RESABAJO:3");
                                                } else {
                                                    enviar("NULL:3");
                                                }
                                                if (!abajo3.isEmpty()) {
                                                    for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                        if (abajo3.get(i) != null) {
                                                            abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card3 = newCard;
                                                if (card3 != null) {
                                                    card3.setX(card3.blok_x);
                                                    card3.setY(card3.blok_y);
                                                }
                                                rotateCI = false;
                                                break;
                                            }
                                        case 4:
                                            {
                                                Cards newCard = null;
                                                if (!abajo4.isEmpty()) {
                                                    newCard = abajo4.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo4.remove(0);
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano4:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano4:tapa");
                                                    }
                                                    enviar("RESABAJO:4");
                                                } else {
                                                    enviar("NULL:4");
                                                }
                                                if (!abajo4.isEmpty()) {
                                                    for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                        if (abajo4.get(i) != null) {
                                                            abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                card4 = newCard;
                                                if (card4 != null) {
                                                    card4.setX(card4.blok_x);
                                                    card4.setY(card4.blok_y);
                                                }
                                                rotateCI = false;
                                                break;
                                            }
                                        case 5:
                                            {
                                                Cards newCard = null;
                                                if (!abajo5.isEmpty()) {
                                                    newCard = abajo5.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo5.remove(0);
                                                }
                                                if (!abajo5.isEmpty()) {
                                                    for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                        if (abajo5.get(i) != null) {
                                                            abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE1 = newCard;
                                                if (cardE1 != null) {
                                                    cardE1.setX(cardE1.blok_x);
                                                    cardE1.setY(cardE1.blok_y);
                                                }
                                                // After a top card lands, the left centre card is
                                                // drawn turned toward the top player.
                                                rotateCI = true;
                                                break;
                                            }
                                        case 6:
                                            {
                                                Cards newCard = null;
                                                if (!abajo6.isEmpty()) {
                                                    newCard = abajo6.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo6.remove(0);
                                                }
                                                if (!abajo6.isEmpty()) {
                                                    for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                        if (abajo6.get(i) != null) {
                                                            abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE2 = newCard;
                                                if (cardE2 != null) {
                                                    cardE2.setX(cardE2.blok_x);
                                                    cardE2.setY(cardE2.blok_y);
                                                }
                                                rotateCI = true;
                                                break;
                                            }
                                        case 7:
                                            {
                                                Cards newCard = null;
                                                if (!abajo7.isEmpty()) {
                                                    newCard = abajo7.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo7.remove(0);
                                                }
                                                if (!abajo7.isEmpty()) {
                                                    for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                        if (abajo7.get(i) != null) {
                                                            abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE3 = newCard;
                                                if (cardE3 != null) {
                                                    cardE3.setX(cardE3.blok_x);
                                                    cardE3.setY(cardE3.blok_y);
                                                }
                                                rotateCI = true;
                                                break;
                                            }
                                        case 8:
                                            {
                                                Cards newCard = null;
                                                if (!abajo8.isEmpty()) {
                                                    newCard = abajo8.get(0);
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo8.remove(0);
                                                }
                                                if (!abajo8.isEmpty()) {
                                                    for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                        if (abajo8.get(i) != null) {
                                                            abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                cardE4 = newCard;
                                                if (cardE4 != null) {
                                                    cardE4.setX(cardE4.blok_x);
                                                    cardE4.setY(cardE4.blok_y);
                                                }
                                                rotateCI = true;
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                } else {
                                    cambiar.setX(cambiar.blok_x);
                                    cambiar.setY(cambiar.blok_y);
                                }
                            } else if (card1 == null && card2 == null && card3 == null && card4 == null
                                    || !superposiciones || numCarta >= 5) {
                                if ((cardE1 != null || cardE2 != null || cardE3 != null || cardE4 != null)
                                        && superposiciones && numCarta > 4) {
                                    boolean maymen = false;
                                    // Onto top slot 1 from a different top slot: allowed with
                                    // equal ranks, or with adjacent ranks when ultrapositions are
                                    // on. maymen holds the adjacency result.
                                    if (cardE1 != null && cambiar != null && cardE1.colision(cambiar) && numCarta != 5) {
                                        if (ultraposiciones) {
                                            boolean puede1 = false;
                                            int posicionCart1 = 200;
                                            int posicionCentro1 = 200;
                                            if (!cambiar.getNum().equals("a") && !cardE1.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart1 = i;
                                                    }
                                                    if (cardE1.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro1 = i;
                                                    }
                                                }
                                                if (posicionCart1 + 1 == posicionCentro1
                                                        || posicionCart1 - 1 == posicionCentro1) {
                                                    puede1 = true;
                                                }
                                            } else {
                                                if (cambiar.getNum().equals("a") && !cardE1.getNum().equals("a")
                                                        && (cardE1.getNum().equals("k") || cardE1.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                                if (!cambiar.getNum().equals("a") && cardE1.getNum().equals("a")
                                                        && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                            }
                                            maymen = puede1;
                                        }
                                        if (!cambiar.getNum().equals(cardE1.getNum()) && !maymen) {
                                            cambiar.setX(cambiar.blok_x);
                                            cambiar.setY(cambiar.blok_y);
                                        } else {
                                            // The target's old card is pushed onto abajo5 and
                                            // shifted by superposMargen, and the held card takes
                                            // the target's home. blokX and blokY keep the source's
                                            // home for the card that refills the source slot.
                                            added(abajo5, cardE1, 5);
                                            float blokX = cambiar.blok_x;
                                            float blokY = cambiar.blok_y;
                                            cambiar.blok_x = cardE1.blok_x;
                                            cambiar.blok_y = cardE1.blok_y;
                                            cardE1 = cambiar;
                                            cardE1.setX(cambiar.blok_x);
                                            cardE1.setY(cambiar.blok_y);
                                            // The source slot takes the head of its own stack, if
                                            // any, placed at the source's home.
                                            switch (numCarta) {
                                                case 5:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo5.isEmpty()) {
                                                            newCard = abajo5.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo5.remove(0);
                                                            // trimToSize only shrinks the list's capacity; its
                                                            // contents stay the same.
                                                            abajo5.trimToSize();
                                                        }
                                                        if (!abajo5.isEmpty()) {
                                                            for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                                if (abajo5.get(i) != null) {
                                                                    abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE1 = newCard;
                                                        if (cardE1 != null) {
                                                            cardE1.setX(cardE1.blok_x);
                                                            cardE1.setY(cardE1.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 6:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo6.isEmpty()) {
                                                            newCard = abajo6.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo6.remove(0);
                                                            abajo6.trimToSize();
                                                        }
                                                        if (!abajo6.isEmpty()) {
                                                            for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                                if (abajo6.get(i) != null) {
                                                                    abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE2 = newCard;
                                                        if (cardE2 != null) {
                                                            cardE2.setX(cardE2.blok_x);
                                                            cardE2.setY(cardE2.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 7:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo7.isEmpty()) {
                                                            newCard = abajo7.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo7.remove(0);
                                                            abajo7.trimToSize();
                                                        }
                                                        if (!abajo7.isEmpty()) {
                                                            for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                                if (abajo7.get(i) != null) {
                                                                    abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE3 = newCard;
                                                        if (cardE3 != null) {
                                                            cardE3.setX(cardE3.blok_x);
                                                            cardE3.setY(cardE3.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 8:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo8.isEmpty()) {
                                                            newCard = abajo8.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo8.remove(0);
                                                            abajo8.trimToSize();
                                                        }
                                                        if (!abajo8.isEmpty()) {
                                                            for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                                if (abajo8.get(i) != null) {
                                                                    abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE4 = newCard;
                                                        if (cardE4 != null) {
                                                            cardE4.setX(cardE4.blok_x);
                                                            cardE4.setY(cardE4.blok_y);
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            // Clearing cambiar skips the remaining target checks
                                            // and the final snap-back.
                                            cambiar = null;
                                        }
                                    }
                                    // Onto top slot 2, with the same rules and refill.
                                    if (cardE2 != null && cambiar != null && cardE2.colision(cambiar) && numCarta != 6) {
                                        if (ultraposiciones) {
                                            boolean puede1 = false;
                                            int posicionCart1 = 200;
                                            int posicionCentro1 = 200;
                                            if (!cambiar.getNum().equals("a") && !cardE2.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart1 = i;
                                                    }
                                                    if (cardE2.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro1 = i;
                                                    }
                                                }
                                                if (posicionCart1 + 1 == posicionCentro1
                                                        || posicionCart1 - 1 == posicionCentro1) {
                                                    puede1 = true;
                                                }
                                            } else {
                                                if (cambiar.getNum().equals("a") && !cardE2.getNum().equals("a")
                                                        && (cardE2.getNum().equals("k") || cardE2.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                                if (!cambiar.getNum().equals("a") && cardE2.getNum().equals("a")
                                                        && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                            }
                                            maymen = puede1;
                                        }
                                        if (!cambiar.getNum().equals(cardE2.getNum()) && !maymen) {
                                            cambiar.setX(cambiar.blok_x);
                                            cambiar.setY(cambiar.blok_y);
                                        } else {
                                            added(abajo6, cardE2, 6);
                                            float blokX = cambiar.blok_x;
                                            float blokY = cambiar.blok_y;
                                            cambiar.blok_x = cardE2.blok_x;
                                            cambiar.blok_y = cardE2.blok_y;
                                            cardE2 = cambiar;
                                            cardE2.setX(cambiar.blok_x);
                                            cardE2.setY(cambiar.blok_y);
                                            switch (numCarta) {
                                                case 5:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo5.isEmpty()) {
                                                            newCard = abajo5.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo5.remove(0);
                                                            abajo5.trimToSize();
                                                        }
                                                        if (!abajo5.isEmpty()) {
                                                            for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                                if (abajo5.get(i) != null) {
                                                                    abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE1 = newCard;
                                                        if (cardE1 != null) {
                                                            cardE1.setX(cardE1.blok_x);
                                                            cardE1.setY(cardE1.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 6:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo6.isEmpty()) {
                                                            newCard = abajo6.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo6.remove(0);
                                                            abajo6.trimToSize();
                                                        }
                                                        if (!abajo6.isEmpty()) {
                                                            for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                                if (abajo6.get(i) != null) {
                                                                    abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE2 = newCard;
                                                        if (cardE2 != null) {
                                                            cardE2.setX(cardE2.blok_x);
                                                            cardE2.setY(cardE2.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 7:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo7.isEmpty()) {
                                                            newCard = abajo7.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo7.remove(0);
                                                            abajo7.trimToSize();
                                                        }
                                                        if (!abajo7.isEmpty()) {
                                                            for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                                if (abajo7.get(i) != null) {
                                                                    abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE3 = newCard;
                                                        if (cardE3 != null) {
                                                            cardE3.setX(cardE3.blok_x);
                                                            cardE3.setY(cardE3.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 8:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo8.isEmpty()) {
                                                            newCard = abajo8.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo8.remove(0);
                                                            abajo8.trimToSize();
                                                        }
                                                        if (!abajo8.isEmpty()) {
                                                            for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                                if (abajo8.get(i) != null) {
                                                                    abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE4 = newCard;
                                                        if (cardE4 != null) {
                                                            cardE4.setX(cardE4.blok_x);
                                                            cardE4.setY(cardE4.blok_y);
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            cambiar = null;
                                        }
                                    }
                                    // Onto top slot 3, with the same rules and refill.
                                    if (cardE3 != null && cambiar != null && cardE3.colision(cambiar) && numCarta != 7) {
                                        if (ultraposiciones) {
                                            boolean puede1 = false;
                                            int posicionCart1 = 200;
                                            int posicionCentro1 = 200;
                                            if (!cambiar.getNum().equals("a") && !cardE3.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart1 = i;
                                                    }
                                                    if (cardE3.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro1 = i;
                                                    }
                                                }
                                                if (posicionCart1 + 1 == posicionCentro1
                                                        || posicionCart1 - 1 == posicionCentro1) {
                                                    puede1 = true;
                                                }
                                            } else {
                                                if (cambiar.getNum().equals("a") && !cardE3.getNum().equals("a")
                                                        && (cardE3.getNum().equals("k") || cardE3.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                                if (!cambiar.getNum().equals("a") && cardE3.getNum().equals("a")
                                                        && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                            }
                                            maymen = puede1;
                                        }
                                        if (!cambiar.getNum().equals(cardE3.getNum()) && !maymen) {
                                            cambiar.setX(cambiar.blok_x);
                                            cambiar.setY(cambiar.blok_y);
                                        } else {
                                            added(abajo7, cardE3, 7);
                                            float blokX = cambiar.blok_x;
                                            float blokY = cambiar.blok_y;
                                            cambiar.blok_x = cardE3.blok_x;
                                            cambiar.blok_y = cardE3.blok_y;
                                            cardE3 = cambiar;
                                            cardE3.setX(cambiar.blok_x);
                                            cardE3.setY(cambiar.blok_y);
                                            switch (numCarta) {
                                                case 5:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo5.isEmpty()) {
                                                            newCard = abajo5.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo5.remove(0);
                                                            abajo5.trimToSize();
                                                        }
                                                        if (!abajo5.isEmpty()) {
                                                            for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                                if (abajo5.get(i) != null) {
                                                                    abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE1 = newCard;
                                                        if (cardE1 != null) {
                                                            cardE1.setX(cardE1.blok_x);
                                                            cardE1.setY(cardE1.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 6:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo6.isEmpty()) {
                                                            newCard = abajo6.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo6.remove(0);
                                                            abajo6.trimToSize();
                                                        }
                                                        if (!abajo6.isEmpty()) {
                                                            for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                                if (abajo6.get(i) != null) {
                                                                    abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE2 = newCard;
                                                        if (cardE2 != null) {
                                                            cardE2.setX(cardE2.blok_x);
                                                            cardE2.setY(cardE2.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 7:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo7.isEmpty()) {
                                                            newCard = abajo7.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo7.remove(0);
                                                            abajo7.trimToSize();
                                                        }
                                                        if (!abajo7.isEmpty()) {
                                                            for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                                if (abajo7.get(i) != null) {
                                                                    abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE3 = newCard;
                                                        if (cardE3 != null) {
                                                            cardE3.setX(cardE3.blok_x);
                                                            cardE3.setY(cardE3.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 8:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo8.isEmpty()) {
                                                            newCard = abajo8.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo8.remove(0);
                                                            abajo8.trimToSize();
                                                        }
                                                        if (!abajo8.isEmpty()) {
                                                            for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                                if (abajo8.get(i) != null) {
                                                                    abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE4 = newCard;
                                                        if (cardE4 != null) {
                                                            cardE4.setX(cardE4.blok_x);
                                                            cardE4.setY(cardE4.blok_y);
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            cambiar = null;
                                        }
                                    }
                                    // Onto top slot 4, with the same rules and refill.
                                    if (cardE4 != null && cambiar != null && cardE4.colision(cambiar) && numCarta != 8) {
                                        if (ultraposiciones) {
                                            boolean puede1 = false;
                                            int posicionCart1 = 200;
                                            int posicionCentro1 = 200;
                                            if (!cambiar.getNum().equals("a") && !cardE4.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart1 = i;
                                                    }
                                                    if (cardE4.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro1 = i;
                                                    }
                                                }
                                                if (posicionCart1 + 1 == posicionCentro1
                                                        || posicionCart1 - 1 == posicionCentro1) {
                                                    puede1 = true;
                                                }
                                            } else {
                                                if (cambiar.getNum().equals("a") && !cardE4.getNum().equals("a")
                                                        && (cardE4.getNum().equals("k") || cardE4.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                                if (!cambiar.getNum().equals("a") && cardE4.getNum().equals("a")
                                                        && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                    puede1 = true;
                                                }
                                            }
                                            maymen = puede1;
                                        }
                                        if (!cambiar.getNum().equals(cardE4.getNum()) && !maymen) {
                                            cambiar.setX(cambiar.blok_x);
                                            cambiar.setY(cambiar.blok_y);
                                        } else {
                                            added(abajo8, cardE4, 8);
                                            float blokX = cambiar.blok_x;
                                            float blokY = cambiar.blok_y;
                                            cambiar.blok_x = cardE4.blok_x;
                                            cambiar.blok_y = cardE4.blok_y;
                                            cardE4 = cambiar;
                                            cardE4.setX(cambiar.blok_x);
                                            cardE4.setY(cambiar.blok_y);
                                            switch (numCarta) {
                                                case 5:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo5.isEmpty()) {
                                                            newCard = abajo5.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo5.remove(0);
                                                            abajo5.trimToSize();
                                                        }
                                                        if (!abajo5.isEmpty()) {
                                                            for (int i = abajo5.size() - 1; i >= 0; i--) {
                                                                if (abajo5.get(i) != null) {
                                                                    abajo5.get(i).setY(abajo5.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE1 = newCard;
                                                        if (cardE1 != null) {
                                                            cardE1.setX(cardE1.blok_x);
                                                            cardE1.setY(cardE1.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 6:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo6.isEmpty()) {
                                                            newCard = abajo6.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo6.remove(0);
                                                            abajo6.trimToSize();
                                                        }
                                                        if (!abajo6.isEmpty()) {
                                                            for (int i = abajo6.size() - 1; i >= 0; i--) {
                                                                if (abajo6.get(i) != null) {
                                                                    abajo6.get(i).setY(abajo6.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE2 = newCard;
                                                        if (cardE2 != null) {
                                                            cardE2.setX(cardE2.blok_x);
                                                            cardE2.setY(cardE2.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 7:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo7.isEmpty()) {
                                                            newCard = abajo7.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo7.remove(0);
                                                            abajo7.trimToSize();
                                                        }
                                                        if (!abajo7.isEmpty()) {
                                                            for (int i = abajo7.size() - 1; i >= 0; i--) {
                                                                if (abajo7.get(i) != null) {
                                                                    abajo7.get(i).setY(abajo7.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE3 = newCard;
                                                        if (cardE3 != null) {
                                                            cardE3.setX(cardE3.blok_x);
                                                            cardE3.setY(cardE3.blok_y);
                                                        }
                                                        break;
                                                    }
                                                case 8:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo8.isEmpty()) {
                                                            newCard = abajo8.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo8.remove(0);
                                                            abajo8.trimToSize();
                                                        }
                                                        if (!abajo8.isEmpty()) {
                                                            for (int i = abajo8.size() - 1; i >= 0; i--) {
                                                                if (abajo8.get(i) != null) {
                                                                    abajo8.get(i).setY(abajo8.get(i).getY() + 20.0F);
                                                                }
                                                            }
                                                        }
                                                        cardE4 = newCard;
                                                        if (cardE4 != null) {
                                                            cardE4.setX(cardE4.blok_x);
                                                            cardE4.setY(cardE4.blok_y);
                                                        }
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                            cambiar = null;
                                        }
                                    }
                                }
                            } else {
                                // Bottom card onto another bottom slot, with superpositions on. It
                                // needs equal ranks, or adjacent ranks with ultrapositions, and a
                                // target stack of at most four, so a stack tops out at five.
                                boolean maymen = false;
                                if (card1 != null && cambiar != null && card1.colision(cambiar) && numCarta != 1) {
                                    if (ultraposiciones) {
                                        boolean puede1 = false;
                                        int posicionCart1 = 200;
                                        int posicionCentro1 = 200;
                                        if (!cambiar.getNum().equals("a") && !card1.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart1 = i;
                                                }
                                                if (card1.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro1 = i;
                                                }
                                            }
                                            if (posicionCart1 + 1 == posicionCentro1
                                                    || posicionCart1 - 1 == posicionCentro1) {
                                                puede1 = true;
                                            }
                                        } else {
                                            if (cambiar.getNum().equals("a") && !card1.getNum().equals("a")
                                                    && (card1.getNum().equals("k") || card1.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                            if (!cambiar.getNum().equals("a") && card1.getNum().equals("a")
                                                    && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                        }
                                        maymen = puede1;
                                    }
                                    // Rejected unless the ranks are equal or maymen holds. A full
                                    // target stack also leaves cambiar set, so the snap-back below
                                    // returns the card.
                                    if (!cambiar.getNum().equals(card1.getNum()) && !maymen) {
                                        cambiar.setX(cambiar.blok_x);
                                        cambiar.setY(cambiar.blok_y);
                                    } else if (abajo1.size() <= 4) {
                                        // ADDABAJO carries the source and then the target slot as
                                        // digits: moving slot 2 onto slot 1 sends ADDABAJO:21,
                                        // followed by NULL:2 for the emptied source.
                                        enviar("ADDABAJO:" + numCarta + "1");
                                        enviar("NULL:" + numCarta);
                                        // The target's old card becomes the head of abajo1, and
                                        // the held card takes its place and home position.
                                        added(abajo1, card1, 1);
                                        float blokX = cambiar.blok_x;
                                        float blokY = cambiar.blok_y;
                                        cambiar.blok_x = card1.blok_x;
                                        cambiar.blok_y = card1.blok_y;
                                        card1 = cambiar;
                                        card1.setX(cambiar.blok_x);
                                        card1.setY(cambiar.blok_y);
                                        // The source slot takes the head of its own stack, if any,
                                        // and the peer is told RESABAJO for that slot.
                                        switch (numCarta) {
                                            case 1:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo1.isEmpty()) {
                                                        newCard = abajo1.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo1.remove(0);
                                                        abajo1.trimToSize();
                                                        enviar("RESABAJO:1");
                                                    }
                                                    if (!abajo1.isEmpty()) {
                                                        for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                            if (abajo1.get(i) != null) {
                                                                abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card1 = newCard;
                                                    if (card1 != null) {
                                                        card1.setX(card1.blok_x);
                                                        card1.setY(card1.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo2.isEmpty()) {
                                                        newCard = abajo2.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo2.remove(0);
                                                        abajo2.trimToSize();
                                                        enviar("RESABAJO:2");
                                                    }
                                                    if (!abajo2.isEmpty()) {
                                                        for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                            if (abajo2.get(i) != null) {
                                                                abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card2 = newCard;
                                                    if (card2 != null) {
                                                        card2.setX(card2.blok_x);
                                                        card2.setY(card2.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo3.isEmpty()) {
                                                        newCard = abajo3.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo3.remove(0);
                                                        abajo3.trimToSize();
                                                        enviar("RESABAJO:3");
                                                    }
                                                    if (!abajo3.isEmpty()) {
                                                        for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                            if (abajo3.get(i) != null) {
                                                                abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card3 = newCard;
                                                    if (card3 != null) {
                                                        card3.setX(card3.blok_x);
                                                        card3.setY(card3.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo4.isEmpty()) {
                                                        newCard = abajo4.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo4.remove(0);
                                                        abajo4.trimToSize();
                                                        enviar("RESABAJO:4");
                                                    }
                                                    if (!abajo4.isEmpty()) {
                                                        for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                            if (abajo4.get(i) != null) {
                                                                abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card4 = newCard;
                                                    if (card4 != null) {
                                                        card4.setX(card4.blok_x);
                                                        card4.setY(card4.blok_y);
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        cambiar = null;
                                    }
                                }
                                // Onto bottom slot 2: same rules, messages ADDABAJO:<source>2 and
                                // NULL:<source>.
                                if (card2 != null && cambiar != null && card2.colision(cambiar) && numCarta != 2) {
                                    if (ultraposiciones) {
                                        boolean puede1 = false;
                                        int posicionCart1 = 200;
                                        int posicionCentro1 = 200;
                                        if (!cambiar.getNum().equals("a") && !card2.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart1 = i;
                                                }
                                                if (card2.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro1 = i;
                                                }
                                            }
                                            if (posicionCart1 + 1 == posicionCentro1
                                                    || posicionCart1 - 1 == posicionCentro1) {
                                                puede1 = true;
                                            }
                                        } else {
                                            if (cambiar.getNum().equals("a") && !card2.getNum().equals("a")
                                                    && (card2.getNum().equals("k") || card2.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                            if (!cambiar.getNum().equals("a") && card2.getNum().equals("a")
                                                    && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                        }
                                        maymen = puede1;
                                    }
                                    if (!cambiar.getNum().equals(card2.getNum()) && !maymen) {
                                        cambiar.setX(cambiar.blok_x);
                                        cambiar.setY(cambiar.blok_y);
                                    } else if (abajo2.size() <= 4) {
                                        enviar("ADDABAJO:" + numCarta + "2");
                                        enviar("NULL:" + numCarta);
                                        added(abajo2, card2, 2);
                                        float blokX = cambiar.blok_x;
                                        float blokY = cambiar.blok_y;
                                        cambiar.blok_x = card2.blok_x;
                                        cambiar.blok_y = card2.blok_y;
                                        card2 = cambiar;
                                        card2.setX(cambiar.blok_x);
                                        card2.setY(cambiar.blok_y);
                                        switch (numCarta) {
                                            case 1:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo1.isEmpty()) {
                                                        newCard = abajo1.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo1.remove(0);
                                                        abajo1.trimToSize();
                                                        enviar("RESABAJO:1");
                                                    }
                                                    if (!abajo1.isEmpty()) {
                                                        for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                            if (abajo1.get(i) != null) {
                                                                abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card1 = newCard;
                                                    if (card1 != null) {
                                                        card1.setX(card1.blok_x);
                                                        card1.setY(card1.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo2.isEmpty()) {
                                                        newCard = abajo2.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo2.remove(0);
                                                        abajo2.trimToSize();
                                                        enviar("RESABAJO:2");
                                                    }
                                                    if (!abajo2.isEmpty()) {
                                                        for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                            if (abajo2.get(i) != null) {
                                                                abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card2 = newCard;
                                                    if (card2 != null) {
                                                        card2.setX(card2.blok_x);
                                                        card2.setY(card2.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo3.isEmpty()) {
                                                        newCard = abajo3.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo3.remove(0);
                                                        abajo3.trimToSize();
                                                        enviar("RESABAJO:3");
                                                    }
                                                    if (!abajo3.isEmpty()) {
                                                        for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                            if (abajo3.get(i) != null) {
                                                                abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card3 = newCard;
                                                    if (card3 != null) {
                                                        card3.setX(card3.blok_x);
                                                        card3.setY(card3.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo4.isEmpty()) {
                                                        newCard = abajo4.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo4.remove(0);
                                                        abajo4.trimToSize();
                                                        enviar("RESABAJO:4");
                                                    }
                                                    if (!abajo4.isEmpty()) {
                                                        for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                            if (abajo4.get(i) != null) {
                                                                abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card4 = newCard;
                                                    if (card4 != null) {
                                                        card4.setX(card4.blok_x);
                                                        card4.setY(card4.blok_y);
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        cambiar = null;
                                    }
                                }
                                // Onto bottom slot 3: same rules, messages ADDABAJO:<source>3 and
                                // NULL:<source>.
                                if (card3 != null && cambiar != null && card3.colision(cambiar) && numCarta != 3) {
                                    if (ultraposiciones) {
                                        boolean puede1 = false;
                                        int posicionCart1 = 200;
                                        int posicionCentro1 = 200;
                                        if (!cambiar.getNum().equals("a") && !card3.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart1 = i;
                                                }
                                                if (card3.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro1 = i;
                                                }
                                            }
                                            if (posicionCart1 + 1 == posicionCentro1
                                                    || posicionCart1 - 1 == posicionCentro1) {
                                                puede1 = true;
                                            }
                                        } else {
                                            if (cambiar.getNum().equals("a") && !card3.getNum().equals("a")
                                                    && (card3.getNum().equals("k") || card3.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                            if (!cambiar.getNum().equals("a") && card3.getNum().equals("a")
                                                    && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                        }
                                        maymen = puede1;
                                    }
                                    if (!cambiar.getNum().equals(card3.getNum()) && !maymen) {
                                        cambiar.setX(cambiar.blok_x);
                                        cambiar.setY(cambiar.blok_y);
                                    } else if (abajo3.size() <= 4) {
                                        enviar("ADDABAJO:" + numCarta + "3");
                                        enviar("NULL:" + numCarta);
                                        added(abajo3, card3, 3);
                                        float blokX = cambiar.blok_x;
                                        float blokY = cambiar.blok_y;
                                        cambiar.blok_x = card3.blok_x;
                                        cambiar.blok_y = card3.blok_y;
                                        card3 = cambiar;
                                        card3.setX(cambiar.blok_x);
                                        card3.setY(cambiar.blok_y);
                                        switch (numCarta) {
                                            case 1:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo1.isEmpty()) {
                                                        newCard = abajo1.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo1.remove(0);
                                                        abajo1.trimToSize();
                                                        enviar("RESABAJO:1");
                                                    }
                                                    if (!abajo1.isEmpty()) {
                                                        for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                            if (abajo1.get(i) != null) {
                                                                abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card1 = newCard;
                                                    if (card1 != null) {
                                                        card1.setX(card1.blok_x);
                                                        card1.setY(card1.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo2.isEmpty()) {
                                                        newCard = abajo2.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo2.remove(0);
                                                        abajo2.trimToSize();
                                                        enviar("RESABAJO:2");
                                                    }
                                                    if (!abajo2.isEmpty()) {
                                                        for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                            if (abajo2.get(i) != null) {
                                                                abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card2 = newCard;
                                                    if (card2 != null) {
                                                        card2.setX(card2.blok_x);
                                                        card2.setY(card2.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo3.isEmpty()) {
                                                        newCard = abajo3.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo3.remove(0);
                                                        abajo3.trimToSize();
                                                        enviar("RESABAJO:3");
                                                    }
                                                    if (!abajo3.isEmpty()) {
                                                        for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                            if (abajo3.get(i) != null) {
                                                                abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card3 = newCard;
                                                    if (card3 != null) {
                                                        card3.setX(card3.blok_x);
                                                        card3.setY(card3.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo4.isEmpty()) {
                                                        newCard = abajo4.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo4.remove(0);
                                                        abajo4.trimToSize();
                                                        enviar("RESABAJO:4");
                                                    }
                                                    if (!abajo4.isEmpty()) {
                                                        for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                            if (abajo4.get(i) != null) {
                                                                abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card4 = newCard;
                                                    if (card4 != null) {
                                                        card4.setX(card4.blok_x);
                                                        card4.setY(card4.blok_y);
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        cambiar = null;
                                    }
                                }
                                // Onto bottom slot 4: same rules, messages ADDABAJO:<source>4 and
                                // NULL:<source>.
                                if (card4 != null && cambiar != null && card4.colision(cambiar) && numCarta != 4) {
                                    if (ultraposiciones) {
                                        boolean puede1 = false;
                                        int posicionCart1 = 200;
                                        int posicionCentro1 = 200;
                                        if (!cambiar.getNum().equals("a") && !card4.getNum().equals("a")) {
                                            for (int i = 0; i < orden.length; i++) {
                                                if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCart1 = i;
                                                }
                                                if (card4.getNum().equalsIgnoreCase(orden[i])) {
                                                    posicionCentro1 = i;
                                                }
                                            }
                                            if (posicionCart1 + 1 == posicionCentro1
                                                    || posicionCart1 - 1 == posicionCentro1) {
                                                puede1 = true;
                                            }
                                        } else {
                                            if (cambiar.getNum().equals("a") && !card4.getNum().equals("a")
                                                    && (card4.getNum().equals("k") || card4.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                            if (!cambiar.getNum().equals("a") && card4.getNum().equals("a")
                                                    && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
                                                puede1 = true;
                                            }
                                        }
                                        maymen = puede1;
                                    }
                                    if (!cambiar.getNum().equals(card4.getNum()) && !maymen) {
                                        cambiar.setX(cambiar.blok_x);
                                        cambiar.setY(cambiar.blok_y);
                                    } else if (abajo4.size() <= 4) {
                                        enviar("ADDABAJO:" + numCarta + "4");
                                        enviar("NULL:" + numCarta);
                                        added(abajo4, card4, 4);
                                        float blokX = cambiar.blok_x;
                                        float blokY = cambiar.blok_y;
                                        cambiar.blok_x = card4.blok_x;
                                        cambiar.blok_y = card4.blok_y;
                                        card4 = cambiar;
                                        card4.setX(cambiar.blok_x);
                                        card4.setY(cambiar.blok_y);
                                        switch (numCarta) {
                                            case 1:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo1.isEmpty()) {
                                                        newCard = abajo1.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo1.remove(0);
                                                        abajo1.trimToSize();
                                                        enviar("RESABAJO:1");
                                                    }
                                                    if (!abajo1.isEmpty()) {
                                                        for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                            if (abajo1.get(i) != null) {
                                                                abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card1 = newCard;
                                                    if (card1 != null) {
                                                        card1.setX(card1.blok_x);
                                                        card1.setY(card1.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo2.isEmpty()) {
                                                        newCard = abajo2.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo2.remove(0);
                                                        abajo2.trimToSize();
                                                        enviar("RESABAJO:2");
                                                    }
                                                    if (!abajo2.isEmpty()) {
                                                        for (int i = abajo2.size() - 1; i >= 0; i--) {
                                                            if (abajo2.get(i) != null) {
                                                                abajo2.get(i).setY(abajo2.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card2 = newCard;
                                                    if (card2 != null) {
                                                        card2.setX(card2.blok_x);
                                                        card2.setY(card2.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo3.isEmpty()) {
                                                        newCard = abajo3.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo3.remove(0);
                                                        abajo3.trimToSize();
                                                        enviar("RESABAJO:3");
                                                    }
                                                    if (!abajo3.isEmpty()) {
                                                        for (int i = abajo3.size() - 1; i >= 0; i--) {
                                                            if (abajo3.get(i) != null) {
                                                                abajo3.get(i).setY(abajo3.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card3 = newCard;
                                                    if (card3 != null) {
                                                        card3.setX(card3.blok_x);
                                                        card3.setY(card3.blok_y);
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    Cards newCard = null;
                                                    if (!abajo4.isEmpty()) {
                                                        newCard = abajo4.get(0);
                                                        newCard.blok_x = blokX;
                                                        newCard.blok_y = blokY;
                                                        abajo4.remove(0);
                                                        abajo4.trimToSize();
                                                        enviar("RESABAJO:4");
                                                    }
                                                    if (!abajo4.isEmpty()) {
                                                        for (int i = abajo4.size() - 1; i >= 0; i--) {
                                                            if (abajo4.get(i) != null) {
                                                                abajo4.get(i).setY(abajo4.get(i).getY() + 20.0F);
                                                            }
                                                        }
                                                    }
                                                    card4 = newCard;
                                                    if (card4 != null) {
                                                        card4.setX(card4.blok_x);
                                                        card4.setY(card4.blok_y);
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        cambiar = null;
                                    }
                                }
                            }
                            // Nothing accepted the card, so it goes back to its pick-up spot.
                            if (cambiar != null) {
                                cambiar.setX(cambiar.blok_x);
                                cambiar.setY(cambiar.blok_y);
                            }
                        }
                        // End of every release: clear the touch and the grab so a new card can be
                        // picked up.
                        ult_x = 0;
                        ult_y = 0;
                        blok_x = 0;
                        cambiar = null;
                        blok_y = 0;
                        numCarta = 0;
                    }
                }
                break;
            case GAMEOVER:
                // Tap in the band from 80% of the height minus 25 px to plus 25 px; for a height
                // of 1000 that is 775 to 825. Icarium restarts through setLevelIcarium, every
                // other stage through setLevel.
                if (ult_y >= screenHeight * 0.8 - 25.0 && ult_y <= screenHeight * 0.8 + 25.0) {
                    if (stage.equals("Icarium")) {
                        setLevelIcarium(lvlActual);
                        break;
                    }
                    setLevel(lvlActual);
                }
                break;
            case DIBUJONIVELES:
                // The picker handles the tap, and ult_x is cleared so it does not repeat on the
                // next frame.
                dibujoNiveles.update(ult_x, ult_y);
                ult_x = 0;
                break;
            case TUTORIAL:
                // Same timed switch to RUNNING as the countdown, without starting a CPU.
                gameStatus.update();
                if (gameStatus.getPassedLevelTime() > 0L) {
                    pendingEvent = EVENT_NONE;
                    mode = RUNNING;
                }
                break;
            case PAUSA:
                // Pause taps. Each handled tap moves the touch to (0, 100) so the later checks in
                // this pass miss it.
                if (pendingEvent == EVENT_FIRE) {
                    if (pausa != null && pausa.contacto(ult_x, ult_y)) {
                        undoPausa();
                    }
                    if (backLevels != null && backLevels.contacto(ult_x, ult_y)) {
                        // Back from pause goes through the activity's back handler and drops the
                        // pause buttons.
                        SGI.gameActivity.onREALYBackPressed();
                        ult_x = 0;
                        ult_y = 100;
                        pausa = null;
                        backLevels = null;
                    }
                    // Options opens a new GameActivity with the extra stage set to settings.
                    // SGI.openingOptions is set first, and a BlockThread starts right after.
                    if (pauseOptions != null && !pauseBlock && pauseOptions.contacto(ult_x, ult_y)) {
                        SGI.openingOptions = true;
                        Intent intent = new Intent(SGI.gameActivity, GameActivity.class);
                        intent.putExtra("stage", "settings");
                        SGI.gameActivity.startActivity(intent);
                        ult_x = 0;
                        ult_y = 100;
                        new BlockThread(this).start();
                    }
                    // Each rule icon shows its hint text at the bottom of the pause screen.
                    if (flow1 != null && flow1.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        smsHint = getS(R.string.tut33a);
                        new BlockThread(this, true).start();
                    }
                    if (flow2 != null && flow2.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        smsHint = getS(R.string.tut39a);
                        new BlockThread(this, true).start();
                    }
                    if (flow3 != null && flow3.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        smsHint = getS(R.string.tut40a);
                        new BlockThread(this, true).start();
                    }
                    if (flow4 != null && flow4.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        smsHint = getS(R.string.tut45a);
                        new BlockThread(this, true).start();
                    }
                    // The grism icon's hint depends on the current levelGrism.
                    if (flowGrism != null && flowGrism.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        switch (levelGrism) {
                            case ISNOGRISM:
                                smsHint = getS(R.string.tut46a);
                                break;
                            case NUMEGRISM:
                                smsHint = getS(R.string.tut47a);
                                break;
                            case PALOGRISM:
                                smsHint = getS(R.string.tut48a);
                                break;
                            case ALLSGRISM:
                                smsHint = getS(R.string.tut49a);
                                break;
                            default:
                                break;
                        }
                        new BlockThread(this, true).start();
                    }
                }
                break;
            case ARCADE:
                // ArcadeConfig.update receives y first, then x.
                arcade.update(ult_y, ult_x);
                break;
            default:
                break;
        }
    }


    /**
     * Creates a new interstitial on each call and shows it from onReady. The other callbacks only
     * log and record the outcome in escapador.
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
     * Runs on the UI thread. If the shared interstitial has loaded, it is shown, showed is set,
     * and a new one is built and loaded for next time. Otherwise a new one is built and loaded,
     * and shown only if it already reports loaded. Any exception inside is swallowed.
     */
    public void showmeMoney(){
        Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con SHOWED "+showed);
        if(!showed){
            Log.d("GameAds", "Dentro de ShowMEMONEYYYYYY con SHOWED primer if pasado");
            SGI.gameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try{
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
     * Leaves pause: resumes the CPU and play, or, with no CPU, returns to the picker with the
     * touch cleared. showed is reset so the next loss may show an ad again.
     */
    public void undoPausa(){
        showed=false;
        if(cpu!=null){
            cpu.setPausa(false);
            mode=RUNNING;
        }else{
            mode=DIBUJONIVELES;
            ult_x=0;
            ult_y=100;
        }
    }


    //DIBUJA EL OBJETO
    public void draw(Canvas canvas)
    {
        // Paints the current mode; every branch starts by filling the canvas with blackPaint.
        switch(mode)
        {
            case COUNTDOWN: //Presentacion del juego
                //pintado la escena en negro primero
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                    // The background is painted after the dim layer, so that layer does not darken
                    // it.
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), semiTransparentPaint); //RECIBE LA LUZ O NO EL FONDO 1
                    if (SGI.fondo != null)
                        SGI.fondo.draw(canvas);
                    // Reads ult_tiempo followed by a level number: the unlocked level when it is
                    // 1, otherwise the level before it. Example: nivelconseguido 5 reads
                    // ult_tiempo4.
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
                // The start button is drawn only while HOST setup is still open.
                if(comenzar!=null)
                    comenzar.draw(canvas);
                if(flowGrism!=null)
                    flowGrism.draw(canvas);

                break;
            case RUNNING: //Dibujo el juego
                //pintado la escena en negro primero
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                //DIBUJO LOS ELEMENTOS EN ORDEN PARA QUE APAREZCAN LAS CARTAS
                if(SGI.fondo!=null)
                    SGI.fondo.draw(canvas);

                // Exceptions while drawing the CPU are printed, and the rest of the frame still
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

                    if (rotateCI) {
                        // Rotation is about a point 2 px above the card's Y; save and restore keep
                        // the rotation away from everything drawn later.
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
                // Centre pile count at the screen middle, just below the left centre card: its Y
                // plus half its height plus 3% of the screen height.
                if (mazoCentro != null) {

                    canvas.drawText("" +mazoCentro.size(), screenWidth/2, cardCI.getY()+cardCI.bitmap.getHeight()/2+(float)(screenHeight*0.03), stkPaint);
                             
                    canvas.drawText("" +mazoCentro.size(), screenWidth/2, cardCI.getY()+cardCI.bitmap.getHeight()/2+(float)(screenHeight*0.03), textPaint);
 
                 
                }
                // PILAS DE ABAJO, DE LA ULTIMA A LA PRIMERA
                if (!abajo1.isEmpty())
                    for (int i = abajo1.size() - 1; i >= 0; i--)
                        if (abajo1.get(i) != null)
                            abajo1.get(i).draw(canvas);

                // Each stack is drawn from its last card down to index 0, so the card that returns
                // next is painted last and lies on top.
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

                // Player's deck, with its card count below it using the same offset formula as the
                // centre count.
                if (mazo != null) {
                    mazo.draw(canvas);

                    canvas.drawText("" +miMazo.size(), mazo.getX(), (float) (mazo.bitmap.getHeight() / 2)+(float)(screenHeight*0.03)+mazo.getY(), stkPaint);
                    canvas.drawText("" +miMazo.size(), mazo.getX(), (float) (mazo.bitmap.getHeight() / 2)+(float)(screenHeight*0.03)+mazo.getY(), textPaint);

                }
                // The opponent's count comes from the CPU when there is one, and from suMazo in
                // HOST and LAN. Both use the player's deck height for the Y offset.
                if (mazoEnemigo != null) {
                    mazoEnemigo.draw(canvas);
                    if(cpu != null)
                        canvas.drawText("" +cpu.getTam(), mazoEnemigo.getX(), mazo.getY() + mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), stkPaint);
                    if(cpu != null)
                        canvas.drawText("" +cpu.getTam(), mazoEnemigo.getX(), mazo.getY() + mazo.bitmap.getHeight() / 2 + (float) (screenHeight * 0.03), textPaint);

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



                // Messages are skipped while they hold the sentinel nada.
                if(!smsAbajo.equals("nada")){

                    canvas.drawText(smsAbajo, screenWidth/2, (float)(screenHeight*0.65), stkPaint);

                    canvas.drawText(smsAbajo, screenWidth/2, (float)(screenHeight*0.65), textPaint);

                }
                if(!smsArriba.equals("nada")){

                    canvas.drawText(smsArriba, screenWidth/2, (float)(screenHeight*0.35), stkPaint);

                    canvas.drawText(smsArriba, screenWidth/2, (float)(screenHeight*0.35), textPaint);

                }

                // Top row first, then the hand. The hand is painted after the centre and stacks,
                // so a dragged card stays above them.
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
                // End prompt (retry or continue) at 65% of the height, outside Apollo, which uses
                // taps on the decks instead.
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

                // stun is drawn without a null check, so it has to be set before play reaches
                // RUNNING.
                stun.draw(canvas);
                break;
            case GAMEOVER: //GAME OVER
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                //MOSTRAR ESCENA CONGELADA, FONDO OSCURO, PANTALLA DE GAME OVER
                //MUESTRO EL CUADRO DE DIALO DE STATUS
                gameStatus.draw(canvas,screenHeight,screenWidth);
                // The status is drawn, dimmed by the semi-transparent layer, and the game-over
                // screen goes on top.
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), semiTransparentPaint);
                gameStatus.drawGameOverScreen(canvas,screenHeight,screenWidth);
                break;
            case DIBUJONIVELES: //MENU SELECCION DE NIVELES
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);

                    if(SGI.fondo!=null)
                        SGI.fondo.draw(canvas);
                    dibujoNiveles.draw(canvas);
                break;
            case TUTORIAL:
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                break;
            case PAUSA: //PAUSA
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


                    // Hint text for the last tapped rule icon.
                    if(!smsHint.equals("nada")){

                        canvas.drawText(smsHint, screenWidth/2, (float)(screenHeight*0.9), stkPaint);

                        canvas.drawText(smsHint, screenWidth/2, (float)(screenHeight*0.9), textPaint);

                    }

                break;
            case ARCADE: //ARCADE
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                arcade.draw(canvas);
                break;



        }

    }
	
	/**
	 * Places the peer's card in top slot seleccionada (1–4): a face-down card when the name is
	 * tapa, otherwise the named card. It uses the same X layout as las4E and turns the card 180
	 * degrees. For tapa the image is only loaded to get the card size.
	 */
	public void setEnCards(String carta, int seleccionada){
		Bitmap bitmap;
		bitmap = getCartaSized(carta);
		if (bitmap != null){
			Log.d("Host","bitmap no es null");
		}
		switch(seleccionada){
		
		
		case 1: if (carta.equals("tapa")){
			// X matches the slot 1 formula: slot 2's X, minus 3 px and one card width.
			cardE1 = new Cards(0,resources,screenWidth / 2 - bitmap.getWidth() / 2 - 3 - 3 - bitmap.getWidth(), bitmap.getHeight() / 2, screenHeight);
			}
		else {
			cardE1 = new Cards(0,resources,screenWidth / 2 - bitmap.getWidth() / 2 - 3 - 3 - bitmap.getWidth(), bitmap.getHeight() / 2, bitmap,carta);
		}
		cardE1.setAngulo(180);
		break;
		
		case 2: if (carta.equals("tapa")){
			cardE2 = new Cards(0,resources,screenWidth / 2- bitmap.getWidth() / 2 - 3, bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE2 = new Cards(0,resources,screenWidth / 2- bitmap.getWidth() / 2 - 3, bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE2.setAngulo(180);
				
		break;
		
		case 3: if (carta.equals("tapa")){
			cardE3 = new Cards(0,resources,screenWidth / 2+ bitmap.getWidth() / 2 + 3, bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE3 = new Cards(0,resources,screenWidth / 2+ bitmap.getWidth() / 2 + 3, bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE3.setAngulo(180);
		break;
		
		case 4: if (carta.equals("tapa")){
			cardE4 = new Cards(0,resources,screenWidth / 2 + bitmap.getWidth() / 2  + 3 + 3 + bitmap.getWidth(), bitmap.getHeight() / 2, screenHeight);
			}
			else {
				cardE4 = new Cards(0,resources,screenWidth / 2 + bitmap.getWidth() / 2  + 3 + 3 + bitmap.getWidth(), bitmap.getHeight() / 2, bitmap,carta);
			}
			cardE4.setAngulo(180);
				// Slot 4 is the last card of a deal. The first time it arrives, the host answers
				// with its own hand, or tapa for each card; firstsendeddecartas limits this to
				// once for this engine.
				if (stage.equals("HOST")){
					if (firstsendeddecartas == false){
						firstsendeddecartas = true;
						if (cartasvisibles == true){
							//Las mias son visibles.
							coneccion.enviar("CartasMano2:"+card2.getNom_completo());
							coneccion.enviar("CartasMano1:"+card1.getNom_completo());
							coneccion.enviar("CartasMano3:"+card3.getNom_completo());
							coneccion.enviar("CartasMano4:"+card4.getNom_completo());
						}else {
							//Las mias no son visibles.
							//Tirar como que son "tapa"
							coneccion.enviar("CartasMano2:tapa");
							coneccion.enviar("CartasMano1:tapa");
							coneccion.enviar("CartasMano3:tapa");
							coneccion.enviar("CartasMano4:tapa");
						}
					}
				}
		break;		
		}
	}
	
	/**
	 * Has no body; calling it changes nothing.
	 */
	public void running(int ult_x, int ult_y){
		
		
	}
	
	/**
	 * Pushes carta onto the front of a slot's stack and shifts it, and every card already there,
	 * by superposMargen: up for bottom slots 1–4, down for top slots 5–8. Example: with a margin
	 * of 26, a slot card at Y 900 and one card already stacked at 874, the pushed card moves to
	 * 874 and the older one to 848. The stack field is then replaced by the new list.
	 */
	public void added( ArrayList<Cards> lista, Cards carta,int numabajo){
		ArrayList<Cards> newCards = new ArrayList<Cards>();
		if (numabajo < 5){
			carta.setY(carta.getY() - superposMargen);
		}
		else
		{
			carta.setY(carta.getY() + superposMargen);
		}
		newCards.add(carta);
		for (int i = 0; i < lista.size(); i++){
			if (numabajo < 5){
				lista.get(i).setY(lista.get(i).getY() - superposMargen);
			}
			else {
				lista.get(i).setY(lista.get(i).getY() + superposMargen);
			}
			newCards.add(lista.get(i));
		}
		switch (numabajo){
		
		case 1:
			abajo1 = newCards;
			break;
			
		case 2:
			abajo2 = newCards;
			break;
			
		case 3:
			abajo3 = newCards;
			break;
			
		case 4:
			abajo4 = newCards;
			break;
			
		case 5:
			abajo5 = newCards;
			break;
			
		case 6:
			abajo6 = newCards;
			break;
			
		case 7:
			abajo7 = newCards;
			break;
			
		case 8:
			abajo8 = newCards;
			break;
			
		}
	}
	
	
	public AddPlayer getPlayer() {
		return player;
	}

	/**
	 * Moves every name from the given list into suMazo and leaves that list empty. The parameter
	 * hides the cartas field of the same name. The opponent's deck image turns face-down on the
	 * first card moved, and the peer is sent GRISM either way.
	 */
	public void agregarCartasTP(ArrayList<String> cartas){
		boolean cambiado = false;
		// Removing index i and stepping back keeps the loop reading index 0 until the list is
		// empty.
		for (int i = 0; i < cartas.size(); i++){
			suMazo.add(cartas.get(i));
			cartas.remove(i);
			//El siguiente elemento paso a ocupar la posicion i.
			i--;
			if (cambiado == false){
				setMazoEnemigo(true);
				cambiado = true;
			}
		}
		if (coneccion != null){
			coneccion.enviar("GRISM");
		}
		if (cliente != null){
			cliente.enviar("GRISM");
		}
	}
	
	/**
	 * Applies a grism on this side: the centre pile joins the player's deck, the new size goes out
	 * as MITAM, the centre is cleared, and the deck shows the face-down image.
	 */
	public void lanGrism(){
			for(String carta : mazoCentro){
				miMazo.add(carta);
			}
			if (coneccion != null){
				coneccion.enviar("MITAM:"+miMazo.size());
			}
			if (cliente != null){
				cliente.enviar("MITAM:"+miMazo.size());
			}
			mazoCentro = new ArrayList<String>();
			mazo.bitmap = getCartaSized(R.drawable.tapa);
	}
	
	/**
	 * Matches suMazo's size to the peer's count by dropping names from the end, or by appending
	 * the name cartasa. Example: with 10 names, tam 13 appends three and tam 7 removes three.
	 */
	public void setSizeEnem(int tam){

		if (tam != suMazo.size())
		{
			if (tam < suMazo.size()){
				while (tam < suMazo.size()){
					suMazo.remove(suMazo.size() - 1);
				}
				}
			else {
				if (tam > suMazo.size()){
					while (tam > suMazo.size()){
						suMazo.add("cartasa");
					}
				}
			}
			}
	}
	
	/**
	 * Gives the left centre card from suMazo; returns false when suMazo is empty. setCardCI sizes
	 * its own bitmap from the name, records it in mazoCentro and resets combo.
	 */
	public boolean callCI(){
		String carta;
		carta = randomCartaEnemiga();
		boolean can = false;
		if (!carta.equals("nada")){
			Bitmap bitmap;
			bitmap = getCartaSized(carta);
			setCardCI(bitmap, carta);
			can = true;
		}
		return can;
	}
	
	/**
	 * Right-card counterpart of callCI, drawing from suMazo through setCardCD.
	 */
	public boolean callCD(){
		String carta;
		carta = randomCartaEnemiga();
		boolean can = false;
		if (!carta.equals("nada")){
			Bitmap bitmap;
			bitmap = getCartaSized(carta);
			setCardCD(bitmap, carta);
			can = true;
		}
		return can;
	}
	
	/**
	 * cleanArr clears the top side's stuck flag; cleanAb clears the bottom side's flag and its
	 * message; cleanAll clears both flags and the message.
	 */
	public void cleanArr(){
		noPuede = false;
	}
	
	public void cleanAb(){
		smsAbajo = "nada";
		noPuedo = false;
	}
	
	public void cleanAll(){
		smsAbajo = "nada";
		noPuedo = false;
		noPuede = false;
	}
	
	/**
	 * Must be called before a level starts in Apollo, and before setSurfaceDimensions if the
	 * player should get the screen size.
	 */
	public void setPlayer(AddPlayer player) {
		this.player = player;
	}
	
	/**
	 * Pone el juego en pausa y ubica los elementos de la pantalla de pausa.
	 */
	
	public void setPausa(){
		// Only acts while a CPU exists. The touch Y is saved in pY and cleared, so the tap that
		// paused does not land on a pause button.
		if (cpu != null){
			mode = PAUSA;
			cpu.setPausa(true);
			pY = ult_y;
			ult_y = 0;
		// Resume sits in the middle at 143/713 of the height. Back sits at the left edge and
		// options at the right edge, both at 80% of the height, and the pause icon at 10%.
		pausa = new Cards(screenWidth / 2, screenHeight / 2,getCartaSized(R.drawable.comenzarpausa,143));
		Bitmap backbit = getCartaSized(R.drawable.macito,130);
		backLevels = new Cards(backbit.getWidth() / 2.0F ,(float) (screenHeight * 0.8),backbit);
		backbit = getCartaSized(R.drawable.engra,70);
		pauseOptions = new Cards (screenWidth - backbit.getWidth() / 2 - (float) (screenWidth * 0.01),(float) (screenHeight * 0.8),backbit);
		backbit = getCartaSized(R.drawable.pausa,54);
		pauseIcon = new Cards(screenWidth / 2,(float) (screenHeight * 0.1),backbit);
		
		// The rule icons move into a column at the right edge, each one 1% of the height below the
		// one before. When the icon above is missing, a fixed multiple of the icon's own height is
		// used. Example: height 1000 and 100 px icons give Y values of 60, 170, 280 and 390.
		if  (flow1 != null){
			flow1.setY((float)(screenHeight * 0.01) + flow1.bitmap.getHeight() / 2);
			flow1.setX(screenWidth - flow1.bitmap.getWidth() / 2 - (float)(screenWidth * 0.01));
		}
		
		if  (flow2 != null){
			if (flow1 != null){
			flow2.setY((float) (screenHeight * 0.01) + flow1.getY()  + flow1.bitmap.getHeight() / 2 + flow2.bitmap.getHeight() / 2);
			}
			else
			{
				flow2.setY((float) ((flow2.bitmap.getHeight()  * 1.5)));		
			}
			flow2.setX(screenWidth - flow2.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
		if  (flow3 != null){
			if (flow2 != null){
			flow3.setY((float) (screenHeight * 0.01) + flow2.getY() + flow2.bitmap.getHeight() / 2 + flow3.bitmap.getHeight() / 2);
			}
			else
			{
				flow3.setY((float) (screenHeight * 0.01) + (float) ((flow3.bitmap.getHeight()  * 2.5)));		
			}
			flow3.setX(screenWidth - flow3.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
		if  (flow4 != null){
			if (flow3 != null){
			flow4.setY((float) (screenHeight * 0.01) + flow3.getY() + flow3.bitmap.getHeight() / 2 + flow4.bitmap.getHeight() / 2);
			}
			else
			{
			flow4.setY((float) ((screenHeight * 0.01)) + (float) ((flow4.bitmap.getHeight()  * 3.5)));		
			}
			flow4.setX(screenWidth - flow4.bitmap.getWidth() / 2- (float) (screenWidth * 0.01));
		}
		
			// flowGrism moves to the top left. It is not null-checked, so it relies on checkflows
			// having created it.
			flowGrism.setX((float) (screenWidth * 0.01) + flowGrism.bitmap.getWidth() / 2);
			flowGrism.setY((float) (screenHeight * 0.01) + (float) (screenHeight * 0.01) + flowGrism.bitmap.getHeight() / 2);
			
		}
	}
	
	
/**
 * The peer placed carta on the right centre card: only the image, suit and rank change, and the
 * name is recorded in mazoCentro. Names look like card_10_h: after the first five characters, the
 * last character is the suit, and the rank is 10 when four characters remain, otherwise the first
 * character. Example: card_q_s gives q_s, suit s and rank q.
 */
public void recepcionCD(String carta){
		
		smsArriba = "nada";
		
		//Obtengo bitmap:
		cardCD.bitmap = getCartaSized(carta);
		
		//Mezclado contiene el numero y la letra.
		String mezclado = carta.substring(5,carta.length());
		cardCD.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
		Log.d("Ramiro","mezclado 4000 "+mezclado);
		if  (mezclado.length() == 4){
			cardCD.setNum("10");
		}
		else
		{
			cardCD.setNum(mezclado.substring(0, 1));
		}
		mazoCentro.add(carta);
		
	}

/**
 * Left-card counterpart of recepcionCD, parsing the name the same way.
 */
public void recepcionCI(String carta){
	
	smsArriba = "nada";
	
	//Obtengo bitmap:
	cardCI.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCI.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	Log.d("Ramiro","mezclado 4000 "+mezclado);
	if  (mezclado.length() == 4){
		cardCI.setNum("10");
	}
	else
	{
		cardCI.setNum(mezclado.substring(0, 1));
	}
	mazoCentro.add(carta);
	
}

/**
 * Like recepcionCD, but leaves mazoCentro unchanged.
 */
public void recepcionSoloCD(String carta){
	smsArriba = "nada";
	
	//Obtengo bitmap:
	
	cardCD.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCD.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	if  (mezclado.length() == 4){
		cardCD.setNum("10");
	}
	else
	{
		cardCD.setNum(mezclado.substring(0, 1));
	}
	
}

/**
 * Like recepcionCI, but leaves mazoCentro unchanged.
 */
public void recepcionSoloCI(String carta){
	smsArriba = "nada";
	
	//Obtengo bitmap:
	
	cardCI.bitmap = getCartaSized(carta);
	
	//Mezclado contiene el numero y la letra.
	String mezclado = carta.substring(5,carta.length());
	cardCI.setPalo(mezclado.substring(mezclado.length() - 1, mezclado.length()));
	if  (mezclado.length() == 4){
		cardCI.setNum("10");
	}
	else
	{
		cardCI.setNum(mezclado.substring(0, 1));
	}
	
}

/**
 * Removes one name from the end of suMazo and shows the empty-deck image once it is empty. An
 * empty list is left as it is.
 */
public void restEnem(){
	if (suMazo != null){
		
	
	if (suMazo.size() != 0){
		suMazo.remove(suMazo.size() - 1);
	}
	if (suMazo.size() == 0){
		setMazoEnemigo(false);
	}
	}
}
	
/**
 * Sends to whichever link exists. In single-device stages both are null and nothing is sent, so
 * the slot code can call it unconditionally.
 */
private void enviar(String msg){
	if (coneccion != null){
		coneccion.enviar(msg);
	}
	if (cliente != null){
		cliente.enviar(msg);
	}
}


/**
 * Fills both centre cards when the peer has none. Each card comes from the player's deck and is
 * announced with ADDCENTERCI or ADDCENTERCD plus RESTENEM. If the deck gave neither card, both
 * come back from the centre pile with the ADDCENTERSOLO messages; if only one was missing, just
 * that one does.
 */
public void allYou(){
	String carta;
	boolean ci = false,cd = false;
	smsArriba = "nada";
	carta = randomCarta();
	if (!carta.equals("nada")){
		bitmapCI = getCartaSized(carta);
		cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
		mazoCentro.add(carta);
		Log.d("Host","yo agregue una carta");
		enviar("ADDCENTERCI:"+carta);
		enviar("RESTENEM");
		ci = true;
	}
	carta = randomCarta();
	if (!carta.equals("nada")){
		bitmapCD = getCartaSized(carta);
		cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
		mazoCentro.add(carta);
		Log.d("Host","yo agregue una carta");
		enviar("ADDCENTERCD:"+carta);
		enviar("RESTENEM");
		cd = true;
	}
	if (!cd && !ci){
		//Ahora tambien cargo al centro...
		carta = getRandomCentro();
		if (!carta.equals("nada")){
			bitmapCI = getCartaSized(carta);
			cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
			mazoCentro.add(carta);
			Log.d("Host","yo agregue una carta");
			enviar("ADDCENTERSOLOCI:"+carta);
		}
		carta = getRandomCentro();
		if (!carta.equals("nada")){
			bitmapCD = getCartaSized(carta);
			cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
			mazoCentro.add(carta);
			Log.d("Host","yo agregue una carta");
			enviar("ADDCENTERSOLOCD:"+carta);
		}
	}else if (!cd || !ci){
		// Exactly one side is still empty here; it is filled from the centre pile.
		if (!cd){
			carta = getRandomCentro();
			if (!carta.equals("nada")){
				bitmapCD = getCartaSized(carta);
				cardCD = new Cards(0,resources,screenWidth / 2  + bitmapCD.getWidth() / 2 + 3, screenHeight / 2,bitmapCD,carta);
				mazoCentro.add(carta);
				Log.d("Host","yo agregue una carta");
				enviar("ADDCENTERSOLOCD:"+carta);
			}
		} else if (!ci){
			carta = getRandomCentro();
			if (!carta.equals("nada")){
				bitmapCI = getCartaSized(carta);
				cardCI = new Cards(0,resources,screenWidth / 2  - bitmapCI.getWidth() / 2 + 3, screenHeight / 2,bitmapCI,carta);
				mazoCentro.add(carta);
				Log.d("Host","yo agregue una carta");
				enviar("ADDCENTERSOLOCI:"+carta);
			}
		}
	}
}

    /**
     * number 1–4 selects abajo5–abajo8. The head of that stack is removed, and the remaining cards
     * move up by superposMargen.
     */
    public void resizeAbajo(int number) {
        Log.d("Julian", "resizeabajo number " + number);
        switch (number) {
            case 1:
                if (!abajo5.isEmpty()) {
                    Log.d("Julian", "abajo5 1");
                    abajo5.remove(0);
                    abajo5.trimToSize();
                }
                if (!abajo5.isEmpty()) {
                    Log.d("Julian", "abajo5 2");
                    for (int i = abajo5.size() - 1; i >= 0; i--) {
                        Log.d("Julian", "abajo5 3");
                        if (abajo5.get(i) != null) {
                            abajo5.get(i).setY(abajo5.get(i).getY()
                                    - superposMargen);
                        }
                    }
                }
                break;
            case 2:
                if (!abajo6.isEmpty()) {
                    Log.d("Julian", "abajo6 1");
                    abajo6.remove(0);
                    abajo6.trimToSize();
                }
                if (!abajo6.isEmpty()) {
                    Log.d("Julian", "abajo6 2");
                    for (int i = abajo6.size() - 1; i >= 0; i--) {
                        Log.d("Julian", "abajo6 3");
                        if (abajo6.get(i) != null) {
                            abajo6.get(i).setY(abajo6.get(i).getY()
                                    - superposMargen);
                        }
                    }
                }
                break;
            case 3:
                if (!abajo7.isEmpty()) {
                    Log.d("Julian", "abajo7 1");
                    abajo7.remove(0);
                    abajo7.trimToSize();
                }
                if (!abajo7.isEmpty()) {
                    Log.d("Julian", "abajo7 2");
                    for (int i = abajo7.size() - 1; i >= 0; i--) {
                        Log.d("Julian", "abajo7 3");
                        if (abajo7.get(i) != null) {
                            abajo7.get(i).setY(abajo7.get(i).getY()
                                    - superposMargen);
                        }
                    }
                }
                break;
            case 4:
                if (!abajo8.isEmpty()) {
                    Log.d("Julian", "abajo8 1");
                    abajo8.remove(0);
                    abajo8.trimToSize();
                }
                if (!abajo8.isEmpty()) {
                    Log.d("Julian", "abajo8 2");
                    for (int i = abajo8.size() - 1; i >= 0; i--) {
                        Log.d("Julian", "abajo8 3");
                        if (abajo8.get(i) != null) {
                            abajo8.get(i).setY(abajo8.get(i).getY()
                                    - superposMargen);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Supplies the left centre card when asked: from the player's deck with ADDCENTERCI and
     * RESTENEM, otherwise from the centre pile with ADDCENTERSOLOCI. With both empty nothing
     * changes.
     */
    public void needCI() {

        String carta = randomCarta();
        smsArriba = "nada";
        if (!carta.equals("nada")) {
            bitmapCI = getCartaSized(carta);
            cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 + 3,
                    screenHeight / 2, bitmapCI, carta);
            mazoCentro.add(carta);
            Log.d("Host", "yo agregue una carta");

            enviar("ADDCENTERCI:" + carta);

            enviar("RESTENEM");

        } else {
            carta = getRandomCentro();
            if (!carta.equals("nada")) {
                bitmapCI = getCartaSized(carta);
                cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2 + 3,
                        screenHeight / 2, bitmapCI, carta);
                mazoCentro.add(carta);
                Log.d("Host", "yo agregue una carta");

                enviar("ADDCENTERSOLOCI:" + carta);

            }
        }
    }

    public String getS(int id) {
        return resources.getString(id);
    }

    /**
     * Has no body; the count passed in is not stored.
     */
    public void setCantEnem(String num) {
    }

    /**
     * Uniform index from 0 to length − 1: Math.random() stays below 1, so the cast never reaches
     * length. Example: length 5 and a draw of 0.99 give 4.95, cast to 4.
     */
    public int random_index(int length) {
        return (int) (Math.random() * length);
    }

    /**
     * Appends every name to the player's deck and shows the face-down image once the deck holds
     * any card. The given list is left unchanged, so callers clear it themselves.
     */
    public void agregarCartas(ArrayList<String> carta) {
        for (int i = 0; i < carta.size(); i++) {
            miMazo.add(carta.get(i));
        }
        if (miMazo.size() != 0) {
            mazo.bitmap = getCartaSized(R.drawable.tapa);
        }
    }

    /**
     * Plays the cpusin effect once, releasing any effect that was still playing.
     */
    public void cpuSin() {
        if (sharedPref.getInt("tono", 1) == 1) {
            try {
                mainbucle.release();
            } catch (Exception e) {

            }
            try {
                mainbucle = MediaPlayer.create(SGI.gameActivity,
                        R.raw.cpusin);
                mainbucle.setLooping(false);
                mainbucle.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Card-move sound that does not cut off another effect: it only starts while the current
     * player is not playing. If the player is null, the exception from isPlaying is caught and can
     * stays true.
     */
    public void seMueveCarta() {
        if (sharedPref.getInt("tono", 1) == 1) {
            boolean can = true;
            try {
                if (mainbucle.isPlaying()) {
                    can = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (can) {
                try {
                    mainbucle.release();
                } catch (Exception e) {

                }
                try {
                    mainbucle = MediaPlayer.create(SGI.gameActivity,
                            R.raw.puso_card);
                    mainbucle.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tests the centre pair against levelGrism. On a match the player receives the whole centre
     * pile, hisGrism grows, and fresh centre cards are dealt, the player's first and then the
     * CPU's. Returns whether the grism happened.
     */
    public boolean grism() {
        boolean resultado = false;

        boolean canGrism = false;
        switch (levelGrism) {
            case NUMEGRISM:
                if (cardCD.getNum().equals(cardCI.getNum()))
                    canGrism = true;
                break;
            case PALOGRISM:
                if (cardCD.getPalo().equals(cardCI.getPalo()))
                    canGrism = true;
                break;
            case ALLSGRISM:
                if (cardCD.getNum().equals(cardCI.getNum()))
                    if (cardCD.getPalo().equals(cardCI.getPalo()))
                        canGrism = true;
                break;
        }
        if (canGrism) {
            hisGrism++;
            smsAbajo = getS(R.string.recibirgrism);
            if (sharedPref.getInt("tono", 1) == 1) {
                try {
                    mainbucle.release();
                } catch (Exception e) {

                }
                try {
                    mainbucle = MediaPlayer.create(SGI.gameActivity,
                            R.raw.tecabe);
                    mainbucle.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resultado = true;
            agregarCartas(mazoCentro);
            mazoCentro = new ArrayList<>();
            boolean yo = false;
            boolean pc = false;

            // New right card from the player's deck; yo records whether one was available.
            String carta = randomCarta();
            if (!carta.equals("nada")) {
                bitmapCD = getCartaSized(carta);
                cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2
                        + 3, screenHeight / 2, bitmapCD, carta);
                mazoCentro.add(carta);
                Log.d("CPU", "yo agregue una carta");
                yo = true;

            }
            if (stage.equals("Pandorum")) {
                pc = cpu.callCI();
            }
            if (pc && !yo) {
                if (stage.equals("Pandorum")) {
                    cpu.callCD();
                }

            } else if (!pc && yo) {
                String carta0 = randomCarta();
                Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                if (!carta0.equals("nada")) {
                    Bitmap bitmap = getCartaSized(carta0);
                    setCardCI(bitmap, carta0);
                    mazoCentro.add(carta0);
                    Log.d("CPU", "yo agregue otra carta");
                }
            } else if (!pc && !yo) {
                Log.d("CPU", "nadie agrego una carta");
                randomCentro();
            } else {
                Log.d("CPU", "todos agregaron una carta");
            }

            if (stage.equals("Pandorum")) {
                cpu.sinNada0();
            }

        }

        return resultado;
    }

    /**
     * Back to the level picker, dropping the CPU; afterwards setPausa does nothing, and undoPausa
     * returns to the picker.
     */
    public void goBack() {
        mode = DIBUJONIVELES;
        cpu = null;
    }

    /**
     * Removes and returns a random name from the centre pile, or nada when the pile is empty.
     * Unlike randomCentro it places nothing.
     */
    public String getRandomCentro() {
        String carta1 = "nada";
        if (mazoCentro.size() != 0) {
            int index = random_index(mazoCentro.size());
            carta1 = mazoCentro.get(index);
            mazoCentro.remove(index);
            mazoCentro.trimToSize();
        }
        return carta1;
    }

    /**
     * Puts two random pile cards back on the centre, right first and then left. setCardCD and
     * setCardCI add each name to mazoCentro again after it was removed, so the pile keeps its
     * size.
     */
    public void randomCentro() {
        String carta;
        Bitmap bitmap;
        if (mazoCentro.size() != 0) {
            int index = random_index(mazoCentro.size());
            carta = mazoCentro.get(index);
            mazoCentro.remove(index);
            mazoCentro.trimToSize();
            bitmap = getCartaSized(carta);
            setCardCD(bitmap, carta);
        }
        if (mazoCentro.size() != 0) {
            int index = random_index(mazoCentro.size());

            carta = mazoCentro.get(index);
            mazoCentro.remove(index);
            mazoCentro.trimToSize();

            bitmap = getCartaSized(carta);
            setCardCI(bitmap, carta);
        }
    }

    /**
     * Draws a random name from the player's deck, or returns nada when it is empty; every call in
     * this class tests for nada before building a card. When the draw empties the deck, the deck
     * image switches to tapafantasma.
     */
    public String randomCarta() {
        String carta = "nada";
        if (miMazo.size() != 0) {
            int index = random_index(miMazo.size());
            carta = miMazo.get(index);
            miMazo.remove(index);
            miMazo.trimToSize();
        }
        if (miMazo.size() == 0) {
            mazo.bitmap = getCartaSized(R.drawable.tapafantasma);
        }
        return carta;
    }

    /**
     * Same random draw from suMazo for the other side, switching mazoEnemigo's image when it
     * empties.
     */
    public String randomCartaEnemiga() {
        String carta = "nada";
        if (suMazo.size() != 0) {
            int index = random_index(suMazo.size());
            carta = suMazo.get(index);
            suMazo.remove(index);
            suMazo.trimToSize();
        }
        if (suMazo.size() == 0) {
            mazoEnemigo.bitmap = getCartaSized(R.drawable.tapafantasma);
        }
        return carta;
    }


    /**
     * Face-down image, turned 180 degrees, while the opponent has cards; tapafantasma when it has
     * none.
     */
    public void setMazoEnemigo(boolean estado) {
        if (estado) {
            mazoEnemigo.bitmap = getCartaSized(R.drawable.tapa);
            mazoEnemigo.setAngulo(180);
        } else {
            mazoEnemigo.bitmap = getCartaSized(R.drawable.tapafantasma);
        }
    }

    /**
     * Removes a random name from the undealt pool; cartas must hold at least one name.
     */
    public String randomMazo() {
        int index = this.random_index(cartas.size());
        String derivado = cartas.get(index);
        cartas.remove(index);
        cartas.trimToSize();
        return derivado;
    }

    /**
     * Builds a new right centre card half a width plus 7 px right of the middle, records it in
     * mazoCentro and ends the current combo. Only the name is used; the bitmap is sized again from
     * it.
     */
    public void setCardCD(Bitmap bitmap, String carta) {
        bitmapCD = getCartaSized(carta);
        cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2
                + 7, screenHeight / 2, bitmapCD, carta);
        mazoCentro.add(carta);
        combo = 0;
    }

    /**
     * Left counterpart, half a width plus 7 px left of the middle.
     */
    public void setCardCI(Bitmap bitmap, String carta) {
        bitmapCI = getCartaSized(carta);

        cardCI = new Cards(0, resources, screenWidth / 2 - bitmapCI.getWidth() / 2
                - 7, screenHeight / 2, bitmapCI, carta);
        mazoCentro.add(carta);
        combo = 0;
    }

    public Cards getCardCD() {
        return cardCD;
    }

    public Cards getCardCI() {
        return cardCI;
    }

    /**
     * Flips cartasvisibles and swaps flow4's image: flow4 while the hand is hidden, conflow4 while
     * it is shown, the same pairing checkflows uses.
     */
    private void goVisible() {
        if (cartasvisibles) {
            flow4.bitmap = getCartaSized("flow4", 109f);
            cartasvisibles = false;
        } else {
            flow4.bitmap = getCartaSized("conflow4", 109f);
            cartasvisibles = true;
        }
    }

    /**
     * Turning ultrapositions on also turns superpositions on, so ultraposiciones is never on alone
     * after a toggle.
     */
    private void goUltra() {
        if (ultraposiciones) {
            flow3.bitmap = getCartaSized("conflow3", 109f);
            ultraposiciones = false;
        } else {
            flow3.bitmap = getCartaSized("flow3", 109f);
            ultraposiciones = true;
            flow1.bitmap = getCartaSized("flow1", 109f);
            superposiciones = true;
        }
    }

    /**
     * Only records the choice; goComenzar deals the extra cards.
     */
    private void goDobleM() {
        if (doblemazo) {
            flow2.bitmap = getCartaSized("conflow2", 109f);
            doblemazo = false;
        } else {
            flow2.bitmap = getCartaSized("flow2", 109f);
            doblemazo = true;
        }
    }

    /**
     * Turning superpositions off also turns ultrapositions off.
     */
    private void goSuper() {
        if (superposiciones) {
            flow1.bitmap = getCartaSized("conflow1", 109f);
            superposiciones = false;

            flow3.bitmap = getCartaSized("conflow3", 109f);
            ultraposiciones = false;
        } else {
            flow1.bitmap = getCartaSized("flow1", 109f);
            superposiciones = true;
        }
    }


    /**
     * Moves the touch to the bottom-left corner so no other button matches in this pass, then
     * starts a BlockThread with this engine.
     */
    private void block() {
        clean();
        new BlockThread(this).start();
    }

    private void clean() {
        ult_x = 0;
        ult_y = (int) screenHeight;
    }

    /**
     * Cycles NUMEGRISM, ISNOGRISM, ALLSGRISM and back. The first step needs nivelconseguido above
     * 55 and the second above 70. Example: at 80, three taps go NUMEGRISM → ISNOGRISM → ALLSGRISM
     * → NUMEGRISM; at 50 the rule stays NUMEGRISM.
     */
    private void goGrism() {
        boolean cambiado = false;
        if (levelGrism == NUMEGRISM) {
            if (nivelconseguido > 55) {
                levelGrism = ISNOGRISM;
                cambiado = true;
            }
        } else if (levelGrism == ISNOGRISM) {
            if (nivelconseguido > 70) {
                levelGrism = ALLSGRISM;
                cambiado = true;
            }
        } else if (levelGrism == ALLSGRISM) {
            levelGrism = NUMEGRISM;
            cambiado = true;
        }
        if (cambiado) {
            Bitmap grismBit = null;
            switch (levelGrism) {
                case NUMEGRISM:
                    grismBit = getCartaSized("numegrism", 109f);
                    break;
                case ISNOGRISM:
                    grismBit = getCartaSized("isnogrism", 109f);
                    break;
                case ALLSGRISM:
                    grismBit = getCartaSized("allsgrism", 109f);
                    break;
            }

            flowGrism.bitmap = grismBit;
        }
    }

    /**
     * Ends HOST setup. With the double deck chosen, a second set of 52 names joins cartas and 26
     * of them go to the player. Clearing comenzar disables the setup toggles.
     */
    private void goComenzar() {
        Log.d("Julian", "GO comenzar");
        if (doblemazo) {
            for (int i = 0; i < palos.length; i++) {
                for (int subi = 0; subi < nums.length; subi++) {
                    cartas.add("card_" + nums[subi] + "_" + palos[i]);
                }
            }
            for (int i = 0; i < 26; i++) {
                miMazo.add(randomMazo());
            }
        }
        comenzar = null;
    }

    /**
     * Looks up R.drawable by field name through reflection; returns 0 after logging when no
     * drawable of that name exists.
     */
    public int getID(String nombre) {
        int id = 0;
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(nombre);
            id = field.getInt(null);

        } catch (Exception e) {
            Log.d("Ramon", "Error en getID " + e.toString());

        }

        return id;

    }
}
