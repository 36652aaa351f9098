package zennenix.play;

/**
 * jedes Objekt, dass das Spiel beobachten will, mus dieses Interface implmentieren
 */
public interface GameObserver {
}
