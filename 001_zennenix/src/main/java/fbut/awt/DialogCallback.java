package fbut.awt;

import java.awt.Dialog;

/**
 *  A simple exit hook of a simple dialog.
 */
public interface DialogCallback {

    /**
     *   Signal that this dialog is finished and now terminates.
     */
    void dialogFinished(Dialog dialog);

}
