/*
 * Dialog that lists the positions of the current PositionDB in a scrollable QueryList under a
 * header label, with top/bottom and OK/cancel button bars. Two static fields outlive each dialog:
 * the base shown last and the index chosen last. When a new dialog opens on the same base, it
 * selects that index again. callParent stores the chosen index and then hands control to the
 * parent dialog.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.swing.QueryList;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog to select a position of the current database by title.
 **/
public final class PositionSelectDialog extends PositionDBDialog {
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Compared by reference with PositionDB.getActualBase(), so restoring the selection needs the
     * same base object, not merely an equal one.
     */
    private static PositionDB lastBase = null;

    private static int lastPosNo = 0;

    public PositionSelectDialog(final JFrame frame) {
        super(frame, messages.getString("Select_Position")
                + PositionDB.getActualBase().getTitle() + messages.getString("by_Title"));

        FormLayout layout = new FormLayout("center:pref:grow",
                "top:pref, 2dlu, pref:grow, 5dlu, top:pref");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        bl = new QueryList(10, PositionDB.getActualBase());
        JScrollPane scroller = new JScrollPane(bl, 22, 32);
        scroller.setPreferredSize(new Dimension(400, 200));
        bl.addListener(this);

        StringBuffer titleBuf = new StringBuffer();

        // replace spaces with non-breaking spaces for the header label
        titleBuf.append("<html> &nbsp;<tt>").append(
                messages.getString("Title_Category")).append("</tt></html>");

        // After each replacement the index moves on into the inserted "&nbsp;", which holds no
        // space, so every original space is replaced exactly once, including the one after
        // "<html>".
        for (int i = 0; i < titleBuf.length(); i++) {
            if (titleBuf.charAt(i) == ' ') {
                titleBuf.replace(i, i + 1, "&nbsp;");
            }

        }

        builder.add(new JLabel(titleBuf.toString(), JLabel.LEFT),
                cc.xy(1, 1, "left, top"));

        builder.add(scroller, cc.xy(1, 3));

        JPanel panel1 = ButtonBarFactory.buildOKCancelBar(ok, cancel);
        JPanel panel2 = ButtonBarFactory.buildRightAlignedBar(new JButton[] {
                top, bottom });

        // controls which button gets executed by ENTER
        getRootPane().setDefaultButton(ok);

        JPanel panel = new JPanel();
        panel.add(panel2);
        panel.add(new JLabel(" "));
        panel.add(panel1);

        builder.add(panel, cc.xy(1, 5));

        getContentPane().add(builder.getPanel());

        pack();
        // The saved index is only reapplied when the base has not changed since the previous
        // dialog.
        if (lastBase == PositionDB.getActualBase()) {
            bl.setSelectedIndex(lastPosNo);
        }

        // Updated after the comparison, so the next dialog is checked against this dialog's base.
        lastBase = PositionDB.getActualBase();
    }

    /**
     * remembers the last selected line
     **/
    @Override
    protected final void callParent() {

        // A negative posNo leaves the remembered index as it was, and it is stored before the
        // parent dialog continues.
        if (posNo >= 0) {
            lastPosNo = posNo;
        }

        super.callParent();
    }

}
