/*
 * Pairs a move with its evaluation and orders such pairs by current equity, best first. compareTo
 * and equals both read eval.currentEquity(true), copy makes a copy of both the move and the
 * evaluation, and writeTo writes the move and then the evaluation to a DataOutput.
 */
package zennenix.play;

import zennenix.Move;
import zennenix.bot.Equity;

import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public class RankedMove implements Serializable, Cloneable, Comparable
{
  public Move move;
  public Equity eval;

  /**
   * The move is written before the evaluation, so a reader must consume them in that order.
   */
  public void writeTo(DataOutput out) throws IOException
  {
    this.move.toStream(out);
    this.eval.write(out);
  }

  public String toString()
  {
    return(this.eval.equity(true)+" "+this.move.toString());
  }

  /**
   * Sorts in descending order of equity: if this is 0.3 and the other is 0.5, d is -0.2, so the
   * result is 1 and this sorts after. A null argument also gives 1.
   */
  public int compareTo(Object o)
  {
    if(o==null)
    {
      return(1);
    }

    double d;

    if((d=this.eval.currentEquity(true)-((RankedMove)o).eval.currentEquity(true))<0)
    {
      return(1);
    }

    if(d>0)
    {
      return(-1);
    }

    return(0);
  }

  public boolean equals(Object other)
  {
    if((other==null) || !(other instanceof RankedMove))
    {
      return(false);
    }

    RankedMove m = (RankedMove)other;

    // Two moves are equal only if both the equity and the move match exactly; equity is compared
    // with !=, not a tolerance.
    if(this.eval.currentEquity(true)!=m.eval.currentEquity(true))
    {
      return(false);
    }

    return(this.move.equals(m.move));
  }

  /**
   * super.clone copies the fields, which are then replaced by a cloned move and a copied
   * evaluation so the result does not share them. Any failure is rethrown unchecked.
   */
  public final RankedMove copy()
  {
    try
    {
      RankedMove m = (RankedMove)super.clone();
      m.move = this.move.clone();
      m.eval = this.eval.copy();
      return(m);
    }
    catch(Exception e)
    {
      throw new RuntimeException("clone failed",e);
    }
  }

  public Object clone()
  {
    return(copy());
  }
}
