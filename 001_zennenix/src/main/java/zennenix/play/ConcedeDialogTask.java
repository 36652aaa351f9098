package zennenix.play;

import zennenix.QuitDialog;

/**
 * Shows the dialog that asks the human player whether to accept the opponent's concession; it
 * returns when the user has answered.
 */
final class ConcedeDialogTask implements Runnable {
    private QuitDialog dialog;

    ConcedeDialogTask(HumanPlayer player, QuitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // This blocks until the user answers only if the QuitDialog is modal.
        dialog.setVisible(true);
    }
}
