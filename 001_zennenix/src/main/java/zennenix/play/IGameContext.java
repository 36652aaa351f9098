package zennenix.play;

import zennenix.Board;
import zennenix.Move;

import java.net.InetAddress;
import java.rmi.Remote;

/**
 *
 * ConnectDialog >- RemotePlayer [-GameContext]
 * =  = connect dialog is needed to know the address of the other side.
 *
 * GBoardFrame >- GameContext >- anyPlayers
 */
public interface IGameContext extends Remote {

    /** set a player commend on both sides. */
    public void _setComment(String comment);

    /** Double is called on passive side */
    public void _doubles();

    /**
     * Resign is called on side which wants to resign
     */
    public void _resign();
    /**
     * Called, when Move is choosen.
     */
    public void _moveChoosen(Move move);

    /**
     * Accept is called on passive side.
     */
    public void _accept();

    /**
     * set a state that roll is needed for specified Side.
     * @param side
     */
    public void _getDice(int side);

    /**
     * forces a refresh in Main board.
     */
    public void _refresh();

    /**
     * tells, that the other side is ready for next move
     */
    public boolean _isReady();

    /**
     * tells the other side, that he does not need to wait any more. The game is over.
     * finally 8-o.
     */
    public void otherQuits();

    /** drop ready state */
    public void setReady();

    public InetAddress getLocalHost();

    public int[] getRandomIDForServerFlag();

    public SmallGameInfo getSmallGameInfo();

    /**
     * Asks whether a concession of the given level is accepted for this board and these dice.
     */
    public boolean _acceptConcede(
            final int level, Board board, int green, int red);
}
