package zennenix.cube;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.play.analysis.MoveAnalyser;
import fbut.awt.NamedValue;

/**
 * Holds the equities and cube states for one cube decision; -999.9 in an equity field marks it as
 * not computed, and buildDecisions and isValid rely on that exact value.
 */
public class CubeDecision implements Cloneable {

  /**
   * Logger
   */
  private static Logger logger = LoggerFactory.getLogger("CubeDecision");

  /**
   * Resource bundle
   */
  private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.play.Res");

  /**
   * is the cube close to double
   */
  boolean close;

  /**
   * equity when no double cube is considered
   */
  public double eqNoDouble;

  /**
   * equity if taking a double
   */
  public double eqDoubleTake;

  /**
   * equity if dropping a double
   */
  public double eqDoubleDrop;

  /**
   * the cubeless equity
   */
  public double eqCubeLess;

  /**
   * the cubeful equity
   */
  public double eqCubeFul;

  /**
   * Whether the cube is on move.
   */
  private Boolean cubeOnMove;

  /**
   * whether the cube is on other side.
   */
  private Boolean cubeOnOther;

  /**
   * the state of the cube on my side
   */
  private CubeState stateOnMove = CubeState.NO_DOUBLE;

  /**
   * the state of the cube on other side
   */
  private CubeState stateOther = CubeState.ACCEPT;

  /**
   * If the getDecisions method causes a fall back.
   */
  private transient boolean fallback;

  /**
   * Constructor
   */
  public CubeDecision() {
    // The three decision equities start as not computed, so buildDecisions returns the fallback
    // text until one is set.
    eqDoubleDrop = -999.9;
    eqDoubleTake = -999.9;
    eqNoDouble = -999.9;
  }

  /**
   * Write itself to data output
   *
   * @param out
   * @throws IOException
   */
  public void write(DataOutput out) throws IOException {
    out.writeDouble(eqNoDouble);
    out.writeDouble(eqDoubleTake);
    out.writeDouble(eqDoubleDrop);
    out.writeDouble(eqCubeLess);
    out.writeDouble(eqCubeFul);
    // The record has a fixed layout: five doubles, two state indices, the close flag, then each
    // nullable Boolean as a presence flag followed by its value only when present.
    out.writeInt(stateOnMove.index);
    out.writeInt(stateOther.index);
    out.writeBoolean(close);
    // A null Boolean is written as a single false, so a reader must check the presence flag before
    // reading a value.
    out.writeBoolean(cubeOnMove != null);
    if (cubeOnMove != null)
      out.writeBoolean(cubeOnMove);
    out.writeBoolean(cubeOnOther != null);
    if (cubeOnOther != null)
      out.writeBoolean(cubeOnOther);
  }

  /**
   * Resets the decision
   */
  public final void reset() {
    close = false;
    // Unlike the constructor, reset also clears the cubeless and cubeful equities and sets both
    // states to NO_STATE, not NO_DOUBLE and ACCEPT.
    eqCubeLess = -999.9;
    eqCubeFul = -999.9;
    eqDoubleDrop = -999.9;
    eqDoubleTake = -999.9;
    eqNoDouble = -999.9;
    stateOnMove = stateOther = CubeState.NO_STATE;
    cubeOnMove = null;
    cubeOnOther = null;
  }

  /**
   * Getter for the cube state
   *
   * @return if we doubled or redoubled
   */
  public boolean isDoubled() {
    // Only DOUBLE and RE_DOUBLE count as doubled; TO_GOOD, NO_DOUBLE and NO_STATE do not.
    if (stateOnMove == CubeState.DOUBLE || stateOnMove == CubeState.RE_DOUBLE) {
      return true;
    }
    return false;
  }

  /**
   * Getter for the cube state
   *
   * @return returns if cube is accepted or not
   */
  public boolean isAccepted() {
    // BEAVER counts as accepted as well as ACCEPT.
    if (stateOther == CubeState.ACCEPT || stateOther == CubeState.BEAVER) {
      return true;
    }
    return false;
  }

  /**
   * is the cube in a critical state.
   *
   * @return true if the cube decision is close
   */
  public boolean isClose() {
    return close;
  }

  /**
   * just a debugging output
   *
   * @return debugging output for the cube decision
   */
  @Override
  public String toString() {
    return "CubeDecision: close:" + close + " stateOnMove:" + stateOnMove
            + " stateOther:" + stateOther
            + " eqCubeLess:" + eqCubeLess
            + " eqCubeFul:" + eqCubeFul
            + " eqNoDouble:" + eqNoDouble
            + " eqDoubleTake:" + eqDoubleTake
            + " eqDoubleDrop:" + eqDoubleDrop;
  }

