package com.alnoNia.Chin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds the table for one match and the per-frame logic that moves it along. card1 to card4 are
 * the own slots, drawn along the bottom edge, and abajo1 to abajo4 are the stacks beneath them.
 * cardE1 to cardE4 and abajo5 to abajo8 are the same for the top side. cardCI and cardCD are the
 * two centre piles. miMazo and suMazo are the decks, and mazoCentro lists the names played to the
 * centre since it was last reset. Touch input arrives through ult_x, ult_y and pendingEvent, and
 * most branches clear them after use so one tap is acted on once.
 */
public class GameEngine {
    public AchieEngine achie;
    private ArcadeConfig arcade;
    public Cards backLevels;
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;
    public Bitmap bitmapCD;
    public Cards card1;
    public Cards card2;
    public Cards card3;
    public Cards card4;
    public Cards cardCD;
    public Cards cardCI;
    public Cards cardE1;
    public Cards cardE2;
    public Cards cardE3;
    public Cards cardE4;
    public Cliente cliente;
    public Coneccion coneccion;
    public CPU cpu;
    private DibujoNiveles dibujoNiveles;
    public GameStatus gameStatus;
    private int levelseted;
    private MediaPlayer mainbucle;
    public Cards mazo;
    public Cards mazoEnemigo;
    public Cards pausa;
    public Cards pauseOptions;
    public AddPlayer player;
    Resources resources;
    public float screenHeight;
    public float screenWidth;
    public float x1;
    public float x2;
    public float x3;
    public float x4;
    public float x5;
    public float x6;
    public float x7;
    public float x8;
    boolean showed = false;
    public boolean win = false;
    public boolean noPuedo = false;
    public boolean noPuede = false;
    public boolean rotateCI = false;
    public boolean rotateCD = false;
    public boolean pauseBlock = false;
    public boolean lose = false;
    public boolean cartasvisibles = true;
    public boolean cambiando = false;
    public boolean ganaste = false;
    public boolean superposiciones = true;
    public boolean ultraposiciones = false;
    public int levelGrism = 1;
    public boolean contrincanteConectado = false;
    public int pendingEvent = 0;
    public int ult_x = 0;
    public ArrayList<Cards> abajo1 = new ArrayList<>();
    public ArrayList<Cards> abajo2 = new ArrayList<>();
    public ArrayList<Cards> abajo3 = new ArrayList<>();
    public ArrayList<Cards> abajo4 = new ArrayList<>();
    public ArrayList<Cards> abajo5 = new ArrayList<>();
    public ArrayList<Cards> abajo6 = new ArrayList<>();
    public ArrayList<Cards> abajo7 = new ArrayList<>();
    public ArrayList<Cards> abajo8 = new ArrayList<>();
    // card ranks in order; the ace appears at both ends so it can follow a king or precede a two
    public String[] orden = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};
    public ArrayList<String> miMazo = new ArrayList<>();// guarda los nombres de las cartas en el propio mazo, barajadas
    public ArrayList<String> mazoCentro = new ArrayList<>();// guardan las cartas que se agregaron al centro por turno
    public ArrayList<String> suMazo = new ArrayList<>();// guarda los nombres de las cartas en el mazo del rival, barajadas
    public Cards cambiar = null;
    public int blok_x = 0;
    public int blok_y = 0;
    public int ult_y = 0;
    public Cards flow1 = null;
    public Cards flow2 = null;
    public Cards flow3 = null;
    public Cards flow4 = null;
    public Cards flowGrism = null;
    public int lvlActual = 1;
    public String stage = "nada";
    public SharedPreferences sharedPref = null;
    public int nivelconseguido = 1;// se carga con la informacion de las preferencias, indica hasta que nivel paso
    public int numCarta = 0;
    public int mode = 0;
    public String smsAbajo = "nada";
    public String smsArriba = "nada";
    public String smsHint = "nada";
    private int combo = 0;
    private int bigCombo = 0;
    private int myGrism = 0;
    private int hisBigCards = 0;
    private boolean modoarcade = false;
    private Cards comenzar = null;

    /**
     * Advances the state for the current mode using the last stored touch. A pendingEvent of 4 is
     * handled as a finger release and reset to 0 once used. Values 1, 2 and 3 keep a picked card
     * under the finger. The stage string decides the rules: "Pandorum" plays against cpu, "Apollo"
     * lets both sides be touched on one screen, "LAN" and "HOST" talk to a peer through cliente or
     * coneccion, and "Icarium" is only checked when picking a level.
     */
    public void update() {
        // Modes 1 and 5 wait on gameStatus and then switch to 2, which is play. Mode 3 picks a
        // level from a tap band, 4 forwards to dibujoNiveles, 6 is the pause screen and 7 forwards
        // to arcade. Any other value does nothing.
        switch (mode) {
            case 1:
                // The host stays on this screen until a peer connects, and only the pre-game
                // option buttons respond while it waits.
                if (stage.equals("HOST")) {
                    // Once connected, the host follows the same timed switch to play as the other
                    // stages, but player.mode is not touched on this path.
                    if (contrincanteConectado) {
                        gameStatus.update();
                        // The switch to mode 2 happens on the first update where the level clock
                        // has passed zero.
                        if (gameStatus.getPassedLevelTime() > 0L) {
                            // Clears any touch left over from this screen so that mode 2 does not
                            // read it as a card drop on its first frame.
                            pendingEvent = 0;
                            mode = 2;
                            if (stage.equals("Pandorum")) {
                                cpu.start();
                            }
                        }
                        break;
                    }
                    // Option taps are only taken on a release and while pauseBlock is off, so
                    // holding a finger down never triggers them.
                    if (!pauseBlock && pendingEvent == 4) {
                        // Each accepted option tap is followed by block(). Every option below also
                        // requires comenzar to be non-null, so none of them respond until comenzar
                        // exists.
                        if (comenzar != null && comenzar.contacto(ult_x, ult_y)) {
                            goComenzar();
                            block();
                        }
                        // More than one of these checks can match the same stored point, because
                        // the touch is not cleared between them.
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
                // This is the non-host start screen, shared by "Pandorum", "Apollo" and "LAN".
                gameStatus.update();
                if (gameStatus.getPassedLevelTime() > 0L) {
                    pendingEvent = 0;
                    mode = 2;
                    if (stage.equals("Pandorum")) {
                        // The cpu only starts on the frame that play begins, so its clock does not
                        // run during the start screen.
                        cpu.start();
                    }
                    // player is optional here, and its mode is only moved to 1 when one exists.
                    if (player != null) {
                        player.mode = 1;
                    }
                }
                break;
            // Play. This covers the end-of-match taps, win and loss detection, deck taps, picking
            // and dragging a card, and the drop on release.
            case 2:
                // In "Apollo" a finished match is restarted by tapping a deck rather than by any
                // release. The winner's screen answers on the top deck and the loser's on the
                // bottom deck.
                if (stage.equals("Apollo")) {
                    if (ganaste) {
                        if (win && mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0) {
                            SGI.reiniciar();
                            smsAbajo = "Reiniciando, winer ;)";
                            // A non-zero blok_x acts as the pick lock, so further deck taps are
                            // ignored until the lock is reset to 0 on a release.
                            blok_x = 20;
                        }
                        if (lose && mazo.contacto(ult_x, ult_y) && blok_x == 0) {
                            SGI.reiniciar();
                            smsAbajo = "Reiniciando";
                            blok_x = 20;
                        }
                    }
                } else {
                    // For the other stages any release after a win ends the match. Single-device
                    // stages restart, and networked ones stop.
                    if (win && !cambiando && pendingEvent == 4) {
                        // "LAN" and "HOST" never restart locally, because a restart on one side
                        // alone would leave the peer on the old match.
                        if (!stage.equals("LAN") && !stage.equals("HOST")) {
                            SGI.reiniciar();
                        } else {
                            SGI.stopTheGame();
                        }
                        // cambiando makes the end-of-match action run once, even though win stays
                        // true on later frames.
                        cambiando = true;
                    }
                    if (lose && !cambiando && pendingEvent == 4) {
                        if (!stage.equals("LAN") && !stage.equals("HOST")) {
                            // levelRestart is set to the level just played, so a loss replays the
                            // same level. A win leaves levelRestart at whatever the win path
                            // stored.
                            SGI.levelRestart = levelseted;
                            SGI.reiniciar();
                        } else {
                            SGI.stopTheGame();
                        }
                        // Unlike the win path, the loss path also clears the release here.
                        pendingEvent = 0;
                        cambiando = true;
                    }
                }
                // In "Pandorum" the cpu can finish first. ganaste is the one-shot guard for every
                // end-of-match block below, so this runs on a single frame only.
                if (stage.equals("Pandorum") && cpu.checkGanado() && !ganaste) {
                    // ganaste is set before anything else, so the own-win check further down
                    // cannot also fire in the same frame.
                    ganaste = true;
                    cpu.parar();
                    lose = true;
                    pendingEvent = 0;
                    loseProtocol();
                    // showed guards showmeMoney so it is only attempted while not yet shown. Any
                    // exception from it is logged and the loss handling carries on.
                    if (lose && !showed) {
                        try {
                            showmeMoney();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // setPausa runs even if the achievement calls below fail, since their
                    // exceptions are swallowed.
                    setPausa();
                    // Achievements are only reported outside arcade mode.
                    if (!modoarcade && stage.equals("Pandorum")) {
                        try {
                            achie.capture();
                            achie.callLose();
                        } catch (Exception e) {}
                    }
                }
                // Win and loss detection runs only while the match is open.
                if (!ganaste) {
                    if (stage.equals("Apollo")) {
                        // In "Apollo" a side is out of cards when its four slots are null and its
                        // deck is empty. In the drops handled below, a slot only becomes null once
                        // the stack beneath it is empty, so this also means those stacks are
                        // empty.
                        if (card1 == null && card2 == null && card3 == null && card4 == null && miMazo.size() == 0
                                && !ganaste) {
                            ganaste = true;
                            smsAbajo = "Ganaste!! :D";
                            win = true;
                            pendingEvent = 0;
                        }
                        // The bottom side is checked first, so if both sides empty on the same
                        // frame the bottom side gets the win.
                        if (cardE1 == null && cardE2 == null && cardE3 == null && cardE4 == null && suMazo.size() == 0
                                && !ganaste) {
                            ganaste = true;
                            smsAbajo = "Perdiste .. :/ Toca tu mazo";
                            lose = true;
                            pendingEvent = 0;
                        }
                    } else if (card1 == null && card2 == null && card3 == null && card4 == null && miMazo.size() == 0
                            && !ganaste) {
                        // Any other stage ends on the own side emptying alone, and there is no
                        // loss check for the top side here.
                        ganaste = true;
                        if (stage.equals("Pandorum")) {
                            cpu.parar();
                        }
                        SGI.makeToast(getS(R.string.ganaste));
                        // The "tono" preference gates sound and defaults to 1, which means on. The
                        // previous player is released before a new one is created, so only one
                        // MediaPlayer is held at a time. A failed release, for example on a null
                        // player, is ignored.
                        if (sharedPref.getInt("tono", 1) == 1) {
                            try {
                                mainbucle.release();
                            } catch (Exception e) {}
                            try {
                                // The win sound replaces whatever mainbucle was playing.
                                mainbucle = MediaPlayer.create(SGI.gameActivity, R.raw.win);
                                mainbucle.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        win = true;
                        // Progress and achievements are only recorded against the cpu outside
                        // arcade mode.
                        if (!modoarcade && stage.equals("Pandorum")) {
                            try {
                                achie.capture();
                                achie.callWin();
                            } catch (Exception e) {}
                            // Progress only moves forward when the level just won is the highest
                            // unlocked one. Winning an earlier level again changes nothing. For
                            // example, with levelseted 7 and nivelconseguido 7, "nivel" becomes 8
                            // and levelRestart becomes 8.
                            if (levelseted == nivelconseguido) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // nivelconseguido is raised in memory even when the result is past
                                // 104, but only values up to 104 are written to the preferences or
                                // used as the restart level.
                                nivelconseguido++;
                                if (nivelconseguido <= 104) {
                                    SGI.levelRestart = nivelconseguido;
                                    editor.putInt("nivel", nivelconseguido);
                                    // commit() writes synchronously, so the new level is stored
                                    // before the win sound and the end screen go on.
                                    editor.commit();
                                }
                            }
                        }
                        // Dropping the release here means the end-of-match release handler above
                        // needs a fresh tap.
                        pendingEvent = 0;
                    }
                    // Tapping the own deck does one of three things. If the two centre cards match
                    // under levelGrism, it is a grism. Otherwise, if the hand is full or the deck
                    // is empty, the tap claims "no moves". Otherwise it refills the empty slots.
                    // The lock stops a held finger from repeating this every frame.
                    if (mazo != null && mazo.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("CPU", "Primer if no es null");
                        // The pick lock takes the touch coordinates. Any later check in this frame
                        // that needs blok_x == 0 is skipped.
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 1;
                        boolean canGrism = false;
                        // levelGrism sets what counts as a match between the centre cards: 1 is
                        // the same number, 2 the same suit, and 3 both. Any other value, including
                        // 0, never allows a grism from the own deck.
                        switch (levelGrism) {
                            case 1:
                                if (cardCD.getNum().equals(cardCI.getNum())) {
                                    canGrism = true;
                                }
                                break;
                            case 2:
                                if (cardCD.getPalo().equals(cardCI.getPalo())) {
                                    canGrism = true;
                                }
                                break;
                            case 3:
                                if (cardCD.getNum().equals(cardCI.getNum()) && cardCD.getPalo().equals(cardCI.getPalo())) {
                                    canGrism = true;
                                }
                                break;
                            default:
                                break;
                        }
                        // A grism from the own deck hands the centre pile to the other side, then
                        // starts a new centre.
                        if (canGrism) {
                            // myGrism counts grisms made by this side, and nothing else changes it
                            // here.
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
                            if (stage.equals("Pandorum")) {
                                smsAbajo = hicistegrism;
                                // The cpu receives the names in mazoCentro.
                                cpu.agregarCartas(mazoCentro);
                                // hisBigCards keeps the largest cpu pile size seen after a grism,
                                // counting only sizes of 35 or more. For example, if getTam is 40
                                // and hisBigCards is 36, it becomes 40. A getTam of 34 leaves it
                                // unchanged.
                                if (cpu.getTam() >= 35 && cpu.getTam() > hisBigCards) {
                                    hisBigCards = cpu.getTam();
                                }
                            }
                            if (stage.equals("Apollo")) {
                                smsAbajo = hicistegrism;
                                // "Apollo", "HOST" and "LAN" all pass the pile to agregarCartasTP,
                                // and each shows the same message.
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
                            // Single-device stages deal the new centre locally. The networked ones
                            // deal their own card and ask the peer for the other.
                            if (!stage.equals("LAN") && !stage.equals("HOST")) {
                                // A fresh list is assigned instead of calling clear(), so the list
                                // object just passed on is left as it was.
                                mazoCentro = new ArrayList<>();
                                boolean yo = false;
                                boolean pc = false;
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    // cardCD sits to the right of the screen centre with a 3 px
                                    // gap. For example, with screenWidth 720 and a bitmap 141
                                    // wide, x is 360 + 70 + 3 = 433, because the half width uses
                                    // integer division.
                                    bitmapCD = getCartaSized(carta);
                                    cardCD = new Cards(0, resources,
                                            screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F, screenHeight / 2.0F,
                                            bitmapCD, carta);
                                    mazoCentro.add(carta);
                                    Log.d("CPU", "yo agregue una carta");
                                    yo = true;
                                }
                                // The other pile, cardCI, is the other side's turn to fill. If
                                // that side cannot, this side adds a second card. If neither side
                                // can, randomCentro fills it.
                                if (stage.equals("Apollo")) {
                                    // In "Apollo" the other side is dealt by callCI and callCD on
                                    // this class, not by cpu.
                                    boolean tp = callCI();
                                    if (tp && !yo) {
                                        callCD();
                                    } else if (!tp && yo) {
                                        carta = randomCarta();
                                        Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                        if (!carta.equals("nada")) {
                                            Bitmap bitmap = getCartaSized(carta);
                                            setCardCI(bitmap, carta);
                                            Log.d("CPU", "yo agregue otra carta");
                                            yo = true;
                                        }
                                    } else if (!pc && !yo) {
                                        // pc stays false on the "Apollo" path, so this test
                                        // reduces to neither side having added a card.
                                        Log.d("CPU", "nadie agrego una carta");
                                        randomCentro();
                                    } else {
                                        Log.d("CPU", "todos agregaron una carta");
                                    }
                                }
                                // Against the cpu the same three outcomes apply, but cpu.callCI
                                // and cpu.callCD supply the other card.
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
                                            Bitmap bitmap = getCartaSized(carta);
                                            setCardCI(bitmap, carta);
                                            Log.d("CPU", "yo agregue otra carta");
                                        }
                                    } else if (!pc && !yo) {
                                        Log.d("CPU", "nadie agrego una carta");
                                        randomCentro();
                                    } else {
                                        Log.d("CPU", "todos agregaron una carta");
                                    }
                                    if (stage.equals("Pandorum")) {
                                        // cpu.sinNada0 is called after every new centre dealt on a
                                        // grism, whatever the outcome above.
                                        cpu.sinNada0();
                                    }
                                }
                            } else {
                                // Networked stages only deal this side's card. The peer is
                                // expected to answer NEEDCI with the other one.
                                mazoCentro = new ArrayList<>();
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    bitmapCD = getCartaSized(carta);
                                    cardCD = new Cards(0, resources,
                                            screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F, screenHeight / 2.0F,
                                            bitmapCD, carta);
                                    mazoCentro.add(carta);
                                    Log.d("Host", "yo agregue una carta");
                                    // The messages go in a fixed order: first the card now on CD,
                                    // then RESTENEM, then the request for the CI card.
                                    enviar("ADDCENTERCD:" + carta);
                                    enviar("RESTENEM");
                                    enviar("NEEDCI");
                                } else {
                                    // When this deck is empty, ALLYOU is sent instead and no
                                    // centre card is placed locally.
                                    enviar("ALLYOU");
                                }
                            }
                        } else if (card1 != null && card2 != null && card3 != null && card4 != null
                                || miMazo.size() == 0) {
                            // This is a "no moves" claim. The deck tap reaches here when every
                            // slot is full or the own deck is empty, so refilling cannot help.
                            if (stage.equals("Pandorum")) {
                                // Against the cpu the claim is only judged while the cpu is in the
                                // "esperando" state with getTiempo at 4 or more. Otherwise the tap
                                // only logs.
                                if (cpu.getEstado().equals("esperando") && cpu.getTiempo() >= 4) {
                                    boolean puede = false;
                                    ArrayList<Cards> cartitas = new ArrayList<>();
                                    ArrayList<Cards> cartitash1 = new ArrayList<>();
                                    ArrayList<Cards> cartitasCentro = new ArrayList<>();
                                    // The stuck check compares every held card with both centre
                                    // cards.
                                    cartitasCentro.add(cardCI);
                                    cartitasCentro.add(cardCD);
                                    int posicionCart = 0;
                                    int posicionCentro = 0;
                                    // null slots are skipped, so a list index is not a slot
                                    // number. obtenidasnotnull maps each index back to its slot.
                                    // For example, with card2 null the lists hold card1, card3 and
                                    // card4, and obtenidasnotnull is "1", "3", "4".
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
                                    // puede becomes true if any held card could go onto either
                                    // centre pile.
                                    for (Cards change : cartitash1) {
                                        for (Cards centro : cartitasCentro) {
                                            // Aces are kept out of the index lookup. Every other
                                            // rank then matches exactly one entry of orden, from
                                            // index 1 for "2" to index 12 for "k", and the ace's
                                            // wrap-around is handled by the two explicit rules
                                            // below.
                                            if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
                                                for (int i = 0; i < orden.length; i++) {
                                                    if (change.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCart = i;
                                                    }
                                                    if (centro.getNum().equalsIgnoreCase(orden[i])) {
                                                        posicionCentro = i;
                                                    }
                                                }
                                                // Two ranks fit when their indexes differ by exactly
                                                // 1. For example, "10" at index 9 fits on "j" at
                                                // index 10 or on "9" at index 8, but not on another
                                                // "10".
                                                if (posicionCart + 1 != posicionCentro
                                                        && posicionCart - 1 != posicionCentro) {
                                                    continue;
                                                }
                                                puede = true;
                                                continue;
                                            }
                                            if (change.getNum().equals("a") && !centro.getNum().equals("a")
                                                    && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
                                                // An ace fits only on a "k" or a "2", and a "k" or
                                                // "2" fits on an ace. Ace on ace never fits.
                                                puede = true;
                                            }
                                            if (!change.getNum().equals("a") && centro.getNum().equals("a")
                                                    && (change.getNum().equals("k") || change.getNum().equals("2"))) {
                                                puede = true;
                                            }
                                        }
                                    }
                                    int recorrido;
                                    // With superposiciones on, two held cards of the same number
                                    // in different slots also count as a move, because one can be
                                    // stacked on the other. This only counts while both stacks
                                    // hold fewer than 5 cards.
                                    if (!puede && superposiciones) {
                                        recorrido = 0;
                                        for (Cards change : cartitash1) {
                                            int subrecorrido = 0;
                                            boolean maybe1 = false;
                                            // The slot number, not the list index, picks which
                                            // abajo stack has its size checked.
                                            int abajoact1 = Integer.parseInt(obtenidasnotnull.get(recorrido));
                                            switch (abajoact1) {
                                                case 1:
                                                    // The limit of fewer than 5 matches the drop rule
                                                    // further down, which accepts a stack only while it
                                                    // holds 4 or fewer.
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
                                            // This compares the card against every other held
                                            // card. subrecorrido is the inner list index, so its
                                            // slot comes from obtenidasnotnull in the same way.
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
                                                    // Both stacks must have room, the slots must differ,
                                                    // and the numbers must be equal. The suit plays no
                                                    // part.
                                                    if (maybe && maybe1 && abajoact != abajoact1
                                                            && subrecorrido != recorrido
                                                            && change.getNum().equals(subchange.getNum())) {
                                                        puede = true;
                                                        Log.d("Zorel",
                                                                "puedesuper1 con " + abajoact + " y " + abajoact1
                                                                + " y recorridos" + recorrido + " y " + subrecorrido);
                                                        // This break only ends the inner loop, and the outer
                                                        // loop still goes on with the next card.
                                                        break;
                                                    }
                                                }
                                                subrecorrido++;
                                            }
                                            recorrido++;
                                        }
                                    }
                                    // With ultraposiciones on, two held cards in different slots
                                    // with adjacent ranks also count, under the same stack limit.
                                    if (!puede && ultraposiciones) {
                                        recorrido = 0;
                                        // cartitas is filled in the same order as cartitash1, so
                                        // obtenidasnotnull lines up with it as well.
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
                                            // Here the centro name refers to another held card,
                                            // not a centre pile.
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
                                                    // A pair is only tested when both stacks have room.
                                                    if (maybe && maybe1) {
                                                        Log.d("Zorel",
                                                                "los maybe dicen todo OK en " + abajoact + " y "
                                                                + abajoact1);
                                                        // change != centro is an identity test, so a card is
                                                        // never paired with itself.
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
                                                                // The ace rule for ultraposiciones only sets puede
                                                                // when the held ace goes onto a "k" or "2".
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
                                    // No move was found for this side, so the cpu is told with
                                    // sinNada0 and a new centre is dealt in the same way as after
                                    // a grism.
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
                                            // Unlike the grism path, mazoCentro is not replaced
                                            // here. The new card is appended to the names already
                                            // in it.
                                            mazoCentro.add(carta);
                                            Log.d("CPU", "yo agregue una carta");
                                            yo = true;
                                        }
                                        // The cpu gets the CI pile first. Only if it adds nothing
                                        // does this side try a second card of its own.
                                        boolean pc = cpu.callCI();
                                        if (pc && !yo) {
                                            cpu.callCD();
                                        } else if (!pc && yo) {
                                            String carta1 = randomCarta();
                                            Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
                                            if (!carta1.equals("nada")) {
                                                Bitmap bitmap = getCartaSized(carta1);
                                                setCardCI(bitmap, carta1);
                                                Log.d("CPU", "yo agregue otra carta");
                                            }
                                        } else if (!pc && !yo) {
                                            Log.d("CPU", "nadie agrego una carta");
                                            randomCentro();
                                        } else {
                                            Log.d("CPU", "todos agregaron una carta");
                                        }
                                    } else {
                                        smsAbajo = getS(R.string.todaviamovimientos);
                                    }
                                }
                                // These logs read cpu and cardCI after every no-moves tap,
                                // including the early exit when the cpu is not waiting.
                                Log.d("CPU",
                                        new StringBuilder(String.valueOf(cpu.getEstado())).append("  ")
                                        .append(cpu.getTiempo()).toString());
                                Log.d("CPU", cpu.getActual());
                                Log.d("CPU", cardCI.getNom_completo());
                            } else if (stage.equals("Apollo")) {
                                // In "Apollo" the top side must also agree that there are no moves
                                // before new centre cards are dealt.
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
                                // This superposition test differs from the other stages. It
                                // compares full names to tell the cards apart and does not check
                                // stack sizes.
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
                                // Identity, not number, keeps a card from pairing with itself.
                                // Adjacency follows the same rules as the centre check.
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
                                // noPuede is set when the top side has already claimed no moves.
                                // Only then does this second claim deal new centre cards.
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
                                                    Bitmap bitmap = getCartaSized(carta1);
                                                    setCardCI(bitmap, carta1);
                                                    Log.d("CPU", "yo agregue otra carta");
                                                }
                                            } else if (!tp && !yo) {
                                                Log.d("CPU", "nadie agrego una carta");
                                                randomCentro();
                                            } else {
                                                Log.d("CPU", "todos agregaron una carta");
                                            }
                                        }
                                        // Both claims are cleared once the centre changes, so the
                                        // next stuck position needs two fresh claims.
                                        noPuede = false;
                                        noPuedo = false;
                                        cleanAll();
                                    } else {
                                        // "nada" is the value used for no message.
                                        smsAbajo = "nada";
                                        // This records the bottom side's claim and waits for the
                                        // top side to tap its own deck.
                                        noPuedo = true;
                                    }
                                } else {
                                    // A move still exists, so this side's claim is withdrawn.
                                    smsAbajo = getS(R.string.todaviamovimientos);
                                    noPuedo = false;
                                }
                            } else if (stage.equals("LAN") || stage.equals("HOST")) {
                                // For "LAN" and "HOST" the stuck check matches the one used
                                // against the cpu. The agreement is carried by the smsArriba text
                                // instead of two flags.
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
                                // smsArriba works as the agreement state. "", "nada" or the own
                                // sinmovimientos text mean this side has not yet been asked. The
                                // usersinmov text means the other side has claimed no moves.
                                if (!puede) {
                                    // Any other text in smsArriba makes the tap do nothing.
                                    if (!smsArriba.equals(getS(R.string.sinmovimientos)) && !smsArriba.equals("")
                                            && !smsArriba.equals("nada")) {
                                        // Only when the other side's claim is showing does this
                                        // tap deal new centre cards.
                                        if (smsArriba.equals(getS(R.string.usersinmov))) {
                                            // Clearing it first means a second tap cannot deal a
                                            // second time.
                                            smsArriba = "";
                                            String carta = randomCarta();
                                            if (!carta.equals("nada")) {
                                                bitmapCD = getCartaSized(carta);
                                                cardCD = new Cards(0, resources,
                                                        screenWidth / 2.0F + bitmapCD.getWidth() / 2 + 3.0F,
                                                        screenHeight / 2.0F, bitmapCD, carta);
                                                mazoCentro.add(carta);
                                                Log.d("Host", "yo agregue una carta");
                                                // The messages follow the same order as on the grism
                                                // path: centre card, then RESTENEM, then the request
                                                // for CI.
                                                enviar("ADDCENTERCD:" + carta);
                                                enviar("RESTENEM");
                                                enviar("NEEDCI");
                                            } else {
                                                // This side has no deck left, so the peer is told
                                                // ALLYOU instead.
                                                enviar("ALLYOU");
                                            }
                                        }
                                    } else {
                                        // This is the first claim. It shows locally and sends the
                                        // usersinmov text to the peer. Tapping again while it
                                        // shows sends the claim again.
                                        smsArriba = getS(R.string.sinmovimientos);
                                        // Picking up any own card later sets smsArriba to "",
                                        // which the test above treats as no claim.
                                        enviar("SMS:" + getS(R.string.usersinmov));
                                    }
                                } else {
                                    smsAbajo = getS(R.string.todaviamovimientos);
                                }
                            }
                        } else {
                            // Refills each empty slot from the own deck, one card per slot, in
                            // slot order 1 to 4. It stops filling once randomCarta returns "nada".
                            if (card1 == null) {
                                String carta = randomCarta();
                                if (!carta.equals("nada")) {
                                    // cliente and coneccion are checked separately, and whichever
                                    // exists is told about the refill.
                                    if (cliente != null) {
                                        // With cartasvisibles off, only "tapa" is sent, so the
                                        // peer learns that a slot was filled but not which card.
                                        if (cartasvisibles) {
                                            cliente.enviar("CartasMano1:" + carta);
                                        } else {
                                            cliente.enviar("CartasMano1:tapa");
                                        }
                                        cliente.enviar("RESTENEM");
                                    }
                                    // RESTENEM follows every refilled slot, so four refills send
                                    // it four times.
                                    if (coneccion != null) {
                                        if (cartasvisibles) {
                                            coneccion.enviar("CartasMano1:" + carta);
                                        } else {
                                            coneccion.enviar("CartasMano1:tapa");
                                        }
                                        coneccion.enviar("RESTENEM");
                                    }
                                    bitmap1 = getCartaSized(carta);
                                    // The card's y is screenHeight minus half its height. For
                                    // example, 1280 - 200 / 2 = 1180. The top side uses half the
                                    // height on its own.
                                    card1 = new Cards(0, resources, x1, screenHeight - bitmap1.getHeight() / 2, bitmap1,
                                            carta);
                                    Log.d("CPU", "Rellenada carta1");
                                }
                            }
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
                    // The top deck is only touchable on single-device stages. Networked peers deal
                    // their own side.
                    if (mazoEnemigo != null && mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0 && !stage.equals("LAN")
                            && !stage.equals("HOST")) {
                        Log.d("CPU", "Primer if no es null");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 1;
                        // This grism test always compares numbers and ignores levelGrism.
                        if (cardCD.getNum().equals(cardCI.getNum())) {
                            smsAbajo = getS(R.string.hacergrism);
                            // In "Pandorum" the centre pile still goes to the cpu on this path.
                            if (stage.equals("Pandorum")) {
                                cpu.agregarCartas(mazoCentro);
                            }
                            if (stage.equals("Apollo")) {
                                // In "Apollo" the top side made the grism, so the bottom side
                                // receives the pile through agregarCartas, not agregarCartasTP.
                                smsAbajo = getS(R.string.recibirgrism);
                                agregarCartas(mazoCentro);
                            }
                            // A new list is assigned here too, leaving the one just handed over
                            // untouched.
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
                            // Only "Apollo" asks the top side for CI. In "Pandorum" tp stays
                            // false, so this side either adds a second card or randomCentro fills
                            // the pile.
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
                                    Bitmap bitmap = getCartaSized(carta1);
                                    setCardCI(bitmap, carta1);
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
                            // This is the top side's no-moves claim in "Apollo", judged by the
                            // same rules as the bottom side's.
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
                                // As on the bottom side, this superposition test uses names and
                                // does not check stack sizes.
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
                                // noPuedo is set when the bottom side claimed first. Only then
                                // does this claim deal new centre cards.
                                if (!puede) {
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
                                                    Bitmap bitmap = getCartaSized(carta1);
                                                    setCardCI(bitmap, carta1);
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
                                        // The top side's claim is recorded and shown, and the
                                        // bottom side must tap to confirm it.
                                        noPuede = true;
                                        smsAbajo = getS(R.string.oponentesinmov);
                                    }
                                } else {
                                    // A move still exists for the top side, so its claim is
                                    // withdrawn.
                                    noPuede = false;
                                }
                            }
                        } else {
                            // Top slots are refilled from randomCartaEnemiga in slot order. They
                            // stop when it returns "nada".
                            if (cardE1 == null) {
                                String carta = randomCartaEnemiga();
                                if (!carta.equals("nada")) {
                                    bitmap1 = getCartaSized(carta);
                                    // Top cards sit at half their height from the top edge and are
                                    // turned 180 degrees. They reuse the bitmap1 to bitmap4
                                    // fields, which the bottom refill also writes.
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
                    // Touching an own card picks it up. numCarta records its slot, from 1 to 4.
                    if (card1 != null && card1.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        // cambiar is the card being dragged. Its blok_x and blok_y are its home
                        // position, and it returns there when a drop fails.
                        cambiar = card1;
                        numCarta = 1;
                        // Picking a card clears smsArriba to "", which withdraws a pending
                        // networked no-moves claim.
                        smsArriba = "";
                        cleanAll();
                    }
                    if (card2 != null && card2.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 2;
                        cambiar = card2;
                        smsArriba = "";
                        cleanAll();
                    }
                    if (card3 != null && card3.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 3;
                        cambiar = card3;
                        smsArriba = "";
                        cleanAll();
                    }
                    if (card4 != null && card4.contacto(ult_x, ult_y) && blok_x == 0) {
                        Log.d("Quint", "Primer if");
                        blok_x = ult_x;
                        blok_y = ult_y;
                        numCarta = 4;
                        cambiar = card4;
                        smsArriba = "";
                        cleanAll();
                    }
                    // Only "Apollo" lets the top cards be picked. They use numCarta 5 to 8 so the
                    // drop code knows which stack to draw from.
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
                    if ((pendingEvent == 1 || pendingEvent == 2 || pendingEvent == 3 && cambiar != null)
                            && cambiar != null) {
                        // The dragged card is drawn at the raw touch point, with no offset from
                        // where it was grabbed.
                        cambiar.setX(ult_x);
                        cambiar.setY(ult_y);
                    }
                    // Handles the release: first the two centre piles, then stacking onto another
                    // slot. Anything not placed goes back home.
                    if (pendingEvent == 4) {
                        // The release is consumed before handling, so it is processed on one frame
                        // only.
                        pendingEvent = 0;
                        if (cambiar != null) {
                            // CD is tested before CI, so a card overlapping both piles is tried on
                            // CD only.
                            if (cardCD.colision(cambiar)) {
                                puede = false;
                                // 200 lies far outside orden's indexes 0 to 13. A number not found
                                // in orden can therefore never count as adjacent, even when both
                                // lookups fail.
                                posicionCart = 200;
                                posicionCentro = 200;
                                // The rank rules match the stuck check: the indexes must differ by
                                // 1, and an ace pairs only with "k" or "2".
                                if (!cambiar.getNum().equals("a") && !cardCD.getNum().equals("a")) {
                                    for (int i = 0; i < orden.length; i++) {
                                        if (cambiar.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCart = i;
                                        }
                                        if (cardCD.getNum().equalsIgnoreCase(orden[i])) {
                                            posicionCentro = i;
                                        }
                                    }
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
                                // The drop is accepted. The centre card takes the played card's
                                // face, and the played card itself is left to be replaced.
                                if (puede) {
                                    if (stage.equals("Pandorum")) {
                                        cpu.sinNada0();
                                        // combo counts accepted centre plays against the cpu.
                                        // bigCombo keeps the highest count reached.
                                        combo++;
                                        if (combo > bigCombo) {
                                            bigCombo = combo;
                                        }
                                    }
                                    // The centre Cards object is reused and only its face changes,
                                    // so its screen position stays fixed.
                                    cardCD.bitmap = cambiar.bitmap;
                                    cardCD.setPalo(cambiar.getPalo());
                                    cardCD.setNum(cambiar.getNum());
                                    cardCD.setNom_completo(cambiar.getNom_completo());
                                    // The played name is appended to mazoCentro, which is the list
                                    // a later grism hands over.
                                    mazoCentro.add(cambiar.getNom_completo());
                                    smsArriba = "nada";
                                    // The networked peer is told which card landed on CD.
                                    if (stage.equals("LAN")) {
                                        cliente.enviar("ADDCENTERCD:" + cambiar.getNom_completo());
                                    }
                                    if (stage.equals("HOST")) {
                                        coneccion.enviar("ADDCENTERCD:" + cambiar.getNom_completo());
                                    }
                                    // The source slot is refilled from the first card of its
                                    // stack. If the stack is empty, the slot becomes null.
                                    switch (numCarta) {
                                        case 1:
                                            {
                                                Cards newCard = null;
                                                if (!abajo1.isEmpty()) {
                                                    newCard = abajo1.get(0);
                                                    // The slot's home position is stored on the card, so
                                                    // the card moving up takes over the played card's
                                                    // home.
                                                    newCard.blok_x = cambiar.blok_x;
                                                    newCard.blok_y = cambiar.blok_y;
                                                    abajo1.remove(0);
                                                    // As with refills, cartasvisibles decides whether
                                                    // the peer sees the card's name or only "tapa".
                                                    // RESABAJO then reports which stack lost a card.
                                                    if (cartasvisibles) {
                                                        enviar("CartasMano1:" + newCard.getNom_completo());
                                                    } else {
                                                        enviar("CartasMano1:tapa");
                                                    }
                                                    enviar("RESABAJO:1");
                                                } else {
                                                    // NULL tells the peer that this slot is now empty.
                                                    enviar("NULL:1");
                                                }
                                                if (!abajo1.isEmpty()) {
                                                    // Each card left in the stack moves 20 px along y
                                                    // after the top card is taken.
                                                    for (int i = abajo1.size() - 1; i >= 0; i--) {
                                                        if (abajo1.get(i) != null) {
                                                            abajo1.get(i).setY(abajo1.get(i).getY() + 20.0F);
                                                        }
                                                    }
                                                }
                                                // With an empty stack newCard is still null here, so
                                                // the slot is cleared.
                                                card1 = newCard;
                                                if (card1 != null) {
                                                    card1.setX(card1.blok_x);
                                                    card1.setY(card1.blok_y);
                                                }
                                                // rotateCD becomes false when the card on CD came
                                                // from slots 1 to 4, and true when it came from
                                                // slots 5 to 8.
                                                rotateCD = false;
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
                                                rotateCD = false;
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
                                                rotateCD = false;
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
                                                rotateCD = false;
                                                break;
                                            }
                                        // Slots 5 to 8 belong to the top side in "Apollo". They
                                        // refill in the same way but send nothing to a peer.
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
                                    // A card that does not fit on CD goes home and is not tried on
                                    // CI.
                                    cambiar.setX(cambiar.blok_x);
                                    cambiar.setY(cambiar.blok_y);
                                }
                            } else if (cardCI.colision(cambiar)) {
                                // These use their own copies of the rank variables, again starting
                                // at 200, so nothing carries over from the CD test.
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
                                if (puede1) {
                                    if (stage.equals("Pandorum")) {
                                        cpu.sinNada0();
                                        combo++;
                                        if (combo > bigCombo) {
                                            bigCombo = combo;
                                        }
                                    }
                                    // As with CD, only the face of the centre card changes. The
                                    // name is appended to mazoCentro.
                                    cardCI.bitmap = cambiar.bitmap;
                                    cardCI.setPalo(cambiar.getPalo());
                                    cardCI.setNum(cambiar.getNum());
                                    cardCI.setNom_completo(cambiar.getNom_completo());
                                    mazoCentro.add(cardCI.getNom_completo());
                                    smsArriba = "nada";
                                    // The peer is told about CI with a separate message prefix
                                    // from CD.
                                    if (stage.equals("LAN")) {
                                        cliente.enviar("ADDCENTERCI:" + cambiar.getNom_completo());
                                    }
                                    if (stage.equals("HOST")) {
                                        coneccion.enviar("ADDCENTERCI:" + cambiar.getNom_completo());
                                    }
                                    // The refill of the source slot is identical to the CD path.
                                    // Only the pile flag, rotateCI, differs.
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
                                                // rotateCI is false for a card from slots 1 to 4.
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
                                                // rotateCI is true for a card from slots 5 to 8.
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
                                    // A card that does not fit on CI goes home.
                                    cambiar.setX(cambiar.blok_x);
                                    cambiar.setY(cambiar.blok_y);
                                }
                            } else if (card1 == null && card2 == null && card3 == null && card4 == null
                                    || !superposiciones || numCarta >= 5) {
                                // Top-side stacking needs superposiciones on and a card from slots
                                // 5 to 8. With superposiciones off, nothing is stacked and the
                                // card returns home further down.
                                if ((cardE1 != null || cardE2 != null || cardE3 != null || cardE4 != null)
                                        && superposiciones && numCarta > 4) {
                                    // maymen is only set true while ultraposiciones is on, and
                                    // each target recomputes it under the same flag, so a value
                                    // from an earlier target never decides a later one.
                                    boolean maymen = false;
                                    // A card cannot be stacked onto its own slot. The null check
                                    // on cambiar skips the remaining targets once one has taken
                                    // the card.
                                    if (cardE1 != null && cambiar != null && cardE1.colision(cambiar) && numCarta != 5) {
                                        // With ultraposiciones on, an adjacent rank is accepted as
                                        // well as an equal one.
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
                                        // The card is accepted when the numbers are equal or, with
                                        // ultraposiciones on, when the ranks are adjacent.
                                        // Otherwise it goes home.
                                        if (!cambiar.getNum().equals(cardE1.getNum()) && !maymen) {
                                            cambiar.setX(cambiar.blok_x);
                                            cambiar.setY(cambiar.blok_y);
                                        } else {
                                            // The target's current card must go to added before
                                            // cardE1 is overwritten two lines down, or it would be
                                            // lost.
                                            added(abajo5, cardE1, 5);
                                            // The source home position is saved first, because
                                            // cambiar's blok_x and blok_y are about to take the
                                            // target's home.
                                            float blokX = cambiar.blok_x;
                                            float blokY = cambiar.blok_y;
                                            cambiar.blok_x = cardE1.blok_x;
                                            cambiar.blok_y = cardE1.blok_y;
                                            // The dragged card becomes the slot's card at the
                                            // target's home position.
                                            cardE1 = cambiar;
                                            cardE1.setX(cambiar.blok_x);
                                            cardE1.setY(cambiar.blok_y);
                                            // The switch then refills the source slot from its own
                                            // stack at the saved source home. numCarta never
                                            // equals the target slot here, because of the test
                                            // above.
                                            switch (numCarta) {
                                                case 5:
                                                    {
                                                        Cards newCard = null;
                                                        if (!abajo5.isEmpty()) {
                                                            newCard = abajo5.get(0);
                                                            newCard.blok_x = blokX;
                                                            newCard.blok_y = blokY;
                                                            abajo5.remove(0);
                                                            // trimToSize only shrinks the list's capacity, and
                                                            // its contents and order stay the same.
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
                                            // Setting cambiar to null stops the later targets from
                                            // taking the card and keeps the return-home step below
                                            // from moving it.
                                            cambiar = null;
                                        }
                                    }
                                    // The same stacking applies for target slot 6, using abajo6.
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
                                            // The target's old card goes to abajo6 before cardE2
                                            // is replaced.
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
                                    // The same stacking applies for target slot 7, using abajo7.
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
                                            // The target's old card goes to abajo7 before cardE3
                                            // is replaced.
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
                                    // The same stacking applies for target slot 8, using abajo8.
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
                                            // The target's old card goes to abajo8 before cardE4
                                            // is replaced.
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
                                // Own-side stacking works the same way, but each target's stack
                                // may hold at most 4 cards before the push, and the peer is told
                                // about every step.
                                boolean maymen = false;
                                // A card cannot be stacked onto its own slot, and targets are
                                // tried in slot order 1 to 4.
                                if (card1 != null && cambiar != null && card1.colision(cambiar) && numCarta != 1) {
                                    // As on the top side, ultraposiciones also accepts adjacent
                                    // ranks.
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
                                    // A card that fits no rule goes home at once.
                                    if (!cambiar.getNum().equals(card1.getNum()) && !maymen) {
                                        cambiar.setX(cambiar.blok_x);
                                        cambiar.setY(cambiar.blok_y);
                                    } else if (abajo1.size() <= 4) {
                                        // The message joins the source and target slot numbers
                                        // with no separator. For example, dragging from slot 3
                                        // onto slot 1 sends "ADDABAJO:31".
                                        enviar("ADDABAJO:" + numCarta + "1");
                                        // The source slot is reported empty first. A RESABAJO
                                        // follows only if its stack can refill it.
                                        enviar("NULL:" + numCarta);
                                        // The target's current card must reach added before card1
                                        // is overwritten two lines down.
                                        added(abajo1, card1, 1);
                                        // The source home is saved before cambiar takes the
                                        // target's home.
                                        float blokX = cambiar.blok_x;
                                        float blokY = cambiar.blok_y;
                                        cambiar.blok_x = card1.blok_x;
                                        cambiar.blok_y = card1.blok_y;
                                        // card1 is safe from the switch below, because numCarta
                                        // cannot be 1 on this path.
                                        card1 = cambiar;
                                        card1.setX(cambiar.blok_x);
                                        card1.setY(cambiar.blok_y);
                                        // The source slot is refilled from its stack at the saved
                                        // home, as on the top side.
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
                                                        // RESABAJO is only sent when a card actually left
                                                        // the stack.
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
                                        // cambiar is cleared so that no later target takes the
                                        // card and it is not sent home.
                                        cambiar = null;
                                    }
                                }
                                // The same stacking applies for target slot 2, with the same limit
                                // of 4 on abajo2.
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
                                        // For example, dragging from slot 4 onto slot 2 sends
                                        // "ADDABAJO:42".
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
                                // The same stacking applies for target slot 3, with the same limit
                                // of 4 on abajo3.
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
                                        // For example, dragging from slot 1 onto slot 3 sends
                                        // "ADDABAJO:13".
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
                                // The same stacking applies for target slot 4, with the same limit
                                // of 4 on abajo4.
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
                                        // For example, dragging from slot 2 onto slot 4 sends
                                        // "ADDABAJO:24".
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
                            // A card that is still held here was not placed anywhere, including a
                            // refused stack or a drop on open table, and it returns to its home.
                            if (cambiar != null) {
                                cambiar.setX(cambiar.blok_x);
                                cambiar.setY(cambiar.blok_y);
                            }
                        }
                        // This runs after every release, whether or not a card was held. It
                        // reopens the pick lock, forgets the slot and moves the stored touch to
                        // 0,0, so the next frame starts clean.
                        ult_x = 0;
                        ult_y = 0;
                        blok_x = 0;
                        cambiar = null;
                        blok_y = 0;
                        numCarta = 0;
                    }
                }
                break;
            // Level picking. A tap counts when its y lies within 25 px of 80% of the screen
            // height. For example, with a screen height of 1000 the band runs from 775 to 825
            // inclusive, and x is ignored.
            case 3:
                if (ult_y >= screenHeight * 0.8 - 25.0 && ult_y <= screenHeight * 0.8 + 25.0) {
                    // "Icarium" has its own level setup and leaves before setLevel.
                    if (stage.equals("Icarium")) {
                        setLevelIcarium(lvlActual);
                        break;
                    }
                    // lvlActual must already hold the chosen level, because this tap only confirms
                    // it.
                    setLevel(lvlActual);
                }
                break;
            // The level screen handles the tap itself. Only ult_x is cleared afterwards, so ult_y
            // stays as it was.
            case 4:
                dibujoNiveles.update(ult_x, ult_y);
                ult_x = 0;
                break;
            // Same timed switch to play as mode 1, without starting the cpu or changing player.
            case 5:
                gameStatus.update();
                if (gameStatus.getPassedLevelTime() > 0L) {
                    pendingEvent = 0;
                    mode = 2;
                }
                break;
            // Pause screen. The buttons only respond on a release.
            case 6:
                if (pendingEvent == 4) {
                    // pendingEvent is not cleared in this mode, so the stored point is moved away
                    // after each button instead.
                    if (pausa != null && pausa.contacto(ult_x, ult_y)) {
                        undoPausa();
                    }
                    // After leaving, the buttons are dropped, so the same release cannot fire them
                    // on a later frame.
                    if (backLevels != null && backLevels.contacto(ult_x, ult_y)) {
                        SGI.gameActivity.onREALYBackPressed();
                        ult_x = 0;
                        // Moving the stored touch to 0,100 keeps the checks below from matching
                        // the tap just handled.
                        ult_y = 100;
                        pausa = null;
                        backLevels = null;
                    }
                    // The settings button is also blocked while pauseBlock is on.
                    if (pauseOptions != null && !pauseBlock && pauseOptions.contacto(ult_x, ult_y)) {
                        // openingOptions is set before the new activity starts. The settings
                        // screen reuses GameActivity with the "stage" extra set to "settings".
                        SGI.openingOptions = true;
                        Intent intent = new Intent(SGI.gameActivity, GameActivity.class);
                        intent.putExtra("stage", "settings");
                        SGI.gameActivity.startActivity(intent);
                        ult_x = 0;
                        ult_y = 100;
                        // BlockThread is started right after the button is handled, each time it
                        // is handled.
                        new BlockThread(this).start();
                    }
                    // The help buttons only change smsHint, then start BlockThread with true.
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
                    if (flowGrism != null && flowGrism.contacto(ult_x, ult_y)) {
                        ult_x = 0;
                        ult_y = 100;
                        // The grism hint follows levelGrism from 0 to 3. Any other value leaves
                        // smsHint unchanged.
                        switch (levelGrism) {
                            case 0:
                                smsHint = getS(R.string.tut46a);
                                break;
                            case 1:
                                smsHint = getS(R.string.tut47a);
                                break;
                            case 2:
                                smsHint = getS(R.string.tut48a);
                                break;
                            case 3:
                                smsHint = getS(R.string.tut49a);
                                break;
                            default:
                                break;
                        }
                        new BlockThread(this, true).start();
                    }
                }
                break;
            case 7:
                // The arcade update receives y first, then x.
                arcade.update(ult_y, ult_x);
                break;
            default:
                break;
        }
    }
}
