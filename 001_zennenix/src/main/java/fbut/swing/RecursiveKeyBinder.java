/*
 * Keeps an EscapeDialog registered as key listener on a whole component tree: adding a component
 * hooks it and all its descendants and also installs this binder as container listener on each
 * container, so components added deeper later are hooked too; removal undoes both recursively.
 */
package fbut.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

final class RecursiveKeyBinder extends ContainerAdapter {

	private EscapeDialog dialog;

	RecursiveKeyBinder(EscapeDialog d) {
		this.dialog = d;
	}

	@Override
	public final void componentAdded(final ContainerEvent evt) {
		addKeyListenerRecursive(evt.getChild());
	}

	@Override
	public final void componentRemoved(final ContainerEvent evt) {
		removeKeyListenerRecursive(evt.getChild());
	}

	final void addKeyListenerRecursive(final Component comp) {
		comp.addKeyListener(dialog);
		if (comp instanceof Container) {
			final Container cont = (Container) comp;
			cont.addContainerListener(this);
			final Component[] childs = cont.getComponents();
			for (int i = 0; i < childs.length; i++)
				addKeyListenerRecursive(childs[i]);
		}
	}

	/**
	 * Must mirror addKeyListenerRecursive, otherwise detached subtrees keep forwarding key events
	 * to the dialog.
	 */
	final void removeKeyListenerRecursive(final Component comp) {
		comp.removeKeyListener(dialog);
		if (comp instanceof Container) {
			final Container cont = (Container) comp;
			cont.removeContainerListener(this);
			final Component[] childs = cont.getComponents();
			for (int i = 0; i < childs.length; i++)
				removeKeyListenerRecursive(childs[i]);
		}
	}

}
