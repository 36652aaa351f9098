/*
 * The remote interface each partner calls: add a line, replace all text, or report that its window
 * closed, each of which may throw RemoteException.
 */
package zennenix.chat;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * display text of network partner
 */ 
public interface IChat extends Remote {
    public void _appendText(String s) throws RemoteException;
    public void _setText(String s) throws RemoteException;
    public void _closing() throws RemoteException;

}
