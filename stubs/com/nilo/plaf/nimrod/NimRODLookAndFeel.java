package com.nilo.plaf.nimrod;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for NimRODLookAndFeel (the NimROD look and feel, not served by any
 * registry), the class that fbut.awt.AppPaths installs for the Setup &gt; Look and Feel
 * item "NimROD". It is the Metal look and feel under its own name.
 */
public class NimRODLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "NimROD";
	}

	public String getID() {
		return "NimROD";
	}

	public String getDescription() {
		return "Stand-in for the NimROD look and feel";
	}
}
