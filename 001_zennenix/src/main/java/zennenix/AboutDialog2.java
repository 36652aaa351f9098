/*
 * Builds a non-modal About box with a randomly chosen logo that has a drop shadow, a banner image
 * or a text fallback, a license summary line, and details of the license holder. The buttons are
 * OK alone, or Upgrade beside it for evaluation licenses. The constructor first calls
 * buildLicenseText, which loads the license through DataProbe and writes the license, invalid flag
 * and evaluation flag into the dialog's fields. The rest of the layout and the choice of buttons
 * read those fields. The chosen logo stays cached in a static field until finish clears it, and
 * finish ends the process when the license signature failed to verify.
 */
package zennenix;

import zennenix.hecke.DataProbe;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.messages.PropertyEntry;
import fbut.messages.PropertyManager;
import fbut.swing.EscapeDialog;
import fbut.swing.SwingUtil;
import fbut.util.ImageUtil;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AboutDialog2 extends EscapeDialog implements Runnable
{
    static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    /** Version string */
    private static String version = bundle.getString("Version");

    /** logger for this class */
    static Logger logger = LoggerFactory.getLogger("AboutBox");

    /**
     * Shared across instances: it is set on the first construction and cleared by finish, so a
     * dialog opened after a close picks a fresh random logo.
     */
    private static ImageIcon logoIcon = null;
    /**
     * Holds the banner from the most recent successful load and is exposed through getBannerIcon;
     * it stays null if the image was never found.
     */
    private static ImageIcon bannerIcon = null;

    /**
     * Candidate logo images; the constructor picks one of these nine entries at random.
     */
    private static String[] logoFileNames =
    {
        "graz.gif",
        "maastricht.gif",
        "logo_2.gif",
        "etch_1.gif",
        "etch_2.gif",
        "etch_3.gif",
        "etch_4.gif",
        "amsterdam.png",
        "etch_5.gif",
    };

    JButton closeButton = null;
    JButton upgradeButton = null;

    /**
     * Optional helper thread; if it is set, finish stops it and waits for it to end.
     */
    public Thread animThread = null;
    public long delay;

    /**
     * Written by buildLicenseText during construction; when true, the single button becomes an
     * exit button and finish ends the process.
     */
    public boolean licenseInvalid = false;
    public boolean evaluation = false;
    private DataProbe license = null;

    public AboutDialog2(JFrame parent)
    {
        this(parent, -1);
    }

    /**
     * Constructs dialog
     */
    private AboutDialog2(JFrame parent, int eye_col)
    {
        super(parent, bundle.getString("title_About"), false);

        final FormLayout layout = new FormLayout("left:pref, 7dlu, left:pref",
                "top:pref, 2dlu, pref, 1dlu, pref, 5dlu, top:pref:grow, 7dlu, pref");

        final PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        final CellConstraints cons = new CellConstraints();

        // Builds the images directory as "." plus the resource directory plus "images", joined
        // with the platform file separator.
        final StringBuilder picDirectoryBuf = new StringBuilder(".");
        picDirectoryBuf.append(FileLocator.fileSeparator());
        AppPaths.getInstance();
        picDirectoryBuf.append(AppPaths.getResourceDir());
        picDirectoryBuf.append(FileLocator.fileSeparator());
        picDirectoryBuf.append("images");
        final String picDirectory = picDirectoryBuf.toString();

        if (logoIcon == null)
        {
            // Math.random() is in [0,1), so val runs from 0 to 8, and the modulo keeps the index
            // inside the array; for example, 0.95 gives 8, which picks etch_5.gif.
            final int val = (int) (Math.random() * 9.0);
            final String f = logoFileNames[val % logoFileNames.length];
            final File logoFile = FileLocator.locate(picDirectory, f);
            if (logoFile != null)
            {
                logoIcon = new ImageIcon(logoFile.getAbsolutePath());
            }
            // Reached when no file was found or when the image failed to load (height 0 or less);
            // it logs the lookup details and returns before any component is added.
            if (logoFile == null || logoIcon.getIconHeight() <= 0)
            {
                logger.error("logo not found??:" + logoFile + " val:" + val + " dir:" + picDirectory + " pic:" + f);
                return;
            }
            if (logoIcon.getIconWidth() > 500)
            {
                logger.error("logo w:" + logoIcon.getIconWidth() + " h:" + logoIcon.getIconHeight());
                return;
            }
        }

        JLabel logo = null;
        if (logoIcon != null)
        {
            BufferedImage img = null;
            // Converts the image to a BufferedImage first because addShadow works on that type.
            img = ImageUtil.toBufferedImage(logoIcon.getImage());
            img = ImageUtil.addShadow(img, 6, 0);
            logo = new JLabel(new ImageIcon(img));
        }
        else
        {
            logo = new JLabel(bundle.getString("pic_not_found"));
        }
        builder.add(logo, cons.xywh(1, 1, 1, 7));

        final File bannerFile = FileLocator.locate(picDirectory, "zennenix_logo.png");
        if (bannerFile != null)
        {
            BufferedImage img = null;
            bannerIcon = new ImageIcon(bannerFile.getAbsolutePath());
            img = ImageUtil.toBufferedImage(bannerIcon.getImage());
            bannerIcon = new ImageIcon(img);
        }

        // If no banner image has ever loaded, this label is replaced by a bold serif text title.
        JLabel banner = new JLabel(bannerIcon, JLabel.CENTER);
        if (bannerIcon == null)
        {
            banner = new JLabel("Backgammon Blitz", JLabel.CENTER);
            banner.setFont(new Font("serif", Font.BOLD, 16));
        }
        builder.add(banner, cons.xy(3, 1));

        // Must run before the holder block below, because buildLicenseText fills the license,
        // licenseInvalid and evaluation fields of this dialog.
        builder.add(new JLabel(buildLicenseText(this, true), JLabel.CENTER), cons.xy(3, 3));
        builder.add(new JLabel("(c) 1996-2016 Alex Sample", JLabel.CENTER), cons.xy(3, 5));

        String userString = "";
        final StringBuilder buf = new StringBuilder();
        // licence type 1 is the evaluation licence
        int lic = 1;

        // Chooses one of three cases: an invalid license shows a problem notice with a contact
        // address, a non-evaluation license lists the holder and info lines, and an evaluation
        // license shows only an empty HTML line.
        if (licenseInvalid)
        {
            buf.setLength(0);
            buf.append("<html>");
            buf.append(bundle.getString("licenseInvalid"));
            buf.append("<br>");
            buf.append(bundle.getString("areYouSure"));
            buf.append("<br>");
            buf.append(bundle.getString("describeTheProblem"));
            buf.append("alex@sample-vendor.example");
            buf.append("</html>");
        }
        else
        {
            lic = license.getLicenseType();
            if (lic != 1)
            {
                buf.setLength(0);
                buf.append("<html>");
                buf.append(bundle.getString("licensedTo"));
                buf.append("<br>");
                buf.append(license.userName);
                userString = license.userName;
                // Each info line is appended regardless, but the break before it is added only
                // when the line is non-blank, so blank lines add no extra rows.
                if (license.infoLine1.trim().length() > 0)
                {
                    buf.append("<br>");
                }
                buf.append(license.infoLine1);
                if (license.infoLine2.trim().length() > 0)
                {
                    buf.append("<br>");
                }
                buf.append(license.infoLine2);
                if (license.infoLine3.trim().length() > 0)
                {
                    buf.append("<br>");
                }
                buf.append(license.infoLine3);
                buf.append("</html>");
            }
            else
            {
                buf.setLength(0);
                buf.append("<html>");
                buf.append("<br>");
                buf.append("</html>");
            }
        }
        // Publishes the license type and the holder name for other code. The type is 1 when the
        // license is invalid or an evaluation, and the name is empty unless the license is a
        // non-evaluation one.
        PropertyEntry e = new PropertyEntry("Z_3", new Integer(lic));
        PropertyManager.getInstance().register(e);
        System.getProperties().put("Z_2", userString);

        builder.addLabel(buf.toString(), cons.xy(3, 7));

        closeButton = new JButton(licenseInvalid ? bundle.getString("Exit_Zennenix") : bundle.getString("OK"));
        DialogActionListener listener = new DialogActionListener(this);

        final JPanel buttonBar;
        // For evaluation licenses, an Upgrade button shares the close listener and becomes the
        // default button, so Enter triggers it.
        if (license != null && license.getLicenseType() == 1)
        {
            upgradeButton = new JButton(bundle.getString("Upgrade"));
            upgradeButton.addActionListener(listener);
            buttonBar = ButtonBarFactory.buildCenteredBar(new JButton[]
            {
                upgradeButton, closeButton
            });
            getRootPane().setDefaultButton(upgradeButton);
        }
        else
        {
            buttonBar = ButtonBarFactory.buildCenteredBar(closeButton);
            getRootPane().setDefaultButton(closeButton);
        }

        builder.add(buttonBar, cons.xywh(1, 9, 3, 1));
        getContentPane().add(builder.getPanel());

        closeButton.addActionListener(listener);
        addWindowListener(new CloseWindowAdapter(this));
        pack();

        // Enforces an 80 by 80 minimum if the packed size is smaller in either dimension, and logs
        // the packed bounds.
        final Rectangle bounds = getBounds();
        if (bounds.width < 80 || bounds.height < 80)
        {
            setSize(80, 80);
            logger.info("size About set to 80,80. Was " + bounds.toString());
        }
    }

    @Override
    protected final String getWinPosName()
    {
        return "AboutBox";
    }

    /**
     * Returns the same summary without the third format argument and without touching any dialog
     * instance.
     */
    public static String getLicenseText()
    {
        return buildLicenseText(null, false);
    }

    /**
     * Reloads the license on every call, and a SignatureException marks it invalid. The type code
     * selects a localized name, which fills the KindOfLicense pattern along with the bundle
     * Version string and, only when withVersion is true, a fixed version number.
     */
    private static String buildLicenseText(AboutDialog2 dialog, boolean withVersion)
    {
        final String licenseType;
        boolean invalid = false;
        boolean evaluation = false;
        DataProbe license = null;
        try
        {
            license = DataProbe.load();
        }
        catch (SignatureException exc)
        {
            logger.error("License error!!!", exc);
            invalid = true;
        }
        if (invalid)
        {
            licenseType = bundle.getString("Invalid_License");
        }
        else
        {
            switch (license.getLicenseType())
            {
                case 1:
                    licenseType = bundle.getString("Evaluation");
                    evaluation = true;
                    break;
                case 2:
                    licenseType = bundle.getString("Player");
                    break;
                case 3:
                    licenseType = bundle.getString("Expert");
                    break;
                // Reuses the Player text, inserting a plus before its first hyphen or appending
                // one if there is no hyphen; for example, "A-B" becomes "A+-B" and "A" becomes
                // "A+".
                case 17:
                    String str = bundle.getString("Player");
                    int idx = str.indexOf("-");
                    if (idx >= 0)
                    {
                        licenseType = str.substring(0, idx) + "+" + str.substring(idx);
                    }
                    else
                    {
                        licenseType = str + "+";
                    }
                    break;
                case 79:
                    licenseType = bundle.getString("Master");
                    break;
                case 63:
                    licenseType = bundle.getString("Developer");
                    break;
                default:
                    licenseType = bundle.getString("Unidentified");
            }
        }
        final MessageFormat formatter = new MessageFormat(bundle.getString("KindOfLicense"));
        final Object[] args =
        {
            licenseType, version, withVersion ? "2.8.4" : ""
        };
        // Hands the load results to the dialog; a null dialog, as passed by getLicenseText, skips
        // this step.
        if (dialog != null)
        {
            dialog.license = license;
            dialog.licenseInvalid = invalid;
            dialog.evaluation = evaluation;
        }
        return formatter.format(args);
    }

    /**
     * Sleeps for delay milliseconds and then posts a CloseRunnable for this dialog through
     * SwingUtil.runOnEdt; an interrupt during the sleep returns without posting it.
     */
    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(this.delay);
        }
        catch (InterruptedException exc)
        {
            return;
        }
        CloseRunnable r = new CloseRunnable(this);
        SwingUtil.runOnEdt(r);
    }

    /**
     * Moves the dialog to its default position only when showing it, while the ScreenUtils
     * registration happens on both show and hide.
     */
    @Override
    public final void setVisible(boolean on)
    {
        if (on)
        {
            setToDefaultPosition();
        }
        super.setVisible(on);
        ScreenUtils.registerWindow("AboutBox", this);
    }

    /**
     * Hides and disposes the dialog, then raises the parent if it is still showing. An invalid
     * license exits with status 1 before any cleanup; otherwise this stops and joins the helper
     * thread, ignores an interrupt during the join, and clears the cached logo.
     */
    @Override
    protected final void finish(boolean quit)
    {

        this.setVisible(false);
        this.dispose();
        if (this.parent.isShowing())
        {
            this.parent.toFront();
        }
        if (licenseInvalid)
        {
            System.exit(1);
        }
        if (this.animThread != null)
        {
            this.animThread.stop();
            try
            {
                this.animThread.join();
            }
            catch (InterruptedException exc)
            {
            }
            this.animThread = null;
        }
        logoIcon = null;
    }

    public static ImageIcon getBannerIcon()
    {
        return bannerIcon;
    }
}
