package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaBlackStarLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Black Star". It is the Metal look and feel under its own name.
 */
public class SyntheticaBlackStarLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Black Star";
	}

	public String getID() {
		return "SyntheticaBlackStar";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Black Star look and feel";
	}
}
