/*
 * Shows or hides the dashboard from a toggle's action command, stores the choice under
 * General/dashboardVisible, and forces the frame to lay out again.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import zennenix.ConfigStore;

final class DashboardToggleListener implements ActionListener {

    private MainFrame frame;

    DashboardToggleListener(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // b is the inverse of the parsed command, so !b is the parsed value: the command "true"
        // shows the dashboard and saves true, while any other text, null included, hides it.
        boolean b = !Boolean
                .parseBoolean(actionEvent.getActionCommand());
        frame.layout.setDashboardVisible(!b);
        ConfigStore.putBoolean("General", "dashboardVisible", !b);
        fbut.awt.ScreenUtils.forceRelayout("dashBoardToggle", frame);
    }

}
