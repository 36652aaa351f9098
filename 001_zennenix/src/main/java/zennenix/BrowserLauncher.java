/*
 * Builds a links menu once, in a static initializer, from links.cfg in the application's system
 * directory, and opens configured links or bundled documents through DesktopIntegration. Each menu
 * item gets its own BrowserLauncher as action listener. A click looks up the item's label in a
 * shared label-to-link table. Documents are found with FileLocator under ./doc, relative to the
 * working directory.
 */
package zennenix;

import fbut.awt.AppPaths;
import fbut.awt.DesktopIntegration;
import fbut.awt.MessageDialog;
import fbut.util.FileLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backgammon links menu and helpers for opening documents and links
 */

public final class BrowserLauncher implements ActionListener
{
    private static JMenu linksMenu;
    private static Hashtable<String,String> linksByLabel;
    private static Logger logger = LoggerFactory.getLogger("Links");

    static
    {
        linksMenu = new JMenu("Backgammon Links");
        
        String linksFileName = AppPaths.getInstance().getSystemDir() + File.separator + "links.cfg";

        linksByLabel = new Hashtable<String,String>(31);

        Properties p = new Properties();

        try
        {
            InputStream stream = new BufferedInputStream(new FileInputStream(linksFileName));
            p.load(stream);
            stream.close();
            
            // Keys are read as consecutive numbers from 0. The first missing number ends the scan,
            // so a gap hides every later entry.
            for (int i = 0;; i++)
            {
                String entry = p.getProperty(String.valueOf(i));

                if (entry == null)
                {
                    break;
                }
                
                // An entry needs at least two '!' characters: the label is before the first, the
                // link lies between the first and the last, and anything after the last is
                // dropped. For example "A!b!c" gives label "A" and link "b", while "A!b" is
                // skipped because both searches find the same index.
                int sepIdx1 = entry.indexOf('!');

                if (sepIdx1 < 0)
                {
                    logger.error("invalid entry skipped:" + entry);
                    continue;
                }

                int sepIdx2 = entry.lastIndexOf('!');

                if (sepIdx2 <= sepIdx1)
                {
                    logger.error("invalid entry skipped:" + entry);
                    continue;
                }

                String label = entry.substring(0, sepIdx1);
                
                JMenuItem item = new JMenuItem(label);
                
                String link = entry.substring(sepIdx1 + 1, sepIdx2);
                // A repeated label overwrites the earlier link, so both menu items then open the
                // later one.
                linksByLabel.put(label, link);
                linksMenu.add(item);
                item.addActionListener(new BrowserLauncher());
            }
        }
        catch (IOException e)
        {
            logger.error("Links:", e);
        }
        
        // Also reached when links.cfg cannot be read, since the IOException is only logged.
        if (linksByLabel.size() == 0)
        {
            linksMenu.setLabel("Links not found");
        }
    }

    /**
     * Opens a document from the doc directory.
     * 
     * @param fileName name of the document
     */
    public static void openDocument(String fileName)
    {
        String docDirName = "." + FileLocator.fileSeparator() + "doc";

        File file = FileLocator.locate(docDirName, fileName);

        // Null means the file was not found; the failure is only logged and nothing is shown to
        // the user.
        if (file == null)
        {
            logger.error("can't locate:" + fileName + " in dir:" + docDirName);
            return;
        }

        DesktopIntegration.openFile(file);
    }

    /**
     * Opens the system browser with the specified webpage.
     */
    public static void openLink(String label)
    {
        String link = linksByLabel.get(label);

        // Labels without a table entry are ignored silently.
        if (link != null)
        {
            DesktopIntegration.browseUrl(link);
        }
    }

    // implementation of ActionListener

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        JMenuItem item = (JMenuItem) event.getSource();

        try
        {
            // keeps the IOException handler below valid
            if (false)
            {
                throw (IOException) null;
            }
            openLink(item.getLabel());
        }
        catch (IOException e)
        {
            String msg = "Launching Browser:|";
            
            logger.error(msg, e);

            new MessageDialog(null, 3, msg + e);
        }
    }
}
