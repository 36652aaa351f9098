package zennenix.parser;

import java.util.List;

class BaseHandler {

  BaseHandler(final ParserContext owner) {}

  void handle(final String propertyIdent, final List values) {}
}
