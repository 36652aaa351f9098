/*
 * Shows the end-of-game box with the winner, points won, each side's score and, when a double
 * offer exists, an extra row from it. An Eval button appears when neither side has won on the
 * board; once a score reaches the match length there are save-to-file, save-to-database, replay
 * and don't-save buttons, otherwise a single OK. All buttons report to actionPerformed, which may
 * save, evaluate or store the match and then, unless it returned early, calls finish to set
 * accepted and dispose. The static saveMatch asks for a path, proposes a unique name from player
 * names and date, and writes a .mat or .gam file.
 */
package zennenix.play;

import zennenix.BoardException;
import zennenix.Database;
import zennenix.DatabaseManager;
import zennenix.Match;
import zennenix.Position;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.util.PersistentPath;
import fbut.util.SaveFileDialog;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Dialog for showing that somebody won a game and giving option
 *  to save the final backgammon position
 */
public final class MatchSaveDialog extends EscapeDialog implements ActionListener {
    private static ResourceBundle playBundle = ResourceBundle.getBundle("zennenix.play.Res");
    private static ResourceBundle commonBundle = ResourceBundle.getBundle("zennenix.Res");
    /**
     * Remembers the last directory chosen in the save dialog; it seeds the file dialog and the
     * existence checks in matchFileExists, and is reset to "." after an I/O error.
     */
    private static PersistentPath saveSettings = new PersistentPath("WinBoxSave");
    private static Logger logger = LoggerFactory.getLogger("WinBox");
    /**
     * Extensions tried by matchFileExists when proposing a default file name.
     */
    private static String[] fileExtensions = { ".mat", ".gam" };
    private Icon icon;
    private JButton okButton;
    private JButton replayButton;
    private JButton saveFileButton;
    private JButton saveDbButton;
    private JButton evalButton;
    /**
     * True only when a score has reached the match length and that length is positive; it adds the
     * match-won wording to the text.
     */
    private boolean matchFinal = false;
    private Match match;
    /**
     * Result read by callers after the dialog closes; set by finish, and among the buttons only
     * Replay makes it true.
     */
    boolean accepted;
    private /*@nullable*/Position position;

