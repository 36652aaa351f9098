/*
 * Describes one layout constraint as a direction, a value and a type code: the component
 * constructor sets type -2222, the direction/amount constructor marks a component-less placeholder
 * with -3333, and the size subclass uses -1111. The type code drives isPlaceholder,
 * isSizeConstraint and isValid.
 */
package fbut.awt;

import java.awt.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayoutConstraint {
	private static Logger log = LoggerFactory.getLogger("RC");

	private Component component;
	protected int direction;
	private int value;
	protected int type;
	
	protected LayoutConstraint() {}


	public LayoutConstraint (Component component, char direction, char value) {

		// Returning early leaves type 0, which isValid accepts.
		if (null == component) {
			log.error("Constraint without Component??");
			return;
		}

		this.component = component;
		this.direction = direction;
		this.value = value;
		type = -2222;
	}


	public LayoutConstraint(Component component, char direction, char value, int type) {
		 this(component, direction, value);
		 this.type = type;
	}


	public LayoutConstraint(int direction, int amount) {
		this.direction = direction;
		this.value = amount;
		component = null;
		type = -3333;
	}


	public final int getDirection() {
		return direction;
	}


	public final int getValue() {
		return value;
	}

	public boolean isPlaceholder() {
		return ((component == null) && (type == -3333));
	}

	public boolean isSizeConstraint() {
		return ((component != null) && (type == -1111));
	}


	public int getSizeConstraintValue() {
		if (!isSizeConstraint()) {
			log.error("getSizeConstraint called on non size constraint!!");
			return 0;
		}

		// Packs two bits, 2 when value is 1 and 1 when direction is 1; e.g. value 1 with direction
		// 0 gives 2.
		return (value == 1? 2 : 0) | (direction == 1? 1 : 0);
	}

	/**
	 * Gets constraint to use for components pos/size)
	 */
	public final int getDirectionCode() {
		return direction;
	}


	/**
	 * value to use for adjusting pos or size
	 */
	public int getAdjustmentValue() {
		return value;
	}


	public final int getType() {
		return type;
	}


	/**
	 * False for size (-1111) and component (-2222) constraints, true for placeholders and any
	 * other type.
	 */
	final boolean isValid() {
		return -1111 != type && -2222 != type;
	}


	public final Component getComponent() {
		return component;
	}


	public boolean isCenterConstraint() {
		return false;
	}
}
