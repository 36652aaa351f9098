/*
 * A menu action that opens a new FileExtensions window, owned by the holder's frame, each time it
 * is performed.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.FileExtensions;
import zennenix.hecke.BundleAction;

final class ConverterMenuAction extends BundleAction {

    ConverterMenuAction(ConverterMenuHolder converterMenuHolder, ResourceBundle resourcebundle, String s) {
        super(resourcebundle, s);
        this.holder = converterMenuHolder;
    }

    /**
     * Holds the frame that is read when the action runs and used as the window's parent.
     */
    private ConverterMenuHolder holder;

    @Override
    public final void performAction(ActionEvent actionEvent) {
        FileExtensions fileExtensions = 
            new FileExtensions(holder.frame);
        fileExtensions.setVisible(true);
    }


}
