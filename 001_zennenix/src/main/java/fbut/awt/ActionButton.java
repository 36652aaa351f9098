package fbut.awt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 *  Some primitive button that can have just an icon and it's tooltip
 *  and a corresponding by-name and/or by-action properties setter.
 */
public final class ActionButton extends JButton implements PropertyChangeListener {

    /**
     *   Internal action to respond to (like changing icon).
     */
    private Action action;

    /**
     *   A button for the given action; it follows the action's icon changes.
     */
    public ActionButton(Action arg) {
        super(arg);
        action = arg;
        // The button stays registered on the action for its whole life, so an action that outlives
        // the button keeps it reachable.
        action.addPropertyChangeListener(this);

        setFocusable(false);
        setContentAreaFilled(false);
        setRolloverEnabled(true);
        setBorderPainted(true);
        setBorder(AppPaths.getInstance().getButtonBorder());

        // read icon using the action
        Icon icon = AppPaths.getInstance().getActionIcon(arg, false);
        // Without an icon the action's name stays as the visible label and no tooltip is set.
        if (icon != null) {
            setToolTipText((String) action.getValue(Action.NAME));
            // Calls the superclass directly because the overridden setText turns text into a
            // tooltip.
            super.setText("");
            setIcon(icon);
            Icon rolloverIcon = AppPaths.getInstance().getActionIcon(arg, true);
            if (rolloverIcon != null) {
                setRolloverEnabled(true);
                setRolloverIcon(rolloverIcon);
            }
        }
    }

    /**
     *   A simple naming constructor to do something identified by the name and have the given tooltip.
     *
     *  @param arg
     *   name of the icon to show
     *  @param tooltip
     *   the tooltip where human help should be given
     */
    public ActionButton(String arg, String tooltip) {
        super("");
        setFocusable(false);
        setContentAreaFilled(false);
        setRolloverEnabled(true);
        setBorderPainted(true);
        setBorder(AppPaths.getInstance().getButtonBorder());

        // read icon using the name
        Icon icon = AppPaths.getInstance().getIcon2(arg, false);
        if (icon != null) {
            setToolTipText(tooltip);
            super.setText("");
            setIcon(icon);
            Icon rolloverIcon = AppPaths.getInstance().getIcon2(arg, true);
            if (rolloverIcon != null) {
                setRolloverEnabled(true);
                setRolloverIcon(rolloverIcon);
            }
        }
    }

    /**
     *   Here, the parameter was a text that was *not* supposed to appear as text to a button.
     */
    @Override
    public final void setText(String arg0) {
        // Any text set later, including text an action pushes, becomes the tooltip and never the
        // label.
        setToolTipText(arg0);
    }

    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // The property name is compared ignoring case, so "Icon" and "icon" both trigger a reload.
        if (!"icon".equalsIgnoreCase(e.getPropertyName())) {
            return;
        }
        // read icon using the action
        Icon icon = AppPaths.getInstance().getActionIcon(action, false);
        if (icon == null) {
            return;
        }
        // An identical icon instance means nothing changed, which avoids a needless repaint.
        if (icon == getIcon()) {
            return;
        }
        setIcon(icon);
        // A missing rollover icon leaves the previous rollover icon in place.
        Icon rolloverIcon = AppPaths.getInstance().getActionIcon(action, true);
        if (rolloverIcon != null) {
            setRolloverIcon(rolloverIcon);
        }
    }

    /**
     *   Get the action.
     */
    @Override
    public final Action getAction() {
        return action;
    }
}
