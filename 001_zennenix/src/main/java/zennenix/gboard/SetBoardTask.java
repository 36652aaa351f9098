/*
 * Switches the board view to a new canvas. It moves the view's mouse, motion and key listeners
 * onto that canvas and requests keyboard focus. It then lays out the geometry for the new canvas
 * size.
 */
package zennenix.gboard;

final class SetBoardTask implements Runnable {
	private BGCanvas canvas;
	private BoardView my;

	SetBoardTask(BoardView boardView, BGCanvas canvas) {
		my = boardView;
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		// On the first call there is no earlier canvas; otherwise detaching stops the old canvas
		// from still sending input to this view.
		if ( my.canvas != null ) {
			my.canvas.removeMouseListener(my.mouseAdapter);
			my.canvas.removeMouseMotionListener(my.mouseMotionListener);
			my.canvas.removeKeyListener(my.keyListener);
		}
		my.canvas=this.canvas;
		my.canvas.addMouseListener(my.mouseAdapter);
		my.canvas.addMouseMotionListener(my.mouseMotionListener);
		my.canvas.addKeyListener(my.keyListener);
		my.canvas.requestFocus();
		my.geometry.layout(my.canvas);
		BoardView.updateGeometry(my, my.canvas.getSize());			
	}
}
