package fbut.awt;

import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Management of the shared mono spaced font for lists.
 */

public final class ListScrollPane extends JScrollPane {

    private static Logger log = LoggerFactory.getLogger("BList");

    private static Font monoFont = null;

    private static int monoFontSize = 12;

    /**
     * Set the shared mono spaced font.
     * 
     * @param font
     *            The font to use.
     */
    public static void setMonoFont(Font font) {
        monoFont = font;
        // The name is read but not used; a null font throws here after it has been stored.
        String fontName = font.getName();
    }

    /**
     * The shared mono spaced font. If none was set, the first font of the
     * toolkit's font list whose name starts with "monospaced" is used.
     */
    public static Font getMonoFont() {
        if (monoFont == null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            String[] fonts = toolkit.getFontList();
            int i;
            // The loop ends with i at the first name starting with "monospaced", case ignored, or
            // at fonts.length if there is none.
            for (i = 0; (i < fonts.length) && !fonts[i].toLowerCase().startsWith("monospaced");
                    i++)
                ;
            if (i < fonts.length) {
                String fontName = fonts[i];
                monoFont = new java.awt.Font(fontName, java.awt.Font.PLAIN, monoFontSize);
            } else {
                // If no font matches, null is returned and the search repeats on every call.
                log.error("Don't found font Monospaced!!!");
            }
        }
        return monoFont;
    }

}
