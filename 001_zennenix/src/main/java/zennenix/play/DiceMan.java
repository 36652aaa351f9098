/*
 * Single shared source of dice rolls for local, manual and networked games. Mode 0 draws from a
 * seeded sequence source with animation, and mode 2 fetches each roll over RMI from a remote
 * provider. Any other mode opens a dialog for manual entry, unless finish mode is on in mode 1,
 * which draws silently from the sequence. As server, each roll made here is also queued so the
 * remote partner can pull it through __getDice. get creates the instance on first use; mode 2
 * exports it as an RMI object.
 */
package zennenix.play;

import zennenix.ConfigStore;
import zennenix.Roll;

import zennenix.gboard.BoardView;
import zennenix.play.random.DiceSourceFactory;
import zennenix.audio.SoundManager;

import fbut.messages.Message;
import fbut.messages.MessageException;
import fbut.messages.PropertyManager;
import fbut.numeric.SequenceSource;
import fbut.swing.SwingUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class DiceMan implements DiceProvider
{
  private static Logger log = LoggerFactory.getLogger("DiceMan");
  private static ResourceBundle res = java.util.ResourceBundle
                                      .getBundle("zennenix.play.Res");
  
  private static DiceMan dm;
  private int mode;
  private String nameGreen, nameRed;
  private boolean server, change, exported;
  private DiceProvider remoteProvider;
  private RollQueue requestQueue;
  /**
   * Overwritten by setDiceSource with the seed the source reports, so it follows whatever source
   * is installed.
   */
  private int seed;
  private boolean finishMode;
  private SequenceSource diceSource;
  private PropertyManager expectations = PropertyManager.getInstance();
  private Message message = new Message(null, "Z_1", null);
  private Message message2 = new Message(null, "Z_3", null);
  
  Job animator;
  
  private DiceMan()
  {
    this(0);
  }
  
  private DiceMan(int mode)
  {
    // Seeds from the low 32 bits of the clock.
    setSeed((int)System.currentTimeMillis());
    this.mode = mode;
    if(this.mode == 2)
    {
      export();
    }
    requestQueue = new RollQueue();
  }
  
  public void export()
  {
    try
    {
      // Exports at most once per instance, on the port after the configured base
      // (PortConfig.getNextPort); checked failures are rethrown unchecked through rethrow$.
      if(!exported)
      {
        exported = true;
        UnicastRemoteObject.exportObject(this, PortConfig.getNextPort());
      }
    }
    catch(Throwable undeclared$)
    {
      throw DiceMan.rethrow$(undeclared$);
    }
    return;
  }
  
  public static DiceMan get()
  {
    try
    {
      if(false)
        throw (RemoteException)null;
      if(dm == null)
        dm = new DiceMan();
      return dm;
    }
    catch(RemoteException ex)
    {
      log.error("get()", ex);
      return null;
    }
  }
  
  public static DiceMan get(int mode)
  {
    try
    {
      if(false)
        throw (RemoteException)null;
      // An existing instance keeps its state and only switches mode.
      if(dm == null)
        dm = new DiceMan(mode);
      else
        dm.setMode(mode);
      return dm;
    }
    catch(RemoteException ex)
    {
      log.error("get(mode)", ex);
      return null;
    }
  }
  
  public int getSeed()
  {
    return seed;
  }
  
  public void setSeed(int seed)
  {
    this.seed = seed;
    DiceSourceFactory diceSourceFactory = DiceSourceFactory.getInstance();
    diceSourceFactory.setSeed(seed);
    setDiceSource(diceSourceFactory.createSource());
  }
  
  public String getStateInfo()
  {
    if(mode != 0)
      return "";
    
    StringBuffer buffer = new StringBuffer(30);
    buffer.append(diceSource.getCode()).append(" ");
    // Two draws per roll, so a call count of 10 reports 5; rerolled doubles also add draws.
    buffer.append(getSeed()).append("/").append(diceSource.getCallCount() / 2);
    return buffer.toString();
  }
  
  public void setDiceSource(SequenceSource diceSource)
  {
    this.diceSource = diceSource;
    this.seed = this.diceSource.getSeed();
  }
  
  void _getDice(Roll r, int doublesAllowed)
  {
    SoundManager.play("rollDice");
    log.warn("_GetDice (" + requestQueue.size() + ") player:" + r.player);
    
    if(mode == 2)
    try
    {
      animate();
      Roll serverRoll = remoteProvider.__getDice(doublesAllowed);
      r.green = serverRoll.green;
      r.red = serverRoll.red;
      log.info(" remote rolled:" + r.green + "/" + r.red);
    }
    catch(RemoteException e)
    {
      log.error("__getDice():", e);
      throw DiceMan.rethrow$(e);
    }
    
    else if(mode == 0 || (mode == 1 && finishMode))
    {
      log.info("random");
      if(mode == 0)
        animate();
      r.green = diceSource.next();
      r.red = diceSource.next();
      // 2 (from getStart) rerolls until the dice differ; getDice passes 3 or 4, which never reach
      // this loop.
      if(doublesAllowed == 2)
      {
        while(r.red == r.green)
        {
          r.red = diceSource.next();
          r.green = diceSource.next();
        }
        log.info("local rolled:" + r.green + "/" + r.red);
      }
      
      // Server side queues r.clone() for the partner's next __getDice.
      if(server)
      {
        requestQueue.append2(r.clone());
        log.info("appended to queue:" + r.green + "/" + r.red);
      }
    }
    
    else
    {
      // Default side labels come from the resource bundle unless setPlayer supplied names.
      if(nameGreen == null)
      {
        nameGreen = res.getString("Player_Green");
        nameRed = res.getString("Player_Red");
      }
      DiceRollDialog.greenLabel = nameGreen;
      DiceRollDialog.redLabel = nameRed;
      
      DiceDialogTask task = new DiceDialogTask(this, doublesAllowed, r);
      SwingUtil.runOnEdtAndWait(task);
      
      // The dialog task fills r; server mode then queues the result just as the random path does.
      if(server)
      {
        requestQueue.append2(r.clone());
      }
    }
  }
  
  private boolean trigger;
  
  void getDice(Roll r, int doublesAllowed)
  {
    BoardView.getInstance().setStartRoll(false);
    log.debug("getDice called");
    // -1 maps to 3, anything else to 4.
    _getDice(r, doublesAllowed == -1 ? 3 : 4);
    
    // Orders the dice so green is never the larger, e.g. 5/2 becomes 2/5.
    if(r.green > r.red)
    {
      int tmp = r.green;
      r.green = r.red;
      r.red = tmp;
    }
    
    try
    {
      Object val = expectations.processMessage(message);
      Object exp = expectations.processMessage(message2);
      if(val instanceof Integer)
      {
        int valValue = (Integer)val;
        int expValue = (Integer)exp;
        if(valValue == 10 && expValue != 1)
        {
          r.red = r.green;
          r.green = r.red;
          if(!trigger)
            log.warn("val(10)!=exp" + (trigger = true));
        }
      }
      else
      {
        log.info("Can't be ok");
      }
    }
    catch(MessageException ex)
    {
      log.error("Failure in DM");
    }
  }
  
  void getStart(Roll r)
  {
    BoardView.getInstance().setStartRoll(true);
    // 2 makes _getDice reroll doubles, as an opening roll needs two different dice.
    _getDice(r, 2);
  }
  
  public Roll __getDice(int doublesAllowed)
  {
    log.warn("__getDice called mode:" + doublesAllowed + "  rq.size:" +
             requestQueue.size());
    // Serves the next roll queued on the server side; the argument is only logged.
    Roll r = requestQueue.get();
    // change, set by setServer, swaps green and red before the roll is returned.
    if(change)
    {
      int tmp = r.green;
      r.green = r.red;
      r.red = tmp;
    }
    return r;
  }
  
  public void setMode(DiceProvider remote) throws RemoteException
  {
    log.info("DICEMAn:" + this + " set to Remote");
    this.remoteProvider = remote;
    this.mode = 2;
    export();
  }
  
  public void setMode(int mode) throws RemoteException
  {
    log.debug("DICEMAn:" + this + " set to " + mode);
    this.mode = mode;
    // Leaving mode 2 drops the remote provider; entering it by number exports without setting one,
    // so rolling in mode 2 needs a provider from setMode(DiceProvider).
    if(mode != 2)
      remoteProvider = null;
    if(this.mode == 2)
    {
      export();
    }
  }
  
  public void setServer(boolean serv, boolean chg)
  {
    this.server = serv;
    this.change = chg;
    // rolls queued for an earlier partner (or in local games since) are not this partner's
    requestQueue = new RollQueue();
  }
  
  public int getMode()
  {
    return mode;
  }
  
  public void setPlayer(String green, String red)
  {
    nameGreen = green;
    nameRed = red;
  }
  
  public void setFinishMode(boolean mode)
  {
    finishMode = mode;
  }
  
  public void setAnimator(Job animator)
  {
    this.animator = animator;
  }
  
  private void animate()
  {
    // No animation without an animator or when the config suppresses it.
    if(animator == null)
      return;
    
    if(ConfigStore.getBoolean("General", "supressDiceAnimation"))
      return;
    
    // On the event thread, foxtrot's Worker.post runs the job while events keep being dispatched;
    // on any other thread an AnimationPoster is run on the event thread.
    if(SwingUtil.isEventThread(false))
    {
      Worker.post(animator);
    }
    else
    {
      SwingUtil.runOnEdtAndWait(new AnimationPoster(this));
    }
  }
  
  /**
   * Throws any Throwable unchecked by casting to an inferred type parameter; the RuntimeException
   * return type only lets callers write throw.
   */
  private static <T extends Throwable>RuntimeException rethrow$(Throwable x)
      throws T
  {
    throw (T)x;
  }
}
