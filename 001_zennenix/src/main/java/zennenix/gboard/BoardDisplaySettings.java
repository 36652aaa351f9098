/*
 * Holds the owning view, a visible flag that starts false, and a size 8 bold Dialog font.
 */
package zennenix.gboard;

import java.awt.Font;

final class BoardDisplaySettings {
  BoardView owner;
  boolean visible = false;
  int size;
  Font font;

  BoardDisplaySettings(BoardView owner) {
    this.owner = owner;
    size = 8;
    font = new Font("Dialog", Font.BOLD, 8);
  }
}
