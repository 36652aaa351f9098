package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaClassyLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Classy". It is the Metal look and feel under its own name.
 */
public class SyntheticaClassyLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Classy";
	}

	public String getID() {
		return "SyntheticaClassy";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Classy look and feel";
	}
}
