/*
 * Creates and groups the three converter menu actions, which share one resource bundle and a back
 * reference to the main frame.
 */
package zennenix.menu;

import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ConverterMenuHolder {

    /**
     * The actions are built before frame is set; this works because they read holder.frame only
     * when performed.
     */
    ConverterMenuHolder(MainFrame frame1) {
        this.converterItem = new ConverterMenuAction(this, 
                bundle, "MI_converter");
        this.bulkMultiItem = new BulkConversionAction(this, 
                bundle, "MI_converterBulkM");
        this.bulkOtherItem = new BulkConversionAction(this, 
                bundle, "MI_converterBulkO");
        this.frame = frame1;
    }

    /**
     * Loaded once for the class and also read statically by BulkConversionAction for dialog
     * titles.
     */
    static ResourceBundle bundle =
        ResourceBundle.getBundle("resource.BgbmainBundle");

    protected MainFrame frame;

    BundleAction converterItem;
    BundleAction bulkMultiItem;
    BundleAction bulkOtherItem;

}
