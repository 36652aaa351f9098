/*
 * Applies each listed variant value to the current match and game, setting the Crawford, Jacoby,
 * Nackgammon game-mode and no-cube flags.
 */
package zennenix.parser;

import java.util.Iterator;
import java.util.List;

final class VariantHandler extends BaseHandler {

  private ParserContext owner;

  VariantHandler(final ParserContext owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  final void handle(final String propertyIdent, final List values) {

    // Crawford and Jacoby are cleared first, so only listed variants enable them; useCube and
    // gameMode are never reset here.
    owner.match.useCrawford = false;
    owner.match.useJacoby = false;

    for (final Iterator it = values.iterator(); it.hasNext();) {
      final String variant = (String) it.next();

      if ("Crawford:CrawfordGame".equalsIgnoreCase(variant)) {
        owner.game.isCrawford = true;
        owner.match.useCrawford = true;
      }
      else {

        // Substring tests are case-sensitive and can overlap: CrawfordGame also contains Crawford,
        // so that one value sets both flags.
        if (variant.contains("CrawfordGame")) {
          owner.game.isCrawford = true;
        }
        if (variant.contains("Crawford")) {
          owner.match.useCrawford = true;
        }
        if (variant.contains("Jacoby")) {
          owner.match.useJacoby = true;
        }
        if (variant.contains("Nackgammon")) {
          owner.match.gameMode = 1;
        }
        if (variant.contains("NoCube")) {
          owner.match.useCube = false;
        }
      }
    }
  }
}
