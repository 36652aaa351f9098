package zennenix.play;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;

/**
 * This security manager permits all actions and it must be used ONLY if
 * you trust any loaded java code: so
 * <b>Don't use it in connection with an unsigned Applet !</b>.
 */
public final class NoOpSecurityManager extends SecurityManager {
    /**
     * @see SecurityManager#checkPermission
     */
    public final void checkPermission(Permission perm) {
    }

    /**
     * @see SecurityManager#checkPermission
     */
    public final void checkPermission(Permission perm, Object context) {
    }

    /**
     * @see SecurityManager#checkCreateClassLoader
     */
    public final void checkCreateClassLoader() {
    }

    /**
     * @see SecurityManager#checkAccess
     */
    public final void checkAccess(Thread g) {
    }

    /**
     * @see SecurityManager#checkAccess
     */
    public final void checkAccess(ThreadGroup g) {
    }

    /**
     * @see SecurityManager#checkExit
     */
    public final void checkExit(int status) {
    }

    /**
     * @see SecurityManager#checkExec
     */
    public final void checkExec(String cmd) {
    }

    /**
     * @see SecurityManager#checkLink
     */
    public final void checkLink(String lib) {
    }

    /**
     * @see SecurityManager#checkRead
     */
    public final void checkRead(FileDescriptor fd) {
    }

    /**
     * @see SecurityManager#checkRead
     */
    public final void checkRead(String file) {
    }

    /**
     * @see SecurityManager#checkRead
     */
    public final void checkRead(String file, Object context) {
    }

    /**
     * @see SecurityManager#checkWrite
     */
    public final void checkWrite(FileDescriptor fd) {
    }

    /**
     * @see SecurityManager#checkWrite
     */
    public final void checkWrite(String file) {
    }

    /**
     * @see SecurityManager#checkDelete
     */
    public final void checkDelete(String file) {
    }

    /**
     * @see SecurityManager#checkConnect
     */
    public final void checkConnect(String host, int port) {
    }

    /**
     * @see SecurityManager#checkConnect
     */
    public final void checkConnect(String host, int port,
                                   Object context) {
    }

    /**
     * @see SecurityManager#checkListen
     */
    public final void checkListen(int port) {
    }

    /**
     * @see SecurityManager#checkAccept
     */
    public final void checkAccept(String host, int port) {
    }

    /**
     * @see SecurityManager#checkMulticast
     */
    public final void checkMulticast(InetAddress maddr) {
    }

    /**
     * @see SecurityManager#checkMulticast
     */
    public final void checkMulticast(InetAddress maddr, byte ttl) {
    }

    /**
     * @see SecurityManager#checkPropertiesAccess
     */
    public final void checkPropertiesAccess() {
    }

    /**
     * @see SecurityManager#checkPropertyAccess
     */
    public final void checkPropertyAccess(String key) {
    }

    /**
     * @see SecurityManager#checkTopLevelWindow
     */
    public final boolean checkTopLevelWindow(Object window) {
        // Every top-level window is allowed without the applet warning banner.
        return true;
    }

    /**
     * @see SecurityManager#checkPrintJobAccess
     */
    public final void checkPrintJobAccess() {
    }

    /**
     * @see SecurityManager#checkSystemClipboardAccess
     */
    public final void checkSystemClipboardAccess() {
    }

    /**
     * @see SecurityManager#checkAwtEventQueueAccess
     */
    public final void checkAwtEventQueueAccess() {
    }

    /**
     * @see SecurityManager#checkPackageAccess
     */
    public final void checkPackageAccess(String pkg) {
    }

    /**
     * @see SecurityManager#checkPackageDefinition
     */
    public final void checkPackageDefinition(String pkg) {
    }

    /**
     * @see SecurityManager#checkSetFactory
     */
    public final void checkSetFactory() {
    }

    /**
     * @see SecurityManager#checkMemberAccess
     */
    public final void checkMemberAccess(Class clazz, int which) {
    }

    /**
     * @see SecurityManager#checkSecurityAccess
     */
    public final void checkSecurityAccess(String target) {
    }
}
