package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaBlueLightLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Blue Light". It is the Metal look and feel under its own name.
 */
public class SyntheticaBlueLightLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Blue Light";
	}

	public String getID() {
		return "SyntheticaBlueLight";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Blue Light look and feel";
	}
}
