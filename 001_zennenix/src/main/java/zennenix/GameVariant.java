/*
 * Lists the game variants, each with a display label; PLAIN's label is empty.
 */
package zennenix;

enum GameVariant {

/** Plain backgammon */
PLAIN("", 0),
/** the game nackgammon */
NACKGAMMON("Nackgammon",1),
LONGGAMMON("LongGammon",4),
SNAKE_BACKG("Snake_Top_Plain",3),
SNAKE_PLAIN("Snake_Bot_Plain",2);


	private GameVariant(final String s, int i) {
		label = s;
	}
	String label;
}
