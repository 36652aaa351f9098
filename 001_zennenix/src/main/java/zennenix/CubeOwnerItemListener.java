/*
 * Keeps the cube, cube owner, side to move, Crawford and dice controls of a BoardDialog consistent
 * and pushes each change to the board view and the match ID. While the dialog's settingUp flag is
 * set, owner and cube value changes are ignored, so setting up the controls does not trigger the
 * coupling; side, Crawford and dice changes are handled either way.
 */
package zennenix;

import zennenix.gboard.BoardView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item events of the cube, cube owner, turn, crawford and dice controls.
 */
final class CubeOwnerItemListener implements ItemListener
{
    private BoardDialog panel;

    CubeOwnerItemListener(BoardDialog parent)
    {
        panel = parent;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        Object source = e.getSource();
        if (!panel.settingUp
                && (source == panel.cubeOwnerRed || source == panel.cubeOwnerGreen))
        {
            // Clearing the owner resets the cube to the first numCube entry, and giving it an
            // owner while it stands at 1 raises it to 2.
            short owner = panel.getCubeOwner();
            if (owner == 0)
            {
                if (panel.getCube() != 1)
                {
                    panel.cube.setSelectedItem(BoardDialog.numCube[0]);
                }
            }
            else
            {
                if (panel.getCube() == 1)
                {
                    panel.setCube(2);
                }
            }

            // The two owner boxes are kept mutually exclusive by clearing the other one when one
            // is selected.
            if (source == panel.cubeOwnerRed && panel.cubeOwnerRed.isSelected())
            {
                panel.cubeOwnerGreen.setSelected(false);
            }
            if (source == panel.cubeOwnerGreen && panel.cubeOwnerGreen.isSelected())
            {
                panel.cubeOwnerRed.setSelected(false);
            }
            panel.updateCubeVals();
            panel.displayBoard(panel.getBoard());
            panel.doUpdateMatchID();
        }
        else if (!panel.settingUp && source == panel.cube)
        {
            // A cube of 1 clears both owners; a higher value with no owner returns without
            // refreshing anything.
            if (panel.getCube() == 1)
            {
                panel.cubeOwnerRed.setSelected(false);
                panel.cubeOwnerGreen.setSelected(false);
            }
            else
            {
                short owner = panel.getCubeOwner();
                if (owner == 0)
                {
                    return;
                }
            }
            panel.updateCubeVals();
            panel.displayBoard(panel.getBoard());
            panel.doUpdateMatchID();
        }
        else if (source == panel.whosOnGreen || source == panel.whosOnRed)
        {
            BoardView.getInstance().setActivePlayer(panel.getWhosOn());
            panel.doUpdateMatchID();
        }
        else if (source == panel.crawford)
        {
            panel.doUpdateMatchID();
        }
        // A separate if outside the chain, so dice changes are handled even during setup.
        if (source == panel.diceGreen || source == panel.diceRed)
        {
            panel.transferDiceValues();
            panel.doUpdateMatchID();
        }
    }
}
