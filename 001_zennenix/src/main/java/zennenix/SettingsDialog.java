/*
 * Lets the user search saved matches by player name patterns, match length and number of games
 * played, and pick one from the result list. Four filters are attached once to a MatchByNameQuery.
 * Pressing Recalculate copies the current field and combo values into those same filter objects,
 * then either runs the query or, when every criterion is at its default, disables it. List rows
 * are positions in the query result, so getSelectedIndex and matchNumberAt translate a row into
 * the game id stored in the database. Events other than Recalculate go to the base dialog.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.ListScrollPane;
import fbut.swing.IntegerField;
import fbut.swing.QueryList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * dialog for view/delete saved matches
 */
public final class SettingsDialog extends MatchFromDbDialog implements ActionListener
{
    private static java.util.ResourceBundle resources = java.util.ResourceBundle.getBundle("zennenix.Res");

    /**
     * These filter objects are never replaced. actionPerformed changes their settings in place,
     * and the query reads them on its next execute.
     */
    private NameMatchFilter player1Filter = new NameMatchFilter();
    private NameMatchFilter player2Filter = new NameMatchFilter();
    private JTextField player1Field;
    private JTextField player2Field;
    private MatchLengthFilter matchLengthFilter;
    private JComboBox matchLengthOp;
    private IntegerField matchLengthField;
    private JComboBox gamesPlayedOp;
    private IntegerField gamesPlayedField;
    private GameCountFilter gamesPlayedFilter;
    private JButton recalculateButton;
    private MatchByNameQuery matchTable;

