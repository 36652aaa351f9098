/*
 * A modal dialog that chooses the base location from which HTML image files are loaded, picked
 * from five numbered path types. The path type, the chosen path and the current-directory URL are
 * static fields shared by every dialog and by getHtmlPath. loadSettings fills these fields from
 * ConfigStore on first use. Picking a radio calls applyPathType, which shows that type's path in
 * the text field. OK reads the field, hands it to HtmlPositionDiagram.setImagePath and saves the
 * type and the value.
 */
package zennenix.html;

import zennenix.ConfigStore;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.util.PathEncoder;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// path types: 0 installation dir, 1 current dir, 2 website, 3 parent dir, 4 custom
public final class HtmlPathDialog extends EscapeDialog
	implements ActionListener, ItemListener {
    private static Logger log = LoggerFactory.getLogger("SetHTMLParam");
    private static ResourceBundle bundle =
	ResourceBundle.getBundle("zennenix.play.Res");

    private static String baseDir; // file URL of the gfh folder below the current directory

    /**
     * Always in the range 0 to 4 once loadSettings has run, because out-of-range stored values are
     * reset to 0.
     */
    private static int pathType;
    /**
     * A null value means the settings are not loaded yet. After loading or OK, it holds the
     * resolved path for the current type, not only a custom one.
     */
    private static String customPath;

    private JButton okButton;
    private JButton cancelButton;
    private JRadioButton currentDirRadio;
    private JRadioButton installDirRadio;
    private JRadioButton parentDirRadio;
    private JRadioButton websiteRadio;
    private JRadioButton otherUrlRadio;
    private ButtonGroup buttonGroup;
    private JTextField pathField;
    private JButton browseButton;

    public HtmlPathDialog(JFrame parent) {
	super(parent, bundle.getString("SetHtmlPath"), true); // modal
	// Loads on the first dialog only, since customPath stays non-null afterwards.
	if (customPath == null) {
	    loadSettings();
	}
	// A single column; the odd rows 1 to 15 hold the components and the even rows are gaps, which
	// is why the pb.add calls below use odd row numbers.
	FormLayout layout = new FormLayout(
	    "left:pref",
	    "pref, 3dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, " +
	    "pref, 2dlu, pref, 4dlu, pref");
	PanelBuilder pb = new PanelBuilder(layout);
	pb.setDefaultDialogBorder();

	CellConstraints cc = new CellConstraints();
	JLabel label = new JLabel(bundle.getString("LookForImages"),
				  SwingConstants.LEFT);
	
	buttonGroup = new ButtonGroup();
	currentDirRadio = new JRadioButton(bundle.getString("currentDir"),
					   (pathType == 1));
	parentDirRadio = new JRadioButton(bundle.getString("parentDir"),
					   (pathType == 3));
	installDirRadio = new JRadioButton(bundle.getString("InstallationDir"),
					   (pathType == 0));
	websiteRadio = new JRadioButton(bundle.getString("Website"),
					(pathType == 2));
	otherUrlRadio = new JRadioButton(bundle.getString("otherUrl"),
					(pathType == 4));
	pathField = new JTextField("", 35);
	browseButton = new JButton("...");


	buttonGroup.add(currentDirRadio);
	buttonGroup.add(installDirRadio);
	buttonGroup.add(parentDirRadio);
	buttonGroup.add(websiteRadio);
	buttonGroup.add(otherUrlRadio);
	JRadioButton selectButton;

	// Maps the type code to its radio. The default case only matters if the static value was
	// changed outside loadSettings, which clamps it.
	switch (pathType) {
	case 1:
	    selectButton = currentDirRadio;
	    break;
	case 3:
	    selectButton = parentDirRadio;
	    break;
	case 0:
	    selectButton = installDirRadio;
	    break;
	case 2:
	    selectButton = websiteRadio;
	    break;
	case 4:
	    selectButton = otherUrlRadio;
	    break;
	default:
	    selectButton = installDirRadio;
	    break;
	}
	ButtonModel bm = selectButton.getModel();
	buttonGroup.setSelected(bm, true);

	okButton = new JButton(bundle.getString("OK"));
	cancelButton = new JButton(bundle.getString("Cancel"));
	// Makes Enter confirm the dialog.
	getRootPane().setDefaultButton(okButton);
	JPanel bb = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);

	// column, row
	pb.add(label, cc.xy(1, 1));
	pb.add(currentDirRadio, cc.xy(1, 3));
	pb.add(parentDirRadio, cc.xy(1, 5));
	pb.add(installDirRadio, cc.xy(1, 7));
	pb.add(websiteRadio, cc.xy(1, 9));
	pb.add(otherUrlRadio, cc.xy(1, 11));
	pb.add(pathField, cc.xy(1, 13));
	pb.add(bb, cc.xy(1, 15));

	Container pane = getContentPane();
	pane.add(pb.getPanel());
	addWindowListener(new HtmlPathWindowListener(this));
	browseButton.addActionListener(this);
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	currentDirRadio.addItemListener(this);
	parentDirRadio.addItemListener(this);
	installDirRadio.addItemListener(this);
	websiteRadio.addItemListener(this);
	otherUrlRadio.addItemListener(this);

	// The group selection above is made before the item listeners exist, so no event fills the
	// field; this call does it by hand.
	applyPathType(pathType);
	pack();
	selectButton.requestFocus();
    }

    protected final String getWinPosName() {
	return "SetHTMLParam";
    }

    public final void setVisible(boolean vis) {
	if (vis) ScreenUtils.centerWindow(this, parent);
	super.setVisible(vis);
    }

    /**
     * Deselections are not filtered, so the radio being left also calls applyPathType. The field
     * ends up right because Swing delivers the new radio's selection event after the old radio's
     * deselection.
     */
    public final void itemStateChanged(ItemEvent ev) {
	Object o = ev.getSource();
	
	if (o == installDirRadio) {
	    applyPathType(0);
	} else if (o == currentDirRadio) {
	    applyPathType(1);
	} else if (o == parentDirRadio) {
	    applyPathType(3);
	} else if (o == websiteRadio) {
	    applyPathType(2);
	} else if (o == otherUrlRadio) {
	    applyPathType(4);
	} else {
	    log.warn("strange item selected?" + o);
	}
    }

    /**
     * Types 1 and 3 give fixed relative folders, 2 gives a fixed website base, 0 gives baseDir and
     * 4 gives customPath. Any other code yields a marker string.
     */
    private static String pathForType(int type) {
	String ret;
	switch (type) {
	case 0:
	    ret = baseDir;
	    break;
	case 3:
	    ret = "../gfh/";
	    break;
	case 1:
	    ret = "./gfh/";
	    break;
	case 2:
	    ret = "http://www.game-images.example/gfh/";
	    break;
	case 4:
	    ret = customPath;
	    break;
	default:
	    ret = "unknown type";
	    break;
	}
	return ret;
    }

    /**
     * Everything is locked first and only type 4 unlocks the field, so for types 0 to 3 the fixed
     * path cannot be edited. An unknown type is logged and the field is left as it was.
     */
    private void applyPathType(int type) {
	browseButton.setEnabled(false);
	pathField.setEditable(false);
	switch (type) {
	case 2:
	case 3:
	case 0:
	case 1:
	    pathField.setText(pathForType(type));
	    break;
	case 4:
	    browseButton.setEnabled(true);
	    pathField.setEditable(true);
	    pathField.setText(pathForType(type));
	    break;
	default:
	    log.warn("select Haeh?" + type);
	    return;
	}
    }

    /**
     * Cancel only hides and disposes. OK stores the trimmed field text whatever the type, then
     * takes the type from the selected radio; if no radio is selected, the old type is kept.
     */
    protected final void finish(boolean ok) {
	setVisible(false);
	dispose();

	if (ok) {
	    customPath = pathField.getText().trim();
	    HtmlPositionDiagram.setImagePath(customPath);
	    
	    if (currentDirRadio.isSelected()) {
		pathType = 1;
	    } else if (parentDirRadio.isSelected()) {
		pathType = 3;
	    } else if (installDirRadio.isSelected()) {
		pathType = 0;
	    } else if (websiteRadio.isSelected()) {
		pathType = 2;
	    } else if (otherUrlRadio.isSelected()) {
		pathType = 4;
	    }
	    ConfigStore.putInteger("html", "htmlPathType", pathType);
	    ConfigStore.putString("html", "htmlPathVal", customPath);
	}
    }

    public final void actionPerformed(ActionEvent ev) {
	Object o = ev.getSource();
	
	if (o == okButton) {
	    finish(true);
	} else if (o == cancelButton) {
	    finish(false);
	} else if (o == browseButton) {
	    System.out.println("look for url");
	}
    }
    
    private static void loadSettings() {
	// find current dir
	File f = new File(".");
	String dir = f.getAbsolutePath();
	if (dir.charAt(0) == '/') dir = dir.substring(1);
	String urlBase = "file:///" + dir;
	urlBase = urlBase.substring(0, urlBase.length() - 1) + "gfh/";
	
	baseDir = PathEncoder.encode(urlBase);

	Integer i = ConfigStore.getInteger("html", "htmlPathType");
	// A missing stored type defaults to 0.
	pathType = (i != null) ? i.intValue() : 0;
	if (pathType < 0 || pathType > 4) {
	    pathType = 0;
	}
	customPath =  ConfigStore.getString("html", "htmlPathVal");
	// For type 4 this returns the stored custom value just read; for every other type that value
	// is replaced by the fixed path of the type.
	customPath = pathForType(pathType);
    }

    
    /**
     * returns the base for the path to the html images,
     * as selected for the stored path type
     */
    public static String getHtmlPath() {
	// Lets callers get the path without ever opening the dialog, loading the settings on demand.
	if (customPath == null) {
	    loadSettings();
	}
	return customPath;
    }
}
