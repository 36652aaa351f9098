/*
 * Replaces the view's background, sprite manager, dice and stage with new ones from
 * GraphBoardFactory, then lays out the board's checkers again and refreshes. Roll, current colour
 * and cube visibility are read from the old objects first and put back on the new ones.
 */
package zennenix.gboard;

import zennenix.Roll;

public final class BoardRebuilder implements Runnable {

  private BoardView view;

  BoardRebuilder(BoardView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    Roll last = view.background.roll;
    int color = view.currentColor();
    boolean cubeFlag = view.background.isCubeShown();

    // release the old objects before they are recreated
    view.background.resetState();
    view.geometry.deleteObserver(view.graphBoard);
    view.stage.detach();

    view.background = GraphBoardFactory.createBackgroundManager(view);
    view.background.roll = last;
    view.graphBoard = GraphBoardFactory.createSpriteManager(view);
    view.dice = GraphBoardFactory.createDice(view);
    // The stage is created last because it takes the new background and sprite manager.
    view.stage = GraphBoardFactory.createStageManager(view, view.background, view.graphBoard);
    view.graphBoard.layoutSprites(view.board);
    view.background.setCubeShown(cubeFlag);
    view.background.setDice(view.dice);
    view.setCurrentColor(color);
    view.canvasWidth = -1;
    view.refresh();
  }
}
