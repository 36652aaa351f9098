/*
 * A LayoutConstraint over an array of components that the constructor always configures as a size
 * constraint: direction 10, specifier 4, offset 0 and type -1111. Its query methods answer from
 * direction alone, and each getter logs a warning, yet still returns its field, when direction
 * does not match the kind it belongs to.
 */
package fbut.awt;

import java.awt.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ComponentArrayConstraint extends LayoutConstraint {

	private static Logger log2 = LoggerFactory.getLogger("RCAR");

	private int value;
	private int offset;


	/**
	 * The inherited single component stays null, which is why isSizeConstraint is overridden
	 * below.
	 */
	Component [] components;


	/**
	 * The given direction and value are not used: this always builds
	 * a size constraint (direction 10) with specifier 4 and offset 0.
	 */
	public ComponentArrayConstraint(Component[] elements, char direction, int value) {
		final int usedOffset = 0;
		final int usedValue = 4;
		final int usedDirection = 10;

		if (usedDirection != 10 && usedDirection != 5 && usedDirection != 12) {
			log2.error("Other than Size, Pos and Center constraints currently not supported. Call kw(5501)!");
			return;
		}

		// A null or empty array leaves every field at zero and components null, so that instance
		// is neither a size nor a center constraint.
		if (elements == null || elements.length == 0) {
			log2.error("Size constraint without Component??");
			return;
		}
		this.offset = usedOffset;
		this.type = -1111;
		this.components = elements;
		this.direction = usedDirection;
		this.value = usedValue;
		// With direction 10 and specifier 4 the value is among the accepted size specifiers 4, 8,
		// 16 and 32, so nothing is logged.
		if (usedDirection == 10) {
			if (usedValue != 16 && usedValue != 32
					&& usedValue != 4 && usedValue != 8) {
				log2.error("Size constraint specifier must be (MIN|MAX)WIDTH  or (MIN|MAX)HEIGHT??");
			}
		} else if (usedDirection == 5) {
			if (usedValue != 64 && usedValue != 128) {
				log2.error("Center constraint specifier must be CENTER_X or CENTER_Y!");
			}
		} else if (usedDirection == 12) {
			if (usedValue != 512 && usedValue != 2048
					&& usedValue != 256 && usedValue != 1024
					&& usedValue != 3 && usedValue != 4) {
				log2.error("Center constraint specifier must be MAX_X, MAX_Y, MIN_X, MIN_Y, EAST or SOUTH !");
			}
		}
	}


	@Override
	public final boolean isPlaceholder() {
		return false;
	}


	/**
	 * The base version also requires a non-null component, which this class never sets.
	 */
	@Override
	public final boolean isSizeConstraint() {
		if (direction == 10) return true;
		else return false;
	}


	@Override
	public final boolean isCenterConstraint() {
		if (direction == 12) return true;
		else return false;
	}


	@Override
	public final int getSizeConstraintValue() {
		if (direction != 10)
			log2.warn("getSizeConstraint called when dir == " + direction);
		return value;
	}


	@Override
	public final int getAdjustmentValue() {
		if (direction != 5) {
			log2.warn("getAdjustment called when dir == " + direction);
			}
		return value;
	}


	public final int getPosition() {
		if (direction != 12) {
			log2.warn("getPosConstraint called when dir == " + direction);
			}
		return value;
	}


	public final int getOffset() {
		if (direction != 12) {
			log2.warn("getOffset called when dir == " + direction);
		}
		return offset;
	}
}
