/*
 * Splits the first property value with the context's splitPair and feeds the two parts, in that
 * order, to applyFirst and applySecond.
 */
package zennenix.parser;

import java.util.List;

final class PairHandler extends BaseHandler {

  private ParserContext owner;

  PairHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {

    final String dice = (String) values.get(0);
    final String[] tmp = owner.splitPair(dice);

    owner.applyFirst(tmp[0]);
    owner.applySecond(tmp[1]);
  }
}
