package zennenix.play.rollout;

import zennenix.Move;
import zennenix.Position;
import zennenix.cube.CubeDecision;

import javax.swing.tree.DefaultMutableTreeNode;

public final class RolloutTreeNode extends DefaultMutableTreeNode implements Comparable
{
	RolloutJob job;
	RolloutFileItem group;
	volatile boolean cubeEnabled;

	RolloutTreeNode(RolloutFileItem pValue)
	{
		super(pValue);
		this.group = pValue;
		// Set only for group nodes; for job nodes this stays false.
		this.cubeEnabled = usesCube();
	}

	RolloutTreeNode(RolloutJob pValue)
	{
		// Job nodes are labelled with the move text, so the job's move must not be null.
		super(pValue.move.plainMoveText());
		this.job = pValue;
	}

	/**
	 * @return position to display on board
	 */
	public final Position getPosition()
	{
		// Every accessor picks the job when one exists, otherwise the group.
		return(this.job != null?this.job.position:this.group.position);
	}

	/**
	 * @return true if cube-action is rolloutet
	 */
	public final boolean usesCube()
	{
		return((this.job != null?this.job.spec.getConfig().useCube:this.group.label.getConfig().useCube));
	}

	/**
	 * @return RollOutMove to show in list 
	 */
	public final Move getMove()
	{
		return(this.job != null?this.job.move:null);
	}

	/**
	 * @return cubelessEquity
	 */
	public final RolloutEquity2 getCubelessEquity()
	{
		return(this.job != null?this.job.cubeless:this.group.label.getResult());
	}

	/**
	 * @return cubefulEquity
	 */
	public final RolloutEquity2 getCubefulEquity()
	{
		return(this.job != null?this.job.cubeful:this.group.label.getCubeEval());
	}

	/**
	 * @return double/take-equity
	 */
	public final RolloutEquity2 getDoubleTakeEquity()
	{
		// The group branches here and below map to group getters of different names.
		return(this.job != null?this.job.cubeDoubleTake:this.group.label.getCubefulEval());
	}

	/**
	 * @return no-double-equity
	 */
	public final RolloutEquity2 getNoDoubleEquity()
	{
		return(this.job != null?this.job.cubeNoDouble:this.group.label.getDoubleTakeEval());
	}

	/**
	 * @return double/pass-equity
	 */
	public final RolloutEquity2 getDoublePassEquity()
	{
		return(this.job != null?this.job.cubeDoublePass:this.group.label.getDoublePassEval());
	}

	/**
	 * Computes CubeDecision out of the individual equities and returns them
	 *
	 * @return CubeDecision with filled equities for the current roll-out
	 */
	public final CubeDecision buildCubeDecision()
	{
		CubeDecision result = new CubeDecision();
		result.setEqNoDouble(getNoDoubleEquity().average().currentEquity(true));
		result.setEqDoubleTake(getDoubleTakeEquity().average().currentEquity(true));
		result.setEqDoubleDrop(getDoublePassEquity().average().currentEquity(true));
		result.computeStates(getPosition().getCube());
		return result;
	}

	/**
	 * Picks the cubeful equity of a job node out of its latest no-double, double/take and
	 * double/pass results, before they are read.
	 */
	public final void refresh()
	{
		if(this.job != null)
			this.job.chooseCubeEquity();
	}

	/**
	 * @return the stage
	 */
	public final int getStage()
	{
		return(this.job != null?this.job.stage:this.group.label.getGamesPlayed());
	}

	/**
	 * @return number of games
	 */
	public final int getGameCount()
	{
		return(this.job != null?this.job.spec.getConfig().noOfGames:this.group.label.gamesPlayedAt(0));
	}

	/**
	 * @return the rollout configuration
	 */
	public final RolloutConfig getConfig()
	{
		return(this.job != null?this.job.spec.getConfig():this.group.params);
	}

	/**
	 * @return true if this node is the root of a group
	 */
	public final boolean isGroupNode()
	{
		return(this.job == null && this.group.label.countEvals() > 1);
	}

	/**
	 * @return the ply index
	 *
	 */
	public final int getPlyIndex()
	{
		return(this.job != null?this.job.spec.getMode():this.group.label.getMode());
	}

	/**
	 * @return true if this is a child of another node
	 *
	 */
	public final boolean isChildNode()
	{
		return(this.parent instanceof RolloutTreeNode);
	}

	public final int compareTo(Object obj)
	{
		if(obj == null)
			return(1);
		// Sorts by descending cubeless equity; a null argument sorts before this node.
		double equity1 = ((RolloutTreeNode)obj).getCubelessEquity().average().equity(true) - getCubelessEquity().average().equity(true);
		if(equity1 < 0d)
			return(-1);
		else if(equity1 > 0d)
			return(1);
		else return(0);
	}

	}
