/*
 * Stands in for a player whose moves come from another running copy of the game over RMI. After
 * init shows the connect dialog, the local opponent agent uses this object as its game context.
 * Its moves, doubles, resigns, accepts, dice requests, comments and refreshes therefore reach the
 * real controller and are also sent to the remote copy. The underscore methods are the incoming
 * side: the remote copy calls them to apply its actions here, with this object as the acting
 * agent. The two copies elect a dice server by comparing random ID triples, and the client adopts
 * the server's rule settings.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.Move;
import zennenix.PositionProvider;
import zennenix.Roll;
import zennenix.chat.Chat;
import zennenix.cube.GameState;
import zennenix.gboard.BoardView;

import java.awt.Dialog;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.swing.SwingUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Implements a remote player. It is connected over RMI to the RemotePlayer of
 *  another instance, passes the local game actions on to it and applies the
 *  actions arriving from it to the local game.
 *
 *   Variablen:
 *    server     wer den DiceMan hat
 */
public class RemotePlayer extends Agent2 implements PositionProvider,IGameContext,Agent,DialogCallback
{
    /**
     * Localized texts used for chat lines, the start message and the dialogs.
     */
    private static ResourceBundle res =
            ResourceBundle.getBundle("zennenix.play.Res");
    static Logger log = LoggerFactory.getLogger("RemotePlayer");

    /**
     * Context of the remote copy; null until the connect dialog supplies one, and isReady reports
     * false while it is null.
     */
    IGameContext remote;
    /**
     * True on the copy that wins the comparison in setServerFlag; that side keeps its own rules
     * and its dice manager is put into server mode.
     */
    boolean server;
    /**
     * Dice manager mode saved when connecting and put back by stop.
     */
    int oldMode;
    Registry reg = null;
    boolean exported;
    boolean ready = false;
    /**
     * remoteSGI holds the remote side's settings fetched after connecting; saveSGI is this side's
     * settings captured in init before the dialog opens.
     */
    SmallGameInfo remoteSGI, saveSGI;

    /**
     * Name held before the slot is renamed to the opponent's; stop writes it back.
     */
    String saveName;
    /**
     * Local agent on the other side of the board; init makes this object its game context.
     */
    Agent2 other;
    Chat chat;
    /**
     * Receives the count of doubles from doubles() and is stopped by stop.
     */
    DoublesTask task;
    /**
     * True when both copies report the same player value, so player numbers sent across are passed
     * through Board.negate.
     */
    boolean change;
    /** Set when the other side is ready to continue */
    boolean ready2c;
    /**
     * Keeps isReady2Continue from telling the remote copy more than once per game; initNewGame
     * clears it.
     */
    boolean otherInformed;
    /**
     * removeWaitDialog acts only while wfab is set and then joins wthread, the RemoteDialogThread
     * started by doubles.
     */
    WaitDialog wfab;
    Thread wthread;
    /**
     * release notifies on this object's monitor.
     */
    Unbinder ubt;
    /** Random Number sequence for server setting */
    int[] randomID;

    /**
     * The random ID is built first so it is already in place when a remote copy asks for it. The
     * DoublesTask and Unbinder threads start at once; stop ends the task and wakes the Unbinder
     * through release.
     */
    public RemotePlayer(String pref)
    {
        super(pref);
        initRandomID();
        task = new DoublesTask(this);
        task.start();
        ubt = new Unbinder(this);
        new Thread(ubt).start();
    }

    // game state 1 is BM, 2 is EP
    @Override
    protected void chooseMove(boolean b, boolean m)
    {
        // Trace: b=false with m=true gives 1 and fires BM; b=true, or m=false, gives 2 and fires
        // EP.
        gameState = b || !m ? 2 : 1;
        log.debug("RP chooseMove: fired "+(gameState==1?"BM":"EP"));
        gsn.fireEvent(gameState==1 ? GameStateNotifier.BM : GameStateNotifier.EP);
    }

    @Override
    protected void accept()
    {
        // The remote player's acceptance arrives through _accept instead.
        log.debug("accept called: no action");
    }

