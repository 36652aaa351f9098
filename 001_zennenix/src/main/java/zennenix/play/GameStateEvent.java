package zennenix.play;

import fbut.swing.SignalColor;

/**
 * A change of the play state that tells the menus what is possible now. flags: 1 best moves,
 * 2 evaluate position, 4 double possible, 8 undo, 0x10 reroll, 0x20 tutor light. value carries the
 * on/off of the 4, 8 and 0x10 flags and, with flag 2, whether a double is offered; tutorStatus is
 * the colour of the tutor light (flag 0x20).
 */
public final class GameStateEvent {
    public final int flags;
    public final boolean value;
    public final SignalColor tutorStatus;

    public GameStateEvent(int flags) {
        this(flags, false);
    }

    public GameStateEvent(int flags, boolean value) {
        this.flags = flags;
        this.value = value;
        // Only the third constructor sets a tutor colour; the first two leave it null.
        this.tutorStatus = null;
    }

    public GameStateEvent(int flags, SignalColor tutorStatus) {
        this.flags = flags;
        // value is always false here, so a tutor event carries no on/off.
        this.value = false;
        this.tutorStatus = tutorStatus;
    }

    @Override
    public String toString() {
        return "GameStateEvent flags:" + flags + " value:" + value + " tutor:" + tutorStatus;
    }
}
