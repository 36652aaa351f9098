/*
 * Value key over a name, a position, two RolloutEquity2 objects and the enabled and marked flags;
 * equals and hashCode use exactly those six fields. skipFirstCube and count are left out, so keys
 * differing only there are equal and hash alike. Since marked and enabled are public and mutable,
 * changing them while a key sits in a hash set or map leaves it unfindable.
 */
package zennenix.play.rollout;

import zennenix.Position;

final class JobKey
{
  public String name;
  public Position position;
  public RolloutEquity2 firstPlayer;
  public RolloutEquity2 secondPlayer;
  public boolean enabled;
  public boolean marked;
  /**
   * Set for a trial whose player on roll must not double on the first turn; cleared when that turn
   * comes.
   */
  public boolean skipFirstCube;
  public int count = 1;
  
  public JobKey(String name, Position position, RolloutEquity2 firstPlayer, RolloutEquity2 secondPlayer, boolean enabled)
  {
    this.name = name;
    this.position = position;
    this.firstPlayer = firstPlayer;
    this.secondPlayer = secondPlayer;
    this.enabled = enabled;
  }
  
  public int hashCode()
  {
    // Each field folds in as hash * 13 + its hash, with null and false counting 0, so a key with
    // all fields null and both flags false hashes to 5 * 13^6 = 24134045.
    int hash = 5;
    hash = 13 * hash + (name != null ? name.hashCode() : 0);
    hash = 13 * hash + (position != null ? position.hashCode() : 0);
    hash = 13 * hash + (firstPlayer != null ? firstPlayer.hashCode() : 0);
    hash = 13 * hash + (secondPlayer != null ? secondPlayer.hashCode() : 0);
    hash = 13 * hash + (enabled ? 1 : 0);
    hash = 13 * hash + (marked ? 1 : 0);
    return hash;
  }
  
  public boolean equals(Object obj)
  {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    JobKey other = (JobKey)obj;
    if ((name == null) ? other.name != null : !name.equals(other.name)) {
      return false;
    }
    if ((position != other.position) && ((position == null) || (!position.equals(other.position)))) {
      return false;
    }
    if ((firstPlayer != other.firstPlayer) && ((firstPlayer == null) || (!firstPlayer.equals(other.firstPlayer)))) {
      return false;
    }
    if ((secondPlayer != other.secondPlayer) && ((secondPlayer == null) || (!secondPlayer.equals(other.secondPlayer)))) {
      return false;
    }
    if (enabled != other.enabled) {
      return false;
    }
    if (marked != other.marked) {
      return false;
    }
    return true;
  }
}
