package zennenix.play;

/**
 * Runnable used by ConnectDialog to hide and dispose the dialog
 * and to notify its listener.
 */
final class DialogDisposer
        implements Runnable {

    private ConnectDialog dialog;

    DialogDisposer(final ConnectDialog connectDialog) {
        dialog = connectDialog;
    }

    @Override
    public final void run() {
        dialog.setVisible(false);
        dialog.dispose();
        // The listener is optional; with none set, the dialog is only disposed.
        if (dialog.dialogListener != null) {
            dialog.dialogListener.dialogFinished(dialog);
        }
    }
}
