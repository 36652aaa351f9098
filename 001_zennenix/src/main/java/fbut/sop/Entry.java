/*
 * Directory record for one stored object: its id, optional name, and the block numbers holding its
 * serialized bytes in order.
 */
package fbut.sop;

import fbut.util.IntVector;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import lombok.SneakyThrows;

public class Entry implements Comparable, Externalizable
{
    public static final long serialVersionUID = 796163710427945305L;

    int       id;
    String    name;
    IntVector blocks = new IntVector();

    public Entry()
    {
        id    = -1;
        name  = null;
        blocks.clear();
    }

    final public int getBlock(int i)
    {
        return blocks.get(i);
    }

    public int compareTo(Object o)
    {
        // Orders by id, which Extent.indexOf relies on for its binary search.
        return id - ((Entry) o).id;
    }

    @SneakyThrows
    public void readExternal(ObjectInput sin) 
    {
        id   = sin.readInt();
        name = sin.readUTF();
        
	if(name.equals("_NoStR__As_ignEd"))
		name = null;

        // The block count precedes the block numbers.
        int len = sin.readInt();
        blocks.clear();

        for (int i = 0; i < len; i++)
            blocks.add(sin.readInt());
    }

    @SneakyThrows
    public void writeExternal(ObjectOutput sout) 
    {
        sout.writeInt (id);
        // Writes a fixed sentinel in place of a null name, which writeUTF cannot take;
        // readExternal maps it back to null.
        sout.writeUTF (name == null ? "_NoStR__As_ignEd" : name);

        int len =   blocks.size(); 
        sout.writeInt (len);

        for (int i = 0; i < len; i++)
            sout.writeInt(blocks.get(i));
    }

}
