package zennenix.gboard;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.xml.XmlUtil;
import fbut.awt.BrightenFilter;
import fbut.util.ImageUtil;

/**
 * Icon set loaded from an XML description.
 */
public final class IconSet {
  private static Logger logger = LoggerFactory.getLogger("IconSet");
  private Hashtable smallIcons = new Hashtable();
  private Hashtable largeIcons = new Hashtable();

  /**
   * Loads the icon set description from themes/icons/stdIconSet.xml, relative to the working
   * directory.
   */
  public IconSet() throws Exception {
    this("stdIconSet");
  }

  private IconSet(String name) throws Exception {
    String path = "themes/icons/" + name;
    SAXBuilder builder = new SAXBuilder();
    Document doc = builder.build(new File(path + ".xml"));
    loadIcons(path, doc);
  }

  /**
   * Every icon child yields two entries under the same name: a small one with a shadow and one
   * brightened by 12% with a shadow (the rollover icon). A failing image is logged and skipped, so its name has no entry in
   * either table.
   */
  private void loadIcons(String path, Document doc) throws Exception {
    Element root = doc.getRootElement();
    // Only a root element named exactly "iconset" is accepted; anything else aborts the whole set.
    if (!root.getName().equals("iconset")) {
      throw new Exception("file is not a valid ICONSET configuration");
    }

    for (Iterator i = root.getChildren().iterator(); i.hasNext(); ) {
      Element e = (Element) i.next();
      if ("icon".equalsIgnoreCase(e.getName())) {
        String name = XmlUtil.getStringChecked(e, "name", "icon must contain a name");
        String value = XmlUtil.getStringChecked(e, "value", "sound must contain a value");
        // The value is resolved against the directory named like the XML file without its
        // extension.
        File file = new File(path, value);
        try {
          // images with no shadow
          ImageIcon i0 = new ImageIcon(file.getCanonicalPath());
          BufferedImage tmp0 = ImageUtil.toBufferedImage(i0.getImage());
          // normal size icon
          BufferedImage buff0 = ImageUtil.addShadow(tmp0, 3, 0);
          ImageIcon ii1 = new ImageIcon(buff0);
          smallIcons.put(name, ii1);
          // rollover icon, brightened
          Image tmp1 = BrightenFilter.brighten(tmp0, 12.0);
          BufferedImage buff1 = ImageUtil.addShadow(ImageUtil.toBufferedImage(tmp1), 3, 0);
          ImageIcon ii2 = new ImageIcon(buff1);
          largeIcons.put(name, ii2);
        } catch (Exception ex) {
          logger.warn("Problem with :" + file.getPath() + " exists:" + file.exists(), ex);
        }
      }
    }
  }

  /**
   * Returns null for a name that was never loaded or whose image failed.
   */
  public final ImageIcon getIcon(String key, boolean big) {
    return (ImageIcon) (big ? largeIcons.get(key) : smallIcons.get(key));
  }
}
