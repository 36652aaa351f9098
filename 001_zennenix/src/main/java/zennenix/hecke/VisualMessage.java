package zennenix.hecke;

/**
 * Tells the user that a feature is disabled or limited in this version.
 */
public interface VisualMessage extends Runnable
{
}
