/*
 * Acts as the client-side proxy for IGameContext: each interface method is forwarded over Java RMI
 * through the RemoteRef that RemoteStub keeps in its protected ref field. When the class loads,
 * the static block looks up one java.lang.reflect.Method per interface method, caching the Class
 * objects it needs through class$. Each call then hands ref.invoke that Method, its arguments
 * boxed into an Object array (or null when there are none) and a fixed long value. Replies come
 * back as Object and are cast or unboxed to the declared return type, and exceptions are sorted so
 * that callers see only RuntimeException or RemoteException.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Move;

import java.rmi.server.RemoteStub;

/**
 * Stub class for Remote object RemotePlayer
 */
public final class RemotePlayer_Stub
    extends RemoteStub
    implements IGameContext
{
    /**
     * A fixed stream version, so serialized stub instances stay readable by any class that keeps
     * this value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * One cached Method per remote operation, set once by the static block and never reassigned;
     * the numeric suffix only keeps the names distinct, and each method passes its own field to
     * ref.invoke as the identity of the call.
     */
    private static java.lang.reflect.Method $method__accept_0;
    private static java.lang.reflect.Method $method__acceptConcede_1;
    private static java.lang.reflect.Method $method__doubles_2;
    private static java.lang.reflect.Method $method__getDice_3;
    private static java.lang.reflect.Method $method__isReady_4;
    private static java.lang.reflect.Method $method__moveChoosen_5;
    private static java.lang.reflect.Method $method__refresh_6;
    private static java.lang.reflect.Method $method__resign_7;
    private static java.lang.reflect.Method $method__setComment_8;
    private static java.lang.reflect.Method $method_getLocalHost_9;
    private static java.lang.reflect.Method $method_getRandomIDForServerFlag_10;
    private static java.lang.reflect.Method $method_getSmallGameInfo_11;
    private static java.lang.reflect.Method $method_otherQuits_12;
    private static java.lang.reflect.Method $method_setReady_13;
    
    /**
     * These Class handles stay null until class$ first loads them; the conditional expressions in
     * the static block fill each one on first use and reuse it afterward, so IGameContext is
     * looked up by name only once.
     */
    static java.lang.Class class$zennenix$play$IGameContext;
    
    static java.lang.Class class$zennenix$Board;
    
    static java.lang.Class class$zennenix$Move;
    
    static java.lang.Class class$java$lang$String;
    
    static
    {
        try
        {
            // getMethod finds only public members and matches the parameter list exactly, so an
            // empty Class array selects the no-argument _accept.
            $method__accept_0 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_accept", new java.lang.Class[] {});
            // The parameter types must follow the interface signature in order: int, Board, int,
            // int. Integer.TYPE stands for primitive int, not Integer, and listing Integer.class
            // here would make the lookup fail.
            $method__acceptConcede_1 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_acceptConcede", new java.lang.Class[] {
                Integer.TYPE, (class$zennenix$Board != null ? class$zennenix$Board : (class$zennenix$Board = class$("zennenix.Board"))), Integer.TYPE, Integer.TYPE
            });
            $method__doubles_2 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_doubles", new java.lang.Class[] {});
            $method__getDice_3 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_getDice", new java.lang.Class[] {
                Integer.TYPE
            });
            $method__isReady_4 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_isReady", new java.lang.Class[] {});
            $method__moveChoosen_5 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_moveChoosen", new java.lang.Class[] {
                (class$zennenix$Move != null ? class$zennenix$Move : (class$zennenix$Move = class$("zennenix.Move")))
            });
            $method__refresh_6 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_refresh", new java.lang.Class[] {});
            $method__resign_7 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_resign", new java.lang.Class[] {});
            $method__setComment_8 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("_setComment", new java.lang.Class[] {
                (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))
            });
            $method_getLocalHost_9 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("getLocalHost", new java.lang.Class[] {});
            $method_getRandomIDForServerFlag_10 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("getRandomIDForServerFlag", new java.lang.Class[] {});
            $method_getSmallGameInfo_11 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("getSmallGameInfo", new java.lang.Class[] {});
            $method_otherQuits_12 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("otherQuits", new java.lang.Class[] {});
            $method_setReady_13 = (class$zennenix$play$IGameContext != null ? class$zennenix$play$IGameContext : (class$zennenix$play$IGameContext = class$("zennenix.play.IGameContext"))).getMethod("setReady", new java.lang.Class[] {});
        }
        catch (java.lang.NoSuchMethodException e)
        {
            // A failed lookup becomes an Error thrown from static initialization, so the JVM marks
            // the class unusable and later uses fail with NoClassDefFoundError instead of reaching
            // a call with a null Method.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public RemotePlayer_Stub(java.rmi.server.RemoteRef ref)
    {
        // RemoteStub stores the RemoteRef in its protected ref field, which every method below
        // relies on; the stub holds no other instance state.
        super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of _accept()
    public void _accept()
        throws java.rmi.RemoteException
    {
        try
        {
            // There are no arguments, so null is passed in place of an empty array.
            ref.invoke(this, $method__accept_0, null, 2642731120170286981L);
        }
        catch (java.lang.RuntimeException e)
        {
            // Runtime failures from the remote call, or thrown by the remote implementation, pass
            // through unchanged.
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            // RemoteException, the checked type IGameContext declares, passes through untouched
            // and keeps its original subtype, such as a connection failure.
            throw e;
        }
        catch (java.lang.Exception e)
        {
            // Any remaining checked exception is not declared on _accept, so it is wrapped in
            // UnexpectedException, which is itself a RemoteException; this satisfies the throws
            // clause and keeps the original cause.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _acceptConcede(int, Board, int, int)
    public boolean _acceptConcede(int cubeVal, Board b, int movingPlayer, int depth)
        throws java.rmi.RemoteException
    {
        try
        {
            // The three int values are boxed because invoke takes an Object array. Board travels
            // as an object, so it has to be Serializable or an exported remote object for
            // marshalling to succeed; when it is serialized, the remote side works on its own
            // copy.
            Object $result = ref.invoke(this, $method__acceptConcede_1, new java.lang.Object[] {
                new Integer(cubeVal), b, new Integer(movingPlayer), new Integer(depth)
            }, 663905424079523606L);
            // The primitive boolean arrives boxed as a Boolean and is unwrapped here; a reply of
            // any other type would raise ClassCastException.
            return ((Boolean) $result).booleanValue();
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _doubles()
    public void _doubles()
        throws java.rmi.RemoteException
    {
        try
        {
            ref.invoke(this, $method__doubles_2, null, -4528457828109969252L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _getDice(int)
    public void _getDice(int index)
        throws java.rmi.RemoteException
    {
        try
        {
            // DiceProvider.__getDice returns a Roll, but this call is void, so whatever invoke
            // returns is discarded; index is boxed to Integer for the argument array.
            ref.invoke(this, $method__getDice_3, new java.lang.Object[] {
                new Integer(index)
            }, 6708519175625638502L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _isReady()
    public boolean _isReady()
        throws java.rmi.RemoteException
    {
        try
        {
            // The result is unboxed the same way as in _acceptConcede: the remote boolean comes
            // back as a Boolean object.
            Object $result = ref.invoke(this, $method__isReady_4, null, -3960799623048275063L);
            return ((Boolean) $result).booleanValue();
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _moveChoosen(Move)
    public void _moveChoosen(Move m)
        throws java.rmi.RemoteException
    {
        try
        {
            // The Move is marshalled with the call, so if it is serializable rather than remote,
            // changes the remote side makes to its copy do not show up in m.
            ref.invoke(this, $method__moveChoosen_5, new java.lang.Object[] {
                m
            }, 8508968061162170038L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _refresh()
    public void _refresh()
        throws java.rmi.RemoteException
    {
        try
        {
            ref.invoke(this, $method__refresh_6, null, -231875964288645344L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _resign()
    public void _resign()
        throws java.rmi.RemoteException
    {
        try
        {
            ref.invoke(this, $method__resign_7, null, 8488607083347814994L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of _setComment(String)
    public void _setComment(String comment)
        throws java.rmi.RemoteException
    {
        try
        {
            // The comment string is sent as it is; String is serializable, so it travels by value.
            ref.invoke(this, $method__setComment_8, new java.lang.Object[] {
                comment
            }, -652821431266132970L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Loads a class by name for the static block and turns ClassNotFoundException into
     * NoClassDefFoundError, an unchecked Error, so it can be used inside expressions without a try
     * block of its own.
     */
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
    
    // implementation of getLocalHost()
    public java.net.InetAddress getLocalHost()
        throws java.rmi.RemoteException
    {
        try
        {
            // The InetAddress is produced by the remote implementation and serialized back, so it
            // describes whatever host that code reports, not necessarily the caller's machine.
            Object $result = ref.invoke(this, $method_getLocalHost_9, null, -3409511628480947042L);
            return ((java.net.InetAddress) $result);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getRandomIDForServerFlag()
    public int[] getRandomIDForServerFlag()
        throws java.rmi.RemoteException
    {
        try
        {
            // The int array is deserialized on this side, so callers get a fresh copy, and writing
            // to it leaves the remote object's array alone.
            Object $result = ref.invoke(this, $method_getRandomIDForServerFlag_10, null, -4454198714007444800L);
            return ((int[]) $result);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getSmallGameInfo()
    public SmallGameInfo getSmallGameInfo()
        throws java.rmi.RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_getSmallGameInfo_11, null, 1531208778218290316L);
            // SmallGameInfo must be loadable on the client for the reply to deserialize before
            // this cast.
            return ((SmallGameInfo) $result);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of otherQuits()
    public void otherQuits()
        throws java.rmi.RemoteException
    {
        try
        {
            // Although the method is void, the call is synchronous: invoke blocks until the remote
            // method returns or fails.
            ref.invoke(this, $method_otherQuits_12, null, -7325811824464563426L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of setReady()
    public void setReady()
        throws java.rmi.RemoteException
    {
        try
        {
            // This call is also synchronous; a RemoteException here means the remote side may or
            // may not have run setReady.
            ref.invoke(this, $method_setReady_13, null, -2456787430036650218L);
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
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
