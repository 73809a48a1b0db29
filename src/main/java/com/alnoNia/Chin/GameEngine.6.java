package com.alnoNia.Chin;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GameEngine {
    /**
     * Four suits by thirteen ranks in nums gives the 52 names that goComenzar builds.
     */
    public static String[] palos = {"c", "d", "h", "s"};
    public static String[] nums = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a"};

    public CPU cpu;
    public int levelGrism = 1;
    Resources resources;

    private MediaPlayer mainbucle;
    public Cards mazo;
    public Cards mazoEnemigo;

    public float screenWidth, screenHeight;

    public Cards cardCD, cardCI;
    public Bitmap bitmapCD, bitmapCI;

    public float superposMargen;

    public boolean cartasvisibles = true;
    public boolean doblemazo = false;
    public boolean superposiciones = true;
    public boolean ultraposiciones = false;

    public int ult_x = 0;

    public ArrayList<Cards> abajo5 = new ArrayList<>();
    public ArrayList<Cards> abajo6 = new ArrayList<>();
    public ArrayList<Cards> abajo7 = new ArrayList<>();
    public ArrayList<Cards> abajo8 = new ArrayList<>();
    public ArrayList<String> miMazo = new ArrayList<>();
    public ArrayList<String> mazoCentro = new ArrayList<>();
    public ArrayList<String> cartas = new ArrayList<>();
    public ArrayList<String> suMazo = new ArrayList<>();

    public int ult_y = 0;


    public Cards flow1 = null;
    public Cards flow2 = null;
    public Cards flow3 = null;
    public Cards flow4 = null;
    public Cards flowGrism = null;

    public String stage = "nada";

    public SharedPreferences sharedPref = null;

    public int nivelconseguido = 1;


    public int mode = 0;

    public String smsAbajo = "nada";
    public String smsArriba = "nada";

    private int combo = 0;
    private int hisGrism = 0;
    private Cards comenzar = null;

    /**
     * number 1 to 4 picks abajo5 to abajo8; any other value does nothing. The first card is
     * removed and every card left moves up by superposMargen, so the gap it left closes. An empty
     * list is left as it is, and null entries are skipped rather than moved.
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
     * Places a new left centre card. It draws from the player's own deck first, and only when that
     * deck is empty ("nada") does it take a random card back out of the centre pile.
     */
    public void needCI() {

        String carta = randomCarta();
        smsArriba = "nada";
        if (!carta.equals("nada")) {
            bitmapCI = getCartaSized(carta);
            // The left card sits half a card width left of centre with a 3 px nudge. setCardCI
            // uses a 7 px gap instead.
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


                mazoCentro.add(carta);

            }
        }
    }

    public String getS(int id) {
        return resources.getString(id);
    }

    public void setCantEnem(String num) {
    }

    /**
     * Returns 0 to length - 1. With length 0 it still returns 0, so callers must check that the
     * list is not empty before calling get.
     */
    public int random_index(int length) {
        return (int) (Math.random() * length);
    }

    /**
     * Copies the strings, so the caller may replace its own list afterwards, as grism does with
     * mazoCentro. A deck that is not empty shows the face-down back.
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
     * Sound only plays when the "tono" preference is 1, and it defaults to 1. On the first call
     * mainbucle is null, so release throws and the empty catch swallows it.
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
     * Does not cut off a sound that is still playing. If mainbucle is null, isPlaying throws, can
     * stays true and the sound plays.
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
     * levelGrism 1 needs equal ranks, 2 equal suits and 3 both. Any other value, including the 0
     * that goGrism sets, never matches. Both cardCD and cardCI must be set before this is called.
     */
    public boolean grism() {
        boolean resultado = false;

        boolean canGrism = false;
        switch (levelGrism) {
            case 1:
                if (cardCD.getNum().equals(cardCI.getNum()))
                    canGrism = true;
                break;
            case 2:
                if (cardCD.getPalo().equals(cardCI.getPalo()))
                    canGrism = true;
                break;
            case 3:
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
            // The player takes the whole centre pile. The field then gets a fresh list, so later
            // adds do not reach the strings just copied into miMazo.
            agregarCartas(mazoCentro);
            mazoCentro = new ArrayList<>();
            boolean yo = false;
            boolean pc = false;

            String carta = randomCarta();
            if (!carta.equals("nada")) {
                bitmapCD = getCartaSized(carta);
                cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2
                        + 3, screenHeight / 2, bitmapCD, carta);
                mazoCentro.add(carta);
                Log.d("CPU", "yo agregue una carta");
                yo = true;

            }
            // The CPU only plays into the centre in the "Pandorum" stage, so pc stays false in
            // other stages.
            if (stage.equals("Pandorum")) {
                pc = cpu.callCI();
            }
            // Refills both centre slots: whoever could play covers the slot the other left empty.
            // If nobody played, cards come from the centre pile.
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

    public void goBack() {
        mode = 4;
        cpu = null;
    }

    /**
     * Returns "nada" and leaves the pile untouched when the pile is empty.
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
     * Takes up to two random centre cards, the first for the right slot and the second for the
     * left. setCardCD and setCardCI add the chosen card back to mazoCentro.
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
     * The deck sprite switches to the ghost back as soon as the deck runs out, including on the
     * draw that took the last card.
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


    public void setMazoEnemigo(boolean estado) {
        if (estado) {
            mazoEnemigo.bitmap = getCartaSized(R.drawable.tapa);
            mazoEnemigo.setAngulo(180);
        } else {
            mazoEnemigo.bitmap = getCartaSized(R.drawable.tapafantasma);
        }
    }

    /**
     * Unlike the other draws there is no empty check here, so cartas must not be empty, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public String randomMazo() {
        int index = this.random_index(cartas.size());
        String derivado = cartas.get(index);
        cartas.remove(index);
        cartas.trimToSize();
        return derivado;
    }

    /**
     * The card is placed half a card width right of centre plus a 7 px gap. Placing a card resets
     * combo.
     */
    public void setCardCD(Bitmap bitmap, String carta) {
        bitmapCD = getCartaSized(carta);
        cardCD = new Cards(0, resources, screenWidth / 2 + bitmapCD.getWidth() / 2
                + 7, screenHeight / 2, bitmapCD, carta);
        mazoCentro.add(carta);
        combo = 0;
    }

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
     * Turning ultraposiciones on also turns superposiciones on, and goSuper turns ultraposiciones
     * off when superposiciones goes off. So ultraposiciones is never true while superposiciones is
     * false.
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

    private void goDobleM() {
        if (doblemazo) {
            flow2.bitmap = getCartaSized("conflow2", 109f);
            doblemazo = false;
        } else {
            flow2.bitmap = getCartaSized("flow2", 109f);
            doblemazo = true;
        }
    }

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


    private void block() {
        clean();
        new BlockThread(this).start();
    }

    /**
     * Resets ult_x to the left edge and ult_y to the screen bottom before BlockThread starts.
     */
    private void clean() {
        ult_x = 0;
        ult_y = (int) screenHeight;
    }

    /**
     * Cycles 1 -> 0 once nivelconseguido is over 55, 0 -> 3 once it is over 70, and 3 -> 1 always.
     * If no step applies, including at level 2, nothing changes and the icon is not redrawn.
     */
    private void goGrism() {
        boolean cambiado = false;
        if (levelGrism == 1) {
            if (nivelconseguido > 55) {
                levelGrism = 0;
                cambiado = true;
            }
        } else if (levelGrism == 0) {
            if (nivelconseguido > 70) {
                levelGrism = 3;
                cambiado = true;
            }
        } else if (levelGrism == 3) {
            levelGrism = 1;
            cambiado = true;
        }
        if (cambiado) {
            Bitmap grismBit = null;
            switch (levelGrism) {
                case 1:
                    grismBit = getCartaSized("numegrism", 109f);
                    break;
                case 0:
                    grismBit = getCartaSized("isnogrism", 109f);
                    break;
                case 3:
                    grismBit = getCartaSized("allsgrism", 109f);
                    break;
            }

            flowGrism.bitmap = grismBit;
        }
    }

    /**
     * Builds names such as "card_10_h" and deals 26 random ones to miMazo, which leaves 26 in
     * cartas. cartas is appended to, not cleared, so a second call adds a second set of 52.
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
     * Looks up the R.drawable field by name through reflection, so getID("tapa") gives
     * R.drawable.tapa. An unknown name is logged and gives 0.
     */
    public int getID(String nombre) {
        int id = 0;
        try {
            Class<R.drawable> res = R.drawable.class;
            int drawableid;
            Field field = res.getField(nombre);
            drawableid = field.getInt(null);

            id = drawableid;

        } catch (Exception e) {
            Log.d("Ramon", "Error en getID " + e.toString());

        }

        return id;

    }

}
