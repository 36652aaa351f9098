package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** for dialogs: handles closing if the window's close box is hit */
final class DialogCloseListener2 extends WindowAdapter {
    private FileExtensions caller;

    DialogCloseListener2(FileExtensions cfc) {
        this.caller = cfc;
    }

    @Override
    public final void windowClosing(WindowEvent w) {
        // Routes the close box through finish, so the dialog is disposed just as with the Close
        // button.
        caller.finish(false);
    }
}
