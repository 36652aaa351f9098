/*
 * Keeps an off-screen image the size of the board canvas and repaints it in two passes, first the
 * background through the painter and then the checkers through the sprite manager, before copying
 * it to the screen. A clip rectangle set with setClip narrows the next paintTo or paintSprite, and
 * both reset it to the full buffer afterward, so the clip applies to one paint only. The buffer is
 * rebuilt whenever the observed board geometry notifies a change.
 */
package zennenix.gboard;

import fbut.awt.ScreenUtils;
import fbut.profiling.DisabledProfiler;
import fbut.profiling.DisabledStopwatch;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImageOp;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  StageBuffer implements Observer {
   private final static Logger log = LoggerFactory.getLogger("StageManager");

   protected Image buffer;

   protected BoardView board;

   BackgroundManager painter;
   NetworkCheckC sprites;
   Dimension size;

   /**
    * The current clip region in buffer coordinates; it covers the whole buffer after resetClip.
    */
   protected int clipX, clipY, clipWidth, clipHeight;

   public StageBuffer(BoardView board, BackgroundManager painter,
                      NetworkCheckC sprites) {
      this.board = board;
      board.geometry.addObserver(this);
      this.painter = painter;
      this.sprites = sprites;
      this.size = new Dimension();
      // Builds the first buffer. If the canvas is still null, size stays 0x0, so resetClip below
      // leaves an empty clip until a later update succeeds.
      this.update(null, null);
	  resetClip();
      drawTimer = DisabledProfiler.getInstance();
      flipTimer = DisabledProfiler.getInstance();
   }

   public final void resetClip() {
      clipY  = 0;
      clipX = 0;
      clipWidth = size.width;
      clipHeight = size.height;
   }

   public final void setClip(Rectangle bounds) {
      clipX = bounds.x;
      clipY = bounds.y;
      clipWidth = bounds.width;
      clipHeight = bounds.height;
   }

   @Override
   public void update(Observable o, Object arg){
      BoardView view;
      Component canvas;
      if ((canvas = (view = board).canvas) != null) {
         if (buffer != null){
            buffer.flush();
         }

	     size = canvas.getSize();

         // On a zero or negative size no new buffer is made and the clip is left unchanged.
         if (size.width <= 0 || size.height <= 0) {
            log.warn("stage dim wrong" +size);
            return;
         }

         buffer = ScreenUtils.createCompatibleImage(canvas,
                                                  size.width, size.height);
		 resetClip();
      }
   }

   /**
    * Called lazily from the drawing methods when no buffer exists yet, for example when the canvas
    * had no size at construction time.
    */
   protected final void ensureBuffer() {
            update(null,null);
            log.info("stage creation delayed");
            if (buffer == null) {
               log.warn("Can't get an image for the stage");
            }
      }

   /**
    * Redraw the board and the players sprites in the indicated region. Flip not needed here.
    */
    void drawRegion(Rectangle area) {
      if (buffer == null) {
         ensureBuffer();
         if (buffer == null)
            return;
      }
      Graphics g = buffer.getGraphics();

      g.clipRect(area.x, area.y, area.width, area.height);

      painter.paint(g);

      // A fresh Graphics is taken so the sprites get their own context; the clip is reapplied and
      // then narrowed by the stored clip as well.
      g = buffer.getGraphics();
      g.clipRect(area.x, area.y, area.width, area.height);
	  // The stored clip is not reset here, unlike in paintTo, so a clip set before drawRegion
	  // still holds for the next paint.
	  g.clipRect(clipX, clipY, clipWidth, clipHeight);
      sprites.draw(g);
   }
      /**
       * Redraw the board and the players sprites.
       */

   void paintTo(Graphics g){
      if (buffer == null) {
         ensureBuffer();
         if (buffer == null)
            return;
      }

      Graphics g2d;
      if ((g2d = buffer.getGraphics()) != null) {
         //Paint to buffer.
		  g2d.clipRect(clipX, clipY, clipWidth, clipHeight);
         painter.paint(g2d);
         g2d = buffer.getGraphics();
		  g2d.clipRect(clipX, clipY, clipWidth, clipHeight);
         sprites.draw(g2d);

         // Only the clip region of the buffer reaches the target, so a partial repaint does not
         // overwrite the rest of the screen.
         g.clipRect(clipX, clipY, clipWidth, clipHeight);
         g.drawImage(buffer, 0, 0, null);
		  resetClip();
      }
   }

   /**
    * Draws the given image at the given position of the buffer, draws the
    * sprite over it with the given filter, and copies the buffer to the given
    * graphics, all within the current clip.
    */

   void paintSprite(Graphics g, Image todraw, SpriteRenderer spr, int x, int y, java.awt.image.BufferedImageOp
                    blr){
		Graphics g2d = buffer.getGraphics();
		g2d.clipRect(clipX, clipY, clipWidth, clipHeight);
	    DisabledStopwatch startTimer = drawTimer.getDisabledStopwatch();
		g2d.drawImage(todraw, x , y, null);
		// The sprite is drawn through the given filter, which may be null.
		spr.draw(g2d, blr);

		g2d.dispose();
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
	    DisabledStopwatch startTimer2 = flipTimer.getDisabledStopwatch();
		g.drawImage(buffer, 0 , 0, null);
		// Resets the clip so the next paint covers the whole buffer again.
		resetClip();
   }

   final Image getBuffer() {
      return buffer;
   }

   public final void detach(){
      board.geometry.deleteObserver(this);
   }

   protected DisabledProfiler drawTimer;
   protected DisabledProfiler flipTimer;
}
