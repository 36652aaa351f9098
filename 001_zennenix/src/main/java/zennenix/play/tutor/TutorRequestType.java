package zennenix.play.tutor;

/**
 * reflects requests for tutor evaluation.
 */
public enum TutorRequestType
{

	/** request evaluation. */
    EVAL,
    /** request best move. */
    BEST_MOVE;
}
