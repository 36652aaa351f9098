/*
 * Clears the context's position with resetPosition, then applies all property values through
 * setupPosition with -1 as its first argument.
 */
package zennenix.parser;

import java.util.List;

final class ResetHandler extends BaseHandler {

  private ParserContext owner;

  ResetHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {
    owner.resetPosition();
    owner.setupPosition(-1, values);
  }
}
