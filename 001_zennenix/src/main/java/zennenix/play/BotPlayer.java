/*
 * Base for computer players: a bot with a live opponent runs a daemon worker thread that sleeps
 * until chooseMove or accept records a game state and wakes it. The worker then rolls, moves,
 * doubles or answers a double through the game context. Subclasses supply the decisions through
 * shouldDouble, shouldAccept and makeMove, while the base derives match-score state in initMatch
 * and decides resignations in shouldResign. The wake counter and gameState are shared between
 * caller threads and the worker under the object's monitor, and stop ends the worker
 * cooperatively.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.bot.Equity;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.MatchEquityTable;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BotPlayer extends Agent2
{
  private final static Logger log = LoggerFactory.getLogger("Bot");
  /**
   * Pending wake-ups: wakeUp increments it and each pass of run consumes one, so calls made while
   * the worker is busy are not lost.
   */
  private volatile int wakeCount = 0;
  private Thread thread;
  protected Equity bot;
  
  private static ResourceBundle bundle = 
    ResourceBundle.getBundle("zennenix.play.Res");
  
  protected CubeEvaluator model = zennenix.BoardListenerImpl.getCubeService();
  protected MatchEquityTable cube;
  protected int pointsLeft;
  protected int opponentPointsLeft;
  protected boolean matchPlay;
  private volatile boolean stopped = false;
  protected boolean crawford;
  
  /**
   * Set once a concession has been offered, so shouldResign makes at most one offer per game;
   * initNewGame clears it.
   */
  private boolean conceded = false;
  
  public BotPlayer(String name, Agent oppAgent)
  {
    super(name);
    
    this.setGameContext(oppAgent);
    
    // With no opponent, or against a PassiveAgent, no worker is started: chooseMove and accept
    // then only raise the wake count, and stop has nothing to join.
    if(oppAgent != null && !(oppAgent instanceof PassiveAgent))
    {
      gc.setComment(this.getName() + bundle.getString("is_initialising"));
      
      thread = new Thread(this, name);
      thread.setDaemon(true);
      thread.start();
    }
    
    new ArrayList<>();
    bot = new Equity();
  }
  
  public boolean initNewGame()
  {
    conceded = false;
    return true;
  }
  
  protected void accept()
  {
    // state: accept or reject a double
    gameState = 3;
    synchronized (this)
    {
      wakeUp();
    }
  }
  
  public final void setCube(int newValue)
  {
    model.setCube(newValue);
  }
  
  public boolean isBot()
  {
    return true;
  }
  
  protected void chooseMove(boolean diceValid, boolean usePrerolls)
  {
    // 2: choose move or double, 1: choose move only
    gameState = diceValid && !usePrerolls
                    ? 2
                    : 1;
    
    // Lets run skip rolling in state 1 when the prerolled dice are already set.
    diceAlreadyRolled = usePrerolls;
    synchronized (this)
    {
      wakeUp();
    }
  }
  
  abstract boolean shouldDouble();
  
  protected final boolean isRace()
  {
    Board b = gc.getBoard();
    if (b.getCube() >= 256 && b.hasContact())
      return true;
    else
      return false;
  }
  
  abstract boolean shouldAccept();
  
  protected final void initMatch(Agent gc)
  {
    matchPlay = gc.getMatchLength() > 0;
    
    if(matchPlay)
    {
      cube = zennenix.cube.CubeEvaluatorFactory.getMatchEquityTable();
      cube.setMatchLength(gc.getMatchLength());
      
      // Points still needed by each side; player -1 reads the green score as its own. Example:
      // 7-point match, green 4, red 2, player -1 gives pointsLeft 3 and opponentPointsLeft 5.
      pointsLeft = gc.getMatchLength() -
                       (getPlayer() == -1 ? gc.getGreenScore() :
                                            gc.getRedScore());
      opponentPointsLeft = gc.getMatchLength() -
                               (getPlayer() == -1 ? gc
                                .getRedScore() : gc.getGreenScore());
      
      // A score at or past the match length, or a negative score, puts a value outside 1..length,
      // so the bot plays money-game logic instead.
      if(pointsLeft <= 0 || opponentPointsLeft <= 0 ||
         pointsLeft > gc.getMatchLength() || gc.getMatchLength() < opponentPointsLeft)
      {
        matchPlay = false;
        log.warn("data are inconsistent; fall back to moneygame");
      }
      
      // Set whenever either side needs exactly one point.
      crawford = pointsLeft == 1 || opponentPointsLeft == 1;
    }
  }
  
  abstract RankedMove[] makeMove();
  
  protected final boolean shouldResign(Board myBoard, Equity evalAfterMove)
  {
    boolean resigned = false;
    if(ConfigStore.getBoolean("General", "suppressResign"))
      return false;
    
    if(conceded)
      return false;
    
    int opponent = Board.negate(player);
    int opBorneOff = myBoard.countAt(opponent, 0);
    // No resignation while the opponent has borne off at most 2 checkers and holds at most 2 on
    // its 1- and 2-points (counted for either colour).
    if(opBorneOff <= 2 && myBoard.countAt(opponent, 1) + myBoard.countAt(opponent, 2) <= 2)
    {
      
      return resigned;
    }
    
    // Resign only when winning is practically impossible (below 0.00005) and neither side can be
    // backgammoned.
    if(Math.abs(evalAfterMove.winProb(true)) < 0.00005 &&
       evalAfterMove.backgammonProb(true) < 0.00005 &&
       evalAfterMove.backgammonProb(false) < 0.00005)
    {
      // Concede a single game when a gammon loss is negligible and a gammon when it is practically
      // certain; in between no offer is made. Example: gammon loss 0.99997 leaves 0.00003 <
      // 0.00005, so 2 is offered.
      if(evalAfterMove.gammonProb(false) < 0.00005)
      {
        log.debug("resignationAccepted : wantsToConcede CALLED!" + name);
        // Marked before asking, so a declined offer is not repeated this game.
        conceded = true;
        resigned = gc.wantsToConcede(this, 1);
      }
      else if(1.0 - evalAfterMove.gammonProb(false) < 0.00005)
      {
        log.debug("resignationAccepted : wantsToConcede CALLED!" + name);
        conceded = true;
        resigned = gc.wantsToConcede(this, 2);
      }
    }
    log.debug("resignationAccepted" + resigned);
    return resigned;
  }
  
  public void run()
  {
    while(!stopped)
    {
      // The monitor is held for the whole pass, so chooseMove and accept block in wakeUp until the
      // decision completes; gameState is read here, so two wake-ups queued before the worker runs
      // both act on the last state set.
      synchronized (this)
      {
        try
        {
          log.debug("bot:before wait" + wakeCount + " thread:" +
                    Thread.currentThread().getName());
          // The loop guards against spurious wakeups; stopped is checked after each wait so the
          // notifyAll in stop ends the thread.
          while(wakeCount == 0)
          {
            wait();
            log.debug("bot:triggered" + (wakeCount));
            if(stopped)
            {
              log.info("cooperative stop");
              return;
            }
          }
          
          wakeCount--;
          
          gc.setComment(this.getName() + bundle.getString("is_thinking"));
          
          switch(gameState)
          {
            case 1 :
            {
              log.info("bot CHOOSE_MOVE!");
              if(!diceAlreadyRolled)
              {
                // Prerolled dice are kept; otherwise the bot rolls for itself.
                gc.getDice(player);
                log.info("ZZZ bot CHOOSE_MOVE! roll->" + gc.getRoll() +
                         "  diceAlreadyRolled:" + diceAlreadyRolled);
              }
              gsn.fireEvent(GameStateNotifier.MOVING);
              makeMove();
            }
            break;
            case 2 :
            {
              log.debug("CHOOSE_MOVE_OR_DOUBLE!");
              gsn.fireEvent(GameStateNotifier.DOUBLING);
              if(shouldDouble())
              {
                gc.setComment("");
                gc.doubles(this);
              }
              else
              {
                gc.getDice(player);
                gsn.fireEvent(GameStateNotifier.MOVING);
                makeMove();
              }
            }
            break;
            case 3 :
            {
              // A declined double is reported to the context as a resignation.
              if(shouldAccept())
                gc.accept(this);
              else
                gc.resign(this);
            }
            break;
            default :
              log.error("Internal Error: Agent " + getName() + " what == " + gameState);
          }
        }
        catch(InterruptedException ex)
        {
          // An interrupt during wait lands here; the outer loop then exits if stopped was set.
          log.warn("But run interrupted: " + getName());
        }
      }
    }
    log.info("cooperative stop");
  }
  
  public void stop(boolean needInitNewGame)
  {
    if(thread != null)
    {
      try
      {
        // stopped is set first so the worker's post-wait check sees it after notifyAll; if the
        // worker is still alive after 100 ms it is interrupted again, then joined.
        stopped = true;
        thread.interrupt();
        synchronized (this)
        {
          notifyAll();
        }
        Thread.sleep(100);
        if(thread.isAlive())
          thread.interrupt();
        thread.join();
      }
      catch(InterruptedException e)
      {
      }
      thread = null;
    }
  }
  
  private synchronized void wakeUp()
  {
    // Notifies only on the 0-to-1 transition; while the count is already positive the worker has
    // not drained it and will not wait.
    if(wakeCount++ == 0)
    {
      notifyAll();
    }
  }
}
