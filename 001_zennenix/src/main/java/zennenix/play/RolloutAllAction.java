/*
 * Action that sends every evaluated move of its ActiveFrame to a rollout, or null when there are
 * no evaluations.
 */
package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RolloutAllAction extends AbstractAction {
  private ActiveFrame box;

  RolloutAllAction(ActiveFrame box, String label)  {
    super(label);
    this.box = box;
  }

  public final void actionPerformed(ActionEvent e) {
    if (box.evaluations != null) {    
    box.rollout(
            (RankedMove[])box.evaluations.toArray(new RankedMove[box.evaluations.size()]));
      return;
    }
    box.rollout(null);      
  }

}
