/*
 * On each action event, compares the bounds of the frame's current graphics configuration with
 * savedBounds and reapplies the theme when they differ.
 */
package zennenix.menu;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScreenChangeListener implements ActionListener {
    private MainFrame frame;

    ScreenChangeListener(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        MainFrame frame1 = frame;
        GraphicsConfiguration gc = frame1.getGraphicsConfiguration();
        // The first event only records the bounds, and this listener sets savedBounds only while
        // it is null. Later events are compared against those first bounds; for example, moving
        // from a 1920x1080 screen to a 2560x1440 one calls reapplyTheme.
        if (frame1.savedBounds == null) {
            frame.savedBounds = gc.getBounds();
        } else {
		    Rectangle savedBounds = frame.savedBounds;
            if (!savedBounds.equals(gc.getBounds())) {
                frame1.reapplyTheme();
            }
		}
    }
}
