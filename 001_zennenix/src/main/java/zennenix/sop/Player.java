/*
 * Persisted player record holding a name and a Vector of Integer match numbers, which the store
 * adds, removes and renumbers as matches are stored or deleted.
 */
package zennenix.sop;

import zennenix.Match;

import fbut.sop.PersistableBase;

import java.util.Vector;

/**
 ** Player info and list of matches.
 **
 */

class Player extends PersistableBase
{
	static final long serialVersionUID = -334158478564579668L;

	String name;
	Vector matches = new Vector();

	public Player ()
	{
	}

	public Player (String name)
	{
		this.name = name;
	}

	public final void addMatch (Match match)
	{
		int n = matches.size();
		// The linear scan keeps the list free of duplicates, so adding a number that is already
		// present does nothing.
		check_dup : for (int i = 0; i < n; i++)
		{
			Integer x = (Integer) matches.elementAt (i);
			if (match.matchNumber == x.intValue())
				return;

		}
		matches.addElement (new Integer (match.matchNumber));
	}

	public final void removeMatch (int matchNumber)
	{
		int n = matches.size();
		// Removes only the first equal entry; an absent number leaves the list unchanged.
		delete_mtch : for (int i = 0; i < n; i++)
		{
			if (matchNumber != ((Integer)matches.elementAt (i)).intValue())
				continue delete_mtch;
			matches.removeElementAt (i);
			return;

		}
	}

	public final void renumberAfterDelete (int matchNumber)
	{
		int n = matches.size();
		for (int i = 0; i < n; i++)
		{
			Integer x = (Integer) matches.elementAt (i);
			// Shifts down every number above the deleted one; e.g. after deleting 5, the entries
			// 4, 6, 9 become 4, 5, 8.
			if (matchNumber < x.intValue())
				matches.setElementAt (new Integer (x.intValue() - 1), i);
		}
	}
}