    //////////////////// informations  //////////////////////
    /** Collects the game settings of this side */
    @Override
    public SmallGameInfo getSmallGameInfo()
    {
        // Snapshot of this side's constants for the remote copy. nackGammon is true only for
        // gameMode 1, and otherName stays unset until init has found the local opponent.
        SmallGameInfo sgi = new SmallGameInfo();
        BoardController gpc =(BoardController) gc;
        AgentConstants c = gpc.constants;
        sgi.remotePlayer = player;
        sgi.useCube = c.useCube;
        sgi.useJacoby = c.useJacoby;
        sgi.useCrawford = c.useCrawford;
        sgi.useBeaver = c.useBeaver;
        sgi.matchPlay = c.matchPlay();
        sgi.matchLength = c.matchLength;
        sgi.nackGammon = c.gameMode==1;
        sgi.gameMode = c.gameMode;
        sgi.egyptian = c.egyptian;
        log.debug("getSmallGameInfo:"+(other==null)+" name:"+((other!=null)?other.getName():"null"));
        if (other != null)
            sgi.otherName = c.getOtherName(other.player);
        return sgi;
    }

    /**
     * Returns null when the local host cannot be resolved; the error is only logged.
     */
    @Override
    public InetAddress getLocalHost()
    {
        InetAddress address = null;
        try
        {
            address = InetAddress.getLocalHost();
            log.debug(address.toString()+"/"+address.getHostAddress());
        }
        catch (UnknownHostException e)
        {
            log.error("getting addresses:",e);
        }
        return address;
    }

    /**
     * Three ints from separate sources make equal triples on two copies unlikely. The third folds
     * the high 32 bits of nanoTime into the low ones with xor before truncating.
     */
    private void initRandomID()
    {   randomID = new int[3];
        randomID[0] = (int)(Math.random()*7851316);
        randomID[1] = (int)(System.currentTimeMillis());
        long t = System.nanoTime();
        randomID[2] = (int)((t>>32) ^ (t));
    }

    @Override
    public int[]getRandomIDForServerFlag()
    {
        return randomID;
    }

    /**
     * Compares the triples element by element; the first differing element decides, and the larger
     * value makes this side the server. Example: local {5,9,1} against remote {5,7,4}: index 0
     * ties and 9 > 7 at index 1, so server is true. The remote copy, comparing the other way, gets
     * false, so exactly one side serves.
     */
    private void setServerFlag()
    {   int[] remoteID = null;
        try
        {   remoteID = remote.getRandomIDForServerFlag();
        }
        catch (RemoteException e)
        {   log.error("getting address2:",e);
        }
        int i;
        for (i=0;i<randomID.length;i++)
        {   if ( randomID[i]!=remoteID[i] )
            {   server = randomID[i] >= remoteID[i];
                break;
            }
        }
        // The loop ran to the end without a break, meaning every element matched.
        if (i>=randomID.length)
        {   throw new RuntimeException("can't determine dice server");
        }

        log.warn("server:"+server);
    }

