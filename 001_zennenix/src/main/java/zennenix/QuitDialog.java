/*
 * Shows a modal yes/no confirmation with a question icon beside the message and the two buttons
 * below it. Clicking Yes sets confirmed to true. Either button, or closing the window through
 * QuitDialogCloser, ends in finish, which hides and disposes the dialog. Because the dialog is
 * modal, a caller can read confirmed once setVisible(true) returns.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class QuitDialog extends EscapeDialog implements ActionListener
{
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");
    private Icon icon;
    private JButton yesButton;
    private JButton noButton;
    /**
     * Written on the event thread by actionPerformed; marked volatile so that other threads see
     * the update.
     */
    public volatile boolean confirmed = false;
    private boolean centered;

    public QuitDialog(JFrame parent)
    {
        // Uses the localized Quit text as the message and, through the next constructor, makes No
        // the default button.
        this(parent, bundle.getString("Quit"));
    }

    /**
     * Constructs of quit dialog
     *
     * @param parent the parent frame
     * @param msg message string to display
     */
    private QuitDialog(JFrame parent, String msg)
    {
        this(parent, msg, false);
    }

    /**
     * Constructs a window with the specified message and default button alignment.
     *
     * @param parent the parent window
     * @param msg the message string
     * @param def default button (<I>yes/no</I>)
     */
    public QuitDialog(JFrame parent, String msg, boolean def)
    {
        // The centering flag defaults to true.
        this(parent, msg, def, true);
    }

    public QuitDialog(JFrame parent, String msg, boolean def, boolean center)
    {
        // The third argument, true, makes the dialog modal, so showing it blocks the caller until
        // it is hidden.
        super(parent, AppPaths.localize("Zennenix:"), true);
        centered = center;

        final FormLayout layout = new FormLayout("pref, 5dlu, left:pref:grow",
                "pref, 5dlu, pref");

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cons = new CellConstraints();

        yesButton = new JButton(this.bundle.getString("Yes"));
        noButton = new JButton(this.bundle.getString("No"));
        // When def is true, Yes is the Enter key default; when it is false, No is the default, so
        // pressing Enter declines.
        getRootPane().setDefaultButton(def ? this.yesButton : this.noButton);
        final JLabel message = new JLabel(msg, JLabel.CENTER);

        icon = MessageDialog.unknownIcon();
        final JLabel iconLabel = new JLabel(icon);

        // Yes takes the OK slot and No the Cancel slot of the standard button bar ordering.
        final JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(this.yesButton, this.noButton);

        builder.add(iconLabel, cons.xy(1, 1));
        builder.add(message, cons.xy(3, 1));
        builder.add(buttonBar, cons.xywh(1, 3, 3, 1));

        getContentPane().add(builder.getPanel());
        pack();

        // Closing the frame is routed to finish, which leaves confirmed false.
        addWindowListener(new QuitDialogCloser(this));
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
    }

    @Override
    protected final String getWinPosName()
    {
        return "QuitBox";
    }

    /**
     * Centers the dialog over its parent before showing it; hiding just delegates.
     */
    @Override
    public final void setVisible(boolean vis)
    {
        if (vis)
        {
            if (centered)
            {
                ScreenUtils.centerWindow(this, parent);
            }
            else
            {
                ScreenUtils.centerWindow(this, parent);
            }
        }
        super.setVisible(vis);
    }

    @Override
    protected final void finish(boolean quit)
    {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Processes button click events.
     */
    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        // Only Yes sets confirmed, and No leaves it false; in both cases the dialog then closes.
        if (ev.getSource() == yesButton)
        {
            confirmed = true;
        }
        finish(false);
    }

}
