package fbut.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.UIManager;

import zennenix.ConfigStore;

/**
 *  An item for the view menu to change the Look And Feel for all Dialogs at the same time.
 */
final class LookAndFeelMenuItem extends JCheckBoxMenuItem implements ActionListener {

    /**
     *   To reload the LAF
     */
    private AppPaths manager;
    /**
     *   Display name of the LAF
     */
    private String   lafName;

    /**
     *   Create one for each known Look &amp; Feel 
     *
     *   @param name of the look and feel
     *   @param className full qualified implementation class
     */
    public LookAndFeelMenuItem(AppPaths newManager, JFrame frame, String name, String className) {
        // The name doubles as the key in the shared item map, so a second item with the same
        // display name replaces the first there.
        super(name);
        this.manager = newManager;
        this.lafName = name;
        // Every item overwrites the manager's frame, so the frame passed to the most recently
        // created item is the one kept.
        manager.frame = frame;
        addActionListener(this);
        AppPaths.menuItems.put(name, this);
        // The item starts checked only when its class is exactly the class of the Look and Feel
        // installed when it is created.
        final String systemClassName = UIManager.getLookAndFeel().getClass().getName();
        if (className.equals(systemClassName)) {
            setState(true);
        }
    }

    /**
     *  Upon selecting, store the choice and reload the L&F.
     *
     *  @param event never used
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            // The display name, not the class name, is stored, so reading the setting back needs
            // the same names.
            ConfigStore.putString("General", "LAF", lafName);
            manager.reloadLookAndFeel();
        } catch (Exception exception) {
            // Failures are only logged, so the stored choice may differ from the Look and Feel
            // actually showing.
            AppPaths.log.warn("setting LAF", exception);
        }
    }
}