    //////////////////// Creation //////////////////////
    /** Called when the connect dialog is closed; sets up the connection,
     *  the dice server and the game settings.
     */
    @Override
    public void dialogFinished(Dialog d)
    {   int matchLen = -1;
        boolean nack = false;
        boolean egyptian = false;

        if (d instanceof ConnectDialog)
        {   ConnectDialog md = (ConnectDialog) d;
            DiceMan diceMan = null;

            // Result 2 returns silently and 4 reports that no connection could be made; any other
            // result goes on.
            switch (md.result)
            {   case 2: return;
            case 4:   new MessageDialog(gc.getFrame(),
                    3,
                    res.getString("Can_t_establish_an"));
            return;
            }
            remote = md.gameContext;
            reg = md.registry;
            chat = md.chat;

            log.info("remote:"+remote+" reg:"+reg+" chat:"+chat);

            if (remote != null)
            {   // the other side can do it or we can
                // The election needs remote, so it runs right after remote is assigned and before
                // the dice manager's mode is saved.
                setServerFlag();
                diceMan = getDiceMan();
                oldMode = diceMan.getMode();

                remoteSGI = null;
                // Up to three tries, 200 ms apart. If all fail, remoteSGI stays null and change
                // falls back to true.
                for (int i=0;i<3;i++)
                {   try
                {   remoteSGI = remote.getSmallGameInfo();
                break;
                }
                catch (RemoteException e)
                {   log.error("get SGI:",e);
                try
                {   Thread.sleep(200);
                }
                catch (Exception e2)
                {
                }
                }
                }
                if (remoteSGI!=null)
                    change = (player==remoteSGI.remotePlayer);
                else
                    change = true;
                // The server announces its own match length and rules. The client first rebuilds
                // the shared board with the server's nackgammon, game mode and Egyptian settings
                // and redraws it. A remote game mode of 0 leaves the board's own mode.
                if (server)
                {
                    diceMan.setServer(true,change);
                log.debug("change:"+change);
                chat._appendText(res.getString("This_is_the_dice_and"));
                BoardController gpc = (BoardController) gc;
                AgentConstants c = gpc.constants;
                matchLen = c.matchLength;
                nack = (c.gameMode==1);
                egyptian = c.egyptian;
                }
                else
                {   log.info("Server: "+remoteSGI.nackGammon);
                    BoardView gpanel = BoardView.getInstance();
                    Board b = gpanel.board;
                    b.setNackGammon(remoteSGI.nackGammon);
                    if (remoteSGI.gameMode!=0)
                        b.gameMode = remoteSGI.gameMode;
                    b.egyptian = remoteSGI.egyptian;
                    b.initial();
                    gpanel.refresh();
                    chat._appendText(res.getString("The_other_Computer_is"));
                    matchLen = remoteSGI.matchLength;
                    nack = remoteSGI.nackGammon;
                    egyptian = remoteSGI.egyptian;
                }
            }
            else  // md.gameContext == null
            {   ((BoardController)gc).stopGame(false);
                return;
            }

            if (remoteSGI!=null)
                chat.setTitle(res.getString("Zennenix_Chat_with")+remoteSGI.otherName);
            String s;
            // A match length of 1 or less is announced as a money game; a length of 5 formats
            // StartingMatch with 5, then any rule suffixes are appended.
            if (matchLen <= 1)
                s = res.getString("StartingMoneyGame");
            else
            {   s = new MessageFormat(res.getString("StartingMatch"))
                .format(new Object[]{new Integer(matchLen)});
            }
            if (nack)
                s = s + " (Nackgammon)";
            if (egyptian)
                s = s + " (Egyptian rule)";
            chat._appendText(s + ".");
            BoardController gpc = (BoardController) gc;
            AgentConstants c = gpc.constants;
            // Only the client copies the server's cube rules and match settings into its
            // constants, turns off manual dice and switches its dice manager to the dialog's dice
            // provider.
            if (!server)
            {   SmallGameInfo sgi = remoteSGI;
                c.useCube = sgi.useCube;
                c.useJacoby = sgi.useJacoby;
                c.useCrawford = sgi.useCrawford;
                c.useBeaver = sgi.useBeaver;
                c.useManualDice = false;
                c.matchLength = remoteSGI.matchLength;
                if (remoteSGI.nackGammon)
                    c.gameMode = 1;
                else
                    c.gameMode = remoteSGI.gameMode;
                c.egyptian = remoteSGI.egyptian;
                c.fireAction("Refresh");
                try
                {   diceMan.setMode(md.diceProvider);
                }
                catch (RemoteException e)
                {   log.error("dialogFinished:",e);
                }
            }
            // The local player slot is renamed to the opponent's name. stop() restores it from
            // saveName, which init() captured beforehand.
            c.setPlayerName(player,remoteSGI.otherName);
            setName(remoteSGI.otherName);
            // Marks this side ready; isReady also needs the remote copy's _isReady.
            ready = true;

        }
    }

    /**
     * True only when both sides are ready; a failing remote call counts as not ready.
     */
    @Override
    public boolean isReady()
    {   if (remote==null) return false;
    boolean rem = false;
    try
    {   rem = remote._isReady();
    }
    catch (RemoteException e)
    {   log.warn("isReady",e);
    }
    return  ready && rem ? true : false;
    }

    ////////////// Kommunikation ////////////////
    public DiceMan getDiceMan()
    {   return BoardController.getDiceMan();
    }

