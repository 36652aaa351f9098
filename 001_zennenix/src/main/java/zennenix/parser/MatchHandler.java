/*
 * Passes the first property value to the owning context's match via setGreenName; any further
 * values are ignored.
 */
package zennenix.parser;

import java.util.List;

final class MatchHandler extends BaseHandler {

  private ParserContext owner;

  MatchHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {
    final String match = (String) values.get(0);
    owner.match.setGreenName(match);
  }
}
