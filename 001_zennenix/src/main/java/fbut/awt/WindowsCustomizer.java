/*
 * Windows settings for AppPaths: it reports a Windows theme, no screen menu and CPUInfo's 64-bit
 * answer, and gives native libraries an empty prefix and a .dll suffix.
 */
package fbut.awt;

import fbut.util.CPUInfo;

/**
 *  Initializations for Windows.
 */
public final class WindowsCustomizer extends AppPaths {

    /**
     * Unlike DefaultCustomizer and PlainCustomizer, this constructor does not call init().
     */
    public WindowsCustomizer() {
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#hasScreenMenu()
     */
    @Override
    public final boolean hasScreenMenu() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#hasWindowsTheme()
     */
    @Override
    public final boolean hasWindowsTheme() {
        return true;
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
     * @see fbut.awt.AppPaths#getLibPrefix()
     */
    @Override
    public final String getLibPrefix() {
        return "";
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#getLibSuffix()
     */
    @Override
    public final String getLibSuffix() {
        return ".dll";
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#configure()
     */
    @Override
    protected final void configure() {
        // Configuration only installs the defaults, adding nothing Windows-specific.
        installDefaults();
    }

}
