/*
 * Whenever the log area gains focus, focus moves straight to the input line, so typing always
 * reaches the input field.
 */
package zennenix.chat;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ChatFocusListener extends FocusAdapter {
    private Chat chat;
  ChatFocusListener(Chat d) { super(); chat = d; }
  public final void focusGained(FocusEvent ev) {
      chat.input.requestFocus();
  }
}