  /**
   * Builds an array of the decisions. The array is named so it is easy to print
   * it
   *
   * @return an array of the computed decisions; when the cube was doubled the
   * take or drop decision is moved to position 0
   */
  public NamedValue[] getDecisions() {
    // With no context, the extra value of each entry is 0.0 and error sizes are taken from the
    // plain equities.
    return buildDecisions((CubeContext) null);
  }

  /**
   * Builds an array of the decisions. The array is named so it is easy to print
   * it
   *
   * @param ctx used to calculate the match equity difference. Can be null, then
   * no match equity difference is calculated
   * @return an array of the computed decisions; when the cube was doubled the
   * take or drop decision is moved to position 0
   */
  public NamedValue[] buildDecisions(CubeContext ctx) {

    /*
     * precalculate the size of the array only needed decisions are returned
     */
    int size = 0;
    // Only entries that are not exactly -999.9 are kept, so the array holds 0 to 3 entries in the
    // fixed order no double, take, drop.
    if (eqNoDouble != -999.9) {
      size++;
    }
    if (eqDoubleTake != -999.9) {
      size++;
    }
    if (eqDoubleDrop != -999.9) {
      size++;
    }
    NamedValue ret[] = new NamedValue[size];
    /*
     * Stores the flagged equity object.
     */
    NamedValue flagged = null;

    /*
     * pos is the position to set the next decision
     */
    int pos = 0;
    if (eqNoDouble != -999.9) {
      ret[pos++] = new NamedValue(messages.getString("NoDouble"), eqNoDouble,
        ctx != null ? ctx.toEmg(eqNoDouble) : 0.0);
      // No double is flagged when the cube is not marked on move, including when that is unknown.
      if (cubeOnMove == null || cubeOnMove == Boolean.FALSE) {
        // ret[0] is the no double entry here because it is always placed first.
        ret[0].flag = true;
        flagged = ret[0];
      }
    }

    if (eqDoubleTake != -999.9) {
      ret[pos++] = new NamedValue(messages.getString("DoubleTake"), eqDoubleTake,
        ctx != null ? ctx.toEmg(eqDoubleTake) : 0.0);
      // Take and drop are flagged only when the cube is on move; cubeOnOther then picks which one,
      // and when it is null both are flagged and the later drop entry wins as flagged.
      if (cubeOnMove != null && cubeOnMove == Boolean.TRUE) {
        ret[pos - 1].flag = cubeOnOther == null || cubeOnOther == Boolean.TRUE;
        if (ret[pos - 1].flag) {
          flagged = ret[pos - 1];
        }
      }
    }

    if (eqDoubleDrop != -999.9) {
      // pos is not incremented because drop is always the last entry.
      ret[pos] = new NamedValue(messages.getString("DoubleDrop"), eqDoubleDrop,
        ctx != null ? ctx.toEmg(eqDoubleDrop) : 0.0);
      if (cubeOnMove != null && cubeOnMove == Boolean.TRUE) {
        ret[pos].flag = cubeOnOther == null || cubeOnOther == Boolean.FALSE;
        if (ret[pos].flag) {
          flagged = ret[pos];
        }
      }
    }
    // fallback is reset on every call so isFallback reflects only the latest build.
    fallback = false;
    /*
     * No equities computed: fall back to a single text describing the cube state
     */
    if (ret.length == 0) {
      // With no equities the single entry holds only text describing the stored states.
      fallback = true;
      ret = new NamedValue[1];
      StringBuffer buffer = new StringBuffer();
      if (isDoubled()) {
        if (isAccepted()) {
          buffer.append(messages.getString("DoubleTake"));
        } else {
          buffer.append(messages.getString("DoubleDrop"));
        }
      } else {
        buffer.append(messages.getString("NoDouble")).append(" / ");
        if (isAccepted()) {
          buffer.append(messages.getString("Accept"));
        } else {
          buffer.append(messages.getString("Reject"));
        }
      }
      ret[0] = new NamedValue(buffer.toString());
    } else if (isDoubled()) {
      /*
       * when the cube is doubled put the correct equity at position 0
       */
      if (isAccepted()) {
        // The swap assumes all three entries are present: take at index 1, drop at index 2. With
        // fewer entries checkDecisions logs and overwrites ret[0] instead.
        if (checkDecisions(ret, 1)) {
          NamedValue exch = ret[1];
          ret[1] = ret[0];
          ret[0] = exch;
        }
      } else {
        if (checkDecisions(ret, 2)) {
          NamedValue exch = ret[2];
          ret[2] = ret[0];
          ret[0] = exch;
        }
      }
    }

    // The error text is written only when the cube is marked on move, or when that is unknown and
    // the stored state says doubled.
    boolean sourceCorrect = (cubeOnMove != null && cubeOnMove == Boolean.TRUE) ||
            (cubeOnMove == null && isDoubled());
    boolean disagree;

    // disagree is true when the flag settings on move and other side contradict the stored states,
    // for example cubeOnOther FALSE while the stored state is accepted.
    disagree = (cubeOnOther == null && cubeOnMove == Boolean.TRUE && !isDoubled()) ||
            (cubeOnOther == null && cubeOnMove == null && isDoubled()) ||
            (cubeOnOther == Boolean.FALSE && isAccepted()) ||
            (cubeOnOther == Boolean.TRUE && !isAccepted());

    // ret[0] is the correct decision after the swap above, so the flagged entry is labelled with
    // the size of its gap to it.
    if (sourceCorrect && disagree && flagged != null && flagged != ret[0]) {
      double diff;
      if (ctx != null) {
        // With a context the gap is measured on the adjusted values; for example 0.52 against 0.47
        // gives a gap of 0.05.
        diff = ret[0].extra - flagged.extra;
      } else {
        diff = ret[0].value - flagged.value;
      }
      flagged.text = MoveAnalyser.describeError(Math.abs(diff));
    }
    return ret;
  }

