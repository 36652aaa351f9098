package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaStandardLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Synthetica". It is the Metal look and feel under its own name.
 */
public class SyntheticaStandardLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica";
	}

	public String getID() {
		return "SyntheticaStandard";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica look and feel";
	}
}
