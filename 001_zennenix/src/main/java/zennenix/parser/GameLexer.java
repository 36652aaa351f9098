package zennenix.parser;

import java.io.IOException;
import java.io.Reader;

import java_cup.runtime.Symbol;

/**
 * Scanner of GameParser: splits an SGF file into "(", ")", ";", property identifiers and
 * bracketed values. The terminal numbers are those of GameParser.cup. A symbol's left is the
 * line (counted from 0) and its right the column where it starts.
 */
final class GameLexer implements java_cup.runtime.Scanner {

  static final int EOF = 0;
  static final int ERROR = 1;
  static final int LPAREN = 2;
  static final int RPAREN = 3;
  static final int SEMI = 4;
  static final int LBRACKET = 5;
  static final int RBRACKET = 6;
  static final int PROPIDENT = 7;
  static final int TEXT = 8;

  private final Reader in;
  /**
   * -2 marks "nothing pushed back", because -1 is a real value here: end of input.
   */
  private int pushedBack = -2;
  private int line;
  private int column;
  /** true between a '[' and its ']' */
  private boolean inValue;

  GameLexer(final Reader in) {
    this.in = in;
  }

  /**
   * Line and column are counted on every character, pushed-back ones too; unread undoes the count.
   */
  private int read() throws IOException {
    int c;
    if (pushedBack != -2) {
      c = pushedBack;
      pushedBack = -2;
    }
    else {
      c = in.read();
    }
    if (c == '\n') {
      line++;
      column = 0;
    }
    else {
      column++;
    }
    return c;
  }

  /**
   * Only one character can be held; a second unread before a read overwrites the first.
   */
  private void unread(final int c) {
    pushedBack = c;
    if (c == '\n') {
      line--;
    }
    else {
      column--;
    }
  }

  public Symbol next_token() throws IOException {
    if (inValue) {
      return scanValue();
    }
    int c;
    do {
      c = read();
    } while (c != -1 && Character.isWhitespace(c));
    final int l = line;
    // column is already past c, so it counts from 1: the first character of a line gives 1.
    final int r = column;
    switch (c) {
    case -1:
      return new Symbol(EOF, l, r, null);
    case '(':
      return new Symbol(LPAREN, l, r, null);
    case ')':
      return new Symbol(RPAREN, l, r, null);
    case ';':
      return new Symbol(SEMI, l, r, null);
    case '[':
      // Until the closing ']', next_token reads value text instead of tokens.
      inValue = true;
      return new Symbol(LBRACKET, l, r, null);
    default:
      if (Character.isLetter(c)) {
        // Lower case letters of old (FF[3]) identifiers are skipped, as SGF asks.
        final StringBuilder ident = new StringBuilder();
        while (c != -1 && Character.isLetter(c)) {
          if (Character.isUpperCase(c)) {
            ident.append((char) c);
          }
          c = read();
        }
        // This can push back -1, and the next read then returns -1 again.
        unread(c);
        // An identifier of only lower-case letters gives an empty text.
        return new Symbol(PROPIDENT, l, r, ident.toString());
      }
      // Any other character, digits included, comes as ERROR, and the parser decides what to do.
      return new Symbol(ERROR, l, r, String.valueOf((char) c));
    }
  }

  /**
   * Reads a value up to its closing ']': a backslash escapes the next character, and a backslash
   * before a line break removes it (a soft line break).
   */
  private Symbol scanValue() throws IOException {
    final int l = line;
    final int r = column;
    final StringBuilder text = new StringBuilder();
    int c;
    // A value comes in up to two calls: TEXT with its text, then RBRACKET. An empty value gives
    // RBRACKET at once.
    while ((c = read()) != -1 && c != ']') {
      if (c == '\\') {
        c = read();
        // A backslash before CR LF or before a lone CR removes the whole line break.
        if (c == '\r') {
          c = read();
          if (c != '\n') {
            unread(c);
          }
          continue;
        }
        if (c == '\n') {
          continue;
        }
        // A backslash at end of input ends the value without adding anything.
        if (c == -1) {
          break;
        }
      }
      text.append((char) c);
    }
    if (text.length() > 0) {
      // the ']' is left for the next call
      if (c != -1) {
        unread(c);
      }
      return new Symbol(TEXT, l, r, text.toString());
    }
    // Value mode ends only here, so the ']' is reported once, after any text.
    inValue = false;
    if (c == -1) {
      // A value without its ']' reports end of input.
      return new Symbol(EOF, line, column, null);
    }
    return new Symbol(RBRACKET, line, column, null);
  }
}