    /**
     * Dialog shown when a game is won
     * @param parent
     * @param player winner of the game
     * @param points number of points won
     * @param c BoardController with match information
     * */
    public MatchSaveDialog(JFrame parent, final Agent2 player, BoardController c, int points, DoubleOffer dubOffer) {
        super(parent, false);
        match = c.match;
        // Invalid games are dropped before any button saves or stores this match.
        match.dropInvalidGames();
        FormLayout layout = new FormLayout("left:pref, 6dlu, pref:grow, 6dlu, pref", "top:pref");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        JPanel buttonBar = null;
        CellConstraints cc = new CellConstraints();
        ButtonStackBuilder bsb = new ButtonStackBuilder();
        boolean didEval = false;
        // Snapshot of the controller's position taken when the dialog opens; the Eval button
        // evaluates this snapshot.
        position = new Position(new PositionSource(c, false));
        // Eval is offered only when neither side has won on the board, and then stays the default
        // button.
        if (!position.board.hasWon(-1) && !position.board.hasWon(1)) {
            evalButton = new JButton(playBundle.getString("Eval"));
            bsb.addGridded(evalButton);
            bsb.addRelatedGap();
            didEval = true;
            getRootPane().setDefaultButton(evalButton);
        }
        setTitle(playBundle.getString("Zennenix_Game_") + c.gameNumber);
        // Either score at or above the match length selects the save buttons. With a match length
        // of 0, scores of 3 and 1 still pass 3 >= 0, so the save buttons appear, yet matchFinal is
        // false and the text ends with a period.
        if (c.getRedScore() >= c.getMatchLength() || c.getGreenScore() >= c.getMatchLength()) {
            saveFileButton = new JButton(playBundle.getString("Save_as_File"));
            saveDbButton = new JButton(playBundle.getString("Save_in_DB"));
            replayButton = new JButton(playBundle.getString("Replay"));
            okButton = new JButton(playBundle.getString("Dont_Save"));

            bsb.addGridded(saveFileButton);
            bsb.addRelatedGap();
            bsb.addGridded(saveDbButton);
            bsb.addRelatedGap();
            bsb.addGridded(replayButton);
            bsb.addRelatedGap();
            bsb.addGridded(okButton);

            matchFinal = c.getMatchLength() > 0;
            if (!didEval) {
                getRootPane().setDefaultButton(saveFileButton);
            }
        } else {
            okButton = new JButton(playBundle.getString("OK1"));
            if (!didEval) {
                // Without Eval, the lone OK button sits in a centred bar; a non-null buttonBar
                // makes it replace the button stack below.
                buttonBar = ButtonBarFactory.buildCenteredBar(okButton);
                getRootPane().setDefaultButton(okButton);
            } else {
                bsb.addGridded(okButton);
            }

        }
        // Column 5 holds the buttons, column 1 the icon, column 3 the text.
        builder.add(buttonBar != null ? buttonBar : bsb.getPanel(), cc.xy(5, 1));
        icon = MessageDialog.warningIcon();
        builder.add(new JLabel(icon), cc.xy(1, 1));
        // HTML lets the JLabel render a table: the winner line, then one score row per side.
        StringBuffer text = new StringBuffer(250);
        text.append("<html><div align='left'>");
        text.append("<table><tr><td colspan='2'>");
        text.append(player.getName());
        text.append(playBundle.getString("wins"));
        text.append(points);
        text.append(playBundle.getString("points"));
        text.append(matchFinal ? playBundle.getString("and_the_match_Final"): ".");
        text.append("</td></tr><tr><td>");
        text.append(c.getGreenAgent().getName());
        text.append(":</td><td>");
        text.append(c.getGreenScore());
        text.append("</td></tr><tr><td>");
        text.append(c.getRedAgent().getName());
        text.append(": </td><td>");
        text.append(c.getRedScore());
        text.append("</td></tr>");
        // The extra row appears only for a double offer that was actually offered.
        if (dubOffer != null && dubOffer.isOffered()) {
            text.append("<tr><td>");
            text.append(playBundle.getString("unreportedErrors"));
            text.append("</td><td>");
            text.append(playBundle.getString("checker")).append(' ');
            text.append(dubOffer.getCube2()).append("</td><td>");
            text.append(commonBundle.getString("Cube")).append(' ');
            text.append(dubOffer.getScore());
            text.append("</td></tr>");

        }
        text.append("</table></div>");
        text.append("</html>");
        builder.add(new JLabel(text.toString()), cc.xy(3, 1));
        getContentPane().add(builder.getPanel());
        pack();
        // Closing the window counts as finish(false), like the OK button.
        addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(this);
        if (evalButton != null) {
            evalButton.addActionListener(this);
        }
        // The replay and database buttons are created in the same branch as saveFileButton, so
        // they are non-null here too.
        if (saveFileButton != null) {
            saveFileButton.addActionListener(this);
            replayButton.addActionListener(this);
            saveDbButton.addActionListener(this);
        }
    }

    @Override
    protected final String getWinPosName() {
        return "WinBoxSave";
    }

    @Override
    public final void setVisible(boolean b) {
        if (b) {
            // Recentred over the parent each time it is shown.
            ScreenUtils.centerWindow(this, parent);
        }
        super.setVisible(b);
    }

    @Override
    protected final void finish(boolean okPressed) {
        accepted = okPressed;
        setVisible(false);
        dispose();
    }

    /**
     * homeMade selects writeMat2 for .mat files, otherwise writeSummary(out, false) for .gam
     * files. Closing flushes the buffered writer; PrintWriter keeps any write or close failure in
     * its error flag, which saveMatch reads with checkError.
     */
    private static void writeMatch(Match m, PrintWriter out, boolean homeMade) throws BoardException {
        if (homeMade) {
            m.writeMat2(out);
        } else {
            m.writeSummary(out, false);
        }
        out.close();
    }

