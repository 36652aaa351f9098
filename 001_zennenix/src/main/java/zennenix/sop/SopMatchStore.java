/*
 * Stores matches, games and players in a SOP database with three extents. System holds the
 * timestamp record and the player list. Match holds MatchProxy records, and a record's position in
 * its entry list is its match number. Games holds Game objects. The constructor opens the extents,
 * loads the players and registers itself as the static instance that MatchProxy uses for name
 * lookups. addMatch writes the games, then the proxy, then the players; getMatchAt turns a proxy
 * back into a Match and caches it by match number.
 */
package zennenix.sop;

import zennenix.AbstractDatabase;
import zennenix.BoardListenerImpl;
import zennenix.Game;
import zennenix.Match;

import fbut.sop.Entry;
import fbut.sop.Extent;
import fbut.sop.ExtentLoEnumeration;
import fbut.sop.PersistableHolder;
import fbut.sop.SOP;
import fbut.util.CacheFactory;
import fbut.util.Container2;
import fbut.util.FVector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SopMatchStore extends AbstractDatabase
{
	private static Logger log = LoggerFactory.getLogger("SOP-BGBase");
	/**
	 * Set by the most recent constructor call; MatchProxy reads and writes player names through
	 * it.
	 */
	private static SopMatchStore instance;

	private SOP sop;
	private Extent systemTable;
	/**
	 * Package-visible so MatchEnumeration can read its entry count.
	 */
	Extent matchTable;
	private Extent gameTable;

	private SystemData systemData;
	/**
	 * Player objects by index, and MatchProxy stores this index for each name; the shown code only
	 * appends players, so stored indexes stay valid.
	 */
	private FVector players;
	private boolean
		closed;

	private PersistableHolder playerHolder;

	private int cacheSize = 300;
	private Container2 cache;
	/**
	 * True while addMatch runs, so getOrAddPlayer skips its own save and addMatch saves once at
	 * the end.
	 */
	private boolean addingMatch;


	public SopMatchStore (String path, String name)
		throws IOException
	{
		sop = new SOP (path, name);

		systemTable = sop.getExtent ("System", true);
		matchTable = sop.getExtent ("Match", true);
		gameTable = sop.getExtent ("Games", true);

		// A new database gets a fresh SystemData, which is stored at once so the TimeStamp key
		// exists on later opens.
		if (sop._isNew)
		{
			systemData = new SystemData();
			saveTimestamp();
		}
		else
			systemData = (SystemData) systemTable.get ("TimeStamp");

		loadMatches();
		this.cache = CacheFactory.create (cacheSize);
		this.name = (new File (path)).getName();
		instance = this;
	}

	/**
	 ** Returns instance of this matchstore.
	 */
	protected static SopMatchStore getInstance()
	{
		return instance;
	}

	/**
	 ** Save system data.
	 */
	private void savePlayers()
	{
		try
		{
			// store() declares no IOException; this keeps the handler legal
			if (false)
				throw (IOException) null;
			systemTable.store ("Player", playerHolder);
		} catch (IOException ex) {
			log.error ("saveSystem", ex);
		}
	}

	/**
	 ** Load system data.
	 */
	@Override
	protected final void loadMatches()
	{
		try
		{
			// A missing Player record means no players have been saved yet, so a new FVector is
			// wrapped in the holder that savePlayers stores.
			playerHolder = (PersistableHolder) systemTable.get("Player");
			if (matches == null) {
				matches = new Vector(64, 64);
			}
			if (nameToIndex == null) {
				nameToIndex = new Hashtable(64);
			}
			if (playerHolder == null)
			{
				players = new FVector(64);
				playerHolder = new PersistableHolder(players);

			} else {
				players = (FVector)playerHolder.object;
				// Rebuilds the sorted name list and the name-to-index map from the stored players,
				// so each name maps to its position in players.
				matches.removeAllElements();

				for (int i = 0; i < players.size(); i++) {
					Player player = (Player)players.elementAt(i);
					BoardListenerImpl.insertSorted(player.name, matches);
					nameToIndex.put(player.name, new Integer(i));
				}
			}
		} catch (Exception ex) { log.error ("loadSystem", ex); }
	}

	/**
	 * Close database.
	 */
	@Override
	public final void close () {

		if (closed) {
			log.error(name + " closed called / already closed!");
			return;
		}

		try
		{
			// closed is set first, so a second call only logs; the store is synced before the
			// buffer is flushed and the file is closed.
			closed = true;
			sop.sync();
			sop.bm.flush();
			sop.bm.rf.close();

			log.info("Cachehitrate:" + cache.loadRatio());

		} catch (java.io.IOException ex) { log.error ("close:", ex); }
	}

	/** Returns player name at index.
	 * @param i Index
	 *  @return Playername.
	 */
	@Override
	public final String getNameAt (int i)
	{
		return ((Player) players.elementAt (i)).name;
	}

	/** Get matchcount
	 *  @return Matchcount
	 */
	@Override
	public final int getGameCount()
	{
		return matchTable.entries.size();
	}

	@Override
	public final boolean removeMatch (Match match) throws IllegalAccessException
	{
		if (match.matchNumber < 0)
		{
			log.error ("attempt to delete unknown match" + match);
			return false;
		}
		try
		{
			int num = match.matchNumber;
			// The cache is keyed by match number, and removing an entry shifts later numbers, so
			// every cached match is dropped.
			cache.clear();
			matchTable.remove (match);
			int ig = indexOfName (match.nameGreen);
			int ir = indexOfName (match.nameRed);
			((Player) players.elementAt (ig)).removeMatch (num);
			((Player) players.elementAt (ir)).removeMatch (num);
			// Every player's list is renumbered, because all numbers above num shift down by one.
			for (int i = 0; i < players.size(); i++)
				((Player) players.elementAt (i)).renumberAfterDelete (num);
			savePlayers();
			// Delete games
			if (match.isEmpty())
			{
				int i;

				// A light match holds no Game objects, so its games are found by consecutive IDs
				// from firstGameNumber; a missing ID aborts with an exception that is rethrown
				// below as IllegalAccessException.
				for (i = 0; i < match.syncCount(); i++) {
					int idx = gameTable.indexOf(match.firstGameNumber + i);
					if (idx < 0) {
						throw new IllegalArgumentException (
						   "num has no assigned Entry!");
					} else {
						gameTable.remove ((Entry) gameTable.entries.get(idx));
					}
				}
			}
			else
			{
				for (int i = 0; i < match.syncCount(); i++)
					gameTable.remove (match.getGame (i));
			}
			return true;
		} catch (Exception ex) {
			throw new IllegalAccessException (ex.toString());
		}
	}

	/** Gets timestamp.
	 * @return time stamp
	 */
	@Override
	public final long getTimestamp()
	{
		return systemData.timestamp;
	}

	@Override
	public final int indexOfMatch (int betaIndex)
	{
		// Returns the number of matches recorded for player betaIndex, or 0 for an index past the
		// end.
		if (betaIndex >= players.size())
			return 0;
		Player p = (Player) players.elementAt (betaIndex);
		return p.matches.size();
	}

	@Override
	public final int compareMatches (int ai, int bi)
	{
		// Returns the match number at position bi in player ai's list, or -1 when either index is
		// past the end.
		if (ai >= players.size())
			return -1;
		Player pa = (Player) players.elementAt (ai);

		if (bi >= pa.matches.size())
			return -1;
		Integer mref = (Integer) pa.matches.elementAt (bi);

		return mref.intValue();
	}

	@Override
	public final String normalizeName (String name)
	{
		// Joins the player's match numbers with semicolons; e.g. matches 3, 7 and 12 give
		// "3;7;12".
		StringBuffer sb = new StringBuffer (100);
		int idx = indexOfName (name);
		Player p = (Player) players.elementAt (idx);
		int n = p.matches.size();
		for (int i = 0; i < n; i++)
		{
			sb.append ((Integer) p.matches.elementAt (i));
			sb.append (";");
		}
		// drop the trailing separator, if any
		if (sb.length() > 0)
			sb.setLength (sb.length() - 1);
		return sb.toString();
	}

	/** Gets a match.
	 *  @param i Match number
	 *  @param deep Load/don't load games;
	 *  @return The match
	 */
	@Override
	public final Match getMatchAt (int i, boolean deep)
	{
		Match ma;
		Integer key;
		MatchProxy p;

		try
		{
			// loadEntry throws its IOExceptions undeclared; this keeps the handler legal
			if (false)
				throw (IOException) null;
			log.debug("number: {}  deep: {}", i, deep);

			key = new Integer (i);
			// A cached light match is filled in place when deep is requested, by loading its games
			// from consecutive IDs.
			if ( (ma = (Match) cache.get (key)) != null)
			{

				if (deep && ma.isEmpty())
					loadGames (ma, ma.syncCount());
				return ma;
			}

			// Out-of-range numbers yield null rather than an exception.
			p = (MatchProxy) (i >= 0 && i < matchTable.entries.size()
					? matchTable.loadEntry ((Entry) matchTable.entries.get (i)) : null);
			if (p == null)
				return null;

			// convert to match
			ma = new Match();
			ma.setID (p.getID());
			ma.matchlen = p.matchlen;
			ma.flags = p.flags;
			ma.finalGreen = p.finalGreen;
			ma.finalRed = p.finalRed;
			ma.ratingGreen = p.ratingGreen;
			ma.ratingRed = p.ratingRed;
			ma.rankGreen = p.rankGreen;
			ma.rankRed = p.rankRed;
			ma.date = p.date;
			ma.setGreenName(p.nameGreen);
			ma.setRedName(p.nameRed);
			// The match number is the record's position in the table, not its stored ID.
			ma.matchNumber = i;
			ma.comment = p.comment;
			ma.event = p.tournament;
			ma.round = p.round;
			ma.location = p.location;

			if (deep)
			{       // load games
				for (int j = 0; j < p.games.length; j++) {
					// A deep load fetches each game by its recorded ID, so the IDs need not be
					// consecutive.
					ma.addGame((Game) gameTable.get(p.games[j]));
				}

			} else {    // light
				ma.setCount (p.games.length);
				// A light match records only the first game ID, so its games must have consecutive
				// IDs; a match with no games keeps the default first game number.
				if (p.games.length > 0)
					ma.firstGameNumber = p.games [0];
			}

			// Both light and deep results are cached under the match number.
			cache.put (key, ma);
			return ma;

		} catch (java.io.IOException ex) { log.error ("loadMatch:", ex); }
		return null;
	}

	/**
	 * Resets the count, then appends the games with IDs firstGameNumber to firstGameNumber+len-1;
	 * e.g. a first ID of 40 and a len of 3 load 40, 41 and 42. It stops at the first missing ID,
	 * returns false and keeps the games already added.
	 */
	private boolean loadGames (Match match, int len)
	{
		match.setCount (0);
		for (int i = 0; i < len; i++)
		{
			Game g;
			g = (Game) gameTable.get (match.firstGameNumber + i);
			if (g == null) {
				log.warn("No Game " + match.firstGameNumber + "/" + i);
				return false;
			}
			match.addGame(g);
		}
		return true;
	}

	/** Gets Playerindex -- creates player, if he's new.
	 *  @param name Playername
	 *  @return Playerindex
	 */
	public final int getOrAddPlayer (String name)
	{
		Player p;
		int idx;

		// Names are trimmed before lookup, so " Ann" and "Ann" map to the same player.
		name = name.trim();
		if ( (idx = indexOfName (name)) != -1)
			return idx;

		p = new Player (name);
		players.addElement (p);

		// A new player is appended, so its index is the last position, and its name is also
		// inserted in sorted order into matches.
		BoardListenerImpl.insertSorted (p.name, matches);
		idx = players.size() - 1;

		nameToIndex.put (p.name, new Integer (idx));

		// During addMatch the save is deferred to one call at its end.
		if (!addingMatch) savePlayers();
		return idx;
	}

	/**
	 ** Adds a match to player/match storage.
	 ** A match whose ID is -1 is stored as a new one.
	 **
	 ** @param match Match to add.
	 */
	@Override
	public final void addMatch (Match match)
	{
		addingMatch = true;

		int idxg = getOrAddPlayer (match.nameGreen);
		int idxr = getOrAddPlayer (match.nameRed);

		// An ID of -1 marks a match that is not yet stored; only such matches are added to the
		// players' match lists below.
		boolean isnew = (match.getID() == -1);
		if (isnew) match.fspec = null;      // Unassigned

		Player p;

		try
		{
			MatchProxy mp = new MatchProxy (match);

			// Each game is stored first, so its assigned ID can be recorded in the proxy.
			for (int i = 0; i < match.syncCount(); i++) {
				Game ga = match.getGame (i);
				gameTable.put (ga);
				mp.games [i] = ga.getID();
			}

			matchTable.put (mp);
			saveTimestamp();
			match.setID (mp.getID());

			log.info("store:" + mp.getID()+":" + match.matchNumber + "/" +
					match.nameGreen + " vs. " + match.nameRed);
			// The new record is taken to be last in the entry list; e.g. with 10 entries after the
			// put, the match becomes number 9.
			int mNumber = matchTable.entries.size() - 1;

			cache.put (new Integer (mNumber), match);

			match.matchNumber = mNumber;

			if (isnew) {
				p = (Player) players.elementAt(idxg);
				p.addMatch (match);
				p = (Player) players.elementAt(idxr);
				p.addMatch (match);
			}

			savePlayers();

		} catch (Throwable ex) { log.error ("addMatch(1):", ex); }
		// Reached after success or after a logged failure, so later getOrAddPlayer calls save
		// normally again.
		addingMatch = false;
	}

	private void saveTimestamp()
	{
		systemData.timestamp = new java.util.Date().getTime();
		systemTable.store ("TimeStamp", systemData);
	}

	@Override
	public Enumeration matchEnumeration()
	{
		// Walks the Games extent through ExtentLoEnumeration.
		return new ExtentLoEnumeration (gameTable);
	}

	@Override
	public Enumeration enumerateMatches (boolean deep)
	{
		return new MatchEnumeration (this, deep);
	}

	@Override
	public void flush()
	{
		try
		{
			// sync() declares no IOException; this keeps the handler legal
			if (false)
				throw (IOException) null;
			sop.sync();

		} catch (java.io.IOException ex) { log.error ("sync", ex); }
	}
}
