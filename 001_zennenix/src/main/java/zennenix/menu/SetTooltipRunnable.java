/*
 * Sets the ShortDescription of the frame's showPipCountAction, which Swing shows as tooltip text,
 * to the message passed in by PipCountServer.
 */
package zennenix.menu;

final class SetTooltipRunnable implements Runnable {
    private PipCountServer owner;
    private String msg;

    SetTooltipRunnable(PipCountServer pipCountServer1, String s) {
        this.owner = pipCountServer1;
        this.msg = s;
    }

    public final void run() {
        MainFrame frame = owner.frame;
        SetupMenu setupMenu = frame.optionsBuilder;
        setupMenu.showPipCountAction.putValue("ShortDescription", msg);
    }
}
