package zennenix;

import fbut.sop.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains a backgammon game and supports I/O.
 * It also supports writing out and saving to a stored match.
 */
public class Game implements Persistable, Externalizable
{
static final long serialVersionUID = 6926387204088051867L;

static Logger log = LoggerFactory.getLogger("Game");
static ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");

/** number of Game in Match */
int gameNumber;
/** green Name of this Game */ //TODO shouldn't this be in Match?
String nameGreen;
String nameRed;

/** Flag indicating whether this game is in crawford mode */
public boolean isCrawford;
/** how many points were won */
public int wonPoints;
public int winner;
/** Flag indicating that the loser resigned */
public boolean wasResignation;
public boolean lostOnTime;
public boolean wasForfeit;

/** score of green at start of game */
public int scoreGreen;
/** score of red at start of game */
public int scoreRed;

public int matchlen= 0;
/** gamemode - no doublings, beaver allowed, crawford?...*/
private int gameMode;

/** Computed position of game in flow, e.g. AFTER actMove */
public int actMove;
public boolean dirty;

/** bit field: bit 0 set means the game is unfinished */
public int flags;

/** Initial Board when actual game started. */
public Board initial;
/** moves made in game */
public Vector moves;

	/** Annotations. indexed: 0 = first move, 1 = after first move... */
public Vector comment;

/**
 * Constructor without a Match. Creates a game with an empty Board, and allocs
 * all other Members. The gameNumber is set to -1.
 * The score is set to 0:0 and actMove to 0.
 */
public Game ()
{
     scoreRed = scoreGreen = 0;
     actMove= 0;
     flags= 0;
     dirty = false;
     gameMode= 0;
     initial= new Board();
      
     moves= new Vector( 16, 8 );
     comment= new Vector( 16, 8 );
     gameNumber= -1;

}

/**
 * Constructor with a Match out of which some values are read.
 * Calls Game().
 * Fields read from the Match are: <br>
 *    matchlen, nameGreen, nameRed
 * @param m the parent Match, used to read some values.
 * @param gwin score for green
 * @param rwin score for red
 */ 
public Game (Match m, int gwin, int rwin)
{
     this();

    scoreGreen= gwin;
    scoreRed= rwin;

     matchlen= m.matchlen;
     nameGreen= m.nameGreen;
     nameRed= m.nameRed;

}

/** return number of game in match (index base 0)
  */
public int getGameNumber()
{
	return gameNumber;
}

/** return no. of moves in game, half moves count as full
  *  then.
  */
public int getNoOfMoves()
{
   return moves.size();
}

/** set number of game in match (index base 0)
  */
public void setGameNumber( int no )
{
	gameNumber = no;
}

@Override
public int getID()
{
	return gameNumber;
}

@Override
public void setID( int no )
{
	gameNumber = no;
}

/** read comments from disk.
  */
public void commentFromStream( DataInput dis )
throws IOException
{
	short len;
	// Reads index/text pairs until a negative index, which matches the -1 marker written by
	// commentToStream.
	while( (len= dis.readShort()) >= 0 )
		setCommentAt( dis.readUTF(), len );
}

public void commentToStream( DataOutput dos )
throws IOException
{
	String foo;
	int len = comment.size(), i = 0;
	while( i < len )
	{
		if( !(foo= getCommentAt( i )).equals("") )
		{
			// Only non-empty comments are written, each preceded by its index; commentFromStream
			// refills the gaps with empty strings.
			dos.writeShort( i );
			dos.writeUTF( foo );
		}
		i++;
	}
	// A -1 index ends the comment list, so valid indices must stay non-negative and fit in a
	// short.
	dos.writeShort( -1 );

}

/** Write game in binary form onto stream dos
  */
public void toStream( DataOutput dos )
throws IOException
{
  dos.writeInt( gameNumber );
  // Scores, match length, flags and game mode are each narrowed to one byte; readExternal reads
  // them back with readByte, so values above 127 come back negative.
  dos.writeByte( (byte)scoreGreen );
  dos.writeByte( (byte)scoreRed );
  dos.writeByte( (byte)matchlen );
  dos.writeByte( (byte)flags );
  dos.writeByte( (byte)gameMode );
  
  // Red's name goes before green's; readExternal must read them in this same order.
  dos.writeUTF( nameRed );
  dos.writeUTF( nameGreen );
  initial.toStream( dos );
  // The move count is written as a short, so a game with more than 32767 moves would not read back
  // correctly.
  dos.writeShort( moves.size() );
  for( int i= 0; i < moves.size(); i++ )
     ((Move)moves.elementAt( i )).toStream( dos );
  commentToStream( dos );
}

/** set Green's name.
  */
public void setNameGreen( String s )
{
    nameGreen= Match.sanitizeName( s );
}

/** return Green's name
  */
public String getNameGreen()
{
    return nameGreen;
}

/** set Red's name.
  */
public void setNameRed( String s )
{
    nameRed= Match.sanitizeName( s );
}

/** return Red's name
  */
public String getNameRed()
{
    return nameRed;
}

/** get Game-Mode
  */
public int getGameMode()
{
    return gameMode;
}

/** Set gamemode only if the initial board is in its initial state.
  * Also calls initial().
  */
public void setGameMode( int gm )
{
    // The mode is stored on the board as well as here, and only while the board is still in its
    // starting position, so that both stay in step.
    if( initial.isInitial() )
    {
        initial.gameMode= gm;
        initial.initial();
        gameMode= gm;
    }
    else
        log.error( "setGemMode only usable when board is in initial State!" );
}


/** get name of player
  */
public String getPlayerName( int player )
{
    if( player == -1 )
        return nameGreen;
    else
        return nameRed;
}

/** write game to file in normal JF style.
  */
public void write( PrintWriter os )
{
    write( os, false );
    
    
}

public void write( PrintWriter os, boolean omitComment )
{
        os.print( "Score is " + scoreRed + "-" + scoreGreen + " in a " );
        String mode = Board.gameModeName(gameMode);
        os.println( matchlen + " point match" + (mode.length() > 0 ? " " + mode : "") );


        String own = "0";
        if( initial.getCube() != 1 )
        {
            // With the cube at 1 the owner is printed as "0", meaning centred; otherwise -1 is
            // shown as O and any other value as X.
            own = (initial.cubeOwner == -1 ) ? "O" : "X";
        }
        os.println( "Cube: " + initial.getCube() + " Owner: " + own );

      /* print out position */
      if( !initial.isInitial() )
      {
         os.print("Board: ");

         // Points are listed from 24 down to 1 as seen from player 1.
         for( int i= 24; i>0; i-- )
            os.print( initial.at( 1, i ) + "," );
         os.println();
      }

      /* bar and off */

      int x1,x2,x3,x4;
      // Index 25 is the bar and index 0 is borne off, for each side.
      x1  = initial.at( -1, 25 );
      x2  = initial.at( 1, 25 );
      x3  = initial.at( -1, 0 );
      x4  = initial.at( 1, 0 );
      if(  x1 != 0 || x2 != 0 || x3 != 0 || x4 != 0 )
      {
            os.println( "Bar: O-" + Math.abs(x1) + " X-" + Math.abs(x2)  +", Off: O-"+Math.abs(x3)+" X-" + 
                        Math.abs(x4) );
      }

      os.println( nameRed + " is X - " + nameGreen + " is O" );


      for( int i= 0; i < moves.size(); i++ )
      {
	((Move) moves.elementAt( i )).write( os );
             if( !omitComment )
             {
        	try 
        	{
        	    String s;
        	    // The comment vector may be shorter than the move list, so the size is checked
        	    // first.
        	    if( i < comment.size() && (s= (String)comment.elementAt( i )).length() > 0 )
             	        os.println( "<CCC>\n" + s + "\n<CCC>" );
        	}
        	catch( ArrayIndexOutOfBoundsException aioobe )
        	{
            
        	}
             }
             
      }

   
}

/** Writes the game in MAT format.
  */
public void writeMat( PrintWriter os )
throws BoardException
{
    int lastPlayer = 0;
    
    final StringBuilder bufOut = new StringBuilder( 60 );

    final Board brd = new Board( gameMode );
    Move.initWriteMat();

         /* player names, green's part padded to a fixed column */
    bufOut.append( " " ).append( fixName( nameGreen, scoreGreen ) ).append( " : " ).append( scoreGreen )
          .append( "                           " );

    // Cuts the padded green header to a fixed width of 32 characters, so red's name always starts
    // in the same column.
    bufOut.setLength( 27 + 5 );
    os.print( bufOut.toString() );
    
    os.println( nameRed + " : " + scoreRed );

    /* first check for invalid matches */

         if( initial.getCube() != 1 
          || !initial.isInitial() )
         {
            // The MAT output assumes a game that starts from the opening position with the cube at
            // 1.
            throw new BoardException( "Game starts inbetween.\n JF can't handle this!");
         }
    
         /* print out all moves */
       {
      	 // under alternates with every move: nonzero means the move goes in green's left column,
      	 // which takes a move number first.
      	 int under = 1;
      	 int autobe = 0;
         for( int i=0; i< moves.size(); i++)
         {
            Move act = (Move)moves.elementAt( i );
        
            if( under != 0 )
            {
               // A move with green 7 and red 4 gets blank padding in place of a move number.
               if( act.green == 7 && act.red == 4 )
               {
                  os.print( "    " );
               }
               else
               {
                   // When red moved first, numbering is shifted by one half move so both columns
                   // keep the same move number.
                   int moveNo = (autobe != 0) ? i + 1 : i;
                   // periodic move number
    	           os.print( " " + ((moveNo <= 17) ? " " : "") + ((moveNo >> 1) + 1) + ") " );
               }
            }
            /* the first move was not made by green: leave green's column empty */
            if( i==0 && act.player != -1 )
            {
               os.print( "                           " );
               os.print( " " );
               autobe= 1;
               under= (under!=0)?0:1;
            }
            
            // A move with green 7 and red 4 may need a line break or padding, depending on who
            // moved last, to keep the columns lined up.
            if( (act.green == 7) && (act.red == 4 ) )
            {
               if( (act.player == -1) && (lastPlayer == -1) )
               {
                  os.println();
                  os.print( "     " );
               }
               else if( (act.player == -1) && (lastPlayer == 1) )
                os.print( " " );
	      else if( (act.player == 1) && (lastPlayer == 1) )
               {
                os.print( "  " );
                os.print( "                           " );
               }
	    }
                             
            act.writeMat( os, brd );

            if( (act.green == 7) && (act.red == 4 ) )
            {
               /* handle game and match scores */
	     if( (matchlen > 0) &&
	        ( ( (act.player == -1) && ( (scoreGreen + Move.getWinPoints()) >= matchlen ) )
		|| 
		  ( (act.player == 1) && ( (scoreRed + Move.getWinPoints()) >= matchlen ) ) ) ) 
	     {
                  os.print( " and the match" );
             }

               os.println();

            }
            else
	    {
	       if( under != 0 ) os.print( " " );
	       else os.println();
               
	    }
            
            lastPlayer= act.player;

            under= (under!=0)?0:1;
         }
      }
   
}

/** Creates a string like <i>A vs B 3-2 in a 9 point match</i>
  */
public String excerp()
{
     StringBuffer sb = new StringBuffer( 80 );

     sb.append( nameRed );
     sb.append( res.getString("versus") );

     sb.append( nameGreen );
     sb.append( " " );
     sb.append( scoreRed );
     sb.append( "-" );
     sb.append( scoreGreen );
     sb.append( res.getString( "in_a1" ) );
     sb.append( matchlen );
     sb.append( res.getString( "pt_Match" ) );

     return sb.toString();

}


/** Returns the name of the winner of a game 
  */
public String winner()
{
     // if game is unfinished, return "";
     if( (flags & 1) != 0 ) return "";

     Move m = (Move) moves.lastElement();
     if( m.player == -1 ) 
          return nameGreen;
     else 
          return nameRed;
}


/** sets the comment at the given index, filling up missing entries
  *   with empty comments.
  */
public void setCommentAt( String s, int gameno )
{
     while( comment.size() <= gameno )
        comment.addElement( "" );
    
     comment.setElementAt( s, gameno );

}


/** returns a comment
  */
public String getCommentAt( int gameno )
{
     String rval = "";
     if( gameno < comment.size() ) rval= (String)comment.elementAt( gameno );
     return rval;
}

/** rotates the board by 180 degrees and switches sides really * 
  */
public void switchSides()
{
     String sTemp = nameGreen;
     nameGreen = nameRed;
     nameRed = sTemp;
     
     int swap;
     swap= scoreGreen;
     scoreGreen= scoreRed;
     scoreRed= swap;

     initial.mirror();

     for( int m=0; m<moves.size(); m++ )
     {
         Move move = (Move)moves.elementAt( m );
         
        move.player = move.player == -1 ? 1 : -1;
     }
    
}

/** return MoveNo, 
 *  intMove reflects internal double representation.
 *  Possible values for intMove:
 *	-1 - use actMove
 */

public int moveNo( int intMove )
{
    int rval;    
    
    if( intMove == -1 ) intMove = actMove;

    // Precedence makes this (intMove + 2 + adj) >> 1, where adj is 1 if red moved first. For
    // example, intMove 3 with green first gives 5 >> 1 = 2.
    rval = intMove + 2 + ( ((Move)moves.elementAt(0)).player != -1 
			   ? 1 : 0 ) >> 1;
    
    return rval;
}

public int moveNo()
{
    return moveNo( -1 );
}



/** intMoveNo reverses moveNo().
 */
public int intMoveNo( int inMoveNr )
{
    int rval;

    // This reverses moveNo: with green first, move 2 gives index 2; with red first, move 2 gives
    // index 1, and move 1 gives index 0.
    if( ((Move) moves.elementAt( 0 )).player == -1 )
        rval= (inMoveNr << 1) - 2;
    else
    {
	if( inMoveNr == 1 ) return 0;
        /* the first move was made by red */
	rval= (inMoveNr << 1) - 3;
    }
    
    return rval;
    
}

/** Returns a new Board with the moves up to and including actMove played.
  */
public Board clone( int actMove )
{
        int i, nm;
        Board ReBo;

        ReBo= initial.clone();

	nm = moves.size();
	// An actMove equal to moves.size() is rejected, since the loop below reads elements 0 through
	// actMove.
	if( actMove < 0 || actMove >= nm )
	{
	   log.error( "move must be in the range 0 .. " + (nm - 1) );
	   return null;
	}

        i = 0;
        // Replays moves 0 through actMove inclusive on a copy of the starting board.
        while( i <= actMove )
        {
                Move act;
                // green 7 marks a cube action: red 1 is a double, red 3 is a pass; other cube
                // actions leave the board unchanged.
                if( (act= (Move)moves.elementAt( i )).green == 7 )
                {
            	      /* normal double and pass.
            	       */
                      if( act.red == 1 ) ReBo.doubleVal( act.player );
                      else if( act.red == 3 ) ReBo.rejectDoubleVal();
                }
                else
                {
                   int j = 0;
                   /* unused entries of from are -1 */
                   while( (j < 4) && (act.from[j] != -1) )
                   {
                        ReBo.moveChecked( act.player, act.from[j], act.to[j] );
                        j++;
                   }
                }

                i++;
        }

	/* Normal state: actMove = i +1 */
	this.actMove= actMove +1;

  return ReBo;
}

/** Inserts the missing take or pass move after each double that isn't
  *  followed by one.
  *  @return always false
  */

public boolean fixGameOrDrop()
{
    Move move, next;
    
    // Stops one short of the end because each double is compared with the move after it.
    for( int i= 0; i < moves.size()-1; i++)
    {
       move= (Move) moves.elementAt( i );

       if( move.green == 7 && move.red == 1 )
       {
          next = (Move) moves.elementAt( i +1 );
          
	  // A double must be followed by a cube action with red 2 or 3; if it is not, the opponent's
	  // missing reply is inserted.
	  if( next.green != 7 || (next.red!=3 && next.red!=2) )
	  {
                Move mo = new Move();
	      mo.green = 7;
	      mo.player = (move.player == -1) ? 1 : -1;
	      
	      // When the double is followed directly by a cube action with red 4, the missing reply is
	      // a pass (red 3); any other cube action cannot be repaired.
	      if( next.green == 7 && next.red == 4 )
	      {
		 mo.red = 3;
		 moves.insertElementAt( mo, i +1 );
	      }
	      else if( next.green == 7 )
	      {
	     	 log.error( "fixG - unexpected move:" + next );
		return false;		/* no repair possible */
	      }
              else
              {
        	 mo.red = 2;
		 moves.insertElementAt( mo, i +1 );
              }
              
	      // Inserts an empty comment alongside the new move so comment indices stay lined up with
	      // their moves.
	      if( comment.size() > i )
		comment.insertElementAt( "", i +1 );
          }
       }
           

  }  // for loop over moves

  return false;
}

