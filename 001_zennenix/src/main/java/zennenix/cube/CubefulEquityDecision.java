/*
 * Wraps a single cubeful equity in the CubeDecision type so it can be passed where a full decision
 * is expected. Every overridden getter, setter, query, equals and decision builder throws
 * IllegalStateException, so only toString, appendTo and the inherited final members reset,
 * getEquity, copy and clone are usable. getEquity therefore reads the stored value: with eqCubeFul
 * 0.3, index 3 gives 0.7, index 2 gives -0.3, and 0 or 1 give 0.3.
 */
package zennenix.cube;

import java.io.DataOutput;

import fbut.awt.NamedValue;

/**
 * Holds only a cubeful equity; all other parts of the CubeDecision API throw
 * ISE.
 */
public final class CubefulEquityDecision extends CubeDecision {

  /**
   * The superclass constructor sets the three decision equities to -999.9, while eqCubeFul keeps
   * the field default 0.0.
   */
  public CubefulEquityDecision() {
    super();
  }

  /**
   * The superclass constructor runs first, so the decision equities are still -999.9 and only
   * eqCubeFul carries d.
   */
  public CubefulEquityDecision(double d) {
    eqCubeFul = d;
  }

  @Override
  public final void write(DataOutput out) {
    // Throws instead of writing, so no record of this object reaches the stream; the override also
    // drops the IOException declaration.
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final boolean isAccepted() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final boolean isDoubled() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final boolean isClose() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final String toString() {
    // Formats with four decimals in at least six characters using the default locale, so 0.25
    // becomes CubefulEquityOnlyCubeDecision(0.2500).
    return String.format("CubefulEquityOnlyCubeDecision(%6.4f)", this.eqCubeFul);
  }

  @Override
  public final NamedValue[] getDecisions() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final NamedValue[] buildDecisions(CubeContext ctx) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final double getEqNoDouble() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setEqNoDouble(double eqNoDouble) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final double getEqDoubleTake() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setEqDoubleTake(double eqDoubleTake) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final double getEqDoubleDrop() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setEqDoubleDrop(double eqDoubleDrop) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final double getEqCubeLess() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setEqCubeLess(double eqCubeLess) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  /**
   * Any equality check, including one made inside a collection lookup such as contains, throws
   * instead of comparing.
   */
  @Override
  public final boolean equals(Object obj) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final String stateName(boolean whichState) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final boolean isFallback() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setCubeOnOther(Boolean cubeOnOther) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setCubeOnMove(Boolean cubeOnMove) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  /**
   * The inherited isValid would reach getDecisions, which also throws here.
   */
  @Override
  public final boolean isValid() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final CubeState getStateOnMove() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setStateOnMove(CubeState stateOnMove) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final CubeState getStateOther() {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void setStateOther(CubeState stateOther) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void computeStates(int doubleLevel) {
    throw new IllegalStateException("just a fake implementation for holding the cubefule equity!");
  }

  @Override
  public final void appendTo(StringBuilder b) {
    // Writes eqCubeFul directly instead of using the parent's version, which calls isDoubled and
    // isAccepted and would therefore throw.
    b.append(" CFOCD cf:").append(this.eqCubeFul);
  }
}
