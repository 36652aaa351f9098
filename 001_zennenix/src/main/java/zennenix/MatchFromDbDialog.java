/*
 * A modal dialog that lists database matches and lets the user pick one, delete several after a
 * confirmation, or export the selected one. Every button and list selection reports back to this
 * class, which keeps selectedIndex up to date. finish is the single exit: it sets the index to -1
 * on cancel, disposes the window, and then tells the parent through DialogCallback. A window
 * listener sends the close button to the same exit.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.awt.SelectionEvent;
import fbut.awt.SelectionListener;
import fbut.swing.EscapeDialog;
import fbut.swing.SelectionList;

/**
 * Dialog listing the matches of the database; the user may select, delete
 * or export matches.
 */
public class MatchFromDbDialog
    extends EscapeDialog
    implements SelectionListener, ActionListener
{
    /**
     * Key under which the dialog's window position is stored, as returned by getWinPosName.
     */
    private static String winPosName = "MatchFromDB";
    private static Logger log = LoggerFactory.getLogger("MatchFromDB");
    private static ResourceBundle bundle = ResourceBundle
        .getBundle("zennenix.Res");
    protected SelectionList matchList;
    /**
     * -1 means the dialog was cancelled; the delete and export actions do nothing while it is -1.
     */
    protected int selectedIndex = 0;
    protected JButton okButton, cancelButton, firstButton, lastButton,
        deleteButton, exportButton;
    private Database database;

    /**
     * The dialog is modal, and it reads from whichever database is current when it is built.
     */
    public MatchFromDbDialog(JFrame frame, String title)
        {
            super(frame, title, true);
            database = DatabaseManager.getCurrent();
            
            // Closing the window goes through finish(false), just like Cancel.
            this
                .addWindowListener(new DialogWindowCloseListener(this));
            okButton = new JButton(bundle.getString("OK"));
            cancelButton = new JButton(bundle.getString("Cancel2"));
            firstButton = AppPaths.getInstance().createButton("2up",
                bundle.getString("First").trim());
            lastButton = AppPaths.getInstance().createButton("2down",
                bundle.getString("Last").trim());
            deleteButton = AppPaths.getInstance().createButton("Delete",
                bundle.getString("Delete").trim());
            exportButton = AppPaths.getInstance().createButton("Export",
                bundle.getString("Export").trim());

            // All six buttons share this object as listener; actionPerformed tells them apart by
            // the event source.
            cancelButton.addActionListener(this);
            okButton.addActionListener(this);
            firstButton.addActionListener(this);
            lastButton.addActionListener(this);
            deleteButton.addActionListener(this);
            exportButton.addActionListener(this);
        }

    @Override
    public String getWinPosName()
        {
            return winPosName;
        }

    /**
     * returns list index for selected match
     */
    public int getSelectedIndex()
        {
            return selectedIndex;
        }

    /**
     * the database number of the match shown in a list row; here the rows are the match numbers
     */
    protected int matchNumberAt(int row)
        {
            return row;
        }

    /**
     * Any exception, such as a parent that does not implement DialogCallback, is logged rather
     * than thrown.
     */
    protected void notifyDialogFinished()
        {
            try {
                DialogCallback cb = (DialogCallback) parent;

                cb.dialogFinished(this);
            } catch (Exception e) {
                log.error("What??", e);
            }
        }

    @Override
    public void setVisible(boolean b)
        {
            // The dialog is centered on its parent only when it is shown, not when it is hidden.
            if (b)
                ScreenUtils.centerWindow(this, parent);
            super.setVisible(b);
        }

    @Override
    public void selectionPerformed(SelectionEvent evt)
        {
            selectedIndex = evt.arg;
            // Every selection event updates selectedIndex; event type 3 also closes the dialog as
            // accepted.
            if (evt.eventType == 3)
                finish(true);
        }

    @Override
    public void actionPerformed(ActionEvent ae)
        {
            Object src = ae.getSource();

            if (src == okButton) {
                // OK takes the list's current selection rather than the last value stored from a
                // selection event.
                selectedIndex = matchList.getSelectedIndex();
                finish(true);
            } else if (src == cancelButton) {
                finish(false);
            } else if (src == firstButton) {
                matchList.showFirst();
            } else if (src == lastButton) {
                matchList.showLast();
            } else if (src == deleteButton) {
                // This checks the stored selectedIndex, not the list's current selection.
                if (this.getSelectedIndex() == -1)
                    return;

                //
                // fetch each match to show its name ...
                //
                int indices[] = matchList.getSelectedIndices();
                // Every match is fetched first so that its description can appear in the
                // confirmation text.
                Match toDelete[] = new Match[indices.length];
                StringBuilder matchlist = new StringBuilder(200);

                // Each list row is passed through matchNumberAt to obtain the database match
                // number.
                for (int i = 0; i < indices.length; i++) {
                    toDelete[i] = this.database
                        .getMatchAt(matchNumberAt(indices[i]), false);
                    // A row whose match cannot be loaded is logged, left out of the message, and
                    // skipped again at removal.
                    if (toDelete[i] == null) {
                        log.error("Match in delete == null ??? no:"
                            + indices[i]);
                    } else {
                        matchlist.append("<BR>&nbsp;&nbsp;&nbsp;");
                        matchlist.append(toDelete[i].describe());
                        if (i < indices.length - 1)
                            matchlist.append(",");
                    }
                }
                // A return value of 0 is JOptionPane.YES_OPTION, so deletion goes ahead only on
                // Yes.
                if (JOptionPane.showConfirmDialog(this,
                    "<html>" + bundle.getString("Delete")
                    + matchlist.toString() + "? ",
                    bundle.getString("Zennenix_Delete_Match"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    MessageDialog.unknownIcon()) == 0) {
                    try {
                        busyCursor();

                        // Removal stops at the first IllegalAccessException; matches removed
                        // before that stay removed, and the list is not refreshed.
                        for (Match del : toDelete) {
                            if (del != null)
                                this.database.removeMatch(del);
                        }
                        matchList.refresh();
                    } catch (IllegalAccessException iae) {
                        log.error("database can't delete?", iae);
                    } finally {
                        // The finally block restores the cursor whether removal succeeds or fails.
                        defaultCursor();
                    }
                }
            } else if (src == exportButton) {
                if (this.getSelectedIndex() == -1)
                    return;
                // Export looks up the match by the stored index through getMatchByIndex, without
                // matchNumberAt.
                Match export = this.database.getMatchByIndex(this
                    .getSelectedIndex());
                ExportMatchBox emb = new ExportMatchBox(parent, export);

                emb.setVisible(true);
            }
        }

    @Override
    public void finish(boolean selected)
        {
            // The index is reset before the callback runs, so the parent sees -1 for a cancel.
            if (!selected)
                selectedIndex = -1;
            dispose();
            notifyDialogFinished();
        }
}
