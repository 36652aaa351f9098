/*
 * RMI interface through which a partner pulls queued dice rolls.
 */
package zennenix.play;

import zennenix.Roll;

import java.rmi.Remote;
import java.rmi.RemoteException;

interface DiceProvider extends Remote
{
  public abstract Roll __getDice(int arg0) throws RemoteException;
}
