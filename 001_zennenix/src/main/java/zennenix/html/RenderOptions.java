package zennenix.html;

import zennenix.bot.Equity;
import zennenix.cube.CubeContext;

/**
 * Options to tune html rendering.
 */
public final class RenderOptions {

    /**
     * Show move list? Default: true.
     */
    public boolean showMoves = true;

    /**
     * Show the header? Default: false.
     */
    public boolean showHeader;

    /**
     * Show match data? Default: false.
     */
    public boolean showMatch;

    /**
     * Use compact layout? Default: false.
     */
    public boolean compact;

    /**
     * Show the rollout results of {@link #moveList}? Default: false.
     */
    public boolean showRollouts;

    /**
     * Show equivalent money game (EMG) values, in a match? Default: false.
     */
    public boolean showEmg;

    /**
     * The cube context.
     */
    public CubeContext cube;

    /**
     * The equity.
     */
    public Equity equity;

    /**
     * The list of moves.
     */
    public MoveList moveList;

    /**
     * Does {@link #candidates} contain valid data? 
     */
    public boolean hasCandidates;

    /**
     * Does {@link #equity} contain valid data? 
     */
    public boolean hasEquity;

    /**
     * Move candidates list (possibly <code>null</code>).
     */
    public Object[] candidates;

    /**
     * The message to display (if move candidates are not set).
     */
    public String message;

    /**
     * Create default options.
     */
    public RenderOptions() {
    }

    /**
     * Create options with the given candidates, marked as set.
     * The message is set to <code>null</code>. 
     * @param message not used
     * @param candidates the move candidates
     * @param dummy not used
     */
    public RenderOptions(String message, Object[] candidates, boolean dummy) {
        // The message and dummy arguments are ignored; the candidates are stored as given, not
        // copied.
        this.candidates = candidates;
        this.message = null;
        // Marks candidates as valid even when the given array is null.
        this.hasCandidates = true;
    }
}
