/*
 * Serializable object with an id; zero or less means not yet stored.
 */
package fbut.sop;

import java.io.Serializable;

public interface Persistable extends Serializable
{
	int getID();
	void setID(int aID);
}
