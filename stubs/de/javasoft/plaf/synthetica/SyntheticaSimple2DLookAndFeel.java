package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaSimple2DLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Simple 2D". It is the Metal look and feel under its own name.
 */
public class SyntheticaSimple2DLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Simple 2D";
	}

	public String getID() {
		return "SyntheticaSimple2D";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Simple 2D look and feel";
	}
}
