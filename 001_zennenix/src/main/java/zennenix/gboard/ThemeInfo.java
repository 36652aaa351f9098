/*
 * Keeps a lazily built list of installed themes shared by the whole process. Each entry pairs an
 * internal name with a display name. The first lookup, or an explicit loadThemes call, scans two
 * themes directories for xml info files and parses each one with readThemeFile. getDisplayNames
 * and getThemeName then read the cached array, and hasTheme only tests getThemeName for null.
 */
package zennenix.gboard;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThemeInfo {

  private static Logger log = LoggerFactory.getLogger("ThemeInfo");
  /**
   * A scan that throws leaves this unchanged, so while it is still null every lookup tries the
   * scan again.
   */
  private static ThemeInfo[] themes;

  public static String[] getDisplayNames() {
    ensureLoaded();
    if (themes == null) {
      return new String[0];
    }
    String[] dn = new String[themes.length];
    for (int i = 0; i < themes.length; i++) {
      dn[i] = themes[i].displayName;
    }
    return dn;
  }

  public static String getThemeName(String themeName) {
    ensureLoaded();
    if (themes == null) {
      return null;
    }
    // Linear search by display name. With duplicates the first entry wins, and entries from the
    // working-directory themes folder come before those from the data directory.
    for (int i = 0; i < themes.length; i++) {
      if (themes[i].displayName.equals(themeName)) {
        return themes[i].name;
      }
    }
    return null;
  }

  /**
   * Return true if a theme with the given display name is known.
   */
  public static boolean hasTheme(String themeName) {
    String tn = getThemeName(themeName);
    if (tn != null) {
      return true;
    } else {
      return false;
    }
  }

  private String name;
  private String displayName;

  private static void readThemeFile(File f, Vector vec) throws JDOMException, IOException {
    SAXBuilder rb = new SAXBuilder();
    // do not resolve external entities or DTDs
    rb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    rb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    rb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = null;
    doc = rb.build(f);
    Element root = doc.getRootElement();
    // A file whose root element is not themes adds nothing and shows an error dialog instead of
    // throwing.
    if (!root.getName().equals("themes")) {
      String msg = "file " + f + " is not a valid theme info file";
      log.error(msg);
      msg += "| make sure it is installed from a valid theme zipfile";
      msg += "| otherwise send the file log.txt to support@themes.example";
      new fbut.awt.MessageDialog(3, msg);
      return;
    }

    List l = root.getChildren();
    for (Object aL : l) {
      Element el = (Element) aL;
      // Child names are matched ignoring case. Any other child is logged and skipped.
      if ("themeInfo".equalsIgnoreCase(el.getName())) {
        ThemeInfo t = new ThemeInfo();
        t.name = zennenix.xml.XmlUtil.getStringChecked(el, "name", "themeInfo must contain a name");
        t.displayName = zennenix.xml.XmlUtil.getStringChecked(el, "displayName", "themeInfo must contain a displayName");
        vec.addElement(t);
      } else {
        log.warn("unexpected element " + el.getName());
      }
    }
  }

  private static void ensureLoaded() {
    if (themes != null) {
      return;
    }
    loadThemes();
  }

  public static void loadThemes() {
    String zipFileName = null;
    try {
      Vector vec = new Vector();
      File[] dirs = new File[2];
      dirs[0] = new File("themes");
      fbut.awt.AppPaths.getInstance();
      dirs[1] = new File(fbut.awt.AppPaths.getDataDir(), "themes");
      for (int i = 0; i < 2; i++) {
        String[] files = dirs[i].list();
        if (files != null) {
          for (int j = 0; j < files.length; j++) {
            // The name is assigned before the file is read, so the error log below names the file
            // that was being read when the scan failed.
            File f = new File(dirs[i], zipFileName = files[j]);
            // Only plain files that end in .xml (in any case) and do not start with a dot are
            // read. A missing directory lists null and is skipped.
            if (!f.isDirectory() && files[j].toLowerCase().endsWith(".xml") && !files[j].startsWith(".")) {
              readThemeFile(f, vec);
            }
          }
        }
      }
      // The cached array is replaced only after both directories have been read completely.
      themes = new ThemeInfo[vec.size()];
      for (int i = 0; i < vec.size(); i++) {
        themes[i] = (ThemeInfo) vec.elementAt(i);
      }
    } catch (Exception ex) {
      log.error("Problem reading ThreadInfo:" + zipFileName, ex);
    }
  }


}
