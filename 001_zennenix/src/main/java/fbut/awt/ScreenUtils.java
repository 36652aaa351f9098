package fbut.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;

import fbut.util.FileLocator;
import fbut.text.NumberFormatter;
import fbut.util.ImageUtil;
import fbut.util.SysInfo;

/**
 * Utilities for use with AWT components.
 */
public final class ScreenUtils  {

    private static Logger log = LoggerFactory.getLogger("AWTUtil");
    private static Rectangle emptyBounds = new Rectangle();

    /**
     * Find the JFrame ancestor of a component.
     * 
     * @param component
     *            the component to start looking from
     * @return the nearest JFrame
     */
    public static JFrame getJFrameAncestor(Component component) {
        // Climbs parents until a JFrame is found; a null parent before that ends in a
        // NullPointerException, and a plain AWT Frame on the way throws instead of being skipped.
        while (true) {
            if (component instanceof JFrame) {
                return (JFrame) component; // found it
            } else if (component instanceof Frame) {
                throw new RuntimeException("Fatal: finding a Frame that is not a JFrame!!");
            }
            component = component.getParent();
        }
    }

    /**
     * Return an Image object with the contents of the given image file.
     * 
     * @param filepath
     *            the file to load
     * @return Image The loaded image, or null if no file was given.
     */
    public static Image loadImage(File filepath) {
        if (filepath == null) {
            return null;
        }
        Image image = null;
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Label trackerLabel = new Label();
            image = toolkit.getImage(filepath.toString());
            MediaTracker tracker = new MediaTracker(trackerLabel);
            tracker.addImage(image, 0);
            // Blocks until the toolkit finishes loading; the Label exists only because
            // MediaTracker needs a component.
            tracker.waitForAll();
            if (tracker.isErrorID(0)) {
                int s = tracker.statusID(0, false);
                log.error("image loading failure " + filepath + " " + s + " " + image);
            }
        } catch (InterruptedException e) {
            log.error("Can't load " + filepath.toString() + " Image!", e);
        }
        // A negative width means the toolkit could not size the image (for example a failed load),
        // so it is returned unconverted; this line also fails with a NullPointerException if
        // getImage returned null.
        if (image.getWidth(null) < 0) {
            return image;
        } else {
            // The toolkit image is replaced by a buffered copy and flushed so its native resources
            // are released; callers get the copy.
            Image converted = ImageUtil.toBufferedImage(image);
            image.flush();
            image = converted;
        }
        return image;
    }

    /**
     * Wait until a passed Image is loaded and return it as a buffered image.
     * 
     * @param image
     *            Presumably a loaded image
     * @return the buffered copy of the image
     */
    public static Image waitForImage(Image image) {
        try {
            Label trackerLabel = new Label();
            MediaTracker tracker = new MediaTracker(trackerLabel);
            tracker.addImage(image, 0);
            tracker.waitForAll();
            if (tracker.isErrorID(0)) {
                int s = tracker.statusID(0, false);
                log.error("image loading failure " + s + " " + image);
            }
        } catch (InterruptedException e) {
            log.error("Can't load passed Image!", e);
        }

        // The conversion runs even after an interrupt or load error, so the result may be
        // incomplete.
        image = ImageUtil.toBufferedImage(image);
        return image;
    }

    /**
     * Return an Image object with the contents of the named Image file.
     * 
     * @param name
     *            The name of the file to load.
     * @return Image The loaded image.
     */
    public static Image loadImage(String name) {
        File file = new File(name);
        return loadImage(file);
    }

    /**
     * Load an image from a path and name.
     * 
     * @param folder
     *            the folder in which to look for the file.
     * @param fileName
     *            the name of the file, relative to folder
     * @return image the image loaded or null
     */
    public static Image loadImageFromPath(String folder, String fileName) {
        File file = FileLocator.locate(folder, fileName);
        if (file != null) {
            return loadImage(file);
        }
        return null;
    }

    /**
     * Get the screen size from the default toolkit.
     * 
     * @return the size of the default screen
     */
    public static Dimension getScreenSize2() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getScreenSize();
    }

    /**
     * Center one window on another. The parent parameter can be null, in which
     * case the window is centered on the screen.
     * 
     * @param child
     *            the window to center
     * @param parent
     *            the parent window to center on (can be null)
     */
    public static void centerWindow(Window child, Window parent) {
        int ourY;
        Rectangle ourBounds = child.getBounds();
        Dimension screenSize = getScreenSize2();
        Rectangle parentBounds;
        if (parent != null) {
            parentBounds = parent.getBounds();
        } else {
            // no parent, so use the screen bounds
            parentBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
        }
        int ourX = parentBounds.x + (parentBounds.width - ourBounds.width) / 2;
        // Both branches compute the same value; the parent and screen cases differ only in which
        // rectangle is used.
        if (parent == null) {
            ourY = parentBounds.y + (parentBounds.height - ourBounds.height) / 2;
        } else {
            ourY = parentBounds.y + (parentBounds.height - ourBounds.height) / 2;
        }
        // trim to edge of screen if off edge
        if (screenCount == 1) {
            // A window that would stick out on either side is moved to the left edge rather than
            // clamped to the right edge.
            if (ourX < 0 || ourX > screenSize.width - ourBounds.width) {
                ourX = 0;
            }
            if (ourY < 0 || ourY > screenSize.height - ourBounds.height) {
                ourY = 0;
            }
        }
        child.setLocation(ourX, ourY);
    }

    /**
     * Tile an image across the specified target image.
     * 
     * @param image
     *            the image to draw repetitively
     * @param targetGraphics
     *            the image to draw into
     * @param dirtySubRect
     *            region to draw into
     * @param canvasBounds
     *            ignored; no clipping bounds are used
     */
    public static final void fillImage(Image image, Image targetGraphics, Rectangle dirtySubRect,
            Rectangle canvasBounds) {
        // Passes null bounds, so drawing is clipped to the dirty rectangle only.
        fillImageTo(image, targetGraphics, dirtySubRect, null);
    }

    /**
     * Tile an image across the specified graphics.
     * 
     * @param image
     *            the image to draw repetitively
     * @param targetGraphics
     *            where to draw to
     * @param dirtySubRect
     *            region to draw into
     * @param canvasBounds
     *            additional clipping bounds (can be null)
     */
    public static final void fillImage(Image image, Graphics targetGraphics, Rectangle dirtySubRect,
            Rectangle canvasBounds) {
        // Works on a copy so the clip changes and the dispose at the end of fillImageTo leave the
        // caller's Graphics untouched.
        targetGraphics = targetGraphics.create();
        fillImageTo(image, targetGraphics, dirtySubRect, canvasBounds);
        targetGraphics.dispose();
    }

    public static final void fillImage(Image image, Graphics targetGraphics, Rectangle dirtySubRect) {
        // emptyBounds is compared by identity below, so passing this exact instance turns off all
        // clipping; an equal but different empty Rectangle would clip everything away.
        fillImage(image, targetGraphics, dirtySubRect, emptyBounds);
    }

    private static final void fillImageTo(Image image, Object targetGraphics, Rectangle dirtySubRect,
            Rectangle canvasBounds) {
        int startY = dirtySubRect.y;
        int startX = dirtySubRect.x;
        int stopY = dirtySubRect.y + dirtySubRect.height;
        int stopX = dirtySubRect.x + dirtySubRect.width;

        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        Graphics graphics;
        if (targetGraphics instanceof Image) {
            graphics = ((Image) targetGraphics).getGraphics();
        } else if (targetGraphics instanceof Graphics) {
            graphics = (Graphics) targetGraphics;
        } else {
            graphics = ((Component) targetGraphics).getGraphics();
        }
        if (graphics == null) {
            log.error("imageFill: can't greate Graphics");
            return;
        }
        // emptyBounds marks "no clipping at all"
        if ((canvasBounds != emptyBounds)) {
            if (canvasBounds != null) {
                graphics.clipRect(canvasBounds.x, canvasBounds.y, canvasBounds.width, canvasBounds.height);
            }
            graphics.clipRect(dirtySubRect.x, dirtySubRect.y, dirtySubRect.width, dirtySubRect.height);
        }
        // Tiles start at the dirty rectangle's corner, not at a multiple of the image size; e.g. a
        // 10x10 image over x 5..25 is drawn at x 5 and 15. An image of width or height 0 would
        // loop forever, and -1 (not loaded) would too.
        for (int y = startY; y < stopY; y += imageHeight) {
            int dy = Math.min(stopY - y, imageHeight);
            for (int x = startX; x < stopX; x += imageWidth) {
                int dx = Math.min(stopX - x, imageWidth);
                if ((canvasBounds == null) || (canvasBounds == emptyBounds)
                        || canvasBounds.intersects(new Rectangle(x, y, x + dx, y + dy))) {
                    // Whole tiles are drawn; the clip, when set, cuts off the part past the dirty
                    // rectangle.
                    graphics.drawImage(image, x, y, null);
                }
            }
        }
        // Disposes the Graphics in all three cases, including the copy made by the Graphics
        // overload and a Graphics obtained from an Image or Component.
        graphics.dispose();
    }

    /**
     * The system clipboard, fetched on first use.
     */
    private static Clipboard clipboard;

    /**
     * Put a string on the clipboard.
     * 
     * @param str
     *            the string to put on the clipboard
     */
    public static void copyToClipboard(String str) {
        // Fetched lazily and kept; not synchronized, so two threads may each fetch it, which only
        // repeats the lookup.
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        StringSelection contents = new StringSelection(str);
        // The selection is also passed as clipboard owner, so no outside object is kept as owner.
        clipboard.setContents(contents, contents);
    }

    /**
     * Get a string from the clipboard.
     * 
     * @return the string, or null if the clipboard holds no text
     */
    public static String pasteFromClipboard() {
        String contents = null;
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        // The requestor argument is unused by the system clipboard, so null is passed.
        Transferable contentsFromClipboard = clipboard.getContents(null);
        try {
            if ((contentsFromClipboard != null)
                    && contentsFromClipboard.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                contents = (String) contentsFromClipboard.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (UnsupportedFlavorException ex) {
            log.warn("pasting from clipboard", ex);
        } catch (IOException ex1) {
            log.warn("pasting from clipboard", ex1);
        }
        return contents;
    }

    /**
     * Cause the window parent of a JComponent that changed its size or content
     * to recompute its size,layout, etc by calling invalidate(),
     * validate(),pack() on the window.
     * 
     * @param whereFrom
     *            debugging aid, diagnostic string identifying code calling this
     * @param comp
     *            a JComponent which is (possibly deeply) contained within a top
     *            level window that is to be invalidated, validated and packed
     */
    public static void relayoutWindowOf(String whereFrom, JComponent comp) {
        Component thisComp = comp;
        Window parent = null;
        // Stops at the first Window ancestor, or with parent null if the component is not in a
        // window.
        for (;;) {
            if (thisComp instanceof Window) {
                parent = (Window) thisComp;
                break;
            } else if (thisComp == null) {
                break;
            }
            thisComp = thisComp.getParent();
        }
        if (parent != null) {
            forceRelayout(whereFrom, parent);
        } else {
            log.warn("No window as parent?????");
        }

    }

    /**
     * Call invalidate, validate and pack on a window to force recomputation of
     * the layout.
     * 
     * @param whereFrom
     *            debugging aid, diagnostic string identifying code calling this
     * @param window
     *            the window to be invalidated, validated and packed
     */
    public static void forceRelayout(String whereFrom, Window window) {
        log.warn("NLNL forceNewLayout called from " + whereFrom + " thread:"
                + Thread.currentThread().getName());
        // invalidate then validate recomputes the layout; pack afterwards resizes the window to
        // the new preferred sizes.
        window.invalidate();
        window.validate();
        window.pack();
    }

    /**
     * Get the dimension of the display mode of the default screen device.
     * 
     * @return the width, height in pixels
     */
    public static Dimension getDisplayScreenSize() {
        Dimension ourSize = new Dimension();
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gdev = genv.getDefaultScreenDevice();
        // Display mode size is the full device resolution, with no insets removed.
        ourSize.width = ((gdev.getDisplayMode()).getWidth());
        ourSize.height = ((gdev.getDisplayMode()).getHeight());
        return ourSize;
    }

    /**
     * Get the refresh rate of the default screen device.
     * 
     * @return the refresh rate reported by the OS, or 60 if the reported value
     *         is below 10
     */
    public static int getRefreshRate2() {
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gdev = genv.getDefaultScreenDevice();
        int rate = ((gdev.getDisplayMode()).getRefreshRate());
        // Values below 10 include DisplayMode.REFRESH_RATE_UNKNOWN (0), so a common default of 60
        // is substituted.
        if (rate < 10) {
            rate = 60;
        }
        return rate;
    }

    /**
     * Get the current screen bounds, without an AWT Component parent.
     * 
     * @return the rectangle in device dimensions
     */
    public static Rectangle getUsableScreenBounds() {
        return getUsableBounds((GraphicsConfiguration) null);
    }

    /**
     * Returns the "usable" bounds of the default screen, which is the physical
     * screen size minus the screen insets (e.g., a task bar).
     * 
     * @param gc
     *            ignored; the default configuration of the default screen is
     *            used
     * @return Rectangle with "usable" bounds.
     */
    private static Rectangle getUsableBounds(GraphicsConfiguration gc) {
        Rectangle bounds;
        Insets insets;
        Toolkit toolkit;
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gdev = genv.getDefaultScreenDevice();
        // The gc argument is overwritten, so the default screen is always measured.
        gc = gdev.getDefaultConfiguration();
        bounds = gc.getBounds();
        try {
            toolkit = Toolkit.getDefaultToolkit();
            insets = toolkit.getScreenInsets(gc); // get insets for the
            // graphics conf
            if ((insets.left == 0 && insets.right == 0 && insets.top == 0 && insets.bottom == 0)) {
                // no insets reported, so estimate them
                insets = estimateScreenInsets();
            }
            bounds.y += insets.top;
            bounds.x += insets.left;
            bounds.height -= (insets.top + insets.bottom);
            bounds.width -= (insets.left + insets.right);

        } catch (Exception e) {
            // On failure the full screen bounds are returned without insets removed.
            log.error("Defaultsize", e);
        }
        return bounds;
    }

    // Cached estimate of the screen insets, so the estimate is only computed
    // once.
    private static Insets cachedInsets = null;
    private static String xpropArgs[] = {"xprop", "-root", "-notype",
            "_NET_WORKAREA"};

    /**
     * Estimate the Insets of the operating system's screen.
     */
    private static Insets estimateScreenInsets() {
        // Not synchronized; callers on different threads may compute the estimate twice, and the
        // last result wins.
        log.debug("XXX:" + Thread.currentThread().getName());

        if (cachedInsets != null) {
            return cachedInsets;
        }

        // Default insets are 0, which serves as a failsafe if method 1 fails
        cachedInsets = new Insets(0, 0, 0, 0);

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        // method1: read the work area of the root window with xprop
        try {
            // xprop only exists under X11; elsewhere exec throws and method 2 is tried.
            Process process = Runtime.getRuntime().exec(xpropArgs);
            int ch;
            StringBuffer out = new StringBuffer();
            InputStream outs = process.getInputStream();

            while ((ch = outs.read()) != -1) {
                out.append((char) ch);
            }
            outs.close();
            String data = out.toString();

            if (data.length() > 0) {
                // The output is expected as "name = x, y, w, h"; text after the first '=' is split
                // on commas, and fewer than four fields throw and fall to method 2.
                String arr = data.substring(data.indexOf("=") + 1);
                String inset[] = arr.split(",");
                int x = NumberFormatter.parseInt(inset[0]);
                int y = NumberFormatter.parseInt(inset[1]);
                int w = NumberFormatter.parseInt(inset[2]);
                int h = NumberFormatter.parseInt(inset[3]);

                // The insets are what lies outside the work area, plus 5 pixels of margin at
                // bottom and right; e.g. screen 1920x1080, work area 0,0,1920,1040 gives insets
                // top 0, left 0, bottom 45, right 5.
                cachedInsets = new Insets(y, x, screenDim.height - h - y + 5, screenDim.width
                        - w - x + 5);
                log.debug("x:" + x + " y:" + y + " w:" + w + " h:" + h + "  screenDim:"
                        + screenDim);
                log.debug("estimated:" + cachedInsets.toString());

                return cachedInsets;
            }
        } catch (Throwable e) {
            log.warn("Problem calculating insets with xprop", e);
        }

        // method2: maximize a blank frame and measure its bounds

        JFrame blankJf = null;
        try {
            blankJf = new BlankFrame();
            blankJf.setVisible(true);
            // Creates and shows a real window; it must be disposed on every path or it stays on
            // screen.
            blankJf.setExtendedState(Frame.MAXIMIZED_BOTH);

            Rectangle maxFrame = null;
            int validatecount = 0;
            do {
                if (maxFrame != null) {
                    log.warn("BBB bounds are strange; waiting for reasonable values"
                            + maxFrame.toString());
                }

                // wait until the frame reports the maximized state; without a window manager
                // that maximizes it never does, so the wait counts toward the 300 tries
                while (blankJf.getExtendedState() != Frame.MAXIMIZED_BOTH && validatecount++ < 300) {
                    blankJf.setExtendedState(Frame.MAXIMIZED_BOTH);
                    Thread.currentThread().sleep(15);
                }
                validatecount++;
                int state = blankJf.getExtendedState();
                log.debug("ExtendedState:" + state + "  MAX_B:" + (Frame.MAXIMIZED_BOTH == state));
                log
                        .debug("supported:"
                                + Toolkit.getDefaultToolkit().isFrameStateSupported(
                                        Frame.MAXIMIZED_BOTH) + "  waiting:" + validatecount);

                maxFrame = blankJf.getBounds();

            } while ((3 * maxFrame.width < screenDim.width || 3 * maxFrame.height < screenDim.height)
                    && validatecount < 300);
            if (validatecount >= 300) {
                // The blank frame is hidden and disposed in the catch below.
                throw new Exception("no reasonable bounds; use fallback");
            }

            blankJf.setVisible(false);
            blankJf.dispose();

            log.debug("maxFrame:" + maxFrame.toString());
            // trim the measured bounds to the screen
            if (maxFrame.x < 0) {
                // width needs to be reduced by the off-screen amount
                maxFrame.width += maxFrame.x;
                maxFrame.x = 0;
            }
            if (maxFrame.width > screenDim.width) {
                maxFrame.width = screenDim.width;
            }
            if (maxFrame.y < 0) {
                maxFrame.height += maxFrame.y;
                maxFrame.y = 0;
            }
            if (maxFrame.height > screenDim.height) {
                maxFrame.height = screenDim.height;
            }
            // Same formula as method 1, including the 5-pixel margin on bottom and right.
            cachedInsets = new Insets(maxFrame.y, maxFrame.x, screenDim.height - maxFrame.height
                    - maxFrame.y + 5, screenDim.width - maxFrame.width - maxFrame.x + 5);
            log.debug("base bounds:" + maxFrame + "  screenDim:" + screenDim);
            log.debug("estimated:" + cachedInsets.toString());
        } catch (Exception ex) {
            log.warn("Problem calculating insets; use simple fallbacks", ex);
            if (blankJf != null) {
                blankJf.setVisible(false);
                blankJf.dispose();
            }
            // Fallback of 30 pixels top and bottom, left and right staying 0, used when both
            // methods fail.
            cachedInsets.top = 30;
            cachedInsets.bottom = 30;
        }
        return cachedInsets;
    }

    /**
     * Match the preferred height of one component to the preferred height of
     * another.
     * 
     * @param cTarget
     *            the component whose preferred height is set
     * @param cSource
     *            the component whose preferred height is copied
     */
    public static void matchPreferredHeight(Component cTarget, Component cSource) {
        Dimension pref = cTarget.getPreferredSize();
        pref.height = cSource.getPreferredSize().height;
        // setPreferredSize exists on Component only from Java 1.5; older versions can set it only
        // on JComponents.
        if ((SysInfo.getMajorVersion() > 1) || (SysInfo.getMinorVersion() >= 5)) {
            cTarget.setPreferredSize(pref);
        } else {
            if (cTarget instanceof JComponent) {
                ((JComponent) cTarget).setPreferredSize(pref);
            }
        }
    }

    /**
     * Center one window horizontally on another and place it 35 pixels below
     * the other's top. The parent parameter can be null, in which case the
     * screen is used instead.
     * 
     * @param child
     *            the window to place
     * @param parent
     *            the parent window to place on (can be null)
     */
    public static void centerWindowBelow(Window child, Window parent) {
        int ourY;
        Rectangle ourBounds = child.getBounds();
        Dimension screenSize = getScreenSize2();
        Rectangle parentBounds;
        if (parent != null) {
            parentBounds = parent.getBounds();
        } else {
            // no parent, so use the screen bounds
            parentBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
        }
        int ourX = parentBounds.x + (parentBounds.width - ourBounds.width) / 2;
        // The 35-pixel offset is fixed from the parent's (or screen's) top edge.
        ourY = parentBounds.y + 35;
        // trim to edge of screen if off edge
        if (screenCount == 1) {
            if (ourX < 0 || ourX > screenSize.width - ourBounds.width) {
                ourX = 0;
            }
            if (ourY < 0 || ourY > screenSize.height - ourBounds.height) {
                ourY = 0;
            }
        }
        child.setLocation(ourX, ourY);
    }

    private static int screenCount = 0;
    private static long screenCountTime = -9999;

    /**
     * @return the number of available screens of type
     *         GraphicsDevice.TYPE_RASTER_SCREEN
     */
    public static int getScreenCount() {
        // Device enumeration is cached for 60 seconds; the initial time of -9999 forces a count on
        // the first call.
        if ((System.currentTimeMillis() - screenCountTime) > 60000L) { // only every
            // minute
            screenCount = 0;
            GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] gDevList = genv.getScreenDevices();
            for (int i = 0; i < gDevList.length; i++) {
                if (gDevList[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                    screenCount++;
                }
            }
            screenCountTime = System.currentTimeMillis();
        }
        return screenCount;
    }

    /**
     * If the dialog does not overlap any screen, reposition it below its parent
     * window.
     */
    public static void keepDialogOnScreen(Dialog dialog) {
        boolean onScreen = false;
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gDevList = genv.getScreenDevices();
        for (int i = 0; i < gDevList.length; i++) {
            if (gDevList[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration gConfig = gDevList[i].getDefaultConfiguration();
                Rectangle2D intersect = dialog.getBounds().createIntersection(gConfig
                        .getBounds());
                // A dialog counts as on a screen only if it overlaps that screen by more than 8
                // pixels in both directions.
                if (intersect.getWidth() > 8 && intersect.getHeight() > 8) {
                    onScreen = true;
                }
            }
        }
        if (!onScreen) {
            Container pa;
            // The loop update re-reads dialog.getParent() instead of pa.getParent(), so if the
            // direct parent is not a Window this loops forever.
            for (pa = dialog.getParent(); pa != null && !(pa instanceof java.awt.Window); pa = dialog
                    .getParent()) {
            }
            if (pa != null) {
                centerWindowBelow(dialog, (java.awt.Window) pa);
                // Make sure it is reset to the location you want;
                dialog.setVisible(false);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Create an image for a component. When image conversion is enabled, an
     * RGB buffered image is converted with ImageUtil.
     * 
     * @param component
     *            a component to get an image for.
     * @param width
     *            the width of the image
     * @param height
     *            the height of the image
     * @return the image created
     */
    public static Image createCompatibleImage(Component component, int width, int height) {
        // createImage returns null while the component is not displayable.
        Image sourceImage = component.createImage(width, height);
        if (AppPaths.getInstance().isImageConversionEnabled()) {
            if (sourceImage instanceof BufferedImage) {
                int sourceType = ((BufferedImage) sourceImage).getType();

                // Only TYPE_INT_RGB images are converted; other types and non-buffered images are
                // returned as created.
                if (sourceType == BufferedImage.TYPE_INT_RGB) {
                    sourceImage = ImageUtil.toBufferedImage(sourceImage);
                    sourceType = ((BufferedImage) sourceImage).getType();
                }
            }
        }
        return sourceImage;
    }


    /**
     * Place a window where the window of that name was last registered (the
     * "Windows" section of the settings), else center it on the screen.
     */
    public static void placeWindow(String name, Window window) {
        Rectangle r = ConfigStore.getRectangle("Windows", name);
        if (r != null) {
            window.setLocation(r.x, r.y);
        } else {
            centerWindow(window, null);
        }
    }

    /**
     * Remember the bounds of a window under its name, for placeWindow.
     */
    public static void registerWindow(String name, Window window) {
        ConfigStore.putRectangle("Windows", name, window.getBounds());
    }

    /**
     * Log the bounds of a component and its children (debug level).
     */
    public static void logComponent(String whereFrom, Component comp) {
        if (log.isDebugEnabled()) {
            log.debug(whereFrom + ": " + comp.getClass().getName() + " " + comp.getBounds());
            if (comp instanceof Container) {
                for (Component c : ((Container) comp).getComponents()) {
                    log.debug(whereFrom + ":   " + c.getClass().getName() + " " + c.getBounds());
                }
            }
        }
    }

}
