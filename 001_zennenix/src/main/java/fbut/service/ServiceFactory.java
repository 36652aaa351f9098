/*
 * Builds service objects by name from a Map of ServiceDescriptor entries, which XStream reads once
 * from services.xml under the application base directory, or from the file named by the
 * service.config property, when the single instance is created. get creates a new object by
 * reflection on each call or, for singletons, caches the first one per name.
 */
package fbut.service;

import com.thoughtworks.xstream.XStream;

import fbut.awt.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instanzieren von Services...
 * <p>
 *
 */
public final class ServiceFactory
{
	private static String  serviceConfigPath;

	static
	{
		AppPaths.getInstance();
		serviceConfigPath = new StringBuilder().append(AppPaths.getBaseDir()).append("/services.xml").toString();
	}

	private static Logger  log   = LoggerFactory.getLogger("ServiceFactory");

	private static ServiceFactory instance=null;  
	private static Object  lock = new Object();

	private Map services;
	private Map singletons = new HashMap();


	public static ServiceFactory getInstance()
	{
		synchronized (lock)
		{
			try
			{
				// If construction throws, the error is logged, the instance stays null and
				// getInstance returns null; the next call tries again.
				if (ServiceFactory.instance == null)
					ServiceFactory.instance = new ServiceFactory();
			}
			catch (Exception e)
			{
				log.error("ServiceFactory kann nicht instanziert werden", e);
			}
		}
		
		return ServiceFactory.instance;
	}
	
	private ServiceFactory()
	{
		this(null);
	}
	
	@SneakyThrows
	private ServiceFactory(File root)
	{
		File   f = new File(System.getProperty("service.config", serviceConfigPath));

		BufferedReader br = new BufferedReader(new FileReader(f));
		XStream xstream   = new XStream();
		xstream.alias("ServiceDescriptor"  , new ServiceDescriptor().getClass());
		xstream.allowTypes(new Class[] { ServiceDescriptor.class });

		// The XML root must deserialize to a Map keyed by service name with ServiceDescriptor
		// values, since get casts each value.
		services = (Map) xstream.fromXML(br);
	}

	final public Object get(String s)
	{
		ServiceDescriptor desc;

        if ((desc = (ServiceDescriptor) services.get(s)) == null)
            return null;

        if (desc.isSingleton())
        {
            // Singletons are cached by service name, so the first call creates and later calls
            // return that object, including a null left by a failed create.
            if (singletons.containsKey(s))
                return singletons.get(s);

            Object o = create(desc);
            singletons.put(s, o);
            return o;
        }

        return create(desc);
	}

    private static Object create(ServiceDescriptor desc)
    {
        try
        {
            Constructor constructor;
            Class       clazz = Class.forName(desc.getClazzName()) ;
            List        l;

            // Each constructor parameter is typed String: two parameters need a public (String,
            // String) constructor.
            if (((l = desc.getParameters()) == null) || (l.size() <= 0))
                return (constructor = clazz.getConstructor()).newInstance();
            else
            {
                Class   ca[] = new Class[l.size()];
                Object  oa[] = new Object[l.size()];

                for (int i = 0; i < ca.length; i++)
                {
                    ca[i] = String.class;
                    oa[i] = l.get(i);
                }

                return (constructor = clazz.getConstructor(ca)).newInstance(oa);
            }
        }
        catch (Exception e)
        {
            log.error("Constructing service", e);
            return null;
        }
    }

}
