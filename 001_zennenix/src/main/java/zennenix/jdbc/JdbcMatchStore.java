/*
 * Persists two-player matches, their games and player names in SQL tables over one JDBC connection
 * with auto-commit turned off. It keeps in-memory state beside the tables: maps between player ids
 * and names, a match cache, a cache of each player's match numbers, and a per-player match counter
 * built on demand. The constructor loads the player table and the system row, which holds the last
 * match number and a timestamp. addMatch writes players, the match row, one GAMES row per game and
 * the timestamp in one transaction, and on an SQL failure it rolls back and reloads the in-memory
 * state. Each game's board, moves and comment travel as one gzip-compressed blob, written by
 * bindInsertGame or bindUpdateGame and read back by readGame; removeMatch deletes rows and shifts
 * later match numbers down by one, both in the database and in the cache.
 */
package zennenix.jdbc;

import zennenix.Board;
import zennenix.BoardListenerImpl;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.AbstractDatabase;

import fbut.util.Container2;
import fbut.util.CacheFactory;
import fbut.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matchbase-Implementation in relational Form in an JDBC-SQL-Database.
 *
 */
public final class JdbcMatchStore extends AbstractDatabase {

    // logging facility
    static Logger log = LoggerFactory.getLogger("jdbc/BGBase"); //$NON-NLS-1$

    /** buffer for write operations */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

    /** Connection to the database. */
    private Connection connection;

    /** Statements for the update / insert / readout of the game data */
    private PreparedStatement insertGameStatement;
    private PreparedStatement updateGameStatement;
    private PreparedStatement updateMatchStatement;
    private PreparedStatement insertMatchStatement;
    private PreparedStatement selectGameStatement;
    private PreparedStatement selectMatchStatement;
    /**
     * Plain statement created in the constructor and shared by the fixed queries in loadSystem and
     * loadMatches and by the DELETE and UPDATE strings in removeMatch, so it must exist before any
     * of those run.
     */
    Statement statement;

    /** statements for several updates */
    private PreparedStatement updateTimestampStatement;
    private PreparedStatement updateMatchNumberStatement;
    private PreparedStatement insertPlayerStatement;

    /** find matches of player. */
    private PreparedStatement selectPlayerMatchesStatement;

    /**
     * Last write time in milliseconds as stored in BGBSYSTEM.TS; -1 means not loaded, and setting
     * it back to -1 is what makes loadSystem read the row again.
     */
    private long timestamp = -1L;
    /**
     * Highest match number handed out, read from BGBSYSTEM.MATCHNUMBER; it is incremented before a
     * new match is inserted and decremented when one is removed, e.g. a stored 4 means the next
     * new match gets 5.
     */
    private int matchCount = -1;
    /**
     * Game number already drawn from the sequencer for the first game of the next new match; -1
     * when none is reserved. addMatch uses it for game 0 and then sets it back to -1.
     */
    private int nextGameNumber = -1;
    /**
     * Set only after every statement has closed without an SQLException; it keeps close from
     * running twice.
     */
    private boolean closed = false;

    /** number of matches each player/index has in the base. */
    private PlayerMatchCounter playerMatchCounts;

    /** Cache for the matches */
    private Container2 matchCache;

    /** Cache for index-lookup player-match. */
    private Container2 playerMatchCache;

    /**
     * Openining constructor from jdbc ->connection.
     *
     * @param connection jdbc connection on a database.
     */
    public JdbcMatchStore(Connection connection) throws IOException {
        super();
        this.connection = connection;
        try {
            // READ_COMMITTED and auto-commit off let addMatch and removeMatch group their
            // statements into one transaction that ends in commit or rollback.
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            this.statement = connection.createStatement();
            try {
                // If the driver refuses, the error is only logged and the connection keeps its
                // previous auto-commit mode.
                connection.setAutoCommit(false);
            } catch (SQLException e) {
                log.error("autocommit", e); //$NON-NLS-1$
            }
            // The store is named after the connection URL, which appears in the warning from
            // close.
            this.name = connection.getMetaData().getURL();
        } catch (SQLException e) {
            // Any SQL failure during setup is rethrown as IOException, so the constructor returns
            // no half-opened store.
            throw new IOException("BGBase:" + e); //$NON-NLS-1$
        }

        // Both loads use statement, so they must come after it is created; the caches are built
        // afterwards and these loads do not touch them.
        loadMatches();
        loadSystem();
        matchCache = CacheFactory.create(50);
        playerMatchCache = CacheFactory.create(50);
    }

    // -------------------------------------------------------------------
    // IO
    // -------------------------------------------------------------------

