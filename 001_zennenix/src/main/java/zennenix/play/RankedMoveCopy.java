package zennenix.play;

// shares the original's move and evaluation instead of copying them
public final class RankedMoveCopy extends RankedMove
{
  /**
   * Later changes to the move or evaluation show in both objects.
   */
  public RankedMoveCopy(RankedMove original)
    {
    eval = original.eval;
    move = original.move;
  }

  /**
   * Leaves move and eval null until they are assigned.
   */
  public RankedMoveCopy()
    {
  }
}
