/*
 * Builds a settings page of five checkboxes, each seeded from the MainFrame singleton's current
 * settings, four of them paired with a preview image that follows the box. The constructor loads
 * two images per option from the wizard folder, lays everything out in a FormLayout grid and
 * attaches one small listener per box. Listeners read the boxes, labels and icon arrays through
 * this page's package-visible fields and getters at event time, so that state is shared between
 * page and listeners.
 */
package zennenix.d.options;

import zennenix.menu.MainFrame;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BoardOptionsPage extends ResizablePage {
    private static Logger log;
    private static ResourceBundle bundle;
    private static ResourceBundle resBundle;

    private JCheckBox numberingBox;
    private JCheckBox pipCountBox;
    private JCheckBox possibleMovesBox;

    JCheckBox leftRightBox;
    JCheckBox audioBox;
    private String labelFormat;
    private JLabel titleLabel;
    JLabel leftRightIconLabel;
    JLabel leftRightPreviewLabel;
    JLabel pipCountLabel;
    JLabel numberingLabel;
    JLabel possibleMovesLabel;
    /**
     * Two images per option: for pip count, numbering and possible moves index 0 is the "Show_"
     * image used when ticked and index 1 the "Show_No_" one; for left/right a tick picks index 1.
     */
    private ImageIcon[] leftRightIcons;
    private ImageIcon[] pipCountIcons;
    private ImageIcon[] numberingIcons;
    private ImageIcon[] possibleMovesIcons;

    static {
        // Class initialisation loads both bundles; getBundle throws MissingResourceException if
        // one is absent, so the class then fails to initialise.
        BoardOptionsPage.log = LoggerFactory.getLogger("UIPage");
        BoardOptionsPage.bundle = ResourceBundle.getBundle("resource.BgbmainBundle");
        BoardOptionsPage.resBundle = ResourceBundle.getBundle("zennenix.Res");
    }

    public BoardOptionsPage() {
        super("Interface");
        this.leftRightIconLabel = new JLabel();
        this.leftRightPreviewLabel = new JLabel();
        this.pipCountLabel = new JLabel();
        this.numberingLabel = new JLabel();
        this.possibleMovesLabel = new JLabel();
        this.leftRightIcons = new ImageIcon[2];
        this.pipCountIcons = new ImageIcon[2];
        this.numberingIcons = new ImageIcon[2];
        this.possibleMovesIcons = new ImageIcon[2];
        // Kept as the pattern for onWidthChanged; the title below starts with the same string
        // unformatted.
        this.labelFormat = BoardOptionsPage.bundle.getString("DT_ADJ_UI");
        final BoardOptionsPage page = this;
        final String path = AppPaths.getInstance().getBaseDir();
        // With a base dir of /app this gives /app/wizard/, so the first file is
        // /app/wizard/HB_left.png.
        final String wizardImages = String.valueOf(path) + File.separator + "wizard" + File.separator;
        try {
            page.leftRightIcons[0] = new ImageIcon(String.valueOf(wizardImages) + "HB_left.png");
            page.leftRightIcons[1] = new ImageIcon(String.valueOf(wizardImages) + "HB_right.png");
            page.pipCountIcons[0] = new ImageIcon(String.valueOf(wizardImages) + "Show_Pipcount.png");
            page.pipCountIcons[1] = new ImageIcon(String.valueOf(wizardImages) + "Show_No_Pipcount.png");
            page.numberingIcons[0] = new ImageIcon(String.valueOf(wizardImages) + "Show_Numbers.png");
            page.numberingIcons[1] = new ImageIcon(String.valueOf(wizardImages) + "Show_No_Numbers.png");
            page.possibleMovesIcons[0] = new ImageIcon(String.valueOf(wizardImages) + "Show_Poss_Move.png");
            page.possibleMovesIcons[1] = new ImageIcon(String.valueOf(wizardImages) + "Show_No_Poss_Move.png");
        }
        catch (Exception ex) {
            // A throw partway leaves the later entries null, and their getters then return null.
            BoardOptionsPage.log.error("creating icons for the UI wizard page", ex);
        }
        // Columns are checkbox, gap, preview, gap, left/right icon; of thirteen rows the odd ones
        // hold the title (1), separator (3) and checkboxes (5 to 13), the even ones spacing.
        final FormLayout layout = new FormLayout("l:p:g, 12dlu, p:g, 8dlu, p", "t:p, 2dlu, t:p, 8dlu, t:p, 8dlu, t:p, 8dlu, t:p, 8dlu, t:p, 8dlu, p");
        final CellConstraints constraints = new CellConstraints();
        final PanelBuilder builder = new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();
        page.titleLabel = new JLabel(BoardOptionsPage.bundle.getString("DT_ADJ_UI"));
        page.titleLabel.setFont(page.titleLabel.getFont().deriveFont(1));
        builder.add(page.titleLabel, constraints.xywh(1, 1, 5, 1));
        builder.addSeparator(" ", constraints.xywh(1, 3, 5, 1));
        page.leftRightBox = new JCheckBox(BoardOptionsPage.bundle.getString("DT_ADJ_HN_LR"));
        page.leftRightBox.setName("boardLeftRight");
        // Seeded before the listener is attached, so no event fires now; the icon and preview are
        // set by hand below instead.
        page.leftRightBox.setSelected(MainFrame.getInstance().isDashboardSelected());
        page.leftRightBox.addItemListener(new BoardLeftRightListener(page));
        builder.add(page.leftRightBox, constraints.xy(1, 5));
        builder.add(page.leftRightIconLabel, constraints.xy(5, 5));
        page.leftRightIconLabel.setIcon(getLeftRightIcon(MainFrame.getInstance().isDashboardSelected()));
        // Created only after leftRightBox exists, since getLeftRightStateIcon reads it.
        page.leftRightPreviewLabel = new JLabel(page.getLeftRightStateIcon());
        builder.add(page.leftRightPreviewLabel, constraints.xy(3, 5));
        page.numberingBox = new JCheckBox(BoardOptionsPage.bundle.getString("MI_showNumbers"));
        page.numberingBox.setName("boardNumbering");
        // Box state is set before the preview label is built because getNumberingIcon reads it.
        page.numberingBox.setSelected(MainFrame.getInstance().optionsBuilder.showNumbers.isSelected());
        builder.add(page.numberingBox, constraints.xy(1, 7));
        // Replaces the label made at the start; listeners read the field on each event, so they
        // update this one, which is the one on the panel.
        page.numberingLabel = new JLabel(page.getNumberingIcon());
        builder.add(page.numberingLabel, constraints.xy(3, 7));
        page.numberingBox.addItemListener(new BoardNumberingListener(page));
        page.pipCountBox = new JCheckBox(BoardOptionsPage.bundle.getString("MI_showPipcount"));
        page.pipCountBox.setName("showPipCount");
        page.pipCountBox.setSelected(MainFrame.getInstance().optionsBuilder.showPipCount.isSelected());
        builder.add(page.pipCountBox, constraints.xy(1, 9));
        page.pipCountLabel = new JLabel(page.getPipCountIcon());
        builder.add(page.pipCountLabel, constraints.xy(3, 9));
        page.pipCountBox.addItemListener(new PipCountListener(page));
        page.possibleMovesBox = new JCheckBox(BoardOptionsPage.bundle.getString("MI_showPossibleMoves"));
        page.possibleMovesBox.setName("showPossibleMoves");
        page.possibleMovesBox.setSelected(MainFrame.getInstance().optionsBuilder.showPossibleMoves.isSelected());
        builder.add(page.possibleMovesBox, constraints.xy(1, 11));
        page.possibleMovesLabel = new JLabel(page.getPossibleMovesIcon());
        builder.add(page.possibleMovesLabel, constraints.xy(3, 11));
        page.possibleMovesBox.addItemListener(new PossibleMovesListener(page));
        page.audioBox = new JCheckBox(BoardOptionsPage.resBundle.getString("enableAudio"));
        page.audioBox.setName("useAudio");
        page.audioBox.setSelected(MainFrame.getInstance().isAudioEnabled());
        builder.add(page.audioBox, constraints.xy(1, 13));
        // Attached after setSelected so restoring an enabled setting does not play the dice sound
        // while the page is built.
        page.audioBox.addItemListener(new AudioListener(page));
    }

    @Override
    protected final void onWidthChanged(final int width) {
        // Passes 70% of the width, truncated, as the format argument: a width of 500 gives 350.
        this.titleLabel.setText(String.format(this.labelFormat, (int)(width * 0.7)));
    }

    static Icon getLeftRightIcon(final boolean isLeft) {
        // Key is "MI_leftRight_t" when isLeft is true, else "MI_leftRight_f"; static so the
        // listener can call it too.
        return AppPaths.getInstance().getEnabledIcon("MI_leftRight" + (isLeft ? "_t" : "_f"));
    }

    final Icon getLeftRightStateIcon() {
        return this.leftRightIcons[this.leftRightBox.isSelected() ? 1 : 0];
    }

    final Icon getPipCountIcon() {
        return this.pipCountIcons[this.pipCountBox.isSelected() ? 0 : 1];
    }

    final Icon getNumberingIcon() {
        return this.numberingIcons[this.numberingBox.isSelected() ? 0 : 1];
    }

    final Icon getPossibleMovesIcon() {
        return this.possibleMovesIcons[this.possibleMovesBox.isSelected() ? 0 : 1];
    }
}
