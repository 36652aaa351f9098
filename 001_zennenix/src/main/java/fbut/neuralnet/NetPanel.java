package fbut.neuralnet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Draws each weight as a cell, with hidden weights above and output weights below. Negative values
 * use red/blue and positive values use green/blue.
 */
public final class NetPanel extends JPanel {
  public NeuralNetBase net;
  public int cellSize;
  private Dimension sizeCache = new Dimension();
  public double negativeScale;
  public double positiveScale;
  public double rangeLow;
  public double rangeHigh;
  public double rangeMid;
  public double negativeMax;
  public double positiveMax;
  public Insets margin;
  public int inputRows;
  public int hiddenRows;
  public int outputRows;

  // (non-Javadoc)
  // @see java.awt.Component#paint(java.awt.Graphics)
  @Override
  public final void paint(Graphics g) {
    Dimension pref = this.getPreferredSize();
    Dimension actual = getSize();

    // This centres the drawing horizontally when the panel is wider than its preferred size, and
    // is clamped to 0 when narrower.
    int hold = (actual.width - pref.width) / 2;
    if (hold < 0) hold = 0;
    
    if (net == null) return;
    
    double nv;
    int r, c, v;
    int offset = 0;
    if (inputRows < hiddenRows) {
      offset = (hiddenRows - inputRows) * cellSize / 2;
    }

    // The loop runs to inputRows inclusive so the bias row is drawn as well.
    for (r = 0; r <= inputRows; r++) {
      for (c = 0; c < hiddenRows; c++) {
        nv = net.getHiddenWeight(r, c);

        int newR = margin.left + r * cellSize;
        int newC = margin.top + (c * cellSize);

        if (nv < 0.0) {
          if (nv < negativeMax) v = (int) (nv * 255.0 / negativeScale);
          else v = 0;

          // Math.min caps the channel at 255 for magnitudes beyond the max.
          g.setColor(new Color(Math.min(255, (int) (nv * 255.0 / negativeMax)), 0, v));
        }
        else {
          if (nv > positiveMax) v = (int) (nv * 255.0 / positiveScale);
          else v = 0;
          g.setColor(new Color(0, Math.min(255, (int) (nv * 255.0 / positiveMax)), v));
        }


        g.fillRect(hold + newR, newC, cellSize, cellSize);
      }
    }

    // Now do the lower sections
    int sy = (hiddenRows + 6) * cellSize;
    if (inputRows > hiddenRows) {
      offset = (inputRows - hiddenRows) * cellSize / 2;
    }

    for (r = 0; r < hiddenRows; r++) {
      for (c = 0; c < outputRows; c++) {
        nv = net.getOutputWeight(r, c);

        int newR = offset + margin.left + r * cellSize;
        int newC = sy + margin.top + c * cellSize;
        if (nv < 0.0) {
          if (nv < negativeMax) v = (int) (nv * 255.0 / negativeScale);
          else v = 0;

          g.setColor(new Color(Math.min(255, (int) (nv * 255.0 / negativeMax)), 0, v));
        }
        else {
          if (nv > positiveMax) v = (int) (nv * 255.0 / positiveScale);
          else v = 0;

          g.setColor(new Color(0, Math.min(255, (int) (nv * 255.0 / positiveMax)), v));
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
      // The extra cell covers the bias row, and 8 pixels are added as padding. The same Dimension
      // instance is returned on every call.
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
