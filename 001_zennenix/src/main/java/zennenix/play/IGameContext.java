package zennenix.play;

import zennenix.Board;
import zennenix.Move;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *
 * ConnectDialog >- RemotePlayer [-GameContext]
 * =  = connect dialog is needed to know the address of the other side.
 *
 * GBoardFrame >- GameContext >- anyPlayers
 */
public interface IGameContext extends Remote {

    /** set a player commend on both sides. */
    public void _setComment(String comment) throws RemoteException;

    /** Double is called on passive side */
    public void _doubles() throws RemoteException;

    /**
     * Resign is called on side which wants to resign
     */
    public void _resign() throws RemoteException;
    /**
     * Called, when Move is choosen.
     */
    public void _moveChoosen(Move move) throws RemoteException;

    /**
     * Accept is called on passive side.
     */
    public void _accept() throws RemoteException;

    /**
     * set a state that roll is needed for specified Side.
     * @param side
     */
    public void _getDice(int side) throws RemoteException;

    /**
     * forces a refresh in Main board.
     */
    public void _refresh() throws RemoteException;

    /**
     * tells, that the other side is ready for next move
     */
    public boolean _isReady() throws RemoteException;

    /**
     * tells the other side, that he does not need to wait any more. The game is over.
     * finally 8-o.
     */
    public void otherQuits() throws RemoteException;

    /** drop ready state */
    public void setReady() throws RemoteException;

    public InetAddress getLocalHost() throws RemoteException;

    public int[] getRandomIDForServerFlag() throws RemoteException;

    public SmallGameInfo getSmallGameInfo() throws RemoteException;

    /**
     * Asks whether a concession of the given level is accepted for this board and these dice.
     */
    public boolean _acceptConcede(
            final int level, Board board, int green, int red) throws RemoteException;
}
