package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.VolatileImage;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stage manager that renders into a VolatileImage.
 */

public final class VolatileStageManager extends StageBuffer {

  /**
   * Entry for all of the logging
   */

  private static Logger log = LoggerFactory.getLogger("VolatileStageManager");

  public VolatileStageManager(BoardView view, BackgroundManager background, NetworkCheckC sprites) {
    super(view, background, sprites);
  }

  /**
   * Drop the old buffer and create a new one of the current size.
   */

  private void recreateImage() {
    if (buffer != null) {
      buffer.flush();
      buffer = null;
    }
    // Uses the current canvas size. The canvas must not be null.
    buffer = board.canvas.createVolatileImage(size.width, size.height);
  }

  /**
   * The view has been modified, resize the buffer.
   *
   * @param o Who observes
   * @param a What ever I should know
   */


  @Override public final void update(Observable o, Object a) {
    BoardView view = this.board;
    if (view.canvas == null) {
      return;
    }
    size = view.canvas.getSize();
    // A zero-sized canvas, for example before layout, keeps the old buffer.
    if (size.width > 0 && size.height > 0) {
      recreateImage();
      resetClip();
    } else {
      log.warn("stage dim wrong" + size);
    }
  }

  /**
   * Repaint the given area of the buffer.
   *
   * @param area the rectangle of the stage
   */

  @Override final void drawRegion(Rectangle area) {
    if (buffer == null) {
      ensureBuffer();
    }
    if (buffer == null) {
      return;
    }
    do {
      // A recreated buffer starts the pass over before anything is drawn into it.
      if (revalidateImage()) {
        continue;
      }
      Graphics graphics = buffer.getGraphics();
      graphics.clipRect(area.x, area.y, area.width, area.height);
      painter.paint(graphics);
      // A second Graphics is used so the sprites get the area clip intersected with the stage
      // clip, while the background gets only the area clip.
      Graphics graphics2 = buffer.getGraphics();
      graphics2.clipRect(area.x, area.y, area.width, area.height);
      graphics2.clipRect(clipX, clipY, clipWidth, clipHeight);
      sprites.draw(graphics2);
    } while (((VolatileImage) buffer).contentsLost());
  }

  /**
   * Render the stage into the buffer and draw it.
   *
   * @param gra the graphics to paint the stage on
   */

  @Override final void paintTo(Graphics gra) {
    if (buffer == null) {
      ensureBuffer();
    }
    // initImage can leave the buffer null. In that case nothing is drawn.
    if (buffer == null) {
      return;
    }
    do {
      if (revalidateImage()) {
        continue;
      }
      Graphics graphics = buffer.getGraphics();
      if (graphics == null) {
        continue;
      }
      graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
      painter.paint(graphics);
      Graphics graphics2 = buffer.getGraphics();
      graphics2.clipRect(clipX, clipY, clipWidth, clipHeight);
      sprites.draw(graphics2);
      gra.clipRect(clipX, clipY, clipWidth, clipHeight);
      gra.drawImage(buffer, 0, 0, null);
      resetClip();
    } while (((VolatileImage) buffer).contentsLost());
  }

  @Override final void paintSprite(Graphics graphics, Image similar, SpriteRenderer api,
                         int stageX, int stageY, java.awt.image.BufferedImageOp region) {
    do {
      if (revalidateImage()) {
        continue;
      }
      Graphics g2 = buffer.getGraphics();
      g2.clipRect(clipX, clipY, clipWidth, clipHeight);
      drawTimer.getDisabledStopwatch();
      g2.drawImage(similar, stageX, stageY, null);
      api.draw(g2, region);
      // The graphics is disposed on every pass, so repeated passes do not leak graphics contexts.
      g2.dispose();
      graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
      flipTimer.getDisabledStopwatch();
      graphics.drawImage(buffer, 0, 0, null);
      resetClip();
    } while (((VolatileImage) buffer).contentsLost());
  }

  /**
   * Validate the buffer for the current graphics configuration.
   *
   * @return true if the buffer had to be recreated
   */

  private boolean revalidateImage() {
    BoardView view = this.board;
    int val = ((VolatileImage) buffer).validate(
      view.canvas.getGraphicsConfiguration());
    if (val == VolatileImage.IMAGE_RESTORED) {
      log.warn("Stage: VolatileImage: IMAGE_RESTORED");
      // Contents need to be restored
      resetClip();
    } else if (val == VolatileImage.IMAGE_INCOMPATIBLE) {
      log.warn("Stage: VolatileImage: IMAGE_INCOMPATIBLE");
      // old buffer doesn't work with new GraphicsConfig; recreate it
      recreateImage();
      return true;
    }
    return false;
  }
}