    public SettingsDialog(JFrame parent)
    {
        super(parent, resources.getString("Select_Match_by_Name"));

        FormLayout layout = new FormLayout("l:p, 4dlu, f:p:g, 4dlu, l:p, 4dlu, l:p, 4dlu, l:p",
                "c:p, 3dlu, c:p, 4dlu, t:p, 2dlu, t:p, 5dlu, pref");

        PanelBuilder builder = new PanelBuilder(layout, (JPanel) getContentPane());
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        JLabel player1Label = new JLabel(resources.getString("Player_1"), JLabel.CENTER);

        // Both name fields start as "*", the value Recalculate treats as no name restriction.
        player1Field = new JTextField("*", 15);

        matchLengthFilter = new MatchLengthFilter();
        JLabel matchLengthLabel1 = new JLabel(resources.getString("Match_Length1"), JLabel.CENTER);
        JLabel gamesPlayedLabel = new JLabel(resources.getString("Games_Played"), JLabel.CENTER);
        // The selected operator string is handed to the filter unchanged when Recalculate is
        // pressed.
        Vector vector = new Vector();
        vector.add("=");
        vector.add(">");
        vector.add("<");
        vector.add(">=");
        vector.add("<=");
        matchLengthOp = new JComboBox(vector);
        matchLengthField = new IntegerField(2, 0);

        JLabel player2Label = new JLabel(resources.getString("Player_2"), JLabel.CENTER);
        player2Field = new JTextField("*", 15);

        gamesPlayedFilter = new GameCountFilter();
        Vector vector2 = new Vector();
        vector2.add("=");
        vector2.add(">");
        vector2.add("<");
        vector2.add(">=");
        vector2.add("<=");
        gamesPlayedOp = new JComboBox(vector2);
        gamesPlayedField = new IntegerField(2, 0);

        JLabel noMatchLabel = new JLabel(resources.getString("No_Player_1_Player_2"), JLabel.CENTER);
        noMatchLabel.setFont(ListScrollPane.getMonoFont());

        matchTable = new MatchByNameQuery();
        matchList = new QueryList(10, matchTable);

        JScrollPane matchPane = new JScrollPane(matchList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        matchPane.setPreferredSize(new Dimension(560, 210));
        matchList.addListener(this);
        matchList.setFont(ListScrollPane.getMonoFont());

        recalculateButton = new JButton(resources.getString("Recalculate"));

        builder.add(player1Label, cc.xy(1, 1));
        builder.add(player1Field, cc.xy(3, 1));
        builder.add(matchLengthLabel1, cc.xy(5, 1));
        builder.add(matchLengthOp, cc.xy(7, 1));
        builder.add(matchLengthField, cc.xy(9, 1));

        builder.add(player2Label, cc.xy(1, 3));
        builder.add(player2Field, cc.xy(3, 3));

        builder.add(gamesPlayedLabel, cc.xy(5, 3));
        builder.add(gamesPlayedOp, cc.xy(7, 3));
        builder.add(gamesPlayedField, cc.xy(9, 3));

        builder.add(noMatchLabel, cc.xywh(1, 5, 9, 1, "l,c"));
        builder.add(matchPane, cc.xywh(1, 7, 9, 1));

        FormLayout layout2 = new FormLayout("c:40px, 1dlu, c:40px, 1dlu, c:40px, 1dlu, c:40px, 1dlu:g, r:p", "c:p");
        PanelBuilder pb2 = new PanelBuilder(layout2);

        pb2.add(deleteButton, cc.xy(1, 1));
        pb2.add(exportButton, cc.xy(3, 1));
        pb2.add(firstButton, cc.xy(5, 1));
        pb2.add(lastButton, cc.xy(7, 1));

        // Recalculate sits next to OK and Cancel in one left-aligned bar in the last column.
        JButton[] buttons = { recalculateButton, okButton, cancelButton };
        JPanel bp = ButtonBarFactory.buildLeftAlignedBar(buttons);
        pb2.add(bp, cc.xy(9, 1));
        builder.add(pb2.getPanel(), cc.xywh(1, 9, 9, 1));

        // Attached once here; later changes reach the query only through the filters' own fields.
        matchTable.addFilter(player1Filter);
        matchTable.addFilter(player2Filter);
        matchTable.addFilter(matchLengthFilter);
        matchTable.addFilter(gamesPlayedFilter);
        pack();

        // This listener receives only the Recalculate button from here; actionPerformed passes any
        // other source on to the base class.
        recalculateButton.addActionListener(this);
    }

    /**
     * get the DB index of the selected match
     */
    @Override
    public final int getSelectedIndex()
    {
        // -1 also comes back when the stored row lies beyond the current result, e.g. row 5 after
        // a recalculation left 3 matches. Otherwise the row is turned into its game id, not
        // returned as is.
        if (selectedIndex == -1 || matchTable.count() <= selectedIndex)
        {
            return -1;
        }
        else
        {
            return matchTable.gameIdAt(selectedIndex);
        }
    }

    @Override
    protected final int matchNumberAt(int row)
    {
        // Maps a list row to the game id held at that position of the current query result.
        return matchTable.gameIdAt(row);
    }

    // implementation of ActionListener

    /**
     * callback for recalculate button, other events go to the base dialog
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == recalculateButton)
        {
            // A blank name is replaced by "*" and written back, so the field shows the pattern
            // actually used.
            String player1 = player1Field.getText().trim();
            if (player1.equals(""))
            {
                player1 = "*";
                player1Field.setText(player1);
            }
            player1Filter.setPattern(player1);
            String player2 = player2Field.getText().trim();
            if (player2.equals(""))
            {
                player2 = "*";
                player2Field.setText(player2);
            }
            player2Filter.setPattern(player2);
            // Length and game count, with their operators, are copied into the filters on every
            // press.
            int length = matchLengthField.getValue();
            matchLengthFilter.lengthValue = length;
            matchLengthFilter.operator = (String) matchLengthOp.getSelectedItem();
            int games = gamesPlayedField.getValue();
            gamesPlayedFilter.gameCount = games;
            gamesPlayedFilter.comparison = (String) gamesPlayedOp.getSelectedItem();
            // With both names "*" and both numbers 0, the query is disabled and the list refreshed
            // without running it. Any other combination, e.g. player 1 "A*", enables the query,
            // executes it and then refreshes the list. A 0 counts as default whatever operator is
            // selected.
            if (player1.equals("*") && player2.equals("*") && length == 0 && games == 0)
            {
                matchTable.setEnabled(false);
                matchList.refresh();
            }
            else
            {
                matchTable.setEnabled(true);
                matchTable.execute();
                matchList.refresh();
            }
        }
        else
        {
            super.actionPerformed(event);
        }
    }
}
