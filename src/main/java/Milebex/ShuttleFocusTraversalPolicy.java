/*
 * Focus policy for the shuttle configuration dialog: focus starts on the dialog's readoutButton,
 * and forward and backward moves go to the dialog's focusPolicy field, which is read on every move
 * and so must be set before any.
 */
package Milebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

class ShuttleFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {

	private Container container;
	private OpShuttleConfigDialog dialog;
	
	ShuttleFocusTraversalPolicy(final OpShuttleConfigDialog dialog, final Container container) {
		this.dialog = dialog;
		this.container = container;
	}
	
	
	/*
	 * @see java.awt.ContainerOrderFocusTraversalPolicy#getFirstComponent(java.awt.Container)
	 */
	@Override
	public Component getFirstComponent(Container c) {
        // Matches getDefaultComponent, so both the first and the default focus go to the readout
        // button.
        return dialog.readoutButton;
	}
    /*
	 * @see java.awt.ContainerOrderFocusTraversalPolicy#getDefaultComponent(java.awt.Container)
	 */
	@Override
	public Component getDefaultComponent(Container c) {
        return dialog.readoutButton;
	}
    /**
     * @see java.awt.FocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
     */
    @Override
    public Component getComponentAfter(Container c, Component comp) {
        // The container argument is ignored; the delegate is always asked about the container
        // stored at construction, here and in getComponentBefore.
        return dialog.focusPolicy.getComponentAfter(container, comp);
    }
    /**
     * @see java.awt.FocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
     */
    @Override
    public Component getComponentBefore(Container c, Component comp) {
        return dialog.focusPolicy.getComponentBefore(container, comp);
    }
}
