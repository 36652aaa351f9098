/*
 * A window listener for the main frame. It logs activation, sets the board controller's
 * beepOnClick while the window is iconified and clears it when the window is restored, and sends
 * the close button through the frame's quit request.
 */
package zennenix.menu;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import zennenix.play.BoardController;

final class MainWindowListener extends WindowAdapter {
    private MainFrame frame;

    MainWindowListener(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    public final void windowActivated(WindowEvent windowEvent) {
        MainFrame.log.debug("windowActivated:" + windowEvent);
    }

    public final void windowIconified(WindowEvent windowEvent) {
        MainGameFrame mainGameFrame = frame.mainPanel;
        BoardController boardController = mainGameFrame.gameContext;
        // When gameContext is null, the flag is not changed.
        if (boardController != null)
            boardController.beepOnClick = true;
    }

    public final void windowDeiconified(WindowEvent windowEvent) {
        MainGameFrame mainGameFrame = frame.mainPanel;
        BoardController boardController = mainGameFrame.gameContext;
        if (boardController != null)
            boardController.beepOnClick = false;
    }

    /**
     * This handler does not close the window itself; it calls requestQuit with 1, null and the
     * DT_quitZennenix text, the same call QuitRunnable makes.
     */
    public final void windowClosing(WindowEvent e) {
        MainFrame frame1 = this.frame;
        String s = MainFrame.messages.getString("DT_quitZennenix");
        frame1.requestQuit(1, null, s);

    }

}