    /**
     * Loads the system data.
     */
    private void loadSystem() {
        try {
            // The query runs only while timestamp is -1, so a row that is already loaded is not
            // read again unless a caller first resets timestamp.
            if (timestamp == -1L) {
                ResultSet resultSet;
                resultSet = statement.executeQuery("SELECT TS, MATCHNUMBER, VERSION FROM BGBSYSTEM"); //$NON-NLS-1$
                // Only the first row is read. With an empty BGBSYSTEM table next() is false, the
                // getters throw, the catch logs the error, and timestamp and matchCount keep their
                // previous values.
                resultSet.next();
                timestamp = resultSet.getLong(1);
                matchCount = resultSet.getInt(2);
                // The VERSION column is read, but its value is discarded.
                resultSet.getInt(3);
                resultSet.close();
            }
        } catch (SQLException e) {

            log.error("loadSystem:", e); //$NON-NLS-1$
        }
    }

    @Override
    public int getGameCount() {
        // matchCount is the last match number handed out, with numbers running from 0, so the
        // count is one more: a stored 4 gives 5, and the initial -1 gives 0.
        return matchCount + 1;
    }

    @Override
    public long getTimestamp() {
        // Loads lazily after a failed transaction has reset timestamp to -1; if that load also
        // fails, -1 is returned.
        if (timestamp == -1L) {
            loadSystem();
        }
        return timestamp;
    }

    /**
     * Save the MatchNumber.
     *
     * @param number new Matchnumber.
     */
    private void saveMatchNumber(int number) {
        try {
            // Prepared on first use and then reused; the other lazily prepared statements in this
            // class follow the same pattern, and close closes them.
            if (updateMatchNumberStatement == null) {
                updateMatchNumberStatement = connection
                        .prepareStatement("UPDATE BGBSYSTEM SET MATCHNUMBER = ?"); //$NON-NLS-1$ $NON-NLS-1$
            }
            updateMatchNumberStatement.setInt(1, number);
            // Runs inside the caller's open transaction. A failure is only logged, so addMatch
            // goes on with the number held in memory.
            updateMatchNumberStatement.executeUpdate();
        } catch (SQLException e) {
            log.error("saveMatchNumber:", e); //$NON-NLS-1$
        }
    }

    /**
     * Read all players from the database
     */
    @Override
    protected final void loadMatches() {
        // Fresh collections replace the old ones, so calling this again, as the rollback path in
        // addMatch does, discards names that were added only in memory.
        indexToName = new Hashtable<Integer, String>(64);
        matches = new Vector<String>(64, 64);
        nameToIndex = new Hashtable<String, Integer>(64);
        try {
            ResultSet resultSet;
            // Rows come sorted by name, so matches holds player names in name order, and every id
            // is mapped both ways through nameToIndex and indexToName.
            resultSet = statement.executeQuery("SELECT NAME, ID FROM PLAYER ORDER BY NAME ASC"); //$NON-NLS-1$
            while (resultSet.next()) {
                // Names are trimmed to agree with the trimmed keys that getOrAddPlayer looks up.
                String name = resultSet.getString(1).trim();
                int number = resultSet.getInt(2);
                matches.addElement(name);
                Integer idx;
                nameToIndex.put(name, idx = new Integer(number));
                indexToName.put(idx, name);
            }
            resultSet.close();
        } catch (SQLException e) {
            log.error("loadPlayer:", e); //$NON-NLS-1$
        }
    }

    /**
     * retrieve an index value for this name. If no value can be found yet, add the name at the correct
     * sort position in the players.
     *
     * @param name input name.
     * @return index in the database.
     */
    private int getOrAddPlayer(String name) {
        // Trimming makes " x" and "x" share one id.
        String norm = name.trim();
        int number;
        // indexOfName returns -1 for an unknown name; a known name gets its existing id back with
        // no database access.
        if ((number = indexOfName(norm)) != -1) {
            return number;
        }
        // A new id equals the number of names already known, e.g. with ids 0..2 loaded the next is
        // 3, so it stays unique only while the stored ids run densely from 0.
        number = matches.size();
        Integer idx;
        nameToIndex.put(norm, idx = new Integer(number));
        indexToName.put(idx, norm);
        BoardListenerImpl.insertSorted(norm, matches);
        // The maps are updated before the INSERT. If the INSERT fails, the error is only logged
        // and the name keeps its id in memory until loadMatches rebuilds the maps.
        try {
            if (this.insertPlayerStatement == null) {
                insertPlayerStatement = connection.prepareStatement("INSERT INTO PLAYER VALUES (?, ?)"); //$NON-NLS-1$
            }
            insertPlayerStatement.setInt(1, number);
            insertPlayerStatement.setString(2, norm);
            // Executes in the current transaction, so a rollback in addMatch also drops this row;
            // that is why the rollback path reloads the maps.
            insertPlayerStatement.executeUpdate();
        } catch (SQLException e) {
            log.error("addPlayer:", e); //$NON-NLS-1$
        }
        return number;
    }

    // -------------------------------------------------------------------
    // Games
    // -------------------------------------------------------------------

