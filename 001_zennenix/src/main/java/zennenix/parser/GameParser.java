/*
 * An LR parser run by the java_cup runtime: the static production, action and reduce-goto tables
 * steer the runtime's shift/reduce loop, and on each reduction the runtime calls do_action with
 * the production's action number. do_action reads the right-hand-side symbols from the parse stack
 * and builds the left-hand symbol. A few productions also call the hooks beginMatch, finishMatch,
 * handleProperty and debugMarker through the ActionHolder made in init_actions. Values flow upward
 * as text pieces collected into a StringBuffer, turned into a String, gathered into a List, and
 * finally handed with a property identifier to handleProperty. The hooks here only print to
 * standard error or do nothing.
 */
package zennenix.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Raw Stack, List and ArrayList types run through do_action, so unchecked and rawtypes warnings
 * are silenced for the whole class.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class GameParser extends java_cup.runtime.lr_parser {

	/** Constructor */
	public GameParser() {
		// Tables and actions are not set up here; the runtime fetches the tables and calls
		// init_actions when parsing starts.
		super();
	}

	/** Production table. */
	private static short[][] productionTable0 = unpackFromStrings(new String[] {
		"\000\022\000\002\002\003\000\002\002\004\000\002\003" +
		"\002\000\002\003\004\000\002\014\002\000\002\004\007" +
		"\000\002\005\004\000\002\005\003\000\002\015\002\000" +
		"\002\006\005\000\002\007\004\000\002\007\003\000\002" +
		"\010\004\000\002\011\004\000\002\011\003\000\002\012" +
		"\005\000\002\013\002\000\002\013\004" });

	/** Access to production table. */
	public short[][] production_table() {
		// The three tables are unpacked once when the class loads, and the same arrays are
		// returned to every instance, so changing one would affect all parsers.
		return productionTable0;
	}

	/** Parse-action table. */
	private static short[][] actionTable0 = unpackFromStrings(new String[] {
		"\000\031\000\006\002\uffff\004\uffff\001\002\000\006\002" +
		"\001\004\007\001\002\000\004\002\006\001\002\000\004" +
		"\002\000\001\002\000\004\006\ufffd\001\002\000\010\002" +
		"\ufffe\004\ufffe\005\ufffe\001\002\000\004\006\012\001\002" +
		"\000\004\011\ufff9\001\002\000\010\004\ufffa\005\ufffa\006" +
		"\ufffa\001\002\000\010\004\uffff\005\uffff\006\012\001\002" +
		"\000\006\004\007\005\017\001\002\000\010\004\ufffb\005" +
		"\ufffb\006\ufffb\001\002\000\010\002\ufffc\004\ufffc\005\ufffc" +
		"\001\002\000\004\011\023\001\002\000\012\004\ufff8\005" +
		"\ufff8\006\ufff8\011\023\001\002\000\012\004\ufff6\005\ufff6" +
		"\006\ufff6\011\ufff6\001\002\000\004\007\026\001\002\000" +
		"\014\004\ufff5\005\ufff5\006\ufff5\007\026\011\ufff5\001\002" +
		"\000\014\004\ufff3\005\ufff3\006\ufff3\007\ufff3\011\ufff3\001" +
		"\002\000\006\010\ufff1\012\ufff1\001\002\000\006\010\031" +
		"\012\030\001\002\000\006\010\ufff0\012\ufff0\001\002\000" +
		"\014\004\ufff2\005\ufff2\006\ufff2\007\ufff2\011\ufff2\001\002" +
		"\000\014\004\ufff4\005\ufff4\006\ufff4\007\ufff4\011\ufff4\001" +
		"\002\000\012\004\ufff7\005\ufff7\006\ufff7\011\ufff7\001\002" +
		"" });

	/** Access to parse-action table. */
	public short[][] action_table() {
		// The runtime looks up each state and lookahead terminal here to choose between shift,
		// reduce, accept or error.
		return actionTable0;
	}

	/** <code>reduce_goto</code> table. */
	private static short[][] reduceTable0 = unpackFromStrings(new String[] {
		"\000\031\000\006\002\004\003\003\001\001\000\004\004" +
		"\007\001\001\000\002\001\001\000\002\001\001\000\004" +
		"\014\010\001\001\000\002\001\001\000\006\005\013\006" +
		"\012\001\001\000\004\015\017\001\001\000\002\001\001" +
		"\000\006\003\014\006\015\001\001\000\004\004\007\001" +
		"\001\000\002\001\001\000\002\001\001\000\006\007\020" +
		"\010\021\001\001\000\004\010\032\001\001\000\002\001" +
		"\001\000\006\011\023\012\024\001\001\000\004\012\031" +
		"\001\001\000\002\001\001\000\004\013\026\001\001\000" +
		"\002\001\001\000\002\001\001\000\002\001\001\000\002" +
		"\001\001\000\002\001\001" });

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {
		// After a reduction the runtime uses this table to find the next state for the newly built
		// nonterminal.
		return reduceTable0;
	}

	/** Instance of action encapsulation class. */
	private ActionHolder actions;

	/** Construct a factory for parse actions. */
	protected void init_actions() {
		// actions stays null until this runs, so the do_action cases that call hooks depend on the
		// runtime calling init_actions before the first reduction.
		actions = new ActionHolder(this);
	}

	/**
	 * Perform a parser action. This code is called from the parser whenever a
	 * production is reduced.
	 *
	 * @param actionNumber
	 *            an index selecting a particular parser action to perform.
	 * @param parser
	 *            the parser requesting an action.
	 * @param stack
	 *            the parse stack of that parser.
	 * @param topIndex
	 *            the index of the top element of the stack.
	 */
	public Symbol do_action(int actionNumber, lr_parser parser, Stack stack, int topIndex) throws Exception {

		// topIndex is the rightmost symbol of the production being reduced, so a production of n
		// symbols occupies topIndex-(n-1) through topIndex; the runtime pops them after this
		// returns. Each result spans from the first symbol's left to the last symbol's right.
		switch (actionNumber) {
		case 0:
			return new Symbol(1, ((Symbol) stack.elementAt(topIndex)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 1: {
			// Accepting production: the value of the symbol below the top becomes the final
			// result, and done_parsing stops the runtime's parse loop after this reduction.
			Object start = ((Symbol) stack.elementAt(topIndex - 1)).value;
			Symbol result = new Symbol(0, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, start);
			parser.done_parsing();
			return result;
		}
		case 2:
			// Empty production: having no symbols of its own, it takes its position from the right
			// edge of the current top symbol, so left and right are equal.
			return new Symbol(2, ((Symbol) stack.elementAt(topIndex)).right,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 3:
			// Two-symbol production for the same nonterminal 2 as case 2; neither form carries a
			// value.
			return new Symbol(2, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 4:
			// Empty production whose only effect is the debugMarker hook, fired as soon as the
			// parse reaches this point.
			actions.parser.debugMarker();
			return new Symbol(11, ((Symbol) stack.elementAt(topIndex)).right,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 5: {
			// Five-symbol production: it passes up the value of the second symbol (topIndex-3), or
			// null, and calls finishMatch only once all five symbols have been recognized.
			Object value = null;
			if (((Symbol) stack.elementAt(topIndex - 3)).value != null) {
				value = ((Symbol) stack.elementAt(topIndex - 3)).value;
			}
			actions.parser.finishMatch();
			return new Symbol(3, ((Symbol) stack.elementAt(topIndex - 4)).left,
					((Symbol) stack.elementAt(topIndex)).right, value);
		}
		case 6:
			return new Symbol(4, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 7:
			return new Symbol(4, ((Symbol) stack.elementAt(topIndex)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 8:
			// Empty production that calls beginMatch when the parser reaches it, before the
			// following input is shifted.
			actions.parser.beginMatch();
			return new Symbol(12, ((Symbol) stack.elementAt(topIndex)).right,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 9: {
			Object value = null;
			// Three-symbol production that passes the middle symbol's value up unchanged.
			if (((Symbol) stack.elementAt(topIndex - 1)).value != null) {
				value = ((Symbol) stack.elementAt(topIndex - 1)).value;
			}
			return new Symbol(5, ((Symbol) stack.elementAt(topIndex - 2)).left,
					((Symbol) stack.elementAt(topIndex)).right, value);
		}
		case 10:
			return new Symbol(6, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 11:
			return new Symbol(6, ((Symbol) stack.elementAt(topIndex)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 12: {
			// Property reduction: the identifier's value and the collected value list go to
			// handleProperty; a BoardException from the hook propagates out of do_action and ends
			// the parse.
			String propertyIdent = (String) ((Symbol) stack.elementAt(topIndex - 1)).value;
			List values = (List) ((Symbol) stack.elementAt(topIndex)).value;
			actions.parser.handleProperty(propertyIdent, values);
			return new Symbol(7, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, null);
		}
		case 13: {
			// Appends one more String to the list built so far. The existing list is mutated and
			// passed up, and a new ArrayList is made only when the earlier value is null; for
			// example, [a] plus b yields the same list object, now [a, b].
			List values = (List) ((Symbol) stack.elementAt(topIndex - 1)).value;
			String value = (String) ((Symbol) stack.elementAt(topIndex)).value;
			List result;
			if (values == null) {
				ArrayList created = new ArrayList<>();
				created.add(value);
				result = created;
			} else {
				values.add(value);
				result = values;
			}
			return new Symbol(8, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, result);
		}
		case 14: {
			// First value of a list: always a fresh one-element ArrayList.
			String value = (String) ((Symbol) stack.elementAt(topIndex)).value;
			ArrayList values = new ArrayList<>();
			values.add(value);
			return new Symbol(8, ((Symbol) stack.elementAt(topIndex)).left,
					((Symbol) stack.elementAt(topIndex)).right, values);
		}
		case 15: {
			// Converts the buffer collected between the two outer symbols into a String, using
			// empty text when the buffer is null, as it is when case 16's empty form was used.
			StringBuffer buffer = (StringBuffer) ((Symbol) stack.elementAt(topIndex - 1)).value;
			String text = buffer != null ? buffer.toString() : "";
			return new Symbol(9, ((Symbol) stack.elementAt(topIndex - 2)).left,
					((Symbol) stack.elementAt(topIndex)).right, text);
		}
		case 16:
			// Empty start of the text buffer; its null value tells case 17 to create the buffer.
			return new Symbol(10, ((Symbol) stack.elementAt(topIndex)).right,
					((Symbol) stack.elementAt(topIndex)).right, null);
		case 17: {
			// Appends the next String to the buffer, creating it on first use; the buffer is
			// mutated in place, so pieces "ab" then "c" leave one StringBuffer holding "abc".
			StringBuffer buffer = (StringBuffer) ((Symbol) stack.elementAt(topIndex - 1)).value;
			String value = (String) ((Symbol) stack.elementAt(topIndex)).value;
			StringBuffer result;
			if (buffer == null) {
				result = new StringBuffer(value);
			} else {
				result = buffer.append(value);
			}
			return new Symbol(10, ((Symbol) stack.elementAt(topIndex - 1)).left,
					((Symbol) stack.elementAt(topIndex)).right, result);
		}
		default:
			// Reached only if the tables name an action outside 0 to 17.
			throw new Exception("Invalid action number found in internal parse table");
		}
	}

	/** Return the initial state for the parser. */
	public int start_state() {
		return 0;
	}

	/** Indicates start non-terminal. */
	public int start_production() {
		return 1;
	}

	/** Indicates end-of-file terminal. */
	public int EOF_sym() {
		return 0;
	}

	/** Indicates <code>error</code> terminal (if any). */
	public int error_sym() {
		return 1;
	}

	/**
	 * User initialization code. This code is executed before parsing begins.
	 */
	public void user_init() {
		// Nothing needs preparing before parsing.
		return;
	}

	/** Debug (verbose) mode. */
	static boolean debug = false;

	/**
	 * Report a syntax error.
	 *
	 * @param symbol
	 *            the symbol at which the error occurred.
	 */
	public void syntax_error(java_cup.runtime.Symbol symbol) {
		this.report_error("syntax error at line " + (symbol.left + 1) + ", column " + symbol.right, symbol);
	}

	 // Hook called from action 5; empty here.
	 void finishMatch() {
	}

	 // Hook called from action 8; empty here.
	 void beginMatch() {
	}

	 // Called from action 12 for each property; here it only prints the identifier and its values
	 // to standard error.
	 void handleProperty(final String propertyIdent, final List values) throws zennenix.BoardException {
		System.err.println("propertyIdent:" + propertyIdent + "  val:" + values);
	}

	// Called from action 4; prints a fixed marker line to standard error.
	void debugMarker() {
		System.err.println("IIIIIIIIIIIII");
	}

};
