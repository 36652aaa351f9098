package zennenix;

import zennenix.xml.XmlUtil;
import zennenix.play.ScoreEntry;
import zennenix.cube.CubeDecision;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom2.Element;

/**
 *
 * A move with some extensions. In addition to the normal functions of
 * a plain move, we have implemented a property system that can be used to add arbitrary information.
 *
 * Also some evaluation values are stored here.
 */
public final class AugmentedMove extends Move {
	static final long serialVersionUID = -5803734413412393104L;
	/* Properties allow arbitrary String values */
	private Properties properties;
	private CubeDecision cubeInfo;
	/** All items (score entries) that pertain to this move */
	private List items;
	private double primaryValue;
	private double secondaryValue;
	private double tertiaryValue;
	public AugmentedMove() {
		super();
	}
	public AugmentedMove(Move p) {
		super();
		this.red = p.red;
		this.green = p.green;
		this.player = p.player;
		this.flags = p.flags;
		// The arrays are cloned so that this move does not share from/to with p.
		this.from = p.from.clone();
		this.to = p.to.clone();
	}
	
	protected final void handleElement(Element child) {
		if ("properties".equalsIgnoreCase(child.getName())) {
			for (Iterator iter = child.getChildren().iterator(); iter.hasNext();) {
				Element attrElement = (Element) iter.next();
				if ("attr".equalsIgnoreCase(attrElement.getName())) {
					String key = XmlUtil.getStringChecked(attrElement, "name", "attr must contain a name");
					String value = XmlUtil.getStringChecked(attrElement, "value", "attr must contain a value");
					this.getProperties().setProperty(key, value);

				}
			}
		} else {
			super.handleElement(child);
		}
		// Every call throws, even after the properties have been read or the superclass has
		// handled the element.
		throw new RuntimeException("Not yet implemented");
	}

	/**
	 * The values are written in the order primary, tertiary, secondary. A reader must use the same
	 * order.
	 */
	public final void toStream(DataOutput out) throws IOException {
		super.toStream(out);
		out.writeDouble(primaryValue);
		out.writeDouble(tertiaryValue);
		out.writeDouble(secondaryValue);
		// getProperties() is called first so that the properties field is non-null before it is
		// enumerated.
		out.writeInt(getProperties().size());
		for (Enumeration iter = properties.propertyNames(); iter.hasMoreElements();) {
			String key = (String) iter.nextElement();
			out.writeUTF(key);
			out.writeUTF(properties.getProperty(key));
		}
		int numItems = (items != null) ? items.size() : 0;
		out.writeInt(numItems);
		// Then come the item count, each item, and a flag saying whether cubeInfo follows.
		if (numItems > 0) {
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				ScoreEntry item = (ScoreEntry) iter.next();
				item.writeTo(out);
			}
		}
		/* Write cubeInfo */
		boolean gotCubeInfo = (cubeInfo != null);
		out.writeBoolean(gotCubeInfo);
		if (gotCubeInfo) {
			cubeInfo.write(out);
		} 
	}
	/**
	 * @return the name of the top xml element
	 */
	public final String getTopElement() {
		return "move_aug";
	}
	/**
	 * This is synchronized so that the lazy creation makes only one Properties object per move.
	 */
	private synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
		}
		return properties;
	}

	/* (non-Javadoc)
	 * @see zennenix.Move#asElement()
	 */
	public final Element asElement() {
		Element move = super.asElement();

		Element propElement = new Element("properties");
		move.addContent(propElement);

		for (Enumeration iter = this.getProperties().propertyNames();  iter.hasMoreElements();) {
			Element attrElement = new Element("attr");
			String key = (String) iter.nextElement();
			attrElement.setAttribute("name", key);
			attrElement.setAttribute("value", properties.getProperty(key));
			propElement.addContent(attrElement);
		}
		// This is reached on every call, so the built element is never returned.
		throw new RuntimeException("Not yet implemented");
	}
	/** Copy given move to this move, overwriting primitive values.
	 * Items and cube information are copied. */
	public final void copyFrom(Move move) {
		super.copyFrom(move);
		if (move instanceof AugmentedMove) {
			AugmentedMove other = (AugmentedMove) move;
			// getProperties() is called to create the map before this.properties is used directly.
			this.getProperties().clear();
			this.properties.putAll(other.getProperties());
			if (other.items != null) {
				this.items = copyItems(other.items);
			} else {
				this.items = null;
			}
			if (other.cubeInfo != null) {
				this.cubeInfo = other.cubeInfo.copy();
			} else {
				this.cubeInfo = null;
			}

			this.primaryValue = other.primaryValue;
			this.tertiaryValue = other.tertiaryValue;
			this.secondaryValue = other.secondaryValue;
		}
	}

	/**
	 * @param items
	 * @return a new list with copies of the given items
	 */
	private ArrayList copyItems(List items) {
		ArrayList copy = new ArrayList();
		if (items != null) {
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				ScoreEntry item = (ScoreEntry) iter.next();
				copy.add(item.copy());
			}
		}
		return copy;
	}

	/**
	 * @return a copy of this move
	 */
	public final Move clone() {
		// cubeInfo is not copied here, so the clone shares it with this move.
		AugmentedMove copy = (AugmentedMove) super.clone();
		copy.properties = (Properties) getProperties().clone();
		copy.items = copyItems(items);
		return copy;
	}
	public final int hashCode() {
		int hash = super.hashCode();
		hash ^= getProperties().hashCode();
		// Both 32-bit halves of each double are XORed in, so the whole bit pattern affects the
		// hash.
		hash ^= halfBits(primaryValue, true); // high
		hash ^= halfBits(primaryValue, false); // low
		hash ^= halfBits(secondaryValue, true); // high
		hash ^= halfBits(tertiaryValue, true); // high
		hash ^= halfBits(tertiaryValue, false); // low
		hash ^= halfBits(secondaryValue, false); // low
		hash ^= this.getItems().hashCode();

		return hash;
	}
	/**
	 * @param primaryValue2
	 * @param high
	 * @return the high or low 32 bits of the value's representation
	 */
	private static int halfBits(double primaryValue2, boolean high) {
		long bits = Double.doubleToLongBits(primaryValue2);
		// An arithmetic shift takes the high half; the cast takes the low half.
		return (int) (high ? bits >> 32 : bits);
	}

	/* (non-Javadoc)
	 * @see zennenix.Move#equals(zennenix.Move)
	 */
	public final boolean equals(Move otherp) {
		if (!super.equals(otherp)) {
			return false;
		}
		if (otherp instanceof AugmentedMove) {
			AugmentedMove other = (AugmentedMove) otherp;

			if (!other.getProperties().equals(getProperties())) {
				return false;
			}

			// The comparison uses ==, so NaN values never compare equal here.
			if (this.primaryValue != other.primaryValue) {
				return false;
			}
			if (this.secondaryValue != other.secondaryValue) {
				return false;
			}
			if (this.tertiaryValue != other.tertiaryValue) {
				return false;
			}
			// getItems() creates an empty list when items is null, so a null item list equals an
			// empty one.
			if (!((AugmentedMove) otherp).getItems().equals(this.getItems())) {
				return false;
			}


		} else {
			return false;
		}
		return true;
	}
	/**
	 * @return the items, created on demand
	 */
	public final List getItems() {
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}
}
