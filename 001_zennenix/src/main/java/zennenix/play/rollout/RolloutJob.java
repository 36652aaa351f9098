/*
 * Carries the result of rolling out one move from one position. It holds up to six RolloutEquity2
 * accumulators, plus the playout state, evaluator and stage used while games are played. A job is
 * either set up for a fresh rollout from a position and a RolloutJob2, which supplies the
 * RolloutConfig and ply, or rebuilt from a saved rolloutJob XML element, which must have one of
 * the allowed equity layouts. chooseCubeEquity points cubeful at one of the three cube variants,
 * and compareTo and equals work on the accumulated equities.
 */
package zennenix.play.rollout;

import zennenix.Move;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.play.PositionEvaluator;
import zennenix.xml.XmlUtil;

import java.util.List;

import org.jdom2.Element;
import org.slf4j.LoggerFactory;

/*
* Class RolloutJob
* represents a single rollout result
* can fill itself with previous rollout data 
*
*/

public final class RolloutJob implements Comparable
{
	boolean truncated;
	boolean ignoreMatchScore;
	boolean useCube;
	private boolean onRoll;
	public RolloutEquity2 cubeless;
	public RolloutEquity2 cubeless2;
	public RolloutEquity2 cubeful;
	public RolloutEquity2 cubeDoubleTake;
	public RolloutEquity2 cubeNoDouble;
	public RolloutEquity2 cubeDoublePass;
	Move move;
	Position position;
	/**
	 * volatile, so a write from one thread is seen by others; the first constructor sets it from
	 * pBenchmark.
	 */
	volatile boolean rolloutEnabled;
	RolloutJob2 spec;
	Playout state;
	int stage;
	PositionEvaluator analyzer;

  private static org.slf4j.Logger log = LoggerFactory.getLogger("EvalData");
  
  RolloutJob(Position pos,RolloutJob2 spec , boolean onRoll, boolean pBenchmark)
  {
    this.position = pos;
    this.spec = spec;
    this.onRoll = onRoll;
    // Must be set before initEquities, which creates the four extra equities only when this is
    // true.
    this.rolloutEnabled = pBenchmark;
    RolloutConfig config = spec.getConfig();
    this.initEquities(onRoll,pos,config.noOfGames);
    // A seed of 0 uses Playout's no-argument constructor; any other seed is passed on.
    this.state =  (config.seed != 0) ? new Playout(config.seed) : new Playout();
    // Depth 3 when the game count is a multiple of 1296, 2 when it is a multiple of 36, else 1;
    // e.g. 108 games gives 2, 1296 gives 3 and 100 gives 1.
    this.state.stratificationDepth = (config.noOfGames % (6*6*6*6) == 0 ) ? 3 : ( (config.noOfGames % (6*6) == 0) ? 2 : 1 );
    // Each job gets its own evaluator, set to the config's ignoreMatchScore and the spec's ply.
    this.analyzer = BenchmarkFactory.createPosEvaluator();
    analyzer.setIgnoreMatchScore(config.ignoreMatchScore);
    analyzer.setPly(spec.getPly());
  }

  RolloutJob(Position pos,RolloutJob2 spec , boolean onRoll)
  {
    // The given onRoll is passed on, with benchmark false.
    this(pos,spec,onRoll,false);
  }

  RolloutJob()
  {
  }

