/*
 * Converts the first character of the first property value with toPlayer and stores the result as
 * the context's player.
 */
package zennenix.parser;

import java.util.List;

final class SideHandler extends BaseHandler {

  private ParserContext owner;

  SideHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {
    final String side = (String) values.get(0);
    owner.player = owner.toPlayer(side.charAt(0));
  }
}
