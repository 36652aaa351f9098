package zennenix.hecke;

/**
 * A resource whose use FlagProbe checks against the licence.
 */
public interface Protectable
{
  /** the name under which FlagProbe lists the resource */
  String getID();
}
