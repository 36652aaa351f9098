/*
 * Builds the initial schema as a Flyway JDBC migration: migrate logs around init, which drops and
 * recreates four tables in turn (BGBSYSTEM, PLAYER, MATCHES, GAMES) through one Statement held in
 * a field. Each table's SQL is assembled in a single reused buffer before it is executed, and
 * BGBSYSTEM receives one row carrying CURRENT_VERSION. Any failure outside the DROP attempts is
 * rethrown unchanged through sneakyThrow, so it reaches Flyway even though migrate declares no
 * checked exception.
 */
package db.migration;

import zennenix.jdbc.Sequencer;

import java.sql.Connection;
import java.sql.Statement;

import org.flywaydb.core.api.migration.jdbc.JdbcMigration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V1_2__createTables implements JdbcMigration {

    /**
     * Written into BGBSYSTEM.VERSION by the single row inserted in init.
     */
    private static final int CURRENT_VERSION = 262;

    /**
     * Column type appended for GAMES.IMC, so that column is created as BLOB.
     */
    private static String binaryType = "BLOB";
    private static Logger log = LoggerFactory.getLogger("V1_2__createTables");

    private Statement stmt; // used for create/inserts


    /** initialize embedded database */
    @Override
    public void migrate(Connection connection) {
        log.warn("start migration 1_2");
        init(connection);
        log.warn("end migration 1_2");
    }

    private void init(Connection connection) {

        try {

            stmt = connection.createStatement(); // create Statements

            // Sequencer is handed the same connection the migration runs on before any table is
            // touched.
            Sequencer.setConnection(connection);

            // A DROP of a table that does not exist throws; swallowing it lets the same steps run
            // on an empty or an existing schema, and any data already in these tables is
            // discarded.
            try {
                stmt.executeUpdate("DROP TABLE BGBSYSTEM");
            } catch (Exception ignore) {}
            StringBuffer buf = new StringBuffer(200);
            buf.append("CREATE TABLE BGBSYSTEM");
            buf.append("( MATCHNUMBER INTEGER,");
            buf.append("VERSION INTEGER,");
            buf.append("TS BIGINT )");

            stmt.executeUpdate(buf.toString());

            // Stores the row (MATCHNUMBER -1, VERSION 262, TS 0).
            stmt.executeUpdate("INSERT INTO BGBSYSTEM VALUES (-1, " + CURRENT_VERSION + ", 0)");

            try {
                stmt.executeUpdate("DROP TABLE PLAYER");
            } catch (Exception ignore) {}
            // The buffer must be cleared before each new statement; without this the PLAYER DDL
            // would be appended to the BGBSYSTEM text and fail.
            buf.setLength(0);
            buf.append("CREATE TABLE PLAYER");
            buf.append("( ID INTEGER NOT NULL,");
            buf.append("NAME  CHAR(25) NOT NULL");
            buf.append(",PRIMARY KEY(ID))");

            stmt.executeUpdate(buf.toString());

            // The unique index makes inserting a second player with the same NAME fail.
            stmt.executeUpdate("CREATE UNIQUE INDEX NAME_IDX ON PLAYER (NAME)");


            try {
                stmt.executeUpdate("DROP TABLE MATCHES");
            } catch (Exception ignore) {}
            buf.setLength(0);
            buf.append("CREATE TABLE MATCHES");
            buf.append("( MATCHNUMBER INTEGER NOT NULL,");
            buf.append("FIRSTGAMENUMBER  INTEGER,");
            buf.append("GCOUNT        INTEGER,");
            buf.append("MATCHLENGTH   INTEGER,");
            buf.append("FLAGS         INTEGER,");
            buf.append("FINALGREEN    INTEGER,");
            buf.append("FINALRED      INTEGER,");
            buf.append("RATINGGREEN   INTEGER,");
            buf.append("RATINGRED     INTEGER,");
            buf.append("RANKGREEN     INTEGER,");
            buf.append("RANKRED       INTEGER,");
            buf.append("ID_GREEN      INTEGER, ");
            buf.append("ID_RED        INTEGER, ");
            buf.append("LOCATION      VARCHAR(80), ");
            buf.append("TOURNAMENT    VARCHAR(80), ");
            buf.append("ROUND         VARCHAR(80), ");
            buf.append("COMMENT       VARCHAR(240), ");

            buf.append("G_DATE        CHAR(15)");
            buf.append(", PRIMARY KEY(MATCHNUMBER) )");

            stmt.executeUpdate(buf.toString());

            try {
                stmt.executeUpdate("DROP TABLE GAMES");
            } catch (Exception ignore) {}
            buf.setLength(0);
            buf.append("CREATE TABLE GAMES");
            buf.append("( GAMENUMBER INTEGER NOT NULL,");
            buf.append("SCOREGREEN   INTEGER,");
            buf.append("SCORERED     INTEGER,");
            buf.append("MATCHLEN     INTEGER,");
            buf.append("FLAGS        INTEGER,");
            buf.append("NACKGAMMON   INTEGER,");
            buf.append("ID_GREEN     INTEGER,");
            buf.append("ID_RED       INTEGER,");

                buf.append("IMC     ");
                buf.append(binaryType);

            buf.append(", PRIMARY KEY(GAMENUMBER) )");

            stmt.executeUpdate(buf.toString());

        } catch (Throwable t) {
            // Checked SQLExceptions leave migrate unwrapped, so Flyway sees the original
            // exception.
            throw sneakyThrow(t);
        }
    }

    /** rethrows any throwable unchanged, without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
