package zennenix.gboard;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HideableCursor {

  /**
   * Entry point for all of the logging
   */
  static Logger log = LoggerFactory.getLogger("HideableCursor");

  /**
   * The synchronization object
   */
  Object lock = new Object();

  /**
   * Invisible cursor
   */
  private Cursor emptyCursor;

  Cursor cursor;

  public HideableCursor() {
    try {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // If making the blank image or cursor fails, the error is logged and emptyCursor stays null.
      Image iconBlank = toolkit.createImage("no_image");
      emptyCursor = toolkit.createCustomCursor(iconBlank, new Point(0,0), "empty");
    } catch (Exception e) {
      log.error("createCursor:", e);
    }
  }

  /**
   * Saves the cursor the component shows.
   */
  void setCursor(Cursor cursor) {
    synchronized (lock) {
      this.cursor = cursor;
    }
  }
}
