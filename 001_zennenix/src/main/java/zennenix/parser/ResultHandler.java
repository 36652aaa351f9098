/*
 * Parses a game result into the context's current game: the winner comes from the first character,
 * then a required '+', then digits giving the points won, then an optional suffix of Resign, Time
 * or Forfeit that sets the matching flag. VOID in any case, or a bare ?, leaves the game
 * untouched, while a missing '+' or an unknown suffix raises BoardException.
 */
package zennenix.parser;

import zennenix.BoardException;
import fbut.text.NumberFormatter;

import java.util.List;

final class ResultHandler extends BaseHandler {

  private ParserContext owner;

  ResultHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) throws BoardException {

    final String raw = (String) values.get(0);
    final String res = raw.toUpperCase();

    if ("VOID".equals(res) || "?".equals(raw)) { return; }

    owner.game.winner = owner.toPlayer(raw.charAt(0));

    char ch = raw.charAt(1);

    StringBuffer sb;
    int i;

    if ((ch = raw.charAt(1)) != '+') { throw new BoardException(
        "RE: expected '+' but got '" + ch + "'"); }

    sb = new StringBuffer();

    // Digits are read from index 2 up to the first non-digit; for example, x+2Resign gives 2
    // points and leaves Resign as the suffix.
    for (i = 2; i < raw.length() && Character.isDigit(ch = raw.charAt(i)); i++) {
      sb.append(ch);
    }

    owner.game.wonPoints = NumberFormatter.parseInt(sb.toString());

    if (i < raw.length()) {

      final String tmp = raw.substring(i);

      if (tmp.equals("") || tmp.equals("Resign")) {
        owner.game.wasResignation = true;
      }
      else if (tmp.equals("") || tmp.equals("Time")) {
        owner.game.lostOnTime = true;
      }
      else if (tmp.equals("") || tmp.equals("Forfeit")) {
        owner.game.wasForfeit = true;
      }
      else { throw new BoardException("RE: expected R '+'"
          + " but got '" + ch + "'"); }
    }
  }
}
