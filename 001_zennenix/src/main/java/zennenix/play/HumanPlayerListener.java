/*
 * Routes board clicks to a HumanPlayer and lets only one handler run at a time. Each click handler
 * calls acquire without force: if the busy count is above zero the event is dropped; otherwise the
 * count rises, the player method runs, and release in a finally block lowers the count even if the
 * player throws. A forced acquire instead waits on the lock until the count is zero. isActive
 * reports whether the player currently accepts input.
 */
package zennenix.play;

import zennenix.gboard.UserActionEvent;
import zennenix.gboard.UserActionListener;

final class HumanPlayerListener
  implements UserActionListener
{
  /**
   * Monitor that guards busyCount and lastCaller; forced acquirers wait on it and release notifies
   * it.
   */
  private final Object lock;
  /**
   * Number of callers between acquire and release; unforced acquires keep it at 0 or 1.
   */
  private int busyCount;
  private HumanPlayer player;
  /**
   * Name of the latest successful acquirer, kept only for log messages.
   */
  private String lastCaller;

  HumanPlayerListener(HumanPlayer player)
    {
    this.player = player;
    this.lock = new Object();
  }

  /**
   * Returns false without waiting when busy and force is false. Otherwise it blocks until the
   * count is zero, takes it, and returns true; every true result must be paired with exactly one
   * release.
   */
  boolean acquire(String caller,boolean force)
    {
    HumanPlayer.LOG.info("before acquire: "+caller+"  "+"name "+player.getName());
    synchronized (this.lock)
      {
      if((this.busyCount>0)&&!force)
        {
        HumanPlayer.LOG.warn("Humanplayer still busy in "+caller
            + " last was:" + this.lastCaller);

        return false;
      }

      try
        {
        // A loop rather than a single wait, because notifyAll wakes every waiter and the count
        // must be checked again after waking.
        while(this.busyCount>0)
          {
          HumanPlayer.LOG.error("RACECONDITION would have occurred. Fixed!!! " + "counter:" + busyCount,new Exception("Just for stacktrace"));

          this.lock.wait();
        }
      }
      catch(InterruptedException i)
        {
        HumanPlayer.LOG.warn("Interupted in acquireHP???",i);
      }

      this.busyCount++;

      HumanPlayer.LOG.debug("acquire:"+caller);
      this.lastCaller = caller;
    }
    HumanPlayer.LOG.info("after acquire:"+caller);
    return(true);
  }

  void release()
    {
    HumanPlayer.LOG.info("before release: "+lastCaller+"  "+"name "+player.getName());

    synchronized (this.lock)
      {
      // An unmatched release only logs and returns, so the count never goes below zero.
      if(this.busyCount<=0)
        {
        HumanPlayer.LOG.error(
            "safeGuard <= 0 in release?????" + this.lastCaller);

        return;
      }

      HumanPlayer.LOG.debug("release:"+this.lastCaller);
      this.busyCount--;

      // Wakes any forced acquire waiting for the count to reach zero.
      this.lock.notifyAll();
    }
    HumanPlayer.LOG.info("after release: "+lastCaller);
  }

  @Override
  public final boolean isActive()
    {
    return(this.player.isReadyForInput());
  }

  @Override
  public final void diceClicked(UserActionEvent event)
    {
    String s = "diceSelected";

    // A click that arrives while another handler is busy is ignored, not queued.
    if(!acquire(s,false))
      {
      HumanPlayer.LOG.info("release = " + false);
      return;
    }

    try
      {
      HumanPlayer.LOG.info(s+" "+event.paramString());
      this.player.onDiceSelected(event);
    }
    finally
      {
      HumanPlayer.LOG.info("release = " + true);
      release();
    }
  }

  @Override
  public final void cubeClicked(UserActionEvent event)
    {
    String s = "cubeSelected";

    if(!acquire(s,false))
      {
      return;
    }

    try
      {
      HumanPlayer.LOG.info(s+" "+event.paramString());
      this.player.onCubeSelected(event);
    }
    finally
      {
      // Runs even if onCubeSelected throws, so a failing handler cannot block later clicks.
      release();
    }
  }

  @Override
  public final void pointClicked(
    UserActionEvent event)
    {
    String s = "pointSelected";

    if(!acquire(s,false))
      {
      return;
    }

    try
      {
      HumanPlayer.LOG.info(s+" "+event.paramString());
      this.player.onPointSelected(event);
    }
    finally
      {
      release();
    }
  }

  /**
   * A checker dragged from one point to another (type 6) is handled like a point click. A whole
   * move (types 4 and 5) is not guarded by the busy count; it runs even while another handler
   * holds it.
   */
  @Override
  public final void moveDragged(UserActionEvent event)
    {
    // A type-6 drag is treated as a point click, including the busy check.
    if(event.eventType == 6)
      {
      pointClicked(event);
      return;
    }
    HumanPlayer.LOG.info("moveSelected"+" "+event.paramString());
    this.player.onMoveSelected(event);
  }

  @Override
  public final void undoClicked(
    UserActionEvent event)
    {
    String s = "partialUndo";

    if(!acquire(s,false))
      {
      return;
    }

    try
      {
      HumanPlayer.LOG.info(s+" "+event.paramString());

      this.player.undoLastMoves();
    }
    finally
      {
      release();
    }
  }

  @Override
  public final void indicatorClicked(
    UserActionEvent event)
    {
    String s = "indicatorSelected";

    if(!acquire(s,false))
      {
      return;
    }

    try
      {
      HumanPlayer.LOG.info(s+" "+event.paramString());

      this.player.onIndicatorSelected();
    }
    finally
      {
      release();
    }
  }
}
