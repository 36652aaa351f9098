/*
 * Action that brings the position dialog's buttons and selection-dependent display up to date,
 * passing false to the selection-change handler.
 */
package zennenix.play.rollout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction
  extends AbstractAction
{
  private PositionDialog window;
  
  RefreshAction(PositionDialog window)
  {
    this.window = window;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    window.updateButtons();
    PositionDialog.onSelectionChanged(window, false);
  }
}
