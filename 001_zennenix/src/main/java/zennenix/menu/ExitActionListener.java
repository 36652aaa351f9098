/*
 * An exit handler that hides and disposes the main frame, then ends the JVM with status 0, without
 * asking for confirmation.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
    private MainFrame frame;

    ExitActionListener(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        frame.setVisible(false);
        MainFrame frame1 = frame;
        frame1.dispose();
        System.exit(0);
    }
}
