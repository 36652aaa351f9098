/*
 * A menu action that asks for a list file, converts the files it lists through
 * FileExtensions.convertListFile, and shows the returned report in a text dialog. The same class
 * backs two menu items, and which one fired decides the boolean flag passed to the converter.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.FileExtensions;
import zennenix.ShowBigStringDialog;
import zennenix.hecke.BundleAction;

final class BulkConversionAction extends BundleAction {

    BulkConversionAction(ConverterMenuHolder converterMenuHolder, ResourceBundle resourcebundle, String s) {
        super(resourcebundle, s);
        this.holder = converterMenuHolder;
    }

    /**
     * Gives access to the owning frame and to bulkMultiItem, which tells this instance which menu
     * item it is.
     */
    private ConverterMenuHolder holder;

    @Override
    public final void performAction(ActionEvent actionEvent) {
        fbut.util.FrameDialog fileDialog = new fbut.util.FrameDialog(
                holder.frame, 
                ConverterMenuHolder.bundle.getString("DT_fileList"), "*.*", "");
        fileDialog.show(true);
        
        // When the dialog leaves path null, nothing is converted and no dialog is shown.
        if (fileDialog.path != null) {
            // prepare and complete surround the conversion; if convertListFile throws, complete is
            // skipped.
            holder.frame.prepare();
            // The flag is true only for the instance stored as holder.bulkMultiItem, so the
            // MI_converterBulkO instance passes false.
            String result = FileExtensions.convertListFile(fileDialog.path, 
                this == holder.bulkMultiItem);
            holder.frame.complete();

            // The text returned by convertListFile is shown in a 15-row by 60-column dialog.
            ShowBigStringDialog bigStringDialog = 
                    new ShowBigStringDialog(holder.frame, 
                    ConverterMenuHolder.bundle.getString("DT_bulkConversion"), 
                    result, 15, 60);
            bigStringDialog.setVisible(true);
        }
    }

}
