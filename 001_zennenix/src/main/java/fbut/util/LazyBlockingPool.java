/*
 * Pool of reusable objects made by an ObjectFactory: eight are built up front, acquire hands out
 * the most recently released one and creates more while fewer than maxSize exist, and release
 * returns an object and wakes waiting callers. count tracks objects ever created and is never
 * lowered, so once 50 exist a caller of acquire waits for a release.
 */
package fbut.util;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LazyBlockingPool 
{
    private static Logger logger = LoggerFactory.getLogger("LazyBlockingPool");
    private int maxSize = 50;
    private int count;
    private ObjectFactory builder;
    private Vector pool;
    
    // the sizes are ignored: 8 objects are created up front and at most 50 in total
    public LazyBlockingPool(int initSize,int maxSize,ObjectFactory builder) 
    {
        this.builder = builder;
        pool = new Vector(50);
        count = 0;	
        while (count < 8)
        {	
          pool.add(builder.create());
          count++;
        }
    }
    public synchronized void release(Object resource) 
    {
        pool.addElement(resource);
        notifyAll();
    }
    public synchronized Object acquire() 
    {
        Object resource = null;
        try 
        {                                              
            while (true)
            {
                // A newly created object is added to the pool and the loop returns here to take
                // it, so creating and handing out share one path.
                if (pool.size() > 0) 
                {
                    int last = pool.size() - 1;
                    resource = pool.elementAt(last);
                    pool.removeElementAt(last);
                    break;
                }
                else
                {
                    if (count >= maxSize) 
                    {
                        logger.info("waiting:");
                        // wait gives up the lock so release can run; notifyAll then wakes every
                        // waiter and each rechecks the pool.
                        wait();
                        logger.info("gotOne?:");
                    } 
                    else 
                    {
                        logger.info("current:"+count +" max:"+maxSize);
                        try 
                        {
                            resource = builder.create();
                            pool.addElement(resource);
                            count++;
                        } 
                        catch (Exception e) 
                        {
                            logger.warn("constuctring object",e);
                            // A failed create ends the call and null is returned.
                            break;
                        }
                    }
                }
            }
        } 
        catch (InterruptedException ex) 
        {
            // An interrupted wait ends the call and returns null.
            System.out.println("LazyBlockingPool:get"+ex);
        }
        return resource;
    }
}
