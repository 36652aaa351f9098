/*
 * Captures the view's board reference, a clone of the current roll, the mode, and the theme's
 * display name and numbers offset, using null and 0 when no theme is set.
 */
package zennenix.gboard;

import zennenix.Board;
import zennenix.Roll;

final class BoardSnapshot {
  Board board;
  String themeName;
  String themeDir;
  int numCheckers;
  Roll roll;
  int numbersXOffset;
  int mode;
  int options;

  final BoardView view;

  BoardSnapshot(BoardView view) {
    this.view = view;
    board = this.view.board;
    BoardTheme theme = GraphBoardFactory.getTheme();
    themeName = theme == null ? null : theme.getDisplayName();
    roll = this.view.background.roll.clone();
    numbersXOffset = theme == null ? 0 : theme.getNumbersXOffset();
    mode = this.view.mode;
  }
}
