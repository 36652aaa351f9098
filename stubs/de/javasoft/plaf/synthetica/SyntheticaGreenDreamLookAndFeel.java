package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaGreenDreamLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Green Dream". It is the Metal look and feel under its own name.
 */
public class SyntheticaGreenDreamLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Green Dream";
	}

	public String getID() {
		return "SyntheticaGreenDream";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Green Dream look and feel";
	}
}
