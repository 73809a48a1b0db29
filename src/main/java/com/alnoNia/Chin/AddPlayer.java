/*
 * Runs one step of a two-sided card game on each call to update, reacting to the touch point
 * (ult_x, ult_y) and the gesture code (pendingEvent) that other code writes into the public
 * fields, and changing the shared GameEngine state in response. A touch first may hit a deck,
 * which deals centre cards, refills a hand or checks whether the side has any move left; otherwise
 * it may pick up one slot card. Later gestures drag that card, and a release plays it on a centre
 * card, stacks it on another hand card, or snaps it back to its home slot. The fields blok_x,
 * cambiar and numCarta carry the pick-up from one call to the next and are cleared on release, so
 * the caller must feed touch, drag and release in that order. Only the COUNTDOWN and RUNNING modes
 * do anything, and once a result is recorded only the restart tap of the "Apollo" stage still
 * responds.
 */
package com.alnoNia.Chin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds only the drag state that must survive between calls to update: the held card in cambiar,
 * the touch point in ult_x and ult_y, the gate in blok_x and the source slot code in numCarta. All
 * the game state it acts on is read and written directly on the GameEngine passed to
 * setGameengine: the slots, the centre cards, the abajo stacks, the decks, the stalemate flags and
 * the message texts. Both objects therefore have to be kept consistent together.
 */
public class AddPlayer {
	// <editor-fold defaultstate="collapsed" desc="Estado/s">

	private static final int WAITING_FOR_SURFACE = 0;

	/**
	 * Value 1. While mode holds it, update lets only the four enemy slot cards be picked up and
	 * dragged. Apart from card positions and the cleanAll call made on each pick-up, nothing in
	 * the engine changes.
	 */
	private static final int COUNTDOWN = 1;

	/**
	 * Value 2. This is the only mode in which update records a result, handles deck taps, and
	 * plays or stacks a released card.
	 */
	private static final int RUNNING = 2;

	/**
	 * Selects the branch taken by update. The starting value 0 matches no case there, so update
	 * does nothing until mode becomes 1 or 2. The mode constants are private, so outside code has
	 * to assign those numbers itself.
	 */
	public int mode = WAITING_FOR_SURFACE;

	// </editor-fold-defaultstate="collapsed" desc="Estado/s">
	// <editor-fold defaultstate="collapsed" desc="Constantes">
	/**
	 * Linea donde se lee si hubo un evento
	 */
	public int pendingEvent = EVENT_NONE;

	/**
	 * No hubo evento
	 */
	public static final int EVENT_NONE = 0;
	/**
	 * Se hizo click hacia la izquierda
	 */
	public static final int EVENT_LEFT = 1;
	/**
	 * Se hizo click hacia la derecha
	 */
	public static final int EVENT_RIGHT = 2;
	/**
	 * Se hizo hacia arriba
	 */
	public static final int EVENT_THRUST = 3;
	/**
	 * Se solto la carta que se estaba moviendo
	 */
	public static final int EVENT_FIRE = 4;

	public static final int EVENT_DOWN = 5;//No se utilizo en addPlayer
	// </editor-fold-defaultstate="collapsed" desc="Constantes">
	/**
	 * Gameengine utilizado
	 */
	private GameEngine gameengine;
	/**
	 * The card object currently held by the finger, or null. It is the very object stored in the
	 * slot it came from (card1..card4 or cardE1..cardE4), so setX and setY on it move that slot
	 * card. Its own blok_x and blok_y are the home position it is sent back to whenever a drop is
	 * refused.
	 */
	public Cards cambiar = null;
	//<editor-fold defaultstate="collapsed" desc="Variables">
	private float screenWidth = 0;
	/**
	 * Screen height, together with screenWidth on the line above, is used only to place cards
	 * dealt here. Own hand cards sit at screenHeight minus half their bitmap height, and a new
	 * right centre card sits at mid-screen. Both values start at 0, so until setAltoPant and
	 * setAnchoPant run, new cards are placed as if the screen had size 0.
	 */
	private float screenHeight = 0;
	/**
	 * Latest touch point, set by the caller. Together with ult_x below, it is what every contacto
	 * test and every drag step reads. Both return to 0 after a release in RUNNING mode, but not
	 * after a release in COUNTDOWN mode.
	 */
	public int ult_y = 0;
	public int ult_x = 0;
	/**
	 * blok_x doubles as a one-shot gate. Each pick-up and deck tap requires it to be 0 and then
	 * sets it to the touch x, so while that x is not 0 one touch triggers only one action until a
	 * release resets it; the restart tap sets it to 20 for the same reason. blok_y only stores the
	 * touch y. numCarta records where the held card came from: 1 to 4 for card1..card4, 5 to 8 for
	 * cardE1..cardE4, and 0 after a RUNNING release.
	 */
	public int blok_x = 0, blok_y = 0, numCarta = 0;
	public final static int TUTORIAL = 5;
        //</editor-fold>
	// <editor-fold defaultstate="collapsed" desc="Metodos">

	/**
	 * Devuelve el gameengine utilizado
	 *
	 * @return Gameengine utilizado
	 */
	public GameEngine getGameengine() {
		// Returns the engine last passed to setGameengine, which is null before the first such
		// call.
		return gameengine;
	}

	/**
	 * Devuelve el alto de la pantalla
	 *
	 * @return Alto de la pantalla
	 */
	public float getAltoPant() {
		return screenHeight;
	}

	/**
	 * Fija el alto de la pantalla
	 *
	 * @param altoPant
	 */
	public void setAltoPant(float altoPant) {
		// Needed before update refills the own hand, because each refilled card's y is this height
		// minus half its bitmap height; a centre card's y is half of it.
		this.screenHeight = altoPant;
	}

	/**
	 * Devuelve el ancho de la pantalla
	 *
	 * @return ancho de la pantalla
	 */
	public float getAnchoPant() {
		return screenWidth;
	}

	/**
	 * Fija el ancho de la pantalla
	 *
	 * @param anchoPant
	 */
	public void setAnchoPant(float anchoPant) {
		// Needed before update deals a right centre card, whose x is half this width plus half the
		// bitmap width plus 3.
		this.screenWidth = anchoPant;
	}

	/**
	 * Fija eL GameEngine
	 *
	 * @param gameengine
	 */
	public void setGameengine(GameEngine gameengine) {
		// update dereferences this engine on every call in COUNTDOWN or RUNNING mode without a
		// null check, so it has to be set before mode becomes 1 or 2.
		this.gameengine = gameengine;
	}
	// </editor-fold defaultstate="collapsed" desc="Metodos">

