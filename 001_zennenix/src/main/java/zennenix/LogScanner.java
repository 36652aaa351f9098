package zennenix;

import fbut.text.NumberFormatter;

import java.io.IOException;
import java.util.Stack;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a match log file and scans it for the game records.
 */

public abstract class LogScanner
{
	private static Logger log = LoggerFactory.getLogger( "BaseLogScanner" );
	/**
	 * name of Green, who's you in tokenstream...
	 */
	protected String greenName;

	/**
	 * name of the opponent as read from the log
	 */
	protected String opponentName;

	/**
	 * name of Opponent as shown
	 */
	protected String displayName;

	/**
	 * length of match, pips and scores
	 */
	protected int matchLength, greenPips, redPips, redScore, greenScore;

	/** You is the actual player, in this case greenName
	 * and green are the same
	 */
	protected boolean isYou;

	protected Token2 lastRecord;

	protected Stack pushedRecords = new Stack();

	/**
	 * if set, displayName is not overwritten by the opponent name
	 */
	protected boolean displayNameFixed;

	protected LogScanner()
	{
	}

	/**
	 * Gets the next MoveRecord from input.
	 */
	abstract public Token2 scanRecord()
		 throws IOException;

	/**
	 * Gets the next MoveRecord, preferring pushed back records.
	 */
	public final Token2 nextRecord()
		 throws IOException
	{
		// Records pushed back, such as the match length from parseMatchHeader, are returned before
		// new input is scanned.
		if( !pushedRecords.empty() ) return (Token2)pushedRecords.pop();

		return scanRecord();
	}

	/*
	 * name of Opponent as shown
	 */
	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * name of Green, who's you in tokenstream...
	 */
	public final String getGreenName()
	{
		return greenName;
	}

	/**
	 * * parses a Board record
	 */
	protected final Token2 parseLine( String str )
	{
		Token2 rval = new Token2( 8 );

		StringTokenizer st = new StringTokenizer( str );
		// considered to be uint
		int counter = 0;

		/** if true, the pips belong to green, otherwise to red */
		boolean fX = false;
		String s;

		while( st.hasMoreTokens() )
		{
			s = st.nextToken();
			switch( counter++ )
			{
			case 0:
				readPlayerName( s );
				// The first token is the player shown first; the pip flag is set when that player
				// is not green.
				fX = !greenName.equals( s );

				break;

			case 2:
			case 5:
				// The token at index 5 belongs to the second player, so the owner of the pip count
				// is flipped.
				if( counter > 4 )
					fX = !fX;

				if( fX )
					greenPips = NumberFormatter.parseInt( s );
				else
					redPips = NumberFormatter.parseInt( s );

				break;

			case 3:
				readPlayerName( s );

				break;

			default:
				break;
			}
		}

		// The current scores are passed on in the record's toPoint and hitCount fields.
		rval.toPoint = redScore;
		rval.hitCount = greenScore;
		return rval;
	}

	/**
	 * * Call this whenever we know a name which is not You
	 */
	protected abstract void readPlayerName( String name );

	/**
	 * * parses a status line with the pip counts
	 */
	protected final void parseStatusLine( String str )
	{
		StringTokenizer st = new StringTokenizer( str );

		// considered to be uint
		int counter = 0;

		String s;

		while( st.hasMoreTokens() )
		{
			s = st.nextToken();
			// "You" marks the local player; green's name marks the other one.
			if( s.equals( greenName ) )
				isYou = false;
			else if( s.equals( "You" ) )
				isYou = true;

			switch( counter++ )
			{
			case 2:
				greenPips = NumberFormatter.parseInt( s );

				break;

			case 4:
				redPips = NumberFormatter.parseInt( s );

				break;

			default:
				break;
			}
		}
	}

