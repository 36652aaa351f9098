/*
 * Menu action that shows the move-count statistics report for the owning menu's frame. It logs the
 * time the call took, taken as the difference between two Date timestamps read before and after.
 */
package zennenix.menu;

import zennenix.StatisticsReports;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * collects move count statistics.
 */
final class DbMoveCountStatAction extends BundleAction {
  private DatabaseMenu owner;

  DbMoveCountStatAction(DatabaseMenu owner, ResourceBundle bundle,
      String id) {
    super(bundle, id);
    this.owner = owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    Date start = new Date();
    StatisticsReports.showNumMovesAnalysis(owner.frame);
    Date end = new Date();
    DatabaseMenu.log.info("analyze takes " + (end.getTime() - start.getTime())
        + " seconds.");
  }

}
