package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaBlackEyeLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Black Eye". It is the Metal look and feel under its own name.
 */
public class SyntheticaBlackEyeLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Black Eye";
	}

	public String getID() {
		return "SyntheticaBlackEye";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Black Eye look and feel";
	}
}