    private PreparedStatement bindInsertGame(Game game) {
        try {
            // Binds all nine GAMES columns for a new row and returns the statement without
            // executing it. An SQL or IO error is logged, and the statement is returned with
            // whatever parameters were already set.
            if (this.insertGameStatement == null) {
                StringBuffer query = new StringBuffer(400);
                query.append("INSERT INTO GAMES VALUES ("); //$NON-NLS-1$
                query.append("?, ?, ?, ?, ?, ?, ?, ?, ? )"); //$NON-NLS-1$
                this.insertGameStatement = connection.prepareStatement(query.toString());
            }
            this.insertGameStatement.setInt(1, game.getGameNumber());
            insertGameStatement.setInt(2, game.scoreGreen);
            insertGameStatement.setInt(3, game.scoreRed);
            insertGameStatement.setInt(4, game.matchlen);
            insertGameStatement.setInt(5, game.flags);
            insertGameStatement.setInt(6, game.getGameMode());
            // getOrAddPlayer may insert PLAYER rows, which join the same transaction as the game
            // row.
            insertGameStatement.setInt(7, getOrAddPlayer(game.getNameGreen()));
            insertGameStatement.setInt(8, getOrAddPlayer(game.getNameRed()));
            // buffer is static and shared by every instance, so the whole reset-write-copy
            // sequence runs under its lock; two concurrent writers would otherwise interleave
            // their bytes.
            synchronized (buffer) {
                buffer.reset();
                // Blob layout inside gzip: the initial board, a 16-bit move count, each move, then
                // the comment. readGame reads them back in the same order.
                GZIPOutputStream gzos = new GZIPOutputStream(buffer);
                DataOutputStream dos = new DataOutputStream(gzos);
                game.initial.toStream(dos);
                // writeShort keeps only the low 16 bits and readGame reads the value signed, so
                // the count round-trips only for 0..32767 moves.
                dos.writeShort(game.moves.size());
                for (int i = 0, len = game.moves.size(); i < len; i++) {
                    ((Move) game.moves.elementAt(i)).toStream(dos);
                }
                game.commentToStream(dos);
                // Closing the stream chain writes the gzip trailer into buffer, so the byte array
                // must be taken after this close.
                dos.close();
                insertGameStatement.setBytes(9, buffer.toByteArray());

            }
        } catch (SQLException e) {
            log.error("iGS:", e); //$NON-NLS-1$
        } catch (IOException e) {
            log.error("iGS:", e); //$NON-NLS-1$
        }
        return insertGameStatement;
    }

    /**
     * Uses the same blob serialization as bindInsertGame, but the game number becomes the ninth
     * parameter as the WHERE key, so each data column sits one position earlier than in the
     * insert.
     */
    private PreparedStatement bindUpdateGame(Game game) {
        try {
            if (updateGameStatement == null) {
                StringBuffer query = new StringBuffer(400);
                query.append("UPDATE GAMES SET "); //$NON-NLS-1$
                query.append("SCOREGREEN = ?"); //$NON-NLS-1$
                query.append(",SCORERED = ?"); //$NON-NLS-1$
                query.append(",MATCHLEN = ?"); //$NON-NLS-1$
                query.append(",FLAGS    = ?"); //$NON-NLS-1$
                // Column 5 holds getGameMode; loadGame's SELECT reads the same column back into
                // setGameMode.
                query.append(",NACKGAMMON = ?"); //$NON-NLS-1$
                query.append(",ID_GREEN = ?"); //$NON-NLS-1$
                query.append(",ID_RED   = ?"); //$NON-NLS-1$
                query.append(",IMC      = ? "); //$NON-NLS-1$
                query.append(" WHERE GAMENUMBER = ? "); //$NON-NLS-1$
                updateGameStatement = connection.prepareStatement(query.toString());
            }
            updateGameStatement.setInt(1, game.scoreGreen);
            updateGameStatement.setInt(2, game.scoreRed);
            updateGameStatement.setInt(3, game.matchlen);
            updateGameStatement.setInt(4, game.flags);
            updateGameStatement.setInt(5, game.getGameMode());
            updateGameStatement.setInt(6, getOrAddPlayer(game.getNameGreen()));
            updateGameStatement.setInt(7, getOrAddPlayer(game.getNameRed()));

            synchronized (buffer) {
                buffer.reset();
                GZIPOutputStream gzos = new GZIPOutputStream(buffer);
                DataOutputStream dos = new DataOutputStream(gzos);
                game.initial.toStream(dos);
                dos.writeShort(game.moves.size());
                for (int i = 0, len = game.moves.size(); i < len; i++) {
                    ((Move) game.moves.elementAt(i)).toStream(dos);
                }
                game.commentToStream(dos);
                dos.close();
                updateGameStatement.setBytes(8, buffer.toByteArray());
            }
            // Set last because the WHERE parameter comes after the blob.
            updateGameStatement.setInt(9, game.getGameNumber());

        } catch (SQLException e) {
            log.error("uGS:", e); //$NON-NLS-1$
        } catch (IOException e) {
            log.error("uGS:", e); //$NON-NLS-1$
        }
        return updateGameStatement;
    }

