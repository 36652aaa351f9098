package fbut.awt;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *
 *  The escape dialog is a dialog that listens to Escape events (like hitting the
 *  Escape key in a dialog) and closes the window. It also handles the accelerators Meta-.
 *  and Meta-W.
 */
public abstract class EscapeDialog extends Dialog implements KeyListener {

    /**
     *   The constructor gets the parent and the modal flag.
     *   At the same time, no title will be defined (you have to call setTitle)
     */
    private EscapeDialog(Frame parent, boolean modal) {
        // call Dialog(Frame, Modal)
        super(parent, modal);

        // register this dialog as key listener on all components that get added
        this.addContainerListener(new KeyListenerRegistrar(this));
    }

    /**
     *   The constructor gets the parent, the modal flag and the default title.
     *   The modal flag is not used; the dialog is not modal.
     */
    public EscapeDialog(Frame parent, String title, boolean modal) {
        // The modal argument is dropped, so every such dialog is non-modal.
        this(parent, false);
        setTitle(title);
    }

    /**
     *   Close here, and finally dispose().<br>
     *   Especially to be used as reaction of an interface listener or some enclosed subfunction.
     */
    protected abstract void close();

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Escape alone closes, while period and W need Meta, the usual macOS close shortcuts.
        int code = event.getKeyCode();
        // always respond to the Escape key
        if (code == KeyEvent.VK_ESCAPE) {
            close();
        } else if (code == KeyEvent.VK_PERIOD && event.isMetaDown()) {
            close();
        } else if (code == KeyEvent.VK_W && event.isMetaDown()) {
            close();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent event) {
        // do nothing here
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent arg0) {
        // do nothing here
    }

}
