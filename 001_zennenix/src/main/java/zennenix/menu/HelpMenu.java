package zennenix.menu;

import javax.swing.JMenu;

import zennenix.AboutDialog2;
import zennenix.hecke.BundleAction;

/**
 * class representing the help menu
 *
 */
public final class HelpMenu extends MenuBase {
    
    private BundleAction aboutItem;

    private BundleAction creditsItem;

    private BundleAction upgradeItem;

    private BundleAction themesItem;

    private BundleAction licenseItem;

    private BundleAction homepageItem;

    private BundleAction newsItem;

    private BundleAction downloadItem;

    private BundleAction wizardItem;

    private JMenu menu;

    /**
     * cached license text
     */
    String licenseText;

    /** cached credits text */
    String creditsText;

    /**
     * creates the helpmenu
     * 
     * @param parent the parent MainFrame
     */
    HelpMenu(MainFrame parent) {
        super(parent);
        aboutItem = new AboutAction2(this, messages, "MI_about"); //$NON-NLS-1$
        // FAQ and readme actions are created but not stored, and neither is placed on the menu
        // built below.
        new FaqAction(this, messages, "MI_faq"); //$NON-NLS-1$
        new ReadmeAction(this, messages, "MI_help"); //$NON-NLS-1$
        creditsItem = new CreditsAction(this, messages, "MI_credits"); //$NON-NLS-1$
        upgradeItem = new UpgradeAction(this, messages, "MI_UPGRADE"); //$NON-NLS-1$
        themesItem = new ThemesAction(this, messages, "MI_THEMES"); //$NON-NLS-1$
        licenseItem = new LicenseAction(this, messages, "MI_LICENSE"); //$NON-NLS-1$
        homepageItem = new HomepageAction(this, messages, "MI_HOME"); //$NON-NLS-1$
        newsItem = new NewsAction(this, messages, "MI_NEWS"); //$NON-NLS-1$
        downloadItem = new DownloadAction(this, messages, "MI_DOWNLOAD"); //$NON-NLS-1$
        wizardItem = new WizardAction(this, messages, "MI_wizard"); //$NON-NLS-1$
    } // HelpMenu()
    
    /**
     * display the about dialog.
     */
    public final void showAbout() {
        
        AboutDialog2 diag = new AboutDialog2(frame);
        
        diag.setVisible(true);
        
    } // showAbout()
    
    /**
     * Creates the menu using the MenuEntry variables for the Items.
     * 
     * @return the swing menu
     */
    final JMenu createMenu() {
        String actualMenu = "M_help"; //$NON-NLS-1$
        // The bundle text is trimmed before use as the menu title.
        menu = new JMenu(messages.getString(actualMenu).trim());
        menu.add(aboutItem);
        menu.add(wizardItem);
        menu.add(homepageItem);
        menu.add(newsItem);
        menu.add(downloadItem);
        menu.add(upgradeItem);
        menu.add(themesItem);
        menu.add(licenseItem);
        menu.add(creditsItem);
        return menu;
    }
    
    /**
     * will show the readme text.
     * 
     */
    public final void showReadme() {
        // The true flag is passed for local help files, as opposed to named web entries.
        openBrowser("readme.html", true); //$NON-NLS-1$
    }
    
    /**
     * Set setWizardEnabled.
     * 
     * @param enabled The setWizardEnabled to set
     */
    final void setWizardEnabled(boolean enabled) {
        // Requires the menu to be constructed; wizardItem is set in the constructor.
        wizardItem.setEnabled(enabled);
    }
} // zennenix.menu.HelpMenu
