/*
 * Compares two rollout jobs by average equity read with currentEquity(true), larger first. Cubeful
 * averages are used only when both jobs have one, and a tie there is broken by the cubeless
 * averages, also larger first.
 */
package zennenix.play.rollout;

import zennenix.bot.Equity;

import java.util.Comparator;

/**
 * Orders rollout jobs by descending cubeful equity, or cubeless equity
 * if a cubeful one is missing.
 */
public final class RolloutJobComparator implements Comparator
{
	public final int compare(Object obj1,Object obj2)
	{
    RolloutJob r1 = (RolloutJob)obj1;
    RolloutJob r2 = (RolloutJob)obj2;
    boolean cubeFul = false;
    Equity eq1;
    Equity eq2;
    if((r1.cubeful == null) || (r2.cubeful == null))
    {
      eq1 = r1.cubeless.average();
      eq2 = r2.cubeless.average();
    }
    else
    {
      eq1 = r1.cubeful.average();
      eq2 = r2.cubeful.average();
      cubeFul = true;
    }
    // Example: r1 at 0.2 and r2 at 0.5 give a diff of 0.3, which returns 1, so r1 sorts after r2.
    double diff = eq2.currentEquity(true) - eq1.currentEquity(true);
    if(diff == 0d)
    {
      if(cubeFul)
      {
        Equity eq3 = r1.cubeless.average();
        Equity eq4 = r2.cubeless.average();
        return((int)Math.signum(eq4.currentEquity(true) - eq3.currentEquity(true)));
      }
      else
      {
        return(0);
      }
    }
    else if(diff > 0)
    {
      return(1);
    }
    else return(-1);
	}

}
