/*
 * Gives parse actions a reference to the parser so they can call its hook methods.
 */
package zennenix.parser;

final class ActionHolder {

  final GameParser parser;

  ActionHolder(final GameParser parser) {
    this.parser = parser;
  }
}