	/** parses a move line; caller selects the kind of line.
	 * @return a move record whose pairs hold the from/to points terminated
	 * by -99, or null pairs if the player can't move.
	 */
	protected final Token2 parseMove( String str, int caller )
	{

		int cp = 0; /* combined position */
		String s; /* buffer */
		int co = 0;
		int counter = 0; // considered to be uint
		// linear field to store from and to pips in current move
		int tmp[] = new int[9];

		Token2 rval = new Token2( 6 );

		rval.toPoint = greenPips;
		rval.hitCount = redPips;
		if( str.contains( "can't move" ) )
		{
			setPlayerFromLine( str, rval );
			rval.pairs = null;

			return rval;
		}

		switch( caller )
		{
		case 1:
			rval.playerTurn = true;

			break;

		case 2:
			setPlayerFromLine( str, rval );

			if( (co = str.indexOf( "moves" )) == -1 )
			{
				if( (co = str.indexOf( "move" )) == -1 )
				{
					log.error( "parsePlayerMove: can't find 'moves'/" + str );
					break;
				}
				// Falls back to the singular "move"; the offset of 4 skips that word.
				str = str.substring( co + 4 );

				break;
			}

			str = str.substring( co + 5 );

			break;

		case 3:
			rval.playerTurn = true;

			if( (co = str.indexOf( "move is" )) == -1 )
			{
				log.error( "parsePlayerMove: can't find 'move is'/" + str );

				break;
			}

			str = str.substring( co + 7 );

			break;

		case 4:
			rval.playerTurn = this.isYou;

			if( !isYou )
				log.error( "AUTO_BEAR: fX == false, must be true!" );

			// Drops a fixed 12-character prefix from the line.
			str = str.substring( 12 );

			break;

		default:
			;
		} // end of exclusive switch...

		/* a double roll allows four moves, i.e. eight points */
		int max_hits = (greenPips == redPips) ? 8 : 4;

		StringTokenizer st = new StringTokenizer( str, "\t\r\n -" );

		while( st.hasMoreTokens() )
		{
			s = st.nextToken();

			// Positive numbers are points; "bar" is stored as 25 and "off" or "o" as 0.
			if( (cp = NumberFormatter.parseInt( s )) > 0 )
			{
				tmp[counter++] = cp;
			}
			else if( s.equals( "bar" ) )
			{
				tmp[counter++] = 25;
			}
			else if( s.equals( "off" ) || s.equals( "o" ) )
			{
				tmp[counter++] = 0;
			}

			if( counter >= max_hits )
				break;
		}

		rval.pairs = tmp;

		/* end marker */
		tmp[counter] = -99;

		return rval;
	}

	/**
	 * * given a reference str, figure out which of the players it refers to
	 * @return false if the player could not be determined
	 */
	protected final boolean setPlayerFromLine( String str, Token2 rval )
	{
		if( str == null )
		{
			log.error( "setPlayerFromLine: str is null!" );
			return false;
		}

		if( greenName == null )
		{
			log.error( "setPlayerFromLine: greenName is null!" );
			return false;
		}

		// "You" is checked first; a name matching the opponent also counts as the player's turn.
		if( str.contains( "You" ) )
			rval.playerTurn = true;
		else if( str.contains( greenName ) )
			rval.playerTurn = false;
		else if( (opponentName != null) && str.contains( opponentName ) )
			rval.playerTurn = true;
		else
		{
			log.error( "setPlayerFromLine: neither You" + " nor " + greenName + "(" + str + ")" );

			return false;
		}

		return true;
	}

	protected final void parseMatchHeader( String str )
	{
		StringTokenizer st = new StringTokenizer( str, "\t\r\n -" );

		// considered to be uint
		int counter = 0;

		String s, plName = null;

		while( st.hasMoreTokens() )
		{
			s = st.nextToken();
			switch( counter++ )
			{
			case 2:
				log.info( "scanner: matchlen " + s );

				// The match length is pushed as its own record only while it is still unknown
				// (-1).
				if( matchLength == -1 )
				{
					Token2 rth = new Token2( 10 );

					rth.fromPoint = NumberFormatter.parseInt( s );
					pushedRecords.push( rth );
				}

				break;

			case 5:
				plName = s;

				// fall through: the token is also a player name

			case 7:
				if( !s.equals( greenName ) )
				{
					opponentName = s;

					if( !displayNameFixed )
						displayName = opponentName;
				}

				break;

			case 6:
				// This relies on the token at index 5 having set plName first; otherwise plName is
				// null here.
				if( !plName.equals( opponentName ) )
					greenScore = NumberFormatter.parseInt( s );
				else
					redScore = NumberFormatter.parseInt( s );

				break;

			case 8:
				if( plName.equals( opponentName ) )
					greenScore = NumberFormatter.parseInt( s );
				else
					redScore = NumberFormatter.parseInt( s );

				break;

			default:
				;
			}
		}
	}
}
