package zennenix.play;

/**
 * A game context that runs no game: a bot given one starts no thread of its own.
 */
public interface PassiveAgent extends Agent {
}
