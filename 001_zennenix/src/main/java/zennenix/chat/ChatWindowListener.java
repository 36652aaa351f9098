/*
 * Closing from the title bar calls finish, which saves the bounds, disposes the dialog and
 * notifies the partner, but leaves the static chat name and instance set.
 */
package zennenix.chat;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ChatWindowListener extends WindowAdapter {
    private Chat chat;
  ChatWindowListener(Chat d) { super(); chat = d; }
  public final void windowClosing(WindowEvent ev) {
      chat.finish(false);
  }
}
