package fbut.awt;

/**
 *   A customizer without special settings that never reports a 64 bit CPU.
 */
public final class PlainCustomizer extends AppPaths {

    /**
     *   Only initialize.
     */
    public PlainCustomizer() {
        init();
    }

    /*
     * (non-Javadoc)
     * @see fbut.awt.AppPaths#is64Bit()
     */
    @Override
    public final boolean is64Bit() {
        return false;
    }

}