   /**
    * Write game in binary form onto stream oos
    */
   @Override
   public void writeExternal( ObjectOutput oos )
      throws IOException
   {
      toStream( oos );
   }


   @Override
   public void readExternal( ObjectInput ois )
     throws IOException
   {
      // Routes to the DataInput reader, which mirrors toStream field by field.
      readExternal( (DataInput)ois );
   }

public void readExternal( DataInput dis )
throws IOException
{
  gameNumber = dis.readInt();
  scoreGreen= dis.readByte();
  scoreRed= dis.readByte();

  matchlen= dis.readByte();
  flags= dis.readByte();
  gameMode = dis.readByte();
   
  nameRed = dis.readUTF();
  nameGreen = dis.readUTF();
  initial = new Board( dis );
  short len = dis.readShort();
  // Appends to the existing moves vector without clearing it first.
  for( int i = 0; i < len; i++ )
     moves.addElement( new Move( dis ) );
     
  commentFromStream( dis );
   
}

/** Shortens a name to fit the MAT header column by cutting out its middle.
  *  @param name the name to fit
  *  @param score score shown after the name
*/
private String fixName( String name, int score )
{
        final int maxLen= 27;

        // One less character is allowed when the score has two digits.
        int rem = maxLen - 2 - ((score > 9) ? 1 : 0);

	/* If overlen > 0, name needs to be shrinked */
        final int overlen = name.length() - rem;

        if( overlen > 0 )
        {
	    // Keeps about half of the kept characters on each side of "..". For example, a name of 30
	    // characters with a score under 10 has rem 25 and overlen 5, so upto is 11, startAt is 18,
	    // and the result is 11 + 2 + 12 = 25 characters.
	    int upto = (name.length() - 2 - overlen) >> 1;
	    int startAt = upto + overlen + 2;
	    
	    StringBuilder sb = new StringBuilder( rem );
	    sb.append( name.substring( 0, upto ) );
	    sb.append( ".." );
	    sb.append( name.substring( startAt ) );
	    name = sb.toString();
        }

	return name;
}

} //end of class Game
