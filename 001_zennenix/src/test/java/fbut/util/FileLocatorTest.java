/*
 * Builds files under a JUnit temp directory to check FileLocator: locate over a path list or from
 * a base directory, extract on a normal zip and on one whose entry climbs out of the target, and
 * loadLibrary on names that cannot load. The private zip helper writes a one-entry archive holding
 * the byte "x".
 */
package fbut.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Finding files along a path list, unpacking updates, loading native libraries. */
class FileLocatorTest {

    /**
     * JUnit creates this directory for each test and deletes it afterwards.
     */
    @TempDir
    Path tmp;

    @Test
    void locateSearchesEachDirectoryOfAPathAndTheDirectoryOfAJar() throws IOException {
        File a = Files.createDirectories(tmp.resolve("a")).toFile();
        // getParentFile turns b/images back into b, so b ends up holding the images folder.
        File b = Files.createDirectories(tmp.resolve("b/images")).toFile().getParentFile();
        // The jar is an empty file; only its place counts, as locate is expected to search the
        // jar's directory b.
        File jar = Files.createFile(tmp.resolve("b/app.jar")).toFile();
        File icon = Files.createFile(tmp.resolve("b/images/x.gif")).toFile();
        // Directory a lacks the image, so the match must come from the jar's directory; the
        // entries are joined with the platform's path separator.
        String path = a.getPath() + File.pathSeparator + jar.getPath();

        // Canonical files are compared because locate may spell the path to the same file
        // differently.
        assertEquals(icon.getCanonicalFile(), FileLocator.locate(path, "images/x.gif").getCanonicalFile());
        assertEquals(icon.getCanonicalFile(), FileLocator.locate(b, "images/x.gif").getCanonicalFile());
        // null when no directory of the path holds the file.
        assertNull(FileLocator.locate(path, "images/missing.gif"));
    }

    @Test
    void extractUnpacksAZipAndRefusesEntriesOutsideTheTarget() throws IOException {
        File zip = zip("ok.zip", "themes/t.xml");
        FileLocator.extract(zip, tmp.resolve("out").toString());
        assertTrue(tmp.resolve("out/themes/t.xml").toFile().isFile());

        // The entry "../escaped.txt" would land in tmp next to out2; extract is expected to throw
        // an IOException and leave nothing there.
        File evil = zip("evil.zip", "../escaped.txt");
        assertThrows(IOException.class, () -> FileLocator.extract(evil, tmp.resolve("out2").toString()));
        assertFalse(tmp.resolve("escaped.txt").toFile().exists());
    }

    @Test
    void loadLibraryIsFalseForANullOrUnknownName() {
        // Both a null name and an unknown name are expected to give false, not an exception.
        assertFalse(FileLocator.loadLibrary(null));
        assertFalse(FileLocator.loadLibrary("no_such_native_library_4711"));
    }

    private File zip(String name, String entry) throws IOException {
        File f = tmp.resolve(name).toFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write("x".getBytes());
            z.closeEntry();
        }
        return f;
    }
}