  /*
  * Creates a RolloutJob
  */
	RolloutJob(org.jdom2.Element pRolloutJob)
  {
    // Reads attr children whose name selects which equity, or the move, to restore; unknown names
    // are skipped and a repeated name keeps the last one. position, spec, state and analyzer stay
    // null on this path.
    List elemList = pRolloutJob.getChildren();
    for (int i = 0; i < elemList.size(); i++) {
      org.jdom2.Element elem =  (org.jdom2.Element) elemList.get(i);
      if(!("attr".equalsIgnoreCase(elem.getName())))
        continue;
      String strValue = XmlUtil.getStringChecked(elem,"name","attr must contain a name");
      if(strValue.equalsIgnoreCase("cubeless"))
        this.cubeless = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("cubeless2"))
        this.cubeless2 = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("cubeful"))
        this.cubeful = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("cubeNoDouble"))
        this.cubeNoDouble = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("cubeDoubleTake"))
        this.cubeDoubleTake = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("cubeDoublePass"))
        this.cubeDoublePass = new RolloutEquity2(XmlUtil.getChild(elem,"rolloutEquity","Element must contain an embedded rolloutEquity!"));
      else if(strValue.equalsIgnoreCase("move"))
        this.move = new Move(XmlUtil.getChild(elem,"move","Element must contain an embedded move!"));
    }
    // Most bad layouts fail here with an IllegalArgumentException, but three or four equities fail
    // earlier with the RuntimeException from hasValidStructure.
    if(!hasValidStructure())
      throw new IllegalArgumentException("rolloutJob doesn't contain a valid structure");
  }

  /*
  * Valid are: cubeless only, cubeless with cubeful, or all six equities
  */
	private boolean hasValidStructure()
  {
    RolloutEquity2[] re = {
      this.cubeless,this.cubeless2,this.cubeful,
      this.cubeDoubleTake,this.cubeNoDouble,this.cubeDoublePass};
    int cCubeFul = 0;
    for(int i = 0 ; i < re.length ; i ++ )
      if(re[i] != null){
        cCubeFul ++ ;
      }
    // The count alone is not enough for 1 or 2, which also check which fields are set; e.g.
    // cubeless plus cubeNoDouble is rejected.
    switch(cCubeFul)
    {
      case 0:
      case 5:
      default:
          return(false);
      case 1:
          return(this.cubeless != null);
      case 2:
          return((this.cubeless != null) && (this.cubeful != null));
      case 6:
          return(true);
      case 3:
      case 4:
          // Three or four set equities throw instead of returning false.
          throw new RuntimeException("Shouldn't come here");
    }
  }

  protected final void finalize() throws Throwable
  {
    super.finalize();
  }

	private void initEquities(boolean pOnRoll,Position pPos,int games)
  {
    // Without a position the cube is taken as 1, but the enabled branch below still calls
    // pPos.isMatch and pPos.getCube, so it needs a position.
    int cube = ((pPos != null)?pPos.getCube():1);
    this.cubeless = new RolloutEquity2(cube,pOnRoll, pPos);
    this.cubeful = new RolloutEquity2(cube,pOnRoll);
    if(this.rolloutEnabled == true)
    {
      this.cubeless2 = new RolloutEquity2(cube,pOnRoll,pPos);
      this.cubeNoDouble = new RolloutEquity2(cube,pOnRoll);
      this.cubeDoubleTake = new RolloutEquity2(cube,pOnRoll);
      this.cubeDoublePass = new RolloutEquity2(cube,pOnRoll,pPos);
      // The double/pass accumulator is prefilled with one equity per configured game, with win 1,
      // loss 0 and, in a match, match equity 0.888, so its average starts at that value.
      Equity equ = new Equity();
      equ.setWinProb(1d,0d);
      equ.recomputeEquity();
      if(pPos.isMatch() == true)
      {
        equ.setMatchEquity(0.888,true);
      }
      for(int i = 0 ; i < games ; i ++)
        this.cubeDoublePass.addGame(equ,pPos.getCube());
    }
  }

  /*
  * Chooses the cubeful equity out of the no-double, double/take and double/pass results
  */
  public final void chooseCubeEquity()
  {
    // Runs only for jobs holding the cube variants, which initEquities creates together, so
    // cubeNoDouble and cubeDoublePass are expected to be set whenever cubeDoubleTake is.
    if(this.cubeDoubleTake != null)
    {
      double doubleTake = this.cubeDoubleTake.average().currentEquity(true);
      double noDouble = this.cubeNoDouble.average().currentEquity(true);
      double doublePass = this.cubeDoublePass.average().currentEquity(true);
      // Double/take wins when it beats no-double and stays below double/pass. Double/pass wins
      // when double/take beats no-double but not that bound; otherwise no-double wins. Examples:
      // ND 0.3, DT 0.5, DP 1.0 gives DT; ND 0.3, DT 1.2, DP 1.0 gives DP; ND 0.6, DT 0.5 gives ND.
      // cubeful then refers to the chosen object itself.
      if((doubleTake > noDouble) && (doubleTake < doublePass) )
        this.cubeful = this.cubeDoubleTake;
      else if((doubleTake > noDouble) && !(noDouble > doublePass))
        this.cubeful = this.cubeDoublePass;
      else this.cubeful = this.cubeNoDouble;
    }
  }

  public final int hashCode()
  {
    // Hashes exactly the fields equals compares; move, position, spec, state and analyzer are left
    // out of both.
    int hash = 7;
    hash = 41 * hash + (cubeless != null ? cubeless.hashCode() : 0);
    hash = 41 * hash + (cubeless2 != null ? cubeless2.hashCode() : 0);
    hash = 41 * hash + (cubeful != null ? cubeful.hashCode() : 0);
    hash = 41 * hash + (cubeNoDouble != null ? cubeNoDouble.hashCode() : 0);
    hash = 41 * hash + (cubeDoubleTake != null ? cubeDoubleTake.hashCode() : 0);
    hash = 41 * hash + (cubeDoublePass != null ? cubeDoublePass.hashCode() : 0);
    hash = 41 * hash + (truncated ? 1 : 0);
    hash = 41 * hash + (ignoreMatchScore ? 1 : 0);
    hash = 41 * hash + (useCube ? 1 : 0);
    hash = 41 * hash + (onRoll ? 1 : 0);
    hash = 41 * hash + stage;
    return hash;
  }

  public final boolean equals(Object obj)
  {
    if(obj == null)
      return(false);
    if(getClass() != obj.getClass()) return(false);
    final RolloutJob rollout = (RolloutJob)obj;
    // An equity field matches when both references are the same, including both null, or when this
    // side is non-null and equals the other.
    if((this.cubeless != rollout.cubeless) && ((this.cubeless == null) || (!this.cubeless.equals(rollout.cubeless))))
      return(false);
    if((this.cubeless2 != rollout.cubeless2) && ((this.cubeless2 == null) || (!this.cubeless2.equals(rollout.cubeless2))))
      return(false);
    if((this.cubeful != rollout.cubeful) && ((this.cubeful == null) || (!this.cubeful.equals(rollout.cubeful))))
      return(false);
    if((this.cubeNoDouble != rollout.cubeNoDouble) && ((this.cubeNoDouble == null) || (!this.cubeNoDouble.equals(rollout.cubeNoDouble))))
      return(false);
    if((this.cubeDoubleTake != rollout.cubeDoubleTake) && ((this.cubeDoubleTake == null) || (!this.cubeDoubleTake.equals(rollout.cubeDoubleTake))))
      return(false);
    if((this.cubeDoublePass != rollout.cubeDoublePass) && ((this.cubeDoublePass == null) || (!this.cubeDoublePass.equals(rollout.cubeDoublePass))))
      return(false);
    if(this.truncated != rollout.truncated)
      return(false);
    if(this.ignoreMatchScore != rollout.ignoreMatchScore)
      return(false);
    if(this.useCube != rollout.useCube)
      return(false);
    if(this.onRoll != rollout.onRoll)
      return(false);
    if(this.stage != rollout.stage)
      return(false);
    return(true);
  }

  public final int compareTo(Object other)
  {
    final RolloutJob otherRollout = (RolloutJob)other;
    // Orders ascending by cubeless average read with currentEquity(true), returning only the sign
    // of the difference, which is the reverse of RolloutJobComparator. The argument must be a
    // RolloutJob with a cubeless equity.
    Equity eq1 = this.cubeless.average();
    Equity eq2 = otherRollout.cubeless.average();
    final double e1 = eq1.currentEquity(true);
    final double e2 = eq2.currentEquity(true);
    double diff = e1 - e2;
    if(diff == 0d)
    {
      return(0);
    }
    else if(diff > 0)
    {
      return(1);
    }
    else return(-1);

  }
}
