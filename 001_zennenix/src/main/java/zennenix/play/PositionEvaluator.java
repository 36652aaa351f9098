package zennenix.play;

import zennenix.Move;
import zennenix.Position;
import zennenix.bot.Equity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basisklasse fuer die Bewertung von Positionen und Zuegen.
 */
public abstract class PositionEvaluator {

    private static Logger log = LoggerFactory.getLogger("PosEvaluator");

    /**
     * Number of moves rankMoves returns; subclasses change it through setSearchWidth.
     */
    protected int searchWidth = 5;

    /** true: match positions are rated as money games */
    private boolean ignoreMatchScore;

    /** number of the request being served */
    private volatile int sequence;

    private boolean enabled;

    /**
     * Setze Suchtiefe
     *
     * @param a_depth Suchtiefe
     */
    public abstract void setPly(int a_depth);

    /**
     * @param aWidth Anzahl der mindestens zu suchenden Zuege
     */
    public abstract void setSearchWidth(int aWidth);

    /**
     * @param pos Startposition im Spiel
     * @return eine Liste der bewerteten Zuege
     */
    public abstract List rankMoves(Position pos);

    /**
     * bewertet die verschiedenen Zuege beginnend von pos.
     *
     * @param pos       Board position
     * @param firstDice Wert des ersten Wuerfels
     * @return eine Liste der bewerteten Zuege
     */
    public abstract List rankMoves(Position pos, int firstDice);

    /**
     * Ranks moves that continue from a given partial move.
     */
    public abstract List rankMoves(
            Position pos, Move a_preMove, int firstDice);

    /**
     * Bewertet eine Position.
     *
     * @param aPos          Startposition
     * @param exactRollouts ob Rollout oder Standard-Eval
     * @return die Bewertung
     */
    public abstract Equity evaluate(Position aPos, boolean exactRollouts);

    /**
     * The enabled flag is only stored here; this class never reads it itself.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * schnelle Bewertung mit wenig Aufwand; in der Basisklasse ohne Wirkung
     *
     * @param ixs
     */
    public void setFastMode(boolean ixs) {
    }

    /**
     * @return Fuellgrad der Bewertungs-Caches
     */
    public double[] getValues() {
        // Default is one zero value; subclasses with real values override it.
        return new double[]{0.0};
    }

    /**
     * @return Anzahl der Bewertungen je Suchtiefe
     */
    public abstract int[] getCounts();

    /**
     * Reset auf den Anfangszustand
     */
    public abstract void reset();

    /**
     * gibt an, ob Gammons gezaehlt werden sollen
     *
     * @param aFlag false: Gammons und Backgammons zaehlen nicht
     */
    public abstract void setVerbose(boolean aFlag);

    /**
     * schaltet das Zwischenspeichern von Bewertungen ein oder aus
     *
     * @param caching
     */
    public abstract void setCaching(boolean caching);

    /**
     * @param ignore true: Matchpositionen werden wie Geldspiele bewertet
     */
    public final void setIgnoreMatchScore(boolean ignore) {
        ignoreMatchScore = ignore;
    }

    public final boolean isMatchIgnored() {
        return ignoreMatchScore;
    }

    /**
     * @param seq die Nummer der Anfrage, die gerade bearbeitet wird
     */
    public final void setSequence(int seq) {
        sequence = seq;
    }

    /**
     * Aufraeumen der verwendeten Ressourcen
     */
    public abstract void close();
}
