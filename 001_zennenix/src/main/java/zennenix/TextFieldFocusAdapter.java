/*
 * Parses a position text field when it loses focus with changed text, accepting a 27-character
 * string, an XGID or a game link and loading it into the dialog.
 */
package zennenix;

import zennenix.dailygammon.DGUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

// positionID panel listeners
final class TextFieldFocusAdapter extends FocusAdapter
{
    private BoardDialog panel;
    private String lastText;

    TextFieldFocusAdapter(BoardDialog parent)
    {
        super();
        panel = parent;
    }

    @Override
    public final void focusGained(FocusEvent fe)
    {
        JTextField tf = (JTextField)fe.getSource();
        // Remembers the text at focus gain so focusLost can skip unchanged text.
        lastText = tf.getText();
    }

    @Override
    public final void focusLost(FocusEvent fe)
    {
        JTextField tf = (JTextField)fe.getSource();
        String currText = tf.getText();
        // Temporary losses, such as switching to another window, do nothing.
        if (fe.isTemporary())
        {
            return;
        }
        if (lastText.equals(currText))
        {
            return;
        }

        // A 27-character text goes to splitAndSet and returns early, skipping the refresh below;
        // any other changed text, even one matching no format, ends with updateFromPositionID and
        // updateCubeVals.
        if (currText.length() == 27)
        {
            panel.splitAndSet(currText);
            return;
        }
        else if (currText.startsWith("XGID="))
        {
            panel.updateFromXGID(currText);
        }
        else if (currText.toLowerCase().indexOf("dailygammon.com/bg/game") >= 0)
        {
            // For a game link, fetches the position, copies both player names and feeds it back as
            // an XGID string; a null result leaves the dialog as it was apart from the final
            // refresh.
            Position pos = DGUtil.getPosition(panel.parent, currText);
            if (pos != null)
            {
                panel.nameGreen.setText(pos.getNameGreen());
                panel.nameRed.setText(pos.getNameRed());
                XgidPosition xgid = new XgidPosition(pos);
                panel.updateFromXGID(xgid.toXgid());
            }
        }
        panel.updateFromPositionID();
        panel.updateCubeVals();
    }
}
