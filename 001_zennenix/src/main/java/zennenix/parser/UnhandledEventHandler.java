/*
 * Logs the property identifier and its values at info level on the shared ParserContext logger,
 * changing no parser state.
 */
package zennenix.parser;

import java.util.List;

final class UnhandledEventHandler extends BaseHandler {

  UnhandledEventHandler(final ParserContext owner) {
    super(owner);
  }

  @Override
  final void handle(final String propertyIdent, final List values) {
    ParserContext.logger.info("NOT HANDLED YET:" + propertyIdent + "//"
        + values);
  }
}
