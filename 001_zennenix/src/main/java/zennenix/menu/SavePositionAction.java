package zennenix.menu;

import zennenix.Position;
import zennenix.PositionEditDialog;
import zennenix.play.AgentConstants;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class SavePositionAction extends BundleMenuEntry {
    
    /** containing menu */
    private MainGameFrame owner;
    
    /**
     * create the save Action. A Menu entry , which can be created from a action
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @param shortcut
     *            the menu shortcut
     * @see javax.swing.Action
     */
    SavePositionAction(MainGameFrame parent, ResourceBundle bundle, String key,
            MenuShortcut shortcut) {
        super(bundle, key, shortcut);
        owner = parent;
    }
    
    /**
     * perform the action
     * 
     * @param event
     *            the event for the action. Contains some details about the
     *            command
     */
    @Override
    public final void performAction(ActionEvent event) {
        // The dialog is built before the menu state switches to EDIT_POS. The previous state is
        // saved in currentState first.
        PositionEditDialog posEdit = new PositionEditDialog(owner.frame, false);
        boolean jacoby = false;
        boolean crawford = false;
        MainFrame frame = owner.frame;
        ScreenMode current = frame.menuState;
        frame.currentState = current;
        switch (current) {
            case GAME:
                // Crawford only counts in matches longer than one point.
                crawford = owner.gameContext.isCrawford() && owner.gameContext.getMatchLength() > 1;
                // falls through to FULL
            case FULL:
                if (owner.gameInfo != null && owner.gameContext != null) {
                    AgentConstants info = owner.gameInfo;
                    // Jacoby only applies in money play, where match length is 0 or less.
                    jacoby = info.useJacoby && owner.gameContext.getMatchLength() <= 0;
                } else {
                    // With no running game, the menu checkbox and any loaded position are used
                    // instead.
                    jacoby = owner.jacobyItem.isSelected();
                    if (owner.loadedPosition != null) {
                        crawford = owner.loadedPosition.isCrawford(); 
                    }
                }
                break;
            case REPL:
            case M_DB:
                AgentConstants game = owner.gameInfo;
                // Requires gameInfo to be set in these modes.
                jacoby = game.useJacoby;
                break;
            case P_DB:
            case P_DB2:
            	Position position = frame.positionDbController.getDisplayedPosition();
            	if (position != null)
            	{
            		jacoby = position.jacoby;
            		crawford = position.crawford;
            	}
            	// falls through to default
			default:
				// Other modes keep jacoby and crawford false. The P_DB states also land here after
				// copying the position's flags, so the warning is logged for them as well.
				MainGameFrame.log.warn("fall throug in switch saveMenuState:" + current); //$NON-NLS-1$
				break;
        }
        frame.applyMenuState(ScreenMode.EDIT_POS);
        // Evaluate and Best Moves take the edited position from here while the dialog is open.
        frame.positionDialog = posEdit;
        posEdit.setASCIIBoard(frame.clipData);
        posEdit.addGameStateListener(owner);
        posEdit.setJacoby(jacoby);
        posEdit.setCrawford(crawford);
        posEdit.setVisible(true);
    }
}
