/*
 * Passes the manager's animator to foxtrot's Worker.post whenever run is called.
 */
package zennenix.play;

import foxtrot.Worker;

final class AnimationPoster implements Runnable {
    private DiceMan manager;
    
    AnimationPoster(DiceMan diceMan) {
        manager = diceMan;
    }
    
    public final void run() {
        Worker.post(manager.animator);
    }
}
