/*
 * Receives drag-and-drop payloads on the main frame and hands them to it on the event thread. drop
 * looks at the offered flavors: a Java file list is stored as droppedFiles, a text-type flavor
 * becomes droppedText, and otherwise the best text flavor is read line by line into droppedFiles.
 * Each accepted drop then queues run with invokeLater. run reads whichever field the latest drop
 * set and passes files to handleDroppedFile, strings to handleDroppedUrl and text to acceptText.
 */
package zennenix.menu;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

final class FileDropListener implements DropTargetListener, Runnable {
    
    private MainFrame frame;
    /**
     * Holds File objects from a file-list flavor or String lines from the text fallback, and is
     * null when the drop delivered text.
     */
    private List droppedFiles;
    /**
     * Holds the trimmed text of a text-flavor drop; run reads it only when droppedFiles is null.
     */
    private String droppedText;

    public FileDropListener(MainFrame mainFrame1) {
        this.frame = mainFrame1;
        // register this listener as drop target of the frame
        new DropTarget(mainFrame1, this);
    }

    /**
     * The drag enter, over, action-change and exit callbacks do nothing; every decision is made in
     * drop.
     */
    public final void dragEnter(DropTargetDragEvent dropTargetDragEvent) 
    { }

    
    public final void dragOver(DropTargetDragEvent dropTargetDragEvent) 
    { }

    public final void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) 
    { }

    public final void dragExit(DropTargetEvent dropTargetEvent) {
    }

    /**
     * Accepts the drop with ACTION_COPY or rejects it, completes each accepted path with
     * dropComplete(true), and leaves the real handling to run on the event thread.
     */
    public final void drop(DropTargetDropEvent event) {

        MainFrame.log.debug("Drop received!"
                + Thread.currentThread().getName());

        
        try {
            Transferable transferable = event.getTransferable();

            DataFlavor[] flavors = transferable.getTransferDataFlavors();
           
            // Used only when the loop finds neither a file list nor a flavor that isFlavorTextType
            // accepts. A null here means no text flavor is offered at all, and the drop is
            // rejected.
            DataFlavor flavor = 
                DataFlavor.selectBestTextFlavor(flavors);
            

            // Go through all the possible flavors, one by one
            for (int i = 0; i < flavors.length; i++) {
                MainFrame.log.debug( "Possible flavor: " + flavors[i].getMimeType());
                // The first flavor, in offered order, that is a file list or a text type decides
                // how the whole drop is read; later flavors are not looked at.
                if (flavors[i].isFlavorJavaFileListType()) {
                    // We can get all files at once
                    event.acceptDrop(DnDConstants.ACTION_COPY);

                    // For the Java file-list flavor the data is a java.util.List of File objects,
                    // which run later passes one by one to handleDroppedFile.
                    droppedFiles = (List) transferable.getTransferData(flavors[i]);

                    // run is queued before dropComplete, but it executes later on the event
                    // thread, after this method returns.
                    SwingUtilities.invokeLater(this);
                        
                    event.dropComplete(true);

                    return;
                    
                } else if (flavors[i].isFlavorTextType()) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    Object transferData = transferable.getTransferData(flavors[i]);
                    MainFrame.log.debug( "getTransferData:" + transferData);
                    // Reset first, so a payload that is neither a String nor a reader or stream
                    // leaves droppedText null, and run logs that as an error.
                    droppedText = null;
                    if (transferData instanceof String) {
                        droppedText = ((String)transferData).trim();
                    } else if (transferData instanceof InputStreamReader
                            || transferData instanceof InputStream) {
                        char [] buf = new char[4000];
                        // An InputStream is wrapped by the flavor's getReaderForText, which
                        // decodes it with the flavor's charset; an InputStreamReader is used as it
                        // is.
                        Reader reader = transferData instanceof InputStream
                                ? flavors[i].getReaderForText(transferable)
                                : (Reader)transferData;
                        reader.read(buf);
                        droppedText = new String(buf).trim();
                    }
                    // Cleared so run takes the text branch instead of items left from an earlier
                    // drop.
                    droppedFiles = null;
                    SwingUtilities.invokeLater(this);
                        
                    event.dropComplete(true);
                    return;
                }
            }
            if (flavor == null) {
                MainFrame.log.info("Drop not recognized: " + (Object)event);
                event.rejectDrop();
                return;
            }

            event.acceptDrop(DnDConstants.ACTION_COPY);
            MainFrame.log.debug("bestTextFlavor: " + flavor.getMimeType());

            // Let's try the suggested best flavor
            Reader source = flavor.getReaderForText(transferable);
            
            // Each line becomes a String entry that run tries as a URL. For example, two lines of
            // text give two entries, tried in order until a handler returns true.
            droppedFiles = new ArrayList();
           
        
            // then BufferedReader so we can deal with lines instead of just chars
            // this makes it easier on us when reading the lines
            BufferedReader br = new BufferedReader(source);

            String line;
            while ((line = br.readLine()) != null) {
                droppedFiles.add(line);
            } 
            br.close();


            SwingUtilities.invokeLater(this);

            event.dropComplete(true);
            return;
            
        } catch (Exception e) {
            // Any failure, such as UnsupportedFlavorException or an IOException while reading, is
            // logged and answered with rejectDrop.
            MainFrame.log.warn("DND", e);
            event.rejectDrop();
        }

    }
    
    /**
     * Runs on the event thread through invokeLater. Items are tried in list order, and processing
     * stops at the first File or String whose handler returns true; a false result, a malformed
     * URL or an item of another type moves on to the next one.
     */
    public final void run() {
        if (droppedFiles == null) {
            if (droppedText == null) {
                MainFrame.log.error("Drop files == null and txt == null??");
                return;
            }
            // A failure in acceptText is logged instead of thrown, so it does not propagate out of
            // the event-thread task.
            try {
                frame.acceptText(droppedText);
                return;
            } catch (Exception exception) {
                MainFrame.log.error("drop", exception);
            }
        } else {
            for (int i = 0; i < droppedFiles.size(); i++) {
                Object obj = droppedFiles.get(i);
                if (obj instanceof File) {
                    if (frame.handleDroppedFile((File) obj))
                        return;
                } else if (obj instanceof String) {
                    try {
                        if (frame.handleDroppedUrl((String) obj))
                            return;
                        continue;
                        
                    } catch (MalformedURLException malformedURLException) {
                        MainFrame.log.warn("making an URL from " + obj,
                                        malformedURLException);
                        continue;
                    }
                } else {
                    MainFrame.log.warn("Object is not a file or a String"
                                    + obj.getClass().getName());
                    continue;
                }
            }
        }
    }

}
