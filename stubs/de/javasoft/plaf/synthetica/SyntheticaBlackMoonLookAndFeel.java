package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaBlackMoonLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Black Moon". It is the Metal look and feel under its own name.
 */
public class SyntheticaBlackMoonLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Black Moon";
	}

	public String getID() {
		return "SyntheticaBlackMoon";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Black Moon look and feel";
	}
}