    @Override
    public boolean init()
    {   if (System.getSecurityManager() == null)
    	{
        	// Installed only when none is set, so an existing security manager stays in place.
        	System.setSecurityManager(new NoOpSecurityManager() );
    	}
        // Settings and name are saved before the dialog so stop can restore them.
        saveSGI = getSmallGameInfo();
        saveName = name;
        // Routing the opponent's calls through this object is what sends them on to the remote
        // copy.
        other = gc.getOtherAgent(this);
        other.setGameContext(this);
        ConnectDialog d = new ConnectDialog(gc.getFrame(),this);
        d.dialogListener = this;
        d.setVisible(true);
        // A result of 1 means connected. Any other result, or a dialog left without a remote
        // game context, aborts init and leaves chat unset.
        if (d.result != 1 || remote == null)   return false;
        // The chat window is shown only after a successful connection.
        chat = d.chat;
        chat.setVisible(true);

        return true;
    }

    @Override
    public JFrame getFrame()
    {   return  gc.getFrame();
    }

    @Override
    public void setComment(String msg)
    {
        // The comment is shown locally first; a failed remote call is only logged, and the local
        // comment stays.
        gc.setComment(msg);
        try
        {   remote._setComment(msg);
        }
        catch (RemoteException e)
        {   log.error("setComment",e);
        }
    }

    @Override
    public void doubles(Agent2 p)
    {    	log.debug("doubles");
        // The wait thread starts before the double is applied locally; removeWaitDialog joins it
        // when the remote answers through _accept or _resign.
        wthread = new RemoteDialogThread(this);
        wthread.start();
        gc.doubles(p);
        try
        {   synchronized (task.lock)
            {   task._doubles++;
            task.lock.notifyAll();
            }
        }
        catch (Exception e)
        {   log.error("doubles",e);
        }
    }

    @Override
    public void resign(Agent2 p)
    {   log.debug("resign");
        // Applied locally before it is sent, as in moveChoosen.
        gc.resign(p);
        try
        {   remote._resign();
        }
        catch (RemoteException e)
        {   log.error("resign",e);
        }
    }

    @Override
    public void moveChoosen(Agent2 p,Move m)
    {
        log.debug("moveChoosen"+m);
        gc.moveChoosen(p,m);
        try
        {   remote._moveChoosen(m);
        }
        catch (RemoteException e)
        {   log.error("moveChoosen",e);
        }
    }

    @Override
    public void accept(Agent2 ag)
    {
        try
        {   if (server)
            {   log.debug("accept (agent/server) :");
            gc.accept(ag);
            remote._accept();
            }
            else
            {   log.debug("accept (agent/client) :");
            remote._accept();
            log.debug("after  remote._accept :");
            gc.accept(ag);
            log.debug("after  gc._accept :");
            }
        }
        catch (RemoteException e)
        {   log.error("accept",e);
        }
    }

    @Override
    public void getDice(int p)
    {
        log.debug("getDice: player:"+p+"  change:"+change);
        try
        {   if (server)
            {   gc.getDice(p);
                remote._getDice(change?Board.negate(p):p);
            }
            else
            {   remote._getDice(change?Board.negate(p):p);
                gc.getDice(p);
            }
        }
        catch (RemoteException e)
        {   log.error("getDice",e);
        }
    }

    @Override
    public Board getBoard()
    {   return gc.getBoard();
    }

    @Override
    public boolean useCube()
    {   return gc.useCube();
    }

    @Override
    public boolean isCrawford()
    {   return gc.isCrawford();
    }

    @Override
    public int getMatchLength()
    {   return gc.getMatchLength();
    }

    @Override
    public int getRedScore()
    {   return gc.getRedScore();
    }

    @Override
    public int getGreenScore()
    {   return gc.getGreenScore();
    }

    @Override
    public boolean useCrawford()
    {   return gc.useCrawford();
    }

    @Override
    public Roll getRoll()
    {   return gc.getRoll();
    }

    @Override
    public void refresh()
    {
        gc.refresh();
        try
        {   remote._refresh();
        }
        catch (RemoteException e)
        {   log.error("refresh",e);
        }
    }

    @Override
    public Agent2 getOtherAgent(Agent2 ag)
    {   return gc.getOtherAgent(ag);
    }

