package zennenix.play.rollout;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.FeatureEvaluator;
import zennenix.cube.CubeContext;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;
import zennenix.xml.XmlUtil;
import fbut.awt.AppPaths;
import fbut.worker.Job;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RolloutJob2 extends Job {

	private static Logger log = LoggerFactory.getLogger("RolloutJob");

	/**
	 * equity when you know you will win
	 */
	protected Equity unitWin;

	/**
	 * equity when you know you will lose
	 */
	protected Equity unitLose;

	// indexed by [greens] [reds] in the order of greens[] / reds[]
	private Equity[][] rollEquities = new Equity[7][7];

	protected List evals = new ArrayList();

	/**
	 * evals to be dropped while the job is running.
	 */
	private List removedEvals = new Vector();

	// the position the rollout starts from
	private Position position;

	protected RolloutConfig config;

	// to stop the job.
	// is set to 'false' by the stop() method.
	protected boolean running = true;

	/** is this a Cube decision? */
	protected boolean cubeDecision;

	/** the initial whosOn.*/
	protected int initialOn;

	/** 1: single position, 2: with cube decisions */
	protected int mode = 1;

	/** the sum of the luck of all games played */
	protected double sumLuck;
	/** the sum of the final winning chances - {for statistics only} */
	protected double won;
	/** the sum of the final losing chances - {for statistics only} */
	protected double lost;

	public RolloutJob2(Position initial, RolloutConfig cfg ) {
		this( initial, cfg, null );
	}

	RolloutJob2(Position initial, RolloutConfig cfg, RankedMove[] candidate) {
		config = cfg;

		position = initial;

		// there must be at least one candidate to use the given ones
		boolean compute = (candidate != null && candidate.length > 0 );

		unitWin = new Equity();
		unitWin.setWinProb( 1, 0 );
		unitWin.recomputeEquity();

		unitLose = new Equity();
		unitLose.setWinProb( 0, 1 );
		unitLose.recomputeEquity();


		// JUST allocate all elements of this 2D-array to avoid null-Pointer exceptions.
		for( int i=0; i<21; i++ ) {
			rollEquities[FeatureEvaluator.rollFirst[i]][FeatureEvaluator.rollSecond[i]] = new Equity();
		}


		// compute mode
		mode = cfg.useCube ? 2 : 1;

		// handle roll or double ?
		if( initial.hasDiceSet() ) {
			// dice are set: roll out the candidate moves
			addCandidates( candidate, initial, compute );
		} else {
			// no dice set: the player on roll may double unless the opponent owns the cube
			boolean isCubeDecision = initial.board.cube > 1 && 
			initial.board.cubeOwner != initial.whosOn ? false : true;

			cubeDecision = isCubeDecision && cfg.useCube;

			// Without dice there is only one entry, the position itself, and no move.
			RolloutJob d = new RolloutJob(initial, this, false, cubeDecision  );
			evals.add( d );
		}
	}

	public RolloutJob2(Element elem) {
		if (!"rolloutJob".equalsIgnoreCase(elem.getName()))
			throw new IllegalArgumentException("elem must be rolloutJob");

		RolloutJob data = new RolloutJob( );
		String name;

		List attrs = elem.getChildren();
		for (Iterator it = attrs.iterator(); it.hasNext();) {
			Element next = (Element) it.next();
			if ("attr".equalsIgnoreCase(next.getName())) {
				name = XmlUtil.getStringChecked(next, "name", "attr must contain a value");
				if (name.equalsIgnoreCase("position")) {
					// only used when loading an usual position
					Element position = XmlUtil.getChild(next, "position", "Element must contain an embedded position!");
					this.position = new Position(position);
				} else if (name.equalsIgnoreCase("rolloutConfig")) {
					Element rlc = XmlUtil.getChild(next, "rolloutConfig", "Element must contain an embedded rolloutConfig!");
					this.config = new RolloutConfig(rlc);
				} else if (name.equalsIgnoreCase("title")) {
					this.name = XmlUtil.getString(next, "value");
				} else if (name.equalsIgnoreCase("duration")) {
					this.timestamp = XmlUtil.getLong(next, "value", "Element must contain a value!");
				} else if (name.equalsIgnoreCase("mode")) {
					mode = XmlUtil.getRequiredInt(next, "value", "Element must contain a value!");
				} else if (name.equalsIgnoreCase("isCubeDecision")) {
					cubeDecision = XmlUtil.getBoolean(next, "value", "Element must contain a value!");
				} else if (name.equalsIgnoreCase("move")) {
					// only used when loading a position AFTER a move.
					Element movee = XmlUtil.getChild(next, "move", "Element must contain an embedded move!");
					data.move = new Move(movee);
				} else if (name.equalsIgnoreCase("equities")) {
					// load the saved eval data
					List l = next.getChildren("evalData");
					RolloutJob d;
					for (int i = 0; i < l.size(); i++) {
						Element ee = (Element) l.get(i);

						d = new RolloutJob( ee );
						evals.add(d);
					}
				}
			}
		}

		for( int i=0; i<evals.size(); i++ ) {
			// set the same stage to all ...

			RolloutJob d = (RolloutJob)evals.get( i );
			d.spec = this;

			// if this contains a move, i.e. if the position in the element
			//   is not the final position after the move, then we create
			//   the Position for this RollOutJob:
			if( d.move != null ) {

				Position newPosition = this.position.clone();
				newPosition.applyMove( d.move );

				d.position = newPosition;
			}
			// Loaded evals are marked as having finished all configured games, and the job is
			// marked done, so the results can be shown without rolling out again.
			d.stage = this.config.noOfGames;
		}
		this.done = true;
	}

	final int countEvals() {
		return( evals.size() );
	}

	final void addEval( RolloutJob e ) {
		removedEvals.add( e );
	}

	private Element toElement() {
		Element elem = new Element("rolloutJob");
		Element attr;

		attr = new Element("attr");
		attr.setAttribute("name", "title");
		attr.setAttribute("value", this.name);
		elem.addContent(attr);

		attr = new Element("attr");
		attr.setAttribute("name", "duration");
		attr.setAttribute("value", String.valueOf(this.timestamp));
		elem.addContent(attr);

		attr = new Element("attr");
		attr.setAttribute("name", "mode");
		attr.setAttribute("value", String.valueOf(mode));
		elem.addContent(attr);

		attr = new Element("attr");
		attr.setAttribute("name", "isCubeDecision");
		attr.setAttribute("value", String.valueOf(cubeDecision));
		elem.addContent(attr);


		if (this.config != null) {
			attr = new Element("attr");
			attr.setAttribute("name", "rolloutConfig");
			RolloutConfig cfg = this.config;
			Element e = new Element("rolloutConfig");

			Element s;
			s = new Element("attr");
			s.setAttribute("name", "noOfGames");
			s.setAttribute("value", String.valueOf(cfg.noOfGames));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "ply");
			s.setAttribute("value", String.valueOf(cfg.ply));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "truncated");
			s.setAttribute("value", String.valueOf(cfg.truncated));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "horizon");
			s.setAttribute("value", String.valueOf(cfg.horizon));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "seed");
			s.setAttribute("value", String.valueOf(cfg.seed));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "useVarianceReduction");
			s.setAttribute("value", String.valueOf(cfg.useVarianceReduction));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "usecube");
			s.setAttribute("value", String.valueOf(cfg.useCube));
			e.addContent(s);

			s = new Element("attr");
			s.setAttribute("name", "ignoreMatchScore");
			s.setAttribute("value", String.valueOf(cfg.ignoreMatchScore));
			e.addContent(s);

			attr.addContent( e );
			elem.addContent(attr);
		}

		if( this.position != null ) {
			attr = new Element("attr");
			attr.setAttribute("name", "position");

			Position customPosition = this.position;
			// With a single candidate without a move whose position is known, that position is
			// saved; with a move the start position is saved and the loader rebuilds the position
			// after the move from it.
			if( this.evals.size() == 1 && (( RolloutJob )this.evals.get( 0 )).position != null
					&& (( RolloutJob )this.evals.get( 0 )).move == null ) {
				// we even HAVE the position after the move
				customPosition = (( RolloutJob )this.evals.get( 0 )).position;
			}
			attr.addContent( customPosition.asElement() );
			elem.addContent(attr);
		}

		attr = new Element("attr");
		attr.setAttribute("name", "equities");

		for( int i=0; i<this.evals.size(); i++ ) {
			RolloutJob d = (( RolloutJob )this.evals.get( i ));
			Element e = new Element("evalData");

			if( d.move != null ) {
				Element s = new Element("attr");
				s.setAttribute("name", "move");
				s.addContent( d.move.asElement() );
				e.addContent( s );
			}

			if( d.cubeless != null ) {
				Element s = new Element("attr");
				s.setAttribute("name", "cubeless");
				s.addContent( d.cubeless.toElement() );
				e.addContent( s );
			}

			// The cube-related results are written only in mode 2; in mode 1 only move and
			// cubeless are saved.
			if( d.spec.mode==2 ) {
				if( d.cubeless2 != null ) {
					Element s = new Element("attr");
					s.setAttribute("name", "cubeless2");
					s.addContent( d.cubeless2.toElement() );
					e.addContent( s );
				}
			}

			if( d.spec.mode==2 ) {
				if( d.cubeNoDouble != null ) {
					Element s = new Element("attr");
					s.setAttribute("name", "cubeNoDouble");
					s.addContent( d.cubeNoDouble.toElement() );
					e.addContent( s );
				}
			}

			if( d.spec.mode==2 ) {
				if( d.cubeDoubleTake != null ) {
					Element s = new Element("attr");
					s.setAttribute("name", "cubeDoubleTake");
					s.addContent( d.cubeDoubleTake.toElement() );
					e.addContent( s );
				}
			}

			if( d.spec.mode==2 ) {
				if( d.cubeDoublePass != null ) {
					Element s = new Element("attr");
					s.setAttribute("name", "cubeDoublePass");
					s.addContent( d.cubeDoublePass.toElement() );
					e.addContent( s );
				}
			}

			if( d.spec.mode==2 ) {
				if( d.cubeful != null ) {
					Element s = new Element("attr");
					s.setAttribute("name", "cubeful");
					s.addContent( d.cubeful.toElement() );
					e.addContent( s );
				}
			}
			attr.addContent( e );
		}
		elem.addContent(attr);
		return elem;
	}

	public final int numEvals() {
		return( evals.size() );
	}

	public final boolean isCubeDecision()
	{
		return cubeDecision;
	}


	final int getPly() {
		return config.ply;
	}

	/**
	 * Plays the rollout games for all candidates.
	 */
	@Override
	public void run() {
		long time = System.currentTimeMillis();

		// use the same configuration for all tests
		int m = config.noOfGames;

		Playout p;

		for( int i=0; i<this.evals.size(); i++ ) {
			RolloutJob d = (( RolloutJob )this.evals.get( i ));
			d.stage = 0;
			// stage counts finished games for this candidate; stop() clears running, which leaves
			// stage at the number of completed games.
			while( d.stage < m && this.running == true ) {
				// begin GAME level
				try {
					this.initialOn = d.position.whosOn;

					// Correct INVALID whosOn
					if( this.initialOn != -1 && this.initialOn != 1 ) {
                        log.warn("RolloutJob:initialOn was neither RED or GREEN" + this.initialOn + ". Set to RED" );
						this.initialOn = 1;
					}

					// every game gets its own seed
					p = d.state;
					p.generator.setSeed( this.config.seed + d.stage*3 );

					playGame( d, d.position.clone() );

					d.chooseCubeEquity();

					p = d.state;
					p.rollCount = 0;

					// drop an eval that was removed in the meantime
					if( this.removedEvals.size() > 0 ) {
						RolloutJob removed = (( RolloutJob )removedEvals.remove(0));
						int pos;
						if( (pos = this.evals.indexOf( removed )) < 0 ) {
							log.error( "didn't found EvalData:" + removed );
						} else {
							int iResult = pos;
							this.evals.remove( iResult );
							// An eval removed before the current index shifts the list left, so i
							// is decremented to keep pointing at the same candidate.
							if( iResult < i ) {
								i--;  // addjust i
							} else if( iResult == i ) {
								// Removing the current candidate ends its games; after the
								// decrement, the loop's i++ lands on the element that moved into
								// this slot.
								i--;
								break;
							}
						}
					}


				} catch( Exception exc ) {
					log.error( "RolloutJob", exc );
					// Any failure in a game ends the whole job without setting timestamp or
					// sorting the evals.
					return;
				}

				// end GAME level
				d.stage++;
			}

			log.info("cache:" + Arrays.toString(d.analyzer.getValues()));
		}
		this.timestamp = System.currentTimeMillis()-time;

		// end CANDIDATE (move / doubler) level
		log.info("Job:" + name + " " + this.timestamp + " msec");

        log.info("EEE rollout: sumLuck:"+sumLuck +" won:"+won+" lost:"+lost);

		// After the rollout the candidates are sorted by result, so indexes into evals from before
		// run() no longer match.
		Collections.sort( this.evals, new RolloutJobComparator() );
	}


	protected void playGame(RolloutJob ed, Position p) {
        log.error("======= NEW GAME =======");

		Position position = p;
		Roll current = new Roll();
		Board board = p.board;

		PositionEvaluator an = null;
		Equity equityAfterRoll = null;
		Equity expectedEquity = null;

		boolean cube = config.useCube;
		// With truncation the ply counter starts at 0 and the game stops at config.horizon;
		// otherwise it starts at -99999, which in practice leaves only the win test to end the
		// game.
		int plies = config.truncated ? 0 : -99999;

		boolean var = config.useVarianceReduction;
		LuckAccumulator lacc = new LuckAccumulator();
		ed.cubeNoDouble = null;
		ed.cubeDoubleTake = null;
		ed.cubeful = null;

		an = ed.analyzer;
		an.setPly( this.getPly() );

		if( board.isInitial() && position.whosOn == 0 ) {
			throw new IllegalArgumentException( "no rollout of start position" );
		}

		ed.state.nextRoll( current );
        log.debug("RRR roll:" + current);

		// bit 0: use the cube, bit 2: match play
		int flags = 0;

		if( this.config.useCube ) {
			flags |= 1;
		}

		if( position.isMatch() ) {
			flags |= 4;
		}

		if( var ) {
			expectedEquity = computeEquity( position, an, cube );
			equityAfterRoll = this.lookupEquity( current );
		}

		for(;;) {
			if( !running ) return;

			position.diceGreen = (short) current.green;
			position.diceRed = (short) current.red;

			Equity equity;
			List moves;

			RankedMove move;

			moves = an.rankMoves( position, flags );
			// A side that cannot move still has its position evaluated from the opponent's view
			// and flipped back, so the equity always belongs to the player on roll.
			if( moves == null || moves.size() <= 0 ) {
				// no move: evaluate from the opponent's side
				short save = position.whosOn;
				// whosOn is switched only for the evaluation and restored right after, so the turn
				// change below still happens exactly once.
				position.whosOn = (short)Board.negate( position.whosOn ); //play on
				equity = an.evaluate( position, false );
				equity.flip( cube );
				position.whosOn = save; // reset again
			} else {
				move = (RankedMove)moves.get( 0 );
				board.applyMove( move.move );
				equity = move.eval;
			}

			if( mode == 1 ) {
				if( var ) {
					boolean onInitialPlayer = (position.whosOn == initialOn);

					lacc.accumulate( expectedEquity, equityAfterRoll, onInitialPlayer );

					log.debug("expectedEquity :" + expectedEquity);
					log.debug("equityAfterRoll :" + equityAfterRoll);
				}
				if( moves != null && moves.size() > 0 ) {
					log.debug(" move(" + position.whosOn + "):" +
							((RankedMove)moves.get( 0 )).move.plainMoveText());
				}

				plies++;

				// The final equity is taken from the side that just moved; it is flipped when that
				// side is not the initial player, so all games are summed from initialOn's view.
				if( plies >= config.horizon || board.hasWon( position.whosOn ) ) {

					if( position.whosOn != this.initialOn ) {
						equity.flip( cube );
					}

					if( var ) {
						won += equity.winProb(true);
						lost += equity.winProb(false);

						// adjust the equity by the luck of this game
						// --> equity was already flipped to the initialOn-perspective
						equity = lacc.adjustEquity( equity, position, (position.whosOn == initialOn) );

                        log.debug("ZZZ win after:" + equity);

						Equity luck = lacc.toEquity();

						double l;
						if( position.isMatch() ) {
							l = luck.matchEquity( true );
						} else {
							l = luck.equity( true );
						}

						sumLuck += l;
                        log.info("ZZZ game: sumLuck:"+sumLuck +" won:"+won+" lost:"+lost + " luckInThisGame:" + l );
					}

					// add the game to the cubeless result
					ed.cubeless.addGame( equity, position.getCube() );

					// GAME SUCCESSFULLY FINISHED
					return;
				}
			} else {
				// In mode 2 there is no horizon: the game only ends when a side has borne off.
				if( board.hasWon( position.whosOn ) ) {
					if( position.whosOn != this.initialOn ) {
						equity.flip( cube );
					}

					ed.cubeless.addGame( equity, position.getCube() );


					return;
				}

				equity.equity( false );
			}

			position.whosOn = (short) Board.negate( position.whosOn ) ;
			ed.state.nextRoll( current );
            log.debug("RRR roll:" + current);

			if( var ) {
				expectedEquity = computeEquity( position, an, (flags & 1) != 0  );
				equityAfterRoll = this.lookupEquity( current );
			}
		}
	}

	/**
	 * returns the mode; 2 means the cube decisions are rolled out too.
	 */
	public final int getMode() {
		return mode;
	}

	/**
	 * After the job is ready you call this method to get the result.
	 */
	public final RolloutEquity2 getResult() {
		// Only valid with exactly one eval; an empty list fails in get(0) with an
		// IndexOutOfBoundsException.
		if( evals.size() > 1 ) throw new IllegalStateException( "Has several Positions" );
		RolloutJob d = (( RolloutJob )this.evals.get( 0 ));
		return( d.cubeless );
	}

	public final RolloutJob getEval( int i ) {
		return( (( RolloutJob )this.evals.get( i )) );
	}


	@Override
	public boolean equals (Object compare)
	{
		if (!(compare instanceof RolloutJob2)) {
			return false; // not same type
		}

		if (compare == this) {
			return true;
		}

		RolloutJob2 other = (RolloutJob2) compare;

		if (!this.position.equals (other.position)) {
			return false;
		}

		if (!this.config.equals (other.config)) {
			return false;
		}

		if (this.evals.size() != other.evals.size()) {
			return false;
		}


		// This compares the equities.
		//
		RolloutJob de     = null;
		RolloutJob eval   = null;

		for (int i=0; i<this.evals.size(); i++)
		{
			de = (RolloutJob)this.evals.get (i);
			eval = (RolloutJob)other.evals.get (i);

			if ((de.cubeless==null && eval.cubeless!=null) ||
					(de.cubeless!=null && eval.cubeless==null)) return false;
			if (de.cubeless!=null && !de.cubeless.equals (eval.cubeless)) return false;

			if ((de.cubeful==null && eval.cubeful!=null) ||
					(de.cubeful!=null && eval.cubeful==null)) return false;
			if (de.cubeful!=null && !de.cubeful.equals (eval.cubeful)) return false;

			if ((de.cubeDoubleTake==null && eval.cubeDoubleTake!=null) ||
					(de.cubeDoubleTake!=null && eval.cubeDoubleTake==null)) return false;
			if (de.cubeDoubleTake!=null && !de.cubeDoubleTake.equals (eval.cubeDoubleTake)) return false;

			if ((de.cubeNoDouble==null && eval.cubeNoDouble!=null) ||
					(de.cubeNoDouble!=null && eval.cubeNoDouble==null)) return false;
			if (de.cubeNoDouble!=null && !de.cubeNoDouble.equals (eval.cubeNoDouble)) return false;
		}

		return true;
	}

	public final RolloutConfig getConfig() {
		return config;
	}

	public final Position getPosition() {
		return position;
	}

	/**
	 * how often this position was analyzed.
	 * @return int number of games
	 */
	public final int getGamesPlayed() {
		if( evals.size() > 1 ) throw new IllegalStateException( "Has several Positions" );
		RolloutJob d = (( RolloutJob )this.evals.get( 0 ));
		return( d.stage );
	}

	public final int gamesPlayedAt( int ie ) {

		RolloutJob d = (( RolloutJob )this.evals.get(0));
		return( d.stage );
	}


	// --

	protected final Equity computeEquity( Position p, PositionEvaluator an, boolean useCube ) {

		List res;
		RankedMove rm;
		int g,r;

		Equity equity = new Equity();
		Equity eval;
		short save;

		// evaluate all 21 rolls at one ply
		an.setPly( 1 );

		for( int i=0; i<21; i++ ) {
			g = FeatureEvaluator.rollFirst[i];
			r = FeatureEvaluator.rollSecond[i];
			p.diceGreen = (short) g;
			p.diceRed = (short) r;
			res = an.rankMoves( p, useCube ? 1 : 0 );

			if( res == null || res.size() <= 0 ) {
				save = p.whosOn;
				p.whosOn = (short)Board.negate( p.whosOn );
				eval = an.evaluate( p, useCube );
				eval.flip( useCube );
				p.whosOn = save;
			} else {
				rm = (RankedMove)res.get( 0 );
				eval = rm.eval;
			}

			// This are the expected equities. They have to be weighted:
			this.rollEquities[r][g] = eval;

			// weights[i] counts how many of the 36 dice outcomes give that roll (1 for doubles, 2
			// otherwise), so the final scale by 1/36 gives the mean.
			equity.addScaled( eval, FeatureEvaluator.rollWeight[i] );

		}

		equity.scale( 1d/36d );

		// Reset:
		an.setPly( this.getPly() );
		// Matchequity ?
		if( p.isMatch() ) {
			equity.evaluate( p );
		}

		// seen from the initial player
		if( p.whosOn != initialOn ) {
			equity.flip( useCube );
		}

		return equity;
	}

	protected final Equity lookupEquity( Roll roll ) {
		int m = Math.min( roll.green, roll.red );
		int n = Math.max( roll.green, roll.red );
		return this.rollEquities[n][m];
	}

	// --

	/**
	 * stops the thread(s)
	 */
	public final void stop() {
		running = false;
		this.error = STOPPED;
	}

	@Override
	public String toString() {
		Document doc = new Document();
		XMLOutputter fp = new XMLOutputter( Format.getPrettyFormat() );

		doc.setRootElement( toElement() );

		return( fp.outputString(doc) );
	}


	// ---
	// IO

	/**
	 * saves the results to disk.
	 */
	public final void save( File f ) throws IOException {
		try {
			String s;
			if( f == null ) {
				s = this.defaultDirectory() + File.separator + this.name;
			} else {
				s = f.getCanonicalPath();
				// The extension of the file name is cut off; a dot in a directory name stays.
				int i = s.lastIndexOf( '.' );
				if( i > s.lastIndexOf( File.separatorChar ) ) {
					s = s.substring( 0, i );
				}
			}

			String fn = s + ".rlx";

			// Tries name.rlx, then name1.rlx up to name998.rlx; if all exist, f keeps the value
			// passed in (or null), so an existing file may be overwritten.
			for( int i=1; i<1000; i++ ) {
				File nf = new File( fn );
				if( !nf.exists() ) {
					f = nf;
					break;
				} else {
					fn = s + i + ".rlx";
				}
			}

			if( f != null ) {
				File fi;
				Document doc;
				XMLOutputter fp;
				FileOutputStream fos;

				fi = f;

				doc = new Document();

				Format format = Format.getPrettyFormat();
				format.setLineSeparator( "\n" );
				fp = new XMLOutputter( format );
				doc.setRootElement( toElement() );
				fos = new FileOutputStream( fi );

				fp.output( doc, fos );
				// fos is only closed when output succeeds; an exception leaves the stream open.
				fos.close();
			} else {
				String msg = "savejob: No valid name found:" + fn;
				log.error(msg);
				throw new IOException( msg );
			}
		} catch( Throwable t ) {
			// Any Throwable from building the path, choosing a free name or writing the file
			// reaches the caller as it is; save() declares only IOException.
			throw sneakyThrow(t);
		}
	}

	/**
	 * the directory for rollout files, created if missing.
	 */
	public static String defaultDirectory() {
		StringBuilder temp = new StringBuilder();
		AppPaths.getInstance();
		temp.append( AppPaths.getDataDir() ).append( File.separator ).append( "rollouts" );
		String s = temp.toString();
		File f = new File( s );
		if( !f.exists() ) f.mkdirs();
		return s;
	}

	/**
	 * builds a file name from both player names and the current time.
	 */
	public static String makeFileName( String p1, String p2 ) {
		Date d = new Date();
		StringBuffer sb = new StringBuffer();

		sb.append( p1 ).append( "_vs_" ).append( p2 ).append( "_" );
		// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; the fields
		// are not zero padded.
		sb.append( d.getYear()+1900 ).append( "_" ).append( d.getMonth()+1 ).append( "_" ).append( d.getDate()  ).append( "__" );
		sb.append( d.getHours() ).append( "_" ).append( d.getMinutes() ).append( "_" ).append( d.getSeconds() );
		return( sb.toString() );
	}

	private void addCandidates(RankedMove[] moveArray, Position initial,
			boolean compute) {

		List result;

		if( moveArray != null ) {
			result = new ArrayList();
			for( int i=0; i<moveArray.length; i++ ) {
				result.add( moveArray[i] );
			}
		} else {
			PositionEvaluator factory;

			factory = BenchmarkFactory.createPosEvaluator();

			// Without given candidates only the 5 best moves from the benchmark evaluator are
			// considered.
			factory.setSearchWidth( 5 );
			result = factory.rankMoves( initial );

			factory.close();

			// A null result means no legal move: the turn passes to the opponent with no dice and
			// that position is rolled out.
			if( result == null ) {
				// no candidates: the opponent plays on without dice
				initial.whosOn = (short)Board.negate( initial.whosOn ); //play on
				initial.diceGreen = (short)0;
				initial.diceRed = (short)0; //no dice

				RolloutJob d = new RolloutJob( initial, this, true );
				evals.add( d );

				return;
			}

		}


		CubeContext ctx = null;
		// In match play the equities go through the cube context, so the 0.040 limit applies to
		// match-adjusted values.
		if( initial.getMatchLength() > 0 ) {
			// compute ctx for match play
			ctx = CubeContext.forPosition( initial );
		}

		// BEST EVALUATION
		RankedMove bestMove = (RankedMove)result.get( 0 );
		double bestEq;
		double currEq;
		double bestP = bestMove.eval.currentEquity(true);

		if( ctx != null ) {
			bestEq = ctx.toEmg( bestP );
		} else {
			bestEq = bestP;
		}


		// The first two candidates are always kept; from the third on, a move is dropped when it
		// is more than 0.040 behind the best, and every later one is dropped too, since the list
		// is assumed sorted best first.
		double delta = -1.0d;

		// all candidates --> reject the ones that are too weak
		int s = result.size();
		for( int i=0; i<s; i++ ) {
			RankedMove rm = (RankedMove)result.get( i );

			currEq = rm.eval.currentEquity(true);
			if( ctx != null ) {
				currEq = ctx.toEmg( currEq );
			}

			if( compute==false && i>=2 ) {
				// check if the move is to weak to look at
				delta = bestEq-currEq;

				if( delta > 0.040d ) {
					break;
				}
			}

			Position pp = initial.clone();
			pp.applyMove( rm.move );
			RolloutJob d = new RolloutJob( pp, this, true );
			d.move = rm.move.clone();

			evals.add( d );
		}
	}


	public RolloutEquity2 getCubeEval() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public RolloutEquity2 getCubefulEval() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public RolloutEquity2 getNoDoubleEval() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public RolloutEquity2 getDoubleTakeEval() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public RolloutEquity2 getDoublePassEval() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	// rethrows any throwable unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased at runtime, so the original throwable propagates
		// unchanged; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(t)".
		throw (T) t;
	}

}
