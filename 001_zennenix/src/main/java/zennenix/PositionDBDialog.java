package zennenix;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.awt.SelectionEvent;
import fbut.awt.SelectionListener;
import fbut.swing.EscapeDialog;
import fbut.swing.QueryList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the dialogs that pick a position of the current position database: the list bl, the
 * buttons and the chosen number posNo (-1 when cancelled). On closing it tells its parent.
 */
public abstract class PositionDBDialog extends EscapeDialog implements SelectionListener, ActionListener {
    private static Logger log = LoggerFactory.getLogger("PositionFromDB");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    protected QueryList bl;
    protected JButton ok, cancel, top, bottom;
    protected int posNo = -1;

    public PositionDBDialog(JFrame frame, String title) {
        super(frame, title, true);
        ok = new JButton(bundle.getString("OK"));
        cancel = new JButton(bundle.getString("Cancel2"));
        top = AppPaths.createButton("2up", bundle.getString("First").trim());
        bottom = AppPaths.createButton("2down", bundle.getString("Last").trim());
        ok.addActionListener(this);
        cancel.addActionListener(this);
        top.addActionListener(this);
        bottom.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as Cancel, so the parent is told with posNo reset to
                // -1.
                finish(false);
            }
        });
    }

    /** the chosen position's index, -1 when none was chosen */
    public int getPositionNo() {
        return posNo;
    }

    @Override
    public String getWinPosName() {
        return "PositionFromDB";
    }

    @Override
    public void selectionPerformed(SelectionEvent evt) {
        // posNo follows every selection event, including plain clicks; only type 3 also closes the
        // dialog.
        posNo = evt.arg;
        // Event type 3 (double click, Enter) accepts the row like OK.
        if (evt.eventType == 3) {
            finish(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == ok) {
            // OK takes the list's selection at the moment of the click, overriding any value left
            // by earlier selection events.
            posNo = bl.getSelectedIndex();
            finish(true);
        } else if (src == cancel) {
            finish(false);
        } else if (src == top) {
            bl.showFirst();
        } else if (src == bottom) {
            bl.showLast();
        }
    }

    @Override
    public void finish(boolean selected) {
        if (!selected) {
            // Any close that is not an accepted choice reports -1, even when a row was selected
            // before Cancel.
            posNo = -1;
        }
        // Disposed before the parent is told, so the callback always sees a closed dialog.
        dispose();
        callParent();
    }

    /** hands the closed dialog to the parent, which must be a DialogCallback */
    protected void callParent() {
        // A parent that is no DialogCallback is only logged; the dialog still closes.
        try {
            ((DialogCallback) parent).dialogFinished(this);
        } catch (ClassCastException e) {
            log.error("parent is no DialogCallback", e);
        }
    }
}