    /** Ends the game with a connected RemotePlayer
     *  - tell the other player if the game has been canceled before the match was over
     *  - close the chat between the two players.
     */
    @Override
    public void stop(boolean gameCanceled)
    {	log.info("stop called:"+this+" forced:"+gameCanceled);
    BoardController gc = (BoardController) this.gc;
    // The remote copy is told only about a cancel before the match is decided: both scores below
    // the match length, or a match length of 0. Example: with length 5, a 3:4 cancel informs the
    // other side, while 3:5 does not.
    if (gameCanceled && remote != null && (
                (gc.getGreenScore() < gc.getMatchLength() && gc.getRedScore() < gc.getMatchLength())
                ||  gc.getMatchLength() == 0
                )
       )
    {   log.info("inform the other:");
    try
    {   remote.otherQuits();
    }
    catch (RemoteException e)
    {   log.error("stop:",e);
    }
    }
    // The dice mode is restored whether or not the game was canceled.
    try
    {   getDiceMan().setMode(oldMode);
    }
    catch (RemoteException e)
    {   log.error("dialogFinished:",e);
    }
    // chat is unset when the connect dialog was left before connecting.
    if (chat != null) chat.close();
    gc.constants.setPlayerName(player,saveName);
    this.setName(saveName);
    log.info("olddI:"+gc);
    task.stop();
    // Wakes the Unbinder last, after the name, chat and task are restored.
    release();
    log.info("Unbinder started!");

    }

