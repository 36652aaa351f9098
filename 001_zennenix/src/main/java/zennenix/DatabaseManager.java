/*
 * Keeps one process-wide current Database and imports matches into it. open() closes any previous
 * store and installs a JDBC-backed one. createDatabase() chooses the store type from the source: a
 * JDBC connection when no URI is given, or a file store for ".bgdb". importMatches() copies every
 * match from another store, and bulkImport() parses the match files listed in a text file. Both
 * imports report "please select a database" until open() has set a current database. User-facing
 * texts come from the resource bundle loaded at class initialisation.
 */
package zennenix;

import zennenix.jdbc.JdbcInfo;
import zennenix.jdbc.JdbcMatchStore;
import zennenix.sop.SopMatchStore;
import fbut.util.FileLocator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.slf4j.LoggerFactory;

public final class DatabaseManager {
    private static ResourceBundle myResource;
    private static Database current;

    static {
        new JdbcInfo();
        LoggerFactory.getLogger("BGBaseManager");
        // Every message key used below is looked up in this bundle.
        myResource = ResourceBundle.getBundle("resource.BgbmainBundle");
    }

    public static Database getCurrent() {
        return current;
    }

    public static Database open(final String dbName, final Connection c) {
        // The previous store is closed before the new one replaces it, so at most one is open
        // through this manager.
        if (current != null) {
            current.close();
        }

        // Passing no URI always selects the JDBC store over the given connection, opened in "rw"
        // mode.
        Database db = createDatabase(null, c, "rw");
        current = db;

        return db;
    }

    /**
     * A null URI means JDBC. Otherwise the check is on the file ending and is case-sensitive,
     * unlike bulkImport, so "x.BGDB" is rejected with the unknown-extension message.
     */
    private static Database createDatabase(String uri, final Connection con,
            final String mode) {
        try {
            AbstractDatabase db = null;

            if (uri == null) {
                db = new JdbcMatchStore(con);
            } else if (uri.endsWith(".bgdb")) {
                db = new SopMatchStore(uri, mode);
            } else {
                throw new IOException(myResource.getString("DT_UNKNOWN_EXT") //$NON-NLS-1$
                        + uri);
            }

            return db;
        } catch (Throwable t) {
            // Any failure, including checked ones from the store constructors, reaches the caller
            // unchanged without being declared here.
            throw sneakyThrow(t);
        }
    }

    public static String importMatches(final String name) throws IOException {
        if (current == null) {
            return myResource.getString("DT_PLEASE_SEL_DB"); //$NON-NLS-1$
        }
        final Database db = createDatabase(name, null, "r"); //$NON-NLS-1$
        // Asks the source for cloned matches, so the objects added to the current database are
        // separate from the source's own.
        final Enumeration matches = db.enumerateMatches(true);
        final StringBuffer result = new StringBuffer(1024);
        result.append("Import:");
        result.append(name);
        result.append(FileLocator.lineSeparator());

        // Each match is described in the returned report before it is added, so a failing
        // addMatch() still leaves that match's line in the text, but the exception then
        // propagates.
        while (matches.hasMoreElements()) {
            Match m = (Match) matches.nextElement();
            result.append(m.describe());
            result.append('\n');
            m.matchNumber = -1;
            // Like bulkImport, a missing database was reported before the source was opened.
            current.addMatch(m);
        }

        // Reached only when every addMatch() succeeded.
        db.close();
        return result.toString();
    }

    /** Massenimport: liest die Datei zeilenweise ein und importiert
     * jede darin genannte Matchdatei in die aktuelle Datenbank.
     */
    public static String bulkImport(final String fname) {
        StringBuilder report = new StringBuilder(1024);

        report.append(myResource.getString("DT_DB_MASS_IMPORT")).append(fname) //$NON-NLS-1$
        .append(FileLocator.lineSeparator());

        try {
            int fileCounter = 0;
            Date start = new Date();
            // Read once into a local, so the whole import goes to one database even if open() runs
            // meanwhile.
            Database database = current;
            if (database == null) {
                return myResource.getString("DT_PLEASE_SEL_DB"); //$NON-NLS-1$
            }

            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(fname)));

            // Each line is trimmed and treated as a path. Only the ending is matched in lower
            // case, so "GAME.MAT" selects MatParser, while the parser receives the original
            // spelling.
            for (String line = null; (line = in.readLine()) != null; ) {
                line = line.trim();
                String lowercaseLine = line.toLowerCase();
                MatchFileParser parser = null;
                Match m = new Match();

                if (lowercaseLine.endsWith(".mat")) { //$NON-NLS-1$
                    parser = new MatParser(line, m);
                } else if (lowercaseLine.endsWith(".cbg")) { //$NON-NLS-1$
                    parser = new CbgFileParser(line, m);
                    // dies können TXT und GAM Files sein!
                } else if (lowercaseLine.endsWith(".gam") //$NON-NLS-1$
                        || lowercaseLine.endsWith(".txt") //$NON-NLS-1$
                        || lowercaseLine.endsWith(".pbm") //$NON-NLS-1$
                    || lowercaseLine.endsWith(".pbem")) { //$NON-NLS-1$
                    parser = new FibsParser(line, m);
                } else if (lowercaseLine.endsWith(".sgg")) { //$NON-NLS-1$
                    parser = new SggParser(line, m);
                }

                // Every line, even an empty or unrecognised one, gets a report entry; an empty
                // line ends with no known suffix and is reported as unknown type.
                report.append(line);

                if (parser == null) {
                    report.append(myResource.getString("DT_UNKNOWN_TYPE")) //$NON-NLS-1$
                    .append(FileLocator.lineSeparator());
                } else {
                    // Only parsers that report isFinished() have their match added; others only
                    // produce a parse-error entry.
                    if (parser.isFinished()) {
                        report.append(myResource.getString("DT_PARSE_OK")) //$NON-NLS-1$
                        .append(FileLocator.lineSeparator());

                        database.addMatch(m);

                        // The post-increment tests the old count, so flushes follow the 1st, 21st,
                        // 41st... added match (counts 0, 20, 40).
                        if (fileCounter++ % 20 == 0) {
                            database.flush();
                        }
                    } else {
                        report.append(myResource.getString("DT_PARSE_ERR")) //$NON-NLS-1$
                        .append(FileLocator.lineSeparator());
                    }
                }
            }

            Date ende = new Date();
            // Elapsed milliseconds divided by 1000.0 give seconds as a Double, for example 2500 ms
            // gives 2.5.
            report.append((new MessageFormat(myResource
                    .getString("DT_IMPORT_TIME"))) //$NON-NLS-1$
                    .format(new Object[] { new Double((ende.getTime() - start
                            .getTime()) / 1000.) }))
                            .append(FileLocator.lineSeparator());

            // Flushes whatever was added after the last periodic flush.
            database.flush();

            in.close();
        } catch (IOException ioe) {
            // Any IOException ends the import, and its text is appended to the report instead of
            // being thrown.
            report.append(myResource.getString("DT_BULK_IMPORT2") + ioe) //$NON-NLS-1$
            .append(FileLocator.lineSeparator());
        }

        return report.toString();
    }

    /** rethrows a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        // At each call site T is inferred as RuntimeException, and the cast is erased, so the
        // original Throwable is thrown as it is.
        throw (T) t;
    }
}
