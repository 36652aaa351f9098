package fbut.awt;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.swing.EscapeDialog;
import fbut.swing.SwingUtil;

/**
 * A Dialog showing a typed message with an icon and an OK button.
 * Fatal types throw a RuntimeException when the dialog is finished.
 */
public final class MessageDialog extends EscapeDialog
{
    private static Logger log = LoggerFactory.getLogger("Warn");
    
    private static ResourceBundle bundle = ResourceBundle.getBundle("fbut.awt.Res");

    public static Icon unknownIcon()
    {
        // The paths are initialised before every icon lookup.
        AppPaths.getInstance();
        return AppPaths.getQuestionIcon();
    }

    public static Icon infoIcon()
    {
        AppPaths.getInstance();
        return AppPaths.getInfoIcon();
    }

    public static Icon warningIcon()
    {
        AppPaths.getInstance();
        return AppPaths.getWarningIcon();
    }

    /**
     * This is indexed by message type 0 to 6; the order must match the type numbers.
     */
    private static String[] titles = 
    {
        bundle.getString("Unknown_Message_type"),
        bundle.getString("Message"), 
        bundle.getString("Warning"), 
        bundle.getString("Error"), 
        bundle.getString("OS_Error"),
        bundle.getString("Fatal_Error"), 
        bundle.getString("Fatal_OS_Error")
    };

    
    private Icon icon;
    /** JButton OK **/
    JButton okButton;

    private JLabel messageLabel;
    private int type;

    /**
     * Show a message Dialog without parent, the title is given by the type
     *
     * @param type The type of this dialog, 0 to 6.
     * @param message
     */
    public MessageDialog(int type, String message )
    {       
        this( null, type, message, true, 2); 
    }
    
    /**
     * @param parent Parent JFrame
     * @param type The type of this dialog, 0 to 6.
     * @param message The message, that will be shown in the Dialog's Body.
     */
    public MessageDialog(JFrame parent, int type, String message )
    {
        this( parent, type, message, true, 2);
    }

    /**
     * Shows the message left aligned; the given align is not used.
     * @param p
     * @param type
     * @param message
     * @param align
     */
    public MessageDialog(JFrame p, int type, String message, int align)
    {
        // Always aligns left (align 0), whatever align is passed.
        this( p, type, message, true, 0);
    }

    /**
     * Shows a plain message of type 1; the given type and flag are not used.
     *
     * @param p
     * @param type
     * @param message
     * @param layoutMColon
     */
    public MessageDialog(JFrame p, int type, String message, boolean layoutMColon)
    {
        // Always uses type 1 and passes false to the super dialog.
        this( p, 1, message, false, 2);
    }


    /**
     * Show a message Dialog, the title is given by the type
     * @param p Parent JFrame
     * @param message lines are separated by '|'
     * @param type the type of the message, 0 to 6
     * @param layoutMColon passed on to the super dialog
     * @param align 0 = left, 1 = right, else center
     */
    public MessageDialog(JFrame p, int type, String message, boolean layoutMColon, int align)
    {
        super(p, "", layoutMColon);

        FormLayout layout = new FormLayout(        
                "left:pref, 5dlu, left:pref",   // columns
                "top:pref, 7dlu, pref:grow");   // rows

        PanelBuilder b=new PanelBuilder(layout);
        b.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        this.type=type;
        // Out-of-range types fall back to 0, which keeps the titles index valid.
        if (this.type<0 || this.type>6)
            this.type=0;

        setTitle(titles[this.type]);
        switch (this.type)
        {
            case 0:
                icon = MessageDialog.unknownIcon();
                break;
            case 1:
                icon = MessageDialog.infoIcon();
                break;
            case 2:
                icon = MessageDialog.warningIcon();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                AppPaths.getInstance();
                icon = AppPaths.getErrorIcon();
                break;
            default:
            {
                log.error("type " + this.type + " unknown!");
                AppPaths.getInstance();
                icon = AppPaths.getErrorIcon();
                break;               
            }
        }
        
        b.add(new JLabel(icon),cc.xy(1,1));
          
        String open = "<div align='center'>";
        if (align==0)
            open = "<div align='left'>";
        else if (align==1)
            open = "<div align='right'>";
        
        String close = "</div>";
        
        // The '|' characters become HTML line breaks inside the label.
        String tmp = message.replace("|", "<br>");
        // The message is not escaped, so any markup it holds is rendered as HTML.
        tmp =  "<html>"+open+tmp+close+"</html>";
        messageLabel = new JLabel(tmp);      

        b.add(messageLabel, cc.xy(3,1));
        okButton = new JButton(bundle.getString("OK") );
        b.add(ButtonBarFactory.buildOKBar(okButton),cc.xywh(1,3,3,1));

        this.getContentPane().add(b.getPanel());
        
        pack();
        
        ScreenUtils.centerWindow(this, p);

        okButton.addActionListener(new OkListener(this));
        
        this.addWindowListener(new CloseListener(this));
         
        // the dialog is shown by the task
        final ShowDialogTask t = new ShowDialogTask(this);
        // The dialog is shown on a later event-queue run, after construction has finished.
        SwingUtil.runLater(t);
    }

    /** Return dialog Key for the window position */
    protected final String getWinPosName()
    {
        return "Warn";
    }

    /** dispose, and throw for the fatal types */
    protected final void finish( boolean ok)
    {
        dispose();
        // Types 5 and 6 are fatal: after disposing, this throws on OK or close.
        if ( type == 5 || type == 6 )
            throw new RuntimeException("Fatal Error in the Application");
    }
}
