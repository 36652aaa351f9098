package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaWhiteVisionLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "White Vision". It is the Metal look and feel under its own name.
 */
public class SyntheticaWhiteVisionLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica White Vision";
	}

	public String getID() {
		return "SyntheticaWhiteVision";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica White Vision look and feel";
	}
}
