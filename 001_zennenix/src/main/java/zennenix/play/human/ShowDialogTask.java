/*
 * Foxtrot task behind evalMovesWith: it makes the request the source of an ActionEvent, fires the
 * eval action on the event thread and waits for it. It then polls every 20 ms until no active
 * dialog is showing, so Worker.post returns only after the dialog closes.
 */
package zennenix.play.human;

import zennenix.play.ActiveDialog;

import foxtrot.Task;

import javax.swing.SwingUtilities;

final class ShowDialogTask extends Task {
    final HumanBasePlayer player;
    private EvalRequest request;

    ShowDialogTask( HumanBasePlayer player, EvalRequest eventSource) {
        this.player = player;
        this.request = eventSource;
    }

    public Object run() throws Exception {
        java.awt.event.ActionEvent actionEvent =
            new java.awt.event.ActionEvent(request, -1, null);
        SwingUtilities.invokeAndWait(new SecondActionRunner(this, actionEvent));
        while (true) {
            // wait here until dialog is gone
            ActiveDialog activeDialog = ActiveDialog.getCurrent();
            if (activeDialog == null || !activeDialog.isShowing()) {
                break;
            }
            Thread.currentThread().sleep(20);
        }
        return null;
    }
}
