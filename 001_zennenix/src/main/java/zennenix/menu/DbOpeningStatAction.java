/*
 * Menu action that shows the opening statistics report for the owning menu's frame. It logs the
 * time the call took, taken as the difference between two Date timestamps read before and after.
 */
package zennenix.menu;

import zennenix.StatisticsReports;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * collects database opening statistics.
 */
final class DbOpeningStatAction extends BundleAction {
  private DatabaseMenu owner;

  DbOpeningStatAction(DatabaseMenu owner, ResourceBundle bundle, String id) {
    super(bundle, id);
    this.owner=owner;    
  }

  @Override
  public final void performAction(ActionEvent e) {
    Date start = new Date();
    StatisticsReports.showOpeningAnalysis(owner.frame);
    Date end = new Date();
    DatabaseMenu.log.info("analyze takes " + (end.getTime() - start.getTime()) + " seconds.");
  }

}
