/*
 * Service entry filled by XStream from XML: class name, singleton flag, and the values
 * ServiceFactory passes as String constructor arguments.
 */
package fbut.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Diese Constraints werden via Xml geladen!!!
 * <p>
 *
 */
public class ServiceDescriptor
{
        // Beans wegen XStream
        private boolean    singleton;
        private String     clazzName;
        private List    parameters = new ArrayList();

    public boolean isSingleton()
    {
        return singleton;
    }

    public String getClazzName()
    {
        return clazzName;
    }

    public List getParameters()
    {
        // Callers get a read-only view of the list.
        return Collections.unmodifiableList(parameters);
    }


}
