/*
 * Holds a button's supplied icons together with current copies that start equal to them; the
 * getters choose by their flag between the current copy (true) and the supplied icon (false), so a
 * current icon can be replaced while the original stays available.
 */
package fbut.awt;

import javax.swing.Icon;

public final class IconSet {

	/** the supplied iconset */
	private Icon offIcon, onIcon;
	public Icon disabledIcon;

	/** icons used for the button */
	Icon baseIcon, currentOffIcon, currentOnIcon;
	public Icon currentDisabledIcon;

	public IconSet(Icon baseIcon, Icon offIcon, Icon onIcon, Icon disabledIcon) {
		this.baseIcon		= baseIcon;
		this.offIcon		= offIcon;
		this.onIcon			= onIcon;
		this.disabledIcon	= disabledIcon;
		currentOffIcon		= offIcon;
		currentOnIcon		= onIcon;
		currentDisabledIcon = disabledIcon;
	}

	
	public final Icon getIcon(boolean b) {
		if (b) 
				return currentOffIcon;
		return offIcon;
	}


	public final Icon getHoverIcon(boolean b) {
		if (b)
			return currentOnIcon;
		return onIcon;
	}


}
