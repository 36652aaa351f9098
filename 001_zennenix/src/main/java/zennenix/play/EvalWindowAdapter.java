package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes window closing through finish, so the modal lock is released, the engine closed and the
 * current dialog cleared.
 */
final class EvalWindowAdapter extends WindowAdapter {
    private ActiveDialog box;

    EvalWindowAdapter(ActiveDialog box) {
        this.box = box;
    }

    @Override
    public void windowClosing(WindowEvent ev) {
        box.finish(false);
    }

}