    // -------------------------------------------------------------------
    // Matches
    // -------------------------------------------------------------------

    /** add a match. Saves update */
    @Override
    public void addMatch(Match match) throws IOException {
        // A match with matchNumber -1 is new: it gets a number, its rows are inserted and its
        // games are numbered. Any other number means its rows exist and are updated.
        boolean newMatch = false;
        // Players are registered first, inside the transaction, so their ids are ready for the
        // counter and for cache invalidation.
        int green = getOrAddPlayer(match.nameGreen);
        int red = getOrAddPlayer(match.nameRed);
        if (match.matchNumber == -1) {
            newMatch = true;
            try {
                // matchCount -1 means the system row was never loaded; loadSystem reads it only
                // while timestamp is also -1.
                if (matchCount == -1) {
                    loadSystem();
                }
                // The number is taken and saved before the INSERT, e.g. a stored 4 becomes 5 and
                // the new match gets 5. Both writes are in one transaction, and the rollback path
                // resets match.matchNumber and reloads matchCount.
                ++matchCount;
                saveMatchNumber(matchCount);
                match.matchNumber = matchCount;
                // A game number is reserved here to fill firstGameNumber; the game loop then uses
                // it for the first game.
                if (nextGameNumber < 0) {
                    this.nextGameNumber = Sequencer.nextValue("gameno"); //$NON-NLS-1$
                }
                match.firstGameNumber = nextGameNumber;
                match.fspec = null;
            } catch (RuntimeException e) {
                IOException r = new IOException("problem getting GameNumber"); //$NON-NLS-1$
                r.initCause(e);
                throw r;
            }
        }
        try {

            if (newMatch) {
                // The counter may not be built yet. If it is, both players' counts grow by one, so
                // it needs no rebuild.
                if (playerMatchCounts != null) {
                    playerMatchCounts.inc(green, red);
                }
                // Each player's cached list of match numbers lacks the new match, so it is dropped
                // and rebuilt on the next compareMatches.
                playerMatchCache.remove(Integer.valueOf(green));
                playerMatchCache.remove(Integer.valueOf(red));

                /** create an insert and execute, using Statements. */
                if (this.insertMatchStatement == null) {
                    StringBuffer query = new StringBuffer(400);
                    query
                            .append("INSERT INTO MATCHES VALUES (" + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"); //$NON-NLS-1$ $NON-NLS-1$ $NON-NLS-1$
                    this.insertMatchStatement = connection.prepareStatement(query.toString());
                }
                this.insertMatchStatement.setInt(1, match.matchNumber);
                insertMatchStatement.setInt(2, match.firstGameNumber);
                // syncCount is written as GCOUNT; the game loop below writes rows for the same
                // count of games.
                insertMatchStatement.setInt(3, match.syncCount());
                insertMatchStatement.setInt(4, match.matchlen);
                insertMatchStatement.setInt(5, match.flags);
                insertMatchStatement.setInt(6, match.finalGreen);
                insertMatchStatement.setInt(7, match.finalRed);
                insertMatchStatement.setInt(8, match.ratingGreen);
                insertMatchStatement.setInt(9, match.ratingRed);
                insertMatchStatement.setInt(10, match.rankGreen);
                insertMatchStatement.setInt(11, match.rankRed);
                // Returns the ids already registered at the top of the method, so no further
                // insert happens.
                insertMatchStatement.setInt(12, getOrAddPlayer(match.nameGreen));
                insertMatchStatement.setInt(13, getOrAddPlayer(match.nameRed));
                insertMatchStatement.setString(14, match.location);
                insertMatchStatement.setString(15, match.event);
                insertMatchStatement.setString(16, match.round);
                insertMatchStatement.setString(17, match.comment);
                insertMatchStatement.setString(18, match.date);
                insertMatchStatement.executeUpdate();
            } else {
                if (this.updateMatchStatement == null) {
                    StringBuffer query = new StringBuffer(400);
                    query.append("UPDATE MATCHES SET "); //$NON-NLS-1$
                    query.append("FIRSTGAMENUMBER = ?,"); //$NON-NLS-1$
                    query.append("GCOUNT = ?,"); //$NON-NLS-1$
                    query.append("MATCHLENGTH = ?,"); //$NON-NLS-1$
                    query.append("FLAGS = ?,"); //$NON-NLS-1$
                    query.append("FINALGREEN = ?,"); //$NON-NLS-1$
                    query.append("FINALRED = ?,"); //$NON-NLS-1$
                    query.append("RATINGGREEN = ?,"); //$NON-NLS-1$
                    query.append("RATINGRED = ?,"); //$NON-NLS-1$
                    query.append("RANKGREEN = ?,"); //$NON-NLS-1$
                    query.append("RANKRED = ?,"); //$NON-NLS-1$
                    query.append("ID_GREEN = ?,"); //$NON-NLS-1$
                    query.append("ID_RED = ?,"); //$NON-NLS-1$
                    query.append("LOCATION = ?,"); //$NON-NLS-1$
                    query.append("TOURNAMENT = ?,"); //$NON-NLS-1$
                    query.append("ROUND = ?,"); //$NON-NLS-1$
                    query.append("COMMENT = ?,"); //$NON-NLS-1$
                    query.append("G_DATE = ?"); //$NON-NLS-1$
                    query.append("WHERE MATCHNUMBER = ?"); //$NON-NLS-1$
                    this.updateMatchStatement = connection.prepareStatement(query.toString());
                }
                this.updateMatchStatement.setInt(1, match.firstGameNumber);
                updateMatchStatement.setInt(2, match.syncCount());
                updateMatchStatement.setInt(3, match.matchlen);
                updateMatchStatement.setInt(4, match.flags);
                updateMatchStatement.setInt(5, match.finalGreen);
                updateMatchStatement.setInt(6, match.finalRed);
                updateMatchStatement.setInt(7, match.ratingGreen);
                updateMatchStatement.setInt(8, match.ratingRed);
                updateMatchStatement.setInt(9, match.rankGreen);
                updateMatchStatement.setInt(10, match.rankRed);
                updateMatchStatement.setInt(11, getOrAddPlayer(match.nameGreen));
                updateMatchStatement.setInt(12, getOrAddPlayer(match.nameRed));
                updateMatchStatement.setString(13, match.location);
                updateMatchStatement.setString(14, match.event);
                updateMatchStatement.setString(15, match.round);
                updateMatchStatement.setString(16, match.comment);
                updateMatchStatement.setString(17, match.date);
                updateMatchStatement.setInt(18, match.matchNumber);
                // The update must touch exactly one row; zero means no row carries this match
                // number.
                int count = updateMatchStatement.executeUpdate();
                if (1 != count) {
                    throw new RuntimeException("No update happened!"); //$NON-NLS-1$

                }
            }
            // Insert or update all games of the match.
            for (int iGame = 0; iGame < match.syncCount(); iGame++) {
                Game game = match.getGame(iGame);
                if (newMatch) {
                    int gameNumber;
                    // Game 0 of a new match takes the number reserved above, and each later game
                    // draws a fresh value. loadGames reads games at firstGameNumber + j, so this
                    // relies on the sequencer returning consecutive values.
                    if (nextGameNumber == -1) {
                        gameNumber = Sequencer.nextValue("gameno"); //$NON-NLS-1$
                    } else {
                        gameNumber = nextGameNumber;
                        nextGameNumber = -1;
                    }
                    game.setGameNumber(gameNumber);
                }
                if (newMatch) {
                    PreparedStatement update = bindInsertGame(game);
                    update.executeUpdate();
                } else {
                    // Existing games keep their numbers and are updated by GAMENUMBER.
                    bindUpdateGame(game).executeUpdate();
                }
            }
            try {
                if (updateTimestampStatement == null) {
                    updateTimestampStatement = connection.prepareStatement("UPDATE BGBSYSTEM SET TS = ?"); //$NON-NLS-1$
                }
                // The write time in milliseconds is stored in the same transaction. A failure here
                // is only logged and does not prevent the commit.
                timestamp = new Date().getTime();
                updateTimestampStatement.setLong(1, timestamp);
                updateTimestampStatement.executeUpdate();
            } catch (SQLException e) {
                log.error("saveTimeStamp:", e); //$NON-NLS-1$
            }
            // Commit ends the transaction that began with the first player insert, so all the
            // writes above become visible together.
            connection.commit();
        } catch (SQLException e) {
            log.error("addMatch(1):" + match.matchNumber, e); //$NON-NLS-1$
            try {
                // Rollback discards the match number, player, match and game writes alike.
                connection.rollback();
            } catch (SQLException e2) {
                log.error("rollback:", e2); //$NON-NLS-1$
            }
            // restore the in-memory state from the committed database content
            timestamp = -1L;
            loadSystem();
            loadMatches();
            playerMatchCounts = null;
            if (newMatch) {
                // The caller's match becomes new again, so a retry takes the insert path.
                match.matchNumber = -1;
            }
            IOException r = new IOException("addMatch:" + e); //$NON-NLS-1$
            r.initCause(e);
            throw r;
        }
        // The match is cached only after the SQL above succeeded.
        matchCache.put(Integer.valueOf(match.matchNumber), match);

    }

    /** return how many matches player has in database. */
    @Override
    public int indexOfMatch(int playerId) {
        /*
         * Use the playerMatches-Counter, which is reconstructed upon demand.
         */
        if (playerMatchCounts == null) {
            // Built on first use from this store and kept current by inc and dec. The failure
            // paths set it to null, which forces a full rebuild here.
            playerMatchCounts = new PlayerMatchCounter(this);
        }
        return playerMatchCounts.get(playerId);
    }

    @Override
    public int compareMatches(int nameIndex, int matchIndex) {
        // Returns the match number at position matchIndex among the player's matches, in ascending
        // match-number order, or -1 if the query fails before any row is read.
        int result = -1;
        Integer idx = new Integer(nameIndex);

        Vector matches;
        // A cached list is dropped when a match is added for that player, and all lists are
        // dropped when any match is removed, because the numbers shift.
        if ((matches = (Vector) playerMatchCache.get(idx)) != null) {
            // An index beyond the list size makes Vector.elementAt throw.
            return ((Integer) matches.elementAt(matchIndex)).intValue();
        }
        try {
            matches = new Vector();
            if (this.selectPlayerMatchesStatement == null) {
                selectPlayerMatchesStatement = connection
                        .prepareStatement("SELECT MATCHNUMBER FROM MATCHES WHERE ID_GREEN = ? OR ID_RED = ? ORDER BY MATCHNUMBER"); //$NON-NLS-1$
            }
            // Both placeholders take the same id, so matches are found whichever colour the player
            // had.
            this.selectPlayerMatchesStatement.setInt(1, nameIndex);
            this.selectPlayerMatchesStatement.setInt(2, nameIndex);
            ResultSet results = selectPlayerMatchesStatement.executeQuery();

            while (results.next()) {
                result = results.getInt(1);
                matches.addElement(new Integer(result));
            }
            results.close();
            // The whole list is cached, so other positions for the same player need no query, e.g.
            // rows 2, 5, 9 give index 1 → 5.
            playerMatchCache.put(idx, matches);
            return ((Integer) matches.elementAt(matchIndex)).intValue();
        } catch (SQLException e) {
            log.error("nTHMatchOfplayer:", e); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    public String normalizeName(String p) {
        // Collects the player's match numbers as text, each followed by ';', e.g. matches 2 and 5
        // give "2;5;"; an unknown name returns an empty result.
        StringBuilder result = new StringBuilder(200);
        try {
            int pIdx;
            if ((pIdx = indexOfName(p)) == -1) {
                return ""; //$NON-NLS-1$
            }
            // Shares the prepared query with compareMatches; whichever method runs first prepares
            // it.
            if (this.selectPlayerMatchesStatement == null) {
                selectPlayerMatchesStatement = connection
                        .prepareStatement("SELECT MATCHNUMBER FROM MATCHES WHERE ID_GREEN = ? OR ID_RED = ? ORDER BY MATCHNUMBER"); //$NON-NLS-1$
            }
            selectPlayerMatchesStatement.setInt(1, pIdx);
            selectPlayerMatchesStatement.setInt(2, pIdx);
            ResultSet results = selectPlayerMatchesStatement.executeQuery();
            boolean next = results.next();
            while (next) {
                result.append(results.getInt(1));
                result.append(";"); //$NON-NLS-1$
                next = results.next();
            }
            results.close();
        } catch (SQLException e) {
            // On failure, the numbers appended before the error are still returned.
            log.error("matchesOfPlayer:", e); //$NON-NLS-1$
        }
        return result.toString();
    }

    // -------------------------------------------------------------------
    // Interface
    // -------------------------------------------------------------------

    /** close the database forever. The database may not be reopened. */
    @Override
    public void close() {
        // A second call only logs a warning. closed stays false if any close throws, so a later
        // call goes through every statement again.
        if (closed) {
            log.warn(name + " closed called / already closed!"); //$NON-NLS-1$
            return;
        }
        log.info("Cachehitrate:" + matchCache.loadRatio()); //$NON-NLS-1$
        try {
            // Only statements are closed; the connection passed to the constructor stays open.
            if (statement != null) {
                statement.close();
            }
            if (insertGameStatement != null) {
                insertGameStatement.close();
            }
            if (updateGameStatement != null) {
                updateGameStatement.close();
            }
            if (selectGameStatement != null) {
                selectGameStatement.close();
            }
            if (selectMatchStatement != null) {
                selectMatchStatement.close();
            }
            if (updateTimestampStatement != null) {
                updateTimestampStatement.close();
            }
            if (updateMatchNumberStatement != null) {
                updateMatchNumberStatement.close();
            }
            if (insertPlayerStatement != null) {
                insertPlayerStatement.close();
            }
            if (updateMatchStatement != null) {
                updateMatchStatement.close();
            }
            if (insertMatchStatement != null) {
                insertMatchStatement.close();
            }
            if (selectPlayerMatchesStatement != null) {
                selectPlayerMatchesStatement.close();
            }
            closed = true;
        } catch (SQLException e) {
            log.error("save DB: ", e); //$NON-NLS-1$
        }
    }

    private Game loadGame(int gamenumber) {
        // Returns null when no row has this number or reading fails; loadGames treats null as a
        // missing game.
        Game result = new Game();
        try {
            if (selectGameStatement == null) {
                StringBuffer query = new StringBuffer(200);
                query.append("SELECT SCOREGREEN, SCORERED, MATCHLEN, FLAGS, NACKGAMMON,"); //$NON-NLS-1$
                query.append("ID_GREEN, ID_RED, IMC"); //$NON-NLS-1$
                query.append(" FROM GAMES WHERE GAMENUMBER = ?"); //$NON-NLS-1$
                selectGameStatement = connection.prepareStatement(query.toString());
            }
            selectGameStatement.setInt(1, gamenumber);
            ResultSet resultSet = selectGameStatement.executeQuery();
            if (!resultSet.next()) {
                log.info("No game found, number:" + gamenumber); //$NON-NLS-1$
                return null;
            }
            // Passing the real number keeps the columns starting at 1, since this SELECT has no
            // GAMENUMBER column.
            readGame(result, resultSet, gamenumber);
            resultSet.close();
        } catch (SQLException e) {
            log.error("loadGame: ", e); //$NON-NLS-1$
            return null;
        } catch (IOException e) {
            log.error("loadGame: ", e); //$NON-NLS-1$
            return null;
        }
        return result;
    }

    void readGame(Game result, ResultSet resultSet, int gamenumber) throws IOException,
            SQLException {
        // A negative gamenumber means column 1 of the row holds the game number, which shifts
        // every other column by one; loadGame passes a real number, so there is no shift.
        int offs = 0;
        if (gamenumber >= 0) {
            result.setGameNumber(gamenumber);
        } else {
            offs = 1;
            result.setGameNumber(resultSet.getInt(1));
        }
        result.scoreGreen = resultSet.getInt(offs + 1);
        result.scoreRed = resultSet.getInt(offs + 2);
        result.matchlen = resultSet.getInt(offs + 3);
        result.flags = resultSet.getInt(offs + 4);
        result.setGameMode(resultSet.getInt(offs + 5));
        // interpret player
        String greenName = getNameAt(resultSet.getInt(offs + 6));
        result.setNameGreen(greenName);
        greenName = getNameAt(resultSet.getInt(offs + 7));
        result.setNameRed(greenName);
        // Reverses the blob layout written by bindInsertGame: board, signed 16-bit move count,
        // moves, comment.
        ByteArrayInputStream bais = new ByteArrayInputStream(resultSet.getBytes(offs + 8));
        GZIPInputStream gzis = new GZIPInputStream(bais);
        DataInputStream dis = new DataInputStream(gzis);
        result.initial = new Board(dis);
        short moves = dis.readShort();
        // A negative count skips the loop and leaves the game with no moves.
        for (int i = 0; i < moves; i++) {
            result.moves.addElement(new Move(dis));
        }
        result.commentFromStream(dis);
    }

    int readMatch(Match result, ResultSet resultSet, int matchNumber) throws SQLException {
        // Same negative-number rule as readGame; with a real number, the columns follow the order
        // of getMatchAt's SELECT, starting at FIRSTGAMENUMBER.
        int offs = 0;
        if (matchNumber >= 0) {
            result.matchNumber = matchNumber;
        } else {
            offs = 1;
            result.matchNumber = resultSet.getInt(1);
        }
        result.firstGameNumber = resultSet.getInt(offs + 1);
        // GCOUNT is returned rather than stored, so the caller chooses between loading the games
        // and only setting the count.
        int gameCount = resultSet.getInt(offs + 2);
        result.matchlen = resultSet.getInt(offs + 3);
        result.flags = resultSet.getInt(offs + 4);
        result.finalGreen = resultSet.getInt(offs + 5);
        result.finalRed = resultSet.getInt(offs + 6);
        result.ratingGreen = resultSet.getInt(offs + 7);
        result.ratingRed = resultSet.getInt(offs + 8);
        result.rankGreen = resultSet.getInt(offs + 9);
        result.rankRed = resultSet.getInt(offs + 10);
        result.setGreenName(getNameAt(resultSet.getInt(offs + 11)));
        result.setRedName(getNameAt(resultSet.getInt(offs + 12)));
        result.date = resultSet.getString(offs + 13);
        result.location = resultSet.getString(offs + 14);
        result.event = resultSet.getString(offs + 15);
        result.round = resultSet.getString(offs + 16);
        result.comment = resultSet.getString(offs + 17);
        return gameCount;
    }

    boolean loadGames(Match result, int gameCount) {
        // The count is cleared first, so addGame builds the list from empty. Games are read by
        // consecutive numbers, e.g. firstGameNumber 40 with 3 games reads 40, 41, 42.
        result.setCount(0);
        for (int j = 0; j < gameCount; j++) {
            final int gameNumber = result.firstGameNumber + j;
            Game game;
            if ((game = loadGame(gameNumber)) == null) {
                log.error("No Game " + result.firstGameNumber + "/" + j); //$NON-NLS-1$ $NON-NLS-1$
                // Stops at the first missing game and keeps the games read so far in the match.
                return false;
            }
            result.addGame(game);
        }
        return true;
    }

    @Override
    public Match getMatchAt(int matchNumber, boolean loadFull) {
        Match result;
        if ((result = (Match) matchCache.get(Integer.valueOf(matchNumber))) != null) {
            // A match cached without its games still carries its count. When loadFull is requested
            // and the match reports isEmpty, the games are loaded using that count.
            if (loadFull && result.isEmpty()) {
                loadGames(result, result.syncCount());
            }
            return result;
        }
        result = new Match();
        try {
            if (this.selectMatchStatement == null) {
                StringBuffer query = new StringBuffer(200);
                query.append("SELECT FIRSTGAMENUMBER, GCOUNT, MATCHLENGTH, FLAGS,"); //$NON-NLS-1$
                query.append("FINALGREEN, FINALRED, RATINGGREEN, RATINGRED,"); //$NON-NLS-1$
                query.append("RANKGREEN, RANKRED, ID_GREEN, ID_RED, G_DATE,"); //$NON-NLS-1$
                query.append("LOCATION, TOURNAMENT, ROUND, COMMENT"); //$NON-NLS-1$
                query.append(" FROM MATCHES WHERE MATCHNUMBER = ?"); //$NON-NLS-1$
                selectMatchStatement = connection.prepareStatement(query.toString());
            }
            selectMatchStatement.setInt(1, matchNumber);
            ResultSet resultSet = selectMatchStatement.executeQuery();
            if (!resultSet.next()) {
                log.error("No match found, number:" + matchNumber); //$NON-NLS-1$
                return null;
            }
            int gameCount;
            gameCount = readMatch(result, resultSet, matchNumber);
            // Without loadFull only the game count is recorded, and a later call with loadFull
            // fills in the games from the cache entry.
            if (loadFull) {
                loadGames(result, gameCount);
            } else {
                result.setCount(gameCount);
            }
            resultSet.close();
        } catch (SQLException e) {
            log.error("load: ", e); //$NON-NLS-1$
            return null;
        }
        // Matches are cached under their number, including matches loaded without games.
        matchCache.put(Integer.valueOf(result.matchNumber), result);

        return result;
    }

    @Override
    public Enumeration matchEnumeration() {
        return new GameEnumeration(this);
    }

    @Override
    public Enumeration enumerateMatches(boolean readPos) {
        return new MatchEnumeration(this, readPos);
    }

    @Override
    public boolean removeMatch(Match m) {
        try {
            // Caches and the counter are adjusted before the SQL. If the SQL fails, the counter is
            // set to null, and the removed cache entries are simply reloaded on demand.
            matchCache.remove(Integer.valueOf(m.matchNumber));

            playerMatchCache.remove(Integer.valueOf(indexOfName(m.nameGreen)));
            playerMatchCache.remove(Integer.valueOf(indexOfName(m.nameRed)));
            if (playerMatchCounts != null) {
                // The counts of both players shrink by one.
                playerMatchCounts.dec(indexOfName(m.nameGreen), indexOfName(m.nameRed));
            }
            // Delete all games of the match
            for (int j = 0; j < m.syncCount(); j++) {
                // Games are deleted by consecutive numbers from firstGameNumber, the same way
                // loadGames reads them.
                this.statement.executeUpdate("DELETE FROM GAMES WHERE GAMENUMBER = " //$NON-NLS-1$
                        + (m.firstGameNumber + j));
            }
            // delete the Match
            statement.executeUpdate("DELETE FROM MATCHES WHERE MATCHNUMBER = " + m.matchNumber); //$NON-NLS-1$
            // change the numbering of the other matches
            statement.executeUpdate("UPDATE MATCHES SET MATCHNUMBER = MATCHNUMBER - 1  WHERE MATCHNUMBER > " //$NON-NLS-1$
                    + m.matchNumber);
            // decrease MatchNumber.
            saveMatchNumber(--matchCount);
            // The deletes, the renumbering and the saved MATCHNUMBER all commit together.
            connection.commit();
            // rebuild the cache with the shifted match numbers
            Container2 h2 = new LruCache(50);
            // Cached matches above the removed number are renumbered in place and stored under
            // their new keys in a fresh cache, so the cache keys agree with the shifted database
            // numbers.
            Iterator it = matchCache.iterator2();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                Match data = (Match) matchCache.get(key);
                if (data.matchNumber > m.matchNumber) {
                    data.matchNumber--;
                }
                h2.put(Integer.valueOf(data.matchNumber), data);
            }
            matchCache = h2;
            // match numbers of later matches shifted, so every cached player list is stale
            playerMatchCache = CacheFactory.create(50);

        } catch (SQLException e) {
            log.error("deleteMatch: ", e); //$NON-NLS-1$
            try {
                connection.rollback();
            } catch (SQLException e2) {
                log.error("rollback: ", e2); //$NON-NLS-1$
            }
            playerMatchCounts = null;
            // Setting timestamp to -1 makes loadSystem read MATCHNUMBER again, which undoes the
            // in-memory decrement if the failure came after it.
            timestamp = -1L;
            loadSystem();
            return false;
        }
        return true;
    }
} // end of class JdbcMatchstore
