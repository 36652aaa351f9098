/*
 * Sets the context's direction to -1 and delegates the property to handlePlayerProperty with that
 * value; the direction stays stored on the context after the call.
 */
package zennenix.parser;

import zennenix.BoardException;

import java.util.List;

final class MinusPlayerHandler extends BaseHandler {

  private ParserContext owner;

  MinusPlayerHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) throws BoardException {
    owner.direction = -1;
    owner.handlePlayerProperty(propertyIdent, values, owner.direction);
  }
}
