package zennenix.gboard;

import zennenix.Board;
import zennenix.Roll;

/**
 * Copy of the view's display state. The roll is cloned, but the board is shared with the view, not
 * copied.
 */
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
    themeName = this.view.themeName;
    themeDir = this.view.themeDir;
    numCheckers = this.view.numCheckers;
    roll = this.view.background.roll.clone();
    numbersXOffset = this.view.numbersXOffset;
    mode = this.view.mode;
    options = this.view.options;
    // Creating a snapshot also stops the view's animator.
    this.view.animator.stop();
  }
}
