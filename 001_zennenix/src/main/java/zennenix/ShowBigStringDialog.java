/*
 * Shows a long message in a modal dialog: a JLabel inside a scroll pane above a single OK button.
 * The public constructors all lead to one private constructor that builds the layout, sizes the
 * scroller from an explicit Dimension or from a row and column count, and wires the button and
 * window listener. OK, Enter through the default button and closing the window each end in finish,
 * which hides and disposes the dialog.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ShowBigStringDialog extends EscapeDialog
    implements ActionListener
{
    /**
     * Builds a wrapped dialog sized for 15 rows by 60 columns.
     */
    public ShowBigStringDialog(JFrame pParent,
                               String pCaption, String pMessage,
                               int pWidth, int pHeight)
    {
        this (pParent, pCaption, pMessage, 15, 60, true);
    }

    /**
     * Forwards the row and column count with wrapping on and no fixed size.
     */
    public ShowBigStringDialog(JFrame pParent,
                               String pCaption, String pMessage,
                               int pRows, int pCols, boolean pWrap)
    {
        this (pParent, pCaption, pMessage, null, pRows, pCols, true);
    }

    /**
     * Uses the given size and shows the message as passed, without HTML conversion.
     */
    public ShowBigStringDialog(JFrame pParent,
                               String pCaption, String pMessage, Dimension pPreferedSize, boolean pIsMultiLine)
    {
        this (pParent, pCaption, pMessage, pPreferedSize, -1, -1, false);
    }

    private ShowBigStringDialog(JFrame pParent,
                                String pCaption, String pMessage, Dimension pPreferedSize, int pRows, int pCols, boolean pWrap)
    {
        super (pParent, pCaption, true);

        FormLayout layout = new FormLayout ("center:pref:grow",
                                            "fill:pref:grow, 5dlu, pref");
        PanelBuilder builder =
            new PanelBuilder (layout, (JPanel) getContentPane());
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // With wrapping on, the message goes through BoardListenerImpl.toHtml before it becomes
        // the label text.
        String bigMsg = pWrap ? BoardListenerImpl.toHtml (pMessage) : pMessage;
        messageLabel = new JLabel (bigMsg);
        JScrollPane msgScroller = new JScrollPane (messageLabel);

        messageLabel.setFont (AppPaths.getInstance().getTextFont());

        Dimension msgSize;

        // An explicit size wins; rows and columns apply only when it is null.
        if (pPreferedSize != null)
        {
            msgSize   = new Dimension (pPreferedSize.width + 20,
                                       pPreferedSize.height);// +20 for the ScrollBars + gap
        }
        else
        {
            msgSize   = SwingUtil.preferredSizeFor (messageLabel, pRows, pCols);
        }
        msgScroller.setPreferredSize (msgSize);
        okButton = new JButton (resources.getString ("OK"));

        builder.add (msgScroller, cc.xy (1,  1));
        builder.add (ButtonBarFactory.buildOKBar (okButton), cc.xy (1,  3));

        // Making OK the default button lets Enter close the dialog.
        getRootPane().setDefaultButton (okButton);
        pack();
        addWindowListener (new BigStringWindowListener (this));
        okButton.addActionListener (this);
    }

    @Override
    protected final String getWinPosName()
    {
        return "ShowBigString";
    }

    @Override
    public final void setVisible (boolean pVisible)
    {
        if (pVisible)
        {
            ScreenUtils.centerWindow (this, parent);
        }
        super.setVisible (pVisible);
    }

    @Override
    public final void actionPerformed (ActionEvent pAe)
    {
        if (pAe.getSource() == okButton)
        {
            finish (false);
        }
    }

    /**
     * OK and window closing both pass false, and the flag does not change the outcome here.
     */
    @Override
    protected final void finish (boolean userCancelled)
    {
        setVisible (false);
        dispose();
    }

    private JLabel messageLabel;
    private JButton okButton;
    private static ResourceBundle resources
        = ResourceBundle.getBundle ("zennenix.Res");
}
