/*
 * Estimates a race winning chance from two pip counts: the user types the counts of the player on
 * turn and of the other player, and the result field shows MatchEquityTable.raceWinChance to four
 * decimals. Updates come from two paths. An action event from either field reaches updateResult
 * via KleinmanDialogListener, and a background thread started by setVisible(true) polls the fields
 * every 200 ms. finish, reached from the Close button or the window-closing listener, disposes the
 * dialog and stops that thread. The explanatory text above the fields is assembled as HTML from
 * resource strings.
 */
package zennenix;

import zennenix.cube.MatchEquityTable;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.ScreenUtils;
import fbut.text.NumberFormatter;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *   <p>
 *   dialog for pipcount based winning probability calculation
 *   ("Kleinman count")
 *   
 */
public final class KleinmanCountDialog extends EscapeDialog implements Runnable
{
    private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Width 6 with four decimals, so 0.5 shows as 0.5000.
     */
    private static NumberFormatter probabilityFormat = new NumberFormatter("%6.4f");

    private IntegerField pipsOnTurnField;
    private IntegerField pipsOtherField;
    private JTextField winningProbabilityField;

    /**
     * Package-visible so KleinmanDialogListener can tell the Close button apart from the fields.
     */
    JButton closeButton;
    /**
     * Non-null only between setVisible(true) and finish.
     */
    private Thread pollThread;

    /**
     * constructor
     * 
     * @param parent Parent Frame
     */
    public KleinmanCountDialog(JFrame parent)
    {
        super(parent, "Kleinman Count", false);

        FormLayout layout = new FormLayout("left:pref, 3dlu, left:pref, 10dlu, left:pref, 3dlu, left:pref",
                "5dlu, pref, 2dlu, pref:grow");
        // Label columns 1 and 5 share one width and field columns 3 and 7 another, so both pairs
        // line up.
        layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        StringBuffer buffer = new StringBuffer(100);
        
        buffer.append("<html><table><tr>");
        buffer.append("<td width='6'> </td><td>");
        
        buffer.append(resources.getString("comment_line_1"));
        buffer.append(resources.getString("comment_line_2"));
        buffer.append(resources.getString("comment_line_3"));
        buffer.append(resources.getString("comment_line_4"));
        buffer.append("<ul style='list-style-type:none'><li>");
        buffer.append(resources.getString("comment_line_5"));
        buffer.append("</li><li>");
        buffer.append(resources.getString("comment_line_6"));
        buffer.append("</li><li>");
        buffer.append(resources.getString("comment_line_7"));
        buffer.append("</li></ul>");
        buffer.append(resources.getString("comment_line_8"));
        buffer.append("<ul style='list-style-type:none'><li>");
        buffer.append(resources.getString("comment_line_5"));
        buffer.append("</li><li>");
        buffer.append(resources.getString("comment_line_9"));
        buffer.append("</li><li>");
        buffer.append(resources.getString("comment_line_a"));
        buffer.append("</li></ul>");
        buffer.append("</td><td width='6'> </td></tr></table>");
        buffer.append("</html>");

        // A '|' inside the resource strings becomes an HTML line break.
        String text = buffer.toString().replace("|", "<br>");        
        JLabel commentLabel = new JLabel(text);
        getContentPane().add(commentLabel, BorderLayout.CENTER);

        pipsOnTurnField = new IntegerField(5, 0);
        pipsOnTurnField.clearOnType = true;
        winningProbabilityField = new JTextField(5);

        JLabel winningProbabilityLabel = new JLabel(resources.getString("WinningProbability"));
        
        JLabel pipsOnTurnLabel = new JLabel(resources.getString("Pipcount_on_Turn"));
        
        JLabel pipsOtherLabel = new JLabel(resources.getString("Pipcount_Other"));

        pipsOtherField = new IntegerField(5, 0);
        pipsOtherField.clearOnType = true;
        winningProbabilityField.setEditable(false);

        closeButton = new JButton(resources.getString("Close2"));

        builder.add(pipsOnTurnLabel, cc.xy(1, 2));
        builder.add(pipsOnTurnField, cc.xy(3, 2));
        builder.add(pipsOtherLabel, cc.xy(5, 2));
        builder.add(pipsOtherField, cc.xy(7, 2));
        
        builder.add(winningProbabilityLabel, cc.xy(1,4));
        builder.add(winningProbabilityField, cc.xy(3,4));
        builder.add(closeButton, cc.xy(5,4));

        getRootPane().setDefaultButton(closeButton);
        getContentPane().add(builder.getPanel(), BorderLayout.SOUTH);
        getContentPane().add(new JLabel(" "), BorderLayout.WEST);
        getContentPane().add(new JLabel(" "), BorderLayout.EAST);
        
        // One listener serves the Close button and both fields; it tells them apart by event
        // source.
        KleinmanDialogListener actionListener = new KleinmanDialogListener(this); 
        closeButton.addActionListener(actionListener);
        pipsOnTurnField.addActionListener(actionListener);
        pipsOtherField.addActionListener(actionListener);
        
        // Closing the window goes through finish as well, so the poll thread is stopped in that
        // case too.
        addWindowListener(new KleinmanWindowListener(this));
        pack();
    }

    @Override
    protected final String getWinPosName()
    {
        return "KleinmanBox";
    }

    /**
     * update result in regular time
     */
    @Override
    public final void run()
    {
        // The starting values are taken as already shown, so the loop recalculates only after a
        // field changes. Both counts must be positive. With 0 and 90 nothing happens, and typing
        // 80 into the first field triggers an update on the next 200 ms tick.
        int lastOnTurn = pipsOnTurnField.getValue();
        int lastOther = pipsOtherField.getValue();
        
        try
        {
            for (;;)
            {
                // finish interrupts the thread. The InterruptedException thrown by this sleep
                // leaves the loop, and the empty handler lets run return.
                Thread.sleep(200);

                int onTurn = pipsOnTurnField.getValue();
                int other = pipsOtherField.getValue();

                if ((onTurn > 0) && (other > 0) && ((onTurn != lastOnTurn) || (other != lastOther)))
                {
                    lastOnTurn = onTurn;
                    lastOther = other;
                    updateResult();
                }
            }
        }
        catch (InterruptedException e)
        {
        }
    }
    
    final void updateResult()
    {
        int onTurn = pipsOnTurnField.getValue();
        // A negative entry is written back into its field as a positive number.
        if (onTurn < 0)
        {
            pipsOnTurnField.setValue(-onTurn);
        }
        int other = pipsOtherField.getValue();
        if (other < 0)
        {
            pipsOtherField.setValue(-other);
        }

        double value = MatchEquityTable.raceWinChance(onTurn, other);

        winningProbabilityField.setText(probabilityFormat.format(value));
    }


    @Override
    public final void setVisible(boolean make)
    {
        if (make)
        {
            ScreenUtils.centerWindow(this, parent);
            pollThread = new Thread(this);
            pollThread.start();
        }

        super.setVisible(make);
    }

    @Override
    protected final void finish(boolean cancel)
    {
        // The dialog is disposed first. Then the poll thread is interrupted and joined, so no poll
        // is still running when finish returns. Clearing the reference lets a repeated finish skip
        // this block.
        dispose();
        if (pollThread != null)
        {
            pollThread.interrupt();
            try
            {
                pollThread.join();
            }
            catch (InterruptedException e)
            {
            }
            pollThread = null;
        }
    }
}