  /**
   * Getter for property eqNoDouble.
   *
   * @return Value of property eqNoDouble.
   */
  public double getEqNoDouble() {
    return eqNoDouble;
  }

  /**
   * Setter for property eqNoDouble.
   *
   * @param eqNoDouble New value of property eqNoDouble.
   */
  public void setEqNoDouble(double eqNoDouble) {
    this.eqNoDouble = eqNoDouble;
  }

  /**
   * Getter for property eqDoubleTake.
   *
   * @return Value of property eqDoubleTake.
   */
  public double getEqDoubleTake() {
    return eqDoubleTake;
  }

  /**
   * Setter for property eqDoubleTake.
   *
   * @param eqDoubleTake New value of property eqDoubleTake.
   */
  public void setEqDoubleTake(double eqDoubleTake) {
    this.eqDoubleTake = eqDoubleTake;
  }

  /**
   * Getter for property eqDoubleDrop.
   *
   * @return Value of property eqDoubleDrop.
   */
  public double getEqDoubleDrop() {
    return eqDoubleDrop;
  }

  /**
   * Setter for property eqDoubleDrop.
   *
   * @param eqDoubleDrop New value of property eqDoubleDrop.
   */
  public void setEqDoubleDrop(double eqDoubleDrop) {
    this.eqDoubleDrop = eqDoubleDrop;
  }

  /**
   * Getter for property eqCubeLess.
   *
   * @return Value of property eqCubeLess.
   */
  public double getEqCubeLess() {
    return eqCubeLess;
  }

  /**
   * Setter for property eqCubeLess.
   *
   * @param eqCubeLess New value of property eqCubeLess.
   */
  public void setEqCubeLess(double eqCubeLess) {
    this.eqCubeLess = eqCubeLess;
  }

  /**
   * get one of the equities derived from the cubeful equity
   *
   * @param cubeIndex bit flags 1 and 2 selecting the variant
   * @return the equity
   */
  public final double getEquity(int cubeIndex) {
    // Bit 1 set with bit 2 gives 1 - eqCubeFul, bit 2 alone gives -eqCubeFul, otherwise eqCubeFul.
    // For example, with eqCubeFul 0.3, index 3 gives 0.7 and index 2 gives -0.3.
    if ((cubeIndex & 1) > 0) {
      if ((cubeIndex & 2) > 0) {
        return 1.0 - eqCubeFul;
      } else {
        return eqCubeFul;
      }
    } else {
      if ((cubeIndex & 2) > 0) {
        return -eqCubeFul;
      } else {
        return eqCubeFul;
      }
    }
  }

  /**
   * Equality test
   *
   * @param obj The other object
   * @return True when the <CODE>obj</CODE> have the same values
   */
  @Override
  public boolean equals(Object obj) {
    // close, the equities and the states are compared; cubeOnMove, cubeOnOther and fallback are
    // not.
    if (!(obj instanceof CubeDecision))
      return false;
    CubeDecision cd = (CubeDecision) obj;
    if (close != cd.close)
      return false;
    if (eqNoDouble != cd.eqNoDouble)
      return false;
    if (eqDoubleTake != cd.eqDoubleTake)
      return false;
    if (eqDoubleDrop != cd.eqDoubleDrop)
      return false;
    if (stateOnMove != cd.stateOnMove)
      return false;
    if (stateOther != cd.stateOther)
      return false;
    if (eqCubeFul != cd.eqCubeFul)
      return false;
    if (eqCubeLess != cd.eqCubeLess)
      return false;
    return true;
  }

  /**
   * Build the state name
   *
   * @param whichState: true for the state on move, false for the other side
   * @return the description of the cube state
   */
  public String stateName(boolean whichState) {
    CubeState s = whichState ? stateOnMove : stateOther;
    return CubeState.names[s.index];
  }

