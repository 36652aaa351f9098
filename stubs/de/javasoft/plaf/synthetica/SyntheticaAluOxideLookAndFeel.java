package de.javasoft.plaf.synthetica;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for SyntheticaAluOxideLookAndFeel (Synthetica, a commercial look and feel not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "Alu Oxide". It is the Metal look and feel under its own name.
 */
public class SyntheticaAluOxideLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Synthetica Alu Oxide";
	}

	public String getID() {
		return "SyntheticaAluOxide";
	}

	public String getDescription() {
		return "Stand-in for the Synthetica Alu Oxide look and feel";
	}
}
