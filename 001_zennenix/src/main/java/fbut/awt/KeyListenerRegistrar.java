package fbut.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

/**
 *   Registers the dialog as key listener on every component added to a container, recursively,
 *   and removes it again when the component is removed.
 */
final class KeyListenerRegistrar extends ContainerAdapter {

    /**
     *   read-only owner of this registrar
     */
    private EscapeDialog dialog;

    /**
     *   the simple constructor
     */
    KeyListenerRegistrar(EscapeDialog newDialog) {
        dialog = newDialog;
    }

    /**
     *   When a component is added to a container, recursively register the key listener on it.
     *  @param event the component event containing the new component
     */
    @Override
    public final void componentAdded(ContainerEvent event) {
        // Key listeners follow the component tree, so focus anywhere in the dialog still reaches
        // the escape handling.
        registerKeyListeners(event.getChild());
    }

    /**
     *   When a component is removed from a container, recursively unregister the key listener from it.
     *  @param event the component event containing the removed component
     */
    @Override
    public final void componentRemoved(ContainerEvent event) {
        unregisterKeyListeners(event.getChild());
    }

    /**
     *   The construction plan is
     *   1. the dialog is added as key listener to the component
     *   2. when it happens to be a container, its children are handled in the same way.
     */
    private void registerKeyListeners(Component child) {
        // Add the dialog as a listener for the component
        child.addKeyListener(dialog);
        // check whether the component is a container.
        if (child instanceof Container) {
            // The registrar also listens on nested containers, so components added to them later
            // get the listener too.
            Container aContainer = (Container) child;
            // Add us as a listener for this container:
            aContainer.addContainerListener(this);
            // Loop through all existing child components of this
            // container and recursively call this method for
            // each one of them:
            Component[] children = aContainer.getComponents();
            // Children already present are covered here because their add events fired before this
            // listener existed.
            for (int i = 0; i < children.length; i++) {
                this.registerKeyListeners(children[i]);
            }
        }
    }

    /**
     *   Recursively remove the key listeners from the AWT component
     */
    private void unregisterKeyListeners(Component child) {
        // remove listener from this component
        child.removeKeyListener(dialog);
        if (child instanceof Container) {
            // Removal mirrors registration, so a detached subtree keeps no references to the
            // dialog.
            Container aContainer = (Container) child;
            // remove ourself as a container listener for this item
            aContainer.removeContainerListener(this);
            Component[] someComponents = aContainer.getComponents();
            // Each nested container is unregistered once; listeners added twice by repeated
            // registration would need as many removals.
            for (int i = 0; i < someComponents.length; i++) {
                Component someComp = someComponents[i];
                this.unregisterKeyListeners(someComp);
            }
        }
    }

}
