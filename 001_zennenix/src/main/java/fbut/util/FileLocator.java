package fbut.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds files along a directory or a path list (such as java.class.path),
 * copies and unpacks files, and loads native libraries.
 */
public final class FileLocator {

	private static Logger log = LoggerFactory.getLogger("Misc");

	private FileLocator() {
	}

	/**
	 * Looks for a file along a path.
	 *
	 * @param path a directory, or a list of directories and jar files separated by
	 *             File.pathSeparator (a jar stands for the directory holding it)
	 * @param name the file name, relative to one of the directories
	 * @return the first existing file: in the directories of the path in their order,
	 *         else relative to the working directory; null when there is none
	 */
	public static File locate(String path, String name) {
		File plain = new File(name);
		// An absolute name ignores the path and is returned only if it exists.
		if (plain.isAbsolute()) {
			return plain.exists() ? plain : null;
		}
		if (path != null) {
			StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
			while (st.hasMoreTokens()) {
				File dir = new File(st.nextToken());
				// A jar on the path stands for its directory; getAbsoluteFile gives a bare name
				// such as "app.jar" a parent to use.
				if (dir.isFile()) {
					dir = dir.getAbsoluteFile().getParentFile();
				}
				File f = new File(dir, name);
				if (f.exists()) {
					return f;
				}
			}
		}
		// Last resort: the name relative to the working directory, which is also used for a null
		// path.
		return plain.exists() ? plain : null;
	}

	/** looks for a file in a directory; see locate(String,String) */
	public static File locate(File dir, String name) {
		return locate(dir == null ? null : dir.getPath(), name);
	}

	/** the line separator of this system */
	public static String lineSeparator() {
		return System.lineSeparator();
	}

	/** the separator of the parts of a file name on this system, "/" or "\" */
	public static String fileSeparator() {
		return File.separator;
	}

	/** copies a file, replacing the target */
	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** reads a stream to its end and closes it */
	public static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no stream");
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** unpacks a zip file into a directory, keeping the paths of its entries */
	public static void extract(File zip, String dir) throws IOException {
		// Canonical, so the startsWith test below compares resolved paths.
		File base = new File(dir).getCanonicalFile();
		try (ZipFile zf = new ZipFile(zip)) {
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				// Resolving the entry removes ".." parts: a name such as "../x" ends outside base
				// and stops the extraction with an IOException, and the entries before it stay
				// written.
				File out = new File(base, entry.getName()).getCanonicalFile();
				if (!out.toPath().startsWith(base.toPath())) {
					throw new IOException("entry outside the target: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Needed because an archive may list files without listing their directories.
				out.getParentFile().mkdirs();
				try (InputStream in = zf.getInputStream(entry);
						OutputStream os = new FileOutputStream(out)) {
					in.transferTo(os);
				}
			}
		}
	}

	/**
	 * Loads a native library by its short name, from java.library.path or else
	 * from the working directory.
	 *
	 * @return true when it is loaded; false for a null name or when it can't be
	 */
	public static boolean loadLibrary(String name) {
		if (name == null) {
			return false;
		}
		try {
			System.loadLibrary(name);
			return true;
		} catch (Throwable t) {
			// mapLibraryName makes the platform's file name, e.g. "foo" becomes "libfoo.so" on
			// Linux and "foo.dll" on Windows.
			File f = locate(".", System.mapLibraryName(name));
			if (f != null) {
				try {
					System.load(f.getAbsolutePath());
					return true;
				} catch (Throwable t2) {
					log.warn("can't load " + f + ": " + t2);
				}
			}
			log.info("native library " + name + " not loaded: " + t);
			return false;
		}
	}
}
