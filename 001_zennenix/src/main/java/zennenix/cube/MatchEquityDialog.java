/*
 * Shows a non-modal dialog that renders the current match equity table as HTML in a scrolling
 * label, with a model combo and a cube-setting combo taken from a CubeSettings instance, plus a
 * Close button. The constructor loads the table from CubeEvaluatorFactory and sets both combos to
 * match it before any listeners are attached, so those first selections do not replace the table.
 * Picking a model or a cube setting asks the factory for a new table and re-renders the label.
 * Both the Close button and the window's close gesture go through finish, which disposes the
 * dialog.
 */
package zennenix.cube;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.text.NumberFormatter;
import fbut.swing.EscapeDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.LoggerFactory;

public final class MatchEquityDialog extends EscapeDialog implements ActionListener, ItemListener {
    private static ResourceBundle resources;
    private static NumberFormatter equityFormat = new NumberFormatter(" %4.1f ");
    private static NumberFormatter countFormat = new NumberFormatter(" %3d  ");
    private JLabel display;
    private JButton closeButton;
    private JComboBox modelCombo;
    private JComboBox cubeCombo;
    private CubeSettings controls;
    private MatchEquityTable equityTable;
    /**
     * Tables smaller than this are padded with blank cells and rows up to this size, so the grid
     * keeps a fixed footprint; larger tables get no padding.
     */
    private static int MAX_MATCH_LENGTH = 14;

    public MatchEquityDialog(JFrame owner) {
        super(owner, resources.getString("Show_Match_Equity"), false);
        controls = new CubeSettings();
        equityTable = CubeEvaluatorFactory.getMatchEquityTable();
        display = new JLabel(buildHtml(equityTable));
        final JScrollPane pane = new JScrollPane(display);
        pane.setPreferredSize(new Dimension(560, 320));
        modelCombo = controls.metTypeBox;
        cubeCombo = controls.cubeCombo;
        // The cube setting only applies to the DYNAMIC model, because a cube-combo change always
        // builds a DYNAMIC table.
        cubeCombo.setEnabled(equityTable.getType() == EquityModel.DYNAMIC);
        closeButton = new JButton(resources.getString("Close"));
        getRootPane().setDefaultButton(closeButton);

        final FormLayout layout = new FormLayout("pref:g(0.5), 3dlu, pref:g(0.5), 3dlu, pref:g(0.3), 3dlu, pref:g(0.3)", "fill:pref:g, 3dlu, pref");
        final PanelBuilder b = new PanelBuilder(layout);
        b.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();
        b.add(pane, cc.xywh(1, 1, 7, 1));
        b.add(modelCombo, cc.xy(1, 3));
        b.add(controls.cubeLabel, cc.xy(3, 3));
        b.add(cubeCombo, cc.xy(5, 3));
        b.add(closeButton, cc.xy(7, 3));
        // Sets the combo selections here, ahead of the addItemListener calls below, so they fire
        // no itemStateChanged and the loaded table is kept.
        modelCombo.setSelectedItem(CubeSettings.getDisplayName(equityTable.getType()));
        if (equityTable.getType() == EquityModel.DYNAMIC)
            controls.selectCubeSetting(equityTable.cubeSetting());
        final JPanel panel = b.getPanel();
        getContentPane().add(panel);
        pack();
        // Routes the window's close button through finish, the same path as the Close button.
        addWindowListener(new MatchEquityWindowListener(this));
        modelCombo.addItemListener(this);
        cubeCombo.addItemListener(this);
        closeButton.addActionListener(this);
    }

    @Override
    protected final String getWinPosName() {
        return "ShowMET";
    }

