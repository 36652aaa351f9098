/*
 * Paints a net's weights as a grid of colored squares. Hidden weights go on top, with one column
 * per input row (bias included) and one row per hidden unit; output weights go below. The caller
 * must set every public field before painting, and the three counts drive the loops, so they must
 * not exceed the net's own.
 */
package fbut.neuralnet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

public final class NetPanel extends JPanel {
  public NeuralNetBase net;
  public int cellSize;
  private Dimension sizeCache = new Dimension();
  public double maxNegative;
  public double maxPositive;
  public double avgNegative;
  public double avgPositive;
  public double avgAll;
  public double lowerLimit;
  public double upperLimit;
  public Insets insets;
  public int inputCount;
  public int hiddenCount;
  public int outputCount;

  // (non-Javadoc)
  // @see java.awt.Component#paint(java.awt.Graphics)
  @Override
  public final void paint(Graphics g) {
    Dimension pref = this.getPreferredSize();
    Dimension actual = getSize();

    // Half the spare width, which centers the grid in a panel wider than preferred; clamped to 0
    // when the panel is narrower.
    int hold = (actual.width - pref.width) / 2;
    if (hold < 0) hold = 0;
    
    if (net == null) return;
    
    double nv;
    int r, c, v;
    int offset = 0;
    if (inputCount < hiddenCount) {
      offset = (hiddenCount - inputCount) * cellSize / 2;
    }

    // The loop runs to inputCount inclusive so the bias row is drawn as well.
    for (r = 0; r <= inputCount; r++) {
      for (c = 0; c < hiddenCount; c++) {
        nv = net.getHiddenWeight(r, c);

        int newR = insets.left + r * cellSize;
        int newC = insets.top + (c * cellSize);

        // A negative weight sets red from nv/lowerLimit, capped at 255, and gains blue only below
        // lowerLimit. A positive weight does the same with green, upperLimit and maxPositive: with
        // upperLimit 0.5 and maxPositive 2.0, a weight of 1.0 gives green 255 and blue 127.
        if (nv < 0.0) {
          if (nv < lowerLimit) v = (int) (nv * 255.0 / maxNegative);
          else v = 0;

          g.setColor(new Color(Math.min(255, (int) (nv * 255.0 / lowerLimit)), 0, v));
        }
        else {
          if (nv > upperLimit) v = (int) (nv * 255.0 / maxPositive);
          else v = 0;
          g.setColor(new Color(0, Math.min(255, (int) (nv * 255.0 / upperLimit)), v));
        }


        g.fillRect(hold + newR, newC, cellSize, cellSize);
      }
    }

    // Now do the lower sections
    int sy = (hiddenCount + 6) * cellSize;
    // Only the lower grid adds offset, which ends up as half the gap between inputCount and
    // hiddenCount, in pixels.
    if (inputCount > hiddenCount) {
      offset = (inputCount - hiddenCount) * cellSize / 2;
    }

    for (r = 0; r < hiddenCount; r++) {
      for (c = 0; c < outputCount; c++) {
        nv = net.getOutputWeight(r, c);

        int newR = offset + insets.left + r * cellSize;
        int newC = sy + insets.top + c * cellSize;
        if (nv < 0.0) {
          if (nv < lowerLimit) v = (int) (nv * 255.0 / maxNegative);
          else v = 0;

          g.setColor(new Color(Math.min(255, (int) (nv * 255.0 / lowerLimit)), 0, v));
        }
        else {
          if (nv > upperLimit) v = (int) (nv * 255.0 / maxPositive);
          else v = 0;

          g.setColor(new Color(0, Math.min(255, (int) (nv * 255.0 / upperLimit)), v));
        }

        g.fillRect(hold + newR, newC, cellSize, cellSize);
      }
    }

  }

  // (non-Javadoc)
  // @see java.awt.Component#getPreferredSize()
  @Override
  public final Dimension getPreferredSize() {
    if (net != null) {
      int maxw = Math.max(net.getInputCount(), net.getHiddenCount());
      // With 4 inputs, 3 hidden, 2 outputs and cellSize 10, this gives 58 by 118, which includes
      // the six-row gap and 8 pixels of margin. The same Dimension instance is returned on every
      // call.
      int tw = (maxw + 1) * cellSize + 8;
      int th = (net.getHiddenCount() + net.getOutputCount() + 6) * cellSize + 8;
      sizeCache.width = tw;
      sizeCache.height = th;
    }
    else {
      sizeCache.width = sizeCache.height = 200;
    }
    return sizeCache;
  }
}
