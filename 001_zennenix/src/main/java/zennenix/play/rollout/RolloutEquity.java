/*
 * An Equity whose reset, recomputeEquity, copyFrom, add, addScaled, scale, evaluate and
 * computeEquity all throw IllegalStateException. Results held as this type can therefore be read
 * but not changed or recomputed through those operations. Only these overridden methods are
 * blocked; any other inherited Equity method keeps its Equity behaviour. Code that needs to change
 * a value has to work on a separate Equity.
 */
package zennenix.play.rollout;

import zennenix.Position;
import zennenix.bot.Equity;

/*
 * Read-only Equity: every modifying method throws.
 */
public final class RolloutEquity extends Equity
{
	
	@Override
	public final void reset()
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final double recomputeEquity()
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final Equity copyFrom(Equity other)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final void addScaled(Equity other,double factor)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final void add(Equity other)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final void scale(double factor)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	@Override
	public final Equity evaluate(Position pos)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	/**
	 * Blocking computeEquity means match equity can't be recomputed on an instance for another
	 * score or cube.
	 */
	@Override
	public final Equity computeEquity(int matchtarget,int cube,int whosOn,int score0,int score1)
	{
		throw new IllegalStateException("No changes should be done to an Equity created by a RolloutEquity");
	}
	
	
}
