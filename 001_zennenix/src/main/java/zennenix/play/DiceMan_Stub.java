/*
 * Forwards calls to DiceProvider.__getDice to a remote object through the RemoteRef that
 * RemoteStub keeps in its protected ref field. When the class loads, the static block looks up the
 * interface's Method object once. Each call then passes that Method, the index boxed into an
 * Object array and a fixed long value to ref.invoke, and casts the reply to zennenix.Roll.
 */
package zennenix.play;

import java.rmi.server.RemoteStub;

public final class DiceMan_Stub
    extends RemoteStub
    implements DiceProvider
{
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method___getDice_0;
    
    static java.lang.Class class$zennenix$play$DiceProvider;
    
    static
    {
        try
        {
            // Loads the interface through class$ on first use and caches it in the static field.
            // If __getDice(int) is missing, the error is NoSuchMethodError, so the class fails to
            // initialize instead of failing on the first call.
            $method___getDice_0 = (class$zennenix$play$DiceProvider != null ? class$zennenix$play$DiceProvider : (class$zennenix$play$DiceProvider = class$("zennenix.play.DiceProvider"))).getMethod("__getDice", new java.lang.Class[] {
                Integer.TYPE
            });
        }
        catch (java.lang.NoSuchMethodException e)
        {
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public DiceMan_Stub(java.rmi.server.RemoteRef ref)
    {
        super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of __getDice(int)
    public zennenix.Roll __getDice(int index)
        throws java.rmi.RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method___getDice_0, new java.lang.Object[] {
                new Integer(index)
            }, -3654783618568116864L);
            return ((zennenix.Roll) $result);
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            // Any other checked exception is wrapped, so callers only ever see the RemoteException
            // that the interface declares.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    static java.lang.Class class$(java.lang.String className)
    {
        try
        {
            return (java.lang.Class.forName(className));
        }
        catch (java.lang.ClassNotFoundException ex)
        {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
