/*
 * IOException subtype that allocate throws internally and rethrows as plain IOException.
 */
package fbut.sop;

import java.io.IOException;

public class SOPException extends IOException
{
    public SOPException()
    {
        super();
    }

    public SOPException(String aMsg)
    {
        super(aMsg);
    }
}
