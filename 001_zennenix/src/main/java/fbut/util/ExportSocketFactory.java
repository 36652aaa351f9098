package fbut.util;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMISocketFactory;

/**
 * The client socket factory handed out with an exported RMI object (it travels
 * with the stub, so it is serializable): it makes its sockets with the factory
 * it wraps, and with RMI's default factory on the far side.
 */
public final class ExportSocketFactory implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized: the copy that arrives with a stub on the far side has no factory and so uses
	 * RMI's default one.
	 */
	private transient RMISocketFactory factory;

	public ExportSocketFactory(RMISocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		RMISocketFactory f = factory != null ? factory : RMISocketFactory.getDefaultSocketFactory();
		return f.createSocket(host, port);
	}

	/** all instances make the same sockets, so RMI may share connections among them */
	@Override
	public boolean equals(Object o) {
		return o instanceof ExportSocketFactory;
	}

	@Override
	public int hashCode() {
		// The same for every instance, as equals requires of objects it calls equal.
		return ExportSocketFactory.class.hashCode();
	}
}
