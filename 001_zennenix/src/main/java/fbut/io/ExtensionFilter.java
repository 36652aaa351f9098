package fbut.io;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Lets through the files whose name ends with an extension (case ignored),
 * for a Swing file chooser (which also shows directories, to move through
 * them) or an AWT file dialog.
 */
public final class ExtensionFilter extends FileFilter implements FilenameFilter {

	private final String extension;

	/** @param extension the end of the names let through, e.g. ".txt" */
	public ExtensionFilter(String extension) {
		// Lowered once here; accept lowers each name, so ".TXT" and "a.Txt" match.
		this.extension = extension.toLowerCase();
	}

	@Override
	public boolean accept(File f) {
		// Directories always pass so the chooser can enter them; the dir argument is not used.
		return f.isDirectory() || accept(null, f.getName());
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return "*" + extension;
	}
}
