package fbut.awt;

import zennenix.ConfigStore;
import zennenix.hecke.BundleAction;

import fbut.swing.ToggleAction;
import fbut.swing.DropDownButton;
import fbut.swing.TreeIconRenderer;
import fbut.swing.UiSettings;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.text.Normalizer;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base customizer: operating system dependent directories, look and feel
 * selection, icons and fonts. The instance for the running operating
 * system is returned by getInstance().
 */
public class AppPaths
{
  /**
   * Five-pixel left and right child indent for trees, applied with the tree defaults in the static
   * block.
   */
  private static final Integer childIndent
  = new Integer(5);
  /**
   * Read once when the class loads; instances start with this size.
   */
  private static int defaultFontSize = UiSettings.getFontSize();
  private static Object lock = new Object();
  private static int shortcutMask;
  /**
   * Gate for theme switches. It is 1 until a theme has been applied, then 2 or 3 after a theme
   * whose enabled flag was false or true. applyLookAndFeel only switches between themes with the
   * same flag. For example, after "Portable" (false) the state is 2, and choosing "Synthetica"
   * (true) only shows a message.
   */
  private static int changeState = 1;
  private static String userHome = System
    .getProperty("user.home");
  private static String workingDir = System
    .getProperty("user.dir");
  protected static Logger log = LoggerFactory.getLogger("Customizer");
  protected static Hashtable    lookAndFeels = new Hashtable();
  protected static Hashtable    menuItems = new Hashtable();
  /**
   * Default data directory. It is replaced by the preferences folder on Mac OS X, and by a
   * .zennenix directory in the working directory when one exists.
   */
  private static String dataDir = userHome + "/.zennenix";
  private static String scratchDir;
  private static Boolean writable;
  private static Icon warningIcon;
  private static Icon errorIcon;
  private static Icon questionIcon;
  private static Icon infoIcon;

  /**
   * Relative by default, so it resolves against the working directory. It holds the tree and
   * action icons loaded below.
   */
  private static String systemDir = System
    .getProperty("BGB_SYSTEM_DIR","./system");
  
  private static File systemDirFile = new File(systemDir);

  /**
   * Relative to the working directory like the system directory: the images (in its "images"
   * folder), the wizard pictures and the other art. Set by the system property BGB_RESOURCE_DIR.
   */
  private static String resourceDir = System
    .getProperty("BGB_RESOURCE_DIR","resources");

  /**
   * True when the data directory is the .zennenix directory of the working directory, i.e. the
   * program keeps its data beside itself.
   */
  private static boolean localMode;

  private static ImageIcon nodeIcon;
  private static ImageIcon nodeIconWhite;

  private static ImageIcon expandedIcon;
  private static ImageIcon expandedIconWhite;
  private static ImageIcon expandedIconLarge;

  private static ImageIcon collapsedIcon;
  private static ImageIcon collapsedIconWhite;
  private static ImageIcon collapsedIconLarge;

  private static ImageIcon actionIcon;
  private static ImageIcon actionIconWhite;
  private static ImageIcon actionIconLarge;

  private static ImageIcon activeIcon;

  private static String[] lookAndFeelNames;
  private static AppPaths instance = null;
  /**
   * The system property mOdE must be exactly "seRVeR", case included. Server mode skips the icons,
   * the theme table, the shortcut mask and creating the data directory.
   */
  private static boolean serverMode = "seRVeR".equals(System
						      .getProperty("mOdE",""));
  private ResourceBundle    bundle;
  private ResourceBundle    messages;

  JFrame frame;
  protected Font plainFont;
  protected Font boldFont;
  protected int fontSize = defaultFontSize;
  private String fontName = "monospaced";
  private zennenix.gboard.IconSet iconProvider;
  protected Runnable runnable;
  protected CancellableTask callback;