	/* AddPlayer para cambiar las cartas de lugar (agregar la carta en otro lugar o devolvela
	 *en su lugar de origen si no se debe agregar al mazo)
	 */
	public void update() {
		// One call handles only what the fields hold at that moment: a single touch point and a
		// single pending code. Mode 0 has no case, so calls in that mode return without effect.
		switch (mode) {
			case COUNTDOWN: //solo se mueven las cartas enemigas y al soltarlas vuelven a su lugar
				// The four enemy slots are tested in order, cardE1 to cardE4. The first card whose
				// contacto accepts the touch point is taken, because it sets blok_x to the nonzero
				// touch x and every later test needs blok_x == 0. numCarta gets 5 to 8 here, but
				// only the RUNNING branch reads it.
				if (gameengine.cardE1 != null && gameengine.cardE1.contacto(ult_x, ult_y) && blok_x == 0) {
					Log.d("Cartas", "Primer if");
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 5;
					cambiar = gameengine.cardE1;
					gameengine.cleanAll();
				}
				// cardE2 comes next, with code 6. Once cardE1 has taken this touch, blok_x is
				// nonzero and this test fails even if both cards lie under the point.
				if (gameengine.cardE2 != null && gameengine.cardE2.contacto(ult_x, ult_y) && blok_x == 0) {
					Log.d("Cartas", "Primer if");
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 6;
					cambiar = gameengine.cardE2;
					gameengine.cleanAll();
				}
				// cardE3, code 7, is taken only if neither earlier enemy slot matched this touch.
				if (gameengine.cardE3 != null && gameengine.cardE3.contacto(ult_x, ult_y) && blok_x == 0) {
					Log.d("Cartas", "Primer if");
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 7;
					cambiar = gameengine.cardE3;
					gameengine.cleanAll();
				}
				// cardE4, code 8, is the last candidate. A touch on no enemy card leaves cambiar
				// as it was, which is null or the card already being dragged.
				if (gameengine.cardE4 != null && gameengine.cardE4.contacto(ult_x, ult_y) && blok_x == 0) {
					Log.d("Cartas", "Primer if");
					blok_x = ult_x;
					blok_y = ult_y;
					numCarta = 8;
					cambiar = gameengine.cardE4;
					gameengine.cleanAll();
				}
				// Drag step. While a card is held and the pending code is LEFT, RIGHT or THRUST,
				// the card is moved to the touch point. None of these codes is cleared here, so
				// the card keeps tracking ult_x and ult_y on every later update until a release
				// arrives. Example: holding cardE2 with pendingEvent 2 and a touch at (300, 450)
				// places the card at (300, 450).
				if ((pendingEvent == EVENT_LEFT || pendingEvent == EVENT_RIGHT || (pendingEvent == EVENT_THRUST && cambiar != null)) && cambiar != null) {
					cambiar.setX(ult_x);
					cambiar.setY(ult_y);
				}
				// On release the card always returns to its own blok_x and blok_y, so COUNTDOWN
				// never changes which card sits in which slot. ult_x, ult_y and numCarta keep
				// their values here.
				if (pendingEvent == EVENT_FIRE) {
					// The release clears cambiar and, as in RUNNING, blok_x, so the gate opens for
					// the next pick-up.
					pendingEvent = EVENT_NONE;
					blok_x = 0;
					if (cambiar != null) {
						cambiar.setX(cambiar.blok_x);
						cambiar.setY(cambiar.blok_y);
					}
					cambiar = null;
				}
				break;
			case RUNNING: //El juego se esta ejecutando

				// Restart check, made only in the "Apollo" stage after a result. After a win (win
				// true) a touch on the enemy deck mazoEnemigo restarts; after a loss (lose true) a
				// touch on the own deck mazo restarts. Each path calls SGI.reiniciarApollo, writes
				// texts to both message fields and sets blok_x to 20, closing the gate so the same
				// touch cannot start anything else.
				if (gameengine.stage.equals("Apollo") && gameengine.ganaste) {
                                            
                                        if (gameengine.win && gameengine.mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0) {
                                            SGI.reiniciarApollo();
                                            gameengine.smsArriba = "Reiniciando";
                                            gameengine.smsAbajo = "Reiniciando, winer ;)";
                                            blok_x = 20;
                                         }
                                    

					// Loss path. It is tested after the win path and needs the gate still at 0, so
					// the two restarts can never both fire in one call. The same two texts are
					// written with the message fields swapped.
					if (gameengine.lose && gameengine.mazo.contacto(ult_x, ult_y) && blok_x == 0) {
                                            SGI.reiniciarApollo();
                                            
                                            gameengine.smsAbajo = "Reiniciando";
                                            gameengine.smsArriba = "Reiniciando, winer ;)";
                                            blok_x = 20;                                                                                                   
                                        }
					
				}

				// Everything below, including deck taps, pick-ups, drags and releases, runs only
				// while no result is recorded. Once ganaste is true, touches reach only the
				// restart check above.
				if (!gameengine.ganaste) {


					// Result checks. A side has finished when all four of its slots are null and
					// its draw pile is empty: miMazo for the own side, suMazo for the enemy. The
					// own side is tested first and sets ganaste, so if both sides finish on the
					// same update only win becomes true.
					if (gameengine.stage.equals("Apollo")) {

						// Own side finished: ganaste and win are set and pendingEvent is cleared,
						// so the release step further down in this same call sees no release. The
						// texts written to smsAbajo and smsArriba are swapped relative to the
						// enemy case below.
						if (gameengine.card1 == null && gameengine.card2 == null && gameengine.card3 == null && gameengine.card4 == null && gameengine.miMazo.size() == 0 && !gameengine.ganaste) {
							gameengine.ganaste = true;
							gameengine.smsAbajo = "Ganaste!! :D";
							gameengine.smsArriba = "Perdiste .. :/ Toca tu mazo";
							gameengine.win = true;
							pendingEvent = EVENT_NONE;
						}


						// Enemy side finished: the same test on cardE1..cardE4 and suMazo, setting
						// lose instead of win. Its !ganaste term makes it do nothing when the own
						// side already finished just above.
						if (gameengine.cardE1 == null && gameengine.cardE2 == null && gameengine.cardE3 == null && gameengine.cardE4 == null && gameengine.suMazo.size() == 0 && !gameengine.ganaste) {
							gameengine.ganaste = true;
							gameengine.smsArriba = "Ganaste!! :D";
							gameengine.smsAbajo = "Perdiste .. :/ Toca tu mazo";
							gameengine.lose = true;
							pendingEvent = EVENT_NONE;
						}
					} else {

						// Outside the "Apollo" stage only the own side can finish. The result is
						// shown through SGI.makeToast instead of the message fields, and lose is
						// never set.
						if (gameengine.card1 == null && gameengine.card2 == null && gameengine.card3 == null && gameengine.card4 == null && gameengine.miMazo.size() == 0 && !gameengine.ganaste) {
							gameengine.ganaste = true;
							SGI.makeToast("Ganaste!!");
							gameengine.win = true;
							pendingEvent = EVENT_NONE;
						}
					}

					//evitaremos que apenas se toque el mazo agregue una baraja ....
					if (gameengine.mazo != null && gameengine.mazo.contacto(ult_x, ult_y) && blok_x == 0) {
						// A tap on the own deck mazo runs exactly one of three actions, chosen in
						// this order. First, a match of the two centre cards' num. Second, a move
						// check when the hand is full or miMazo is empty. Otherwise, refilling the
						// empty hand slots. Setting blok_x to the touch x closes the gate, so as
						// long as that x is not 0, the same touch can neither tap the enemy deck
						// nor pick up a card in this call.
						Log.d("CPU", "Primer if no es null");
						blok_x = ult_x;
						blok_y = ult_y;
                                                // numCarta becomes 1 although no card is held.
                                                // cambiar stays null, so the next release only runs
                                                // the reset of the fields.
                                                numCarta=1;
						// Centre match: cardCD and cardCI carry the same num string. In the
						// "Apollo" stage, agregarCartasTP is handed the current mazoCentro before
						// the next step replaces that list. Swapping those two steps would hand it
						// the new, empty list instead.
						if (gameengine.cardCD.getNum().equals(gameengine.cardCI.getNum())) {
							if (gameengine.stage.equals("Apollo")) {
								gameengine.smsAbajo = "Hiciste Grism!";
								gameengine.smsArriba = "Te hicieron Grism!";
								gameengine.agregarCartasTP(gameengine.mazoCentro);
							}
							//se vacia el mazo central
							gameengine.mazoCentro = new ArrayList<String>();

							// yo records whether the own draw put a new card on the right centre
							// slot, and pc records the boolean from callCI. Their four
							// combinations below decide how the left centre slot is handled.
							boolean yo = false;
							boolean pc = false;

							//Propio mazo
							String carta = gameengine.randomCarta();
							// The string "nada" from randomCarta is treated as no card: nothing is
							// decoded, the right centre card stays as it was, and yo stays false.
							if (!carta.equals("nada")) {

								// The card name is turned into a resource id by getID, and the
								// decoded bitmap is kept in bitmapCD for the new right centre
								// card.
								gameengine.bitmapCD = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
								// x is screenWidth / 2 + bitmap width / 2 + 3, with the width
								// halved in integer arithmetic. For a width of 1080 and a
								// 201-pixel bitmap that is 540 + 100 + 3 = 643, just right of the
								// middle. y is half the screen height.
								gameengine.cardCD = new Cards(0, gameengine.resources, screenWidth / 2 + gameengine.bitmapCD.getWidth() / 2 + 3, screenHeight / 2, gameengine.bitmapCD, carta);
								// The drawn card's name becomes the first entry of the fresh
								// centre pile created above.
								gameengine.mazoCentro.add(carta);
								Log.d("CPU", "yo agregue una carta");
								yo = true;
							}

							//cpu propio mazo
							if (gameengine.stage.equals("Apollo")) {
								// Only the "Apollo" stage consults callCI. Outside it, the own
								// deck's centre match just collects nothing, starts a new pile and
								// draws the right centre card.
								pc = gameengine.callCI();

								//random mazo central.
								if (pc && !yo) {
									// pc true and yo false: callCD runs. pc false and yo true: a
									// second own draw goes to the left centre through setCardCI.
									// Both false: randomCentro runs. Both true: nothing beyond the
									// log.
									gameengine.callCD();
								} else if (!pc && yo) {
									Bitmap bitmap;
									// The second draw is independent of the first. A "nada" result
									// leaves the left centre card unchanged.
									String carta1 = gameengine.randomCarta();
									Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
									if (!carta1.equals("nada")) {
										bitmap = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta1));
										gameengine.setCardCI(bitmap, carta1);
										Log.d("CPU", "yo agregue otra carta");
									}
								} else if (!pc && !yo) {
									Log.d("CPU", "nadie agrego una carta");
									// randomCentro is the fallback when neither the own draw nor
									// callCI produced a card.
									gameengine.randomCentro();
								} else {
									Log.d("CPU", "todos agregaron una carta");
								}
							}

						} else if ((gameengine.card1 != null && gameengine.card2 != null && gameengine.card3 != null && gameengine.card4 != null) || gameengine.miMazo.size() == 0) {
							// Outside the "Apollo" stage this branch does nothing: a full hand
							// there gives no deal and no message.
							if (gameengine.stage.equals("Apollo")) {

								/*
								 * Hay dos jerarquias de cartas, la central y la del player, se compara entre las de uno y entre las de otro
								 */
								boolean puede = false;
								// posicionCart and posicionCentro start at 0 and are not reset
								// between pairs. Each scan overwrites them only for ranks that are
								// found in orden.
								int posicionCart = 0;
								int posicionCentro = 0;
								// cartitas gets only the non-null hand cards, so an empty slot is
								// simply skipped. cartitasCentro always holds cardCI, then cardCD.
								ArrayList<Cards> cartitas = new ArrayList<Cards>();
								ArrayList<Cards> cartitasCentro = new ArrayList<Cards>();
								cartitasCentro.add(gameengine.cardCI);
								cartitasCentro.add(gameengine.cardCD);
								if (gameengine.card1 != null) {
									cartitas.add(gameengine.card1);
								}
								if (gameengine.card2 != null) {
									cartitas.add(gameengine.card2);
								}
								if (gameengine.card3 != null) {
									cartitas.add(gameengine.card3);
								}
								if (gameengine.card4 != null) {
									cartitas.add(gameengine.card4);
								}
								// Every hand card is compared with both centre cards. One fitting
								// pair is enough, and the loops keep running after puede becomes
								// true.
								for (Cards change : cartitas) {

									for (Cards centro : cartitasCentro) {
										// Adjacency rule used by every rank check in this file.
										// Two non-ace cards fit when their indexes in orden differ
										// by exactly 1: indexes 4 and 5 fit in either order, while
										// 4 and 6, or 4 and 4, do not. An ace, num "a", is never
										// looked up; it is handled by the separate ace rule.
										if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
											// The scan covers all of orden without stopping early
											// and compares case-insensitively. If a rank appears
											// more than once, its last index is kept.
											for (int i = 0; i < gameengine.orden.length; i++) {
												if (change.getNum().equalsIgnoreCase(gameengine.orden[i])) {
													posicionCart = i;	//obtenemos la jerarquia de cada carta a poner
												}
												if (centro.getNum().equalsIgnoreCase(gameengine.orden[i])) {
													posicionCentro = i; //y de las del centro
												}
											}
											if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
												puede = true; //si se puede
											}
										} else {
											// Ace rule: an ace fits a "k" or a "2", and a "k" or
											// "2" fits an ace. Two aces never fit. These tests use
											// exact, case-sensitive equals, unlike the orden
											// lookup.
											if (change.getNum().equals("a") && !centro.getNum().equals("a") && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
												puede = true;
											}
											if (!change.getNum().equals("a") && centro.getNum().equals("a") && (change.getNum().equals("k") || change.getNum().equals("2"))) {
												puede = true;
											}
										}
									}
								}
								// Equal-rank pass: two hand cards count as a move when their num
								// match and their nom_completo differ; the name test is what stops
								// a card from pairing with itself. The break leaves only the inner
								// loop, but puede is already true by then.
								if (puede == false && gameengine.superposiciones) {

									for (Cards change : cartitas) {
										for (Cards subchange : cartitas) {
											if (!change.getNom_completo().equals(subchange.getNom_completo())) {
												if (change.getNum().equals(subchange.getNum())) {
													puede = true;
													break;
												}
											}
										}
									}
								}
								// Adjacent-rank pass within the hand. It applies the same rule as
								// against the centre, but over every ordered pair of distinct card
								// objects, so both (x, y) and (y, x) are compared.
								if (puede == false && gameengine.ultraposiciones) {
									for (Cards change : cartitas) {
										for (Cards centro : cartitas) {
											// An identity comparison: two different objects with
											// equal names are still compared.
											if (change != centro) {
												if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (change.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;	//obtenemos la jerarquia de cada carta a poner
														}
														if (centro.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i; //y de las del centro
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true; //si se puede
													}
												} else {
													if (change.getNum().equals("a") && !centro.getNum().equals("a") && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
														puede = true;
													}
													if (!change.getNum().equals("a") && centro.getNum().equals("a") && (change.getNum().equals("k") || change.getNum().equals("2"))) {
														puede = true;
													}
												}
											}
										}
									}
								}


								// No move found. The outcome depends on noPuede, which the enemy
								// deck tap sets when the enemy had no move. If the enemy was
								// already stuck, centre cards are dealt and both flags are
								// cleared; if not, this side only sets noPuedo and waits. So a
								// deal needs both sides to report in turn: for example, an own tap
								// sets noPuedo, and a later enemy tap that also finds no move
								// deals.
								if (puede == false) {
									if (gameengine.noPuede == true) {

										//ninguno de los dos puede mover: se reparte una carta nueva al centro
										boolean pc = false;
										boolean yo = false;

										//Propio mazo
										String carta = gameengine.randomCarta();
										// This deal repeats the centre-match deal, except that
										// mazoCentro is kept and the new right centre card's name
										// is appended to it.
										if (!carta.equals("nada")) {

											gameengine.bitmapCD = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
											gameengine.cardCD = new Cards(0, gameengine.resources, screenWidth / 2 + gameengine.bitmapCD.getWidth() / 2 + 3, screenHeight / 2, gameengine.bitmapCD, carta);
											gameengine.mazoCentro.add(carta);
											Log.d("CPU", "yo agregue una carta");
											yo = true;
										}

										//cpu propio mazo
										if (gameengine.stage.equals("Apollo")) {
											// As in the match branch, pc comes from callCI, and
											// the four pc/yo cases choose between callCD, a second
											// own draw into the left centre through setCardCI,
											// randomCentro, or nothing.
											pc = gameengine.callCI();

											//random mazo central.
											if (pc && !yo) {
												gameengine.callCD();
											} else if (!pc && yo) {
												Bitmap bitmap;
												// The second draw reuses carta. A "nada" result
												// leaves the left centre card as it was.
												carta = gameengine.randomCarta();
												Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
												if (!carta.equals("nada")) {
													bitmap = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
													gameengine.setCardCI(bitmap, carta);
													Log.d("CPU", "yo agregue otra carta");
												}
											} else if (!pc && !yo) {
												Log.d("CPU", "nadie agrego una carta");
												gameengine.randomCentro();
											} else {
												Log.d("CPU", "todos agregaron una carta");
											}

										}

										// Both flags are cleared, so the next stalemate again
										// needs a report from each side.
										gameengine.noPuede = false;
										gameengine.noPuedo = false;

										// cleanAll runs only after a deal, not when this side
										// merely records that it is stuck.
										gameengine.cleanAll();
									} else {
										// Enemy not yet stuck: noPuedo tells the next enemy deck
										// tap that this side had no move, and both message fields
										// are updated.
										gameengine.smsAbajo = "nada";
										gameengine.noPuedo = true;
										gameengine.smsArriba = "Tu adversario no tiene movimientos";
									}
								} else { //Puede tiene valor true, todavia quedan movimientos

									// A move exists, so noPuedo is cleared, withdrawing any
									// earlier no-move report from this side.
									gameengine.smsAbajo = "Todav\u00c3\u00ada tienes movimientos";
									gameengine.noPuedo = false;
								}
							}
						} else {

							//se rellenan los lugares vacios de la mano

							if (gameengine.card1 == null) {
								// Refill: reached when at least one hand slot is empty and miMazo
								// is not empty. Each null slot draws from randomCarta on its own,
								// so one tap can fill several slots, and a "nada" draw leaves that
								// slot empty.
								String carta = gameengine.randomCarta();
								if (!carta.equals("nada")) {
									gameengine.bitmap1 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									// Own hand cards sit at the fixed columns x1..x4, with their y
									// half a bitmap above the bottom edge. With screenHeight 1920
									// and a 300-pixel bitmap, y = 1920 - 150 = 1770.
									gameengine.card1 = new Cards(0, gameengine.resources, gameengine.x1, screenHeight - gameengine.bitmap1.getHeight() / 2, gameengine.bitmap1, carta);
									Log.d("CPU", "Rellenada carta1");
								}
							}
							// Slot 2 uses column x2 and the bitmap2 field. Its draw does not
							// depend on whether slot 1 was filled.
							if (gameengine.card2 == null) {
								String carta = gameengine.randomCarta();
								if (!carta.equals("nada")) {
									gameengine.bitmap2 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.card2 = new Cards(0, gameengine.resources, gameengine.x2, screenHeight - gameengine.bitmap2.getHeight() / 2, gameengine.bitmap2, carta);
									Log.d("CPU", "Rellenada carta2");
								}
							}
							// Slot 3 uses column x3 and the bitmap3 field.
							if (gameengine.card3 == null) {
								String carta = gameengine.randomCarta();
								if (!carta.equals("nada")) {
									gameengine.bitmap3 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.card3 = new Cards(0, gameengine.resources, gameengine.x3, screenHeight - gameengine.bitmap3.getHeight() / 2, gameengine.bitmap3, carta);
									Log.d("CPU", "Rellenada carta3");

								}
							}
							// Slot 4 uses column x4 and bitmap4. Any slot whose draw was "nada"
							// stays empty until the next tap on mazo.
							if (gameengine.card4 == null) {
								String carta = gameengine.randomCarta();
								if (!carta.equals("nada")) {
									gameengine.bitmap4 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.card4 = new Cards(0, gameengine.resources, gameengine.x4, screenHeight - gameengine.bitmap4.getHeight() / 2, gameengine.bitmap4, carta);
									Log.d("CPU", "Rellenada carta4");

								}
							}

						}
					}

 
					// Enemy deck tap. It mirrors the own deck tap, using the cardE slots, suMazo
					// and randomCartaEnemiga. It runs only if the gate is still open, so a touch
					// already used by the own deck above is not used again here.
					if (gameengine.mazoEnemigo != null && gameengine.mazoEnemigo.contacto(ult_x, ult_y) && blok_x == 0) {

						Log.d("CPU", "Primer if no es null");
						blok_x = ult_x;
						blok_y = ult_y;
                                                // As in the own deck tap, numCarta becomes 1 while
                                                // cambiar stays null.
                                                numCarta=1;
						// Centre match from this side. The toast appears in every stage, but only
						// the "Apollo" stage passes the pile to agregarCartas, and it does so
						// before the pile is replaced below.
						if (gameengine.cardCD.getNum().equals(gameengine.cardCI.getNum())) {
							SGI.makeToast("Grism!");
							//agregamos las del mazo central
							if (gameengine.stage.equals("Apollo")) {
								gameengine.smsArriba = "Hiciste Grism!";
								gameengine.smsAbajo = "Te hicieron Grism!";
								gameengine.agregarCartas(gameengine.mazoCentro);
							}
							// The pile is replaced only after agregarCartas has been given the old
							// list; the card drawn just below starts the new one.
							gameengine.mazoCentro = new ArrayList<String>();


							// pc stays false outside the "Apollo" stage, because callCI is only
							// called inside it, and that steers the choice further down.
							boolean pc = false;
							boolean yo = false;

							//Propio mazo
							String carta = gameengine.randomCarta();
							// A "nada" draw leaves yo false and the right centre card unchanged.
							if (!carta.equals("nada")) {

								gameengine.bitmapCD = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
								gameengine.cardCD = new Cards(0, gameengine.resources, screenWidth / 2 + gameengine.bitmapCD.getWidth() / 2 + 3, screenHeight / 2, gameengine.bitmapCD, carta);
								gameengine.mazoCentro.add(carta);
								Log.d("CPU", "yo agregue una carta");
								yo = true;
							}

							//cpu propio mazo
							if (gameengine.stage.equals("Apollo")) {
								// Unlike the own side, the pc/yo choice below runs in every stage.
								// Outside "Apollo" pc is false, so the result is either a second
								// draw into the left centre (when yo is true) or randomCentro.
								pc = gameengine.callCI();
							}

							//random mazo central.
							if (pc && !yo) {
								// callCD is again limited to the "Apollo" stage, though pc can
								// only be true there anyway.
								if (gameengine.stage.equals("Apollo")) {
									gameengine.callCD();

								}
							} else if (!pc && yo) {
								Bitmap bitmap;
								carta = gameengine.randomCarta();
								Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
								if (!carta.equals("nada")) {
									bitmap = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.setCardCI(bitmap, carta);
									Log.d("CPU", "yo agregue otra carta");
								}
							} else if (!pc && !yo) {
								Log.d("CPU", "nadie agrego una carta");
								gameengine.randomCentro();
							} else {
								Log.d("CPU", "todos agregaron una carta");
							}


						} else if ((gameengine.cardE1 != null && gameengine.cardE2 != null && gameengine.cardE3 != null && gameengine.cardE4 != null) || gameengine.suMazo.size() == 0) {
							// Outside "Apollo" nothing happens for a full enemy hand.
							if (gameengine.stage.equals("Apollo")) {

								/*
								 * Hay dos jerarquias de cartas, la central y la del player, se compara entre las de uno y entre las de otro
								 */
								boolean puede = false;
								int posicionCart = 0;
								int posicionCentro = 0;
								// Null enemy slots are skipped, and the centre list again holds
								// cardCI, then cardCD.
								ArrayList<Cards> cartitas = new ArrayList<Cards>();
								ArrayList<Cards> cartitasCentro = new ArrayList<Cards>();
								cartitasCentro.add(gameengine.cardCI);
								cartitasCentro.add(gameengine.cardCD);
								if (gameengine.cardE1 != null) {
									cartitas.add(gameengine.cardE1);
								}
								if (gameengine.cardE2 != null) {
									cartitas.add(gameengine.cardE2);
								}
								if (gameengine.cardE3 != null) {
									cartitas.add(gameengine.cardE3);
								}
								if (gameengine.cardE4 != null) {
									cartitas.add(gameengine.cardE4);
								}
								// Each enemy card is compared with both centre cards under the
								// same orden index rule and ace rule used for the own hand.
								for (Cards change : cartitas) {
									for (Cards centro : cartitasCentro) {
										if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
											for (int i = 0; i < gameengine.orden.length; i++) {
												if (change.getNum().equalsIgnoreCase(gameengine.orden[i])) {
													posicionCart = i;	//obtenemos la jerarquia de cada carta a poner
												}
												if (centro.getNum().equalsIgnoreCase(gameengine.orden[i])) {
													posicionCentro = i; //y de las del centro
												}
											}
											if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
												puede = true; //si se puede
											}
										} else {
											if (change.getNum().equals("a") && !centro.getNum().equals("a") && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
												puede = true;
											}
											if (!change.getNum().equals("a") && centro.getNum().equals("a") && (change.getNum().equals("k") || change.getNum().equals("2"))) {
												puede = true;
											}
										}
									}
								}
								// With superposiciones on, two enemy cards of equal num and
								// different nom_completo count as a move.
								if (puede == false && gameengine.superposiciones) {
									for (Cards change : cartitas) {
										for (Cards subchange : cartitas) {
											if (!change.getNom_completo().equals(subchange.getNom_completo())) {
												if (change.getNum().equals(subchange.getNum())) {
													puede = true;
													break;
												}
											}
										}
									}
								}
								// With ultraposiciones on, any two distinct enemy card objects of
								// adjacent rank count as a move.
								if (puede == false && gameengine.ultraposiciones) {
									for (Cards change : cartitas) {
										for (Cards centro : cartitas) {
											if (change != centro) {
												if (!change.getNum().equals("a") && !centro.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (change.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;	//obtenemos la jerarquia de cada carta a poner
														}
														if (centro.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i; //y de las del centro
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true; //si se puede
													}
												} else {
													if (change.getNum().equals("a") && !centro.getNum().equals("a") && (centro.getNum().equals("k") || centro.getNum().equals("2"))) {
														puede = true;
													}
													if (!change.getNum().equals("a") && centro.getNum().equals("a") && (change.getNum().equals("k") || change.getNum().equals("2"))) {
														puede = true;
													}
												}
											}
										}
									}
								}
								// No enemy move. A deal happens only if noPuedo shows that the own
								// side already reported no move. Otherwise noPuede is set for the
								// next own deck tap to find.
								if (puede == false) {
									if (gameengine.noPuedo == true) {

										Log.d("CPU", "esperando y mayor a 4");
										boolean pc = false;
										boolean yo = false;

										//Propio mazo
										String carta = gameengine.randomCarta();
										// The deal here draws with randomCarta, not
										// randomCartaEnemiga, and appends the new right centre
										// card's name to the kept mazoCentro.
										if (!carta.equals("nada")) {


											gameengine.bitmapCD = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
											gameengine.cardCD = new Cards(0, gameengine.resources, screenWidth / 2 + gameengine.bitmapCD.getWidth() / 2 + 3, screenHeight / 2, gameengine.bitmapCD, carta);
											gameengine.mazoCentro.add(carta);
											Log.d("CPU", "yo agregue una carta");
											yo = true;
										}

										//cpu propio mazo
										if (gameengine.stage.equals("Apollo")) {
											// As in the own-side deal, the pc/yo combination is
											// handled inside the "Apollo" check.
											pc = gameengine.callCI();

											//random mazo central.
											if (pc && !yo) {
												gameengine.callCD();
											} else if (!pc && yo) {
												Bitmap bitmap;
												carta = gameengine.randomCarta();
												Log.d("CPU", "la cpu no agrego una carta, me fijo si yo puedo");
												if (!carta.equals("nada")) {
													bitmap = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
													gameengine.setCardCI(bitmap, carta);
													Log.d("CPU", "yo agregue otra carta");
												}
											} else if (!pc && !yo) {
												Log.d("CPU", "nadie agrego una carta");
												gameengine.randomCentro();
											} else {
												Log.d("CPU", "todos agregaron una carta");
											}
										}


										// Clearing both flags ends the stalemate exchange for both
										// sides; cleanAll follows.
										gameengine.noPuede = false;
										gameengine.noPuedo = false;

										gameengine.cleanAll();

									} else {
                                                                            
										// Own side not yet stuck: noPuede records that the enemy
										// had no move, for the next own deck tap to check.
										gameengine.smsArriba = "nada";
										gameengine.noPuede = true;
										gameengine.smsAbajo = "Tu adversario no tiene movimientos";
									}
								} else { //Puede tiene valor true, todavia quedan movimientos
									
									// A move remains, so any earlier no-move report from the enemy
									// side is withdrawn.
									gameengine.smsArriba = "Todav\u00c3\u00ada tienes movimientos";
									gameengine.noPuede = false;
								}
							}
						} else {
                                                  
							//se rellenan los lugares vacios de la mano enemiga
							if (gameengine.cardE1 == null) {

								

								// The enemy refill draws from randomCartaEnemiga and, like the own
								// refill, fills each null slot on its own.
								String carta = gameengine.randomCartaEnemiga();
								if (!carta.equals("nada")) {

									gameengine.bitmap1 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									// Enemy cards sit at columns x5..x8, with y half a bitmap
									// below the top edge: a 300-pixel bitmap gives y = 150. Each
									// one is given angle 180 through setAngulo. The decode writes
									// the same bitmap1..bitmap4 fields that the own-hand refill
									// uses.
									gameengine.cardE1 = new Cards(0, gameengine.resources, gameengine.x5, gameengine.bitmap1.getHeight() / 2, gameengine.bitmap1, carta);
									gameengine.cardE1.setAngulo(180);
									Log.d("CPU", "Rellenada carta1");
									
								}
								
							}
							// Slot cardE2 uses column x6 and angle 180.
							if (gameengine.cardE2 == null) {
								String carta = gameengine.randomCartaEnemiga();
								if (!carta.equals("nada")) {

									gameengine.bitmap2 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.cardE2 = new Cards(0, gameengine.resources, gameengine.x6, gameengine.bitmap2.getHeight() / 2, gameengine.bitmap2, carta);
									Log.d("CPU", "Rellenada carta2");
									gameengine.cardE2.setAngulo(180);
								}
							}
							// Slot cardE3 uses column x7.
							if (gameengine.cardE3 == null) {
								String carta = gameengine.randomCartaEnemiga();
								if (!carta.equals("nada")) {

									gameengine.bitmap3 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.cardE3 = new Cards(0, gameengine.resources, gameengine.x7, gameengine.bitmap3.getHeight() / 2, gameengine.bitmap3, carta);
									Log.d("CPU", "Rellenada carta3");
									gameengine.cardE3.setAngulo(180);

								}
							}
							// Slot cardE4 uses column x8. A "nada" draw leaves that slot null
							// until the next enemy deck tap.
							if (gameengine.cardE4 == null) {
								String carta = gameengine.randomCartaEnemiga();
								if (!carta.equals("nada")) {

									gameengine.bitmap4 = BitmapFactory.decodeResource(gameengine.resources, gameengine.getID(carta));
									gameengine.cardE4 = new Cards(0, gameengine.resources, gameengine.x8, gameengine.bitmap4.getHeight() / 2, gameengine.bitmap4, carta);
									Log.d("CPU", "Rellenada carta4");
									gameengine.cardE4.setAngulo(180);
								}
							}
						}
					}


					// <editor-fold defaultstate="collapsed" desc="Primer jugador">
					//<editor-fold defaultstate="collapsed" desc="Jugador 1 / Mazo Propio">
					if (gameengine.card1 != null && gameengine.card1.contacto(ult_x, ult_y) && blok_x == 0) {
						// Pick-ups from the own hand, in every stage, in order card1 to card4.
						// They run after the deck taps, so a touch already used by a deck picks
						// nothing up, and the first card whose contacto accepts the point closes
						// the gate for the rest.
						Log.d("Cartas", "Primer if");
						blok_x = ult_x;
						blok_y = ult_y;
						// cambiar aliases the slot object, so dragging it moves card1 itself.
						// numCarta 1 later tells the release which slot and which abajo stack to
						// refill.
						cambiar = gameengine.card1;
						numCarta = 1;
                                                gameengine.cleanAll();
					}
					// </editor-fold>
					//<editor-fold defaultstate="collapsed" desc="Jugador 2 / Mazo Propio">
					if (gameengine.card2 != null && gameengine.card2.contacto(ult_x, ult_y) && blok_x == 0) {
						Log.d("Cartas", "Primer if");
						blok_x = ult_x;
						blok_y = ult_y;
						// card2 is taken with code 2 only if card1 did not match this touch.
						numCarta = 2;
						cambiar = gameengine.card2;
                                                gameengine.cleanAll();
					}
					// </editor-fold>
					//<editor-fold defaultstate="collapsed" desc="Jugador 3 / Mazo Propio">
					if (gameengine.card3 != null && gameengine.card3.contacto(ult_x, ult_y) && blok_x == 0) {
						Log.d("Cartas", "Primer if");
						blok_x = ult_x;
						blok_y = ult_y;
						// card3 is taken with code 3 under the same first-match rule.
						numCarta = 3;
						cambiar = gameengine.card3;
                                                gameengine.cleanAll();
					}
					// </editor-fold>
					//<editor-fold defaultstate="collapsed" desc="Jugador 4 / Mazo Propio">
					if (gameengine.card4 != null && gameengine.card4.contacto(ult_x, ult_y) && blok_x == 0) {
						Log.d("Cartas", "Primer if");
						blok_x = ult_x;
						blok_y = ult_y;
						// card4 gets code 4. With no hit, cambiar keeps its value from earlier
						// calls: null, or the card being dragged, since the gate stays closed
						// while one is held.
						numCarta = 4;
						cambiar = gameengine.card4;
                                                gameengine.cleanAll();
					}
					// </editor-fold>
					// </editor-fold>
					// <editor-fold defaultstate="collapsed" desc="Segundo jugador">
					if (gameengine.stage.equals("Apollo")) {
						//<editor-fold defaultstate="collapsed" desc="Jugador 5 / Mazo Enemigo">
						if (gameengine.cardE1 != null && gameengine.cardE1.contacto(ult_x, ult_y) && blok_x == 0) {
							// Enemy cards can be picked up only in the "Apollo" stage, with codes
							// 5 to 8. They are tested after the own hand, so an own card taken by
							// this touch blocks them.
							Log.d("Cartas", "Primer if");
							blok_x = ult_x;
							blok_y = ult_y;
							numCarta = 5;
							cambiar = gameengine.cardE1;
                                                        gameengine.cleanAll();
						}
						// </editor-fold>
						//<editor-fold defaultstate="collapsed" desc="Jugador 6 / Mazo Enemigo">
						if (gameengine.cardE2 != null && gameengine.cardE2.contacto(ult_x, ult_y) && blok_x == 0) {
							Log.d("Cartas", "Primer if");
							blok_x = ult_x;
							blok_y = ult_y;
							// cardE2 gets code 6.
							numCarta = 6;
							cambiar = gameengine.cardE2;
                                                        gameengine.cleanAll();
						}
						// </editor-fold>
						//<editor-fold defaultstate="collapsed" desc="Jugador 7 / Mazo Enemigo">
						if (gameengine.cardE3 != null && gameengine.cardE3.contacto(ult_x, ult_y) && blok_x == 0) {
							Log.d("Cartas", "Primer if");
							blok_x = ult_x;
							blok_y = ult_y;
							// cardE3 gets code 7.
							numCarta = 7;
							cambiar = gameengine.cardE3;
                                                        gameengine.cleanAll();
						}
						// </editor-fold>
						//<editor-fold defaultstate="collapsed" desc="Jugador 8 / Mazo Enemigo">
						if (gameengine.cardE4 != null && gameengine.cardE4.contacto(ult_x, ult_y) && blok_x == 0) {
							Log.d("Cartas", "Primer if");
							blok_x = ult_x;
							blok_y = ult_y;
							// cardE4 gets code 8. As with the own hand, the first enemy slot under
							// the touch wins.
							numCarta = 8;
							cambiar = gameengine.cardE4;
                                                        gameengine.cleanAll();
						}
						// </editor-fold>
					}
					// </editor-fold>
                                   
					if ((pendingEvent == EVENT_LEFT || pendingEvent == EVENT_RIGHT || (pendingEvent == EVENT_THRUST && cambiar != null)) && cambiar != null) {
						cambiar.setX(ult_x);
						cambiar.setY(ult_y);
					}
					// Release. pendingEvent is cleared first, so each release is handled once. A
					// held card is tried against targets in this order: right centre cardCD, left
					// centre cardCI, then stacking on enemy or own hand cards. Whatever the
					// outcome, the reset at the end clears the touch point, gate, held card and
					// numCarta.
					if (pendingEvent == EVENT_FIRE) {

						pendingEvent = EVENT_NONE;
						// With nothing held, the release only runs that reset.
						if (cambiar != null) {
							// A centre play needs the held card to be next in rank to the centre
							// card, by the rule used in the move checks. If colision reports hits
							// on both centre cards, only cardCD is tried.
							if (gameengine.cardCD.colision(cambiar)) { //si la colision es con el mazo del centro del lado derecho...
								
								boolean puede = false;
								// 200 marks a rank not found in orden. If neither rank is found,
								// both stay 200, which are equal and so never count as adjacent.
								int posicionCart = 200;
								int posicionCentro = 200;
								if (!cambiar.getNum().equals("a") && !gameengine.cardCD.getNum().equals("a")) {
									for (int i = 0; i < gameengine.orden.length; i++) {
										if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
											posicionCart = i;
										}
										if (gameengine.cardCD.getNum().equalsIgnoreCase(gameengine.orden[i])) {
											posicionCentro = i;
										}
									}
									// For example, a held card at orden index 6 fits a centre card
									// at index 5 or 7, but not one at index 6 or 8.
									if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
										puede = true;
									}
								} else {
									if (cambiar.getNum().equals("a") && !gameengine.cardCD.getNum().equals("a") && (gameengine.cardCD.getNum().equals("k") || gameengine.cardCD.getNum().equals("2"))) {
										puede = true;
									}
									if (!cambiar.getNum().equals("a") && gameengine.cardCD.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
										puede = true;
									}
								}
								// Accepted: the name is appended to mazoCentro, and the held
								// card's slot is refilled from the top of that slot's abajo stack.
								if (puede) {


									// cardCD keeps its own object and position but takes the held
									// card's bitmap, palo, num and nom_completo. The held object
									// itself is then no longer kept in any slot.
									gameengine.cardCD.bitmap = cambiar.bitmap;
									gameengine.cardCD.setPalo(cambiar.getPalo());
									gameengine.cardCD.setNum(cambiar.getNum());
									gameengine.cardCD.setNom_completo(cambiar.getNom_completo());
									//hora de agregar la carta al mazo

									gameengine.mazoCentro.add(cambiar.getNom_completo());

									// newCard stays null when the stack is empty, which leaves the
									// slot empty after the play.
									Cards newCard = null;

									// numCarta picks the slot and stack: 1..4 pair card1..card4
									// with abajo1..abajo4, and 5..8 pair cardE1..cardE4 with
									// abajo5..abajo8. rotateCD becomes false after an own card and
									// true after an enemy card.
									switch (numCarta) {
										case 1:

											// Index 0 of the stack is the card that moves up. It
											// inherits the played card's home, so it settles
											// exactly where that card sat.
											if (!gameengine.abajo1.isEmpty()) {
												newCard = gameengine.abajo1.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo1.remove(0);

											}

											// Each card still in the stack has its y increased by
											// 20, so one at y 900 moves to 920. Every card moves
											// on its own, so the backward loop order has no
											// effect.
											if (!gameengine.abajo1.isEmpty()) {
												for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
													if (gameengine.abajo1.get(i) != null) {
														gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
													}
												}
											}

											// card1 now refers to the stack card, or to null. setX
											// and setY put the new card onto its inherited home.
											gameengine.card1 = newCard;
											if (gameengine.card1 != null) {
												gameengine.card1.setX(gameengine.card1.blok_x);
												gameengine.card1.setY(gameengine.card1.blok_y);
											}
											 gameengine.rotateCD = false;
											break;

										// Slot 2 is refilled from abajo2 in the same way.
										case 2:

											if (!gameengine.abajo2.isEmpty()) {
												newCard = gameengine.abajo2.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo2.remove(0);


											}

											if (!gameengine.abajo2.isEmpty()) {
												for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
													if (gameengine.abajo2.get(i) != null) {
														gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
													}
												}
											}

											gameengine.card2 = newCard;
											if (gameengine.card2 != null) {
												gameengine.card2.setX(gameengine.card2.blok_x);
												gameengine.card2.setY(gameengine.card2.blok_y);
											}

											gameengine.rotateCD = false;
											break;

										// Slot 3 is refilled from abajo3.
										case 3:

											if (!gameengine.abajo3.isEmpty()) {
												newCard = gameengine.abajo3.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo3.remove(0);

											}

											if (!gameengine.abajo3.isEmpty()) {
												for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
													if (gameengine.abajo3.get(i) != null) {
														gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
													}
												}
											}


											gameengine.card3 = newCard;
											if (gameengine.card3 != null) {
												gameengine.card3.setX(gameengine.card3.blok_x);
												gameengine.card3.setY(gameengine.card3.blok_y);
											}

											gameengine.rotateCD = false;
											break;

										// Slot 4 is refilled from abajo4, and rotateCD is false as
										// for every own slot.
										case 4:

											if (!gameengine.abajo4.isEmpty()) {
												newCard = gameengine.abajo4.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo4.remove(0);


											}

											if (!gameengine.abajo4.isEmpty()) {
												for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
													if (gameengine.abajo4.get(i) != null) {
														gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
													}
												}
											}

											gameengine.card4 = newCard;
											if (gameengine.card4 != null) {
												gameengine.card4.setX(gameengine.card4.blok_x);
												gameengine.card4.setY(gameengine.card4.blok_y);
											}

											gameengine.rotateCD = false;
											break;
                                                                                
                                                                        // Slots 5 to 8 belong to the enemy side. The refill
                                                                        // is the same, from abajo5..abajo8, but rotateCD is
                                                                        // set to true.
                                                                        case 5:
                                                                               
                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo5.remove(0);


                                                                                }

                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                    for (int i = gameengine.abajo5.size()-1; i >=0; i--) {
                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE1 = newCard;
                                                                                if (gameengine.cardE1 != null) {
                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                }

                                                                                gameengine.rotateCD = true;
                                                                                break;

                                                                        // Slot 6: abajo6 refills cardE2.
                                                                        case 6:

                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo6.remove(0);


                                                                                }

                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE2 = newCard;
                                                                                if (gameengine.cardE2 != null) {
                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                }
                                                                                gameengine.rotateCD = true;
                                                                                break;

                                                                        // Slot 7: abajo7 refills cardE3.
                                                                        case 7:

                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo7.remove(0);


                                                                                }

                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE3 = newCard;
                                                                                if (gameengine.cardE3 != null) {
                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                }
                                                                                gameengine.rotateCD = true;
                                                                                break;

                                                                        // Slot 8: abajo8 refills cardE4, and an empty stack
                                                                        // leaves cardE4 null.
                                                                        case 8:

                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo8.remove(0);
                                                                                }

                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                    for (int i =gameengine.abajo8.size()-1 ; i >= 0; i--) {
                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE4 = newCard;
                                                                                if (gameengine.cardE4 != null) {
                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                }

                                                                                gameengine.rotateCD = true;
                                                                                break;




									}

								} else { //no se puede colocar... devuelvo la carta a su lugar
									cambiar.setX(cambiar.blok_x);
									cambiar.setY(cambiar.blok_y);
								}
							} else if (gameengine.cardCI.colision(cambiar)) { //si la colision es con el mazo del centro del lado izquierdo...

								// Left centre play: the same adjacency test against cardCI. It is
								// reached only when colision reported no hit on cardCD.
								boolean puede = false;
								// Same 200 not-found marker as on the right side.
								int posicionCart = 200;
								int posicionCentro = 200;
								if (!cambiar.getNum().equals("a") && !gameengine.cardCI.getNum().equals("a")) {
									for (int i = 0; i < gameengine.orden.length; i++) {
										if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
											posicionCart = i;
										}
										if (gameengine.cardCI.getNum().equalsIgnoreCase(gameengine.orden[i])) {
											posicionCentro = i;
										}
									}
									if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
										puede = true;
									}
								} else {
									if (cambiar.getNum().equals("a") && !gameengine.cardCI.getNum().equals("a") && (gameengine.cardCI.getNum().equals("k") || gameengine.cardCI.getNum().equals("2"))) {
										puede = true;
									}
									if (!cambiar.getNum().equals("a") && gameengine.cardCI.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
										puede = true;
									}
								}
								// On success cardCI takes the held card's fields. The name then
								// appended to mazoCentro is read back from cardCI, so it equals
								// the held card's name.
								if (puede) {

									gameengine.cardCI.bitmap = cambiar.bitmap;
									gameengine.cardCI.setPalo(cambiar.getPalo());
									gameengine.cardCI.setNum(cambiar.getNum());
									gameengine.cardCI.setNom_completo(cambiar.getNom_completo());
									//hora de agregar la carta al mazo

									gameengine.mazoCentro.add(gameengine.cardCI.getNom_completo());

									Cards newCard = null;

									// The source slot is refilled by numCarta exactly as for
									// cardCD, except that rotateCI is set instead: false after an
									// own card, true after an enemy card.
									switch (numCarta) {
										case 1:

											if (!gameengine.abajo1.isEmpty()) {
												newCard = gameengine.abajo1.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo1.remove(0);


											}


											if (!gameengine.abajo1.isEmpty()) {
												for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
													if (gameengine.abajo1.get(i) != null) {
														gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
													}
												}
											}

											gameengine.card1 = newCard;
											if (gameengine.card1 != null) {
												gameengine.card1.setX(gameengine.card1.blok_x);
												gameengine.card1.setY(gameengine.card1.blok_y);
											}

											gameengine.rotateCI = false;
											break;

										// Slot 2 is refilled from abajo2.
										case 2:

											if (!gameengine.abajo2.isEmpty()) {
												newCard = gameengine.abajo2.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo2.remove(0);


											}

											if (!gameengine.abajo2.isEmpty()) {
												for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
													if (gameengine.abajo2.get(i) != null) {
														gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
													}
												}
											}


											gameengine.card2 = newCard;
											if (gameengine.card2 != null) {
												gameengine.card2.setX(gameengine.card2.blok_x);
												gameengine.card2.setY(gameengine.card2.blok_y);
											}

											gameengine.rotateCI = false;
											break;

										// Slot 3 is refilled from abajo3.
										case 3:

											if (!gameengine.abajo3.isEmpty()) {
												newCard = gameengine.abajo3.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo3.remove(0);


											}

											if (!gameengine.abajo3.isEmpty()) {
												for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
													if (gameengine.abajo3.get(i) != null) {
														gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
													}
												}
											}
											gameengine.card3 = newCard;
											if (gameengine.card3 != null) {
												gameengine.card3.setX(gameengine.card3.blok_x);
												gameengine.card3.setY(gameengine.card3.blok_y);
											}

											gameengine.rotateCI = false;
											break;

										// Slot 4 is refilled from abajo4.
										case 4:

											if (!gameengine.abajo4.isEmpty()) {
												newCard = gameengine.abajo4.get(0);
												newCard.blok_x = cambiar.blok_x;
												newCard.blok_y = cambiar.blok_y;
												gameengine.abajo4.remove(0);


											}

											if (!gameengine.abajo4.isEmpty()) {
												for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
													if (gameengine.abajo4.get(i) != null) {
														gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
													}
												}
											}

											gameengine.card4 = newCard;
											if (gameengine.card4 != null) {
												gameengine.card4.setX(gameengine.card4.blok_x);
												gameengine.card4.setY(gameengine.card4.blok_y);
											}

											gameengine.rotateCI = false;
											break;
                                                                               // From here on come the enemy slots, each refilled
                                                                               // from its own stack, with rotateCI set to true.
                                                                               case 5:

                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo5.remove(0);


                                                                                }


                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                    for (int i = gameengine.abajo5.size()-1; i >= 0; i--) {
                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE1 = newCard;
                                                                                if (gameengine.cardE1 != null) {
                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                }

                                                                                gameengine.rotateCI = true;
                                                                                break;

                                                                        // Slot 6 is refilled from abajo6.
                                                                        case 6:

                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo6.remove(0);


                                                                                }

                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE2 = newCard;
                                                                                if (gameengine.cardE2 != null) {
                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                }
                                                                                gameengine.rotateCI = true;
                                                                                break;

                                                                        // Slot 7 is refilled from abajo7.
                                                                        case 7:

                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo7.remove(0);


                                                                                }

                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE3 = newCard;
                                                                                if (gameengine.cardE3 != null) {
                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                }
                                                                                gameengine.rotateCI = true;
                                                                                break;

                                                                        // Slot 8 is refilled from abajo8.
                                                                        case 8:

                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                    newCard.blok_x = cambiar.blok_x;
                                                                                    newCard.blok_y = cambiar.blok_y;
                                                                                    gameengine.abajo8.remove(0);
                                                                                }

                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                    for (int i =gameengine.abajo8.size()-1 ; i >= 0; i--) {
                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                gameengine.cardE4 = newCard;
                                                                                if (gameengine.cardE4 != null) {
                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                }

                                                                                gameengine.rotateCI = true;
                                                                                break;


									}

								} else { //no se puede colocar... devuelvo la carta a su lugar

									cambiar.setX(cambiar.blok_x);
									cambiar.setY(cambiar.blok_y);
								}
							} else if ((gameengine.card1 == null && gameengine.card2 == null && gameengine.card3 == null && gameengine.card4 == null)
									|| !gameengine.superposiciones || numCarta >= 5) {
								//superposicion sobre las cartas enemigas
                                                                if( ((gameengine.cardE1 != null || gameengine.cardE2 != null || gameengine.cardE3 != null || gameengine.cardE4 != null)
										&& gameengine.superposiciones && numCarta > 4)){

									// Enemy stacking. The outer test lands here when the own hand
									// is empty, when superposiciones is off, or when the held card
									// is an enemy card (numCarta 5 or more). The inner test then
									// needs some enemy card, superposiciones on and numCarta above
									// 4, so with superposiciones off no stacking happens and the
									// card snaps back below. maymen is shared by the four targets
									// and never reset, but it only turns true right before an
									// acceptance that nulls cambiar and skips the later targets.
									boolean maymen=false;
										// Target cardE1: it must exist, colision must report a
										// hit, and it must not be the held card's own slot (code
										// 5). A refused card snaps back but stays held, so
										// cardE2..cardE4 can still accept it.
										if (gameengine.cardE1 != null && cambiar != null
												&& gameengine.cardE1.colision(cambiar) && numCarta != 5) {
											// With ultraposiciones on, an adjacent rank also
											// allows stacking, judged by the same rule as a centre
											// play. Without it, only an equal num does.
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a")
														&& !gameengine.cardE1.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.cardE1.getNum().equalsIgnoreCase(
																gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro
															|| posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a")
															&& !gameengine.cardE1.getNum().equals("a")
															&& (gameengine.cardE1.getNum().equals("k") || gameengine.cardE1
															.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a")
															&& gameengine.cardE1.getNum().equals("a")
															&& (cambiar.getNum().equals("k") || cambiar.getNum().equals(
															"2"))) {
														puede = true;
													}
												}
												// maymen takes this target's adjacency result.
												maymen=puede;
												
											}

											// Accepted when num is equal or maymen is true. The
											// held card moves into the target slot, and its old
											// slot is refilled from its own stack. Example: cardE3
											// dropped on cardE1 moves into slot 5, while slot 7
											// gets the top of abajo7, placed at cardE3's former
											// home.
											if (cambiar.getNum().equals(gameengine.cardE1.getNum())||maymen) {
												
												// added receives abajo5, the covered card and the
												// code 5 while cardE1 still refers to the covered
												// card. Called after the reassignment below, it
												// would receive the held card instead.
												gameengine.added(gameengine.abajo5,gameengine.cardE1,5);
												
												// The held card's home must be saved before the next
												// two lines overwrite it; otherwise the refill card
												// would inherit the target's position.
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;

												// The held card adopts the covered card's home, so
												// it settles exactly where cardE1 was.
												cambiar.blok_x = gameengine.cardE1.blok_x;
												cambiar.blok_y = gameengine.cardE1.blok_y;


												// cardE1 now refers to the held object, which is
												// moved onto its new home.
												gameengine.cardE1 = cambiar;
												gameengine.cardE1.setX(cambiar.blok_x);
												gameengine.cardE1.setY(cambiar.blok_y);
												Cards newCard;
												// Only cases 5 to 8 exist, because this branch
												// requires numCarta above 4. Case 5 cannot occur for
												// this target, since slot 5 is the target itself.
												switch (numCarta) {
													case 5:

														newCard = null;

														if (!gameengine.abajo5.isEmpty()){
                                                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo5.remove(0);
                                                                                                                    // trimToSize only shrinks the list's spare capacity;
                                                                                                                    // its contents are unchanged.
                                                                                                                    gameengine.abajo5.trimToSize();


                                                                                                                }


                                                                                                                // Cards left in abajo5 each get y + 20.
                                                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo5.size()-1; i >=0; i--) {
                                                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }


                                                                                                                gameengine.cardE1 = newCard;
                                                                                                                if (gameengine.cardE1 != null) {
                                                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                                                }

														break;
													// Held card came from slot 6: the top of abajo6
													// takes slot 6 at blokX/blokY, the held card's
													// former home.
													case 6:

														newCard = null;

														if (!gameengine.abajo6.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo6.remove(0);
                                                                                                                    gameengine.abajo6.trimToSize();

                                                                                                                }


                                                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE2 = newCard;
                                                                                                                if (gameengine.cardE2 != null) {
                                                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                                                }

														break;
													// Held card came from slot 7: abajo7 refills cardE3.
													case 7:

														newCard = null;

														if (!gameengine.abajo7.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo7.remove(0);
                                                                                                                    gameengine.abajo7.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE3 = newCard;
                                                                                                                if (gameengine.cardE3 != null) {
                                                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                                                }

														break;
													// Held card came from slot 8: abajo8 refills cardE4,
													// and an empty stack leaves it null.
													case 8:

														newCard = null;

														if (!gameengine.abajo8.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo8.remove(0);
                                                                                                                    gameengine.abajo8.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo8.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE4 = newCard;
                                                                                                                if (gameengine.cardE4 != null) {
                                                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                                                }

														break;



												}

												// Clearing cambiar marks the drop as done: the later
												// target tests and the final snap-back skip it.
												cambiar = null;
											} else {
												// Refused: the card returns to its home but stays
												// held for the remaining targets.
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target cardE2, skipped when the card came from slot 6.
										// The rules are the same as for cardE1, and it is only
										// reached if cardE1 did not accept.
										if (gameengine.cardE2 != null && cambiar != null
												&& gameengine.cardE2.colision(cambiar) && numCarta != 6) {
											if (gameengine.ultraposiciones) {
													boolean puede = false;
													int posicionCart = 200;
													int posicionCentro = 200;
													if (!cambiar.getNum().equals("a")
															&& !gameengine.cardE2.getNum().equals("a")) {
														for (int i = 0; i < gameengine.orden.length; i++) {
															if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
																posicionCart = i;
															}
															if (gameengine.cardE2.getNum().equalsIgnoreCase(
																	gameengine.orden[i])) {
																posicionCentro = i;
															}
														}
														if (posicionCart + 1 == posicionCentro
																|| posicionCart - 1 == posicionCentro) {
															puede = true;
														}
													} else {
														if (cambiar.getNum().equals("a")
																&& !gameengine.cardE2.getNum().equals("a")
																&& (gameengine.cardE2.getNum().equals("k") || gameengine.cardE2
																		.getNum().equals("2"))) {
															puede = true;
														}
														if (!cambiar.getNum().equals("a")
																&& gameengine.cardE2.getNum().equals("a")
																&& (cambiar.getNum().equals("k") || cambiar.getNum().equals(
																		"2"))) {
															puede = true;
														}
													}
													maymen=puede;
												
											}

											// An equal num always accepts. maymen adds adjacency
											// only when ultraposiciones is on.
											if (cambiar.getNum().equals(gameengine.cardE2.getNum())||maymen) {
												
												
												// added gets abajo6, the covered cardE2 and 6,
												// before cardE2 is reassigned.
												gameengine.added(gameengine.abajo6,gameengine.cardE2,6);
												
												// The held card's home is saved before it takes
												// cardE2's home just below.
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;

												cambiar.blok_x = gameengine.cardE2.blok_x;
												cambiar.blok_y = gameengine.cardE2.blok_y;


												gameengine.cardE2 = cambiar;
												gameengine.cardE2.setX(cambiar.blok_x);
												gameengine.cardE2.setY(cambiar.blok_y);
												Cards newCard;
												// Refill of the held card's source slot. Case 6 is
												// the target here, so only 5, 7 or 8 can occur.
												switch (numCarta) {
													case 5:

														newCard = null;

														if (!gameengine.abajo5.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo5.remove(0);
                                                                                                                    gameengine.abajo5.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo5.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }


                                                                                                                gameengine.cardE1 = newCard;
                                                                                                                if (gameengine.cardE1 != null) {
                                                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                                                }

														break;
													case 6:

														newCard = null;

														if (!gameengine.abajo6.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo6.remove(0);
                                                                                                                    gameengine.abajo6.trimToSize();

                                                                                                                }


                                                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE2 = newCard;
                                                                                                                if (gameengine.cardE2 != null) {
                                                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                                                }

														break;
													case 7:

														newCard = null;

														if (!gameengine.abajo7.isEmpty()){
                                                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo7.remove(0);
                                                                                                                    gameengine.abajo7.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE3 = newCard;
                                                                                                                if (gameengine.cardE3 != null) {
                                                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                                                }

														break;
													case 8:

														newCard = null;

														if (!gameengine.abajo8.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo8.remove(0);
                                                                                                                    gameengine.abajo8.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo8.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE4 = newCard;
                                                                                                                if (gameengine.cardE4 != null) {
                                                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                                                }

														break;



												}
												// Accepted, so no further target or snap-back
												// applies.
												cambiar = null;
											} else {
												// Refused by cardE2: the card goes home but remains
												// held.
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target cardE3, skipped for a card from slot 7, and
										// reached only if neither earlier enemy target accepted.
										if (gameengine.cardE3 != null && cambiar != null
												&& gameengine.cardE3.colision(cambiar) && numCarta != 7) {
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a")
														&& !gameengine.cardE3.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.cardE3.getNum().equalsIgnoreCase(
																gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro
															|| posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a")
															&& !gameengine.cardE3.getNum().equals("a")
															&& (gameengine.cardE3.getNum().equals("k") || gameengine.cardE3
																	.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a")
															&& gameengine.cardE3.getNum().equals("a")
															&& (cambiar.getNum().equals("k") || cambiar.getNum().equals(
																	"2"))) {
														puede = true;
													}
												}
												maymen=puede;
												
											}

											if (cambiar.getNum().equals(gameengine.cardE3.getNum())||maymen) {
												
												// added receives abajo7, the covered cardE3 and 7.
												gameengine.added(gameengine.abajo7,gameengine.cardE3,7);
												
												// The former home is kept so the refill card of the
												// source slot lands there.
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;

												cambiar.blok_x = gameengine.cardE3.blok_x;
												cambiar.blok_y = gameengine.cardE3.blok_y;


												gameengine.cardE3 = cambiar;
												gameengine.cardE3.setX(cambiar.blok_x);
												gameengine.cardE3.setY(cambiar.blok_y);
												Cards newCard;
												// Refill of the source slot: 5, 6 or 8, since 7 is
												// the target.
												switch (numCarta) {
													case 5:

														newCard = null;

														if (!gameengine.abajo5.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo5.remove(0);
                                                                                                                    gameengine.abajo5.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo5.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }


                                                                                                                gameengine.cardE1 = newCard;
                                                                                                                if (gameengine.cardE1 != null) {
                                                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                                                }

														break;
													case 6:

														newCard = null;

														if (!gameengine.abajo6.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo6.remove(0);
                                                                                                                    gameengine.abajo6.trimToSize();

                                                                                                                }


                                                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE2 = newCard;
                                                                                                                if (gameengine.cardE2 != null) {
                                                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                                                }

														break;
													case 7:

														newCard = null;

														if (!gameengine.abajo7.isEmpty()){
                                                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo7.remove(0);
                                                                                                                    gameengine.abajo7.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE3 = newCard;
                                                                                                                if (gameengine.cardE3 != null) {
                                                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                                                }

														break;
													case 8:

														newCard = null;

														if (!gameengine.abajo8.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo8.remove(0);
                                                                                                                    gameengine.abajo8.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo8.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE4 = newCard;
                                                                                                                if (gameengine.cardE4 != null) {
                                                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                                                }

														break;



												}

												// Accepted; the remaining target test is skipped
												// because cambiar is null.
												cambiar = null;
											} else {
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target cardE4, the last enemy candidate, skipped for a
										// card from slot 8. If it refuses too, the card stays held
										// and the snap-back after the chain returns it.
										if (gameengine.cardE4 != null && cambiar != null
												&& gameengine.cardE4.colision(cambiar) && numCarta != 8) {
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a")
														&& !gameengine.cardE4.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.cardE4.getNum().equalsIgnoreCase(
																gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro
															|| posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a")
															&& !gameengine.cardE4.getNum().equals("a")
															&& (gameengine.cardE4.getNum().equals("k") || gameengine.cardE4
																	.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a")
															&& gameengine.cardE4.getNum().equals("a")
															&& (cambiar.getNum().equals("k") || cambiar.getNum().equals(
																	"2"))) {
														puede = true;
													}
												}
												maymen=puede;
											}

											if (cambiar.getNum().equals(gameengine.cardE4.getNum())||maymen) {
												
												// added receives abajo8, the covered cardE4 and 8,
												// while cardE4 still refers to it.
												gameengine.added(gameengine.abajo8,gameengine.cardE4,8);
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;
												cambiar.blok_x = gameengine.cardE4.blok_x;
												cambiar.blok_y = gameengine.cardE4.blok_y;


												// The held card takes over slot 8 at cardE4's former
												// home.
												gameengine.cardE4 = cambiar;
												gameengine.cardE4.setX(cambiar.blok_x);
												gameengine.cardE4.setY(cambiar.blok_y);
												Cards newCard;
												// Refill of the source slot: 5, 6 or 7.
												switch (numCarta) {
													case 5:

														newCard = null;

														if (!gameengine.abajo5.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo5.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo5.remove(0);
                                                                                                                    gameengine.abajo5.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo5.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo5.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo5.get(i)!=null) {
                                                                                                                            gameengine.abajo5.get(i).setY(gameengine.abajo5.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }


                                                                                                                gameengine.cardE1 = newCard;
                                                                                                                if (gameengine.cardE1 != null) {
                                                                                                                    gameengine.cardE1.setX(gameengine.cardE1.blok_x);
                                                                                                                    gameengine.cardE1.setY(gameengine.cardE1.blok_y);
                                                                                                                }

														break;
													case 6:

														newCard = null;

														if (!gameengine.abajo6.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo6.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo6.remove(0);
                                                                                                                    gameengine.abajo6.trimToSize();

                                                                                                                }


                                                                                                                if (!gameengine.abajo6.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo6.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo6.get(i)!=null) {
                                                                                                                            gameengine.abajo6.get(i).setY(gameengine.abajo6.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE2 = newCard;
                                                                                                                if (gameengine.cardE2 != null) {
                                                                                                                    gameengine.cardE2.setX(gameengine.cardE2.blok_x);
                                                                                                                    gameengine.cardE2.setY(gameengine.cardE2.blok_y);
                                                                                                                }

														break;
													case 7:

														newCard = null;

														if (!gameengine.abajo7.isEmpty()){
                                                                                                                    newCard = gameengine.abajo7.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo7.remove(0);
                                                                                                                    gameengine.abajo7.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo7.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo7.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo7.get(i)!=null) {
                                                                                                                            gameengine.abajo7.get(i).setY(gameengine.abajo7.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE3 = newCard;
                                                                                                                if (gameengine.cardE3 != null) {
                                                                                                                    gameengine.cardE3.setX(gameengine.cardE3.blok_x);
                                                                                                                    gameengine.cardE3.setY(gameengine.cardE3.blok_y);
                                                                                                                }

														break;
													case 8:

														newCard = null;

														if (!gameengine.abajo8.isEmpty()) {
                                                                                                                    newCard = gameengine.abajo8.get(0);
                                                                                                                    newCard.blok_x = blokX;
                                                                                                                    newCard.blok_y = blokY;
                                                                                                                    gameengine.abajo8.remove(0);
                                                                                                                    gameengine.abajo8.trimToSize();


                                                                                                                }


                                                                                                                if (!gameengine.abajo8.isEmpty()){
                                                                                                                    for (int i = gameengine.abajo8.size()-1; i >= 0; i--) {
                                                                                                                        if (gameengine.abajo8.get(i)!=null) {
                                                                                                                            gameengine.abajo8.get(i).setY(gameengine.abajo8.get(i).getY() + 20);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                gameengine.cardE4 = newCard;
                                                                                                                if (gameengine.cardE4 != null) {
                                                                                                                    gameengine.cardE4.setX(gameengine.cardE4.blok_x);
                                                                                                                    gameengine.cardE4.setY(gameengine.cardE4.blok_y);
                                                                                                                }

														break;



												}

												// Accepted; the final snap-back is skipped.
												cambiar = null;
											} else {
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
                                                                }
							} else {
								//superposicion sobre las cartas propias
										boolean maymen = false;
										// Own-hand stacking: reached with an own card (numCarta 1
										// to 4), superposiciones on and at least one own slot
										// filled. A local maymen follows the same never-reset rule
										// as on the enemy side. Targets are card1..card4 in order,
										// each skipped when it is the held card's own slot.
										if (gameengine.card1 != null && cambiar != null && gameengine.card1.colision(cambiar) && numCarta != 1) {

											// Adjacency counts only with ultraposiciones on;
											// otherwise the num must be equal.
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a") && !gameengine.card1.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.card1.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a") && !gameengine.card1.getNum().equals("a") && (gameengine.card1.getNum().equals("k") || gameengine.card1.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a") && gameengine.card1.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
														puede = true;
													}
												}
												maymen = puede;
											}

											// Equal num, or adjacency, accepts. added gets abajo1,
											// the covered card1 and 1 before card1 becomes the
											// held card.
											if (cambiar.getNum().equals(gameengine.card1.getNum()) || maymen) {
												gameengine.added(gameengine.abajo1,gameengine.card1,1);

												// The held card's home is saved before it takes
												// card1's home.
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;

												cambiar.blok_x = gameengine.card1.blok_x;
												cambiar.blok_y = gameengine.card1.blok_y;


												gameengine.card1 = cambiar;
												gameengine.card1.setX(cambiar.blok_x);
												gameengine.card1.setY(cambiar.blok_y);
												Cards newCard;
												// Only cases 1 to 4 exist, because the held card
												// came from the own hand; case 1 cannot occur for
												// this target.
												switch (numCarta) {
													case 1:

														newCard = null;

														if (!gameengine.abajo1.isEmpty()) {
															newCard = gameengine.abajo1.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo1.remove(0);
															gameengine.abajo1.trimToSize();


														}


														// Cards left under slot 1 each get y + 20; for
														// example, 1500 becomes 1520.
														if (!gameengine.abajo1.isEmpty()) {
															for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
																if (gameengine.abajo1.get(i) != null) {
																	gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
																}
															}
														}


														gameengine.card1 = newCard;
														if (gameengine.card1 != null) {
															gameengine.card1.setX(gameengine.card1.blok_x);
															gameengine.card1.setY(gameengine.card1.blok_y);
														}

														break;
													case 2:

														newCard = null;

														if (!gameengine.abajo2.isEmpty()) {
															newCard = gameengine.abajo2.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo2.remove(0);
															gameengine.abajo2.trimToSize();

														}


														if (!gameengine.abajo2.isEmpty()) {
															for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
																if (gameengine.abajo2.get(i) != null) {
																	gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
																}
															}
														}

														gameengine.card2 = newCard;
														if (gameengine.card2 != null) {
															gameengine.card2.setX(gameengine.card2.blok_x);
															gameengine.card2.setY(gameengine.card2.blok_y);
														}

														break;
													case 3:

														newCard = null;

														if (!gameengine.abajo3.isEmpty()) {
															newCard = gameengine.abajo3.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo3.remove(0);
															gameengine.abajo3.trimToSize();

														}


														if (!gameengine.abajo3.isEmpty()) {
															for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
																if (gameengine.abajo3.get(i) != null) {
																	gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
																}
															}
														}

														gameengine.card3 = newCard;
														if (gameengine.card3 != null) {
															gameengine.card3.setX(gameengine.card3.blok_x);
															gameengine.card3.setY(gameengine.card3.blok_y);
														}

														break;
													case 4:

														newCard = null;

														if (!gameengine.abajo4.isEmpty()) {
															newCard = gameengine.abajo4.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo4.remove(0);
															gameengine.abajo4.trimToSize();


														}


														if (!gameengine.abajo4.isEmpty()) {
															for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
																if (gameengine.abajo4.get(i) != null) {
																	gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
																}
															}
														}

														gameengine.card4 = newCard;
														if (gameengine.card4 != null) {
															gameengine.card4.setX(gameengine.card4.blok_x);
															gameengine.card4.setY(gameengine.card4.blok_y);
														}

														break;



												}

												// Accepted; later own targets and the snap-back are
												// skipped.
												cambiar = null;
											} else {
												// Refused by card1: the card goes home and is still
												// held for card2..card4.
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target card2, skipped for a card from slot 2, and
										// reached only if card1 did not accept.
										if (gameengine.card2 != null && cambiar != null && gameengine.card2.colision(cambiar) && numCarta != 2) {
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a") && !gameengine.card2.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.card2.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a") && !gameengine.card2.getNum().equals("a") && (gameengine.card2.getNum().equals("k") || gameengine.card2.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a") && gameengine.card2.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
														puede = true;
													}
												}
												maymen = puede;
											}

											// Acceptance uses the same equal-num-or-adjacency test
											// as for card1.
											if (cambiar.getNum().equals(gameengine.card2.getNum()) || maymen) {
												// added gets abajo2, the covered card2 and 2 before
												// card2 is reassigned.
												gameengine.added(gameengine.abajo2,gameengine.card2,2);
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;
												cambiar.blok_x = gameengine.card2.blok_x;
												cambiar.blok_y = gameengine.card2.blok_y;


												gameengine.card2 = cambiar;
												gameengine.card2.setX(cambiar.blok_x);
												gameengine.card2.setY(cambiar.blok_y);


												Cards newCard;
												// Cases 1, 3 and 4 can occur; 2 is the target.
												switch (numCarta) {
													case 1:

														newCard = null;

														if (!gameengine.abajo1.isEmpty()) {
															newCard = gameengine.abajo1.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo1.remove(0);
															gameengine.abajo1.trimToSize();


														}


														if (!gameengine.abajo1.isEmpty()) {
															for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
																if (gameengine.abajo1.get(i) != null) {
																	gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
																}
															}
														}


														gameengine.card1 = newCard;
														if (gameengine.card1 != null) {
															gameengine.card1.setX(gameengine.card1.blok_x);
															gameengine.card1.setY(gameengine.card1.blok_y);
														}

														break;
													case 2:

														newCard = null;

														if (!gameengine.abajo2.isEmpty()) {
															newCard = gameengine.abajo2.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo2.remove(0);
															gameengine.abajo2.trimToSize();

														}


														if (!gameengine.abajo2.isEmpty()) {
															for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
																if (gameengine.abajo2.get(i) != null) {
																	gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
																}
															}
														}

														gameengine.card2 = newCard;
														if (gameengine.card2 != null) {
															gameengine.card2.setX(gameengine.card2.blok_x);
															gameengine.card2.setY(gameengine.card2.blok_y);
														}

														break;
													case 3:

														newCard = null;

														if (!gameengine.abajo3.isEmpty()) {
															newCard = gameengine.abajo3.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo3.remove(0);
															gameengine.abajo3.trimToSize();

														}


														if (!gameengine.abajo3.isEmpty()) {
															for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
																if (gameengine.abajo3.get(i) != null) {
																	gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
																}
															}
														}

														gameengine.card3 = newCard;
														if (gameengine.card3 != null) {
															gameengine.card3.setX(gameengine.card3.blok_x);
															gameengine.card3.setY(gameengine.card3.blok_y);
														}

														break;
													case 4:

														newCard = null;

														if (!gameengine.abajo4.isEmpty()) {
															newCard = gameengine.abajo4.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo4.remove(0);
															gameengine.abajo4.trimToSize();


														}


														if (!gameengine.abajo4.isEmpty()) {
															for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
																if (gameengine.abajo4.get(i) != null) {
																	gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
																}
															}
														}

														gameengine.card4 = newCard;
														if (gameengine.card4 != null) {
															gameengine.card4.setX(gameengine.card4.blok_x);
															gameengine.card4.setY(gameengine.card4.blok_y);
														}

														break;



												}
												// Accepted; the remaining own targets are skipped.
												cambiar = null;
											} else {
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target card3, skipped for a card from slot 3.
										if (gameengine.card3 != null && cambiar != null && gameengine.card3.colision(cambiar) && numCarta != 3) {
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a") && !gameengine.card3.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.card3.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a") && !gameengine.card3.getNum().equals("a") && (gameengine.card3.getNum().equals("k") || gameengine.card3.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a") && gameengine.card3.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
														puede = true;
													}
												}
												maymen = puede;
											}

											if (cambiar.getNum().equals(gameengine.card3.getNum()) || maymen) {
												// added gets abajo3, the covered card3 and 3.
												gameengine.added(gameengine.abajo3,gameengine.card3,3);
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;
												cambiar.blok_x = gameengine.card3.blok_x;
												cambiar.blok_y = gameengine.card3.blok_y;


												gameengine.card3 = cambiar;
												gameengine.card3.setX(cambiar.blok_x);
												gameengine.card3.setY(cambiar.blok_y);
												Cards newCard;
												// Refill of the source slot: 1, 2 or 4.
												switch (numCarta) {
													case 1:

														newCard = null;

														if (!gameengine.abajo1.isEmpty()) {
															newCard = gameengine.abajo1.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo1.remove(0);
															gameengine.abajo1.trimToSize();


														}


														if (!gameengine.abajo1.isEmpty()) {
															for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
																if (gameengine.abajo1.get(i) != null) {
																	gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
																}
															}
														}


														gameengine.card1 = newCard;
														if (gameengine.card1 != null) {
															gameengine.card1.setX(gameengine.card1.blok_x);
															gameengine.card1.setY(gameengine.card1.blok_y);
														}

														break;
													case 2:

														newCard = null;

														if (!gameengine.abajo2.isEmpty()) {
															newCard = gameengine.abajo2.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo2.remove(0);
															gameengine.abajo2.trimToSize();

														}


														if (!gameengine.abajo2.isEmpty()) {
															for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
																if (gameengine.abajo2.get(i) != null) {
																	gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
																}
															}
														}

														gameengine.card2 = newCard;
														if (gameengine.card2 != null) {
															gameengine.card2.setX(gameengine.card2.blok_x);
															gameengine.card2.setY(gameengine.card2.blok_y);
														}

														break;
													case 3:

														newCard = null;

														if (!gameengine.abajo3.isEmpty()) {
															newCard = gameengine.abajo3.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo3.remove(0);
															gameengine.abajo3.trimToSize();

														}


														if (!gameengine.abajo3.isEmpty()) {
															for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
																if (gameengine.abajo3.get(i) != null) {
																	gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
																}
															}
														}

														gameengine.card3 = newCard;
														if (gameengine.card3 != null) {
															gameengine.card3.setX(gameengine.card3.blok_x);
															gameengine.card3.setY(gameengine.card3.blok_y);
														}

														break;
													case 4:

														newCard = null;

														if (!gameengine.abajo4.isEmpty()) {
															newCard = gameengine.abajo4.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo4.remove(0);
															gameengine.abajo4.trimToSize();


														}


														if (!gameengine.abajo4.isEmpty()) {
															for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
																if (gameengine.abajo4.get(i) != null) {
																	gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
																}
															}
														}

														gameengine.card4 = newCard;
														if (gameengine.card4 != null) {
															gameengine.card4.setX(gameengine.card4.blok_x);
															gameengine.card4.setY(gameengine.card4.blok_y);
														}

														break;



												}

												// Accepted; only card4 remained to be tested.
												cambiar = null;
											} else {
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
										// Target card4, the last own candidate, skipped for a card
										// from slot 4. A refusal leaves the card held for the
										// snap-back below.
										if (gameengine.card4 != null && cambiar != null && gameengine.card4.colision(cambiar) && numCarta != 4) {
											if (gameengine.ultraposiciones) {
												boolean puede = false;
												int posicionCart = 200;
												int posicionCentro = 200;
												if (!cambiar.getNum().equals("a") && !gameengine.card4.getNum().equals("a")) {
													for (int i = 0; i < gameengine.orden.length; i++) {
														if (cambiar.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCart = i;
														}
														if (gameengine.card4.getNum().equalsIgnoreCase(gameengine.orden[i])) {
															posicionCentro = i;
														}
													}
													if (posicionCart + 1 == posicionCentro || posicionCart - 1 == posicionCentro) {
														puede = true;
													}
												} else {
													if (cambiar.getNum().equals("a") && !gameengine.card4.getNum().equals("a") && (gameengine.card4.getNum().equals("k") || gameengine.card4.getNum().equals("2"))) {
														puede = true;
													}
													if (!cambiar.getNum().equals("a") && gameengine.card4.getNum().equals("a") && (cambiar.getNum().equals("k") || cambiar.getNum().equals("2"))) {
														puede = true;
													}
												}
												maymen = puede;
											}

											if (cambiar.getNum().equals(gameengine.card4.getNum()) || maymen) {
												// added gets abajo4, the covered card4 and 4.
												gameengine.added(gameengine.abajo4,gameengine.card4,4);
												float blokX = cambiar.blok_x;
												float blokY = cambiar.blok_y;
												cambiar.blok_x = gameengine.card4.blok_x;
												cambiar.blok_y = gameengine.card4.blok_y;


												gameengine.card4 = cambiar;
												gameengine.card4.setX(cambiar.blok_x);
												gameengine.card4.setY(cambiar.blok_y);
												Cards newCard;
												// Refill of the source slot: 1, 2 or 3.
												switch (numCarta) {
													case 1:

														newCard = null;

														if (!gameengine.abajo1.isEmpty()) {
															newCard = gameengine.abajo1.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo1.remove(0);
															gameengine.abajo1.trimToSize();


														}


														if (!gameengine.abajo1.isEmpty()) {
															for (int i = gameengine.abajo1.size() - 1; i >= 0; i--) {
																if (gameengine.abajo1.get(i) != null) {
																	gameengine.abajo1.get(i).setY(gameengine.abajo1.get(i).getY() + 20);
																}
															}
														}


														gameengine.card1 = newCard;
														if (gameengine.card1 != null) {
															gameengine.card1.setX(gameengine.card1.blok_x);
															gameengine.card1.setY(gameengine.card1.blok_y);
														}

														break;
													case 2:

														newCard = null;

														if (!gameengine.abajo2.isEmpty()) {
															newCard = gameengine.abajo2.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo2.remove(0);
															gameengine.abajo2.trimToSize();

														}


														if (!gameengine.abajo2.isEmpty()) {
															for (int i = gameengine.abajo2.size() - 1; i >= 0; i--) {
																if (gameengine.abajo2.get(i) != null) {
																	gameengine.abajo2.get(i).setY(gameengine.abajo2.get(i).getY() + 20);
																}
															}
														}

														gameengine.card2 = newCard;
														if (gameengine.card2 != null) {
															gameengine.card2.setX(gameengine.card2.blok_x);
															gameengine.card2.setY(gameengine.card2.blok_y);
														}

														break;
													case 3:

														newCard = null;

														if (!gameengine.abajo3.isEmpty()) {
															newCard = gameengine.abajo3.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo3.remove(0);
															gameengine.abajo3.trimToSize();

														}


														if (!gameengine.abajo3.isEmpty()) {
															for (int i = gameengine.abajo3.size() - 1; i >= 0; i--) {
																if (gameengine.abajo3.get(i) != null) {
																	gameengine.abajo3.get(i).setY(gameengine.abajo3.get(i).getY() + 20);
																}
															}
														}

														gameengine.card3 = newCard;
														if (gameengine.card3 != null) {
															gameengine.card3.setX(gameengine.card3.blok_x);
															gameengine.card3.setY(gameengine.card3.blok_y);
														}

														break;
													case 4:

														newCard = null;

														if (!gameengine.abajo4.isEmpty()) {
															newCard = gameengine.abajo4.get(0);
															newCard.blok_x = blokX;
															newCard.blok_y = blokY;
															gameengine.abajo4.remove(0);
															gameengine.abajo4.trimToSize();


														}


														if (!gameengine.abajo4.isEmpty()) {
															for (int i = gameengine.abajo4.size() - 1; i >= 0; i--) {
																if (gameengine.abajo4.get(i) != null) {
																	gameengine.abajo4.get(i).setY(gameengine.abajo4.get(i).getY() + 20);
																}
															}
														}

														gameengine.card4 = newCard;
														if (gameengine.card4 != null) {
															gameengine.card4.setX(gameengine.card4.blok_x);
															gameengine.card4.setY(gameengine.card4.blok_y);
														}

														break;



												}

												// Accepted, so the snap-back below does not run.
												cambiar = null;
											} else {
												cambiar.setX(cambiar.blok_x);
												cambiar.setY(cambiar.blok_y);
											}

										}
							}

							// Any card still held here goes back home. This covers a card refused
							// by every stacking target, one that hit no target, and one played on
							// a centre card, because the centre branches leave cambiar set even
							// though its slot already holds another card.
							if (cambiar != null) {
								cambiar.setX(cambiar.blok_x);
								cambiar.setY(cambiar.blok_y);
							}
                                                }
						// Reset after every release, whether a card was held or not. The touch
						// point goes to 0,0 so the old coordinates are not tested again, and the
						// gate reopens so the next touch can start a new deck tap or pick-up.
						ult_x = 0;
						ult_y = 0;
						blok_x = 0;
						// After a centre play, this is the line that clears cambiar.
						cambiar = null;
						blok_y = 0;
                                                // numCarta returns to 0, so no slot code carries
                                                // over into the next touch.
                                                numCarta = 0;
					}
				}
				// update never assigns mode itself, so RUNNING lasts until outside code changes
				// it.
				break;
		}

	}
}
