/*
 * chooseMove2 returns only TRY_AGAIN, TRY_AGAIN_UNDO, STICK_WITH_IT or OTHER_CHOSEN.
 */
package zennenix.play.human;

public enum PlayerDecision {
    NONE,
    SHOULD_DOUBLE,
    ACCEPT_REJECT,
	CALC_MOVES,
	MAY_BE_CALC,
    TRY_AGAIN,
    STICK_WITH_IT,
    OTHER_CHOSEN,
    TRY_AGAIN_UNDO,
    LOOK_AT_IT;
}
