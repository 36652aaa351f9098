/*
 * Runnable that restores the default cursor on a benchmark dialog and on its parent window.
 */
package zennenix.play;

import java.awt.Cursor;

final class CursorReset implements Runnable
{
  private BenchmarkDialog frame;
  
  CursorReset(BenchmarkDialog frame)
  {
    this.frame = frame;
  }
  
  public final void run()
  {
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    frame.parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