  /**
   * The OS-specific instance is built first, so the tree and action icons are still null while its
   * constructor runs.
   */
  static
  {
    String os = System.getProperty("os.name");
    
    try
      {
	// If os.name is missing, toLowerCase throws. The catch only logs it, and the working-directory
	// check below is skipped as well.
	if("Mac OS X".equalsIgnoreCase(os))
	  {
	    dataDir = userHome + "/Library/Preferences/ZenneNix";
	    instance = new MacOSXCustomizer();
	  }
	else if (os.toLowerCase().startsWith("windows"))
	  instance = new WindowsCustomizer();
	else if (os.toLowerCase().contains("linux"))
	  instance = new DefaultCustomizer();
	else if (os.toLowerCase().contains("bsd") ||
		 os.toLowerCase().contains("ix") ||
		 os.toLowerCase().contains("openserver"))
	  {
	    instance = new PlainCustomizer();
	  }
	// If data dir already exists in working dir use that
	File dirTest = new File(workingDir, "/.zennenix");
	// A .zennenix directory in the working directory wins over the OS default, Mac OS X included.
	// The canonical path removes relative parts.
	if (dirTest.exists() && dirTest.isDirectory())
	  {
	    dataDir = dirTest.getCanonicalPath();
	    localMode = true;
	  }
      }
    catch(Exception e)
      {
	log.error("creating OS dependent Customizer",e);
      }

    String prefix = systemDir + File.separator;

    if(!serverMode)
      {
	try
	  {
	    // A missing file gives an icon without an image instead of an exception, so this catch
	    // seldom fires.
	    expandedIcon      = new ImageIcon(prefix + "expanded.png");
	    expandedIconWhite = new ImageIcon(prefix + "expandedW.png");
	    expandedIconLarge = new ImageIcon(prefix + "expandedLG.png");
	    collapsedIcon      = new ImageIcon(prefix + "collapsed.png");
	    collapsedIconWhite = new ImageIcon(prefix + "collapsedW.png");
	    collapsedIconLarge = new ImageIcon(prefix + "collapsedLG.png");
	    nodeIcon      = new ImageIcon(prefix + "node.png");
	    nodeIconWhite = new ImageIcon(prefix + "nodeW.png");
	    // the large node icon is loaded but not kept
	    new ImageIcon(prefix + "nodeLG.png");
	  }
	catch(Exception e)
	  {
	    log.error("error loading collapes/expanded", e);
	  }
	try
	  {
	    actionIcon      = new ImageIcon(prefix + "ActionIcon.png");
	    actionIconWhite = new ImageIcon(prefix + "ActionIconW.png");
	    actionIconLarge = new ImageIcon(prefix + "ActionIconLG.png");
	    activeIcon = actionIcon;
	    // Fallback for operating systems not matched above. It is created only outside server
	    // mode, so in server mode getInstance() returns null on such systems.
	    if (instance == null)
	      instance = new AppPaths();
	  }
	catch(Exception e)
	  {
	    log.error("creating default Customizer",e);
	  }
	// Icon sets are shared between table entries, so changing a field of one set changes it for
	// every look and feel that uses it.
	IconSet useIcons = new IconSet(actionIcon,
				       collapsedIcon,
				       expandedIcon,
				       nodeIcon);
	useIcons.currentOffIcon = collapsedIconWhite;
	useIcons.currentOnIcon  = expandedIconWhite;

	IconSet icoBeos = new IconSet(actionIcon,
				      collapsedIcon,
				      expandedIcon,
				      nodeIcon);
	IconSet icoBeosDark = new IconSet(actionIconWhite,
					  collapsedIconWhite,
					  expandedIconWhite,
					  nodeIconWhite);
	IconSet icoBeosLarge = new IconSet(actionIconLarge,
					   collapsedIconWhite,
					   expandedIconWhite,
					   nodeIcon);
	icoBeosLarge.currentOffIcon = collapsedIcon;
	icoBeosLarge.currentOnIcon = expandedIcon;
	IconSet icoBws = new IconSet(actionIconWhite,
				     collapsedIcon,
				     expandedIcon,
				     nodeIcon);
	icoBws.currentOffIcon = collapsedIconWhite;
	icoBws.currentOnIcon = expandedIconWhite;
	IconSet icoBwsLarge = new IconSet(actionIcon,
					  collapsedIcon,
					  expandedIcon,
					  nodeIcon);
	icoBwsLarge.currentOffIcon = collapsedIconLarge;
	icoBwsLarge.currentOnIcon = expandedIconLarge;
	// The toolkit needs a display for this (it throws HeadlessException); without one the Ctrl
	// key stands in, so the class also loads headless (tests).
	shortcutMask = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_MASK
	  : Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	File dataDirFile;
	if(!(dataDirFile = new File(dataDir)).exists()) 
	  dataDirFile.mkdirs();
	// Keys are display names. The ButtonEntry label holds the look-and-feel class name, which
	// getCurrentThemeName matches and UIManager.setLookAndFeel receives. A class missing at run
	// time fails only when applied, and that failure is logged.
	lookAndFeels.put("Portable",
			 new ButtonEntry(UIManager
					 .getCrossPlatformLookAndFeelClassName(),
					 false, icoBeos));
	lookAndFeels.put("System",
			 new ButtonEntry(UIManager.getSystemLookAndFeelClassName(),
					 false, useIcons));
	lookAndFeels.put("NimROD",
			 new ButtonEntry("com.nilo.plaf.nimrod.NimRODLookAndFeel",
					 false,
					 icoBeos));
	lookAndFeels.put("Tonic",
			 new ButtonEntry("com.digitprop.tonic.TonicLookAndFeel",
					 false, useIcons));
	lookAndFeels.put("JLooks Windows",
			 new ButtonEntry("com.jgoodies.looks.windows.WindowsLookAndFeel",
					 false, useIcons));
	lookAndFeels.put("JLooks Plastic",
			 new ButtonEntry("com.jgoodies.looks.plastic.PlasticLookAndFeel",
					 false, icoBeos));
	lookAndFeels
	  .put("JLooks Plastic 3D",
	       new ButtonEntry("com.jgoodies.looks.plastic.Plastic3DLookAndFeel",
			       false, icoBeos));
	lookAndFeels.put("JLooks Plastic XP",
			 new ButtonEntry("com.jgoodies.looks.plastic.PlasticXPLookAndFeel",
					 false, useIcons));
	lookAndFeels.put("QuaQua",
			 new ButtonEntry("ch.randelshofer.quaqua.QuaquaLookAndFeel",
					 false,
					 useIcons));
	lookAndFeels.put("Apple",
			 new ButtonEntry("com.apple.laf.AquaLookAndFeel",
					 false,
					 useIcons));
	lookAndFeels.put("Synthetica",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Synthetica Plain",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaPlainLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Black Moon",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaBlackMoonLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Black Star",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaBlackStarLookAndFeel",
					 true,
					 icoBws));
	lookAndFeels.put("Black Eye",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaBlackEyeLookAndFeel",
					 true,
					 icoBeosLarge));
	lookAndFeels.put("White Vision",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaWhiteVisionLookAndFeel",
					 true,
					 icoBwsLarge));
	lookAndFeels.put("Classy",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaClassyLookAndFeel",
					 true,
					 icoBwsLarge));
	lookAndFeels.put("Alu Oxide",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaAluOxideLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Green Dream",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaGreenDreamLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Blue Light",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaBlueLightLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Simple 2D",
			 new ButtonEntry("de.javasoft.plaf.synthetica.SyntheticaSimple2DLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Acryl",
			 new ButtonEntry("com.jtattoo.plaf.acryl.AcrylLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Aero",
			 new ButtonEntry("com.jtattoo.plaf.aero.AeroLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Aluminium",
			 new ButtonEntry("com.jtattoo.plaf.aluminium.AluminiumLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Bernstein",
			 new ButtonEntry("com.jtattoo.plaf.bernstein.BernsteinLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Fast",
			 new ButtonEntry("com.jtattoo.plaf.fast.FastLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Graphite",
			 new ButtonEntry("com.jtattoo.plaf.graphite.GraphiteLookAndFeel",
					 true,
					 useIcons));
	lookAndFeels.put("Hifi",
			 new ButtonEntry("com.jtattoo.plaf.hifi.HiFiLookAndFeel",
					 true,
					 icoBeosDark));
	lookAndFeels.put("Luna",
			 new ButtonEntry("com.jtattoo.plaf.luna.LunaLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("McWin",
			 new ButtonEntry("com.jtattoo.plaf.mcwin.McWinLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Mint",
			 new ButtonEntry("com.jtattoo.plaf.mint.MintLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Noire",
			 new ButtonEntry("com.jtattoo.plaf.noire.NoireLookAndFeel",
					 true,
					 icoBeosDark));
	lookAndFeels.put("Smart",
			 new ButtonEntry("com.jtattoo.plaf.smart.SmartLookAndFeel",
					 true,
					 icoBeos));
	lookAndFeels.put("Texture",
			 new ButtonEntry("com.jtattoo.plaf.texture.TextureLookAndFeel",
					 true,
					 icoBeos));
        // Nimbus is registered only if the runtime has it installed.
        UIManager.LookAndFeelInfo[] lfList = UIManager.getInstalledLookAndFeels();
	for (int i=0; i<lfList.length; i++)
	  {
	    UIManager.LookAndFeelInfo info = lfList[i];
	    if ("Nimbus".equals(info.getName()))
	      {
		lookAndFeels.put("Nimbus",
				 new ButtonEntry(info.getClassName(),
						 false, useIcons));
	      }
	  }
	// Menu order. Every name must be a key registered above, since createLookAndFeelMenu
	// dereferences its entry; only Nimbus is removed when absent.
	lookAndFeelNames = new String[]{
	    "System",
		"Nimbus",
		"Portable",
		"JLooks Plastic",
		"JLooks Plastic 3D",
		"NimROD",
		"Synthetica",
		"Black Moon",
		"Black Eye",
		"Black Star",
		"White Vision",
		"Classy",
		"Alu Oxide",
		"Blue Light",
		"Simple 2D",
		"Green Dream"};
	// filterAvailable reads exactly the first 16 names, so this list needs at least 16, and any
	// later ones are dropped.
	lookAndFeelNames = filterAvailable(lookAndFeelNames);
	// UIManager.put sets developer defaults, which stay in force across later look-and-feel
	// changes.
	UIManager.put("Tree.paintLines", Boolean.FALSE);
	UIManager.put("Tree.leftChildIndent", childIndent);
	UIManager.put("Tree.rightChildIndent", childIndent);
	UIManager.put("Synthetica.tree.line.type", "NONE");
      }
  }

  /**
   * Protected for the OS-specific subclasses; init() runs from the constructor.
   */
  protected AppPaths()
  {
    init();
  }

  public static AppPaths getInstance()
  {
    return instance;
  }

  public static String localize(String key)
  {
    return key;
  }

  // drops "Nimbus" when it is not installed
  private static String[] filterAvailable(String[] laf)
  {
    ArrayList l = new ArrayList();
    // Reads laf[0] to laf[15]; a shorter array throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i<16; i++)
      {
	if (laf[i].equals("Nimbus") && lookAndFeels.get("Nimbus") == null)
	  continue;
	l.add(laf[i]);
      }
    return (String[]) (l.toArray(new String[l.size()]));
  }

  public static DropDownButton createToolButton(String tt)
  {
    // Takes activeIcon at call time, so buttons created before a theme change keep the earlier
    // icon.
    DropDownButton b = new DropDownButton(activeIcon);
    b.setToolTipText(tt);
    b.setFocusable(false);
    b.setRolloverEnabled(true);
    b.setText(" ");
    return b;
  }

  public String getLibSuffix()
  {
    return ".so";
  }

  public String getLibPrefix()
  {
    return "lib";
  }

  public boolean usesSystemFonts()
  {
    return false;
  }

  public boolean is64Bit()
  {
    return System.getProperty("os.arch", "").contains("64");
  }

  /** true where the menu bar sits at the top of the screen instead of in the window */
  public boolean hasScreenMenu()
  {
    return false;
  }

  public boolean hasWindowsTheme()
  {
    return false;
  }

  public boolean hasTitleBarIcon()
  {
    return true;
  }

  public boolean usesQuaqua()
  {
    return false;
  }

  public boolean isSupportedVendor()
  {
    return true;
  }

  /** native libraries to load besides the program's own; null for none */
  protected String[] getExtraLibraries()
  {
    return null;
  }

  /** operating system specific set-up; none by default */
  protected void configure()
  {
  }

  /** puts this customizer's font into the UI defaults */
  protected void installDefaults()
  {
    UIFonts.apply(getUIFont());
  }

  /** true where images drawn on screen must keep an alpha channel */
  public boolean isTransparent()
  {
    return false;
  }

  /** true where RGB images for the screen are converted to compatible images */
  public boolean isImageConversionEnabled()
  {
    return false;
  }

  /** true where a file dialog must not be preset with a wildcard name such as "*.txt" */
  public boolean skipWildcardFileNames()
  {
    return false;
  }

  /** true where spaces in paths must be encoded */
  public boolean encodeSpaces()
  {
    return false;
  }

  /** true where a dialog must ask for the focus again after it was shown */
  public boolean needsFocusRefresh()
  {
    return false;
  }

  /** the border of tool bar buttons */
  public Border getButtonBorder()
  {
    return BorderFactory.createEmptyBorder(2, 2, 2, 2);
  }

  public boolean usesCustomIcons()
  {
    return false;
  }

  public static JButton createButton(String text, String label)
  {
    return new ActionButton(text,label);
  }

  private static String getCurrentThemeName()
  {
    // A stored name is returned without checking. Callers look it up in lookAndFeels, so it must
    // be one of its keys. With nothing stored, the running look and feel is matched by class name,
    // and "System" is the fallback.
    String active = ConfigStore.getString("General", "LAF");

    if (active == null || active.isEmpty())
      {
	active = UIManager.getLookAndFeel().getClass().getName();
	for (String current : (Set<String>) lookAndFeels.keySet())
	  if (((ButtonEntry)lookAndFeels.get(current)).label.equals(active))
	    return current;
      }
    else return active;
    return "System";

  }

  public final JTree createTree()
  {
    JTree tree = new JTree();
    String active = getCurrentThemeName();
    TreeCellRenderer cell =
      new TreeIconRenderer(((ButtonEntry)lookAndFeels.get(active)).icons);
    tree.setCellRenderer(cell);
    // Assumes the tree UI of the look and feel extends BasicTreeUI. The expand and collapse
    // handles are removed so only the renderer's icons show.
    BasicTreeUI bt = (BasicTreeUI) tree.getUI();
    bt.setCollapsedIcon(null);
    bt.setExpandedIcon(null);
    return tree;
  }

  public JTable createTable()
  {
    JTable       t = new JTable();
    t.setShowGrid(true);
    return t;
  }

  public static JComponent createToolBar(int orientation)
  {
    JToolBar       tb = new JToolBar(orientation);
    tb.setFloatable(false);
    tb.setBorderPainted(false);
    tb.setRollover(true);
    tb.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    return tb;
  }

  /**
   * get the empty border used for panels
   */
  public Border getPanelBorder()
  {
    // Top 7, left 5, bottom 7 and right 6 pixels.
    return BorderFactory.createEmptyBorder(7,5,7,5+1);
  }

  /**
   * Return the icon for a given action from the icon provider,
   * or null if there is no icon provider.
   *
   * @param action the action to which the icon belongs
   * @param rso passed on to the icon provider
   */
  public final Icon getActionIcon(Action action, boolean rso)
  {
    // The lookup key depends on the action type. A BundleAction uses its ID. A ToggleAction
    // first tries iconKey plus "_t" or "_f" for its state, then iconKey alone; key K tries K_t,
    // then K. Any other action uses its action command.
    if(action instanceof BundleAction)
    {
	if(iconProvider!=null)
	    return iconProvider.getIcon(((BundleAction)action).getID(), rso);
     }
      else if(action instanceof ToggleAction)
      {
	  ToggleAction toggle = (ToggleAction)action;
	  if(iconProvider!=null)
	  {
	      Icon i = iconProvider.getIcon
		  (toggle.iconKey+(toggle.stateSource.getState()?"_t":"_f"), rso);
	      if(i!=null)
		  return i;
	      return iconProvider.getIcon(((ToggleAction)action).iconKey, rso);
	  }
      }
    else
      {
	  if (iconProvider!=null)
	      return iconProvider.getIcon((String)action.getValue(Action.ACTION_COMMAND_KEY),rso);
      }
    return null;
  }

  /**
   * Return the icon for the given key from the icon provider,
   * or null if there is no icon provider.
   *
   * @param key the icon key name
   * @param rso passed on to the icon provider
   */
  public final Icon getIcon2(String key, boolean rso)
  {
    if (iconProvider!=null)
      return iconProvider.getIcon(key,rso);
    return null;
  }

  /**
   * get the default icon for the given key
   * @param button the icon key name
   */
  public final Icon getEnabledIcon(String button)
  {
    return getIcon2(button,false);
  }


  /**
   * Styles a tool bar button: not focusable, no content area,
   * rollover enabled and no border.
   *
   * @param button the button to style
   */
  public static void styleButton(DropDownButton button)
  {
    button.setFocusable(false);
    button.setContentAreaFilled(false);
    button.setRolloverEnabled(true);
    button.setBorderPainted(false);
  }

  public void reloadLookAndFeel()
  {
        applyLookAndFeel();
  }

  public void applyLookAndFeel()
  {
    try
      {
	String current = getCurrentThemeName();
        if (current == null)
	  return;
	ButtonEntry lnf = (ButtonEntry) lookAndFeels.get(current);
	// Blocked switches show a message from the bundle set in createLookAndFeelMenu. Before that
	// call messages is null, and the resulting exception is only logged.
	boolean ok =
	  changeState == 1
	  || changeState == 2 && !lnf.enabled
	  || changeState == 3 && lnf.enabled;
	if(!ok)
	{
	  new MessageDialog(frame, 1,
		  this.messages.getString("DT_THEME_CHNG_INFO"));
	  return;
	}

	// The setting is stored only after setLookAndFeel succeeds, but activeIcon has already changed
	// if it fails.
	activeIcon = (ImageIcon)lnf.icons.baseIcon;
	UIManager.setLookAndFeel(lnf.label);
	ConfigStore.putString("General", "LAF", current);
	LookAndFeelMenuItem mi =
	  (LookAndFeelMenuItem)menuItems.get(current);
	if (mi != null)
	  {
	    ((LookAndFeelMenuItem)menuItems.get(current))
	      .setSelected(true);
	  }
	// Reloads the standard icons from class resources after every change.
	loadStandardIcons();
	if(frame!=null)
	  {
	    SwingUtilities.updateComponentTreeUI(frame);
	    // pack lays the frame out again for the component sizes of the new look and feel.
	    frame.pack();
	  }
	changeState = lnf.enabled?3:2;
      } catch(Exception e)
      {
	log.warn("Instantiating L&F",e);
      }
  }

  protected String[] getLookAndFeelNames()
  {
    return lookAndFeelNames;
  }

  public final JMenuItem createLookAndFeelMenu(JFrame frame)
  {
    this.bundle = ResourceBundle.getBundle("zennenix.Res");
    this.messages = ResourceBundle.getBundle("resource.BgbmainBundle");
    JMenu shower = new JMenu(this.bundle.getString("Look_and_Feel"));
    ButtonGroup select = new ButtonGroup();
    this.frame = frame;
    String[] lAndFs;
    // Null when no names exist, which is the case in server mode, where the list is never set.
    if((lAndFs = getLookAndFeelNames()) == null || lAndFs.length == 0)
    {
      return null;
    }
    for(int i=0;i<lAndFs.length;i++)
    {
	ButtonEntry lnf = (ButtonEntry) lookAndFeels.get(lAndFs[i]);
	LookAndFeelMenuItem mi = new LookAndFeelMenuItem(this,
		frame,lAndFs[i],lnf.label);
      	shower.add(mi);
	select.add(mi);
    }
    return shower;
  }

  protected void initFonts(int size)
  {
    plainFont = new Font(fontName,Font.PLAIN,size);
    boldFont = new Font(fontName,Font.BOLD,size);
  }

  protected final void init()
  {
    // Does nothing in server mode. If IconProvider fails, iconProvider stays null and the icon
    // getters return null.
    if(!serverMode)
    {
      initFonts(fontSize);
      loadStandardIcons();
      try
      {
        iconProvider = new zennenix.gboard.IconSet();
      } catch(Exception e)
      {
        log.error("Error loading Icons",e);
      }
      return;
    }
  }

  protected void loadStandardIcons()
  {
      warningIcon = loadIcon("Warn.png");
      questionIcon = loadIcon("Question.png");
      infoIcon = loadIcon("Info.png");
      errorIcon = loadIcon("Error.png");
  }

  private Icon loadIcon(String path)
  {
    // Resolved against the package of the runtime class, so a subclass in another package looks in
    // its own package.
    URL url = getClass().getResource(path);
    ImageIcon ic = new ImageIcon(url);
    return ic;
  }

  // Takes the option pane icons of the current L&F
  protected static void loadUiIcons()
  {
    // Alternative to loadStandardIcons that takes the option pane icons of the current look and
    // feel; one without them leaves the fields null.
    UIDefaults df = UIManager.getDefaults();
    warningIcon = df.getIcon("OptionPane.warningIcon");
    questionIcon = df.getIcon("OptionPane.questionIcon");
    infoIcon = df.getIcon("OptionPane.informationIcon");
    errorIcon = df.getIcon("OptionPane.errorIcon");
  }

  /**
   * Sets the task run by the system's About menu (where the system has one).
   */
  public void setRunnable(Runnable r)
  {
    runnable = r;
  }

  /**
   * Sets the task run by the system's Quit menu (where the system has one).
   */
  public void setCallback(CancellableTask c)
  {
    callback = c;
  }

  public static boolean isServerMode()
  {
    return serverMode;
  }

  public final Font getPlainFont()
  {
    return plainFont;
  }

  public final String getFontName()
  {
    return fontName;
  }

  public static Icon getWarningIcon()
  {
      return warningIcon;
  }

  public static Icon getErrorIcon()
  {
      return errorIcon;
  }

  public static Icon getQuestionIcon()
  {
      return questionIcon;
  }

  public static Icon getInfoIcon()
  {
      return infoIcon;
  }

  public final Icon getThemeIcon(boolean enabled)
  {
    ButtonEntry lnf = ((ButtonEntry)lookAndFeels.get(getCurrentThemeName()));
    return lnf.icons.getIcon(false);
  }

  public final Icon getThemeIconAlt(boolean enabled)
  {
    ButtonEntry lnf = ((ButtonEntry)lookAndFeels.get(getCurrentThemeName()));
    return lnf.icons.getHoverIcon(false);
  }

  public boolean usesFrameDecorations()
  {
    return false;
  }

  public boolean isFontScalable()
  {
    return true;
  }

  public final void setFontSize(int size)
  {
    // The size is also persisted via UiSettings, and both fonts are rebuilt with the current font
    // name.
    fontSize = size;
    initFonts(size);
    UiSettings.setFontSize(size);
  }

  public final int getFontSize()
  {
    return fontSize;
  }

  /**
   * The font size of the platform, before any setting.
   */
  public final int getDefaultFontSize()
  {
    return defaultFontSize;
  }

  /**
   * Builds the plain and bold fonts for the current font size.
   */
  public final void initFonts()
  {
    initFonts(fontSize);
  }

  /**
   * The font of the text in dialogs and text areas.
   */
  public final Font getTextFont()
  {
    return plainFont;
  }

  /**
   * The font of the menus, buttons and labels, in the current size.
   */
  public final Font getUIFont()
  {
    return new Font(Font.DIALOG, Font.PLAIN, fontSize);
  }

  /**
   * Takes the font size stored in the settings (General fontSize, when above 6), so the windows
   * made from now on use it.
   */
  public void loadSettings()
  {
    Integer size = ConfigStore.getInteger("General", "fontSize");
    if (size != null && size.intValue() > 6)
    {
      setFontSize(size.intValue());
    }
  }

  public boolean isEditingAllowed()
  {
    return true;
  }

  public boolean isNativeMenu()
  {
    return false;
  }

  public boolean isSingleInstance()
  {
    return false;
  }

  public boolean isUseFileDialog()
  {
      // False when the key is absent.
      return ConfigStore.getString("General", "useFileDialog") != null
	&& ConfigStore.getBoolean("General", "useFileDialog");
  }

  public static int getShortcutMask()
  {
    return shortcutMask;
  }

  public static String getDataDir()
  {
    return dataDir;
  }

  public static String getSystemDir()
  {
    return systemDir;
  }

  /**
   * The directory the program is installed in: the working directory.
   */
  public static String getBaseDir()
  {
    return ".";
  }

  public static String getResourceDir()
  {
    return resourceDir;
  }

  public static File getResourceDirFile()
  {
    return new File(resourceDir);
  }

  /**
   * The images folder of the resource directory.
   */
  public static String getImageDirectory()
  {
    return resourceDir + File.separator + "images";
  }

  public static boolean isLocalMode()
  {
    return localMode;
  }

  /**
   * True when started by the install4j launcher, which sets one of these properties.
   */
  public boolean isInstall4jExe()
  {
    return System.getProperty("install4j.appDir") != null
      || System.getProperty("exe4j.moduleName") != null;
  }

  /**
   * Text of a bundle as it is shown: in the composed Unicode form, so accented letters typed as
   * letter plus accent show as one character.
   */
  public static String convert(String s)
  {
    return s == null ? null : Normalizer.normalize(s, Normalizer.Form.NFC);
  }

  public static File getSystemDirFile()
  {
    return systemDirFile;
  }

  public static boolean isDirWritable()
  {
    // Tested once by writing and deleting a file in the working directory; any failure means
    // false. The result is cached for the life of the process.
    synchronized(lock)
    {
      if(writable==null)
      {
        try
        {
          File test = new File("./d1u2m3m_y.txt");
          FileOutputStream fos = new FileOutputStream(test);
          fos.write("nur ein Test".getBytes());
          fos.close();
          test.delete();
          writable = Boolean.TRUE;
        } catch(Exception e)
        {
          writable = Boolean.FALSE;
        }
      }
    }
    return writable.booleanValue();
  }

  /**
   * The working directory if it is writable, else the data directory
   */
  public static String getScratchDir()
  {
    synchronized(lock)
    {
      // Fixed on the first call. Calling isDirWritable while holding lock works because Java
      // monitors are reentrant.
      if(scratchDir==null)
        scratchDir = (isDirWritable())?".":dataDir;
    }
    return scratchDir;
  }

  public static void clearCaches()
  {
  }
}