  /**
   * Shallow copy using {@link Object#clone()}
   *
   * @return new cube decision as copy of <code>this</code>
   */
  public final CubeDecision copy() {
    try {
      // Shallow copy; fields are primitives, Booleans and enum values, so the copy shares no
      // mutable state through them.
      return (CubeDecision) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Clone Not Supported ?", e);
    }
  }

  /**
   * Check to make sure
   *
   * @param ret: the decisions to check
   * @param needed: how many array elements are needed
   * @return if no program error occurred
   */
  private boolean checkDecisions(NamedValue ret[], int needed) {
    // needed is the highest index the caller will read, so the length must be strictly greater
    // than it.
    if (ret.length > needed) {
      return true;
    }
    StringBuffer b = new StringBuffer();
    b.append("ret[");
    for (int i = 0; i < ret.length; i++) {
      b.append(i).append(':').append('\'').append(ret[i]).append('\'').append(' ');
    }

    b.append("] Inconsistent ret Array ret.length ");
    b.append(this.toString());
    logger.error(b.toString());

    if (ret.length > 0) {
      // Replacing ret[0] makes the failure visible in the output as well as in the log.
      ret[0] = new NamedValue("Internal error. Please send log.txt to support@mail.example", -99.99);
    }
    return false;
  }

  /**
   * Getter for <code>fallback</code>.
   * @return <code>fallback</code>.
   */
  public boolean isFallback() {
    return fallback;
  }

  /**
   * Setter for <code>cubeOnOther</code>.
   * @param cubeOnOther new value for <code>cubeOnOther</code>.
   */
  public void setCubeOnOther(Boolean cubeOnOther) {
    this.cubeOnOther = cubeOnOther;
  }

  /**
   * Setter for <code>cubeOnMove</code>.
   * @param cubeOnMove new value for <code>cubeOnMove</code>.
   */
  public void setCubeOnMove(Boolean cubeOnMove) {
    this.cubeOnMove = cubeOnMove;
  }

  /**
   * We check that every decision value is under 900 in absolute value;
   * a value that was not computed is about -999.9.
   * @return if the value is computed -> valid.
   */
  public boolean isValid() {
    // Fallback text entries are also checked; their value field decides whether the decision is
    // valid.
    NamedValue[] values = getDecisions();
    boolean ret = true;
    for (int i = 0; i < values.length; i++) {
      // 900 separates real equities from the -999.9 marker and from the -99.99 entry set by
      // checkDecisions, which also passes.
      if (Math.abs(values[i].value) > 900) {
        ret = false;
        break;
      }
    }
    return ret;
  }

  /**
   * Getter for the cube state
   * @return the cube state on move
   */
  public CubeState getStateOnMove() {
    return stateOnMove;
  }

  /**
   * Setter for the cube state
   * @param stateOnMove the cube state
   */
  public void setStateOnMove(CubeState stateOnMove) {
    this.stateOnMove = stateOnMove;
  }

  /**
   * Getter for the cube state
   * @return the cube state of the other side
   */
  public CubeState getStateOther() {
    return stateOther;
  }

  /**
   * Setter for the cube state of the other side
   * @param stateOther the cube state
   */
  public void setStateOther(CubeState stateOther) {
    this.stateOther = stateOther;
  }

  /**
   * Compute the cube states and the cubeful equity from the equities
   * @param doubleLevel 1: double, otherwise redouble
   */
  public void computeStates(int doubleLevel) {
    // Doubling is chosen when take beats no double. The cubeful equity is then the smaller of take
    // and drop, because the opponent picks the result worse for the doubler.
    if (eqDoubleTake > eqNoDouble) {
      //doubled
      stateOnMove = doubleLevel == 1 ? CubeState.DOUBLE : CubeState.RE_DOUBLE;
      eqCubeFul = (eqDoubleDrop > eqDoubleTake) ? eqDoubleTake : eqDoubleDrop;
      // When no double beats even the drop equity, the state is TO_GOOD and play on keeps the no
      // double equity.
      if (eqNoDouble > eqDoubleDrop) {
        stateOnMove = CubeState.TO_GOOD;
        eqCubeFul = eqNoDouble;
      }
    } else {
      //not doubled
      stateOnMove = CubeState.NO_DOUBLE;
      eqCubeFul = eqNoDouble;
    }
    // The other side accepts when dropping would give the doubler more than taking; on a tie it
    // rejects.
    stateOther = (eqDoubleDrop > eqDoubleTake) ? CubeState.ACCEPT : CubeState.REJECT;
  }

  /**
   * Append the description to the <code>b</code> without
   * breaking the chain of appending data
   * @param b to string builder
   */
  public  void appendTo(StringBuilder b) {
    b.append(" sD:").append(isDoubled()).append(" sA:").append(isAccepted());
    b.append(" cf: ").append(eqCubeFul);
  }

  @Override
  public Object clone() {
    return copy();
  }
}
