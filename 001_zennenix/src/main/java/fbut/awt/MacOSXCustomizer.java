package fbut.awt;

import ch.randelshofer.quaqua.QuaquaManager;

import com.apple.eawt.Application;

import fbut.util.FileLocator;
import fbut.util.CPUInfo;

import java.awt.Font;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;

/**
 *  Identifies initializations that only make sense for Mac OS X.
 *
 *  See AppPaths for more information what's this class designed for.
 */
public final class MacOSXCustomizer extends AppPaths {

    /**
     * This logger is package visible so the application handler can log through it.
     */
    static Logger log = LoggerFactory.getLogger("CustomizerMacOSX");

    /**
     *   Whether the Quaqua native library was already tried to load.
     */
    private static boolean jniLoaded;

    static {
        // let the file dialog select directories
        System.setProperty("apple.awt.fileDialogForDirectories", "true");
    }

    /**
     *   Name of the LAF applied last.
     */
    private String currentLafName;

    private Application application;

    /**
     *   Enable the about menu and register the listener for the Application menu.
     */
    public MacOSXCustomizer() {
        application = Application.getApplication();

        // The about item is enabled before the listener exists; an about event then needs
        // runnable set, or the handler fails.
        application.setEnabledAboutMenu(true);
        MacAppHandler macAppHandler = new MacAppHandler(this);
        application.addApplicationListener(macAppHandler);

        final String aVersionString = System.getProperty("os.version");
        // Only the presence of a dot is checked, and the method ends either way.
        if (aVersionString.indexOf('.') >= 0) {
            return;
        }
    }

    /**
     *   Set the about method
     */
    @Override
    public final void setRunnable(Runnable task) {
        runnable = task;
    }

    /**
     *   Set the quit method
     */
    @Override
    public final void setCallback(CancellableTask quitTask) {
        this.callback = quitTask;
    }

    /*
     * No extra libraries are needed here.
     *
     * @see fbut.awt.AppPaths#getExtraLibraries()
     */
    @Override
    protected final String[] getExtraLibraries() {
        // Null, not an empty array, signals that no extra libraries are loaded.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#hasScreenMenu()
     */
    @Override
    public final boolean hasScreenMenu() {
        return true;
    }

    /*
     * Use monospaced fonts of the given size.
     *
     * @see fbut.awt.AppPaths#initFonts(int)
     */
    @Override
    protected final void initFonts(int newFontSize) {
        // Both fonts are always Monospaced, whatever the base class would choose.
        plainFont = new Font("Monospaced", Font.PLAIN, newFontSize);
        boldFont = new Font("Monospaced", Font.BOLD, newFontSize);
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#isNativeMenu()
     */
    @Override
    public final boolean isNativeMenu() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#hasTitleBarIcon()
     */
    @Override
    public final boolean hasTitleBarIcon() {
        return false;
    }

    /**
     *   Here: Do nothing.
     */
    @Override
    public final void reloadLookAndFeel() {
    }

    /**
     *   Set the Look And Feel.
     */
    @Override
    public final void applyLookAndFeel() {
        // These system properties must be set before the Look and Feel is installed, because they
        // are read during installation.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("com.apple.macos.useScreenMenuBar", "true");
        System.setProperty("Quaqua.tabLayoutPolicy", "wrap");
        System.setProperty("Quaqua.Tree.style", "striped");
        System.setProperty("Quaqua.requestFocusEnabled", "true");
        HashSet<String> excludedUIs = new HashSet<>();
        // keep the default UI for trees
        excludedUIs.add("Tree");

        QuaquaManager.setExcludedUIs(excludedUIs);
        try {
            // load the jni library only once
            if (!jniLoaded) {
                // The flag is set before loading, so a failed load is never retried on a later
                // call.
                jniLoaded = true;

                // Tries the newer library name first and falls back to the older one.
                boolean jniSuccess = FileLocator.loadLibrary("quaqua9");
                log.warn("load libquaqua9:" + jniSuccess);
                if (!jniSuccess) {
                    jniSuccess = FileLocator.loadLibrary("quaqua");
                    log.warn("load libquaqua:" + jniSuccess);
                }
                if (jniSuccess) {
                    // tell Quaqua that its native library is already loaded
                    System.setProperty("Quaqua.jniIsPreloaded", "true");
                }
            }

            // Throws a ClassCastException or NullPointerException if no "QuaQua" entry of this
            // type is registered; the catch below logs it.
            final ButtonEntry button = (ButtonEntry) lookAndFeels.get("QuaQua");
            // The name is set before the Look and Feel switch, so usesQuaqua reports true even if
            // setLookAndFeel fails.
            currentLafName = "QuaQua";

            // The button's label holds the class name handed to UIManager.
            UIManager.setLookAndFeel(button.label);

            // remember the selection
            ConfigStore.putString("General", "LAF", currentLafName);
        } catch (Exception e) {
            AppPaths.log.warn("Instantiating L&F", e);
        }

    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#usesQuaqua()
     */
    @Override
    public final boolean usesQuaqua() {
        return "QuaQua".equals(currentLafName);
    }

    /*
     * @see fbut.awt.AppPaths#configure()
     */
    @Override
    protected final void configure() {
        installDefaults();
    }

    /**
     *   Create the table but reconfigure for Aqua.
     */
    @Override
    public final JTable createTable() {
        final JTable table = super.createTable();
        table.putClientProperty("Quaqua.Table.style", "striped");
        return table;
    }

    /**
     *   Supply an <i>empty</i> border with insets to keep a blank distance between button border and button label.
     */
    @Override
    public final Border getButtonBorder() {
        // 4 pixels above and below, 5 at the sides; no line is drawn.
        return BorderFactory.createEmptyBorder(4, 5, 4, 5);
    }

    /* (non-Javadoc)
     * @see fbut.awt.AppPaths#getLibSuffix()
     */
    @Override
    public final String getLibSuffix() {
        return ".dylib";
    }


    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#is64Bit()
     */
    @Override
    public final boolean is64Bit() {
        return CPUInfo.isX64();
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#isSupportedVendor()
     */
    @Override
    public final boolean isSupportedVendor() {
        Properties properties = System.getProperties();
        String vendor = properties.getProperty("java.vendor");
        // Apple's own Java runtimes count as unsupported; every other vendor is accepted, and a
        // missing vendor property fails here.
        if (vendor.startsWith("Apple")) {
            return false;
        }

        return true;
    }
}
