/*
 * Highlights a component while the mouse is over it. On entry its colours are saved, and on exit
 * they are restored.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

final class HoverHighlightListener extends MouseAdapter {
	/**
	 * Written by mouseEntered and read back by mouseExited. Both stay null until the first entry.
	 */
	private Color previousForeground;
	private Color previousBackground;
	
	HoverHighlightListener(QueryBuilder theBuilder) { 
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		previousBackground = e.getComponent().getBackground();
		previousForeground = e.getComponent().getForeground();
		// The highlight is the look-and-feel menu selection background with white text.
		e.getComponent().setBackground(UIManager.getColor("Menu.selectionBackground"));
		e.getComponent().setForeground(Color.white);
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		e.getComponent().setBackground(previousBackground);
		e.getComponent().setForeground(previousForeground);
	}
}
