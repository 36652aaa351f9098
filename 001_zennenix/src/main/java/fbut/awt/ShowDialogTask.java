/*
 * Runnable queued by MessageDialog through SwingUtil.runLater: it positions and shows the dialog,
 * then focuses OK.
 */
package fbut.awt;

final class ShowDialogTask implements Runnable
{
   private MessageDialog dlg;

    ShowDialogTask(MessageDialog d)
    {
        dlg=d;
    }

    public final void run()
    {
        dlg.setToDefaultPosition();
        dlg.setVisible( true );
        dlg.okButton.requestFocus();
    }
}