    @Override
    public final void setVisible(boolean b) {
        if (b) {
            setToDefaultPosition();
        }
        super.setVisible(b);
    }


    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == closeButton) {
            finish(false);
        }
    }


    @Override
    protected final void finish(boolean parentClosing) {
        dispose();
    }


    @Override
    public final void itemStateChanged(ItemEvent e) {
        final Object s = e.getSource();
        if (s == modelCombo) {
            final String modelName = (String) modelCombo.getSelectedItem();
            // Combo items are display strings and are mapped back to a model through CubeSettings.
            final EquityModel eModel = CubeSettings.modelFromItem(modelName);
            equityTable = (CubeEvaluatorFactory.getInstance()).createTable(eModel);
            cubeCombo.setEnabled(eModel == EquityModel.DYNAMIC);
        }
        // A separate if, not an else: each branch checks its own source, and only one can match a
        // given event.
        if (s == cubeCombo) {
            final String modelName = (String) cubeCombo.getSelectedItem();
            final CubeEvaluatorFactory cf = CubeEvaluatorFactory.getInstance();
            equityTable = cf.tableWithCubeSetting(EquityModel.DYNAMIC, CubeSettings.cubeSettingFromItem(modelName));
        }
        // Runs for every item event, including the DESELECTED event that Swing sends alongside
        // SELECTED, so the label always reflects the latest equityTable.
        display.setText(buildHtml(equityTable));
    }


    // Renders the match equity table, plus the post-Crawford row when available, as HTML.
    private String buildHtml(MatchEquityTable equityTable) {
        final StringBuffer buf = new StringBuffer(3000);
        final int n = equityTable.getSize();
        buf.append("<html><style type='text/css'>");
        buf.append("table  { font-family : Verdana, Geneva, Arial, Helvetica, sans-serif; font-size:small;}");
        buf.append(".tableHead        { background-color:#727272; color:white}");
        buf.append(".tableMoveEven    { background-color:#b0b0b0; color:black}");
        buf.append(".tableMoveOdd     { background-color:#cfcfcf; color:black}");
        buf.append(".tableChosenMove  { background-color:#ffffcc; color:black}");
        buf.append(".mono             { font-family: 'Courier New', 'Courier Regular', Courier, monospaced; }");
        buf.append("</style><BODY>");
        buf.append("<TABLE BORDER='0' CELLPADDING='0' CELLSPACING='0'><TR>");
        // The header spans the row-label column plus either n value columns or the padded width.
        // For example, n = 11 gives max(12, 15) = 15, and n = 20 gives 21.
        final int t = Math.max(n + 1, MAX_MATCH_LENGTH + 1);
        buf.append("  <th class='tableHead' align='left' colspan='").append(t).append("'>&nbsp;&nbsp; Match Equity</th>");
        buf.append("  <tr class='tableMoveOdd' align='center'>");
        buf.append("      <TD WIDTH='30'>&nbsp;</TD>");
        // j counts the value cells already written, so appendBlankCells adds only the padding that
        // is still missing; it adds none once n reaches MAX_MATCH_LENGTH.
        int j = 0;
        for (int i = 0; i < n; i++) {
            buf.append("<TD WIDTH='45'>").append(i + 1).append("</TD>");
            j++;
        }
        appendBlankCells(buf, j);
        buf.append("  </tr>");
        for (int i = 0; i < n; i++) {
            // Rows alternate stripe classes by index: i = 0 uses tableMoveEven and i = 1 uses
            // tableMoveOdd.
            buf.append("  <tr class='").append(((i & 1) == 1) ? "tableMoveOdd" : "tableMoveEven").append("' align='right'>");
            buf.append("      <TD>").append(i + 1).append("</TD>");
            j = 0;
            for (int k = 0; k < n; k++) {
                // Row i + 1 and column k + 1 are passed as 1-based counts, and the value is shown
                // as a percentage; 0.5 becomes " 50.0 ".
                buf.append("<TD>").append(equityFormat.format(equityTable.getValue(i + 1, k + 1) * 100.0)).append("</TD>");
                j++;
            }
            appendBlankCells(buf, j);
            buf.append("</tr>");
        }
        // Adds blank rows so that short tables still fill MAX_MATCH_LENGTH rows; each one has
        // MAX_MATCH_LENGTH blank cells because j is reset to 0.
        if (n < MAX_MATCH_LENGTH) {
            for (int i = n; i < MAX_MATCH_LENGTH; i++) {
                buf.append("  <tr class='").append(((i & 1) == 1) ? "tableMoveOdd" : "tableMoveEven").append("'>");
                j = 0;
                appendBlankCells(buf, j);
                buf.append("</TR>");
            }
        }
        buf.append("</TABLE>");
        // The post-Crawford table has one header row of counts and one row of values; its colspan
        // of n + 1 also covers the trailing 30-pixel spacer cell.
        if (equityTable.hasPostCrawford()) {
            buf.append("<br><TABLE BORDER='0' CELLPADDING='0' CELLSPACING='0'>");
            buf.append("  <TR>    <th  class='tableHead' align='left' colspan='").append(n + 1).append("'>&nbsp;&nbsp; Post Crawford</th>");
            buf.append("  <tr align='center' class='tableMoveOdd'>");
            for (int i = 0; i < n; i++) {
                buf.append("<TD WIDTH='45'>").append(countFormat.format(i + 1)).append("</TD>");
            }
            buf.append("<TD WIDTH='30'>&nbsp;</TD> </TR>  <tr class='tableMoveEven' align='right'>");
            for (int i = 0; i < n; i++) {
                // The post-Crawford value at each count comes from probability(1, count) and is
                // scaled to a percentage like the main grid.
                buf.append("<TD>").append(equityFormat.format(equityTable.probability(1, i + 1) * 100.0)).append("</TD>");
            }
            buf.append("<TD WIDTH='30'>&nbsp;</TD>  </tr>");
        }
        buf.append("</TABLE></BODY>");
        buf.append("</html>");
        return buf.toString();
    }


    static {
        // Static initialisation loads the bundle before any instance exists; the constructor's
        // super call already needs it for the title.
        resources = ResourceBundle.getBundle("zennenix.Res");
        LoggerFactory.getLogger("ShowMET");
    }


    /**
     * Pads one row from column startj up to MAX_MATCH_LENGTH; it writes nothing when startj is
     * already at or past that limit.
     */
    private static void appendBlankCells(final StringBuffer buf, final int startj) {
        for (int j = startj; j < MAX_MATCH_LENGTH; j++) {
            buf.append("<TD width='45'>&nbsp;</TD>");
        }
    }
}
