/*
 * Lets the user edit each item of a colour set, one row per item with a colour button and an image
 * button. Every colour or file picked is written straight into the shared ColorSetManager, so
 * there is no pending copy to commit. The constructor first records each item's colour and, where
 * the item has one, its stored image path. finish replays these records on Cancel or window close,
 * then hides and disposes the dialog and reports to the parent. LABELS and ColorSetManager.KEYS
 * are matched by index, so both arrays must keep the same order and length.
 */
package zennenix.gboard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.swing.EscapeDialog;
import zennenix.ConfigStore;

/**
 * Edits the colours of a colour set: per item a colour or an image ("Choose Gif"). Changes show on
 * the board at once; Cancel puts the colours back as they were.
 */
public final class EditColorSetDialog extends EscapeDialog implements ActionListener {
    private static Logger logger = LoggerFactory.getLogger("EditColorSet");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.gboard.Res");

    /** resource keys of the items, in the order of ColorSetManager.KEYS */
    private static final String[] LABELS = { "Background", "Board", "Checker_Red", "Checker_Green", "Point_Red",
            "Point_Green" };

    /**
     * The live colour set: every edit goes to it at once, and Cancel undoes edits by writing the
     * recorded values back into it.
     */
    private final ColorSetManager colors;
    private final JButton[] colorButtons = new JButton[LABELS.length];
    private final JButton[] imageButtons = new JButton[LABELS.length];
    /**
     * Each item's colour at the moment the dialog opened, by the same index as KEYS; finish
     * compares against it.
     */
    private final Color[] before = new Color[LABELS.length];
    /** the stored image file of each item that had an image, else null */
    private final String[] imageBefore = new String[LABELS.length];
    private final JButton okButton;
    private final JButton cancelButton;

    public EditColorSetDialog(JFrame parent, ColorSetManager colors) {
        super(parent, bundle.getString("Adjust ColorSet") + colors.name, false);
        this.colors = colors;
        // Three columns: label, colour button, image button, separated by 4dlu and 2dlu gaps; rows
        // are appended item by item below.
        FormLayout layout = new FormLayout("l:p, 4dlu, f:p, 2dlu, f:p", "");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        for (int i = 0; i < LABELS.length; i++) {
            String key = ColorSetManager.KEYS[i];
            before[i] = colors.getColor(key);
            if (colors.hasImage(key)) {
                // The path comes from ConfigStore under the set's name and the lower-cased key, so
                // that finish can hand it back to setImage.
                imageBefore[i] = ConfigStore.getString(colors.name, key.toLowerCase());
            }
            // Each item adds a content row and a 2dlu gap row, so item i sits on row 2*i+1: item 0
            // on row 1, item 2 on row 5.
            builder.appendRow("p");
            builder.appendRow("2dlu");
            colorButtons[i] = new JButton(bundle.getString("Color"));
            colorButtons[i].setBackground(before[i]);
            // Fixed width of 90 so all colour swatches line up; the height stays the button's own.
            colorButtons[i].setPreferredSize(new Dimension(90, colorButtons[i].getPreferredSize().height));
            imageButtons[i] = new JButton(bundle.getString("Choose_Gif"));
            colorButtons[i].addActionListener(this);
            imageButtons[i].addActionListener(this);
            builder.add(new JLabel(bundle.getString(LABELS[i])), cc.xy(1, 2 * i + 1));
            builder.add(colorButtons[i], cc.xy(3, 2 * i + 1));
            builder.add(imageButtons[i], cc.xy(5, 2 * i + 1));
        }
        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("Cancel"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        JPanel buttons = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
        builder.appendRow("5dlu");
        builder.appendRow("p");
        // Six items fill rows 1 to 12; the 5dlu gap is row 13 and the button bar row 14 = 2*6+2,
        // spanning all five columns.
        builder.add(buttons, cc.xyw(1, 2 * LABELS.length + 2, 5));
        getContentPane().add(builder.getPanel());
        // Closing the window by its frame counts as Cancel, so the colours are put back there too.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                finish(false);
            }
        });
        pack();
    }

    @Override
    protected final String getWinPosName() {
        return "EditColorSet";
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == okButton) {
            finish(true);
            return;
        }
        if (source == cancelButton) {
            finish(false);
            return;
        }
        // Neither OK nor Cancel: the source is looked up row by row, and the first match handles
        // the event and returns.
        for (int i = 0; i < LABELS.length; i++) {
            String key = ColorSetManager.KEYS[i];
            if (source == colorButtons[i]) {
                // The chooser opens on the item's current colour; a null result means it was
                // cancelled, and nothing changes.
                Color c = JColorChooser.showDialog(this, bundle.getString(LABELS[i]), colors.getColor(key));
                if (c != null) {
                    colors.setColor(key, c);
                    colorButtons[i].setBackground(c);
                }
                return;
            }
            if (source == imageButtons[i]) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    // Only the set is updated here; the row's colour button keeps its old
                    // background.
                    colors.setImage(key, chooser.getSelectedFile().getAbsolutePath());
                }
                return;
            }
        }
    }

    /**
     * Cancel puts the colours and images back; either way the parent is told.
     */
    @Override
    protected final void finish(boolean commit) {
        if (!commit) {
            for (int i = 0; i < LABELS.length; i++) {
                String key = ColorSetManager.KEYS[i];
                // setColor drops an image, so an item that had one gets its colour and then its image
                if (imageBefore[i] != null || colors.hasImage(key) || !before[i].equals(colors.getColor(key))) {
                    colors.setColor(key, before[i]);
                }
                if (imageBefore[i] != null) {
                    colors.setImage(key, imageBefore[i]);
                }
            }
        }
        setVisible(false);
        dispose();
        try {
            // If the parent is not a DialogCallback, the cast fails and the exception is only
            // logged; the dialog is already disposed by then.
            fbut.awt.DialogCallback tmp = (fbut.awt.DialogCallback) parent;
            tmp.dialogFinished(this);
        } catch (Exception ex) {
            logger.warn("parent is no DialogCaller?", ex);
        }
    }
}
