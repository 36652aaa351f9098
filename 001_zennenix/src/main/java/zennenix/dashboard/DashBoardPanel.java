/*
 * A dashboard JPanel with a 4-pixel empty border, laid out by DashBoardLayout.
 */
package zennenix.dashboard;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import fbut.awt.ScreenUtils;

public final class DashBoardPanel extends JPanel
{
  public DashBoardPanel()
  {
    // One eighth of the screen width, rounded: a width of 1366 gives 171.
    cellSize = (int) (ScreenUtils.getScreenSize2().width * 0.125 + 0.5);
    setLayout(new DashBoardLayout());
    setBorder(new EmptyBorder(4, 4, 4, 4));
  }

  public static int cellSize = 140;

}
