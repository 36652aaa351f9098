/*
 * Shows the matches of the current database in a scrollable list fed by a MatchQuery, with a
 * header, delete/export/first/last buttons and an OK/Cancel bar, all built on the base dialog's
 * shared buttons and matchList field. Two static fields outlive each dialog instance: the database
 * seen at the last construction and the last non-negative selection at finish. A new dialog
 * restores that selection only when the current database is the same object as before.
 * notifyDialogFinished stores the selection before the base class finishes.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.ListScrollPane;
import fbut.swing.QueryList;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * dialog for selecting saved matches by number
 */
public final class AboutDialog extends MatchFromDbDialog
{
    private static java.util.ResourceBundle resources = java.util.ResourceBundle.getBundle("zennenix.Res");

    /**
     * database at last init
     */
    private static Database lastMatchKey = null;
    /**
     * selectedIndex at last init
     */
    private static int savedSelectionIndex = 0;


    /**
     * constructor
     * 
     * @param parent
     */
    public AboutDialog(JFrame parent)
    {
        super(parent, resources.getString("Select_Match_by_Number"));

        FormLayout layout = new FormLayout("pref:grow", "pref, 2dlu, pref:grow, 6dlu, pref");

        PanelBuilder builder = new PanelBuilder(layout, (JPanel) getContentPane());
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        JLabel headerLabel = new JLabel(resources.getString("No_Player_1_Player_2"), JLabel.CENTER);
        headerLabel.setFont(ListScrollPane.getMonoFont());

        MatchQuery matchTable = new MatchQuery();
        matchList = new QueryList(10, matchTable);

        JScrollPane matchPane = new JScrollPane(matchList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        matchPane.setPreferredSize(new Dimension(560, 210));
        matchList.addListener(this); // we wish notification
        matchList.setFont(ListScrollPane.getMonoFont());

        builder.add(headerLabel, cc.xy(1, 1, "l,c"));
        builder.add(matchPane, cc.xy(1, 3));

        FormLayout layout2 = new FormLayout("c:40px, 1dlu, c:40px, 1dlu, c:40px, 1dlu, c:40px, 1dlu:g, r:p", "c:p");
        PanelBuilder pb = new PanelBuilder(layout2);

        pb.add(deleteButton, cc.xy(1, 1));
        pb.add(exportButton, cc.xy(3, 1));
        pb.add(firstButton, cc.xy(5, 1));
        pb.add(lastButton, cc.xy(7, 1));
        pb.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), cc.xy(9, 1));

        builder.add(pb.getPanel(), cc.xy(1, 5));

        getRootPane().setDefaultButton(okButton);

        // The selection is restored before pack(). After a database switch only the new database
        // is recorded, and the list keeps its default selection.
        if (lastMatchKey == DatabaseManager.getCurrent())
        {
            // we're back @same database
            matchList.setSelectedIndex(savedSelectionIndex);
        }
        else
        {
            // database changed
            lastMatchKey = DatabaseManager.getCurrent();
        }
        pack();
    }
    
    @Override
    protected final void notifyDialogFinished() 
    {
        // A finish with no selection (-1) leaves the previously saved index in place for the next
        // dialog.
        if (selectedIndex >= 0)
        {
            savedSelectionIndex = selectedIndex;
        }
        
        super.notifyDialogFinished();
    }
}