    /**
     * ask filename, write a match file
     * @param match
     * @return true when saved, false on cancel
     */
    public static boolean saveMatch(JFrame parent, Window w, Match match) {
        boolean written = false;
        if (w == null) {
            w = parent;
        }
        // Repeats until a write succeeds: cancelling returns false at once, while a failed write
        // shows a message and reopens the file dialog.
        while (!written) {
            SaveFileDialog dialog = new SaveFileDialog(parent, playBundle.getString("Save_Match"),
                    "*.*", saveSettings.toString());
            // The default name joins green name, red name and date with underscores, leaving out
            // null or empty parts; e.g. green "A B", red "C" and no date give "A B_C", then
            // "A_B_C" after the loop below.
            StringBuffer bf = new StringBuffer(48);
            if (match.nameGreen != null && !match.nameGreen.equals("")) {
                bf.append(match.nameGreen);
            }
            if (match.nameRed != null && !match.nameRed.equals("")) {
                if (bf.length() > 0) {
                    bf.append('_');
                }
                bf.append(match.nameRed);
            }
            if (match.date != null && !match.date.equals("")) {
                if (bf.length() > 0) {
                    bf.append('_');
                }
                bf.append(match.date);
            }
            // Spaces and the characters '.', ':' and ',' become underscores, so the proposed name
            // carries no dot that could look like an extension.
            for (int i = 0; i < bf.length(); i++) {
                if (Character.isSpaceChar(bf.charAt(i))) {
                    bf.setCharAt(i, '_');
                }
                if (".:,".indexOf(bf.charAt(i)) != -1) {
                    bf.setCharAt(i, '_');
                }
            }
            dialog.setFileName(uniqueFileName(bf.toString()));
            dialog.show(true);
            String path = dialog.path;
            // A null path means the user cancelled.
            if (path == null) {
                return false;
            } else {
                boolean gam = false;
                saveSettings.setValue(dialog.getDirectory());

                // A name ending in .gam, in any case, gets the summary format; any other name gets
                // the .mat format and .mat appended unless it already ends so, e.g. "final"
                // becomes "final.mat" while "x.GAM" is kept.
                gam = path.toLowerCase().endsWith(".gam");
                if (!gam) {
                    if (!path.toLowerCase().endsWith(".mat")) {
                        path += ".mat";
                    }
                }
                try {
                    w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    FileOutputStream fo = new FileOutputStream(new File(path));
                    OutputStreamWriter out = new OutputStreamWriter(fo, Charset.forName("UTF-8"));
                    PrintWriter pw = new PrintWriter(new BufferedWriter(out));
                    writeMatch(match, pw, !gam);
                    // PrintWriter swallows I/O errors, so its error flag is turned into an
                    // IOException here.
                    if (pw.checkError()) {
                        throw new IOException("write failed");
                    }
                    // fspec is set only after a successful write.
                    match.fspec = path;
                    written = true;
                } catch (BoardException e) {
                    new MessageDialog(parent, 3, path + playBundle.getString("could_not_be_written") + e);
                } catch (IOException e) {
                    // After an I/O error the remembered directory falls back to "." for the next
                    // attempt.
                    new MessageDialog(parent, 3, path + playBundle.getString("IO_error_n") + e);
                    saveSettings.setValue(".");
                } finally {
                    // Restores the cursor whether the write succeeded or failed.
                    w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        return written;
    }

    private static boolean matchFileExists(String fileName) {
        for (int j = 0; j < MatchSaveDialog.fileExtensions.length; j++) {
            // Checks each extension both inside the remembered save directory and relative to the
            // working directory; a hit in either counts.
            if ((new File(saveSettings.toString(), fileName + MatchSaveDialog.fileExtensions[j])).exists() || (new File(fileName
                    + MatchSaveDialog.fileExtensions[j])).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String uniqueFileName(String fileName) {
        if (!matchFileExists(fileName)) {
            return fileName;
        }
        // Tries suffixes __2 to __999, e.g. "A_B" taken as A_B.mat yields "A_B__2" if that is
        // free; when all are taken the original name is returned unchanged.
        for (int i = 2; i < 1000; i++) {
            String fileNameX = fileName + "__" + i;
            if (!matchFileExists(fileNameX)) {
                return fileNameX;
            }
        }
        return fileName;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        boolean accept = false;
        Object candidate = source;
        // OK closes with accepted false.
        if (candidate == okButton) {
            // close without accepting
        } else if (candidate == replayButton) {
            accept = true;
        } else if (candidate == saveFileButton) {
            // A cancelled save returns and keeps the dialog open; a successful save falls through
            // to finish(false).
            if (!MatchSaveDialog.saveMatch(parent, this, match)) {
                return;
            }
        } else if (candidate == evalButton) {
            if (position != null) {
                // Eval opens an analysis dialog and returns, leaving this dialog open for a later
                // choice.
                ActiveDialog activeDialog = ActiveDialog.open(parent, position, false);
                activeDialog.setVisible(true);
            } else {
                logger.warn("Haeh, no position???");
            }
            return;
        } else if (candidate == saveDbButton) {
            logger.debug("saveDB");
            // fillDefaultNames runs before addMatch; an IOException only shows a message, and the
            // dialog still closes with finish(false).
            try {
                Database db = DatabaseManager.getCurrent();
                match.fillDefaultNames();
                db.addMatch(match);
            } catch (IOException e1) {
                new MessageDialog(parent, 3, playBundle.getString("can_t_store_Match") + e1);
            }
        } else {
            // Unknown sources are logged and leave the dialog open.
            logger.error("who's calling me??" + source);
            return;
        }

        finish(accept);
    }

}
