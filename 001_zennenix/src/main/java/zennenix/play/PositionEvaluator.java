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
     * Default search depth; subclasses change it through setDepth.
     */
    protected int depth = 5;

    private boolean enabled;

    /**
     * Setze Suchtiefe
     *
     * @param a_depth Suchtiefe
     */
    public abstract void setDepth(int a_depth);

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
    public abstract List rankMovesFrom(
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
     * gibt an, ob der Wuerfel benutzt werden soll; in der Basisklasse ohne Wirkung
     *
     * @param ixs
     */
    public void setUseCube(boolean ixs) {
    }

    /**
     * @return Werte-Liste
     */
    public double[] getValues() {
        // Default is one zero value; subclasses with real values override it.
        return new double[]{0.0};
    }

    /**
     * @return Dimension
     */
    public abstract int[] getDimensions();

    /**
     * Reset auf den Anfangszustand
     */
    public abstract void reset();

    /**
     * gibt an, ob doubling cube unterstutzt werden soll
     *
     * @param aFlag ob der Doubling cube unterstutzt wird
     */
    public abstract void setDoublingEnabled(boolean aFlag);

    /**
     * Aufraeumen der verwendeten Ressourcen
     */
    public abstract void close();
}
