/*
 * Default property handler that discards its owner and ignores every property; subclasses override
 * handle and keep their own owner reference.
 */
package zennenix.parser;

import zennenix.BoardException;

import java.util.List;

class BaseHandler {

  BaseHandler(final ParserContext owner) {}

  void handle(final String propertyIdent, final List values) throws BoardException {}
}
