package zennenix.play;

import fbut.util.ExportSocketFactory;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RegistryFactory {
    /**
     * Stays null if listing the network interfaces fails in the static block.
     */
    private static String hostAddress = null;
    private static Logger log = LoggerFactory.getLogger("Registry");
    private static Registry exportedRegistry = null;

    static {
        // Collects every interface address once at class load; the HashSet drops duplicates.
        try {
            Set addrSet = new HashSet();
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ifc = (NetworkInterface) en.nextElement();
                Enumeration adrEnum = ifc.getInetAddresses();
                while (adrEnum.hasMoreElements()) {
                    addrSet.add(adrEnum.nextElement());
                }
            }
            hostAddress = formatAddresses(addrSet);
            // Logged at warn level so the addresses show even with info logging turned off.
            log.warn("HOST-Addr :" + hostAddress);
        } catch (Exception exc) {
            log.error("getting adresses", exc);
        }
    }

    /**
     * gibt eine Registry an dem gewuenschenten Port zurueck.
     * Dabei wird folgendes probiert:
     * 1. Es wird mit getRegistry nachgeschaut, ob die Registry schon laeuft
     * 2. wenn nicht, wird ein Unexport der selbst erzeugten Registry versucht<br>
     * 3. danach wird eine Registry erzeugt
     *
     * @param aPort Port, an dem das geschehen soll
     * @return die gefundene Registry oder <code>null</code>, wenn beides fehlschlug
     */
    static Registry getRegistry(int aPort) {
        // Returns null only when both locating and creating the registry fail.
        Registry reg = null;
        try {
            log.info("look for a registry at port:" + aPort);
            reg = LocateRegistry.getRegistry(aPort);
            // getRegistry does not contact the port; list() is the actual check that a registry
            // answers.
            reg.list();
            log.info("Found a running registry at port:" + aPort);
        }
        catch (Exception exc) {
            try {
                // A registry created earlier in this process is unexported first, so the port is
                // freed before a new one is created on it.
                if (exportedRegistry != null) {
                    log.info("trying unexport:");
                    UnicastRemoteObject.unexportObject(exportedRegistry, true);
                    log.info("unexport worked");
                    exportedRegistry = null;
                }
                // Because the block above sets the field to null, this branch is always taken.
                if (exportedRegistry == null) {
                    // the socket factory set for RMI in this JVM, as the exported objects use it
                    RMISocketFactory orig = RMISocketFactory.getSocketFactory();
                    if (orig == null) {
                        orig = RMISocketFactory.getDefaultSocketFactory();
                    }
                    ExportSocketFactory clientSocketFactory = new ExportSocketFactory(orig);
                    log.info("trying creat in process:");
                    // The registry uses the wrapped factory for clients and the same factory
                    // for its server socket.
                    exportedRegistry = LocateRegistry.createRegistry(aPort, clientSocketFactory, orig);
                    reg = exportedRegistry; // fuer return
                    log.info("creat in process: worked");
                } else {
                    log.info("trying creat external Registry:");
                    Runtime.getRuntime().exec("rmiregistry " + aPort);
                    log.info("worked. trying get Registry:");
                    exportedRegistry = LocateRegistry.getRegistry(aPort);
                    reg = exportedRegistry;
                    log.info("trying get Registry worked");

                }
            } catch (Exception exx) {
                reg = null;
                log.error("failure in creating registry", exx);
            }
        }
        return reg;
    }


    /**
     * Formatiert eine Menge von InetAddresses
     *
     * @param a_addrs die Adressen die formatiert werden sollen
     * @return als sichtbare Zeichenkette
     */
    private static String formatAddresses(Set a_addrs) {
        String text = "";
        Iterator iti = a_addrs.iterator();
        while (iti.hasNext()) {
            InetAddress act = (InetAddress) iti.next();
            // Loopback and IPv6 addresses are left out.
            if (act.isLoopbackAddress() ||
                    (act instanceof Inet6Address)) {
                continue;
            }
            // Addresses are joined with "!", so one address gives no separator at all.
            if (text.length() > 0) {
                text += "!";
            }
            text += act.getHostAddress();
        }
        return text;
    }
}
