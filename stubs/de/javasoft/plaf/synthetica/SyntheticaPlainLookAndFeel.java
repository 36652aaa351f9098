package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaPlainLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths lists for the look-and-feel name
 * "Synthetica Plain" (a stored setting; the menu has no such item). It is the Metal look
 * and feel under its own name.
 */
public class SyntheticaPlainLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Plain";
	}

	public String getID() {
		return "SyntheticaPlain";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Plain look and feel";
	}
}
