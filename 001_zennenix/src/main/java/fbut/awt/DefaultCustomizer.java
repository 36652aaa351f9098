package fbut.awt;

import fbut.util.CPUInfo;

/**
 *  This is the default customizer, used where no operating system specific customizer applies.
 */
public final class DefaultCustomizer extends AppPaths {

    /**
     *   Does not have much to configure.
     */
    public DefaultCustomizer() {
        // The font size is set before initialize so the setup that follows can use it.
        fontSize = 10;
        init();
    }

    /**
     *   Whether the CPU is 64 bit.
     */
    @Override
    public final boolean is64Bit() {
        // The answer comes only from the CPU check, not from the running JVM.
        return CPUInfo.isX64();
    }

}
