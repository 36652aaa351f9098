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

public final class VolatileStageManager extends StageManager {

  /**
   * Entry for all of the logging
   */

  private static Logger log = LoggerFactory.getLogger("VolatileStageManager");

  public VolatileStageManager(BoardView view, BackgroundManager background, SpriteManager sprites) {
    super(view, background, sprites);
  }

  /**
   * Drop the old image and create a new one of the current size.
   */

  private void recreateImage() {
    if (image != null) {
      image.flush();
      image = null;
    }
    // Uses the current canvas size. The canvas must not be null.
    image = view.canvas.createVolatileImage(size.width, size.height);
  }

  /**
   * The view has been modified, resize the image.
   *
   * @param o Who observes
   * @param a What ever I should know
   */


  @Override public final void update(Observable o, Object a) {
    BoardView view = this.view;
    if (view.canvas == null) {
      return;
    }
    size = view.canvas.getSize();
    // A zero-sized canvas, for example before layout, keeps the old image.
    if (size.width > 0 && size.height > 0) {
      recreateImage();
      refresh();
    } else {
      log.warn("stage dim wrong" + size);
    }
  }

  /**
   * Repaint the given area of the image.
   *
   * @param area the rectangle of the stage
   */

  @Override final void clear(Rectangle area) {
    if (image == null) {
      initImage();
    }
    do {
      // A recreated image starts the pass over before anything is drawn into it.
      if (revalidateImage()) {
        continue;
      }
      Graphics graphics = image.getGraphics();
      graphics.clipRect(area.x, area.y, area.width, area.height);
      background.paint(graphics);
      // A second Graphics is used so the sprites get the area clip intersected with the stage
      // clip, while the background gets only the area clip.
      Graphics graphics2 = image.getGraphics();
      graphics2.clipRect(area.x, area.y, area.width, area.height);
      graphics2.clipRect(clipX, clipY, clipWidth, clipHeight);
      sprites.paint(graphics2);
    } while (((VolatileImage) image).contentsLost());
  }

  /**
   * Render the stage into the image and draw it.
   *
   * @param gra the graphics to paint the stage on
   */

  @Override final void render(Graphics gra) {
    if (image == null) {
      initImage();
    }
    // initImage can leave the image null. In that case nothing is drawn.
    if (image == null) {
      return;
    }
    do {
      if (revalidateImage()) {
        continue;
      }
      Graphics graphics = image.getGraphics();
      if (graphics == null) {
        continue;
      }
      graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
      background.paint(graphics);
      Graphics graphics2 = image.getGraphics();
      graphics2.clipRect(clipX, clipY, clipWidth, clipHeight);
      sprites.paint(graphics2);
      gra.clipRect(clipX, clipY, clipWidth, clipHeight);
      gra.drawImage(image, 0, 0, null);
      refresh();
    } while (((VolatileImage) image).contentsLost());
  }

  @Override final void renderSprite(Graphics graphics, Image similar, SpriteRenderer api,
                         int stageX, int stageY, gfx.render.clip.ClipRegion region) {
    do {
      if (revalidateImage()) {
        continue;
      }
      Graphics g2 = image.getGraphics();
      g2.clipRect(clipX, clipY, clipWidth, clipHeight);
      spriteTimer.tick();
      g2.drawImage(similar, stageX, stageY, null);
      api.paint(g2, region);
      // The graphics is disposed on every pass, so repeated passes do not leak graphics contexts.
      g2.dispose();
      graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
      stageTimer.tick();
      graphics.drawImage(image, 0, 0, null);
      refresh();
    } while (((VolatileImage) image).contentsLost());
  }

  /**
   * Validate the image for the current graphics configuration.
   *
   * @return true if the image had to be recreated
   */

  private boolean revalidateImage() {
    BoardView view = this.view;
    int val = ((VolatileImage) image).validate(
      view.canvas.getGraphicsConfiguration());
    if (val == VolatileImage.IMAGE_RESTORED) {
      log.warn("Stage: VolatileImage: IMAGE_RESTORED");
      // Contents need to be restored
      refresh();
    } else if (val == VolatileImage.IMAGE_INCOMPATIBLE) {
      log.warn("Stage: VolatileImage: IMAGE_INCOMPATIBLE");
      // old image doesn't work with new GraphicsConfig; recreate it
      recreateImage();
      return true;
    }
    return false;
  }
}