    @Override
    public void release()
    {	synchronized (ubt)
        {	ubt.notifyAll();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    @Override
    public boolean initNewGame()
    {
        // Both flags are cleared each game so the isReady2Continue handshake starts over.
        ready2c=false;
        otherInformed = false;
        return true;
    }

    @Override
    public void setReady()
    {	ready2c=true;
    }

    @Override
    public boolean isReady2Continue()
    {	try
    {	if (! otherInformed)
    {	remote.setReady();
    otherInformed=true;
    }
    }
    catch (RemoteException e)
    {	log.error("initNewGame:",e);
    return false;
    }
    // Notified Remote
    return ready2c;
    }

    @Override
    public void setGameContext(Agent gc)
    {	super.setGameContext(gc);
        DiceMan diceMan = getDiceMan();
        // Reseeds the shared dice manager with (millis >> 3) xor the current seed, truncated to
        // int; the shift binds tighter than ^.
        diceMan.setSeed((int)(System.currentTimeMillis() >> 3 ^ diceMan.getSeed()));
    }

    //////////////// Callbacks /////////////////////
    @Override
    public void _getDice(int i)
    {   log.info("_getDice");
    // the roll of the other copy waits until the local loop has passed the turn
    if (gc instanceof BoardController)
        ((BoardController) gc).awaitLoop();
    gc.getDice(i);
    log.debug("remote: after dice gseBM");
    // After the remote roll is applied, fires the same BM event chooseMove fires for state 1.
    gsn.fireEvent(GameStateNotifier.BM);
    }

    @Override
    public void _setComment(String msg)
    {
        log.info("_setComment"+Thread.currentThread().getName());
        gc.setComment(msg);
    }

    @Override
    public void _doubles()
    {	log.debug("_doubles");
        // Like _getDice, waits for the local loop, then applies the double with this object as the
        // doubling agent.
        if (gc instanceof BoardController)
            ((BoardController) gc).awaitLoop();
        gc.doubles(this);
        log.debug("end _doubles");
    }

    @Override
    public void _resign()
    {
        log.debug("_resign : gc.res(other)");
        // The wait dialog is closed and its thread joined before the resignation is applied.
        removeWaitDialog();
        gc.resign(this);
    }

    @Override
    public void _moveChoosen(Move bm)
    {
        log.debug("_moveChoosen:"+bm);
        // The dice display is cleared before waiting and applying the remote move.
        BoardView.getInstance().setDice(-1,-1,-1);
        log.debug("_moveChoosen:  hiding dice (-1,-1)");
        if (gc instanceof BoardController)
            ((BoardController) gc).awaitLoop();
        gc.moveChoosen(this,bm);
    }

    @Override
    public boolean _isReady()
    {   return ready;
    }

    private void removeWaitDialog()
    {
        if (wfab != null)
        {   log.debug("remove wfab");

            // Removal runs on the Swing event thread. The join then blocks the caller until the
            // wait thread ends, and an interrupt is only logged.
            SwingUtil.runOnEdt(new RemoveWaitDialog(this));
            log.debug("join the thread");
            try
            {  wthread.join();
            }
            catch (InterruptedException e)
            {   log.error("wfab thread:",e);
            }

        }
    }

    @Override
    public void _accept()
    {
        log.debug("_accept : gc.acc(other)");
        // Closes the wait dialog started by doubles before applying the acceptance.
        removeWaitDialog();
        gc.accept(this);
    }

    @Override
    public void _refresh()
    {
        log.debug("_refresh");
        gc.refresh();
    }

    @Override
    public void otherQuits()
    {
        log.info("otherQuits: before Warn");
        // The warning is shown before the local game is stopped.
        new MessageDialog(gc.getFrame(),
                          1,
                          res.getString("Other_User_has_left"),false);
        log.info("otherQuits: after Warn");
        ((BoardController)gc).stopGame(false);
        log.info("otherQuits: after stop");
    }

    // for RMI
    void export()
    {
        try
        {   log.info("export called!");
            // The flag makes repeated calls export this object only once, on a port from
            // PortConfig.
            if (! exported)
            {   log.info("and tried!");
                exported = true;
                log.info("export:"+this.getClass().getName()+" to:"+PortConfig.getNextPort());
                UnicastRemoteObject.exportObject(this,PortConfig.getNextPort());
                log.info("and done!");
            }
        }
        catch (Throwable t)
        {   // passes the RemoteException on without declaring it
            throw sneakyThrow(t);
        }
    }

    /**
     * T is erased, so the cast checks nothing and the original throwable, checked or not,
     * propagates. The RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {   throw (T) thrown;
    }

    /**
     * Never offers to concede.
     */
    @Override
    public boolean wantsToConcede(Agent2 ag,int weight)
    {   return false;
    }

    @Override
    public boolean acceptConcede(int scoreToAccept,Board board,int dicefirst,int dicesecond)
    {   try
        {   return remote._acceptConcede(scoreToAccept,board,dicefirst,dicesecond);
        }
        catch (RemoteException e)
        {   log.error("acceptConcede",e);
            return false;
        }
    }

    @Override
    public boolean _acceptConcede(int scoreToAccept,Board board,int dicefirst,int dicesecond)
    {   return gc.wantsToConcede(this,scoreToAccept);
    }

    /////////////////////////// PositionProvider implementation ///////////////////
    @Override
    public Move getActMove()
    {   return ((PositionProvider)gc).getActMove();
    }

    /**
     * These PositionProvider methods cast gc to PositionProvider, so gc must implement it or a
     * ClassCastException is thrown.
     */
    @Override
    public Board getPosBoard()
    {   return ((PositionProvider)gc).getPosBoard();
    }

    @Override
    public int getPlayerOnTurn()
    {   return ((PositionProvider)gc).getPlayerOnTurn();
    }

    @Override
    public int getFirstDice()
    {   return ((PositionProvider)gc).getFirstDice();
    }

    @Override
    public int getSecondDice()
    {   return ((PositionProvider)gc).getSecondDice();
    }

    @Override
    public Game getCurrentGame()
    {   return ((PositionProvider)gc).getCurrentGame();
    }

    /**
     * Scores and names are read from the controller's current game object.
     */
    @Override
    public int getScoreRed()
    {   return ((PositionProvider)gc).getCurrentGame().scoreRed;
    }

    @Override
    public int getScoreGreen()
    {   return ((PositionProvider)gc).getCurrentGame().scoreGreen;
    }

    @Override
    public String getNameRed()
    {   return ((PositionProvider)gc).getCurrentGame().getNameRed();
    }

    @Override
    public String getNameGreen()
    {   return ((PositionProvider)gc).getCurrentGame().getNameGreen();
    }

    @Override
    public boolean useJacoby()
    {   return ((PositionProvider)gc).useJacoby();
    }

    @Override
    public boolean useBeaver()
    {   return ((PositionProvider)gc).useBeaver();
    }

    @Override
    public GameState getGameState()
    {
        throw new UnsupportedOperationException("Methode getGameState() noch nicht implementiert.");
    }

    @Override
    public zennenix.play.Agent2 getGreenAgent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public zennenix.play.Agent2 getRedAgent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
