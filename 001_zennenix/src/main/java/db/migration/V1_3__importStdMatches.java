/*
 * Loads the standard match collection into the database: DatabaseManager is first opened on the
 * migration's connection, then Standard.bgdb in the application data directory is imported. The
 * file is copied there from the resource beside this class only when it is absent, so an existing
 * copy is kept.
 */
package db.migration;

import zennenix.DatabaseManager;

import fbut.awt.AppPaths;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V1_3__importStdMatches implements JdbcMigration {

	private static Logger log = LoggerFactory.getLogger("V1_3__importStdMatches");

	@Override
	public void migrate(Connection connection) throws Exception {
		log.warn("start migration 1_3");
		DatabaseManager.open(null, connection);

		StringBuilder sb = new StringBuilder();
		AppPaths.getInstance();
		sb.append(AppPaths.getDataDir()).append("/Standard.bgdb");
		// A new data directory gets the store of standard matches that ships beside this class.
		File std = new File(sb.toString());
		if (!std.exists()) {
			try (InputStream in = V1_3__importStdMatches.class.getResourceAsStream("Standard.bgdb")) {
				Files.copy(in, std.toPath());
			}
		}
		// The import always reads the data-directory copy, never the resource itself.
		DatabaseManager.importMatches(sb.toString());
		log.warn("end migration 1_3");
	}
}
