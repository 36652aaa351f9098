/*
 * Stores the first property value as the context's name, which PositionState.toPosition later
 * copies into the position's reserve1 field.
 */
package zennenix.parser;

import java.util.List;

final class NameHandler extends BaseHandler {

  private ParserContext owner;

  NameHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {
    owner.name = (String) values.get(0);
  }
}
